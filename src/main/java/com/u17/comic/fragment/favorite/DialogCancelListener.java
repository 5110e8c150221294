/*
 * Dialog button handler that cancels the dialog whose button was pressed, whatever the button.
 */
package com.u17.comic.fragment.favorite;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener { 
final ShelfRecodsFragment fragment;

	DialogCancelListener( final ShelfRecodsFragment fragment) {
		this.fragment = fragment;
	} 
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
