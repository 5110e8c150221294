/*
 * Sorts FavoriteListItem values by last update time, newest first; equal times compare as 0.
 */
package com.u17.comic.service;

import com.u17.comic.entity.FavoriteListItem;

import java.util.Comparator;

/**
 * 最近更新排序器
 */
final class FavoriteUpdateTimeComparator implements Comparator {

	final FavoriteLoadService service;

	FavoriteUpdateTimeComparator(FavoriteLoadService service) {
		this.service = service;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		FavoriteListItem f1 = (FavoriteListItem) lhs;
		FavoriteListItem f2 = (FavoriteListItem) rhs;
		// For example, times 100 and 200 return 1, placing the 200 item first. The long values are
		// compared, not subtracted, so they cannot overflow.
		if (f1.getLastUpdateTime() < f2.getLastUpdateTime())
			return 1;
		else if (f1.getLastUpdateTime() != f2.getLastUpdateTime()
				&& f1.getLastUpdateTime() > f2.getLastUpdateTime())
			return -1;
		else
			return 0;
	}
}
