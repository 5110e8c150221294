package com.u17.comic.activity;

import static com.u17.comic.activity.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.stub.WoaStubServer;
import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.model.User;
import com.u17.comic.phone.comic68471.R;
import com.u17.stub.U17StubServer;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class U17RegisterActivityTest {

	/**
	 * The same number is typed as the user name and given to deliverSms as the sender.
	 */
	private static final String PHONE = "13800138000";

	private WoaStubServer woa;
	private U17StubServer server;

	@Before
	public void setUp() throws Exception {
		woa = new WoaStubServer();
		server = AccountTestSupport.startServers(woa);
		// Registration waits on the woa server's polling. The refusal test below replaces these
		// values.
		woa.setPolling(5000, 20, 0);
		// 有SIM卡、能发短信的手机
		Application app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A ready SIM, an operator, a subscriber id and SEND_SMS permission are all set so the
		// activity can send its registration SMS.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setNetworkOperator("46000");
		shadowOf(tm).setSubscriberId("460001234567890");
		shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
		// Cleared so register() waits for the SMS sent in this test, not one left from an earlier
		// test.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		ShadowToast.reset();
	}

	@After
	public void tearDown() {
		AccountTestSupport.logout();
		server.stop();
	}

	/**
	 * Fills the form and clicks register. It returns once the SMS is handed to SmsManager but
	 * before its sent intent fires, so each test decides what the server receives.
	 */
	private U17RegisterActivity register() throws Exception {
		U17RegisterActivity activity = Robolectric.buildActivity(U17RegisterActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.nickname)).setText("新读者");
		((EditText) activity.findViewById(R.id.username)).setText(PHONE);
		((EditText) activity.findViewById(R.id.passport)).setText("abc123");
		activity.findViewById(R.id.reg_btn).performClick();
		final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		waitFor(() -> sms.getLastSentTextMessageParams() != null);
		return activity;
	}

	@Test
	public void registrationWhoseSmsNeverArrivedIsRefused() throws Exception {
		// This uses 300 in place of setUp's 5000 as the first value, so the refusal for an SMS
		// that never arrives comes quickly.
		woa.setPolling(300, 20, 0);
		U17RegisterActivity activity = register();
		// 短信发出了，但通行证服务一直没收到
		shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(activity, Activity.RESULT_OK, null);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("盛大登录信息无效", ShadowToast.getTextOfLatestToast());
		assertNull(U17Comic.getCurrentUser());
		// After the refusal the activity stays open.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void registeredUserLogsInAndShowsNameOnUserInfo() throws Exception {
		U17RegisterActivity activity = register();

		// 通行证一键注册：短信上行，服务端收到后注册并登录
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// The SMS must reach the woa server before the sent intent fires, because the activity
		// starts checking for it after that.
		assertTrue(woa.deliverSms(PHONE, sent.getDestinationAddress(), sent.getText()));
		sent.getSentIntent().send(activity, Activity.RESULT_OK, null);
		waitFor(() -> U17Comic.getCurrentUser() != null);
		final User registered = U17Comic.getCurrentUser();
		assertTrue(registered.getUserId() >= 6001);
		assertTrue(activity.isFinishing());

		// 下次启动：用保存的登录key登录
		U17Comic.setUser(null, true);
		final AtomicInteger code = new AtomicInteger();
		// The code stays 0 until the callback runs. A result of 1 means the saved key logged the
		// same user in again.
		U17Comic.getAppInstance().refreshUserInfo(null, (c, m) -> code.set(c));
		waitFor(() -> code.get() != 0);
		assertEquals(1, code.get());
		assertEquals(registered.getUserId(), U17Comic.getCurrentUser().getUserId());

		U17UserInfoActivity info = Robolectric.buildActivity(U17UserInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), U17UserInfoActivity.class)).setup().get();
		assertNotNull(registered.getNickname());
		assertEquals(registered.getNickname(), ((TextView) info.findViewById(R.id.user_name)).getText().toString());
		assertEquals(registered.getLoginKey(), Config.getInstance().getLoginKey(info));
	}
}
