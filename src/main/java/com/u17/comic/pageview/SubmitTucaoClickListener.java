/*
 * Handles the submit button of the tucao input bar. If the text is empty it only shows a toast.
 * Otherwise it closes the soft keyboard, replaces the input bar with the info bar and a touch
 * overlay, and builds a new TucaoEntity on the page holding the content, chapter, user and current
 * image ID. It does not set a position: TucaoTouchListener fills in X and Y when the user taps the
 * overlay.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.U17Comic;
import com.u17.comic.model.Image;
import com.u17.comic.model.TucaoEntity;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;

final class SubmitTucaoClickListener
  implements View.OnClickListener
{
  final ComicReadPageView pageView;

  SubmitTucaoClickListener(ComicReadPageView pageView)
  {
    this.pageView = pageView;
  }
  
  public final void onClick(View v)
  {
    String content = this.pageView.tucaoEditText.getEditableText().toString();
    // When DataTypeUtils.isEmpty reports the text empty, nothing else on the page changes.
    if (DataTypeUtils.isEmpty(content))
    {
      this.pageView.getActivity().displayToast("请输入吐槽内容");
    }
    else
    {
      ContextUtil.closeInputWindow(this.pageView.getActivity());
      this.pageView.tucaoInputBar.setVisibility(View.GONE);
      this.pageView.inputInfoBar.setVisibility(View.VISIBLE);
      this.pageView.inputTouchView.setVisibility(View.VISIBLE);
      // Each submit replaces any earlier entity, so the fields start fresh, with both colours set
      // to 0.
      this.pageView.tucaoEntity = new TucaoEntity();
      this.pageView.tucaoEntity.setBgColor(0);
      this.pageView.tucaoEntity.setContent(content);
      this.pageView.tucaoEntity.setFontColor(0);
      this.pageView.tucaoEntity.setChapterId(this.pageView.chapterDetail.getChapterId());
      this.pageView.tucaoEntity.setUserId(U17Comic.getCurrentUser().getUserId());
      Image image = null;
      // The viewport listeners set lastPosition when an image enters the viewport. Gallery mode
      // takes the image from imageAdapter at that index, and list mode takes it from the page
      // helper at that index.
      if (!this.pageView.isCurrentViewTypeList()) {
        image = (Image)this.pageView.imageAdapter.getItem(this.pageView.lastPosition);
      } else {
        image = this.pageView.getCurrentHelper(this.pageView.lastPosition).getImage();
      }
      // If no image is found, the entity gets no image ID.
      if (image != null) {
        this.pageView.tucaoEntity.setImageId(image.getImageId());
      }
    }
  }
}
