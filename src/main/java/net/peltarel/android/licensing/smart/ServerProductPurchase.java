/*
 * Starts a server-side product purchase in the store client. Arguments are validated first. The
 * code then checks that the client is installed and supports purchases, and either launches the
 * client's purchase action or returns a code saying why not. The two public entry points differ
 * only in whether a failed check also shows a download or upgrade dialog.
 */
package net.peltarel.android.licensing.smart;

import android.app.Activity;
import android.content.Intent;

public final class ServerProductPurchase
{
	/**
	 * Result codes returned by both entry points; only RETURN_FORWARD_TO_PURCHASE means an
	 * Activity was started.
	 */
	public static final int RETURN_FORWARD_TO_PURCHASE = 1;
	public static final int RETURN_NO_CLIENT = 2;
	public static final int RETURN_UNSUPPORTED = 3;

	/**
	 * Display SMart virtual payment UI if the SMart client has been installed and supports
	 * this feature.
	 *
	 * @return RETURN_FORWARD_TO_PURCHASE, RETURN_NO_CLIENT, RETURN_UNSUPPORTED
	 */
	public static final int requestPayment(final Activity activity, final String storeName, final String paymentId, final String dmd5)
	{
		return _requestClientAndPayment(activity, storeName, paymentId, dmd5, false);
	}

	/**
	 * Try to download SMart client if the SMart client has not been installed or does not support
	 * this feature.
	 *
	 * @return RETURN_FORWARD_TO_PURCHASE, RETURN_NO_CLIENT, RETURN_UNSUPPORTED
	 */
	public static final int requestClientAndPayment(final Activity activity, final String storeName, final String paymentId, final String dmd5)
	{
		return _requestClientAndPayment(activity, storeName, paymentId, dmd5, true);
	}

	/**
	 * Arguments are checked before any package lookup, so bad input throws
	 * IllegalArgumentException even when the client is missing.
	 */
	private static final int _requestClientAndPayment(final Activity activity, final String storeName, final String paymentId, final String dmd5, final boolean requestClient)
	{
		if(activity == null)
			throw new IllegalArgumentException("Activity is null.");

		if(isBlankString(storeName))
			throw new IllegalArgumentException("StoreName is blank.");

		if(isBlankString(paymentId))
			throw new IllegalArgumentException("PaymentId is blank.");

		if(isBlankString(dmd5))
			throw new IllegalArgumentException("DMD5 is blank.");

		// paymentId must be 1 to 64 ASCII letters or digits and is not trimmed; "abc-1" fails on
		// the hyphen and " abc" fails on the space.
		if(!paymentId.matches("[0-9a-zA-Z]{1,64}"))
			throw new IllegalArgumentException("PaymentId("+paymentId+") is illegal.");

		if(!SMartClientUtils.isClientInstalled(activity))
		{
			if(requestClient)
				SMartClientUtils.downloadClient(activity, false);
			return RETURN_NO_CLIENT;
		}
		else if(!SMartClientUtils.isSupport(SMartClientUtils.SUPPORT_APP_SELF_PURCHASE, activity))
		{
			if(requestClient)
				SMartClientUtils.downloadClient(activity, true);
			return RETURN_UNSUPPORTED;
		}
		else
		{
			// The intent names only an action, so it reaches whichever installed component handles
			// that action. It carries the SDK version, the caller's package and the three
			// validated fields.
			final Intent intent = new Intent("net.smart.appstore.client.action.SERVER_PROD_PURCHASE");
			intent.putExtra("sdkVer", "3.0.2");
			intent.putExtra("pkgId", activity.getPackageName());
			intent.putExtra("paymentId", paymentId);
			intent.putExtra("storeName", storeName);
			intent.putExtra("dMd5", dmd5);
			activity.startActivity(intent);
			return RETURN_FORWARD_TO_PURCHASE;
		}
	}

	private static final boolean isBlankString(final String str)
	{
		// Null, empty and whitespace-only strings all count as blank.
		return str == null || str.trim().length() == 0;
	}
}
