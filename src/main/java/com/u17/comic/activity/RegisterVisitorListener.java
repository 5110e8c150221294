package com.u17.comic.activity;

import com.u17.core.visit.Visitor;

/**
 * 注册监听回调
 *
 * @see {@link com.u17.core.visit.Visitor.VisitorListener}
 */
final class RegisterVisitorListener implements Visitor.VisitorListener {

    final U17RegisterActivity.RegisterCallBack owner;

    RegisterVisitorListener(U17RegisterActivity.RegisterCallBack owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(Object taskId, long curByteNum, long totalByteNum) {

    }

    @Override
    public void onError(Object taskId, int errorCode, String errorMsg) {
        System.out.println(errorMsg);
    }

    @Override
    public void onCompelete(Object taskId, Object response) {
        System.out.println(response);
    }
}
