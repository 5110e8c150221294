package com.u17.comic.activity;

import static com.u17.comic.activity.AccountTestSupport.loginU17;
import static com.u17.comic.activity.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.EditText;

import java.io.File;

import com.quararex.stub.WoaStubServer;
import com.tencent.tauth.Tencent;
import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.model.User;
import com.u17.comic.phone.comic68471.R;
import com.u17.stub.U17StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class U17LoginActivityTest {

	private WoaStubServer woa;
	private U17StubServer server;

	@Before
	public void setUp() throws Exception {
		woa = new WoaStubServer();
		server = AccountTestSupport.startServers(woa);
		ShadowToast.reset();
	}

	@After
	public void tearDown() {
		AccountTestSupport.logout();
		server.stop();
	}

	@Test
	public void wrongPasswordShowsServerError() throws Exception {
		loginU17("reader", "wrong");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(U17Comic.getCurrentUser());
		// 密码里的 & 原样送到服务端, 不截断成对的密码
		ShadowToast.reset();
		loginU17("reader", "secret&x");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(U17Comic.getCurrentUser());
	}

	@Test
	public void emptyUserNameIsRefusedBeforeAnyRequest() throws Exception {
		U17LoginActivity activity = loginU17("  ", "secret");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("请填写用户名", ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		waitFor(() -> true);
		assertNull(U17Comic.getCurrentUser());
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void qqLoginThroughStandInEndsLoggedIn() throws Exception {
		Tencent.createInstance("YOUR_QQ_APP_ID", RuntimeEnvironment.getApplication())
				.logout(RuntimeEnvironment.getApplication());
		U17LoginActivity activity = Robolectric.buildActivity(U17LoginActivity.class).setup().get();
		activity.findViewById(R.id.qq_btn).performClick();
		waitFor(() -> U17Comic.getCurrentUser() != null);

		User user = U17Comic.getCurrentUser();
		assertTrue(user.getNickname().startsWith("QQ用户"));
		assertEquals("qq", user.getSite());
		assertEquals(user.getLoginKey(), Config.getInstance().getLoginKey(activity));
		// 登录凭据存在应用私有目录, 不放在别的应用可读的 SD 卡上
		assertTrue(new File(activity.getFilesDir(), Config.CONFIG_PATH + "config.xml").exists());
		assertTrue(!new File(Environment.getExternalStorageDirectory(), Config.CONFIG_PATH + "config.xml").exists());
	}

	@Test
	public void shandaPasswordLoginThroughOpenApiEndsLoggedIn() throws Exception {
		woa.addUser("sdoreader", "pass123");
		User user = loginSdo();
		assertEquals("sdo", user.getSite());
		assertEquals("sdoreader", user.getNickname());
		assertNotNull(user.getLoginKey());
		assertEquals(user.getLoginKey(), Config.getInstance().getLoginKey(RuntimeEnvironment.getApplication()));

		// 同一通行证账号再次登录：还是同一个有妖气用户
		AccountTestSupport.logout();
		User again = loginSdo();
		assertEquals(user.getUserId(), again.getUserId());
		assertEquals("sdoreader", again.getNickname());
	}

	private static User loginSdo() throws Exception {
		// 默认即盛大通行证登录
		U17LoginActivity activity = Robolectric.buildActivity(U17LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.username)).setText("sdoreader");
		((EditText) activity.findViewById(R.id.passport)).setText("pass123");
		activity.findViewById(R.id.login_btn).performClick();
		waitFor(() -> U17Comic.getCurrentUser() != null);
		return U17Comic.getCurrentUser();
	}
}
