/*
 * Login screen that signs a user in by one of three routes. The first sends the account name and
 * password to the app server through a JsonVisitor. The second uses the passport SDK's
 * OpenAPI.pwdLogin, which may first ask for security-card digits, key positions or a verify code.
 * The third is Tencent QQ authorization. After an SDK or QQ success, a second server request
 * exchanges the userid or openId and accessToken for app user info. SDK and network listeners post
 * their UI work through runOnUiThread. Saved credentials sit in an "account" preference file under
 * a "U17" or "SDO" key prefix chosen by isU17Account, and onCreate starts in SDO mode.
 */
package com.u17.comic.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.MobileLoginCallBack;
import com.quararex.woa.android.callback.PwdLoginCallBack;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.manager.FavoriteManager;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TopBar;
import com.u17.comic.util.Base64;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.util.MySharedPreferences;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录界面，可以输入用户名、密码登录，也可以调用盛大的接口登录
 * 
 * @see BaseActivity
 */
public class U17LoginActivity extends BaseActivity {

	static final String logTag = U17LoginActivity.class.getSimpleName();

	private boolean debugEnabled = ULog.isDebugU17LoginActivity;

	/**
	 * Passed to setResult by handleLogin, so the caller's onActivityResult can tell that login
	 * finished; it is a mutable static, not a constant.
	 */
	public static int LOGIN_RESULTCODE = 20001;
	
	// 组件
	EditText usernameInput = null;
	EditText passportInput = null;

	private Button loginButton = null;
	private View forgetButton = null;
	Button sdoButton = null;
	private Button registerButton = null;
	private Button qqButton = null;

	/**
	 * Tencent SDK handle: onActivityResult forwards to it only when non-null, but loginTencent
	 * dereferences it directly, so it must be assigned before the QQ button path runs.
	 */
	Tencent tencent;
	TopBar topBar = null;

	/**
	 * Fetched from the application singleton when the activity object is constructed; onResume
	 * gives it this activity's handler.
	 */
	FavoriteManager favoriteManager = U17Comic.getAppInstance()
			.getFavoriteManager();

	// 状态数据
	boolean ready = false;
	/**
	 * Selects the preference key prefix: true reads and writes "U17username"/"U17passport", false
	 * uses "SDOusername"/"SDOpassport"; onCreate sets it to false.
	 */
	boolean isU17Account = true;

	// 用户帐号
	String username = null;

	// 密码
	String passport = null;

	private MySharedPreferences prefs = null;

	/**
	 * One listener instance reused for every OpenAPI.pwdLogin call made by loginSdo.
	 */
	SdoLoginListener sdoCallBack = new SdoLoginListener();

	// 是否从收藏界面跳转而来的登陆
	private boolean fromFavoriteLogin = false;

	/**
	 * Installed into favoriteManager on every onResume; its pending messages 1010 and 1011 are
	 * removed in onDestroy.
	 */
	private Handler handler = new LoginResultHandler(this);

	/**
	 * Stays true unless the launching intent carries the createTucao extra.
	 */
	boolean normalFlow = true;

	// QQ登录数据
	String accessToken = null;
	/**
	 * openId, accessToken and nickname are read together by requestQQLogin to build the QQ login
	 * URL.
	 */
	String openId = null;
	String nickname = null;

	/**
	 * 用有妖气帐号登录
	 */
	static void loginU17(U17LoginActivity activity, String username,
			String password) {
		// The progress dialog stays up until U17LoginVisitorListener, which receives this
		// activity, handles the server response.
		activity.showProgressDialog("登录", "正在登录...");
		JsonVisitor loginAccessor = new JsonVisitor(activity);
		loginAccessor.setUrl(NetAccessURL.getLoginURL(activity, username,
				password));
		loginAccessor.setVisitorListener(new U17LoginVisitorListener(activity));
		// Queued on the single data strategy, the same queue requestSndaUserInfo uses;
		// requestQQLogin uses getDataStratey instead.
		U17Comic.getSingleDataStrategy().startVisitor(loginAccessor);
	}

	/**
	 * 显示安全卡密码输入框
	 */
	static void showECardDialog(U17LoginActivity activity, String[] pos,
			String userid) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// pos must hold at least three entries: pos[0..2] label tv1..tv3, and a shorter array
		// throws ArrayIndexOutOfBoundsException.
		View mview = inflater.inflate(R.layout.ecard, null);

		((TextView) mview.findViewById(R.id.tv1)).setText(pos[0]);
		((TextView) mview.findViewById(R.id.tv2)).setText(pos[1]);
		((TextView) mview.findViewById(R.id.tv3)).setText(pos[2]);

		EditText pwd1 = (EditText) mview.findViewById(R.id.et1);
		EditText pwd2 = (EditText) mview.findViewById(R.id.et2);
		EditText pwd3 = (EditText) mview.findViewById(R.id.et3);

		// Numeric keypad for each security-card cell; ECardLoginClickListener reads all three
		// fields together with userid when "提交" is pressed.
		pwd1.setInputType(InputType.TYPE_CLASS_NUMBER);
		pwd2.setInputType(InputType.TYPE_CLASS_NUMBER);
		pwd3.setInputType(InputType.TYPE_CLASS_NUMBER);

		Dialog dialog = new AlertDialog.Builder(activity)
				.setTitle("请输入安全卡密码")
				.setIcon(android.R.drawable.ic_dialog_info).setView(mview)
				.setPositiveButton("提交",
						new ECardLoginClickListener(activity,
								pwd1, pwd2, pwd3, userid)).create();
		dialog.show();
	}

	/**
	 * 用盛大帐号密码登录
	 */
	static void loginSdo(U17LoginActivity activity, String username,
			String password) {
		// SdoLoginListener dismisses this dialog only on a failed callBack or in
		// verifyCodeCallBack; on success, requestSndaUserInfo shows a new progress message
		// instead.
		activity.showProgressDialog("登录", "正在登录...");
		OpenAPI.pwdLogin(activity.sdoCallBack, username, password, true,
				false, activity, null);
	}

	/**
	 * ekey，类似于手机动态口令认证
	 */
	static void showEKeyDialog(U17LoginActivity activity, String pos,
			String userid) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// pos must be at least four characters, one per digit position: pos "2517" labels the
		// fields 第2位, 第5位, 第1位, 第7位. A shorter string throws StringIndexOutOfBoundsException.
		View mview = inflater.inflate(R.layout.ekey, null);

		((TextView) mview.findViewById(R.id.tv1)).setText("第"
				+ pos.substring(0, 1) + "位");
		((TextView) mview.findViewById(R.id.tv2)).setText("第"
				+ pos.substring(1, 2) + "位");
		((TextView) mview.findViewById(R.id.tv3)).setText("第"
				+ pos.substring(2, 3) + "位");
		((TextView) mview.findViewById(R.id.tv4)).setText("第"
				+ pos.substring(3, 4) + "位");

		EditText pwd1 = (EditText) mview.findViewById(R.id.et1);
		EditText pwd2 = (EditText) mview.findViewById(R.id.et2);
		EditText pwd3 = (EditText) mview.findViewById(R.id.et3);
		EditText pwd4 = (EditText) mview.findViewById(R.id.et4);

		pwd1.setInputType(InputType.TYPE_CLASS_NUMBER);
		pwd2.setInputType(InputType.TYPE_CLASS_NUMBER);
		pwd3.setInputType(InputType.TYPE_CLASS_NUMBER);
		pwd4.setInputType(InputType.TYPE_CLASS_NUMBER);

		// EKeyLoginClickListener receives all four fields and userid, and reads them when the
		// positive button is pressed.
		Dialog dialog = new AlertDialog.Builder(activity)
				.setTitle("请输入密宝")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(mview)
				.setPositiveButton("提交",
						new EKeyLoginClickListener(activity,
								pwd1, pwd2, pwd3, pwd4, userid)).create();
		dialog.show();
	}

	/**
	 * 显示验证码输入框并加载验证码图片
	 */
	static void showVerifyCodeDialog(U17LoginActivity activity,
			String userid, String imgpath) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mview = inflater.inflate(R.layout.verifycode, null);

		EditText verifyCodeField = (EditText) mview.findViewById(R.id.et1);
		ImageView verifyIcon = (ImageView) mview
				.findViewById(R.id.verify_img);

		// VerifyCodeClickListener receives the entered code field and userid for the resubmission.
		Dialog dialog = new AlertDialog.Builder(activity)
				.setTitle("验证码").setIcon(android.R.drawable.ic_dialog_info)
				.setView(mview).setPositiveButton("提交",
						new VerifyCodeClickListener(activity,
								verifyCodeField, userid)).create();

		// The dialog is shown first so verifyIcon is attached before the fetcher starts filling
		// it.
		dialog.show();

		// default_cover is shown in verifyIcon until the image at imgpath arrives;
		// LoginImageLoadListener receives the load outcome.
		activity.mImageFetcher.setLoadingBitmap(R.drawable.default_cover);
		activity.mImageFetcher.setLocalCacheFile(null);
		activity.mImageFetcher.loadBitmap(imgpath, verifyIcon,
				new LoginImageLoadListener(activity));
	}

	static void showLoginError(U17LoginActivity activity, String message) {
		// Routed through runOnUiThread, so SDK and network callbacks on any thread can call it.
		activity.runOnUiThread(new LoginErrorRunnable(activity, message));
	}

	/**
	 * 盛大登录成功后获取有妖气用户信息
	 */
	static void requestSndaUserInfo(U17LoginActivity activity, String userid) {
		activity.showProgressDialog("登录", "正在获取用户信息");
		String url = "";
		try {
			url = NetAccessURL.getSndaLoginURL(activity, userid);
		} catch (Exception e) {
			// 失败时使用空地址继续访问
		}
		// SdoLoginCallback receives this activity and handles the user-info response for the SDK
		// userid.
		JsonVisitor loginAccessor = new JsonVisitor(activity);
		loginAccessor.setUrl(url);
		loginAccessor.setVisitorListener(new SdoLoginCallback(activity));
		U17Comic.getSingleDataStrategy().startVisitor(loginAccessor);
	}

	/**
	 * 未登录时发起QQ授权，已登录时注销
	 */
	static void loginTencent(U17LoginActivity activity) {
		if (!activity.tencent.isSessionValid()) {
			QqLoginAuthListener listener = new QqLoginAuthListener(activity);
			// Requests this comma-separated permission scope from QQ; QqLoginAuthListener receives
			// the authorization result.
			activity.tencent.login(activity,
					"get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo",
					listener);
		} else {
			activity.tencent.logout(activity);
		}
	}

	static void backToMainActivity(U17LoginActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		intent.putExtra("intent_extra_tagindex", 4);
		// CLEAR_TOP reuses an existing MainActivity below this one and removes the activities
		// above it; the extra passes index 4.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * 用QQ授权信息登录有妖气
	 */
	static void requestQQLogin(U17LoginActivity activity) {
		JsonVisitor loginAccessor = new JsonVisitor(activity);
		// A null nickname becomes ""; otherwise it is trimmed, so " Tom " is sent as Base64 of
		// "Tom".
		String nick = activity.nickname == null ? "" : activity.nickname
				.trim();
		loginAccessor.setUrl(NetAccessURL.getQQLogin(activity,
				activity.openId, activity.accessToken, Base64.encode(nick)));
		loginAccessor.setVisitorListener(new QqLoginResultListener(activity));
		U17Comic.getDataStratey().startVisitor(loginAccessor);
	}

	/**
	 * 保存帐号密码
	 */
	static void saveAccount(U17LoginActivity activity) {
		// Saves only when both the username and passport fields, not the EditTexts, are non-empty;
		// they go under the prefix currently selected, so toggling the mode changes which slot is
		// written.
		if (!DataTypeUtils.isEmpty(activity.username)
				&& !DataTypeUtils.isEmpty(activity.passport)) {
			MySharedPreferences sharedPreferences = activity
					.getAccountPreferences();
			sharedPreferences.putValue(activity.getAccountPrefix()
					+ "username", activity.username);
			sharedPreferences.putValue(activity.getAccountPrefix()
					+ "passport", activity.passport);
		}
	}

	/**
	 * @see #onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be inflated before the findViewById calls below, which return null otherwise.
		setContentView(R.layout.activity_u17_login);

		// 获取界面组件
		usernameInput = (EditText) findViewById(R.id.username);
		passportInput = (EditText) findViewById(R.id.passport);
		loginButton = (Button) findViewById(R.id.login_btn);
		registerButton = (Button) findViewById(R.id.register_btn);
		qqButton = (Button) findViewById(R.id.qq_btn);
		forgetButton = findViewById(R.id.forget_btn);
		sdoButton = (Button) findViewById(R.id.sdo_btn);

		topBar = (TopBar) findViewById(R.id.top_bar);

		ready = true;
		// SDO mode is set before fillAccountFields, so the inputs are filled from the SDO slot;
		// the toggle button's label offers the other mode.
		isU17Account = false;
		sdoButton.setText("有妖气登录");
		topBar.setTitle("盛大通行证登录");
		fillAccountFields();

		// 设置监听器
		loginButton.setOnClickListener(new LoginButtonClickListener(this));
		forgetButton.setOnClickListener(new ForgetClickListener(this));
		sdoButton.setOnClickListener(new LoginModeToggleListener(this));
		registerButton.setOnClickListener(new MobileLoginClickListener(this));
		qqButton.setOnClickListener(new TencentLoginClickListener(this));
		topBar.setClickListner(new LoginTopBarListener(this));

		// 自动填充用户名和密码
		fillAccountFields();

		// 获取调用该页面想着的额外数据
		Intent intent = getIntent();
		// Defaults to false when the caller passed no favorite_login extra.
		fromFavoriteLogin = intent.getBooleanExtra("favorite_login", false);
		// Only the presence of the extra matters; its value is never read.
		if (intent.hasExtra("com.u17.comic.pageview.ComicReadPageView.createTucao")) {
			normalFlow = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registered on each resume, so favoriteManager's results are delivered to this
		// instance's handler.
		favoriteManager.setHandler(handler);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 执行登录成功的后续步骤 比如后续刷新等操作
	 */
	public void handleLogin() {
		setResult(LOGIN_RESULTCODE);
		finish();
	}

	/**
	 * 登录成功，保存帐号，收藏同步结束后由LoginResultHandler返回
	 */
	void loginSuccess() {
		saveAccount(this);
		displayToast("登录成功");
	}

	void goBack() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards results to the Tencent SDK so a QQ authorization started from loginTencent can
		// complete; super is not called.
		if (tencent != null) tencent.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * @see #onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Dropping pending 1010 and 1011 messages keeps LoginResultHandler from acting on a
			// destroyed activity.
			handler.removeMessages(1010);
			handler.removeMessages(1011);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * 拿到设置xml文件保存的帐号密码
	 */
	final MySharedPreferences getAccountPreferences() {
		// Created lazily, once per activity, and reused by saveAccount and fillAccountFields.
		if (prefs == null) {
			prefs = new MySharedPreferences(this, "account");
		}
		return prefs;
	}

	final String getAccountPrefix() {
		return isU17Account ? "U17" : "SDO";
	}

	final void fillAccountFields() {
		MySharedPreferences sharedPreferences = getAccountPreferences();
		if (sharedPreferences != null) {
			// Keys are prefix + "username" and prefix + "passport", matching what saveAccount
			// writes.
			usernameInput.setText(sharedPreferences
					.getValue(getAccountPrefix() + "username"));
			passportInput.setText(sharedPreferences
					.getValue(getAccountPrefix() + "passport"));
		}
	}

	/**
	 * 手机号登录
	 */
	final class MobileLoginListener implements MobileLoginCallBack {
		final U17LoginActivity activity = U17LoginActivity.this;

		@Override
		public final void callBack(int callBackKey, String message,
				String nickname) {
			// A null nickname makes the callback a no-op: no login continues and no error is
			// shown.
			if (nickname != null) {
				runOnUiThread(new DelayedLoginRunnable(this, nickname));
			}
		}

	}

	/**
	 * 盛大帐号密码登录
	 */
	final class SdoLoginListener implements PwdLoginCallBack {
		@Override
		public final void callBack(int callBackKey, String message, String userid) {
			// Records every SDK result code and message before branching.
			ULog.record(logTag, "sdo Callback" + callBackKey + "|"
					+ message);
			// Key 0 means the SDK accepted the credentials; the userid is then exchanged for app
			// user info.
			if (0 == callBackKey) {
				ULog.d(logTag, "callBack:loginU17");
				requestSndaUserInfo(U17LoginActivity.this, userid);
			} else {
				// On failure the progress dialog is removed before the toast so the message is not
				// hidden behind it.
				dismissProgressDialog();

				CharSequence msg = "";
				// The SDK message gets a suffix chosen by connectivity, e.g. "密码错误" with a network
				// becomes "密码错误登录失败", and without one becomes "密码错误没有网络".
				if (ContextUtil.isNetWorking(U17LoginActivity.this)) {
					msg = message + "登录失败";
				} else {
					msg = message + "没有网络";
				}
				// 错误信息再执行后续的操作
				Toast toast = Toast.makeText(U17LoginActivity.this
						.getBaseContext(), msg, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

		}

		@Override
		public final void eCardCallBack(int callBackKey, String message,
				String userid, String[] pos) {
			// pos must have at least three entries, or this log line throws before the dialog
			// opens.
			ULog.d(logTag, "OpenAPI.getECardPos() "
					+ pos[0] + " " + pos[1] + " " + pos[2]);
			showECardDialog(U17LoginActivity.this, pos, userid);
		}

		@Override
		public final void eKeyCallBack(int callBackKey, String message,
				String userid, String pos) {
			ULog.d(logTag, "OpenAPI.getEKeyPos() " + pos);
			showEKeyDialog(U17LoginActivity.this, pos, userid);
		}

		/**
		 * 未登陆成功，需要提交验证码
		 */
		@Override
		public final void verifyCodeCallBack(int callBackKey, String message,
				String userid, String imgpath) {
			ULog.d(logTag, "OpenAPI.getEKeyPos() " + message + "--"
					+ userid + "===" + imgpath);
			// The progress dialog is closed before the verify-code dialog opens.
			dismissProgressDialog();
			showVerifyCodeDialog(U17LoginActivity.this, userid, imgpath);
		}

	}

	/**
	 * Same flow as SdoLoginListener, except that every callback dismisses the progress dialog
	 * first, including success, where requestSndaUserInfo then shows a new one.
	 */
	final class PwdLoginListener implements PwdLoginCallBack {

		@Override
		public final void callBack(int callBackKey, String message, String userid) {
			dismissProgressDialog();
			if (0 == callBackKey) {
				ULog.d(logTag, "callBack:loginU17");
				requestSndaUserInfo(U17LoginActivity.this, userid);
			} else {
				CharSequence msg = "";
				if (ContextUtil.isNetWorking(U17LoginActivity.this)) {
					msg = message + "登录失败";
				} else {
					msg = message + "没有网络";
				}
				// 错误信息再执行后续的操作
				Toast toast = Toast.makeText(U17LoginActivity.this
						.getBaseContext(), msg, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}

		@Override
		public final void eCardCallBack(int callBackKey, String message,
				String userid, String[] pos) {
			dismissProgressDialog();
			showECardDialog(U17LoginActivity.this, pos, userid);
		}

		@Override
		public final void eKeyCallBack(int callBackKey, String message,
				String userid, String pos) {
			dismissProgressDialog();
			showEKeyDialog(U17LoginActivity.this, pos, userid);
		}

		/**
		 * 未登陆成功，需要提交验证码，并且显示错误信息
		 */
		@Override
		public final void verifyCodeCallBack(int callBackKey, String message,
				String userid, String imgpath) {
			dismissProgressDialog();
			showVerifyCodeDialog(U17LoginActivity.this, userid, imgpath);

			// Unlike SdoLoginListener, also toasts the SDK message alongside the verify-code
			// dialog.
			String tipMessage = "登陆失败:" + message;
			displayToast(tipMessage);
		}

	}

	/**
	 * 获取QQ用户信息的回调
	 */
	final class UserInfoListener implements IRequestListener {
		final U17LoginActivity activity = U17LoginActivity.this;

		/**
		 * Overwritten by the constructor argument.
		 */
		String scope = "all";

		private Boolean retryOnExpire = false;

		public UserInfoListener(String scope) {
			this.scope = scope;
			retryOnExpire = false;
		}

		@Override
		public final void onComplete(JSONObject response, Object state) {
			try {
				// ret 100030 ends the callback with no login; ReAuthRunnable is posted only when
				// retryOnExpire is true.
				if (response.getInt("ret") == 100030) {
					if (retryOnExpire) {
						runOnUiThread(new ReAuthRunnable(this));
					}
					return;
				}

				// ret 0 stores the QQ nickname in the activity's field before RetryLoginRunnable
				// runs on the UI thread; any other ret returns silently.
				if (response.getInt("ret") == 0) {
					nickname = response.getString("nickname");
				} else {
					return;
				}
				runOnUiThread(new RetryLoginRunnable(this));
			} catch (JSONException e) {
				// A malformed response is only logged; the user sees no error and the progress
				// state is left as is.
				e.printStackTrace();
				Log.e("jdoetest", response.toString());
			}
		}

		@Override
		public final void onIOException(IOException e, Object state) {
			// The IOException handler shows e.toString(), class name included, while the handlers
			// below show only getMessage().
			runOnUiThread(new LoginErrorRunnable(U17LoginActivity.this,
					"用户信息获取失败:" + e.toString()));
		}

		@Override
		public final void onMalformedURLException(MalformedURLException e,
				Object state) {
			runOnUiThread(new LoginErrorRunnable(U17LoginActivity.this,
					"用户信息获取失败:" + e.toString()));
		}

		@Override
		public final void onJSONException(JSONException e, Object state) {
			runOnUiThread(new LoginErrorRunnable(U17LoginActivity.this,
					"用户信息获取失败:" + e.toString()));
		}

		@Override
		public final void onConnectTimeoutException(
				ConnectTimeoutException arg0, Object arg1) {
			runOnUiThread(new LoginErrorRunnable(U17LoginActivity.this,
					"用户信息获取失败:" + arg0.getMessage()));
		}

		@Override
		public final void onSocketTimeoutException(SocketTimeoutException arg0,
				Object arg1) {
			runOnUiThread(new LoginErrorRunnable(U17LoginActivity.this,
					"用户信息获取失败:" + arg0.getMessage()));
		}

		@Override
		public final void onUnknowException(Exception arg0, Object arg1) {
			runOnUiThread(new LoginErrorRunnable(U17LoginActivity.this,
					"用户信息获取失败:" + arg0.getMessage()));
		}

		@Override
		public final void onHttpStatusException(HttpStatusException arg0,
				Object arg1) {
			runOnUiThread(new LoginErrorRunnable(U17LoginActivity.this,
					"用户信息获取失败:" + arg0.getMessage()));
		}

		@Override
		public final void onNetworkUnavailableException(
				NetworkUnavailableException arg0, Object arg1) {
			runOnUiThread(new LoginErrorRunnable(U17LoginActivity.this,
					"用户信息获取失败:" + arg0.getMessage()));
		}

	}

	class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			// handleResult does nothing here, so a plain BaseUiListener ignores success;
			// subclasses override handleResult to act on the response.
			handleResult(response);
		}

		protected void handleResult(JSONObject response) {

		}

		@Override
		public void onError(UiError e) {
			// Errors and cancellation both show the same "登录失败" message through
			// LoginErrorRunnable.
			runOnUiThread(new LoginErrorRunnable(U17LoginActivity.this, "登录失败"));
		}

		@Override
		public void onCancel() {
			runOnUiThread(new LoginErrorRunnable(U17LoginActivity.this, "登录失败"));
		}

	}
	
}
