/*
 * Delivers one login outcome to the task's callback with a null third argument; MobileLoginTask
 * posts it on the main thread for non-zero codes.
 */
package com.quararex.woa;

class NullMessageCallbackTask implements Runnable {
    final String message;
    final int resultCode;
    final MobileLoginTask loginTask;

    NullMessageCallbackTask(MobileLoginTask loginTask, int resultCode, String message) {
        this.loginTask = loginTask;
        this.resultCode = resultCode;
        this.message = message;
    }

    @Override
    public void run() {
        this.loginTask.callback.callBack(this.resultCode, this.message, null);
    }
}
