package net.peltarel.android.licensing;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

import net.peltarel.android.licensing.smart.Logger;

/**
 * 一個市集客戶端 (market client): an app store installed on the device that exports the four
 * content providers below. The licence check asks it through them:
 * <ul>
 * <li>{@link #licenseProvderUri}: query(packageName=?) gives one row
 * {@code responseCode} (1 = licensed), {@code signedData} (the {@link SignedData} JSON) and
 * {@code signature} (Base64 of its SHA1withDSA signature);</li>
 * <li>{@link #checkAppManagedProvderUri}: query(packageName=?) gives {@code managed} (1 = the
 * client sells this app) and {@code subscribe} (1 = the monthly subscription is paid);</li>
 * <li>{@link #userInfoProvderUri}: query gives {@code userId} and {@code userIdType} of the
 * store user signed in on the client;</li>
 * <li>{@link #userOpenProviderUri}: insert {@code packageName}, {@code versionCode},
 * {@code time} records that the app was opened.</li>
 * </ul>
 * The answer is licensed only when LicenseValidator accepts the signed data.
 */
public class Client {
    static final int LICENSED = 1;
    static final int NOT_MANAGED = 0;
    static final int APP_MANAGED = 16;

    private static final String SELECTION = "packageName=?";

    final String mPackageName;
    final String mLabel;

    public interface CheckLicenseListener {
        void result(int code, Client client, SignedData signedData);
    }

    public Client(String packageName, String label) {
        mPackageName = packageName;
        mLabel = label;
    }

    static Uri licenseProvderUri(String clientPackage) {
        return Uri.parse("content://" + clientPackage + ".provider.License/license");
    }

    static Uri checkAppManagedProvderUri(String clientPackage) {
        return Uri.parse("content://" + clientPackage + ".provider.CheckAppManaged/app");
    }

    static Uri userInfoProvderUri(String clientPackage) {
        return Uri.parse("content://" + clientPackage + ".provider.UserInfo/user");
    }

    static Uri userOpenProviderUri(String clientPackage) {
        return Uri.parse("content://" + clientPackage + ".provider.UserOpenLog/log");
    }

    /**
     * 向客戶端查詢授權, 結果在另一個執行緒交給 listener.
     */
    void checkLicense(final Context context, final String packageName, final LicenseValidator validator,
            final CheckLicenseListener listener) {
        new Thread("check license " + mPackageName) {
            @Override
            public void run() {
                SignedData signedData = null;
                try {
                    signedData = queryLicense(context, packageName, validator);
                } catch (Exception e) {
                    Logger.e("Check license with client[" + mPackageName + "] failed", e, Client.class);
                }
                int code;
                if (signedData != null) {
                    code = LICENSED;
                } else if (isAppManaged(context, packageName)) {
                    code = APP_MANAGED;
                } else {
                    code = NOT_MANAGED;
                }
                listener.result(code, Client.this, signedData);
            }
        }.start();
    }

    private SignedData queryLicense(Context context, String packageName, LicenseValidator validator)
            throws Exception {
        ContentResolver resolver = context.getContentResolver();
        String data = null;
        String signature = null;
        Cursor c = resolver.query(licenseProvderUri(mPackageName), null, SELECTION, new String[] {packageName}, null);
        if (c == null) {
            return null;
        }
        try {
            if (!c.moveToFirst() || c.getInt(c.getColumnIndexOrThrow("responseCode")) != LICENSED) {
                return null;
            }
            data = c.getString(c.getColumnIndexOrThrow("signedData"));
            signature = c.getString(c.getColumnIndexOrThrow("signature"));
        } finally {
            c.close();
        }
        if (data == null || signature == null) {
            return null;
        }

        String userId = null;
        int userIdType = 0;
        Cursor u = resolver.query(userInfoProvderUri(mPackageName), null, null, null, null);
        if (u != null) {
            try {
                if (u.moveToFirst()) {
                    userId = u.getString(u.getColumnIndexOrThrow("userId"));
                    userIdType = u.getInt(u.getColumnIndexOrThrow("userIdType"));
                }
            } finally {
                u.close();
            }
        }

        String imei = null;
        String iccid = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                imei = tm.getDeviceId();
                iccid = tm.getSimSerialNumber();
            } catch (SecurityException e) {
                // 沒有 READ_PHONE_STATE 權限: 以 "0" 比對
                Logger.d("No phone state permission", Client.class);
            }
        }
        return validator.verify(userId, imei, iccid, data.getBytes("UTF-8"), Base64.decode(signature), userIdType);
    }

    private boolean isAppManaged(Context context, String packageName) {
        return queryFlag(context, packageName, "managed");
    }

    /**
     * 月租型應用是否已繳費
     */
    boolean isSubscribe(Context context, String packageName) {
        return queryFlag(context, packageName, "subscribe");
    }

    private boolean queryFlag(Context context, String packageName, String column) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(checkAppManagedProvderUri(mPackageName), new String[] {column},
                    SELECTION, new String[] {packageName}, null);
            return c != null && c.moveToFirst() && c.getInt(c.getColumnIndexOrThrow(column)) == 1;
        } catch (Exception e) {
            Logger.e("Query " + column + " of client[" + mPackageName + "] failed", e, Client.class);
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * 記錄使用者開啟應用
     */
    void sendUserOpenAppLog(Context context, String packageName, int versionCode) {
        ContentValues values = new ContentValues();
        values.put("packageName", packageName);
        values.put("versionCode", versionCode);
        values.put("time", System.currentTimeMillis());
        try {
            context.getContentResolver().insert(userOpenProviderUri(mPackageName), values);
        } catch (Exception e) {
            Logger.e("Send user open log to client[" + mPackageName + "] failed", e, Client.class);
        }
    }
}
