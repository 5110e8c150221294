/*
 * Set helpers that each return a new HashSet, leave their inputs unchanged and treat a null
 * argument as an empty set.
 */
package com.u17.core.util;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 集合运算工具，参数为 null 时按空集合处理
 */
public final class GenericUtils {

	private GenericUtils() {
	}

	/** List 转成 HashSet */
	public static <T> Set<T> getHashSet(List<T> list) {
		HashSet<T> set = new HashSet<T>();
		if (list != null) {
			set.addAll(list);
		}
		return set;
	}

	/** 差集 a - b */
	public static <T> Set<T> differenceHashSet(Set<T> a, Set<T> b) {
		HashSet<T> set = new HashSet<T>();
		// A null a gives an empty set; a null b leaves the copy of a unchanged.
		if (a != null) {
			set.addAll(a);
			if (b != null) {
				set.removeAll(b);
			}
		}
		return set;
	}

	/** 交集 a ∩ b，元素取自 a */
	public static <T> Set<T> intersectHashSet(Set<T> a, Set<T> b) {
		HashSet<T> set = new HashSet<T>();
		// If either set is null the result is empty.
		if (a != null && b != null) {
			set.addAll(a);
			set.retainAll(b);
		}
		return set;
	}
}
