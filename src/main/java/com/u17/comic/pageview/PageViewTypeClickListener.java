/*
 * Opens the page view type dialog from the reader menu. It then stores "true" under
 * "comic_read_mode" in the "help" preferences and resets the read-mode icon's background.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.Config;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.util.AppUtil;
import com.u17.core.util.MySharedPreferences;

final class PageViewTypeClickListener implements View.OnClickListener {
	final ComicReadUIPageView view;

	PageViewTypeClickListener(ComicReadUIPageView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// A stored view type of 1 is passed to the dialog as 1; any other value is passed as 0.
		int pageTypeId = 0;
		if (Config.getInstance().getReadViewType(this.view.getContext()) == 1)
			pageTypeId = 1;
		AppUtil.showPageViewTypeDialog(this.view.context,
		        this.view.menuClickListener, pageTypeId);
		new MySharedPreferences(this.view.context, "help").putValue(
		        "comic_read_mode", "true");
		this.view.readModeIcon.setBackgroundResource(R.drawable.comic_menu_read_mode);
	}
}
