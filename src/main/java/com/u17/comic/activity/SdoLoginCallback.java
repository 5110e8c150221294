/*
 * Handles the server reply to an SDO account login on the login screen. A null reply or a null
 * parsed result closes the progress dialog and shows a generic failure toast. A code above zero
 * logs the user in, saves the login key and site, reports success through OpenAPI.loginFeedBack,
 * calls loginSuccess and syncs favorites. Any other code shows the server message and reports
 * failure with the same SDO result code and token.
 */
package com.u17.comic.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.quararex.woa.android.OpenAPI;
import com.u17.comic.Config;
import com.u17.comic.JsonUtils;
import com.u17.comic.U17Comic;
import com.u17.comic.model.SdoLoginResult;
import com.u17.comic.model.User;
import com.u17.core.visit.Visitor;

import org.json.JSONArray;

/**
 * Visitor回调方法
 */
final class SdoLoginCallback implements Visitor.VisitorListener {

    /*外部类实例*/
    final U17LoginActivity activity;

    /**
     * 默认构造函数
     *
     * @param activity U17LoginActivity实例
     */
    SdoLoginCallback(U17LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(Object taskId, long curByteNum, long totalByteNum) {

    }

    @Override
    public void onError(Object taskId, int errorCode, String errorMsg) {
        this.activity.dismissProgressDialog();
        this.activity.displayToast(errorMsg);
    }

    @Override
    public void onCompelete(Object taskId, Object response) {
        if (response == null) {
            this.activity.dismissProgressDialog();
            this.activity.displayToast("登录失败");
        } else {
            SdoLoginResult sdoLoginResult = JsonUtils.parseSdoLoginResult((JSONArray) response);
            // A code of 1 or more is success; a code of 0 or below falls to the rejection branch.
            if (sdoLoginResult != null && sdoLoginResult.getCode() > 0) {
                User user = JsonUtils.parseUser((JSONArray) response);
                U17Comic.setUser(user, this.activity.normalFlow);
                Config.getInstance().setLoginKey(user.getLoginKey());
                Config.getInstance().setLoginSite(user.getSite());
                // The session is persisted before OpenAPI is told of the outcome.
                Config.getInstance().saveConfig(this.activity);

                //回传验证结果
                OpenAPI.loginFeedBack(this.activity, true, sdoLoginResult.getSdoResultCode(), sdoLoginResult.getToken());
                this.activity.loginSuccess();
                // 同步收藏数据
                this.activity.favoriteManager.synchroFavoriteData(this.activity.getApplicationContext());
            } else {
                // A null result gives no SDO result code or token to report back, so this branch
                // only shows the generic toast.
                if (sdoLoginResult != null) {
                    this.activity.dismissProgressDialog();
                    Toast toast = Toast.makeText(this.activity.getBaseContext(), sdoLoginResult.getMessage(), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    OpenAPI.loginFeedBack(this.activity, false, sdoLoginResult.getSdoResultCode(), sdoLoginResult.getToken());
                } else {
                    this.activity.dismissProgressDialog();
                    this.activity.displayToast("登录失败");
                }
            }

        }
    }
}
