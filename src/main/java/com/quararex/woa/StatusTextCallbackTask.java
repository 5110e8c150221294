/*
 * Runnable whose run sends the result code, the status text OpenAPI.getStatusText gives for it at
 * that moment, and the stored message third, to a login task's callback.
 */
package com.quararex.woa;

import com.quararex.woa.android.OpenAPI;

class StatusTextCallbackTask implements Runnable {
    final String message;
    final int resultCode;
    final MobileLoginTask loginTask;

    StatusTextCallbackTask(MobileLoginTask loginTask, int resultCode, String message) {
        this.loginTask = loginTask;
        this.resultCode = resultCode;
        this.message = message;
    }

    @Override
    public void run() {
        this.loginTask.callback.callBack(this.resultCode, OpenAPI.getStatusText(this.resultCode), this.message);
    }
}
