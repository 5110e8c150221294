package com.quararex.woa;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.PwdLoginCallBack;

import java.util.Date;

/**
 * Password, card or SMS login whose result decides which callback method the caller receives.
 */
public class PtLoginTask extends AsyncTask<String, Integer, PwdLoginResult> {

    private PwdLoginWorker loginCore = null;

    private Context context;

    private PwdLoginCallBack callBack;

    private ReportRecord statRecord = null;

    private ReportRecord pwdRecord = null;

    private ReportRecord cardRecord = null;

    private ReportRecord smsRecord = null;

    private boolean isCard;

    private boolean isSms;

    private LoginResult accountInfoResult = null;

    public PtLoginTask(Context context, boolean alwaysUsingDefault,
            PwdLoginCallBack pwdLoginCallBack, boolean isCard, boolean isSms, boolean isUdid,
            PwdLoginWorker loginCore) {
        this.context = context;

        this.loginCore = loginCore;
        this.callBack = pwdLoginCallBack;
        this.isCard = isCard;
        this.isSms = isSms;
    }

    private void appendOp(ReportRecord record) {
        // State 15 appends "01" to the action, so "110" is saved as "11001".
        if (record != null && LoginSessionState.loginState == 15) {
            record.setAction(record.getAction() + "01");
        }
    }

    protected PwdLoginResult runLogin(String... params) {
        // Without the init slot the worker never runs and -10801019 is returned.
        if (!SdkInitState.tryAcquire(this)) {
            return new PwdLoginResult(-10801019);
        }

        return loginCore.run();
    }

    protected void handleResult(PwdLoginResult loginResult) {
        super.onPostExecute(loginResult);

        SdkInitState.release(this);

        long elapsed = new Date().getTime()
                - LoginSessionState.sessionStartDate.getTime();
        // isCard wins over isSms; exactly one of the card, SMS and password records is built, with
        // action "130", "120" or "110".
        if (isCard) {
            cardRecord = new ReportRecord(context, LoginSessionState.loginState, "130",
                    LoginSessionState.sessionStartDate.getTime(), loginResult.code,
                    elapsed, 1, loginResult.account,
                    loginResult.sessionId, loginResult.userId);
        }
        else if (isSms) {
            smsRecord = new ReportRecord(context, LoginSessionState.loginState, "120",
                    LoginSessionState.sessionStartDate.getTime(), loginResult.code,
                    elapsed, 1, loginResult.account,
                    loginResult.sessionId, loginResult.userId);
        }
        else {
            pwdRecord = new ReportRecord(context, LoginSessionState.loginState, "110",
                    LoginSessionState.sessionStartDate.getTime(), loginResult.code,
                    elapsed, 1, loginResult.account,
                    loginResult.sessionId, loginResult.userId);
        }

        // Always built, so a summary record is saved for every result.
        statRecord = new ReportRecord(context, LoginSessionState.loginState, "0",
                LoginSessionState.sessionStartDate.getTime(), loginResult.code,
                elapsed, 1, loginResult.account,
                loginResult.sessionId, loginResult.userId);

        if (statRecord != null) {
            LoginRecordStore.saveRecord(context, statRecord);
        }
        if (pwdRecord != null) {
            appendOp(pwdRecord);
            LoginRecordStore.saveRecord(context, pwdRecord);
        }
        if (cardRecord != null) {
            appendOp(cardRecord);
            LoginRecordStore.saveRecord(context, cardRecord);
        }
        if (smsRecord != null) {
            appendOp(smsRecord);
            LoginRecordStore.saveRecord(context, smsRecord);
        }

        LoginRecordStore.clear(context, null);

        // Any exception here, including one thrown by a callback, ends in callBack with -10801002.
        try {
            if (loginResult.code == 0) {
                LoginResult accountInfoResult = this.accountInfoResult;
                // A null here means the account-info fetch in doInBackground failed or threw.
                if (accountInfoResult == null) {
                    throw new Exception("account info unavailable");
                }
                callBack.callBack(accountInfoResult.code, OpenAPI
                        .getStatusText(accountInfoResult.code),
                        accountInfoResult.code == 0 ? accountInfoResult.message : null);
            }
            else if (loginResult.code == -10801030) { // 需要刮刮卡验证
                // With a server message the code is shifted by 900, e.g. -10801030 becomes
                // -10801930; without one, the local status text is filled in and the code stays.
                if (loginResult.message == null) {
                    loginResult.message = OpenAPI.getStatusText(loginResult.code);
                } else {
                    loginResult.code -= 900;
                }

                callBack.eCardCallBack(loginResult.code, loginResult.message, loginResult.account,
                        loginResult.cardInfo);
            }
            else if (loginResult.code == -10801020
                    || loginResult.code == -10801010) {// 需要密宝验证

                // -10801020 carries keyB, -10801010 carries keyA.
                String keyMessage = loginResult.code == -10801020 ?
                        loginResult.keyB : loginResult.keyA;
                if (loginResult.message == null) {
                    loginResult.message = OpenAPI.getStatusText(loginResult.code);
                } else {
                    loginResult.code -= 900;
                }

                callBack.eKeyCallBack(loginResult.code, loginResult.message,
                        loginResult.account, keyMessage);
            } else if (loginResult.code == -10801040) {
                if (loginResult.message == null) {
                    loginResult.message = OpenAPI.getStatusText(loginResult.code);
                } else {
                    loginResult.code -= 900;
                }

                callBack.verifyCodeCallBack(loginResult.code, loginResult.message,
                        loginResult.account, loginResult.verifyCode);
            } else {

                // Unlike the branches above, an empty message is also replaced, and the code is
                // never shifted.
                if (TextUtils.isEmpty(loginResult.message)) {
                    loginResult.message = OpenAPI.getStatusText(loginResult.code);
                }

                callBack.callBack(loginResult.code, loginResult.message,
                        null);
            }
        } catch (Exception e) {
            TaggedLogger.e("PtLoginTask", "error", e);
            callBack.callBack(-10801002, OpenAPI.getStatusText(-10801002),
                    null);
        }
    }

    protected PwdLoginResult doInBackground(String... args) {
        PwdLoginResult result = runLogin(args);
        // Account info is fetched on the worker thread only after a successful login; a failure
        // leaves accountInfoResult null.
        if (result.code == 0) {
            try {
                accountInfoResult = LoginRequester.fetchAccountInfo(context, result.sessionId);
            } catch (Exception e) {
                TaggedLogger.e("PtLoginTask", "error", e);
            }
        }
        return result;
    }

    protected void onPostExecute(PwdLoginResult result) {
        handleResult(result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }
}
