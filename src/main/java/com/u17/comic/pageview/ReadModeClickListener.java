/*
 * Opens the read mode dialog from the reader menu, passing the current mode from Config and the
 * menu listener. It then stores "true" under "comic_net_mode" in the "help" preferences.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.Config;
import com.u17.comic.util.AppUtil;
import com.u17.core.util.MySharedPreferences;

final class ReadModeClickListener implements View.OnClickListener {
	final ComicReadUIPageView view;

	ReadModeClickListener(ComicReadUIPageView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		int mode = Config.getInstance().getReadMode(
		        this.view.getContext());
		AppUtil.showReadModeTypeDialog(this.view.getActivity(),
		        this.view.menuClickListener, mode);
		// Written on every tap, whether or not a mode is picked in the dialog.
		new MySharedPreferences(this.view.context, "help").putValue(
		        "comic_net_mode", "true");
	}
}
