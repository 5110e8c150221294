package com.quararex.woa;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quararex.woa.android.callback.CustomMobileLoginCallBack;

import java.util.Date;

public class MobileLoginTask2 extends SdkAsyncTask<String, Integer, LoginResult> {

    private ReportRecord statRecord = null;

    private ReportRecord preRecord = null;

    String username;

    String password;

    private Context context;

    CustomMobileLoginCallBack callBack;

    String sessionId = null;

    private Handler mainHandler;

    private boolean skipCache = false;

    public MobileLoginTask2(Context context, boolean alwaysUsingDefault,
            String username, String password, CustomMobileLoginCallBack pwdLoginCallBack, boolean skipCache) {
        this.context = context;
        this.username = username;
        this.password = password;
        this.callBack = pwdLoginCallBack;
        this.skipCache =skipCache;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private void appendOp(ReportRecord record) {
        if (record != null && LoginSessionState.loginState == 15) {
            record.setAction(record.getAction() + "04");
        }
    }

    private LoginResult doLogin() {
        ElapsedTimer timer = ElapsedTimer.getInstance().start();
        // 执行登录
        LoginResult loginResult = LoginRequester.requestLogin(context, password, username, "", skipCache);
        timer.stop();
        // 生成报告记录
        preRecord = new ReportRecord(context, LoginSessionState.loginState, "120",
                timer.getStartTime(), loginResult.code,
                timer.getElapsedMillis(), loginResult.code == 0 ?
                        "" : loginResult.message);
        return loginResult;
    }

    private void loginAndRecord() {
        SdkInitState.release(this);

        LoginResult loginResult = LoginRequester.requestSessionId(context, password, username, false);

        int status = loginResult.code;
        if (status == 0) {
            sessionId = loginResult.message;
        }

        mainHandler.post(new PostResultRunnable(this, status));

        if (LoginSessionState.loginState != 15) {
            long elapsed = new Date().getTime()
                    - LoginSessionState.sessionStartDate.getTime();
            statRecord = new ReportRecord(context, LoginSessionState.loginState, "0",
                    LoginSessionState.sessionStartDate.getTime(), status,
                    elapsed, 1, StringChecks.mask(sessionId));
        }

    }

    protected LoginResult runLogin(String... params) {
        // 验证SDK初始化状态
        LoginResult result = null;
        if (!SdkInitState.tryAcquire(this)) {
            mainHandler.post(new PostNotLoggedInRunnable(this));
            result = new LoginResult(-10801019);
        } else {
            result = doLogin();
        }
        return result;
    }

    protected void handleResult(LoginResult loginResult) {
        super.onPostExecute(loginResult);

        SdkInitState.release(this);

        if (statRecord != null) {
            LoginRecordStore.saveRecord(context, statRecord);
        }

        if (preRecord != null) {
            appendOp(preRecord);
            LoginRecordStore.saveRecord(context, preRecord);
        }

        LoginRecordStore.clear(context, null);

        if (skipCache || loginResult.code != 0) {
            callBack.callBack(loginResult.code, loginResult.message, null, null);
        } else {
            // 取会话要走网络, 不能在主线程上执行
            new Thread(new Runnable() {
                public void run() {
                    loginAndRecord();
                }
            }).start();
        }

    }

    protected LoginResult doInBackground(String... args) {
        return runLogin(args);
    }

    protected void onPostExecute(LoginResult result) {
        handleResult(result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }
}
