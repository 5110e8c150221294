/*
 * Shows or hides tucao on the displayed container and keeps Config's tucao visibility flag in step
 * with viewMode. Mode 5242880 is the one set together with visibility false. The container is
 * taken from the gallery outside list mode and from the list container in list mode. With no
 * container, the click does nothing.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.Config;
import com.u17.comic.ui.read.TucaoContainerView;

final class TucaoVisibilityClickListener
  implements View.OnClickListener
{
  final ComicReadPageView pageView;

  TucaoVisibilityClickListener(ComicReadPageView pageView)
  {
    this.pageView = pageView;
  }
  
  public final void onClick(View v)
  {
    TucaoContainerView tucaoContainerView = null;
    if (!this.pageView.isCurrentViewTypeList()) {
      tucaoContainerView = this.pageView.galleryContainer.getDisplayedTucaoView();
    } else {
      tucaoContainerView = this.pageView.listImageContainer.getTucaoContainerView();
    }
    if (tucaoContainerView != null)
    {
      if (this.pageView.viewMode == 5242880)
      {
        // Leaving 5242880 restores the container's old model, and an old model of 0 falls back to
        // 1052672. Visibility is written to Config before the views and buttons are updated.
        int oldModel = tucaoContainerView.getOldModel();
        if (oldModel != 0) {
          this.pageView.viewMode = oldModel;
        } else {
          this.pageView.viewMode = 1052672;
        }
        Config.getInstance().setTucaoVisible(true);
        this.pageView.updateTucaoViewModel(this.pageView.viewMode);
        this.pageView.updateTucaoButtons(this.pageView.viewMode);
      }
      else
      {
        // Any mode other than 5242880 switches to it. Config is updated after the views here,
        // which is the reverse of the show path.
        this.pageView.viewMode = 5242880;
        this.pageView.updateTucaoViewModel(this.pageView.viewMode);
        this.pageView.updateTucaoButtons(this.pageView.viewMode);
        Config.getInstance().setTucaoVisible(false);
      }
    }
  }
}
