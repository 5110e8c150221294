/*
 * Handles the reply to a comment load keyed by image id for a TucaoLoadAdapter. A reply is applied
 * only while that id still matches the adapter's current image. On error, the message is shown on
 * every view in the inclusive range. On success, the list is appended to tucaoList, recorded as
 * loadedImageId and laid out by fillFromList using this listener's key, append flag and range.
 */
package com.u17.comic.adapter;

import com.u17.comic.listview.TucaoView;
import com.u17.comic.model.TucaoEntity;
import com.u17.core.visit.Visitor;

import java.util.List;

final class TucaoReloadListener implements Visitor.VisitorListener {
	final TucaoLoadAdapter adapter;
	final int startPosition;
	final int endPosition;
	final Integer key;
	final boolean append;

	TucaoReloadListener(TucaoLoadAdapter adapter, int startPosition, int endPosition, Integer key, boolean append) {
		this.adapter = adapter;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		this.key = key;
		this.append = append;
	}

	@Override
	public final void onProgress(Object key, long curLen, long totalLen) {

	}

	@Override
	public final void onError(Object key, int errorCode, String errorInfo) {
		// The key is cast to Integer, so this listener expects requests keyed by image id.
		final Integer imageId = (Integer) key;

		if (this.adapter.image.getImageId() == imageId.intValue()) {
			for (int i = startPosition; i <= endPosition; i++) {
				final TucaoView view = this.adapter.findViewByPosition(i);

				if (view != null) {
					view.setLoadError(errorCode, errorInfo);
				}
			}
		}
		this.adapter.pendingUrl = null;
	}

	@Override
	public final void onCompelete(Object key, Object data) {
		final Integer imageId = (Integer) key;

		if (this.adapter.image.getImageId() == imageId.intValue()) {
			@SuppressWarnings("unchecked")
			final List<TucaoEntity> list = (List<TucaoEntity>) data;
			// Unlike onError, a matching completion does not clear pendingUrl here; only the
			// mismatch branch below does.
			this.adapter.loadedImageId = imageId;
			this.adapter.tucaoList.addAll(list);
			this.adapter.fillFromList(this.key, this.append, this.startPosition, this.endPosition);
		} else {
			this.adapter.pendingUrl = null;
		}
	}
}
