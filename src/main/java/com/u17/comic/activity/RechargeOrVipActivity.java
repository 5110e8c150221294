package com.u17.comic.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.u17.comic.Config;
import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.model.JsonResult;
import com.u17.comic.model.ProductInfoSnda;
import com.u17.comic.model.User;
import com.u17.comic.model.VipCalculate;
import com.u17.comic.model.VipDiscount;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TopBar;
import com.u17.comic.util.AppUtil;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.ULog;

import java.util.HashMap;

/**
 * 充值妖气币 / 开通VIP(人民币、妖气币升级、话费包月)
 * <p>
 * 启动参数: {@link #PAY_TYPE} 30006 充值妖气币, 30005 开通VIP;
 * {@link #PAY_TYPE_VIP_COIN} 开通VIP的方式 300051 妖气币, 300052 人民币, 300054 话费包月;
 * {@link #PAY_SOURCE} 300053 表示从购买章节(订单)进入, 支付成功后 setResult(300060) 并返回.
 * 支付只在服务器确认后才算成功, 客户端从不自己加币.
 */
public class RechargeOrVipActivity extends BaseActivity implements View.OnClickListener {

	static final String logTag = "RechargeOrVipActivity";

	public static final String PAY_TYPE = "com.u17.comic.activity.RechargeOrVipActivity.paytype";
	public static final String PAY_SOURCE = "com.u17.comic.activity.RechargeOrVipActivity.paysource";
	public static final String PAY_TYPE_VIP_COIN = "com.u17.comic.activity.RechargeOrVipActivity.paytype.vip.coin";

	/** 充值妖气币 */
	public static final int PAY_TYPE_RECHARGE = 30006;
	/** 开通VIP */
	public static final int PAY_TYPE_VIP = 30005;
	/** VIP: 妖气币升级 */
	public static final int VIP_BY_COIN = 300051;
	/** VIP: 人民币 */
	public static final int VIP_BY_RMB = 300052;
	/** VIP: 话费包月 */
	public static final int VIP_BY_MOBILE = 300054;
	/** 从购买章节进入 */
	public static final int PAY_SOURCE_ORDER = 300053;
	/** 订单支付成功的返回码 */
	public static final int RESULT_PAY_SUCCESS = 300060;
	/** 充值界面的请求码 */
	public static final int REQUEST_CODE_RECHARGE = 10003;

	/** 按月开通 / 按年开通 */
	static final int SOURCE_BY_MONTH = 30008;
	static final int SOURCE_BY_YEAR = 30009;

	/** 1元 = 100妖气币 */
	static final int COIN_PER_YUAN = 100;

	/** 当前支付渠道名: alipay / shengpay / coin / mobile */
	static String payTypeName = "";

	int payType;
	int vipPayWay;
	int paySource;
	int defaultSource = SOURCE_BY_MONTH;
	int vipMonths = 3;
	int selectedMonthIndex = 3;
	/** [按月/按年][三个选项] 对应的月数 */
	final int[][] vipMonthOptions = { { 3, 6, 9 }, { 12, 36, 60 } };
	VipCalculate vipCalculate;
	Handler payHandler = new PaymentResultHandler(this);

	ViewSwitcher payViewSwitcher;
	Button alipayButton;
	Button sdpayButton;
	TextView rechargeTotalView;
	EditText rechargeAmountInput;
	EditText vipAmountInput;
	TextView vipTotalView;
	RadioButton vipAmountFirstButton;
	RadioButton vipAmountSecondButton;
	RadioButton vipAmountThirdButton;
	EditText mobileInput;
	TextView userNameView;

	/** 话费包月的手机号码 */
	String mobileNumber;
	/** 发出开通短信后, 回到界面时查询开通结果 */
	boolean queryMobileOnResume = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payinfo_main);

		Intent intent = getIntent();
		// Defaults: recharge when no type is given, RMB for VIP, and source 0, which means not
		// from an order.
		payType = intent.getIntExtra(PAY_TYPE, PAY_TYPE_RECHARGE);
		vipPayWay = intent.getIntExtra(PAY_TYPE_VIP_COIN, VIP_BY_RMB);
		paySource = intent.getIntExtra(PAY_SOURCE, 0);

		TopBar topBar = (TopBar) findViewById(R.id.top_bar);
		topBar.setClickListner(new RechargeTopBarListener(this));
		sdpayButton = (Button) findViewById(R.id.bt_sdpay);
		alipayButton = (Button) findViewById(R.id.bt_alipay);
		sdpayButton.setOnClickListener(this);
		alipayButton.setOnClickListener(this);

		if (payType == PAY_TYPE_VIP) {
			if (vipPayWay == VIP_BY_MOBILE) {
				User user = U17Comic.getCurrentUser();
				// The cancel view appears only when all of these hold; otherwise the
				// open-by-mobile view is shown.
				if (user != null && user.getGroupUser() != null && user.getVipType() != null && user.isMoblileVip()) {
					initMobileVipCancelView(topBar);
				} else {
					initMobileVipView(topBar);
				}
			} else {
				initVipView(topBar);
			}
		} else {
			initRechargeView(topBar);
		}
		// Runs after the init methods because userNameView is only set there.
		refreshUserView();

		// The page still opens without a user. onClick blocks every payment until login.
		if (U17Comic.getCurrentUser() == null) {
			AppUtil.loginRemind(this, getTitle().toString(), "请先登录,再进行操作", null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshUserView();
		// Cleared before the query, so one sent SMS leads to exactly one status check.
		if (queryMobileOnResume) {
			queryMobileOnResume = false;
			queryMobileVip();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从升级VIP进入充值, 充值成功后刷新余额
		if (requestCode == REQUEST_CODE_RECHARGE && resultCode == RESULT_PAY_SUCCESS) {
			// Only a success result from the recharge screen triggers the refresh; cancelled or
			// failed returns are ignored.
			payHandler.sendEmptyMessage(100);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On the second page of mobile VIP, back goes to the first page and restores the
			// button text instead of closing.
			if (isAlipayChannelVip()) {
				payViewSwitcher.showPrevious();
				alipayButton.setText(getString(R.string.payinfo_bt_moblilepay));
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*************************** 界面 ***************************/

	private View inflateStub(int stubId) {
		// A ViewStub leaves the hierarchy once inflated, so each stub can be inflated only once.
		// onCreate runs exactly one init method.
		ViewStub stub = (ViewStub) findViewById(stubId);
		return stub.inflate();
	}

	private void initRechargeView(TopBar topBar) {
		setTitle(getString(R.string.payinfo_title_recharge));
		topBar.setTitle(getString(R.string.payinfo_title_recharge));
		View view = inflateStub(R.id.vs_payinfo_recharge);
		userNameView = (TextView) view.findViewById(R.id.tv_payinfo_recharge_username);
		rechargeAmountInput = (EditText) view.findViewById(R.id.et_sdpay_amount);
		rechargeTotalView = (TextView) view.findViewById(R.id.tv_payinfo_recharge_total);
		// Shows a total of 0 until the user types an amount.
		rechargeTotalView.setText(Html.fromHtml(String.format(getString(R.string.payinfo_recharge_amounttips), 0)));
		rechargeAmountInput.addTextChangedListener(new RechargeAmountTextWatcher(this));
	}

	private void initVipView(TopBar topBar) {
		setTitle(getString(R.string.payinfo_title_vip));
		topBar.setTitle(getString(R.string.payinfo_title_vip));
		View view = inflateStub(R.id.vs_payinfo_vip);
		userNameView = (TextView) view.findViewById(R.id.tv_payinfo_vip_username);
		vipAmountInput = (EditText) view.findViewById(R.id.et_sdpay_vip);
		vipTotalView = (TextView) view.findViewById(R.id.tv_recharge_totalamount);
		vipAmountFirstButton = (RadioButton) view.findViewById(R.id.rb_payinfo_vip_amount_first);
		vipAmountSecondButton = (RadioButton) view.findViewById(R.id.rb_payinfo_vip_amount_second);
		vipAmountThirdButton = (RadioButton) view.findViewById(R.id.rb_payinfo_vip_amount_third);
		RadioGroup modeGroup = (RadioGroup) view.findViewById(R.id.rg_payinfo_vip_mode);
		RadioGroup amountGroup = (RadioGroup) view.findViewById(R.id.rg_payinfo_vip_monthoryearnum);

		// The default month count is written before the watcher is added, so setting it does not
		// start a recalculation.
		vipAmountInput.setText("" + vipMonths);
		vipAmountInput.addTextChangedListener(new VipMonthTextWatcher(this));
		modeGroup.setOnCheckedChangeListener(new VipTypeCheckListener(this));
		amountGroup.setOnCheckedChangeListener(new VipAmountCheckListener(this));

		if (vipPayWay == VIP_BY_COIN) {
			sdpayButton.setVisibility(View.GONE);
			alipayButton.setText(getString(R.string.payinfo_bt_yaoqibi));
		}
		// Shows a total at once using the default 10 yuan per month. The figure is recalculated
		// after the discount rules load.
		reCalculateVipPayMoney("" + vipMonths);

		// 折扣规则
		showProgressDialog(getString(R.string.payinfo_title_vip), getString(R.string.payinfo_vip_waitingtips));
		JsonVisitor visitor = new JsonVisitor(this);
		visitor.setUrl(NetAccessURL.getVipDiscount(this));
		visitor.setVisitorListener(new VipDiscountListener(this));
		U17Comic.getDataStratey().startVisitor(visitor);
	}

	private void initMobileVipView(TopBar topBar) {
		setTitle(getString(R.string.payinfo_title_mobilevip));
		topBar.setTitle(getString(R.string.payinfo_title_mobilevip));
		View view = inflateStub(R.id.vs_payinfo_mobilevip);
		userNameView = (TextView) view.findViewById(R.id.tv_mobile_recharge_username);
		payViewSwitcher = (ViewSwitcher) view.findViewById(R.id.vswitch_playinfo);
		mobileInput = (EditText) view.findViewById(R.id.et_mobilepay_number);
		sdpayButton.setVisibility(View.GONE);
		alipayButton.setText(getString(R.string.payinfo_bt_moblilepay));
	}

	private void initMobileVipCancelView(TopBar topBar) {
		setTitle(getString(R.string.payinfo_title_mobilevip_cancel));
		topBar.setTitle(getString(R.string.payinfo_title_mobilevip_cancel));
		View view = inflateStub(R.id.vs_payinfo_mobilevip_cancel);
		userNameView = (TextView) view.findViewById(R.id.tv_mobile_recharge_cancel_username);
		sdpayButton.setVisibility(View.GONE);
		alipayButton.setText(getString(R.string.payinfo_bt_moblilepay_cancel));
	}

	/** 显示当前用户和余额 */
	void refreshUserView() {
		// Null until an init method has inflated its view, so calls made earlier do nothing.
		if (userNameView == null) {
			return;
		}
		User user = U17Comic.getCurrentUser();
		if (user == null) {
			userNameView.setText("未登录");
			return;
		}
		// An empty nickname falls back to the username.
		String name = TextUtils.isEmpty(user.getNickname()) ? user.getUsername() : user.getNickname();
		userNameView.setText("用户：" + name + "    妖气币：" + getUserCoin(user));
	}

	private static int getUserCoin(User user) {
		return user == null || user.getCoin() == null ? 0 : user.getCoin().intValue();
	}

	/** 话费包月: 显示开通说明的那一页 */
	boolean isAlipayChannelVip() {
		// Child 1 is the second page, where the SMS is sent to open the service.
		return payType == PAY_TYPE_VIP && vipPayWay == VIP_BY_MOBILE && payViewSwitcher != null
				&& payViewSwitcher.getDisplayedChild() == 1;
	}

	/** 每月的价格(元), 折扣规则未加载时按10元 */
	int getMoneyPerMonth() {
		// A zero or negative server price also falls back to 10 yuan.
		if (vipCalculate != null && vipCalculate.getMoneyPerMon() > 0) {
			return vipCalculate.getMoneyPerMon();
		}
		return 10;
	}

	/** 人民币开通的应付金额(元, 已打折) */
	double getVipPayMoney(int months) {
		// The discount is looked up by this total. E.g. 12 months at 10 yuan is 120; a discount of
		// 0.8 gives 96.00.
		int total = months * getMoneyPerMonth();
		VipDiscount discount = vipCalculate == null ? null : AppUtil.getDestVipDiscount(vipCalculate.getList(), total);
		if (discount == null || discount.getDiscount() == null) {
			return total;
		}
		return total * discount.getDiscount();
	}

	/** 妖气币开通的应付妖气币(不打折) */
	int getVipPayCoin(int months) {
		// No discount applies. E.g. 3 months × 10 yuan × 100 = 3000 coins.
		return months * getMoneyPerMonth() * COIN_PER_YUAN;
	}

	void reCalculateVipPayMoney(String months) {
		// Fewer than 6 digits keeps parseInt in range. Empty, non-numeric or non-positive input
		// leaves vipMonths and the total unchanged.
		if (vipTotalView == null || TextUtils.isEmpty(months) || !AppUtil.isNumeric(months.trim())
				|| months.trim().length() >= 6) {
			return;
		}
		int month = Integer.parseInt(months.trim());
		if (month <= 0) {
			return;
		}
		vipMonths = month;
		if (vipPayWay == VIP_BY_COIN) {
			vipTotalView.setText(Html.fromHtml(String.format(getString(R.string.payinfo_vip_amounttips_yaoqibi),
					getVipPayCoin(month))));
		} else {
			vipTotalView.setText(Html.fromHtml(String.format(getString(R.string.payinfo_vip_amounttips_renmibi),
					String.format("%.2f", getVipPayMoney(month)))));
		}
	}

	/*************************** 支付 ***************************/

	@Override
	public void onClick(View v) {
		if (U17Comic.getCurrentUser() == null) {
			AppUtil.loginRemind(this, getTitle().toString(), "请先登录,再进行操作", null);
			return;
		}
		// Any button other than the alipay one counts as shengpay.
		boolean alipay = v.getId() == R.id.bt_alipay;
		if (payType == PAY_TYPE_RECHARGE) {
			startRecharge(alipay ? "alipay" : "shengpay");
		} else if (vipPayWay == VIP_BY_MOBILE) {
			startMobileVip();
		} else if (vipPayWay == VIP_BY_COIN) {
			startCoinUpgradeVip();
		} else {
			startVipOrder(alipay ? "alipay" : "shengpay");
		}
	}

	/** 充值妖气币: 向服务器下单 */
	void startRecharge(String channel) {
		String amount = rechargeAmountInput.getText().toString().trim();
		if (TextUtils.isEmpty(amount) || !AppUtil.isNumeric(amount)) {
			displayToast(getString(R.string.payinfo_null_tip));
			return;
		}
		// The length check keeps the parse in range. Accepted amounts are 1 to 10000 yuan.
		if (amount.length() > 5 || Integer.parseInt(amount) <= 0 || Integer.parseInt(amount) > 10000) {
			displayToast(getString(R.string.payinfo_notavail_tip));
			return;
		}
		int yuan = Integer.parseInt(amount);
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("type", "recharge");
		postData.put("amount", String.valueOf(yuan));
		// E.g. 50 yuan orders 5000 coins.
		postData.put("coin", String.valueOf(yuan * COIN_PER_YUAN));
		requestOrder(channel, postData);
	}

	/** 人民币开通VIP: 向服务器下单 */
	void startVipOrder(String channel) {
		if (vipMonths <= 0) {
			displayToast(getString(R.string.payinfo_month_tip));
			return;
		}
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("type", "vip");
		postData.put("month", String.valueOf(vipMonths));
		// Sent with two decimals, e.g. "96.00", the same value the total view shows.
		postData.put("amount", String.format("%.2f", getVipPayMoney(vipMonths)));
		requestOrder(channel, postData);
	}

	private void requestOrder(String channel, HashMap<String, String> postData) {
		payTypeName = channel;
		User user = U17Comic.getCurrentUser();
		// Reached only from onClick, after it has checked that a user is logged in.
		postData.put("user_id", String.valueOf(user.getUserId()));
		postData.put("pay_type", channel);
		boolean alipay = "alipay".equals(channel);
		showProgressDialog(getString(R.string.payinfo_ispaying_title),
				getString(alipay ? R.string.payinfo_ispaying_alipay_message : R.string.payinfo_ispaying_snda_message));
		JsonVisitor visitor = new JsonVisitor(this);
		if (alipay) {
			visitor.setUrl(NetAccessURL.getPayinfo(true, this));
		} else {
			// A missing login key is sent as an empty key parameter. A present key is
			// percent-encoded.
			String key = Config.getInstance().getLoginKey(this);
			visitor.setUrl(Config.SERVER_PAYINFO_URL + "?key=" + (key == null ? "" : Uri.encode(key)));
		}
		visitor.setPostData(postData);
		visitor.setVisitorListener(new PayProductListener(this, channel));
		U17Comic.getDataStratey().startVisitor(visitor);
	}

	/** 妖气币升级VIP: 余额不足时提醒充值, 否则提交服务器扣币 */
	void startCoinUpgradeVip() {
		if (vipMonths <= 0) {
			displayToast(getString(R.string.payinfo_month_tip));
			return;
		}
		payTypeName = "coin";
		// The coin price is never discounted, unlike the RMB price.
		int need = getVipPayCoin(vipMonths);
		int coin = getUserCoin(U17Comic.getCurrentUser());
		// This local check only decides whether to warn; the deduction itself is requested from
		// the server.
		if (coin < need) {
			AppUtil.remindBuyChapterLackCoin(this, getString(R.string.payinfo_vip_dilog_title_deficit),
					String.format(getString(R.string.payinfo_vip_dilog_message_deficit), need, coin));
			return;
		}
		showProgressDialog(getString(R.string.payinfo_title_vip), getString(R.string.payinfo_vip_waitingtips));
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("month", String.valueOf(vipMonths));
		postData.put("coin", String.valueOf(need));
		JsonVisitor visitor = new JsonVisitor(this);
		visitor.setUrl(NetAccessURL.getPayCoinToServerUrl(this));
		visitor.setPostData(postData);
		visitor.setVisitorListener(new CoinUpgradeVipListener(this));
		U17Comic.getDataStratey().startVisitor(visitor);
	}

	/** 话费包月: 第一页提交手机号, 第二页发短信开通; 已开通时发短信取消 */
	void startMobileVip() {
		payTypeName = "mobile";
		// Only the open view has a switcher, so without one the button cancels the service.
		if (payViewSwitcher == null) {
			// 取消话费包月
			new AlertDialog.Builder(this).setTitle(getString(R.string.payinfo_title_mobilevip_cancel))
					.setMessage("将发送短信QXW到10666666取消话费包月，确定吗？")
					.setPositiveButton("确定", new RechargeChannelDialogListener(this, false))
					.setNegativeButton("取消", new RechargePreviousDialogListener(this, false)).create().show();
			return;
		}
		if (payViewSwitcher.getDisplayedChild() == 0) {
			String mobile = mobileInput.getText().toString().trim();
			// Accepts 11 digits starting with 1, e.g. 13800000000.
			if (!mobile.matches("1\\d{10}")) {
				displayToast("请输入正确的手机号码");
				return;
			}
			mobileNumber = mobile;
			showProgressDialog(getString(R.string.payinfo_title_mobilevip), getString(R.string.payinfo_vip_waitingtips));
			JsonVisitor visitor = new JsonVisitor(this);
			visitor.setUrl(NetAccessURL.getMobilePayURL(this, mobile));
			visitor.setVisitorListener(new MobilePayResultListener(this));
			U17Comic.getDataStratey().startVisitor(visitor);
		} else {
			new AlertDialog.Builder(this).setTitle(getString(R.string.payinfo_title_mobilevip))
					.setMessage("将发送短信XW到10666666开通话费包月VIP，确定吗？")
					.setPositiveButton("确定", new RechargeChannelDialogListener(this, true))
					.setNegativeButton("返回", new RechargePreviousDialogListener(this, true)).create().show();
		}
	}

	/** 查询话费包月是否已开通 */
	void queryMobileVip() {
		showProgressDialog(getString(R.string.payinfo_title_mobilevip), getString(R.string.payinfo_vip_waitingtips));
		JsonVisitor visitor = new JsonVisitor(this);
		visitor.setUrl(NetAccessURL.getQueryMobileVipURL(this));
		visitor.setVisitorListener(new MobilePaySuccessListener(this));
		U17Comic.getDataStratey().startVisitor(visitor);
	}

	/**
	 * 支付宝下单成功后交给支付宝安全支付服务. 本版本没有集成支付宝SDK, 只能提示不可用(不会当作已支付).
	 */
	void startPayToAlipay(JsonResult result) {
		ULog.record(logTag + " startPayToAlipay", "order:" + result.getMessage());
		AppUtil.showDialog(this, "提示", "支付宝安全支付服务不可用，本次订单未支付", R.drawable.platform_infoicon_alipay);
	}

	/**
	 * 盛付通下单成功后交给盛付通支付. 本版本没有集成盛付通SDK, 只能提示不可用(不会当作已支付).
	 */
	void startPayToSnda(ProductInfoSnda productInfo) {
		ULog.record(logTag + " startPayToSnda", "order:" + productInfo.getOrderNo());
		AppUtil.showDialog(this, "提示", "盛付通支付服务不可用，本次订单未支付", 0);
	}

	/** 服务器确认话费包月已开通 */
	void startPayToQueryMobile(String mobile) {
		AppUtil.remindVipUpgradeSus(this, getString(R.string.payinfo_title_mobilevip), "手机" + mobile + "已开通话费包月VIP",
				new MobileVipOpenedListener());
	}

	/** 发短信(交给系统短信程序, 由用户确认发送) */
	void sendSms(String phoneNumber, String message) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
		intent.putExtra("sms_body", message);
		try {
			startActivity(intent);
			// Only the opening message arms the status query on resume. The cancel message and a
			// failed launch do not.
			queryMobileOnResume = "XW".equals(message);
		} catch (Exception e) {
			// Reached when no app can take the SMS intent; the user is told what to send by hand.
			displayToast("无法发送短信，请手动发送" + message + "到" + phoneNumber);
		}
	}

	/** 话费包月开通后: 订单来源返回结果, 否则刷新用户信息 */
	final class MobileVipOpenedListener extends RechargeOrVipDialogListener {
		@Override
		public void onPositiveButtonClick() {
			// From an order, the caller gets the success code. Otherwise user info is refreshed
			// after 300 ms.
			if (paySource == PAY_SOURCE_ORDER) {
				setResult(RESULT_PAY_SUCCESS);
				finish();
			} else {
				payHandler.sendEmptyMessageDelayed(100, 300L);
			}
		}
	}

	/**
	 * 充值/开通结果对话框的"确定"
	 */
	public abstract class RechargeOrVipDialogListener {
		public abstract void onPositiveButtonClick();
	}

	/**
	 * 进度框被取消时, 按返回键处理
	 */
	public static class AlixOnCancelListener implements DialogInterface.OnCancelListener {

		final Activity context;

		public AlixOnCancelListener(Activity context) {
			this.context = context;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancelling follows the back-key path. The event is null, and the back branch of this
			// class's onKeyDown does not read it.
			context.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}
}
