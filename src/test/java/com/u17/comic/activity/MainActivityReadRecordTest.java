package com.u17.comic.activity;

import static com.u17.comic.fragment.favorite.FavoriteTestSupport.app;
import static com.u17.comic.fragment.favorite.FavoriteTestSupport.idle;
import static com.u17.comic.fragment.favorite.FavoriteTestSupport.loadComic;
import static com.u17.comic.fragment.favorite.FavoriteTestSupport.login;
import static com.u17.comic.fragment.favorite.FavoriteTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.u17.comic.JsonUtils;
import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.dao.ReadRecordItemDao;
import com.u17.comic.entity.ReadRecordItem;
import com.u17.comic.fragment.favorite.FavoriteTestSupport;
import com.u17.comic.manager.U17ActivityManager;
import com.u17.comic.model.ChapterDetail;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.model.ReadLog;
import com.u17.comic.service.ComicLogStateService;
import com.u17.comic.visit.JsonVisitor;
import com.u17.comic.visit.ReadRecordItemVisitor;
import com.u17.stub.RealTabHost;
import com.u17.stub.U17StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Read records: pages read offline are kept as ReadRecordItems (ComicLogStateService); when the
 * network comes back MainActivity uploads them (image_log_2.php) and deletes them locally.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.Host.class, RealTabHost.Spec.class })
public class MainActivityReadRecordTest {

	private U17StubServer server;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the log service and the preload manager live for the process: fresh ones, as a new process has
		ComicLogStateService.instance = null;
		G17TestSupport.freshComicPreLoadManager();
		server = U17StubServer.start();
		FavoriteTestSupport.resetShelf();
	}

	@After
	public void tearDown() {
		U17ActivityManager.getInstance().removeAllActivity();
		FavoriteTestSupport.resetShelf();
		server.stop();
	}

	// Offline is an absent active network (null). Online is a connected Wi-Fi network.
	private static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	// Returns only the records kept for userId. The result may be null, which callers treat as
	// none.
	private static List<ReadRecordItem> localRecords(int userId) {
		ReadRecordItemVisitor visitor = new ReadRecordItemVisitor();
		visitor.setGetAllSubRecord(userId);
		return (List<ReadRecordItem>) visitor.start().getResult();
	}

	@Test
	public void pageAnotherUserReadOnThisPhoneIsKeptForEachUser() throws Exception {
		final int userId = login("reader", "secret").getUserId();
		// One record is inserted through the DAO for another user, and one through the visitor for
		// this user. Each user must then still see exactly one, so inserting for one user leaves
		// the other's records alone.
		new ReadRecordItemDao().insert(record(userId + 1));
		ReadRecordItemVisitor visitor = new ReadRecordItemVisitor();
		visitor.setInsertSubRecords(new ArrayList<ReadRecordItem>(Arrays.asList(record(userId))));
		visitor.start();
		assertEquals(1, localRecords(userId).size());
		assertEquals(1, localRecords(userId + 1).size());
	}

	// Every record is the same page (comic 101, chapter 1012, image 10121, position 0), so only
	// the user id tells two records apart.
	private static ReadRecordItem record(int userId) {
		ReadRecordItem item = new ReadRecordItem();
		item.setComicId(101);
		item.setChapterId(1012);
		item.setImageId(10121);
		item.setImagePosition(0);
		item.setUserId(userId);
		return item;
	}

	@Test
	public void offlineReadRecordsAreUploadedThenDeletedLocally() throws Exception {
		final int userId = login("reader", "secret").getUserId();
		// comic 101 with chapter 1012 is downloaded (what the download screens keep)
		ComicDetail comic = loadComic(101);
		// The download caches are keyed by the id as a string ("101", "1012"). The chapter is
		// fetched from the stub server while still online.
		U17Comic.getDownComicCache().put("101", comic.toByteArray());
		JsonVisitor chapterVisitor = new JsonVisitor(app());
		chapterVisitor.setUrl(NetAccessURL.getChapterInfoURL(app(), 1012));
		ChapterDetail chapter = JsonUtils.parseChapterInfoData((JSONArray) chapterVisitor.start().getResult(), 1012);
		U17Comic.getDownChapterCache().put("1012", chapter.toByteArray());

		// reading offline: the reader logs pages, the log is kept locally
		setOnline(false);
		// Two pages are logged with OP_ADD, then OP_UPDATE runs. Offline, this must leave two
		// local records and send nothing, as the null lastRead below checks.
		ComicLogStateService logState = ComicLogStateService.getInstance(app());
		logState.setComicDetail(comic);
		logState.setOp(ComicLogStateService.OP_ADD);
		logState.setReadLog(new ReadLog(101, 10121, 1012, 0));
		logState.start();
		logState.setReadLog(new ReadLog(101, 10122, 1012, 1));
		logState.start();
		logState.setOp(ComicLogStateService.OP_UPDATE);
		logState.start();
		assertTrue("records kept locally", waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<ReadRecordItem> records = localRecords(userId);
				return records != null && records.size() == 2;
			}
		}, 3000));
		assertNull(server.lastRead("reader", 101));

		// network back while the main screen is shown
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the main screen finish starting before the network comes back and the connectivity
		// broadcast is sent.
		idle(200);
		setOnline(true);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

		assertTrue("uploaded", waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.lastRead("reader", 101) != null;
			}
		}, 5000));
		// The server keeps "chapter_image" of the last page read. That is page 10122, not 10121,
		// so the upload ends on the later record.
		assertEquals("1012_10122", server.lastRead("reader", 101));
		assertTrue("deleted locally", waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<ReadRecordItem> records = localRecords(userId);
				// Either a null or an empty result counts as deleted.
				return records == null || records.isEmpty();
			}
		}, 3000));
	}
}
