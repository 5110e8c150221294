/*
 * Toggles the horizontal reading setting in Config and switches the orientation icon and label to
 * match. It then notifies the menu listener with R.id.orentation.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.Config;
import com.u17.comic.phone.comic68471.R;

final class ReadUIOrientationClickListener implements View.OnClickListener {
    final ComicLocalReadUIPageView pageView;

    ReadUIOrientationClickListener(ComicLocalReadUIPageView view) {
        pageView = view;
    }

    @Override
    public void onClick(View v) {
        if (Config.getInstance().isReadHorizatal(pageView.activityContext)) {
            Config.getInstance().setReadHorizatal(false);
            pageView.orientationIcon.setSelected(true);
            pageView.orientationText.setText("横屏");
        } else {
            Config.getInstance().setReadHorizatal(true);
            pageView.orientationIcon.setSelected(false);
            pageView.orientationText.setText("竖屏");
        }
        // Config is written before the listener is called, so a handler that reads the setting
        // sees the new value.
        if (pageView.menuClickListener != null) {
            pageView.menuClickListener.onMenuClick(R.id.orentation);
        }
    }
}
