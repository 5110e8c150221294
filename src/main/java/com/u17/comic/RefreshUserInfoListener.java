/*
 * Handles the result of refreshing the user by login key. A positive result code stores the user,
 * login key and site in Config, saves the config and reports 1 to the optional callback; a null
 * result or any other code goes through onError, which reports a negative code.
 */
package com.u17.comic;

import android.content.Context;

import com.u17.comic.model.JsonResult;
import com.u17.comic.model.User;
import com.u17.core.visit.Visitor;

import org.json.JSONArray;

/**
 * 用登录key刷新用户信息的结果监听
 */
final class RefreshUserInfoListener implements Visitor.VisitorListener {

	final Context context;
	final U17Comic.TaskResultCallBack callBack;

	RefreshUserInfoListener(Context context, U17Comic.TaskResultCallBack callBack) {
		this.context = context;
		this.callBack = callBack;
	}

	@Override
	public final void onProgress(Object visitTag, long maxLength, long currentLength) {

	}

	@Override
	public final void onError(Object resultTag, int code, String message) {
		if (callBack != null) {
			// Non-negative error codes become -1 while negative ones are kept, e.g. 404 becomes -1
			// and -3 stays -3, so callers can treat any negative code as failure.
			callBack.onResultCallBack(code < 0 ? code : -1, message);
		}
	}

	@Override
	public final void onCompelete(Object resultTag, Object result) {
		if (result == null) {
			onError(resultTag, -1, "刷新用户信息失败");
			return;
		}
		JsonResult jsonResult = JsonUtils.parseJsonResult((JSONArray) result);
		if (jsonResult.getCode() > 0) {
			User user = JsonUtils.parseUser((JSONArray) result);
			U17Comic.setUser(user, true);
			Config.getInstance().setLoginKey(user.getLoginKey());
			Config.getInstance().setLoginSite(user.getSite());
			// Saved here, whereas InitVisitorListener sets the key and site without calling
			// saveConfig.
			Config.getInstance().saveConfig(context);
			if (callBack != null) {
				callBack.onResultCallBack(1, jsonResult.getMessage());
			}
		} else {
			String msg = jsonResult.getMessage();
			onError(resultTag, -1, msg == null ? "刷新用户信息失败" : msg);
		}
	}
}
