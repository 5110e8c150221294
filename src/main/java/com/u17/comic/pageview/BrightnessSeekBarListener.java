/*
 * Saves brightness seek bar moves to the Config singleton, then asks the light page view to apply
 * them. The start and stop tracking callbacks do nothing.
 */
package com.u17.comic.pageview;

import android.widget.SeekBar;

import com.u17.comic.Config;

final class BrightnessSeekBarListener
  implements SeekBar.OnSeekBarChangeListener
{
  final ComicReadLightPageView lightPageView;

  BrightnessSeekBarListener(ComicReadLightPageView lightPageView)
  {
    this.lightPageView = lightPageView;
  }
  
  public final void onStopTrackingTouch(SeekBar seekBar) {}
  
  public final void onStartTrackingTouch(SeekBar seekBar) {}
  
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // Progress changes not made by the user are skipped, so setting the bar's position in code
    // does not overwrite the saved value.
    if (fromUser) {
      Config.getInstance().setReadLightValue(progress);
      this.lightPageView.applyBrightness();
    }
  }
}
