package com.u17.comic.fragment.favorite;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.u17.comic.Config;
import com.u17.comic.JsonUtils;
import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.manager.FavoriteManager;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.model.User;
import com.u17.comic.service.FavoriteLoadService;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.visit.VisitResult;
import com.u17.core.sql.manager.PartSQLDataBaseManager;
import com.u17.core.sql.manager.SimpleSQLDataBaseManager;
import com.u17.core.util.ContextUtil;
import com.u17.core.visit.Visitor;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps of the shelf / update-check / read-record tests: what the comic page and the login
 * page do (load a comic, add it to the shelf, log in) through the app's own visitors and parsers.
 */
public final class FavoriteTestSupport {

	private FavoriteTestSupport() {
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** idles the main looper until the condition holds (background visits finish meanwhile) */
	public static boolean waitFor(Callable<Boolean> condition, long maxMillis) throws Exception {
		// Polls every 50 ms of fake time and sleeps 10 ms of real time so background threads can
		// progress. For example, 5000 gives up to 100 rounds.
		for (long t = 0; t < maxMillis; t += 50) {
			if (condition.call()) {
				return true;
			}
			idle(50);
			Thread.sleep(10);
		}
		// One last check, so a condition met during the final round still counts.
		return condition.call();
	}

	/** comic_127: the comic detail as ComicInfoActivity loads it */
	public static ComicDetail loadComic(int comicId) {
		// start() returns the parsed response, so the result can be read right after it.
		JsonVisitor visitor = new JsonVisitor(app());
		visitor.setUrl(NetAccessURL.getComicInfoURL(app(), comicId));
		VisitResult result = visitor.start();
		return JsonUtils.parseComicInfoData((JSONArray) result.getResult(), comicId);
	}

	/** the "add to shelf" of the comic page */
	public static void addToShelf(int comicId) throws Exception {
		// An array lets the listener set the flag. Success and error both end the wait, so the
		// caller cannot tell which happened.
		final boolean[] done = { false };
		FavoriteManager.getInstance().insertOrUpdateFavoriteItem(loadComic(comicId), new Visitor.VisitorListener() {
			public void onCompelete(Object tag, Object result) {
				done[0] = true;
			}

			public void onError(Object tag, int code, String message) {
				done[0] = true;
			}

			public void onProgress(Object tag, long max, long current) {
			}
		}, false);
		// The result is ignored. After 5000 ms this returns even if the listener never ran.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		}, 5000);
	}

	/** login.php with user name and password, kept as the login page keeps it */
	public static User login(String name, String password) {
		JsonVisitor visitor = new JsonVisitor(app());
		visitor.setUrl(NetAccessURL.getLoginURL(app(), name, password));
		User user = JsonUtils.parseUser((JSONArray) visitor.start().getResult());
		// Both Config's key and the current user are set, so code reading either one sees a
		// logged-in user.
		Config.getInstance().setLoginKey(user.getLoginKey());
		U17Comic.setUser(user, true);
		return user;
	}

	/** runs a FavoriteLoadService intent the app started, as the system would, and idles for its messages */
	public static void runFavoriteLoadService(Intent started) throws Exception {
		FavoriteLoadService service = Robolectric.buildIntentService(FavoriteLoadService.class, started).create().get();
		// IntentService normally runs onHandleIntent on its own worker thread. Calling it through
		// reflection runs the work here, synchronously.
		Method handle = FavoriteLoadService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(service, started);
		// Idling lets the messages the service posted to the main looper run.
		idle(500);
	}

	/** resets the app-wide shelf state kept in statics between tests (as at process start) */
	public static void resetShelf() {
		// a fresh database opened as CoreActivity.onCreate opens it (the comic page runs first)
		SimpleSQLDataBaseManager.getInstance().closeAll();
		// Both managers are closed before the file is deleted, so no open handle keeps the old
		// database.
		PartSQLDataBaseManager.getInstance().closeAll();
		SimpleSQLDataBaseManager.getInstance().setUpdateListener(null);
		SQLiteDatabase.deleteDatabase(new File(ContextUtil.getDataBasePath(), "u17comic.db"));
		ContextUtil.initCoreORM(app(), null);
		// The static list is emptied and the state set as if the initial shelf load had finished.
		FavoriteManager.mLocalFavoriteListItems.clear();
		FavoriteManager.state = FavoriteManager.FavoriteState.initFavoriteCompleted;
		FavoriteManager.getInstance().setFavoriteItemChapterUpdate(false);
		try {
			// firstLoad is a private static field, so it is reset through reflection with a null
			// receiver.
			Field firstLoad = FavoriteManager.class.getDeclaredField("firstLoad");
			firstLoad.setAccessible(true);
			firstLoad.setBoolean(null, true);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// The user is cleared in memory and in Config, and the update count goes back to 0.
		U17Comic.setUser(null, true);
		Config.getInstance().setLoginKey("");
		Config.getInstance().setUpdateComicCount(0);
	}
}
