/*
 * Holds one check's expected identity and verifies a client's signed license response against it.
 * verify first checks the DSA signature over the raw bytes, then parses them into SignedData and
 * rejects any mismatch of android ID, package name, user ID, IMEI, ICCID or date window. For
 * in-app checks it finally requires one matching purchase license. It returns the parsed data on
 * success and null on every failure, so callers cannot tell the rejection reasons apart.
 * LicenseChecker also reads the callback and in-app ID kept here to route results.
 */
package net.peltarel.android.licensing;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.peltarel.android.licensing.smart.Logger;

final class LicenseValidator {
    private static final String SIGNATURE_ALGORITHM = "DSA";
    private final String mPackageName;
    private final String mVersionCode;
    private final String mAndroidId;
    private final PublicKey mPublicKey;

    final LicenseCheckerCallback mLicenseCheckerCallback;
    final String mInAppPurchaseId;

    LicenseValidator(PublicKey publicKey,
                     String deviceId,
                     String packageName,
                     String versionCode,
                     String inAppPurchaseId,
                     LicenseCheckerCallback licenseCheckerCallback) {
        mPublicKey = publicKey;
        mAndroidId = deviceId;
        mPackageName = packageName;
        mVersionCode = versionCode;
        mInAppPurchaseId = inAppPurchaseId;
        mLicenseCheckerCallback = licenseCheckerCallback;
    }

    public final SignedData verify(String userId, String deviceId, String simNo, byte[] data, byte[] signature, int userIdType) {
        // The signature is checked over the raw bytes before parsing, so data that does not verify
        // is never parsed.
        if (!verifySignature(signature, data)) {
            Logger.d("verifySignature fail", getClass());
            return null;
        }

        SignedData responseData;
        try {
            responseData = SignedData.parse(data);
            if (Logger.DEBUG) {
                Logger.d("ResponseData: " + responseData.toString(), LicenseValidator.class);
            }
        } catch (Exception e) {
            if (Logger.ERROR) {
                Logger.e("Could not parse response.", e, LicenseValidator.class);
            }
            return null;
        }


        // A null androidId in the response skips this comparison, while a null package name below
        // always fails.
        if ((responseData.androidId != null) && (!responseData.androidId.equals(mAndroidId))) {
            if (Logger.DEBUG) {
                Logger.d("AndroidId doesn't match.", LicenseValidator.class);
            }
            return null;
        }

        if (responseData.packageName == null || !responseData.packageName.equals(mPackageName)) {
            if (Logger.DEBUG) {
                Logger.d("Package name doesn't match.", LicenseValidator.class);
            }
            return null;
        }

        // The user ID is compared only when the response is licensed per user and userIdType is 1;
        // the comparison ignores case, and a null on either side fails.
        if (responseData.licensedByUser && userIdType == 1 && (responseData.userId == null || userId == null || !userId.equalsIgnoreCase(responseData.userId))) {
            Logger.d("User ID don't match.", LicenseValidator.class);
            return null;
        }

        // A missing device or SIM value becomes "0", so a null deviceId only matches an IMEI-bound
        // response whose imei is also "0".
        String myIMEI = deviceId == null ? "0" : deviceId;
        String myICCID = simNo == null ? "0" : simNo;
        if (responseData.licensedByIMEI && !myIMEI.equals(responseData.imei)) {
            if (Logger.DEBUG) {
                Logger.d("IMEI don't match.", LicenseValidator.class);
            }
            return null;
        }

        if (responseData.licensedByIMSI && !myICCID.equals(responseData.iccid)) {
            if (Logger.DEBUG) {
                Logger.d("ICCID don't match.", LicenseValidator.class);
            }
            return null;
        }

        // Dates are compared as yyyy-MM-dd strings, which sort in date order; today is formatted
        // in the response's time zone, or Asia/Taipei when none is given, and a start equal to
        // today passes because only a later start rejects.
        if (responseData.durationStart != null) {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            TimeZone serverTimeZone = responseData.timezone;
            if (serverTimeZone == null) {
                serverTimeZone = TimeZone.getTimeZone("Asia/Taipei");
            }
            formatter.setTimeZone(serverTimeZone);

            Date NowDateTimeInServerTimeZone = new Date();
            String nowDateString = formatter.format(NowDateTimeInServerTimeZone);

            if (responseData.durationStart.compareTo(nowDateString) > 0) {
                return null;
            }

        }
        // The end date is inclusive: only an end earlier than today's string rejects.
        if (responseData.durationEnd != null) {

            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            TimeZone serverTimeZone = responseData.timezone;
            if (serverTimeZone == null) {
                serverTimeZone = TimeZone.getTimeZone("Asia/Taipei");
            }
            formatter.setTimeZone(serverTimeZone);

            Date NowDateTimeInServerTimeZone = new Date();
            String nowDateString = formatter.format(NowDateTimeInServerTimeZone);

            if (responseData.durationEnd.compareTo(nowDateString) < 0) {
                return null;
            }
        }

        // Even after every field matches, the data is returned only when the in-app purchase check
        // also passes.
        boolean success = verifyInAppPurchaseLicenses(responseData, userId, myIMEI, myICCID, userIdType);
        Logger.d("verifyInAppPurchase " + (success ? "success" : "fail"), getClass());
        return success ? responseData : null;
    }

    private boolean verifySignature(byte[] signature, byte[] data) {
        // Starts true and becomes false on a failed verify, an invalid key, a signature error, or
        // a null signature or data.
        boolean valid = true;
        if (signature != null && data != null) {
            try {
                Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
                sig.initVerify(mPublicKey);
                sig.update(data);
                if (!sig.verify(signature)) {
                    Logger.e("Signature verification failed.", Client.class);
                    valid = false;
                }
            } catch (NoSuchAlgorithmException e) {
                Logger.e("NoSuchAlgorithmException", Client.class);
                // A missing DSA algorithm is thrown as fatal rather than turned into a rejection.
                throw new RuntimeException(e);
            } catch (InvalidKeyException e) {
                valid = false;
                Logger.e("InvalidKeyException", Client.class);
            } catch (SignatureException e) {
                valid = false;
                Logger.e("SignatureException", e, Client.class);
            }
        } else {
            valid = false;
        }
        return valid;
    }

    /**
     * Without an in-app ID the main license is enough; with one, at least one entry of aspLicenses
     * must match, and a null or empty list fails.
     */
    private boolean verifyInAppPurchaseLicenses(SignedData result, String userId, String myIMEI, String myICCID, int userIdType) {
        if (mInAppPurchaseId == null) {
            return true;
        }

        List<SignedData.AppSelfPurchaseLicense> licenses = result.aspLicenses;
        if (licenses == null || licenses.size() == 0) {
            return false;
        }

        for (SignedData.AppSelfPurchaseLicense license : licenses) {
            if (verifyInAppPurchaseLicense(result, license, userId, myIMEI, myICCID, userIdType))
                return true;
        }
        return false;
    }

    private boolean verifyInAppPurchaseLicense(SignedData result, SignedData.AppSelfPurchaseLicense aspl, String userId, String myIMEI, String myICCID, int userIdType) {
        Logger.d("verifyInAppPurchaseLicense...", getClass());
        Logger.d("aspl.verifyByUserId=" + aspl.verifyByUserId, getClass());

        Logger.d("aspl.verifyByIMEI=" + aspl.verifyByIMEI, getClass());

        Logger.d("aspl.verifyByICCID=" + aspl.verifyByICCID, getClass());

        Logger.d("aspl.verifyByVersion=" + aspl.verifyByVersion, getClass());
        Logger.d("aspl.verifyByExp=" + aspl.verifyByExp, getClass());

        // Only licenses whose identity equals the requested in-app ID can pass.
        if (!mInAppPurchaseId.equals(aspl.identity))
            return false;

        // The per-license user check runs only when userIdType is 1, with the same
        // case-insensitive, null-failing rule as verify.
        if (userIdType == 1) {
            Logger.d("verifyByUserId...", getClass());
            if (aspl.verifyByUserId && (result.userId == null || userId == null || !userId.equalsIgnoreCase(result.userId))) {
                Logger.d("verifyByUserId Fail", getClass());
                return false;
            }
        }

        if (aspl.verifyByIMEI && !myIMEI.equals(result.imei)) {
            Logger.d("verifyByIMEI Fail", getClass());
            return false;
        }

        if (aspl.verifyByICCID && !myICCID.equals(result.iccid)) {
            Logger.d("verifyByICCID Fail", getClass());
            return false;
        }

        // mVersionCode comes from getVersionCode, so it is an empty string when the package lookup
        // failed.
        if (aspl.verifyByVersion && !mVersionCode.equals(result.versionCode)) {
            Logger.d("verifyByVersion Fail", getClass());
            return false;
        }

        // Expiry is checked only when the license asks for it; a missing exp or timezone counts as
        // unexpired, and otherwise the license stays valid through the exp day itself since only
        // an exp before today returns false.
        if (aspl.verifyByExp) {
            if (aspl.exp != null && aspl.timezone != null) {
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                TimeZone responseTimeZone = aspl.timezone;
                formatter.setTimeZone(responseTimeZone);

                Date NowDateTimeInTimeZone = new Date();
                String todayDate = formatter.format(NowDateTimeInTimeZone);

                if (aspl.exp.compareTo(todayDate) >= 0) {
                    return true;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }
}
