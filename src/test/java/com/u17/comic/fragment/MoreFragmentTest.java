package com.u17.comic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.activity.MainActivity;
import com.u17.comic.activity.UpdateActivity;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.fragment.favorite.FavoriteTestSupport;
import com.u17.comic.manager.U17ActivityManager;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.model.Version;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.service.FavoriteLoadService;
import com.u17.comic.visit.DownLoadTaskDaoVisitor;
import com.u17.comic.visit.FavoriteListItemVisitor;
import com.u17.core.util.ContextUtil;
import com.u17.stub.RealTabHost;
import com.u17.stub.U17StubServer;
import com.umeng.fb.UMFeedbackService;
import com.umeng.fb.ui.SendFeedback;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The More tab: clear cache, version check (→ UpdateActivity, package download), feedback.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = { RealTabHost.Host.class, RealTabHost.Spec.class })
public class MoreFragmentTest {

	private U17StubServer server;

	@Before
	public void setUp() {
		// Cache folders and the downloaded package live under the SD path, which needs mounted
		// storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = U17StubServer.start();
		// Shelf and database state are kept in statics and would otherwise carry over from earlier
		// tests.
		FavoriteTestSupport.resetShelf();
	}

	@After
	public void tearDown() {
		// Activities registered with the manager stay between tests unless they are removed.
		U17ActivityManager.getInstance().removeAllActivity();
		server.stop();
	}

	private static void idle(long millis) {
		// idleFor moves the fake clock forward, so delayed main-thread posts up to that time run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static MainActivity openMoreTab() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		// Index 4 is the More tab, the fifth tab after recommend, favorite, downloadcomic and
		// classifymenu.
		intent.putExtra("intent_extra_tagindex", 4);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle(100);
		assertTrue(main.findViewById(R.id.clearcache).isShown());
		return main;
	}

	private static void waitForToast(final String text) throws Exception {
		// Fails with the expected text unless that exact toast appears within 5000 ms of idling.
		assertTrue("toast " + text, FavoriteTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 5000));
	}

	// peek waits without consuming. get then removes the intent. The result is null if nothing
	// starts within 5000 ms.
	private static Intent waitForStarted(final MainActivity main) throws Exception {
		FavoriteTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(main).peekNextStartedActivity() != null;
			}
		}, 5000);
		return shadowOf(main).getNextStartedActivity();
	}

	private static File putFile(String folder, String name) throws Exception {
		File dir = new File(ContextUtil.getSDPath() + folder);
		dir.mkdirs();
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		// Only the file's existence is checked, so any content will do.
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		return file;
	}

	private static List<FavoriteListItem> shelf() {
		FavoriteListItemVisitor visitor = new FavoriteListItemVisitor();
		visitor.setSelect(new FavoriteListItem());
		return (List<FavoriteListItem>) visitor.start().getResult();
	}

	@Test
	public void clearCacheEmptiesCacheFoldersAndKeepsTheShelf() throws Exception {
		FavoriteTestSupport.addToShelf(101);
		assertEquals(1, shelf().size());
		// One file goes into each of the cover, image and webview cache folders.
		File cover = putFile(Config.COVER_CACHE_PATH, "cover1");
		File image = putFile(Config.IMAGE_CACHE_PATH, "image1");
		File web = putFile(Config.CACHE_ROOT + "/webviewCache", "page1");

		MainActivity main = openMoreTab();
		main.findViewById(R.id.clearcache).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("清空缓存成功");

		assertFalse(cover.exists());
		assertFalse(image.exists());
		assertFalse(web.exists());
		// Clearing the cache must leave the shelf row for comic 101.
		List<FavoriteListItem> shelf = shelf();
		assertEquals(1, shelf.size());
		assertEquals(Integer.valueOf(101), shelf.get(0).getId());
	}

	/** the More tab's progress dialog (showDialog(11)) was shown with the message, and is gone */
	private static void assertProgressWasShown(String message) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && message.equals(shadowOf((ProgressDialog) dialog).getMessage().toString())) {
				assertFalse(dialog.isShowing());
				return;
			}
		}
		throw new AssertionError("no progress dialog " + message);
	}

	/** what the chapter list's download button stores: a new download of the comic's first chapter */
	private static void addDownload(int comicId) {
		ComicDetail comic = FavoriteTestSupport.loadComic(comicId);
		Chapter chapter = comic.getChapterList().get(0);
		DownLoadTask task = new DownLoadTask();
		task.setId(chapter.getChapterId());
		task.setComicId(comicId);
		task.setChapterName(chapter.getName());
		task.setLoadState(0);
		task.setTotalImage(chapter.getImageTotal());
		task.setTotoalSize(chapter.getSize());
		task.setImageCompleteIds("");
		task.setTucaoCompleteIds("");
		DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
		// A negative code means the task was not stored.
		visitor.setCreateNewTask(task, comic);
		assertTrue(visitor.start().getCode() >= 0);
	}

	@Test
	public void clearAllEmptiesShelfAndDownloadsAtOnce() throws Exception {
		FavoriteTestSupport.addToShelf(101);
		FavoriteTestSupport.addToShelf(102);
		addDownload(101);
		MainActivity main = openMoreTab();
		main.findViewById(R.id.cleanall).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("清空数据成功");
		// The progress dialog must already be dismissed once the success toast is shown.
		assertProgressWasShown("正在删除数据...");

		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("favorite");
		idle(100);
		Intent load;
		while (!FavoriteLoadService.class.getName().equals((load = shadowOf(main).getNextStartedService()).getComponent().getClassName())) {
		}
		// Nothing runs the load service by itself, so the favorite count only appears after this
		// call. "0本" means both shelf comics were removed.
		FavoriteTestSupport.runFavoriteLoadService(load);
		assertEquals("0本", ((TextView) main.findViewById(R.id.favorite_no)).getText().toString());

		tabs.setCurrentTabByTag("downloadcomic");
		idle(100);
		// no_result shown means the download of comic 101 was removed too.
		assertTrue(main.findViewById(R.id.no_result).isShown());
	}

	@Test
	public void newerVersionOpensUpdateWhichDownloadsThePackage() throws Exception {
		MainActivity main = openMoreTab();
		main.findViewById(R.id.soft_update).performClick();
		Intent next = waitForStarted(main);
		assertNotNull("UpdateActivity started", next);
		assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());
		Version version = (Version) next.getSerializableExtra("version");
		// The server offers 210 / "2.1.0" here, while noNewerVersionSaysSo lowers it to 150. So
		// the app's own version code is at least 150 and below 210.
		assertEquals(210, version.getCode());
		assertEquals("2.1.0", version.getName());

		final UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, next).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("2.1.0"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The package is saved as u17comic_ plus the version name plus .apk under /u17phone/apk on
		// the SD path.
		final File apk = new File(ContextUtil.getSDPath() + "/u17phone/apk", "u17comic_2.1.0.apk");
		// UpdateActivity finishes once the download ends, so isFinishing marks completion.
		assertTrue("package downloaded", FavoriteTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return update.isFinishing();
			}
		}, 5000));
		// The file must hold all 4096 bytes the server sends.
		assertEquals(4096, apk.length());
		Intent install = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
	}

	@Test
	public void noNewerVersionSaysSo() throws Exception {
		server.setLatestVersionCode(150);
		MainActivity main = openMoreTab();
		main.findViewById(R.id.soft_update).performClick();
		waitForToast("已经是最新版本，不需要升级");
		assertProgressWasShown("正在检查更新...");
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void feedbackOpensTheFeedbackScreen() throws Exception {
		MainActivity main = openMoreTab();
		main.findViewById(R.id.feedback).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(SendFeedback.class.getName(), next.getComponent().getClassName());
		// resolveActivity returns null for an activity missing from the manifest.
		assertNotNull("declared in the manifest", main.getPackageManager().resolveActivity(next, 0));
		// MoreFragment registers itself as the feedback listener when the tab opens.
		assertTrue(UMFeedbackService.getFeedBackListener() instanceof MoreFragment);
	}
}
