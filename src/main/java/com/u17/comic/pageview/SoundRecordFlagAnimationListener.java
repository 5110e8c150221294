/*
 * Sets the record page's isDisabled flag while an animation runs and clears it when the animation
 * ends. Unlike the other record animation listener, it does not stop playback or remove the page.
 */
package com.u17.comic.pageview;

import android.view.animation.Animation;

final class SoundRecordFlagAnimationListener
  implements Animation.AnimationListener
{
  final ComicReadSoundRecordPage recordPage;

  SoundRecordFlagAnimationListener(ComicReadSoundRecordPage recordPage)
  {
    this.recordPage = recordPage;
  }
  
  public final void onAnimationStart(Animation animation)
  {
    this.recordPage.isDisabled = true;
  }
  
  public final void onAnimationRepeat(Animation animation) {}
  
  public final void onAnimationEnd(Animation animation)
  {
    this.recordPage.isDisabled = false;
  }
}
