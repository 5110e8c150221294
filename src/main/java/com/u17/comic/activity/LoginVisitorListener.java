/*
 * Handles the reply to a user-info refresh for AuthorityReadActivity, and every outcome first
 * closes the progress dialog. A JSON array whose parsed code is positive becomes a User, which is
 * stored app-wide, and its login key and site are saved in Config. If refresh was requested, a
 * delayed message then asks freshHandler to continue. A non-positive code or a null result shows
 * the server message or a default failure text instead.
 */
package com.u17.comic.activity;

import com.u17.comic.Config;
import com.u17.comic.JsonUtils;
import com.u17.comic.U17Comic;
import com.u17.comic.model.JsonResult;
import com.u17.comic.model.User;
import com.u17.core.ULog;
import com.u17.core.visit.Visitor;

import org.json.JSONArray;

/**
 * 登录成功监听
 * 登录成功后刷新判断是否购买任务
 */
final class LoginVisitorListener implements Visitor.VisitorListener {
    final AuthorityReadActivity activity;
    final boolean refresh;
    LoginVisitorListener(AuthorityReadActivity activity, boolean refresh){
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public final void onProgress(Object object, long current, long total) {

    }

    @Override
    public final void onError(Object object, int error, String message) {
        activity.dismissProgressDialog();
        activity.displayToast(message);
    }

    @Override
    public final void onCompelete(Object object, Object result) {
        activity.dismissProgressDialog();
        if (result != null) {
            JsonResult jsonResult = JsonUtils.parseJsonResult((JSONArray) result);
            // A code above zero counts as success; zero or below falls to the message branch.
            if (jsonResult.getCode() > 0) {
                User user = JsonUtils.parseUser((JSONArray) result);
                U17Comic.setUser(user, true);
                Config.getInstance().setLoginKey(user.getLoginKey());
                Config.getInstance().setLoginSite(user.getSite());

                if (activity.selectedChapter == null) {
                    ULog.record(AuthorityReadActivity.TAG + "after refreshUserInfo ", "selectedChapter==null");
                } else {
                    ULog.record(AuthorityReadActivity.TAG + "after refreshUserInfo ", "selectedChapter!=null");
                }

                if (refresh) {
                    // Posted only after the user and login settings above are saved, with a 150 ms
                    // delay, so the handler sees the new values.
                    activity.freshHandler.sendEmptyMessageDelayed(80001, 150L);
                }
                if (activity.logcatSwitch) {
                    ULog.record(AuthorityReadActivity.TAG + "--用户信息刷新成功", "onCompelete:用户信息刷新成功了");
                }
            } else {
                String msg = jsonResult.getMessage();
                // Falls back to a default failure text when the result carries no message.
                if (msg == null) {
                    msg = "登录失败";
                }
                activity.displayToast(msg);
            }
        } else {
            activity.displayToast("登录失败");
        }
    }
}
