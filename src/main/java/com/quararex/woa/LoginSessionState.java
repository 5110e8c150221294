/*
 * Keeps the login flow's state in static fields shared by all callers, and answers flow questions
 * from stored phone, account and auto-login data read through VarControlTools. markLoginDone sets
 * both flags but clearActive resets only the active one, so isFlowFinished stays true afterwards.
 */
package com.quararex.woa;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Date;

// holds the current static state used by the login flow,
// including the loginState machine, and timestamps to compute
// callback/start time differences.
public class LoginSessionState {

    public static int loginState = 0;

    public static String cachedAccount = null;

    /**
     * Created at class load on the main looper, so runnables posted to it run on the main thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Date lastLoginDate = null;
    public static Date sessionStartDate = new Date();
    private static boolean finishedFlag = false;
    private static boolean activeFlag = false;
    private static int loginProgress = 0;


    public LoginSessionState() {
    }

    public static boolean isActive() {
        return activeFlag;
    }

    public static void resetSessionStart() {
        sessionStartDate = new Date();
        SessionResetter.reset();
    }

    /**
     * Linear scan of SdkConfig.errorCodes: -10256310 matches the second entry, and any code not in
     * the list returns false.
     */
    public static boolean isKnownErrorCode(int code) {
        int[] codes = SdkConfig.errorCodes;

        boolean found = false;

        for (int item : codes) {
            if (code == item) {
                found = true;
                break;
            }
        }
        return found;
    }

    public static boolean hasStoredPhone(Context context) {
        return !StringChecks.isEmpty(VarControlTools.getStoredPhone(context));
    }

    /**
     * From 0 any value is taken; from 10 only 100 is; any other stored value is final. Example:
     * starting at 0, setting 10 sticks, then 50 is ignored, then 100 sticks.
     */
    public static void updateProgress(int p) {
        switch (loginProgress) {
            case 0:
                loginProgress = p;
                break;
            case 10:
                if (p == 100) {
                    loginProgress = p;
                }
        }
    }

    public static boolean isFlowFinished() {
        return finishedFlag;

    }

    /**
     * An enabled flag wins; otherwise any non-null token, even an empty one, allows auto-login.
     */
    public static boolean canAutoLogin(Context ctx) {
        if (VarControlTools.isAutoLoginEnabled(ctx)) {
            return true;
        } else {
            String autoLoginToken = VarControlTools.getAutoLoginToken(ctx);
            return autoLoginToken != null;
        }
    }

    public static void markLoginDone() {
        activeFlag = finishedFlag = true;
    }

    public static boolean hasAccountData(Context context) {
        return VarControlTools.getAccount(context) != null;
    }

    public static int getFailureCode(Context context) {
        // Both codes are keys in SdkConfig.statusMessages, so each has a status text there.
        return VarControlTools.isAutoLoginCleared(context) ? -10801025 : -10801005;
    }

    public static void clearActive() {
        activeFlag = false;
    }

    public static int getProgress() {
        return loginProgress;
    }

}
