/*
 * Passes the click on to the callback's onClickPositiveButton along with the dialog, leaving the
 * closing of the dialog to the callback; the button index is dropped.
 */
package com.u17.comic.util;

import android.content.DialogInterface;

import com.u17.comic.FirstActivity;

// Forwards the positive button click of the sdcard dialog
final class SdcardPositiveClickListener implements DialogInterface.OnClickListener {

	private final FirstActivity.OnClickSdcardDialogButton button;

	SdcardPositiveClickListener(FirstActivity.OnClickSdcardDialogButton button) {
		this.button = button;
	}

	public final void onClick(DialogInterface dialog, int i) {
		button.onClickPositiveButton(dialog);
	}

}
