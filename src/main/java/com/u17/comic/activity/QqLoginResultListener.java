/*
 * Handles the server reply to a QQ-based login. A null reply shows a failure toast. Otherwise the
 * reply is parsed as an SdoLoginResult. With a positive code, the same JSON array is turned into a
 * User, which becomes the current user; its login key and site are saved into Config, and then a
 * favorites sync starts. A zero or negative code closes the progress dialog and shows the server
 * message as a centered long toast.
 */
package com.u17.comic.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.u17.comic.Config;
import com.u17.comic.JsonUtils;
import com.u17.comic.U17Comic;
import com.u17.comic.model.SdoLoginResult;
import com.u17.comic.model.User;
import com.u17.core.ULog;
import com.u17.core.visit.Visitor;

import org.json.JSONArray;

final class QqLoginResultListener implements Visitor.VisitorListener {

    final U17LoginActivity activity;

    QqLoginResultListener(U17LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(Object taskId, long curByteNum, long totalByteNum) {
    }

    @Override
    public void onError(Object taskId, int errorCode, String errorMsg) {
        this.activity.dismissProgressDialog();
    }

    @Override
    public void onCompelete(Object taskId, Object response) {
        if (response == null) {
            this.activity.displayToast("登录失败");
        } else {
            SdoLoginResult sdoLoginResult = JsonUtils.parseSdoLoginResult((JSONArray) response);
            ULog.record(U17LoginActivity.logTag + "onclicklogin", "u17 back about qq login:" + sdoLoginResult.toString());
            if (sdoLoginResult.getCode() > 0) {
                User user = JsonUtils.parseUser((JSONArray) response);
                // A QQ user gets an empty username, and the nickname already fetched onto the
                // activity is used as the display name.
                user.setUsername("");
                user.setNickname(this.activity.nickname);
                U17Comic.setUser(user, this.activity.normalFlow);
                Config.getInstance().setLoginKey(user.getLoginKey());
                Config.getInstance().setLoginSite(user.getSite());
                // The key and site are set before saveConfig so that the persisted config holds
                // the new session.
                Config.getInstance().saveConfig(this.activity);

                this.activity.favoriteManager.synchroFavoriteData(this.activity.getApplicationContext());
            } else {
                this.activity.dismissProgressDialog();
                Toast toast = Toast.makeText(this.activity.getBaseContext(), sdoLoginResult.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }
}
