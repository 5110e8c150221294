/*
 * Cancels the dialog, then either starts the login activity from the held activity or hands the
 * click to a callback, depending on whether one was supplied.
 */
package com.u17.comic.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.u17.comic.activity.AuthorityReadActivity;
import com.u17.comic.activity.U17LoginActivity;

// Opens the login screen, or hands over to the listener if one is set
final class LoginRedirectClickListener implements DialogInterface.OnClickListener {

	private final Activity activity;
	private final AuthorityReadActivity.ComicInfoDialogListener listener;

	LoginRedirectClickListener(Activity activity, AuthorityReadActivity.ComicInfoDialogListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public final void onClick(DialogInterface dialog, int i) {
		dialog.cancel();

		Intent it = new Intent();
		it.setClass(activity, U17LoginActivity.class);
		// With no listener the login screen is opened here; with one, only its
		// onPositiveButtonClick runs and the built intent is not started.
		if(listener == null)
			activity.startActivity(it);
		else {
			listener.onPositiveButtonClick();
		}
	}

}
