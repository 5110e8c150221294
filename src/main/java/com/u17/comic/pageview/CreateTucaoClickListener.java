/*
 * Click handler that starts writing a tucao on the page shown by ComicReadPageView. With no
 * current user it opens U17LoginActivity for a result and puts a boolean extra on the request that
 * marks it as coming from this button. With a user, it switches the displayed TucaoContainerView
 * to a new model, hides the info and control bars, shows an empty input bar and resets the image
 * layout.
 */
package com.u17.comic.pageview;

import android.content.Intent;
import android.view.View;

import com.u17.comic.U17Comic;
import com.u17.comic.activity.U17LoginActivity;
import com.u17.comic.ui.read.TucaoContainerView;

final class CreateTucaoClickListener
  implements View.OnClickListener
{
  final ComicReadPageView pageView;

  CreateTucaoClickListener(ComicReadPageView pageView)
  {
    this.pageView = pageView;
  }
  
  public final void onClick(View v)
  {
    TucaoContainerView tucaoContainerView = null;
    if (U17Comic.getCurrentUser() == null)
    {
      Intent intent = new Intent();
      intent.setClass(this.pageView.getContext(), U17LoginActivity.class);
      intent.putExtra("com.u17.comic.pageview.ComicReadPageView.createTucao", true);
      this.pageView.activity.startActivityForResult(intent, 10006);
    }
    else
    {
      // In gallery mode the container comes from galleryContainer, and in list mode from
      // listImageContainer; if neither gives one, the click changes nothing.
      if (!this.pageView.isCurrentViewTypeList()) {
        tucaoContainerView = this.pageView.galleryContainer.getDisplayedTucaoView();
      } else {
        tucaoContainerView = this.pageView.listImageContainer.getTucaoContainerView();
      }
      if (tucaoContainerView != null)
      {
        this.pageView.updateDisplayedTucaoViewModel(1060864, null);
        this.pageView.tucaoInfoBar.setVisibility(View.GONE);
        this.pageView.tucaoControlBar.setVisibility(View.GONE);
        this.pageView.tucaoInputBar.setVisibility(View.VISIBLE);
        // Clearing the field means text left from an earlier, unsent tucao does not reappear.
        this.pageView.tucaoEditText.setText("");
        // Before the user types, gallery mode fits the image to the width and list mode calls
        // recover on the list container.
        if (!this.pageView.isCurrentViewTypeList()) {
          this.pageView.progressUnit.goToFitWidth();
        } else {
          this.pageView.listImageContainer.recover();
        }
      }
    }
  }
}
