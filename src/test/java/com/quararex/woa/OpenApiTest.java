package com.quararex.woa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.quararex.stub.WoaStubServer;
import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.AutoLoginCallBack;
import com.quararex.woa.android.callback.CallBack;
import com.quararex.woa.android.callback.MobileLoginCallBack;
import com.quararex.woa.android.callback.PwdLoginCallBack;
import com.quararex.woa.android.callback.UsernameExistsCallBack;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;

// 通过 OpenAPI 和 SDK 的任务, 对着通行证服务的替身 (WoaStubServer) 跑各项登录业务
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenApiTest {

	/**
	 * Used as the sender number when the stub's SMS gateway delivers a message.
	 */
	private static final String PHONE = "13800138000";

	private WoaStubServer server;
	private Context context;
	private String savedKey;
	private String savedVersion;

	/** 回调收到的结果 */
	static class Result implements PwdLoginCallBack, MobileLoginCallBack, AutoLoginCallBack, CallBack,
			UsernameExistsCallBack {
		/**
		 * Volatile because the callback may run on a worker thread while the test thread polls
		 * done.
		 */
		volatile boolean done;
		int code;
		String message;
		String sessionId;
		Boolean existing;

		public void callBack(int code, String message, String sessionId) {
			this.code = code;
			this.message = message;
			this.sessionId = sessionId;
			done = true;
		}

		public void callBack(int code, String message) {
			callBack(code, message, null);
		}

		/**
		 * existing is stored before callBack sets done, so a waiting test sees it set.
		 */
		public void callBack(int code, String message, String username, boolean existing, String extParam) {
			this.existing = existing;
			callBack(code, message, username);
		}

		public void eCardCallBack(int code, String message, String account, String[] positions) {
			callBack(code, message, null);
		}

		public void eKeyCallBack(int code, String message, String account, String key) {
			callBack(code, message, null);
		}

		public void verifyCodeCallBack(int code, String message, String account, String url) {
			callBack(code, message, null);
		}
	}

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		server = WoaStubServer.start();
		// RsaUtil's key and version are static and shared by all tests, so they are saved here and
		// restored in tearDown.
		savedKey = (String) rsaField("publicKey").get(null);
		savedVersion = (String) rsaField("version").get(null);
		// Points the SDK at the stub server's key so the stub can read what the SDK sends.
		RsaUtil.setConfig(server.publicKey(), server.keyVersion());
		server.addUser("alice", "secret1");
		// The SmsManager shadow outlives a test; clearing it means sentSms() only sees this test's
		// message.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
	}

	@After
	public void tearDown() throws Exception {
		// 等最后一个任务放开运行锁
		await(new Callable<Boolean>() {
			public Boolean call() {
				return SdkInitState.tryAcquire(OpenApiTest.this);
			}
		});
		// Releases the lock that was just taken, so the next test starts unlocked.
		SdkInitState.release(this);
		RsaUtil.setConfig(savedKey, savedVersion);
		server.stop();
	}

	private static Field rsaField(String name) throws Exception {
		Field f = RsaUtil.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		// Gives up after 10 s. Each pass idles the main looper so callbacks posted to it run, and
		// the sleep lets worker threads progress.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	private static Result await(final Result result) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return result.done;
			}
		});
		return result;
	}

	private Result pwdLogin(String user, String password) throws Exception {
		Result result = new Result();
		OpenAPI.pwdLogin(result, user, password, true, false, context, null);
		return await(result);
	}

	// 有 SIM 卡 (国内运营商) 且能发短信的手机
	private void phoneWithSim() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setNetworkOperator("46000");
		shadowOf(tm).setSubscriberId("460001234567890");
		shadowOf((Application) context).grantPermissions(Manifest.permission.SEND_SMS);
	}

	private ShadowSmsManager.TextSmsParams sentSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	// 等上行短信发出: 手机报告已发出; deliver 时短信网关把它交给服务端
	private ShadowSmsManager.TextSmsParams awaitSms(boolean deliver) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return sentSms() != null;
			}
		});
		ShadowSmsManager.TextSmsParams sms = sentSms();
		if (deliver) {
			// Delivered before the phone reports the send, so the server has already seen the
			// message when the SDK goes on.
			assertTrue(server.deliverSms(PHONE, sms.getDestinationAddress(), sms.getText()));
		}
		// The SDK continues only after its sent intent reports RESULT_OK.
		sms.getSentIntent().send(context, Activity.RESULT_OK, null);
		return sms;
	}

	@Test
	public void pwdLoginEndsWithSessionId() throws Exception {
		Result result = pwdLogin("alice", "secret1");

		assertEquals(0, result.code);
		assertEquals("成功", result.message);
		assertNotNull(result.sessionId);
		// Ids differ between users, so only their lengths are compared.
		assertEquals(server.addUser("bob", "x12345").length(), OpenAPI.getUserId(context).length());
	}

	@Test
	public void wrongPasswordGivesServiceCodeAndText() throws Exception {
		Result result = pwdLogin("alice", "wrong99");

		assertEquals(-10242003, result.code);
		assertEquals("账号或密码错误", result.message);
		assertNull(result.sessionId);
	}

	@Test
	public void mobileLoginSendsSmsAndLogsInWhenServiceHasSeenIt() throws Exception {
		phoneWithSim();
		server.setPolling(5000, 20, 0);
		assertTrue(OpenAPI.canSendSms(context));

		Result result = new Result();
		// canSendSms is what is passed as the flag that a usable SIM is present.
		OpenAPI.mobileLogin(result, OpenAPI.canSendSms(context), context, null);
		ShadowSmsManager.TextSmsParams sms = awaitSms(true);
		await(result);

		assertEquals(server.smsNumber(), sms.getDestinationAddress());
		assertTrue(sms.getText().startsWith(SdkConfig.appPrefix));
		assertEquals(0, result.code);
		assertNotNull(result.sessionId);
	}

	@Test
	public void mobileLoginTimesOutWhenServiceHasNotSeenSms() throws Exception {
		phoneWithSim();
		server.setPolling(300, 20, 0);

		Result result = new Result();
		OpenAPI.mobileLogin(result, true, context, null);
		awaitSms(false);
		await(result);

		assertEquals(-10256304, result.code);
		assertEquals("超时", result.message);
		assertNull(result.sessionId);
		// After a timeout, a pending uuid is kept.
		assertTrue(VarControlTools.hasPendingUuid(context));
	}

	@Test
	public void mobileLoginWithoutSimFails() throws Exception {
		Result result = new Result();
		OpenAPI.mobileLogin(result, false, context, null);
		await(result);

		assertEquals(-10801004, result.code);
		assertEquals("没有SIM卡", result.message);
		// Without a SIM, no SMS is ever sent.
		assertNull(sentSms());
	}

	@Test
	public void changePasswordReachesCallbackWithServiceAnswer() throws Exception {
		String sessionId = pwdLogin("alice", "secret1").sessionId;

		Result changed = new Result();
		OpenAPI.changePassword(changed, sessionId, "newpass9", context);
		await(changed);
		assertEquals(0, changed.code);
		assertEquals("恭喜您，密码修改成功，请牢记！", changed.message);
		assertEquals("newpass9", server.password("alice"));

		Result again = new Result();
		// Setting the same password again is refused.
		OpenAPI.changePassword(again, sessionId, "newpass9", context);
		await(again);
		assertEquals(-10242221, again.code);

		Result tooShort = new Result();
		OpenAPI.changePassword(tooShort, sessionId, "abc", context);
		await(tooShort);
		assertEquals(-10801201, tooShort.code);
	}

	@Test
	public void usernameCheckReachesCallbackWithServiceAnswer() throws Exception {
		Result known = new Result();
		OpenAPI.checkUsernameExists(known, "alice", context);
		await(known);
		assertEquals(0, known.code);
		// The username arrives as the third callback argument, which Result keeps in sessionId.
		assertEquals("alice", known.sessionId);
		assertTrue(known.existing);

		Result unknown = new Result();
		OpenAPI.checkUsernameExists(unknown, "nobody", context);
		await(unknown);
		assertEquals(0, unknown.code);
		assertFalse(unknown.existing);
	}

	@Test
	public void autoLoginUsesTokenFromLastLogin() throws Exception {
		// Before any login there is no token, so auto login fails.
		Result noToken = new Result();
		OpenAPI.autoLogin(noToken, context, "t1");
		await(noToken);
		assertEquals(-10801005, noToken.code);

		String first = pwdLogin("alice", "secret1").sessionId;

		Result auto = new Result();
		OpenAPI.autoLogin(auto, context, "t1");
		await(auto);
		assertEquals(0, auto.code);
		assertNotNull(auto.sessionId);
		// Auto login yields a new session, not the one from the password login.
		assertNotEquals(first, auto.sessionId);

		Result account = new Result();
		OpenAPI.accountLogin(account, context);
		await(account);
		assertEquals(0, account.code);
		assertNotNull(account.sessionId);
	}

	@Test
	public void secondTaskWhileOneRunsIsRefused() throws Exception {
		phoneWithSim();
		server.setPolling(5000, 20, 0);
		Result mobile = new Result();
		// No await here: the mobile login keeps holding the run lock while it waits for the SMS.
		OpenAPI.mobileLogin(mobile, true, context, null);
		// 本机号码登录正在等短信发出
		await(new Callable<Boolean>() {
			public Boolean call() {
				return sentSms() != null;
			}
		});

		Result pwd = pwdLogin("alice", "secret1");
		assertEquals(-10801019, pwd.code);
		assertEquals("已经有其他服务在运行,请稍候再试", pwd.message);
		// 被拒的任务不放开正在运行的任务的锁
		Result auto = new Result();
		OpenAPI.autoLogin(auto, context, "t1");
		await(auto);
		assertEquals(-10801019, auto.code);
		// Still refused after the refused auto login, so refusals never released the lock.
		assertEquals(-10801019, pwdLogin("alice", "secret1").code);

		// Finishes the mobile login so tearDown can take the lock.
		awaitSms(true);
		await(mobile);
		assertEquals(0, mobile.code);
	}
}
