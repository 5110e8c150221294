/*
 * Wraps a login callback so that each result is first reported as an event, with its status,
 * message and session id, and then forwarded to the wrapped callback.
 */
package com.quararex.woa;

import com.quararex.woa.android.callback.ExpLoginCallBack;

public class ExpLoginCallBackWrapper implements ExpLoginCallBack {

    private ExpLoginCallBack delegate;

    public ExpLoginCallBackWrapper(ExpLoginCallBack delegate) {
        // Unwrapping one level is enough because this constructor never stores a wrapper as the
        // delegate, so nested wrapping cannot report each result twice.
        if (delegate instanceof ExpLoginCallBackWrapper){
            this.delegate = ((ExpLoginCallBackWrapper) delegate).delegate;
        }else {
            this.delegate = delegate;
        }
    }

    @Override
    public void callBack(int status, String statusMessage, String sessionId) {
        EventReporter.report(EventReporter.category, EventReporter.expLoginCallbackEvent, false,
                new String[]{EventReporter.statusKey, "message", "sessionId"},
                new Object[]{Integer.valueOf(status), statusMessage, sessionId});
        this.delegate.callBack(status, statusMessage, sessionId);
    }
}
