/*
 * Handles the server reply to a registration request made through the register screen's
 * RegisterCallBack. Errors and failed replies only show a toast. A successful reply is parsed into
 * a User, which becomes the current user; its login key and site are saved to Config, and the
 * register screen closes.
 */
package com.u17.comic.activity;

import com.u17.comic.Config;
import com.u17.comic.JsonUtils;
import com.u17.comic.U17Comic;
import com.u17.comic.model.JsonResult;
import com.u17.comic.model.User;
import com.u17.core.visit.Visitor;

import org.json.JSONArray;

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
        this.owner.activity.displayToast(errorMsg);
    }

    @Override
    public void onCompelete(Object taskId, Object response) {
        // A null reply gives a null result, and a code of zero or less also counts as failure. The
        // fallback text is shown when either the result or its message is null.
        JsonResult result = response == null ? null : JsonUtils.parseJsonResult((JSONArray) response);
        if (result == null || result.getCode() <= 0) {
            this.owner.activity.displayToast(result == null || result.getMessage() == null ? "注册失败" : result.getMessage());
            return;
        }
        // 注册成功即以新帐号登录
        User user = JsonUtils.parseUser((JSONArray) response);
        U17Comic.setUser(user, true);
        Config.getInstance().setLoginKey(user.getLoginKey());
        Config.getInstance().setLoginSite(user.getSite());
        Config.getInstance().saveConfig(this.owner.activity);
        this.owner.activity.displayToast("注册成功");
        this.owner.activity.finish();
    }
}
