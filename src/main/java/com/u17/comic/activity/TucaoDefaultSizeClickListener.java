/*
 * Chooses the default tucao text size. When Config holds another size, it saves DEFAULT_SIZE and
 * has TucaoFontSizeActivity refresh its selection. A repeated tap writes nothing.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.Config;

final class TucaoDefaultSizeClickListener implements View.OnClickListener {

	final TucaoFontSizeActivity activity;

	TucaoDefaultSizeClickListener(TucaoFontSizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (Config.getInstance().getTucaoTextSize() != TucaoFontSizeActivity.DEFAULT_SIZE) {
			Config.getInstance().setTucaoTextSize(TucaoFontSizeActivity.DEFAULT_SIZE);
			activity.updateSelection();
		}
	}
}
