/*
 * Handles a swipe past the image edge by asking the page view to switch chapter, and returns
 * whether a switch took place.
 */
package com.u17.comic.pageview;

import com.u17.comic.ui.read.ImageTouchContainer;

final class OutImageEdgeListener
  implements ImageTouchContainer.OnOutImageEdgeListner
{
  final ComicReadPageView pageView;

  OutImageEdgeListener(ComicReadPageView pageView)
  {
    this.pageView = pageView;
  }
  
  public final boolean onOutImageEdge(boolean isNext)
  {
    boolean result = false;
    // A true flag goes to switchToPreChapter and false to switchToNextChapter. A failed switch
    // shows a toast and returns false.
    if (isNext) {
      if (!this.pageView.switchToPreChapter()) {
        this.pageView.getActivity().displayToast("已经是第一章了");
      } else {
        result = true;
      }
    } else if (!this.pageView.switchToNextChapter()) {
      this.pageView.getActivity().displayToast("已经是最后一章了");
    } else {
      result = true;
    }
    return result;
  }
}
