/*
 * Chooses the big tucao text size. When the size stored in Config differs, it saves BIG_SIZE and
 * asks TucaoFontSizeActivity to refresh its selection. Tapping the size that is already chosen
 * does nothing.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.Config;

final class TucaoBigSizeClickListener implements View.OnClickListener {

	final TucaoFontSizeActivity activity;

	TucaoBigSizeClickListener(TucaoFontSizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (Config.getInstance().getTucaoTextSize() != TucaoFontSizeActivity.BIG_SIZE) {
			Config.getInstance().setTucaoTextSize(TucaoFontSizeActivity.BIG_SIZE);
			activity.updateSelection();
		}
	}
}
