/*
 * Answers list-mode requests to load a neighbouring chapter. It asks the list adapter whether the
 * current chapter is at an edge; if not, it requests the chapter one index before or after through
 * the page view's switchChapterListener, with false as the third argument.
 */
package com.u17.comic.pageview;

import com.u17.comic.ui.read.ListImageView;

final class ChapterLoadListener
  implements ListImageView.ChapterLoaderListener
{
  final ComicReadPageView pageView;

  ChapterLoadListener(ComicReadPageView pageView)
  {
    this.pageView = pageView;
  }
  
  public final boolean onLoadPreChapter(int chapterIndex)
  {
    // The result is true at the edge. The target index comes from the adapter's current index
    // rather than the chapterIndex argument: a current index of 3 requests 2 here and 4 in
    // onLoadNextChapter.
    boolean isFirstOne = this.pageView.listModeAdapter.isCurrentChapterFirstOne();
    if ((!isFirstOne) && (this.pageView.switchChapterListener != null))
    {
      int index = this.pageView.listModeAdapter.getCurrentChapterIndex() - 1;
      this.pageView.switchChapterListener.onSwitchChapter(index, false, false);
    }
    return isFirstOne;
  }
  
  public final boolean onLoadNextChapter(int chapterIndex)
  {
    boolean isLastOne = this.pageView.listModeAdapter.isCurrentChapterLastOne();
    if ((!isLastOne) && (this.pageView.switchChapterListener != null))
    {
      int index = this.pageView.listModeAdapter.getCurrentChapterIndex() + 1;
      this.pageView.switchChapterListener.onSwitchChapter(index, true, false);
    }
    return isLastOne;
  }
}
