/*
 * Viewport handling for both gallery and list modes, taking the TucaoContainerView from
 * galleryContainer or listImageContainer. On exit, it first tells the container through
 * onExitViewPort and only then forwards to the page's outer viewPortListener. On entry, it
 * forwards first, then stores lastPosition and refreshes the info bar. It passes the page helper
 * for that index to updateTucaoCount and disables the tucao info bar until the image shows. It
 * also hides the control bar when the setting is on and prepares the container with an adapter,
 * listeners and the image.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.Config;
import com.u17.comic.adapter.TucaoLoadAdapter;
import com.u17.comic.model.Image;
import com.u17.comic.ui.read.OnViewPortListener;
import com.u17.comic.ui.read.TucaoContainerView;

final class ViewPortTucaoListener
  implements OnViewPortListener
{
  final ComicReadPageView pageView;

  ViewPortTucaoListener(ComicReadPageView pageView)
  {
    this.pageView = pageView;
  }
  
  public final void onExiteViewPort(int imageIndex)
  {
    TucaoContainerView tucaoContainerView = null;
    if (!this.pageView.isCurrentViewTypeList()) {
      tucaoContainerView = this.pageView.galleryContainer.getDisplayedTucaoView();
    } else {
      tucaoContainerView = this.pageView.listImageContainer.getTucaoContainerView();
    }
    // Without a container, the outer listener is not told about the exit, whereas onEnterViewPort
    // always forwards.
    if (tucaoContainerView != null)
    {
      tucaoContainerView.onExitViewPort();
      if (this.pageView.viewPortListener != null) {
        this.pageView.viewPortListener.onExiteViewPort(imageIndex);
      }
    }
  }
  
  public final void onEnterViewPort(int imageIndex)
  {
    TucaoContainerView tucaoContainerView = null;
    if (this.pageView.viewPortListener != null) {
      this.pageView.viewPortListener.onEnterViewPort(imageIndex);
    }
    if ((this.pageView.infoBar != null) && (this.pageView.infoBar.getVisibility() == View.GONE)) {
      this.pageView.infoBar.setVisibility(View.VISIBLE);
    }
    this.pageView.lastPosition = imageIndex;
    this.pageView.updateInfoBar(imageIndex);
    if (this.pageView.tucaoInfoBar.getVisibility() == View.GONE) {
      this.pageView.tucaoInfoBar.setVisibility(View.VISIBLE);
    }
    this.pageView.tucaoInfoBar.setEnabled(false);
    // Unlike ViewPortListener, which passes null, this passes the helper for the index to
    // updateTucaoCount.
    this.pageView.updateTucaoCount(this.pageView.lastPosition, this.pageView.getCurrentHelper(imageIndex));
    if (Config.getInstance().isTucaoBarVisible(this.pageView.activity)) {
      this.pageView.tucaoControlBar.setVisibility(View.GONE);
    }
    if (!this.pageView.isCurrentViewTypeList()) {
      tucaoContainerView = this.pageView.galleryContainer.getDisplayedTucaoView();
    } else {
      tucaoContainerView = this.pageView.listImageContainer.getTucaoContainerView();
    }
    if (tucaoContainerView != null)
    {
      // The adapter and listeners are attached only when missing, so a container keeps the first
      // adapter it was given.
      if (tucaoContainerView.getAdapter() == null)
      {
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
      Image image = null;
      // Gallery mode reads the image directly from imageAdapter. List mode uses only an index
      // within listModeAdapter's count and reads the image through the page helper.
      if (!this.pageView.isCurrentViewTypeList()) {
        image = (Image)this.pageView.imageAdapter.getItem(imageIndex);
      } else if ((imageIndex >= 0) && (imageIndex < this.pageView.listModeAdapter.getCount())) {
        image = this.pageView.getCurrentHelper(imageIndex).getImage();
      }
      // A null image leaves the adapter's earlier image set.
      if (image != null) {
        tucaoContainerView.getAdapter().setImage(image);
      }
    }
  }
}
