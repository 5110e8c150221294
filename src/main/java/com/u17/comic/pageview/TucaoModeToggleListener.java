/*
 * Toggles the page view's viewMode between 1052672 and 1056768, then pushes the new mode to the
 * tucao views and buttons.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.Config;

final class TucaoModeToggleListener
  implements View.OnClickListener
{
  final ComicReadPageView pageView;

  TucaoModeToggleListener(ComicReadPageView pageView)
  {
    this.pageView = pageView;
  }
  
  public final void onClick(View v)
  {
    if (this.pageView.viewMode == 1052672)
    {
      this.pageView.viewMode = 1056768;
    }
    else
    {
      // Every mode other than 1052672 lands on 1052672. Coming from 5242880, the toggle also sets
      // tucao visibility back to true in Config.
      if (this.pageView.viewMode == 5242880) {
        Config.getInstance().setTucaoVisible(true);
      }
      this.pageView.viewMode = 1052672;
    }
    this.pageView.updateTucaoViewModel(this.pageView.viewMode);
    this.pageView.updateTucaoButtons(this.pageView.viewMode);
  }
}
