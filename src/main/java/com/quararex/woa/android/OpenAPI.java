/*
 * Public entry points of the login SDK. Each login method resets the session start in
 * LoginSessionState, records a state code (10 for the four password-family calls, 20 auto login,
 * 21 saved account, 30 local number, 40 phone plus code) and starts the matching AsyncTask on
 * AsyncTask.THREAD_POOL_EXECUTOR, so several requests can run side by side. Results reach the app
 * only through the callback interfaces, wrapped for the password and local-number logins.
 * Password, e-card, e-key and verify-code calls share startPwdTask and differ in the
 * PwdLoginWorker mode, its arguments and the isCard, isSms and isUdid flags.
 */
package com.quararex.woa.android;

import android.content.Context;
import android.os.AsyncTask;

import com.quararex.woa.AutoLoginTask2;
import com.quararex.woa.ChangePwdTask;
import com.quararex.woa.LoginRecordStore;
import com.quararex.woa.LoginSessionState;
import com.quararex.woa.LoginTask;
import com.quararex.woa.MobileLoginCallBackWrapper;
import com.quararex.woa.MobileLoginTask;
import com.quararex.woa.MobileLoginTask2;
import com.quararex.woa.NetworkState;
import com.quararex.woa.PtLoginTask;
import com.quararex.woa.PwdLoginCallBackWrapper;
import com.quararex.woa.PwdLoginWorker;
import com.quararex.woa.ReportRecord;
import com.quararex.woa.SdkConfig;
import com.quararex.woa.StringChecks;
import com.quararex.woa.UsernameExistsTask;
import com.quararex.woa.VarControlTools;
import com.quararex.woa.android.callback.AutoLoginCallBack;
import com.quararex.woa.android.callback.CallBack;
import com.quararex.woa.android.callback.CustomMobileLoginCallBack;
import com.quararex.woa.android.callback.MobileLoginCallBack;
import com.quararex.woa.android.callback.PwdLoginCallBack;
import com.quararex.woa.android.callback.UsernameExistsCallBack;

// 通行证 SDK 对外接口: 每个调用启动一个 SDK 任务, 结果在主线程回调
public class OpenAPI {

	// 结果码对应的提示; 未知的结果码返回 null (由调用方用服务端的提示)
	public static String getStatusText(int code) {
		return SdkConfig.statusMessages.get(code);
	}

	// 最近一次登录得到的通行证数字账号 (sndaId)
	public static String getUserId(Context context) {
		return VarControlTools.getUserId(context);
	}

	// 应用用 SDK 的会话登录自己的服务后, 把结果报给 SDK 的数据采集
	public static void loginFeedBack(Context context, boolean success, Integer code, String token) {
		// Record type 80 marks this feedback; a null code is stored as -1, and the token passes
		// through StringChecks.mask before it is kept.
		ReportRecord record = new ReportRecord(context, 80, success ? "1" : "0", System.currentTimeMillis(),
				code == null ? -1 : code.intValue(), 0L, StringChecks.mask(token));
		LoginRecordStore.save(context, record);
		// The record is saved first, then an upload of the store is started, with null as the
		// second argument.
		LoginRecordStore.upload(context, null);
	}

	// 通行证账号密码登录
	public static void pwdLogin(PwdLoginCallBack callBack, String account, String password, boolean alwaysUsingDefault,
			boolean isSms, Context context, Object extParam) {
		// Runs with isCard and isUdid false; this is the only entry point that forwards isSms.
		startPwdTask(context, alwaysUsingDefault, callBack, false, isSms, false,
				new PwdLoginWorker(context, PwdLoginWorker.PASSWORD, account, password, null));
	}

	// 安全卡验证 (account 为 eCardCallBack 给出的 guid)
	public static void eCardLogin(PwdLoginCallBack callBack, String account, String[] ecards, Context context,
			boolean alwaysUsingDefault, boolean isUdid) {
		// isCard is true for this second step; the card positions go in as ecards and no password
		// is passed.
		startPwdTask(context, alwaysUsingDefault, callBack, true, false, isUdid,
				new PwdLoginWorker(context, PwdLoginWorker.ECARD, account, null, ecards));
	}

	// 密宝验证 (account 为 eKeyCallBack 给出的 guid)
	public static void eKeyLogin(PwdLoginCallBack callBack, String account, String ekey, Context context,
			boolean alwaysUsingDefault, boolean isUdid) {
		// The ekey answer travels in the worker's password argument, as the verify code does in
		// pwdVerifyCodeLogin.
		startPwdTask(context, alwaysUsingDefault, callBack, true, false, isUdid,
				new PwdLoginWorker(context, PwdLoginWorker.EKEY, account, ekey, null));
	}

	// 验证码验证 (account 为 verifyCodeCallBack 给出的 guid)
	public static void pwdVerifyCodeLogin(PwdLoginCallBack callBack, String account, String verifyCode,
			Context context, boolean alwaysUsingDefault, boolean isUdid) {
		// Passes isCard false although it is a second step, unlike eCardLogin and eKeyLogin.
		startPwdTask(context, alwaysUsingDefault, callBack, false, false, isUdid,
				new PwdLoginWorker(context, PwdLoginWorker.VERIFY_CODE, account, verifyCode, null));
	}

	private static void startPwdTask(Context context, boolean alwaysUsingDefault, PwdLoginCallBack callBack,
			boolean isCard, boolean isSms, boolean isUdid, PwdLoginWorker worker) {
		LoginSessionState.resetSessionStart();
		// State 10 is shared by all four password-family entry points, so it does not tell a first
		// login from a second-step verification.
		LoginSessionState.loginState = 10;
		// The callback is wrapped in PwdLoginCallBackWrapper before PtLoginTask gets it; the empty
		// String array is the task's argument list.
		new PtLoginTask(context, alwaysUsingDefault, new PwdLoginCallBackWrapper(callBack), isCard, isSms, isUdid,
				worker).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}

	// 本机号码登录 (上行短信); deviceToken 为应用给的设备标识, 可为 null
	public static void mobileLogin(MobileLoginCallBack callBack, boolean alwaysUsingDefault, Context context,
			String deviceToken) {
		LoginSessionState.resetSessionStart();
		LoginSessionState.loginState = 30;
		// The deviceToken passes through StringChecks.orEmpty before the task gets it, and both
		// boolean arguments are fixed to false for this entry point.
		new MobileLoginTask(context, new MobileLoginCallBackWrapper(callBack), false, false,
				StringChecks.orEmpty(deviceToken)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				(Object[]) new String[0]);
	}

	// 本机能否上行短信登录
	public static boolean canSendSms(Context context) {
		// The SIM must be valid first; after that either send check is enough, and
		// canSendSmsFallback is tried only when NetworkState.canSendSms is false.
		return NetworkState.isSimValid(context)
				&& (NetworkState.canSendSms(context) || NetworkState.canSendSmsFallback(context));
	}

	// 手机号码 + 短信验证码登录; skipCache 时只验证, 不取会话
	public static void customMobileLogin(CustomMobileLoginCallBack callBack, String phone, String checkCode,
			Context context, boolean skipCache) {
		LoginSessionState.resetSessionStart();
		LoginSessionState.loginState = 40;
		new MobileLoginTask2(context, true, phone, checkCode, callBack, skipCache)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}

	// 用自动登录令牌登录 (令牌在上次通行证登录成功时由服务端下发)
	public static void autoLogin(AutoLoginCallBack callBack, Context context, String ticket) {
		LoginSessionState.resetSessionStart();
		LoginSessionState.loginState = 20;
		// The ticket is handed to the task as given, with no null or empty check here.
		new AutoLoginTask2(context, true, callBack, ticket).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				(Object[]) new String[0]);
	}

	// 用保存的通行证账号重新登录
	public static void accountLogin(AutoLoginCallBack callBack, Context context) {
		LoginSessionState.resetSessionStart();
		LoginSessionState.loginState = 21;
		// Unlike autoLogin, no ticket is passed, the flag argument is false and state 21 is set.
		new LoginTask(context, false, callBack, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new String[0]);
	}

	// 修改密码 (sessionId 为登录得到的会话)
	public static void changePassword(CallBack callBack, String sessionId, String newPassword, Context context) {
		LoginSessionState.resetSessionStart();
		// Neither changePassword nor checkUsernameExists sets loginState, so the code left by the
		// last login call stays in place.
		new ChangePwdTask(callBack, sessionId, newPassword, context, null)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) new String[0]);
	}

	// 查询通行证账号是否已存在
	public static void checkUsernameExists(UsernameExistsCallBack callBack, String username, Context context) {
		LoginSessionState.resetSessionStart();
		new UsernameExistsTask(callBack, username, context, null)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) new String[0]);
	}
}
