/*
 * Handles FirstActivity's init response: it stores the newest version and the recommend version in
 * Config.EnterUpdateInfo, restores the logged-in user when the login part reports success, and
 * then calls onInitFinished, as onError does too. A bad recommend version or login part is only
 * logged, so startup still moves on.
 */
package com.u17.comic;

import com.u17.comic.model.InitModel;
import com.u17.comic.model.User;
import com.u17.core.ULog;
import com.u17.core.visit.Visitor;

import org.json.JSONArray;

/**
 * 启动时的初始化信息：恢复登录用户，记下最新版本和推荐页版本
 */
final class InitVisitorListener implements Visitor.VisitorListener {

	private static final String TAG = InitVisitorListener.class.getSimpleName();

	final FirstActivity activity;

	InitVisitorListener(FirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgress(Object visitTag, long maxLength, long currentLength) {

	}

	@Override
	public final void onError(Object resultTag, int code, String message) {
		ULog.record(TAG + " onError", message);
		activity.onInitFinished();
	}

	@Override
	public final void onCompelete(Object resultTag, Object result) {
		if (result != null) {
			JSONArray array = (JSONArray) result;
			InitModel init = JsonUtils.parseInitResult(array, false);
			if (init.getVersion() != null) {
				Config.EnterUpdateInfo.updateVersion = init.getVersion();
			}
			try {
				// Integer.valueOf throws NumberFormatException for null or non-numeric text; the
				// earlier value is then kept and the text logged.
				Config.EnterUpdateInfo.recommendUpdateVersion = Integer.valueOf(init.getRecommend_version());
			} catch (NumberFormatException e) {
				ULog.record(TAG + " recommend_version", String.valueOf(init.getRecommend_version()));
			}
			try {
				JSONArray login = array.getJSONObject(0).getJSONArray("login");
				// The user is restored only when the login block's code is positive and the parsed
				// login is a User; a missing block or bad JSON ends up in the catch.
				if (JsonUtils.parseJsonResult(login).getCode() > 0 && init.getLogin() instanceof User) {
					User user = (User) init.getLogin();
					U17Comic.setUser(user, true);
					Config.getInstance().setLoginKey(user.getLoginKey());
					Config.getInstance().setLoginSite(user.getSite());
				}
			} catch (Exception e) {
				ULog.record(TAG + " login", String.valueOf(e));
			}
		}
		// Also reached for a null result, so the activity moves on after an empty answer.
		activity.onInitFinished();
	}
}
