/*
 * Handles the reply to a U17 account login on U17LoginActivity. A reply is a success only when
 * JsonUtils parses a result whose code is above zero. On success the user is stored app-wide, the
 * login key and site go into Config, and favorites sync starts. On any other reply the progress
 * dialog is closed and a toast explains the failure.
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
 * 有妖气帐号登录的结果
 */
final class U17LoginVisitorListener implements Visitor.VisitorListener {

	final U17LoginActivity activity;

	U17LoginVisitorListener(U17LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(Object taskId, long curByteNum, long totalByteNum) {

	}

	@Override
	public void onError(Object taskId, int errorCode, String errorMsg) {
		activity.dismissProgressDialog();
		activity.displayToast(errorMsg);
	}

	@Override
	public void onCompelete(Object taskId, Object response) {
		JsonResult jsonResult = response == null ? null : JsonUtils.parseJsonResult((JSONArray) response);
		// A null response and an unparsable one both fall to the failure branch, because
		// jsonResult is then null.
		if (jsonResult != null && jsonResult.getCode() > 0) {
			User user = JsonUtils.parseUser((JSONArray) response);
			// Config is filled and saved before saveAccount and loginSuccess, so the stored login
			// key and site match the user just set. The progress dialog stays open on this path.
			U17Comic.setUser(user, activity.normalFlow);
			Config.getInstance().setLoginKey(user.getLoginKey());
			Config.getInstance().setLoginSite(user.getSite());
			Config.getInstance().saveConfig(activity);

			U17LoginActivity.saveAccount(activity);
			activity.loginSuccess();
			// 同步收藏数据，同步结束后由LoginResultHandler返回
			activity.favoriteManager.synchroFavoriteData(activity.getApplicationContext());
		} else {
			activity.dismissProgressDialog();
			// When neither the server nor the parser gives a message, the fixed login-failed text
			// is shown.
			String msg = jsonResult == null ? null : jsonResult.getMessage();
			activity.displayToast(msg == null ? "登录失败" : msg);
		}
	}

}
