/*
 * Orders FavoriteListItem values by change state from highest to lowest, so items with a higher
 * state sort first; equal states compare as 0.
 */
package com.u17.comic.service;

import com.u17.comic.entity.FavoriteListItem;

import java.util.Comparator;

/**
 * 漫画更新章节的排序，已更新的漫画 > 未更新的漫画
 */
final class FavoriteChangeStateComparator implements Comparator {

	final FavoriteLoadService service;

	FavoriteChangeStateComparator(FavoriteLoadService service) {
		this.service = service;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		FavoriteListItem f1 = (FavoriteListItem) lhs;
		FavoriteListItem f2 = (FavoriteListItem) rhs;
		// For example, states 0 and 1 return 1, which moves the item with state 1 ahead; states 1
		// and 0 return -1.
		if (f1.getChangeState() < f2.getChangeState())
			return 1;
		else if (f1.getChangeState() != f2.getChangeState()
				&& f1.getChangeState() > f2.getChangeState())
			return -1;
		else
			return 0;
	}
}
