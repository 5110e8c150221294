/*
 * Handles taps in list reading mode. If the tapped image's state code is 800009, the image at that
 * position is reloaded. Any other state is forwarded to the adapter's handler as a message whose
 * what is that state code, with the comic id, chapter id and position in its data.
 */
package com.u17.comic.adapter;

import android.os.Bundle;
import android.os.Message;

import com.u17.comic.ui.read.ImageHelper;
import com.u17.comic.ui.read.ListImageView;

final class ListModeClickListener implements ListImageView.OnClickListener {
	final ListModeAdapter adapter;

	ListModeClickListener(ListModeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(int lastVisibleItemPos, final ImageHelper helper) {
		if (helper.getStateCode() == 800009) {
			this.adapter.loadBitmap(lastVisibleItemPos, false, true);
		} else {
			Message m = this.adapter.handler.obtainMessage();
			Bundle data = new Bundle();
			data.putInt("comicId", helper.getComicId());
			data.putInt("chapterId", helper.getChapterId());
			data.putInt("position", lastVisibleItemPos);
			m.setData(data);
			m.what = helper.getStateCode();
			this.adapter.handler.sendMessage(m);
		}
	}

}
