/*
 * Runs when an image has finished displaying in the gallery. It passes the event to the page's
 * outer comicDisplayListener if one is set, then shows the tucao control bar again when the
 * setting allows it and no input is open. It then enables the info bar and starts the displayed
 * gallery TucaoContainerView with the image and its display parameters.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.Config;
import com.u17.comic.model.Image;
import com.u17.comic.model.ImageDisplayParams;
import com.u17.comic.ui.read.OnComicImageDisplayListener;

final class ImageDisplayListener
  implements OnComicImageDisplayListener
{
  final ComicReadPageView pageView;

  ImageDisplayListener(ComicReadPageView pageView)
  {
    this.pageView = pageView;
  }
  
  public final void onComicImageDisplay(Image image, ImageDisplayParams displayParams)
  {
    if (this.pageView.comicDisplayListener != null) {
      this.pageView.comicDisplayListener.onComicImageDisplay(image, displayParams);
    }
    if (Config.getInstance().isTucaoBarVisible(this.pageView.activity)) {
      if (this.pageView.tucaoInputBar.getVisibility() != View.VISIBLE) {
        this.pageView.tucaoControlBar.setVisibility(View.VISIBLE);
      }
    }
    // ViewPortListener disables the info bar when an image enters the viewport, and this line
    // enables it again once the image is shown.
    this.pageView.tucaoInfoBar.setEnabled(true);
    // This reads the gallery container whatever the view type, unlike ImageDisplayTucaoListener.
    this.pageView.galleryContainer.getDisplayedTucaoView().onStart(image, displayParams);
  }
}
