package com.quararex.woa;

import com.quararex.woa.android.callback.MobileLoginCallBack;

public class MobileLoginCallBackWrapper implements MobileLoginCallBack {

    private MobileLoginCallBack delegate;

    public MobileLoginCallBackWrapper(MobileLoginCallBack delegate) {
        if (delegate instanceof MobileLoginCallBackWrapper) {
            this.delegate = ((MobileLoginCallBackWrapper) delegate).delegate;
        } else {
            this.delegate = delegate;
        }
    }

    public void callBack(int code, String message, String sessionId) {
        EventReporter.report(EventReporter.TYPE, EventReporter.ACTION,
                false, new String[] { EventReporter.KEY_CODE, "message", "sessionId" },
                new Object[] { code, message, sessionId });
        delegate.callBack(code, message, sessionId);
    }

}
