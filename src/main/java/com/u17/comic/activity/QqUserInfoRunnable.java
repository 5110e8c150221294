/*
 * Run on the UI thread after QQ authorization, it shows a waiting dialog. It then asks the Tencent
 * SDK for the simple user profile, with a UserInfoListener tagged get_simple_userinfo receiving
 * the answer.
 */
package com.u17.comic.activity;

final class QqUserInfoRunnable implements Runnable {

    final QqLoginAuthListener parent;

    QqUserInfoRunnable(QqLoginAuthListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.activity.showProgressDialog("QQ登录", "请稍等...");
        this.parent.activity.tencent.requestAsync("user/get_simple_userinfo", null, "GET", this.parent.activity.new UserInfoListener("get_simple_userinfo"), null);
    }
}
