/*
 * Handles the QQ authorization result. It stores access_token and openid on the login activity,
 * then posts a QqUserInfoRunnable to the UI thread to request the QQ user profile.
 */
package com.u17.comic.activity;

import com.u17.core.ULog;

import org.json.JSONException;
import org.json.JSONObject;

/*******************
 * QQ登录事件
 *****************/
final class QqLoginAuthListener extends U17LoginActivity.BaseUiListener {

    /*外部类实例*/
    final U17LoginActivity activity;

    QqLoginAuthListener(U17LoginActivity activity) {
        activity.super();
        this.activity = activity;
    }

    /**
     * 返回参数解析
     * <br>openid，access_token
     *
     * @param response JSONObject实例
     */
    @Override
    protected void handleResult(JSONObject response) {
        // A missing access_token makes the exception skip the openid read as well. The exception
        // is swallowed, and the profile request below still runs.
        try {
            this.activity.accessToken = response.getString("access_token");
            this.activity.openId = response.getString("openid");
            ULog.record(U17LoginActivity.logTag + "onclicklogin", "openid:" + this.activity.openId);
        } catch (JSONException e) {
        }
        Runnable runnable = new QqUserInfoRunnable(this);
        this.activity.runOnUiThread(runnable);
    }

}
