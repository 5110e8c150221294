/*
 * Toggles horizontal reading in the shared Config, updates the menu rows, icon and label to match,
 * and then notifies the menu listener with R.id.orentation.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.Config;
import com.u17.comic.phone.comic68471.R;

final class OrientationClickListener implements View.OnClickListener {
	final ComicReadUIPageView view;

	OrientationClickListener(ComicReadUIPageView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// Turning horizontal off passes true to arrangeMenuRows, selects the icon and sets the
		// label to "横屏". Turning it on does the reverse with "竖屏", so the label always names the
		// other orientation.
		if (Config.getInstance().isReadHorizatal(this.view.context)) {
			Config.getInstance().setReadHorizatal(false);
			this.view.arrangeMenuRows(true);
			this.view.orientationIcon.setSelected(true);
			this.view.orientationText.setText("横屏");
		} else {
			Config.getInstance().setReadHorizatal(true);
			this.view.arrangeMenuRows(false);
			this.view.orientationIcon.setSelected(false);
			this.view.orientationText.setText("竖屏");
		}

		// Called after the flag flips, so the listener sees the new setting.
		if (this.view.menuClickListener != null)
			this.view.menuClickListener.onMenuClick(R.id.orentation);
	}
}
