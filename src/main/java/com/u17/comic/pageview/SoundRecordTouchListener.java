/*
 * Stops the recorder and clears isRecording when the finger lifts during a recording started by
 * the long-click listener.
 */
package com.u17.comic.pageview;

import android.view.MotionEvent;
import android.view.View;

final class SoundRecordTouchListener
  implements View.OnTouchListener
{
  final ComicReadSoundRecordPage recordPage;

  SoundRecordTouchListener(ComicReadSoundRecordPage recordPage)
  {
    this.recordPage = recordPage;
  }
  
  public final boolean onTouch(View v, MotionEvent event)
  {
    if (this.recordPage.isRecording) {
      switch (event.getAction())
      {
      // Action 1 is MotionEvent.ACTION_UP; all other actions leave the recording running.
      case 1: 
        this.recordPage.audioRecorder.stop();
        this.recordPage.isRecording = false;
      }
    }
    // Returning false lets the view keep handling the event, so long-click detection still sees
    // it.
    return false;
  }
}
