/*
 * Runs a login flow on a background thread and reports results through runnables posted to a
 * main-looper Handler. runInBackground takes the SdkInitState slot, then runLoginFlow takes one of
 * three paths. The first is account login when stored account info exists. The second is a
 * config-session login when the session login flag turns "1" during the config wait. The third is
 * the SMS path, which reuses or creates a uuid, sends it by SMS and polls queryLoginStatus until
 * success, a non-retryable code or a timeout. Each step fills one ReportRecord field, which
 * handlePostResult later finalizes, saves and uploads. LoginSessionState is static state shared
 * with other code, and a loginState of 15 changes which states and records are written here.
 */
package com.quararex.woa;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.MobileLoginCallBack;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// Runs the mobile number login flow: SIM and config checks, the uplink SMS,
// then polling for the login result; report records are flushed after execution.
public class MobileLoginTask extends SdkAsyncTask {
    /**
     * Report records filled in as the flow runs; any still null when the task finishes are skipped
     * by reportRecord.
     */
    private ReportRecord startRecord;
    private ReportRecord sessionRecord;
    private ReportRecord callbackRecord;
    private ReportRecord mobileRecord;
    private ReportRecord loginRecord;
    private ReportRecord smsRecord;
    private ReportRecord verifyRecord;
    private ReportRecord pollRecord;
    private ReportRecord resumeRecord;
    private ReportRecord extraRecord1;
    private ReportRecord extraRecord2;
    private ReportRecord extraRecord3;
    private ReportRecord extraRecord4;
    /**
     * Receives results; the runnables posted to handler read it on the main thread.
     */
    MobileLoginCallBack callback;
    private Context context;
    private Handler handler;
    /**
     * Chooses between resumeRecord (type 35) and loginRecord (type 30) in onLoginResult.
     */
    private boolean isRetry;
    /**
     * When true, account login also needs a SIM id, and runLoginFlow waits up to 20 s for the
     * session login flag.
     */
    private boolean waitForConfig;
    /**
     * Appended after "|" to the key in requestSessionId and passed to loginWithAccount.
     */
    private String deviceToken;

    /**
     * Reports the config-session outcome: posts code and message through StatusTextCallbackTask
     * and stores a type-39 callbackRecord timed from the shared session start. Unlike
     * notifyResult, it records even when loginState is 15. loginWithSessionId passes the session
     * id as the message.
     */
    private void notifyFailure(Context context, int resultCode, String message) {
        SdkInitState.release(this);
        this.handler.post(new StatusTextCallbackTask(this, resultCode, message));
        long now = new Date().getTime();
        long startMillis = LoginSessionState.sessionStartDate.getTime();
        long elapsed = now - startMillis;
        this.callbackRecord = new ReportRecord(this.context, 39, "0", startMillis, resultCode, elapsed, 1, StringChecks.orEmpty(message));
    }

    /**
     * An empty message is first filled with the status text for resultCode. On resultCode 0, key
     * plus "|" plus deviceToken is exchanged for a session id, and the server's code and its
     * status text replace the local ones before posting. Any other code is posted unchanged with a
     * null third argument.
     */
    private void onLoginResult(Context context, int resultCode, String key, String deviceId, String message) {
        if (StringChecks.isEmpty(message)) {
            message = OpenAPI.getStatusText(resultCode);
        }
        SdkInitState.release(this);
        String actualSessionId = null;
        if (resultCode == 0) {
            LoginResult loginResult = LoginRequester.requestSessionId(context, key + "|" + this.deviceToken, deviceId, true);
            int serverResultCode = loginResult.code;
            message = OpenAPI.getStatusText(serverResultCode);
            if (serverResultCode == 0) {
                actualSessionId = loginResult.data;
            }
            this.handler.post(new CallbackResultTask(this, serverResultCode, message, actualSessionId));
        } else {
            this.handler.post(new NullMessageCallbackTask(this, resultCode, message));
        }
        // Recorded only outside loginState 15, and with the local resultCode, not the server's.
        // Example: session start 1000 ms and now 4500 ms give an elapsed time of 3500.
        if (LoginSessionState.loginState != 15) {
            long now = new Date().getTime();
            long startMillis = LoginSessionState.sessionStartDate.getTime();
            long elapsed = now - startMillis;
            if (this.isRetry) {
                this.resumeRecord = new ReportRecord(this.context, 35, "0", startMillis, resultCode, elapsed, 0, StringChecks.orEmpty(actualSessionId));
            } else {
                this.loginRecord = new ReportRecord(this.context, 30, "0", startMillis, resultCode, elapsed, 0, StringChecks.orEmpty(actualSessionId));
            }
        }
    }

    /**
     * Acts only while loginState is 15: type-30 records get "03" appended to their action, other
     * types get "05", and each becomes type 15. Example: smsRecord with type 30 and action "110"
     * becomes type 15 with action "11003".
     */
    private void finalizeRecord(ReportRecord record) {
        if (record != null && LoginSessionState.loginState == 15) {
            if (record.getType() == 30) {
                String action = record.getAction();
                record.setAction(action + "03");
            } else {
                String action = record.getAction();
                record.setAction(action + "05");
            }
            record.setType(15);
        }
    }

    /**
     * Account-login path: times loginWithAccount, keeps the returned data as the session id only
     * on code 0, records type 33 with action "120", and reports through notifyResult.
     */
    private void loginWithSession(String key, String deviceId) {
        ElapsedTimer timer = ElapsedTimer.create().start();
        LoginResult loginResult = LoginRequester.loginWithAccount(this.context, key, deviceId, this.deviceToken);
        timer.stop();
        String actualSessionId = null;
        if (loginResult.code == 0) {
            actualSessionId = loginResult.data;
        }
        this.mobileRecord = new ReportRecord(this.context, 33, "120", timer.getStartTime(), loginResult.code, timer.getElapsed(), 1, StringChecks.orEmpty(actualSessionId));
        notifyResult(this.context, loginResult.code, actualSessionId);
    }

    /**
     * Returns 0 on success, otherwise the failing code. Each return is preceded by exactly one
     * posted callback, so the caller always hears the outcome.
     */
    private int runLoginFlow() {
        String activeSub = VarControlTools.getSimId(this.context);

        AccountInfo userInfo = VarControlTools.getAccountInfo(this.context);

        // Stored account info is used unless waitForConfig is set and no SIM id is known;
        // otherwise the flow falls through to the checks below.
        if (userInfo != null && (!this.waitForConfig || StringChecks.isNotEmpty(activeSub))) {
            if (LoginSessionState.loginState != 15) {
                LoginSessionState.loginState = 33;
            }
            loginWithSession(userInfo.getUserName(), userInfo.getPassword());
            return 0;
        }


        if (StringChecks.isEmpty(activeSub)) {
            onLoginResult(this.context, -10801004, null, null, null);
            return -10801004;
        }

        if (this.waitForConfig) {
            // Holds the wait's start time. The loop checks the flag every 100 ms for at most 20000
            // ms and stops early once LoginSessionState is no longer active.
            long deadline = System.currentTimeMillis();
            // an interrupt ends the wait for the configuration
            try {
                while (System.currentTimeMillis() - deadline < 20000 && !"1".equals(VarControlTools.getSessionLoginFlag(this.context)) && LoginSessionState.isActive()) {
                    TaggedLogger.debug("MobileLoginTask", "VarControlTools.getLoadConfStatus() " + LoginSessionState.getProgress());
                    Thread.sleep(100L);
                }
            } catch (InterruptedException interruptException) {
            }


            TaggedLogger.debug("MobileLoginTask", "VarControlTools.getLoadConfStatus() " + LoginSessionState.getProgress());
            // Flag "1" switches to the config-session login, which reports through notifyFailure.
            if ("1".equals(VarControlTools.getSessionLoginFlag(this.context))) {
                LoginSessionState.loginState = 39;
                loginWithSessionId();
                return 0;
            }


            // Without the flag the wait fails unless progress reached 100, in which case the SMS
            // path continues.
            if (LoginSessionState.getProgress() != 100) {
                onLoginResult(this.context, -10801018, null, null, null);
                return -10801018;
            }
        }


        // SMS-path prerequisites, checked in order; sending needs either canSendSms or its
        // fallback.
        if (!NetworkState.isSimValid(this.context)) {
            onLoginResult(this.context, -10801013, null, null, null);
            return -10801013;
        }

        if (!NetworkState.isDomesticOperator(this.context)) {
            onLoginResult(this.context, -10801014, null, null, null);
            return -10801014;
        }

        if (!NetworkState.canSendSms(this.context) && !NetworkState.canSendSmsFallback(this.context)) {
            onLoginResult(this.context, -10801016, null, null, null);
            return -10801016;
        }


        // Default code; only the pending-uuid query below can overwrite it before the SMS step,
        // and it gates the early callback.
        int errorCode = -10801001;
        boolean wasFlagged = VarControlTools.hasPendingUuid(this.context);
        String key = VarControlTools.getUuid(this.context);
        TaggedLogger.info("MobileLoginTask", "uuid present=" + StringChecks.isNotEmpty(key));


        // A saved uuid marked pending is checked first. A code in ignoredErrorCodes discards it so
        // a new SMS is sent; any other code stays in errorCode.
        if (StringChecks.isNotEmpty(key) && wasFlagged) {
            LoginResult loginResult = LoginRequester.queryLoginStatus(this.context, key, "", "", false);
            errorCode = loginResult.code;
            TaggedLogger.info("MobileLoginTask", "code=" + errorCode);
            if (SdkConfig.ignoredErrorCodes.contains(errorCode)) {
                key = null;
                VarControlTools.clearUuid(this.context);
            }
        }


        // With no usable uuid, the cached account's uuid is taken when progress is 100, otherwise
        // a new one is generated, and it is then sent by SMS.
        if (StringChecks.isEmpty(key)) {
            ElapsedTimer smsTimer = ElapsedTimer.create().start();
            CachedAccount cachedAccount = null;
            int prog = LoginSessionState.getProgress();
            if (prog == 100) {
                cachedAccount = VarControlTools.getCachedAccount();
            }

            if (cachedAccount != null && StringChecks.isNotEmpty(cachedAccount.getUuid())) {
                key = cachedAccount.getUuid();
            } else {
                key = DeviceIdProvider.generateUuid(this.context);
            }

            smsTimer.stop();
            if (LoginSessionState.loginState != 15) {
                LoginSessionState.loginState = 30;
            }

            // smsRecord times only the uuid choice, not the send.
            this.smsRecord = ReportRecord.create(this.context, 30, "110", smsTimer.getStartTime(), 0, smsTimer.getElapsed(), key);
            String sendTime = LoginRequester.buildSmsContent(this.context, key, true);
            ElapsedTimer verifyTimer = ElapsedTimer.create().start();
            errorCode = LoginRequester.sendSms(this.context, sendTime);
            verifyTimer.stop();
            // sendSms signals success with 100, which is normalized to 0. verifyRecord uses action
            // "121" for success and "120" with the raw code for failure.
            if (errorCode == 100) {
                errorCode = 0;
                this.verifyRecord = new ReportRecord(this.context, 30, "121", verifyTimer.getStartTime(), 0, verifyTimer.getElapsed());
            } else {
                this.verifyRecord = new ReportRecord(this.context, 30, "120", verifyTimer.getStartTime(), errorCode, verifyTimer.getElapsed());
            }

            if (errorCode != 0) {
                onLoginResult(this.context, errorCode, null, null, null);
                return errorCode;
            }

            // The uuid is persisted only after a successful send, so a failed send leaves the next
            // run to choose again.
            VarControlTools.saveUuid(this.context, key);
            VarControlTools.saveValue(this.context, 6, key);
            TaggedLogger.warn("MobileLoginTask", "发送短信成功");
        }

        // With the flag enabled and errorCode 0, the caller is told before polling and no final
        // result is posted. A kept uuid that was not queried leaves errorCode at the default, so
        // there is no early callback.
        boolean wasAvailable = VarControlTools.isEarlyCallbackEnabled(this.context) && errorCode == 0;
        if (wasAvailable) {
            onLoginResult(this.context, errorCode, key, null, null);
        }


        // Reset so the poll loop runs at least once.
        errorCode = -10801001;
        ElapsedTimer pollTimer = ElapsedTimer.create().start();
        long startTime = System.currentTimeMillis();

        TaggedLogger.info("MobileLoginTask", "准备登录");
        int pollCount = 1;
        // A duration, not a timestamp: the loop compares it with the time elapsed since startTime,
        // which includes the initial delay.
        long deadline = RetryTiming.getTimeout(this.context);
        long requestInterval = RetryTiming.getInterval(this.context);
        String pollSummary = "";
        String pollError = "";
        List pollDurations = new ArrayList(0);

        System.currentTimeMillis();
        System.currentTimeMillis();
        try {
            Thread.sleep(RetryTiming.getInitialDelay(this.context));
        } catch (InterruptedException e) {
        }
        // Each round queries the status, logs its duration and data, and stops on 0 or on any code
        // outside ignoredErrorCodes. An ignored code times out once now exceeds startTime +
        // deadline. Example: startTime 1000 and deadline 30000 stop at the first ignored code
        // after 31000.
        while (errorCode != 0) {
            long roundStartTime = System.currentTimeMillis();
            LoginResult loginResult = LoginRequester.queryLoginStatus(this.context, key, "", "", false);
            pollDurations.add(System.currentTimeMillis() - roundStartTime);
            pollSummary = pollSummary + loginResult.data + ",";
            errorCode = loginResult.code;
            pollError = loginResult.message;
            if (errorCode == 0 || !SdkConfig.ignoredErrorCodes.contains(loginResult.code)) break;
            if (System.currentTimeMillis() - deadline > startTime) {
                // The current state is saved as the timed-out state, and pollError takes a fixed
                // text that reaches the callback as its message.
                VarControlTools.saveTimedOutState(this.context, VarControlTools.getCurrentState(this.context));
                pollError = "超时";
                break;
            }


            pollCount++;
            try {
                Thread.sleep(requestInterval);
            } catch (InterruptedException ignore) {
            }
        }


        pollTimer.stop();
        // pollCount equals the number of queries made, since it starts at 1 and grows only before
        // another round.
        this.pollRecord = new ReportRecord(this.context, 30, "150", pollTimer.getStartTime(), errorCode, pollTimer.getElapsed(), pollCount, pollDurations, StringChecks.orEmpty(pollSummary));
        if (!wasAvailable) {
            onLoginResult(this.context, errorCode, key, null, pollError);
        }
        return errorCode;
    }

    /**
     * Account-login counterpart of notifyFailure: posts through StatusTextCallbackJob and records
     * a type-33 callbackRecord only outside loginState 15.
     */
    private void notifyResult(Context context, int resultCode, String message) {
        SdkInitState.release(this);
        this.handler.post(new StatusTextCallbackJob(this, resultCode, message));
        if (LoginSessionState.loginState != 15) {
            long now = new Date().getTime();
            long startMillis = LoginSessionState.sessionStartDate.getTime();
            long elapsed = now - startMillis;
            this.callbackRecord = new ReportRecord(this.context, 33, "0", startMillis, resultCode, elapsed, 1, StringChecks.orEmpty(message));
        }
    }

    /**
     * Null-safe flush of one record: adjusted for loginState 15, then saved.
     */
    private void reportRecord(ReportRecord record) {
        if (record != null) {
            finalizeRecord(record);
            LoginRecordStore.save(this.context, record);
        }
    }

    /**
     * Config-session path: times requestConfigSession, records type 39 with action "120", and
     * passes the session id (null on failure) as the message.
     */
    private void loginWithSessionId() {
        ElapsedTimer timer = ElapsedTimer.create().start();
        LoginResult loginResult = LoginRequester.requestConfigSession(this.context);
        timer.stop();
        String sessionId = null;
        if (loginResult.code == 0) {
            sessionId = loginResult.data;
        }
        TaggedLogger.debug("MobileLoginTask", "sessionId received: " + (sessionId != null));
        this.sessionRecord = new ReportRecord(this.context, 39, "120", timer.getStartTime(), loginResult.code, timer.getElapsed(), 1, StringChecks.orEmpty(sessionId));
        notifyFailure(this.context, loginResult.code, sessionId);
    }

    /**
     * Only the task holding SdkInitState may run; any other gets -10801019. A zero result marks
     * login done, anything else clears the active state.
     */
    protected Integer runInBackground(String... arg0) {
        if (!SdkInitState.tryAcquire(this)) {
            onLoginResult(this.context, -10801019, null, null, null);
            return -10801019;
        }

        int resultCode = runLoginFlow();
        if (resultCode != 0) {
            LoginSessionState.clearActive();
        } else {
            LoginSessionState.markLoginDone();
        }
        return resultCode;
    }


    /**
     * Runs after the flow: releases SdkInitState again, saves each non-null record in this fixed
     * order, then uploads the stored records.
     */
    protected void handlePostResult(Integer resultCode) {
        super.onPostExecute(resultCode);
        SdkInitState.release(this);
        TaggedLogger.info("MobileLoginTask", "mobilelogin onPostExecute code " + resultCode);
        reportRecord(this.startRecord);
        reportRecord(this.sessionRecord);
        reportRecord(this.callbackRecord);
        reportRecord(this.mobileRecord);
        reportRecord(this.loginRecord);
        reportRecord(this.smsRecord);
        reportRecord(this.verifyRecord);
        reportRecord(this.pollRecord);
        reportRecord(this.resumeRecord);
        reportRecord(this.extraRecord1);
        reportRecord(this.extraRecord2);
        reportRecord(this.extraRecord3);
        reportRecord(this.extraRecord4);
        LoginRecordStore.upload(this.context, null);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public MobileLoginTask(Context context, MobileLoginCallBack callback, boolean isRetry, boolean waitForConfig, String deviceToken) {
        this.startRecord = null;
        this.sessionRecord = null;
        this.callbackRecord = null;
        this.mobileRecord = null;
        this.loginRecord = null;
        this.smsRecord = null;
        this.verifyRecord = null;
        this.pollRecord = null;
        this.resumeRecord = null;
        this.extraRecord1 = null;
        this.extraRecord2 = null;
        this.extraRecord3 = null;
        this.extraRecord4 = null;
        this.context = context;
        this.callback = callback;
        this.waitForConfig = waitForConfig;
        this.deviceToken = deviceToken;
        // Bound to the main looper so every callback runnable runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected Object doInBackground(Object[] paramsObject) {
        // The cast requires the params array itself to be a String[].
        return this.runInBackground((String[]) paramsObject);
    }

    @Override
    protected void onPostExecute(Object param) {
        this.handlePostResult((Integer) param);
    }
}
