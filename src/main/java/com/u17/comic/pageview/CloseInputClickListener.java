/*
 * Click handler that hides the soft keyboard, then leaves tucao input on the page view with true.
 */
package com.u17.comic.pageview;

import android.app.Activity;
import android.view.View;

import com.u17.core.util.ContextUtil;

final class CloseInputClickListener
  implements View.OnClickListener
{
  final ComicReadPageView pageView;

  CloseInputClickListener(ComicReadPageView pageView)
  {
    this.pageView = pageView;
  }
  
  public final void onClick(View v)
  {
    // The cast requires the page view's context to be an Activity; any other context throws
    // ClassCastException.
    ContextUtil.closeInputWindow((Activity)this.pageView.getContext());
    this.pageView.exitTucaoInput(true);
  }
}
