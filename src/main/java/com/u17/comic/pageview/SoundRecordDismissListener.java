/*
 * Click handler that closes a ComicReadSoundRecordPage by calling its disVisible method; apart
 * from the page reference it holds no state.
 */
package com.u17.comic.pageview;

import android.view.View;

final class SoundRecordDismissListener
  implements View.OnClickListener
{
  final ComicReadSoundRecordPage recordPage;

  SoundRecordDismissListener(ComicReadSoundRecordPage recordPage)
  {
    this.recordPage = recordPage;
  }
  
  public final void onClick(View v)
  {
    this.recordPage.disVisible();
  }
}
