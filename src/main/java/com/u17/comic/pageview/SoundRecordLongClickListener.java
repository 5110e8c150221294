/*
 * Starts audio recording on a long press when storage allows. It sets isRecording so the touch
 * listener can stop the recording on release.
 */
package com.u17.comic.pageview;

import android.view.View;
import android.widget.Toast;

import com.u17.core.util.ContextUtil;

final class SoundRecordLongClickListener
  implements View.OnLongClickListener
{
  final ComicReadSoundRecordPage recordPage;

  SoundRecordLongClickListener(ComicReadSoundRecordPage recordPage)
  {
    this.recordPage = recordPage;
  }
  
  public final boolean onLongClick(View v)
  {
    boolean result = true;
    // Recording needs an internal SD card and a getLocalSdcardSpace result of at least 10485760.
    // Otherwise a toast is shown and false is returned, so the long press is not consumed.
    if ((ContextUtil.isInternalSDCardExists()) && (ContextUtil.getLocalSdcardSpace() >= 10485760L))
    {
      this.recordPage.isRecording = true;
      this.recordPage.audioRecorder.start();
    }
    else
    {
      Toast.makeText(this.recordPage.activity, "没有sd卡或者空间太小", 2000).show();
      result = false;
    }
    return result;
  }
}
