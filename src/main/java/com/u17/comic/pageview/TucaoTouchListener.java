/*
 * Places the pending tucao where the user lifts a single finger on the input overlay. It converts
 * the touch point to image coordinates using the page's display parameters and stores them on the
 * entity that SubmitTucaoClickListener built. It then hides the overlay and info bar and switches
 * the displayed container to model 2097152 with that entity.
 */
package com.u17.comic.pageview;

import android.view.MotionEvent;
import android.view.View;

import com.u17.comic.model.ImageDisplayParams;
import com.u17.comic.ui.read.TucaoContainerView;

final class TucaoTouchListener
  implements View.OnTouchListener
{
  final ComicReadPageView pageView;

  TucaoTouchListener(ComicReadPageView pageView)
  {
    this.pageView = pageView;
  }
  
  public final boolean onTouch(View v, MotionEvent event)
  {
    boolean b = true;
    // Action 1 is MotionEvent.ACTION_UP, and an up event with more than one pointer is ignored.
    if ((event.getAction() == 1) && (event.getPointerCount() == 1))
    {
      TucaoContainerView tucaoContainerView = null;
      if (!this.pageView.isCurrentViewTypeList()) {
        tucaoContainerView = this.pageView.galleryContainer.getDisplayedTucaoView();
      } else {
        tucaoContainerView = this.pageView.listImageContainer.getTucaoContainerView();
      }
      // With no container, the listener reports the event as consumed and places nothing.
      if (tucaoContainerView == null) {
        return b;
      }
      ImageDisplayParams displayParams = this.pageView.progressUnit.getDisplayParams();
      // This removes the image offset and scale: with imageX 40, scale 2 and a touch at x 240, x
      // becomes (240 - 40) / 2 = 100, and the cast truncates toward zero.
      int x = (int)((event.getX() - displayParams.getImageX()) / displayParams.getImageScale());
      int y = (int)((event.getY() - displayParams.getImageY()) / displayParams.getImageScale());
      this.pageView.tucaoEntity.setX(x);
      this.pageView.tucaoEntity.setY(y);
      this.pageView.inputTouchView.setVisibility(View.GONE);
      this.pageView.inputInfoBar.setVisibility(View.GONE);
      this.pageView.updateDisplayedTucaoViewModel(2097152, this.pageView.tucaoEntity);
    }
    // Returning false leaves the event unconsumed, so the view's own touch handling still runs.
    return false;
  }
}
