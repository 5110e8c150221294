/*
 * Dialog button handler that cancels the dialog it was clicked in, whatever button index arrives.
 */
package com.u17.comic.pageview;

import android.content.DialogInterface;

final class CancelDialogListener
  implements DialogInterface.OnClickListener
{
  final ComicInfoDownLoadPageView downloadPageView;

  CancelDialogListener(ComicInfoDownLoadPageView downloadPageView)
  {
    this.downloadPageView = downloadPageView;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
