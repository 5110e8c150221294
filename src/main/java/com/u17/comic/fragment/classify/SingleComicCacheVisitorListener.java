/*
 * Handles the result of reading one cached comic page from the file cache. The raw bytes are
 * parsed into list data and shown at once when they hold rows. A network reload of page 0 then
 * starts in every case, including when the cache read fails.
 */
package com.u17.comic.fragment.classify;

import com.u17.comic.model.ComicListDatas;
import com.u17.core.visit.Visitor;

final class SingleComicCacheVisitorListener implements Visitor.VisitorListener {
	final SingleComicList owner;

	SingleComicCacheVisitorListener(SingleComicList list) {
		owner = list;
	}

	@Override
	public final void onCompelete(Object obj, Object result) {
		ComicListDatas datas = new ComicListDatas();
		datas.toFieldValue((byte[])result);
		owner.dataState.setDatas(datas);
		owner.listView.prepareForRefresh();
		// loadType 7 records that cached rows are already on screen. An empty cache falls back to
		// 1, the first-load mode, so the later network result is treated as a first load.
		if(!owner.dataState.isComicListNull()) {
			owner.ensureProgressBar(6);
			owner.loadType = 7;
			owner.showComicList(owner.dataState);
		} else {
			owner.loadType = 1;
		}
		owner.loadComicList(0);
	}

	@Override
	public final void onProgress(Object obj, long l, long l1) {
	}

	@Override
	public final void onError(Object obj, int i, String s) {
		owner.loadType = 1;
		owner.loadComicList(0);
	}
}
