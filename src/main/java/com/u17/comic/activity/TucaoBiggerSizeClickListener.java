/*
 * Chooses the bigger tucao text size. When the size stored in Config differs, it saves BIGGER_SIZE
 * and has TucaoFontSizeActivity refresh its selection. A repeated tap writes nothing.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.Config;

final class TucaoBiggerSizeClickListener implements View.OnClickListener {

	final TucaoFontSizeActivity activity;

	TucaoBiggerSizeClickListener(TucaoFontSizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (Config.getInstance().getTucaoTextSize() != TucaoFontSizeActivity.BIGGER_SIZE) {
			Config.getInstance().setTucaoTextSize(TucaoFontSizeActivity.BIGGER_SIZE);
			activity.updateSelection();
		}
	}
}
