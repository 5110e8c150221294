/*
 * Registration screen that collects a nickname, username and password, with an agreement icon that
 * starts selected. Button, agreement and top-bar clicks go to listener classes that receive this
 * activity. Static helpers check email and phone formats. RegisterCallBack turns an SDK userid
 * into a register request that carries the device's host IP. finish clears the single data
 * strategy's queue.
 */
package com.u17.comic.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.woa.android.callback.MobileLoginCallBack;
import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TopBar;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.util.ContextUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户注册界面，填写用户名、密码、昵称等注册信息
 * 
 * @see BaseActivity
 */
public class U17RegisterActivity extends BaseActivity {
	private static final String TAG = U17RegisterActivity.class.getSimpleName();

	// 视图组件
	private EditText nicknameInput = null;
	EditText usernameInput = null;
	EditText passportInput = null;
	private Button registerButton = null;
	ImageView agreementIcon = null;
	private TextView agreementLabel = null;
	private TopBar topBar = null;

	/**
	 * 检查邮箱格式
	 */
	static boolean checkEmail(String email) {
		return Pattern.matches(
				"[a-zA-Z0-9][a-zA-Z0-9._-]{2,16}[a-zA-Z0-9]@[a-zA-Z0-9]+.[a-zA-Z0-9]+",
				email);
	}

	/**
	 * 页面加载时响应
	 * 
	 * @param savedInstanceState
	 *            状态信息
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_u17_reg);

		nicknameInput = (EditText) findViewById(R.id.nickname);
		usernameInput = (EditText) findViewById(R.id.username);
		passportInput = (EditText) findViewById(R.id.passport);
		registerButton = (Button) findViewById(R.id.reg_btn);
		agreementIcon = (ImageView) findViewById(R.id.agreement_ic);
		agreementLabel = (TextView) findViewById(R.id.agreement_btn);
		topBar = (TopBar) findViewById(R.id.top_bar);

		// The agreement starts out selected; AgreementCheckClickListener handles later taps.
		agreementIcon.setSelected(true);

		registerButton.setOnClickListener(new RegisterSubmitClickListener(this));
		agreementIcon.setOnClickListener(new AgreementCheckClickListener(this));
		agreementLabel.setOnClickListener(new AgreementOpenClickListener(this));
		topBar.setClickListner(new RegisterTopBarListener(this));
	}

	public static boolean checkPhone(String phone) {
		// Accepts 11 digits as 3-3-5 or, in the second pattern, 3-4-4 groups, with optional
		// parentheses around the first group and optional dash or space separators: "138 1234
		// 5678" matches, "13812345678" matches both.
		String format = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$";
		Pattern pattern = Pattern.compile(format);
		Matcher matcher = pattern.matcher(phone);
		String format2 = "^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$";
		Pattern pattern2 = Pattern.compile(format2);
		Matcher matcher2 = pattern2.matcher(phone);
		return matcher.matches() || matcher2.matches();
	}

	/**
	 * @see #onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 关闭页面时清空请求
	 */
	@Override
	public void finish() {
		super.finish();
		// Clears the app-wide single data strategy queue that RegisterCallBack submits to, after
		// the activity is finished.
		U17Comic.getSingleDataStrategy().clear();
	}

	/**
	 * 注册结果回调
	 */
	final class RegisterCallBack implements MobileLoginCallBack {
		final U17RegisterActivity activity = U17RegisterActivity.this;
		@Override
		public final void callBack(int callBackKey, String message,
				String userid) {
			// callBackKey and message are not checked; every callback sends a register request for
			// userid.
			JsonVisitor readAccessor = new JsonVisitor(U17RegisterActivity.this);
			readAccessor.setUrl(NetAccessURL.getRegisterUrl(
					U17RegisterActivity.this, userid, ContextUtil.GetHostIp()));
			readAccessor.setVisitorListener(new RegisterVisitorListener(this));
			U17Comic.getSingleDataStrategy().startVisitor(readAccessor);
		}

	}
}
