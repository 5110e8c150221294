/*
 * Runnable that hands a stored result code, status text and session id, unchanged, to a login
 * task's callback.
 */
package com.quararex.woa;

class CallbackResultTask implements Runnable {
    final int resultCode;
    final String statusText;
    final String sessionId;
    final MobileLoginTask loginTask;

    CallbackResultTask(MobileLoginTask loginTask, int resultCode, String statusText, String sessionId) {
        this.loginTask = loginTask;
        this.resultCode = resultCode;
        this.statusText = statusText;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        // The callback is looked up when run executes, so it is whichever one the task holds at
        // that moment.
        this.loginTask.callback.callBack(this.resultCode, this.statusText, this.sessionId);
    }
}
