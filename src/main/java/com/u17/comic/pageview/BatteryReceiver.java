/*
 * Listens for battery broadcasts and writes a percentage string into the page view's shared
 * batteryInfo field. It refreshes the info bar at the view's last position only when that text
 * changes.
 */
package com.u17.comic.pageview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryReceiver
  extends BroadcastReceiver
{
  final ComicReadPageView pageView;

  BatteryReceiver(ComicReadPageView pageView)
  {
    super();
    this.pageView = pageView;
  }
  
  public final void onReceive(Context context, Intent intent)
  {
    if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction()))
    {
      int level = intent.getIntExtra("level", 0);
      int scale = intent.getIntExtra("scale", 100);
      // Integer percentage: level 45 with scale 50 gives 4500 / 50, which is "90%". A missing
      // scale extra defaults to 100.
      String info = level * 100 / scale + "%";
      if (!info.equals(this.pageView.batteryInfo))
      {
        this.pageView.batteryInfo = info;
        this.pageView.updateInfoBar(this.pageView.lastPosition);
      }
    }
  }
}
