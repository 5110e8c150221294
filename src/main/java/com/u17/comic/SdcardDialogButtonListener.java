/*
 * Buttons of the missing SD card dialog: positive opens the memory card settings and finishes
 * FirstActivity without entering, negative closes the dialog and enters the app.
 */
package com.u17.comic;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * SD卡未挂载提示框：去设置SD卡或忽略后进入应用
 */
final class SdcardDialogButtonListener implements FirstActivity.OnClickSdcardDialogButton {

	final FirstActivity activity;

	SdcardDialogButtonListener(FirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClickPositiveButton(DialogInterface dialog) {
		dialog.dismiss();
		activity.startActivity(new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS));
		activity.finish();
	}

	@Override
	public final void onClickNegativeButton(DialogInterface dialog) {
		dialog.dismiss();
		// Enters at once, without waiting for the splash timer or init, because enterApp checks
		// only entered and isFinishing.
		activity.enterApp();
	}
}
