/*
 * Pages down through the displayed tucao container, taken from the list container in list mode and
 * from the gallery container otherwise. Before paging, it makes sure viewMode is 1056768, updating
 * views and buttons and turning visibility back on in Config when the previous mode was 5242880.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.Config;
import com.u17.comic.ui.read.TucaoContainerView;

final class TucaoPageDownListener
  implements View.OnClickListener
{
  final ComicReadPageView pageView;

  TucaoPageDownListener(ComicReadPageView pageView)
  {
    this.pageView = pageView;
  }
  
  public final void onClick(View v)
  {
    TucaoContainerView tucaoContainerView = null;
    if (this.pageView.isCurrentViewTypeList()) {
      tucaoContainerView = this.pageView.listImageContainer.getTucaoContainerView();
    } else {
      tucaoContainerView = this.pageView.galleryContainer.getDisplayedTucaoView();
    }
    // With no displayed container, the click changes nothing, viewMode included.
    if (tucaoContainerView != null)
    {
      if (this.pageView.viewMode != 1056768)
      {
        if (this.pageView.viewMode == 5242880) {
          Config.getInstance().setTucaoVisible(true);
        }
        this.pageView.viewMode = 1056768;
        this.pageView.updateTucaoViewModel(this.pageView.viewMode);
        this.pageView.updateTucaoButtons(this.pageView.viewMode);
      }
      else if (tucaoContainerView.getTucaoModel() != this.pageView.viewMode)
      {
        // The mode is already 1056768 but this container holds another model, so only the
        // displayed container is updated, with null as the second argument.
        this.pageView.updateDisplayedTucaoViewModel(this.pageView.viewMode, null);
      }
      tucaoContainerView.pageDown();
    }
  }
}
