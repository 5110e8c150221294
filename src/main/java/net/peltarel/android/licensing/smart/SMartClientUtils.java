/*
 * Checks whether the store client package is installed with a signature matching an embedded
 * certificate string and is recent enough. It queries the client's content providers for feature
 * support and for a cancel flag. It sends users to download the client through a view intent,
 * either directly or behind a confirmation dialog. isNeedCloseAppToUpdate combines the install and
 * version checks and picks a reaction by context type. All text shown to users comes from the
 * package resource bundle.
 */
package net.peltarel.android.licensing.smart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;

import java.util.ResourceBundle;

import net.peltarel.android.licensing.LicenseCheckerCallback;

public final class SMartClientUtils {

	public static final String CLIENT_PKG_NAME = "net.smart.appstore.client";

	/**
	 * Compared with Signature.toCharsString(), the hex text of each signing certificate the client
	 * carries; a match on any one signature is enough.
	 */
	private static final String OFFICIAL_SIGN = "30820259308201c2a00302010202044ac035ac300d06092a864886f70d01010505003071310b3009060355040613025457310f300d0603550408130654616977616e310f300d06035504071306546169706569310f300d060355040a13066665746e6574310b3009060355040b130269743122302006035504031319636c69656e742e61707073746f72652e736d6172742e6e6574301e170d3039303932383034303335365a170d3337303231333034303335365a3071310b3009060355040613025457310f300d0603550408130654616977616e310f300d06035504071306546169706569310f300d060355040a13066665746e6574310b3009060355040b130269743122302006035504031319636c69656e742e61707073746f72652e736d6172742e6e657430819f300d06092a864886f70d010101050003818d00308189028181008c43cc4f77e5b03395b048531080cdd201045076442955f4eb51589bdb03f3b4c5aa47ba5749254282ec7bd825d6da8a4669ec1c4be876cece47f3c8a8ece800e8d648af077a45a0f7a63837b6ca2033af80a04c98185e176a62141838757cdbf5cd18bdbfdc38e3f61a42ac931f03f1df59594c86bc8ef03324b751b2fa4bb50203010001300d06092a864886f70d01010505000381810042caea4e62ad108484029a5ed7982230efada3e5326dca6f96af2ffa2a0ab9f5fd99d5994888108479f6968800d655f1790838524210524fbfee989bd8529d061f06b42c87fae6e3658c2c8b111ea4e413df95ad4ef66fdd863d014180981f236726c9583721623073c345d02b5726958edaed30bd31328b49f59a5b9f3eb0ba";
	/**
	 * Lowest client versionCode that isSmartVersionQualified accepts; a version equal to it
	 * passes.
	 */
	private static final int CLIENT_UPDATE_VERSION_CODE = 300;

	public static final int SUPPORT_APP_SELF_PURCHASE        = 10;
	public static final int SUPPORT_SERVER_PORDUCT_PURCHASE  = 11;

	private static final Uri SDK_PROCESS_CONTENT_URI = Uri.parse("content://net.peltarel.android.appstore.client.provider.SdkProcess/Processes");

	/**
	 * Returns true only when the client is installed but older than the required version, after
	 * starting an update. A Service starts the download and stops itself, an Activity gets a
	 * dialog, and any other context downloads and reports MUST_UPDATE_SMART_CLIENT. If the client
	 * is missing entirely, this returns false and does nothing.
	 */
	public static boolean isNeedCloseAppToUpdate(final Context context, final LicenseCheckerCallback callback) {
		if (isClientInstalled(context) && !isSmartVersionQualified(context)) {
			if (context instanceof Service) {
				SMartClientUtils.downloadClient(context);
				((Service)context).stopSelf();
			} else if (context instanceof Activity) {
				SMartClientUtils.downloadClientByDialog(context);
			} else { // For Some other context
				SMartClientUtils.downloadClient(context);
				// callback is only dereferenced in this branch, so Service and Activity contexts
				// never touch it.
				callback.dontAllow(LicenseCheckerCallback.DontAllowReason.MUST_UPDATE_SMART_CLIENT, null);
			}
			return true;
		}
		return false;
	}

	/**
	 * Installed means the package exists and at least one of its signatures equals OFFICIAL_SIGN;
	 * a package with that name but other signatures counts as absent.
	 */
	public static boolean isClientInstalled(final Context context) {
		try {
			final PackageManager pkgManager = context.getPackageManager();
			final PackageInfo pkgInfo = pkgManager.getPackageInfo(CLIENT_PKG_NAME, PackageManager.GET_SIGNATURES);
			for(Signature s : pkgInfo.signatures) {
				if(s.toCharsString().equals(OFFICIAL_SIGN)) {
					return true;
				}
			}
		}
		catch (NameNotFoundException e) {

		}
		// Reached when the package is absent or no signature matched.
		return false;
	}

	public static final boolean isSmartVersionQualified(final Context context) {
		final PackageManager pkgManager = context.getPackageManager();
		try {
			final PackageInfo pkgInfo = pkgManager.getPackageInfo(CLIENT_PKG_NAME, PackageManager.GET_ACTIVITIES);
			Logger.d("Smart versionCode: " + pkgInfo.versionCode, SMartClientUtils.class);
			// For example, a client versionCode of 299 fails, while 300 or higher passes; a
			// missing package also ends in false below.
			if (pkgInfo.versionCode < CLIENT_UPDATE_VERSION_CODE) {
				Logger.d("Smart versionCode < " + CLIENT_UPDATE_VERSION_CODE + " ", SMartClientUtils.class);
				return false;
			} else {
				Logger.d("Smart versionCode is >= " + CLIENT_UPDATE_VERSION_CODE + " ", SMartClientUtils.class);
				return true;
			}
		} catch (NameNotFoundException nnfe) {
		}
		return false;
	}

	/**
	 * Support requires two gates. First, the client's versionCode must be at least 160. Then the
	 * client's SdkProvider is queried for the feature, and only a first row whose first column
	 * equals 1 means yes. Unknown command codes, a missing client, a null or empty cursor and a
	 * column read error all give false.
	 */
	public static final boolean isSupport(final int cmd, final Context context)
	{
		String fn;

		// Maps the command code to the URI path segment; for example,
		// SUPPORT_SERVER_PORDUCT_PURCHASE queries ".../Support/ServerProductPurchase".
		switch (cmd)
		{
		case SUPPORT_APP_SELF_PURCHASE:
			fn = "AppSelfPurchase";
			break;
		case SUPPORT_SERVER_PORDUCT_PURCHASE:
			fn = "ServerProductPurchase";
			break;
		default:
			return false;
		}

		final PackageManager pkgManager = context.getPackageManager();
		PackageInfo pkgInfo = null;
		try
		{
			pkgInfo = pkgManager.getPackageInfo(CLIENT_PKG_NAME, PackageManager.GET_ACTIVITIES);

			if (160 > pkgInfo.versionCode)
			{
				return false;
			}

		}
		catch (final NameNotFoundException nnfe)
		{
			return false;
		}

		final Uri uri = Uri.parse("content://" + CLIENT_PKG_NAME + ".provider.SdkProvider/Support/" + fn);
		// The SDK version string is sent as the selection arguments; no selection clause is given.
		final String[] args = new String[] { "3.0.2" };

		final Cursor cursor = context.getContentResolver().query(uri, null,
		    null, args, null);
		if (cursor != null && cursor.moveToNext())
		{
			try
			{
				// The finally closes the cursor even on this return; an exception while reading is
				// logged and falls through to false.
				return cursor.getInt(0) == 1;
			}
			catch (final Exception e)
			{
				Logger.e("ClientUtils.isSupport(" + cmd + ")", e, SMartClientUtils.class);
			}
			finally
			{
				cursor.close();
			}
		}

		return false;
	}

	/**
	 * Continue starts the download. Every outcome (continue, the cancel button, or dismissing with
	 * back or outside touch) then finishes the context if it is an Activity.
	 */
	public static void downloadClientByDialog(Context context) {
      // 提示客戶下載小幫手
      final ResourceBundle res = ResourceFactory.getResourceBundle();
      final String cancelBtnStr = res.getString("Btn.cancel");
      final String continueBtnStr = res.getString("Btn.continue");
      final String downloadSmartClient = res.getString("Msg.downloadClient");
      final String clientNeedInstallSmart = res.getString("AppSelfPurchase.clientNeedInstall");

			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(downloadSmartClient)
						 .setMessage(clientNeedInstallSmart)
						 .setPositiveButton(continueBtnStr , new DialogInterface.OnClickListener() {
								 public void onClick(DialogInterface dlg, int arg1) {
										 dlg.dismiss();
										 downloadClient(context);
										 attemptToFinishByContext(context);
								 }
						 })
						 .setNegativeButton(cancelBtnStr, new DialogInterface.OnClickListener() {
								 public void onClick(DialogInterface dlg, int arg1) {
										 dlg.dismiss();
										 attemptToFinishByContext(context);
								 }
						 })
						 .setOnCancelListener(new DialogInterface.OnCancelListener() {
                 public void onCancel(DialogInterface dlg) {
                   dlg.dismiss();
                   attemptToFinishByContext(context);
                 }
             })
		 .show();
	}

  /**
   * Returns whether the context was an Activity and so was finished; other contexts are left
   * untouched.
   */
  static boolean attemptToFinishByContext(final Context context) {
    boolean ret = false;
    if(context instanceof Activity) { // For Activity
      ((Activity)context).finish();
      ret = true;
    }
    return ret;
  }

  /**
   * Unlike downloadClientByDialog, this variant leaves the Activity running. supportCloseApp
   * selects the upgrade message when true and the install message when false.
   */
  static void downloadClient(final Activity scope, final boolean supportCloseApp) {
    final ResourceBundle res = ResourceFactory.getResourceBundle();
    final String cancelBtnStr = res.getString("Btn.cancel");
    final String continueBtnStr = res.getString("Btn.continue");
    final String downloadSmartClient = res.getString("Msg.downloadClient");
    final String clientNeedUpgradeSmart = supportCloseApp ? res
        .getString("AppSelfPurchase.clientNeedUpgrade") : res
        .getString("AppSelfPurchase.clientNeedInstall");

    final AlertDialog.Builder builder = new AlertDialog.Builder(scope);

    builder.setTitle(downloadSmartClient).setMessage(clientNeedUpgradeSmart)
        .setPositiveButton(continueBtnStr, new DialogInterface.OnClickListener() {

          public void onClick(final DialogInterface dlg, final int arg1) {
            dlg.dismiss();
            // With one argument this resolves to the Context overload, which starts the download
            // intent.
            downloadClient(scope);
          }
        }).setNegativeButton(cancelBtnStr, new DialogInterface.OnClickListener() {

          public void onClick(final DialogInterface dlg, final int arg1) {
            dlg.dismiss();
          }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

          public void onCancel(final DialogInterface dlg) {
            dlg.dismiss();
          }

        }).show();
  }

	/**
	 * Opens the client download location with a VIEW intent. FLAG_ACTIVITY_NEW_TASK lets this run
	 * from a Service or other non-Activity context. startActivity throws ActivityNotFoundException
	 * if nothing can handle the intent.
	 */
	public static final void downloadClient(final Context context) {
		final Uri uri = Uri.parse("https://www.store-client.example/appserver/storeclient.apk");
		final Intent intent = new Intent("android.intent.action.VIEW", uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Returns the installed client's label, or the bundle's "Client.label" text when the package
	 * is not found. GET_UNINSTALLED_PACKAGES also matches a package whose data was kept after
	 * uninstall.
	 */
	public static final String getClientAppLabel(final Context context) {
		final PackageManager pkgManager = context.getPackageManager();
		try {
			final ApplicationInfo appInfo = pkgManager.getApplicationInfo(SMartClientUtils.CLIENT_PKG_NAME, PackageManager.GET_UNINSTALLED_PACKAGES);
			return appInfo.loadLabel(pkgManager).toString();
		} catch (NameNotFoundException nnfe) {
			return ResourceFactory.getResourceBundle().getString("Client.label");
		}
	}
 /**
  * Return the SDKCancel flag of the current invoking process.
  *
  * If the process is invoked by SMart client, return the SDKCancel flag set by the SMart client.
  * Otherwise return false.
  *
  * @param  context   a Context object
  * @return  SDKCancel flag
  */
  public static boolean isSdkCancel(Context context) {
    // The calling app's own package name is the selection argument, so each app reads only its own
    // row. A null cursor, such as when the provider is absent, or an empty cursor gives false.
    String packageName = context.getPackageName();
    Cursor c = context.getContentResolver().query(SDK_PROCESS_CONTENT_URI,  new String[]{"sdk_cancel"}, "packageName=?", new String[]{packageName}, null);

    if (c != null) {
      try {
        if (c.moveToNext()) {
          return c.getInt(0)==1;
        }
      } finally {
        // A failure while closing is swallowed so that it cannot replace the value already
        // returned.
        try { c.close(); } catch (Exception ignore) {}
      }
    }
    return false;
  }



}
