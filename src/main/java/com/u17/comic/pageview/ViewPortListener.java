/*
 * Updates the reading page as gallery images enter or leave the viewport. Both events go first to
 * the page's optional outer viewPortListener. On entry it also stores the index as lastPosition
 * and refreshes the info bar and tucao count. It disables the tucao info bar until
 * ImageDisplayListener enables it again and hides the control bar. Last, it prepares the gallery's
 * displayed TucaoContainerView with an adapter, listeners and the current image.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.Config;
import com.u17.comic.adapter.TucaoLoadAdapter;
import com.u17.comic.model.Image;
import com.u17.comic.ui.read.OnViewPortListener;
import com.u17.comic.ui.read.TucaoContainerView;

final class ViewPortListener
  implements OnViewPortListener
{
  final ComicReadPageView pageView;

  ViewPortListener(ComicReadPageView pageView)
  {
    this.pageView = pageView;
  }
  
  /**
   * On exit the event is only forwarded, and no container is touched.
   */
  public final void onExiteViewPort(int imageIndex)
  {
    if (this.pageView.viewPortListener != null) {
      this.pageView.viewPortListener.onExiteViewPort(imageIndex);
    }
  }
  
  public final void onEnterViewPort(int imageIndex)
  {
    Image image = null;
    if (this.pageView.viewPortListener != null) {
      this.pageView.viewPortListener.onEnterViewPort(imageIndex);
    }
    // The info bar may be null, and it is shown again only when GONE, so an INVISIBLE bar stays as
    // it is.
    if ((this.pageView.infoBar != null) && (this.pageView.infoBar.getVisibility() == View.GONE)) {
      this.pageView.infoBar.setVisibility(View.VISIBLE);
    }
    this.pageView.lastPosition = imageIndex;
    this.pageView.updateInfoBar(imageIndex);
    if (this.pageView.tucaoInfoBar.getVisibility() == View.GONE) {
      this.pageView.tucaoInfoBar.setVisibility(View.VISIBLE);
    }
    this.pageView.tucaoInfoBar.setEnabled(false);
    this.pageView.updateTucaoCount(imageIndex, null);
    // With the setting on, the bar is hidden while the image changes and ImageDisplayListener
    // shows it again after display; with the setting off, the bar is left as it was.
    if (Config.getInstance().isTucaoBarVisible(this.pageView.activity)) {
      this.pageView.tucaoControlBar.setVisibility(View.GONE);
    }
    TucaoContainerView tucaoContainerView = this.pageView.galleryContainer.getDisplayedTucaoView();
    // The adapter and both listeners are set only when missing, so repeated entries reuse the same
    // adapter.
    if (tucaoContainerView.getAdapter() == null)
    {
      // The adapter receives the chapter ID, download state and comic ID, and the page's data
      // strategy is set right after it is attached.
      TucaoLoadAdapter adapter = new TucaoLoadAdapter(this.pageView.getContext(), this.pageView.chapterDetail.getChapterId(), this.pageView.chapterDownloadState, this.pageView.comicDetail.getComicId());
      tucaoContainerView.setAdapter(adapter);
      adapter.setJsonStrategy(this.pageView.dataVisitStrategy);
    }
    if (tucaoContainerView.getOnQuadMenuExiteListener() == null) {
      tucaoContainerView.setOnQuadMenuExiteListener(this.pageView.quadMenuExitListener);
    }
    if (tucaoContainerView.getOnEnterEditModelListener() == null) {
      tucaoContainerView.setOnEnterEditModelListener(this.pageView.enterEditModelListener);
    }
    // The index is checked against imageAdapter's count, and an index out of range leaves the
    // adapter's previous image in place.
    if ((imageIndex >= 0) && (imageIndex < this.pageView.imageAdapter.getCount())) {
      image = (Image)this.pageView.imageAdapter.getItem(imageIndex);
    }
    if (image != null) {
      tucaoContainerView.getAdapter().setImage(image);
    }
  }
}
