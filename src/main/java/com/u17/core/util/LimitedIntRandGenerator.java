/*
 * Deals integers from 0 to limit-1 like a shuffled deck: each round shuffles the full range, hands
 * values out one at a time and refills once empty.
 */
package com.u17.core.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 在 [0, limit) 内生成随机整数：每一轮把所有数打乱后依次给出，一轮之内不重复
 */
public class LimitedIntRandGenerator {
	private final int limit;
	private final List<Integer> pool = new ArrayList<Integer>();
	private final Random random = new Random();

	public LimitedIntRandGenerator(int limit) {
		this.limit = limit;
	}

	public int getInt() {
		// A zero or negative limit always yields 0.
		if (limit <= 0) {
			return 0;
		}
		if (pool.isEmpty()) {
			for (int i = 0; i < limit; i++) {
				pool.add(i);
			}
			Collections.shuffle(pool, random);
		}
		// Taking from the end needs no shifting; for example, limit 3 yields 0, 1 and 2 in some
		// order before any value repeats.
		return pool.remove(pool.size() - 1);
	}
}
