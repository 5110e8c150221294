package com.u17.comic.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.u17.comic.U17Comic;

// Clears app data and kills the process when the dialog button is clicked
final class ExitAppClickListener implements DialogInterface.OnClickListener {
	
	private final Activity activity;

	ExitAppClickListener(Activity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();

		try {
			U17Comic.getDataStratey().clear();
			U17Comic.getAppInstance().destory(activity);			
		} catch(Exception e) {

		} finally {			
	    	android.os.Process.killProcess(android.os.Process.myPid());
	    	System.exit(1);
		}

	}

}
