/*
 * Turns battery broadcasts into a percentage string on the reading page. It refreshes the info bar
 * only when that text changes, so repeated broadcasts at the same level cause no redraw.
 */
package com.u17.comic.pageview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryChangeReceiver extends BroadcastReceiver {
    final ComicLocalReadPageView pageView;

    BatteryChangeReceiver(ComicLocalReadPageView view) {
        pageView = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            // Integer division drops any fraction: level 37 on scale 50 gives 37*100/50, which is
            // "74%". A missing scale extra counts as 100.
            String temLevel = (level * 100 / scale) + "%";
            if (!temLevel.equals(pageView.batteryLevel)) {
                pageView.batteryLevel = temLevel;
                pageView.updateInfoBar();
            }
        }
    }
}
