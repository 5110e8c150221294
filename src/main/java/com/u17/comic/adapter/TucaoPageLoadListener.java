/*
 * Handles the reply to one page request for tucao entries made by TucaoLoadAdapter. Each callback
 * acts only while its key still equals the adapter's pendingUrl, so replies to any other request
 * are ignored. It then updates each view found for positions startPosition through endPosition,
 * inclusive, and clears pendingUrl. Errors and parse failures mark views as failed, an empty list
 * gives views a null entity, and a non-empty list is cached before views read entries back by
 * position.
 */
package com.u17.comic.adapter;

import com.u17.comic.JsonUtils;
import com.u17.comic.listview.TucaoView;
import com.u17.comic.model.TucaoEntity;
import com.u17.core.visit.Visitor;

import java.util.List;

import org.json.JSONArray;

final class TucaoPageLoadListener implements Visitor.VisitorListener {
	final TucaoLoadAdapter adapter;
	final int startPosition;
	final int endPosition;
	/**
	 * Decides whether the parsed list starts at startPosition or ends at endPosition.
	 */
	final boolean fromStart;

	TucaoPageLoadListener(TucaoLoadAdapter adapter, int startPosition, int endPosition, boolean fromStart) {
		this.adapter = adapter;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		this.fromStart = fromStart;
	}

	/**
	 * Progress is not shown; only completion and errors change the views.
	 */
	@Override
	public final void onProgress(Object key, long curLen, long totalLen) {

	}

	@Override
	public final void onError(Object key, int errorCode, String errorInfo) {
		if (key.equals(this.adapter.pendingUrl)) {
			for (int i = this.startPosition; i <= this.endPosition; i++) {
				final TucaoView view = this.adapter.findViewByPosition(i);

				// Positions with no view are skipped.
				if (view != null) {
					view.setLoadError(errorCode, errorInfo);
				}
			}
			this.adapter.pendingUrl = null;
		}
	}

	@Override
	public final void onCompelete(Object key, Object data) {
		if (key.equals(this.adapter.pendingUrl)) {
			final JSONArray jsonArray = (JSONArray) data;
			List<TucaoEntity> list = JsonUtils.parseTucaoList(jsonArray, adapter.comicId, adapter.image.getImageId());

			if (list == null) {
				for (int i = this.startPosition; i <= this.endPosition; i++) {
					final TucaoView view = this.adapter.findViewByPosition(i);

					if (view != null) {
						view.setLoadError(-1, "吐槽数据解析错误");
					}
				}
				this.adapter.pendingUrl = null;
				return;
			} else if (list.size() == 0) {
				for (int i = this.startPosition; i <= this.endPosition; i++) {
					final TucaoView view = this.adapter.findViewByPosition(i);

					if (view != null) {
						view.setLoadTucaoCom(null);
					}
				}
				this.adapter.pendingUrl = null;
				return;
			} else {
            	int size = list.size();
            	// when not loading from the start, the page ends at endPosition
            	int startIndex = fromStart ? this.startPosition : (this.endPosition - size + 1);
            	// For example, startPosition 20, endPosition 39 and 15 parsed items with fromStart
            	// false give startIndex 39 - 15 + 1 = 25, filling positions 25 to 39.
            	adapter.addToCache(list, startIndex);
            	for (int i = this.startPosition; i <= this.endPosition; i++) {
            		final TucaoView view = this.adapter.findViewByPosition(i);
            		
            		if (view != null) {
            			// Reads back through getItem, so it depends on addToCache having stored
            			// the list just before.
            			final TucaoEntity tucao = (TucaoEntity) this.adapter.getItem(i);
            			view.setLoadTucaoCom(tucao);
            		}
            	}
			}
			this.adapter.pendingUrl = null;
		}
	}
}
