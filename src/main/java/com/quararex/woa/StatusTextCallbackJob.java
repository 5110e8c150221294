/*
 * Runnable that reports a stored result code to a login task's callback, looking up its status
 * text through OpenAPI when run and sending the stored message as the third argument.
 */
package com.quararex.woa;

import com.quararex.woa.android.OpenAPI;

class StatusTextCallbackJob implements Runnable {
    final String message;
    final int resultCode;
    final MobileLoginTask loginTask;

    StatusTextCallbackJob(MobileLoginTask loginTask, int resultCode, String message) {
        this.loginTask = loginTask;
        this.resultCode = resultCode;
        this.message = message;
    }

    @Override
    public void run() {
        loginTask.callback.callBack(this.resultCode, OpenAPI.getStatusText(this.resultCode), this.message);
    }
}
