package com.u17.comic.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.quararex.stub.WoaStubServer;
import com.quararex.woa.RsaUtil;
import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.stub.U17StubServer;
import com.u17.comic.phone.comic68471.R;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/** Steps shared by the account screen tests (helper n): the stand-in servers, logging in through the login screen, waiting. */
final class AccountTestSupport {

	private AccountTestSupport() {
	}

	/** The u17 stand-in with the sign-in service stand-in mounted on the same loopback port (/woa/...). */
	static U17StubServer startServers(WoaStubServer woa) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		U17StubServer server = U17StubServer.start();
		Field f = U17StubServer.class.getDeclaredField("server");
		f.setAccessible(true);
		woa.mount((HttpServer) f.get(server));
		RsaUtil.setConfig(woa.publicKey(), woa.keyVersion());
		// Every test starts logged out.
		logout();
		return server;
	}

	static void logout() {
		U17Comic.setUser(null, true);
		// The login key is cleared together with the user.
		Config.getInstance().setLoginKey("");
	}

	/** Opens the login screen, switches it to the u17 account and logs in with the given name and password. */
	static U17LoginActivity loginU17(String name, String password) {
		U17LoginActivity activity = Robolectric.buildActivity(U17LoginActivity.class).setup().get();
		// 默认是盛大通行证登录，切换到有妖气帐号
		activity.findViewById(R.id.sdo_btn).performClick();
		((EditText) activity.findViewById(R.id.username)).setText(name);
		((EditText) activity.findViewById(R.id.passport)).setText(password);
		// This returns right after the click, and callers wait for the result with waitFor.
		activity.findViewById(R.id.login_btn).performClick();
		return activity;
	}

	/** Runs the main looper until the condition holds (background visitors post back to it), 10 s at most. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is in wall-clock time because background visits run in real time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// A null from the condition counts as not met.
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}
}
