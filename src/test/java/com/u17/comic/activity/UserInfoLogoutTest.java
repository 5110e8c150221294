package com.u17.comic.activity;

import static com.u17.comic.activity.AccountTestSupport.loginU17;
import static com.u17.comic.activity.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.quararex.stub.WoaStubServer;
import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.service.FavoriteLoadService;
import com.u17.stub.U17StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UserInfoLogoutTest {

	private U17StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AccountTestSupport.startServers(new WoaStubServer());
	}

	@After
	public void tearDown() {
		AccountTestSupport.logout();
		server.stop();
	}

	@Test
	public void logoutClearsTheUser() throws Exception {
		loginU17("reader", "secret");
		waitFor(() -> U17Comic.getCurrentUser() != null);
		// Cleared so the next started service read after logout is the one logout started, not one
		// left from login.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

		U17UserInfoActivity info = Robolectric.buildActivity(U17UserInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), U17UserInfoActivity.class)).setup().get();
		// "读者甲" is the nickname the server returns for "reader".
		assertEquals("读者甲", ((TextView) info.findViewById(R.id.user_name)).getText().toString());

		// 标题栏右边的“注销”，确认
		info.findViewById(R.id.top_bar).findViewById(R.id.right_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);

		// 注销前同步书架 (FavoriteLoadService)，同步结束后清除用户
		Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(FavoriteLoadService.class.getName(), sync.getComponent().getClassName());
		// Robolectric does not run started services by itself. Running it here lets its finish
		// clear the user.
		Robolectric.buildService(FavoriteLoadService.class, sync).create().startCommand(0, 1);
		waitFor(() -> U17Comic.getCurrentUser() == null);

		assertNull(U17Comic.getCurrentUser());
		// After logout the stored login key is the empty string.
		assertEquals("", Config.getInstance().getLoginKey(info));
		assertTrue(info.isFinishing());
	}
}
