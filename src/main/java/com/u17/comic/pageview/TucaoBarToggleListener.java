/*
 * Toggles the tucao control bar and saves the choice in Config. Hiding makes the bar invisible and
 * slides it down by its own height; showing makes it visible and slides it up from that offset.
 * Each slide takes 300 ms.
 */
package com.u17.comic.pageview;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.u17.comic.Config;

final class TucaoBarToggleListener
  implements View.OnClickListener
{
  final ComicReadPageView pageView;

  TucaoBarToggleListener(ComicReadPageView pageView)
  {
    this.pageView = pageView;
  }
  
  public final void onClick(View v)
  {
    TranslateAnimation anim;
    if (Config.getInstance().isTucaoBarVisible(this.pageView.activity))
    {
      Config.getInstance().setTucaoBarVisible(false);
      // A parent still draws a child that is invisible while an animation runs on it, so the
      // slide-out shows before the bar disappears.
      this.pageView.tucaoControlBar.setVisibility(View.INVISIBLE);
      // For example, a bar 120 px tall moves from offset 0 down to 120 px.
      anim = new TranslateAnimation(0.0F, 0.0F, 0.0F, this.pageView.tucaoControlBar.getHeight());
      anim.setDuration(300L);
      this.pageView.tucaoControlBar.startAnimation(anim);
    }
    else
    {
      Config.getInstance().setTucaoBarVisible(true);
      this.pageView.tucaoControlBar.setVisibility(View.VISIBLE);
      anim = new TranslateAnimation(0.0F, 0.0F, this.pageView.tucaoControlBar.getHeight(), 0.0F);
      anim.setDuration(300L);
      this.pageView.tucaoControlBar.startAnimation(anim);
    }
  }
}
