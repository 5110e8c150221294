/*
 * Flips the chapter list adapter's sort between 1 and 0 and refreshes the sort icon. Any value
 * other than 1 becomes 1.
 */
package com.u17.comic.pageview;

import android.view.View;

final class SortToggleClickListener implements View.OnClickListener {
    final CominInfoChapterListPageView view;

    SortToggleClickListener(CominInfoChapterListPageView view)
    {
      this.view = view;
    }

    @Override
	public final void onClick(View v)
    {
      // With no adapter, the tap does nothing and the icon is not refreshed.
      if (this.view.chapterAdapter != null) {
        if (this.view.chapterAdapter.getSort() == 1)
        {
          this.view.chapterAdapter.setSort(0);
          this.view.refreshSortIcon();
          return;
        }
        this.view.chapterAdapter.setSort(1);
        this.view.refreshSortIcon();
        return;
      }
    }
}
