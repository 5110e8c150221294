/*
 * Queues license checks and fans each one out to every installed license client found by
 * ClientFactory, then merges the clients' answers into one allow or dontAllow call on the caller's
 * callback. checkAccess builds a LicenseValidator holding the public key and the device and
 * package identity, queues it, and drains the queue at once. Each check gets a ResultListener that
 * counts outstanding client replies. Replies are posted to a background HandlerThread, where
 * handleResponse records a licensed result or a client that manages the license, and finishCheck
 * reports once a licensed result arrives or every client has answered. mChecksInProgress links
 * these steps, and onDestroy clears it and stops the handler thread.
 */
package net.peltarel.android.licensing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Queue;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.peltarel.android.licensing.LicenseCheckerCallback.DontAllowReason;
import net.peltarel.android.licensing.smart.Logger;
import net.peltarel.android.licensing.smart.ResourceFactory;
import net.peltarel.android.licensing.smart.SMartClientUtils;

public class LicenseChecker {
    /**
     * The embedded key is a DSA key, so this must match the signature algorithm LicenseValidator
     * verifies with.
     */
    private static final String KEY_FACTORY_ALGORITHM = "DSA";

    /**
     * Named after this class so that its stored values stay apart from the host app's own
     * preference files.
     */
    private static final String PREFS_FILE = LicenseChecker.class.getName();
    /**
     * finishCheck reads this; only the value 0 makes a failed check show a no-network dialog
     * instead of calling dontAllow. It starts at -1.
     */
    public static int networkOpen = -1;
    /**
     * Reset to false each time a check is allowed.
     */
    public static boolean sdkCancel = false;

    private final PublicKey mPublicKey;
    private final Context mContext;

    /**
     * Holds callbacks whose check still awaits client replies; a reply for a callback no longer in
     * the set is ignored, which is how a finished check or onDestroy silences late answers.
     */
    final Set<LicenseCheckerCallback> mChecksInProgress = new HashSet<LicenseCheckerCallback>();
    private final Queue<LicenseValidator> mPendingChecks = new ConcurrentLinkedQueue<LicenseValidator>();

    private final String mPackageName;
    private final String mVersionCode;
    private final String mAndroidId;

    private final PreferenceObfuscator mPreferences;
    private final Handler mHandler;

    public LicenseChecker(Context context, Obfuscator obfuscator) {
        mContext = context;
        mPublicKey = generatePublicKey();

        final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        mPreferences = new PreferenceObfuscator(prefs, obfuscator);

        // LicenseValidator compares this ANDROID_ID with the androidId carried in a signed
        // response.
        mAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        mPackageName = mContext.getPackageName();
        mVersionCode = getVersionCode(context, mPackageName);

        // Client replies are handled one at a time on this thread's looper, so ResultListener
        // state is changed from a single thread.
        final HandlerThread handlerThread = new HandlerThread("background thread");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Parses the embedded X.509 DSA public key; a bad encoding or key spec aborts construction
     * with IllegalArgumentException, and a missing DSA provider with RuntimeException.
     */
    private static PublicKey generatePublicKey() {
        try {
            byte[] decodedKey = Base64.decode("MIIBtzCCASwGByqGSM44BAEwggEfAoGBAP1/U4EddRIpUt9KnC7s5Of2EbdSPO9EAMMeP4C2USZpRV1AIlH7WT2NWPq/xfW6MPbLm1Vs14E7gB00b/JmYLdrmVClpJ+f6AR7ECLCT7up1/63xhv4O1fnxqimFQ8E+4P208UewwI1VBNaFpEy9nXzrith1yrv8iIDGZ3RSAHHAhUAl2BQjxUjC8yykrmCouuEC/BYHPUCgYEA9+GghdabPd7LvKtcNrhXuXmUr7v6OuqC+VdMCz0HgmdRWVeOutRZT+ZxBxCBgLRJFnEj6EwoFhO3zwkyjMim4TwWeotUfI0o4KOuHiuzpnWRbqN/C/ohNWLx+2J6ASQ7zKTxvqhRkImog9/hWuWfBpKLZl6Ae1UlZAFMO/7PSSoDgYQAAoGAGTbwDdEu9Q10GecHCWCRyreJTvzBhF6W/RzWKG6OeRE/6Wg0apd1PDN58vNtF69n7XK2G7wTbE3w68d6xhck5h9hDkJ1gKk5kkx+8fCLZZmBfXUgo1oz8M3iYYCbAkieG4MUIxSZehFrjNljljdHrXBMdOJCgPDUzOocHy/IGgc=");
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (Base64DecoderException e) {
            if (Logger.ERROR) {
                Logger.e("Could not decode from Base64.", e, LicenseChecker.class);
            }
            throw new IllegalArgumentException(e);
        } catch (InvalidKeySpecException e) {
            if (Logger.ERROR) {
                Logger.e("Invalid key specification.", e, LicenseChecker.class);
            }
            throw new IllegalArgumentException(e);
        }
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        checkAccess(null, callback);
    }

    public synchronized void checkAccess(String inAppLicenseID, LicenseCheckerCallback callback) {

        // When an update of the client is required, no check is queued and this method itself
        // reports nothing to the callback.
        if (!SMartClientUtils.isNeedCloseAppToUpdate(mContext, callback)) {
            LicenseValidator validator = new LicenseValidator(mPublicKey, mAndroidId, mPackageName, mVersionCode,
                    inAppLicenseID, callback);
            // runChecks drains the queue right away on the calling thread; the method is
            // synchronized, so concurrent calls queue and drain one at a time.
            mPendingChecks.offer(validator);
            runChecks();
        }
    }

    private void runChecks() {
        LicenseValidator validator;
        while ((validator = mPendingChecks.poll()) != null) {

            // Clients are rescanned for each queued check, so installs and removals since the last
            // check are seen.
            Client[] clients = ClientFactory.getClients(mContext);
            LicenseCheckerCallback callback = validator.mLicenseCheckerCallback;
            String inAppLicenseID = validator.mInAppPurchaseId;

            // With no client the callback gets MISSING_MARKET_CLIENT at once, and the helper lists
            // no clients.
            if (clients.length <= 0) {
                callback.dontAllow(DontAllowReason.MISSING_MARKET_CLIENT, new AcquireLicenseHelper(null, inAppLicenseID));
            } else {
                mChecksInProgress.add(callback);
                // One listener per check, expecting one reply per client; with three clients,
                // finishCheck runs after the third reply that is not accepted as licensed, or
                // earlier on the first accepted licensed reply.
                ResultListener l = new ResultListener(callback, clients.length, inAppLicenseID);
                for (Client client : clients) {
                    if (Logger.INFO) {
                        Logger.i("Check license with client[" + client.mPackageName + "]", LicenseChecker.class);
                    }

                    client.checkLicense(mContext, mPackageName, validator, l);
                }
            }
        }
    }

    class ResultListener implements Client.CheckLicenseListener {
        final LicenseCheckerCallback mCallback;
        /**
         * Counts down once per reply that does not end the check early.
         */
        private int mCheckClientSize;
        private final String mInAppPurchaseId;
        /**
         * Clients that answered code 16, or that licensed a monthly app without an active
         * subscription; they are handed to the caller through AcquireLicenseHelper with
         * NO_LICENSE.
         */
        private final ArrayList<Client> mAppManagedClients;
        private SignedData mSignedData;
        private Client currentClient;

        public ResultListener(final LicenseCheckerCallback callback, int checkClientSize,
                final String inAppPurchaseId) {
            mCallback = callback;
            mCheckClientSize = checkClientSize;
            mInAppPurchaseId = inAppPurchaseId;
            mAppManagedClients = new ArrayList<Client>();
        }

        private synchronized void finishCheck() {
            // Removing the callback first makes result() ignore every later reply for this check.
            mChecksInProgress.remove(mCallback);
            // Accepted signed data wins over all other replies: the open is logged through the
            // client that sent it, sdkCancel is cleared and allow is called.
            if (mSignedData != null) {
                broadcastAppUseAllow();
                sendUserOpenLog(currentClient);
                Logger.d("sdkCancel=false", getClass());
                sdkCancel = false;
                mCallback.allow();
            } else {
                Client[] currentClients = null;
                synchronized (mAppManagedClients) {
                    int size = mAppManagedClients.size();
                    if (size > 0) {
                        currentClients = mAppManagedClients.toArray(new Client[size]);
                    }
                }

                // Failure order: clients that manage the license give NO_LICENSE; otherwise, when
                // networkOpen is 0, a dialog with texts from ResourceFactory's bundle is shown and
                // the callback is not called; otherwise MISSING_MARKET_CLIENT.
                if (currentClients != null && currentClients.length > 0) {
                    AcquireLicenseHelper applyHelper = new AcquireLicenseHelper(currentClients, mInAppPurchaseId);
                    mCallback.dontAllow(DontAllowReason.NO_LICENSE, applyHelper);
                } else if (networkOpen == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    ResourceBundle bundle = ResourceFactory.getResourceBundle();
                    builder.setTitle(bundle.getString("S_Club_Message"));
                    builder.setMessage(bundle.getString("DIALOG_NO_NETWORK"));
                    builder.setPositiveButton(bundle.getString("FET_BT_CLOSE"), null);
                    builder.show();
                } else {
                    AcquireLicenseHelper applyHelper = new AcquireLicenseHelper(null, mInAppPurchaseId);
                    mCallback.dontAllow(DontAllowReason.MISSING_MARKET_CLIENT, applyHelper);
                }
            }
        }

        @Override
        public void result(final int responseCode, final Client client, final SignedData signedData) {
            // Posting moves handling from the client's calling thread onto mHandler, so replies
            // are processed in order, one at a time.
            mHandler.post(new Runnable() {
                public void run() {
                    if (Logger.INFO) {
                        Logger.i("Client[" + client.mPackageName + "] resp code: " + responseCode,
                                ResultListener.class);
                    }

                    // Drops replies that arrive after the check has finished or after onDestroy
                    // cleared the set.
                    if (mChecksInProgress.contains(mCallback)) {
                        handleResponse(responseCode, client, signedData);
                    }
                }
            });
        }

        final void handleResponse(int responseCode, final Client client, final SignedData signedData) {
            // The last replying client; when a licensed reply finishes the check, this is the
            // client that receives the open log.
            currentClient = client;
            if (client == null) {
                throw new NullPointerException("Client cant be null at check license response.");
            }

            // Code 1 means licensed and 16 means the client manages the license; every other code
            // only counts as an answered reply.
            switch (responseCode) {
                // licensed
                case 1:
                    if (signedData == null) {
                        throw new NullPointerException("SignedData cant be null when response code is LICENSED.");
                    } else if (signedData.isMonthlyApp() && needCheckSubscribe()) {
                        boolean subscribe = client.isSubscribe(mContext, mPackageName);
                        if (subscribe) {
                            saveCheckSubscribePassTime();
                            mSignedData = signedData;
                            finishCheck();
                            return;
                        } else {
                            // Not subscribed: handled like a managing client and falls through to
                            // the countdown.
                            mAppManagedClients.add(client);
                        }
                    } else {
                        mSignedData = signedData;
                        finishCheck();
                        return;
                    }
                    break;

                // license managed by the client
                case 16:
                    mAppManagedClients.add(client);
                    break;

                default:
                    break;
            }

            // The early-finish paths return before this, so reaching zero means every client
            // answered without an accepted license and finishCheck reports a failure.
            mCheckClientSize--;
            if (mCheckClientSize == 0) {
                finishCheck();
            }
        }
    }


    /**
     * Quitting the looper stops posted replies that have not run yet, and clearing the set makes
     * any that still run be ignored.
     */
    public synchronized void onDestroy() {
        mHandler.getLooper().quit();
        mChecksInProgress.clear();
        mPendingChecks.clear();
    }

    /**
     * Returns the installed versionCode as text, or an empty string when the package is not found.
     */
    static String getVersionCode(Context context, String packageName) {
        String versionCode;
        try {
            versionCode = String.valueOf(context.getPackageManager().getPackageInfo(packageName, 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            if (Logger.ERROR) {
                Logger.e("Package not found. could not get version code.", e, LicenseChecker.class);
            }
            versionCode = "";
        }
        return versionCode;
    }

    private boolean needCheckSubscribe() {
        boolean need = true;
        // Stored as a millisecond timestamp string by saveCheckSubscribePassTime; when it is
        // absent, a check is needed.
        String checkSubscribePassTime = mPreferences.getString("checkSubscribePassTime", null);
        if (checkSubscribePassTime != null) {
            // one day
            long leftTimes = System.currentTimeMillis() - 86400000L;
            if (leftTimes > Long.parseLong(checkSubscribePassTime)) {
                need = true;
            } else {
                need = false;
            }

            if (Logger.DEBUG) {
                Logger.d("Need Subscribe Check: " + need, LicenseChecker.class);
            }
        }
        return need;
    }

    private void saveCheckSubscribePassTime() {
        String passTime = System.currentTimeMillis() + "";
        mPreferences.putString("checkSubscribePassTime", passTime);
        mPreferences.commit();
    }


    private void broadcastAppUseAllow() {
        Intent intent = new Intent("net.peltarel.android.licensing.ACTION.APP_USE_ALLOLW");
        intent.putExtra("package_name", mPackageName);
    }

    private void sendUserOpenLog(Client client) {
        // mVersionCode is parsed back to an integer for the log call.
        client.sendUserOpenAppLog(mContext, mPackageName, Integer.valueOf(mVersionCode));
    }
}
