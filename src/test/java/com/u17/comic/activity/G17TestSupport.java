package com.u17.comic.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.JsonUtils;
import com.u17.comic.U17Comic;
import com.u17.comic.manager.ComicPreLoadManager;
import com.u17.comic.model.User;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/** Shared steps of the detail/comment screen tests: login against the stand-in server, waiting. */
final class G17TestSupport {

	private G17TestSupport() {
	}

	/** Logs reader/secret in the way the login screen does: login.php answer -> user + login key. */
	static User login() throws Exception {
		// Needs U17StubServer to be running.
		HttpURLConnection conn = (HttpURLConnection) new URL(
				"http://app.comicsite.example/android/phone/login.php?username=reader&password=secret").openConnection();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		// The answer is wrapped in brackets so that parseUser gets a JSONArray with a single
		// element.
		JSONArray answer = new JSONArray("[" + out.toString("UTF-8") + "]");
		User user = JsonUtils.parseUser(answer);
		U17Comic.setUser(user, true);
		// The login key is stored in Config separately from the user, and logout() clears both.
		Config.getInstance().setLoginKey(user.getLoginKey());
		return user;
	}

	/**
	 * A new ComicPreLoadManager, as at process start. The app keeps one for the whole process: it holds the last
	 * comic detail, and a detail load still running from an earlier test reports to whatever screen listens now.
	 */
	static void freshComicPreLoadManager() throws Exception {
		Field instance = ComicPreLoadManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	static void logout() {
		U17Comic.setUser(null, true);
		Config.getInstance().setLoginKey("");
	}

	/** Runs the main looper until the condition holds (background visitors post back to it), 10 s at most. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idle() runs only tasks already due and does not move the clock forward, unlike
			// DownloadTestSupport.waitFor.
			shadowOf(Looper.getMainLooper()).idle();
			// A condition that returns null counts as not met.
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	static String text(View root, int id) {
		CharSequence t = ((TextView) root.findViewById(id)).getText();
		// A null text becomes "", so comparisons never hit null.
		return t == null ? "" : t.toString();
	}
}
