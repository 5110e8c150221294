/*
 * Animation callbacks for the sound record page. Input is disabled while the animation runs. At
 * its end any playing media is stopped, the page removes itself from its container, and message
 * 10003 is sent to the page's handler.
 */
package com.u17.comic.pageview;

import android.view.animation.Animation;

final class SoundRecordAnimationListener
  implements Animation.AnimationListener
{
  final ComicReadSoundRecordPage recordPage;

  SoundRecordAnimationListener(ComicReadSoundRecordPage recordPage)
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
    // Stop is called only on an existing player that is playing.
    if ((this.recordPage.mediaPlayer != null) && (this.recordPage.mediaPlayer.isPlaying())) {
      this.recordPage.mediaPlayer.stop();
    }
    this.recordPage.container.removeView(this.recordPage);
    this.recordPage.handler.sendEmptyMessage(10003);
  }
}
