/*
 * Handles the positive button of the dialog shown after a coin-to-VIP upgrade succeeds. It either
 * closes the activity with a result code or posts a delayed message to the pay handler, depending
 * on the pay source.
 */
package com.u17.comic.activity;

final class CoinUpgradeDialogListener extends RechargeOrVipActivity.RechargeOrVipDialogListener {

	final CoinUpgradeVipListener listener;

	CoinUpgradeDialogListener(CoinUpgradeVipListener listener) {
		// The superclass is an inner class of RechargeOrVipActivity, so it needs an enclosing
		// instance; the listener's activity supplies it.
		listener.activity.super();
		this.listener = listener;
	}

	@Override
	public void onPositiveButtonClick() {
		// For pay source 300053, the activity finishes with result code 300060. Any other source
		// sends message 100 to payHandler after 300 ms.
		if (listener.activity.paySource == 300053) {
			listener.activity.setResult(300060);
			listener.activity.finish();
		} else {
			listener.activity.payHandler.sendEmptyMessageDelayed(100, 300L);
		}
	}
}
