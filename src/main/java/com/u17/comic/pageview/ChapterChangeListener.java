/*
 * Forwards chapter-change requests from the image touch container to the page view's
 * switchChapterListener, with true as the third argument. Nothing happens when no listener is set.
 */
package com.u17.comic.pageview;

import com.u17.comic.ui.read.ImageTouchContainer;

final class ChapterChangeListener
  implements ImageTouchContainer.ChangeChapterListener
{
  final ComicReadPageView pageView;

  ChapterChangeListener(ComicReadPageView pageView)
  {
    this.pageView = pageView;
  }
  
  public final void onChangeChapter(int chapterIndex, boolean isNext)
  {
    if (this.pageView.switchChapterListener != null) {
      this.pageView.switchChapterListener.onSwitchChapter(chapterIndex, isNext, true);
    }
  }
}
