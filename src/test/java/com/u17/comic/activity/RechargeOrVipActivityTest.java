package com.u17.comic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.u17.comic.Config;
import com.u17.comic.JsonUtils;
import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.model.User;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.visit.SynVisitorStrategy;
import com.u17.stub.U17StubServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * 充值妖气币 / 妖气币升级VIP, 对着替身服务器(支付永远未到账, 只有测试自己的 creditCoins 能加币)
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeOrVipActivityTest {

	private U17StubServer server;
	private Context context;

	@Before
	public void setUp() {
		server = U17StubServer.start();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Clears both the user and the stored login key, so the next test starts logged out.
		// serverUser logs in with that key.
		U17Comic.setUser(null, true);
		Config.getInstance().setLoginKey("");
		server.stop();
	}

	@Test
	public void rechargeOrderIsAnsweredUnpaidAndBalanceStays() throws Exception {
		login(context);
		RechargeOrVipActivity activity = start(new Intent(context, RechargeOrVipActivity.class)
				.putExtra(RechargeOrVipActivity.PAY_TYPE, 30006));
		((EditText) activity.findViewById(R.id.et_sdpay_amount)).setText("10");
		// An amount of 10 must show a total containing 1000.
		assertTrue(activity.rechargeTotalView.getText().toString().contains("1000"));

		// 服务器下单; 没有支付宝 / 盛付通的支付服务, 订单未支付
		activity.findViewById(R.id.bt_alipay).performClick();
		// Each button places an order on the server. No payment service is installed, so each ends
		// with an unpaid dialog, and the balance stays 0 both on the server and locally.
		waitFor(() -> "支付宝安全支付服务不可用，本次订单未支付".equals(latestDialogMessage()));
		activity.findViewById(R.id.bt_sdpay).performClick();
		waitFor(() -> "盛付通支付服务不可用，本次订单未支付".equals(latestDialogMessage()));

		assertEquals(0, serverCoin(context));
		assertEquals(0, U17Comic.getCurrentUser().getCoin().intValue());
	}

	@Test
	public void upgradingToVipWithTooFewCoinsIsRefused() throws Exception {
		// 500 coins is too few for the VIP upgrade, so a deficit dialog must appear instead of an
		// order.
		server.creditCoins("reader", 500);
		login(context);
		RechargeOrVipActivity activity = start(vipByCoinIntent());
		// vipCalculate is filled in after a load, and only then do vipMonths and the buttons act
		// on it.
		waitFor(() -> activity.vipCalculate != null);
		assertEquals(3, activity.vipMonths);

		activity.findViewById(R.id.bt_alipay).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(activity.getString(R.string.payinfo_vip_dilog_title_deficit), shadowOf(dialog).getTitle().toString());
		// "去充值" 打开充值妖气币界面
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(RechargeOrVipActivity.class.getName(), next.getComponent().getClassName());
		// The deficit dialog's positive button opens the same activity as a coin recharge,
		// PAY_TYPE 30006.
		assertEquals(30006, next.getIntExtra(RechargeOrVipActivity.PAY_TYPE, 0));

		// 没有扣币, 也没有成为VIP
		assertEquals(500, serverCoin(context));
		assertFalse(serverUser(context).isVip());
	}

	@Test
	public void upgradingToVipWithEnoughCoinsTakesTheCoins() throws Exception {
		// With 3500 coins the upgrade goes through and 500 remain, so it takes 3500 − 500 = 3000
		// coins.
		server.creditCoins("reader", 3500);
		login(context);
		RechargeOrVipActivity activity = start(vipByCoinIntent());
		waitFor(() -> activity.vipCalculate != null);

		activity.findViewById(R.id.bt_alipay).performClick();
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && activity.getString(R.string.payinfo_vip_dilog_title_upgrade_sucess)
					.equals(shadowOf(d).getTitle().toString());
		});
		assertEquals(500, serverCoin(context));
		assertTrue(serverUser(context).isVip());

		// 确定 -> 刷新用户信息
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The user's coins are only refreshed after OK is clicked, so the local balance is waited
		// for here.
		waitFor(() -> U17Comic.getCurrentUser().getCoin() == 500);
	}

	@Test
	public void mobileMonthlyPayIsNeverConfirmedByTheServer() throws Exception {
		login(context);
		ActivityController<RechargeOrVipActivity> controller = Robolectric.buildActivity(RechargeOrVipActivity.class,
				new Intent(context, RechargeOrVipActivity.class).putExtra(RechargeOrVipActivity.PAY_TYPE, 30005)
						.putExtra(RechargeOrVipActivity.PAY_TYPE_VIP_COIN, 300054)).setup();
		RechargeOrVipActivity activity = controller.get();
		EditText number = (EditText) activity.findViewById(R.id.et_mobilepay_number);
		// "12345" is not accepted as a phone number and only a toast is shown. The 11-digit number
		// below moves the switcher to child 1.
		number.setText("12345");
		activity.alipayButton.performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		number.setText("13800000000");
		activity.alipayButton.performClick();
		waitFor(() -> activity.payViewSwitcher.getDisplayedChild() == 1);
		assertEquals(activity.getString(R.string.payinfo_bt_startmoblilepay), activity.alipayButton.getText().toString());

		// 确认发短信开通 -> 交给短信程序; 回到界面后查询, 服务器回答未开通
		activity.alipayButton.performClick();
		// Confirming hands the request to the SMS app through an smsto intent, with the code in
		// sms_body.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals("smsto:10666666", sms.getDataString());
		assertEquals("XW", sms.getStringExtra("sms_body"));
		// The toast is cleared so the wait below only sees the toast from the query after
		// resuming.
		ShadowToast.reset();
		// Pause then resume acts like coming back from the SMS app. Resume is where the status is
		// queried.
		controller.pause().resume();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("尚未开通话费包月", ShadowToast.getTextOfLatestToast());
		assertFalse(serverUser(context).isVip());
	}

	/**
	 * Returns null when no dialog is showing, so a wait cannot match the message of a dialog
	 * already dismissed.
	 */
	private static String latestDialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
	}

	private Intent vipByCoinIntent() {
		return new Intent(context, RechargeOrVipActivity.class).putExtra(RechargeOrVipActivity.PAY_TYPE, 30005)
				.putExtra(RechargeOrVipActivity.PAY_TYPE_VIP_COIN, 300051);
	}

	private static RechargeOrVipActivity start(Intent intent) {
		ActivityController<RechargeOrVipActivity> controller = Robolectric.buildActivity(RechargeOrVipActivity.class,
				intent).setup();
		return controller.get();
	}

	/** 像登录界面一样登录: 登录请求, 保存 key, U17Comic.setUser */
	static User login(Context context) throws Exception {
		JsonVisitor visitor = new JsonVisitor(context);
		visitor.setUrl(NetAccessURL.getLoginURL(context, "reader", "secret"));
		JSONArray result = (JSONArray) new SynVisitorStrategy().startVisitor(visitor).getResult();
		User user = JsonUtils.parseUser(result);
		Config.getInstance().setLoginKey(user.getLoginKey());
		U17Comic.setUser(user, true);
		return user;
	}

	/** 服务器上的用户(用登录 key 重新登录) */
	static User serverUser(Context context) {
		JsonVisitor visitor = new JsonVisitor(context);
		visitor.setUrl(NetAccessURL.getLoginURL(context, null, null));
		return JsonUtils.parseUser((JSONArray) new SynVisitorStrategy().startVisitor(visitor).getResult());
	}

	static int serverCoin(Context context) {
		return serverUser(context).getCoin().intValue();
	}

	/** 等后台线程和主线程消息(主线程时钟每次前进20ms, 让延时消息也能执行), 最多10秒 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
