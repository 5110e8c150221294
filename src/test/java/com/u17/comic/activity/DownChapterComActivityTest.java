package com.u17.comic.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.dao.DownLoadTaskDao;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.listview.ComicImageContainerView;
import com.u17.comic.manager.DownloadManager;
import com.u17.comic.manager.ImageManager;
import com.u17.comic.pageview.DownLoadLoadedPageView;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.read.ImageTouchContainer;
import com.u17.comic.visit.DownLoadTaskDaoVisitor;
import com.u17.core.util.ContextUtil;
import com.u17.stub.U17StubServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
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

/**
 * 章节下载(ComicLoadService)、已下载页和已下载章节页(DownChapterComActivity)、离线阅读、删除、加密保存,
 * 对着替身服务器: 101 妖怪名单的 1011、1012 两话各 3 张 600x800 的图.
 */
@RunWith(RobolectricTestRunner.class)
public class DownChapterComActivityTest {

	private static final int COMIC_ID = 101;

	private U17StubServer server;
	private Context context;
	private DownloadTestSupport support;

	@Before
	public void setUp() {
		DownloadTestSupport.resetAppState();
		server = U17StubServer.start();
		context = RuntimeEnvironment.getApplication();
		support = new DownloadTestSupport();
	}

	@After
	public void tearDown() {
		support.tearDown();
		server.stop();
	}

	@Test
	public void twoChosenChaptersFinishShowWithSizesAndReadOffline() throws Exception {
		ComicInfoActivity comic = DownloadTestSupport.openComic(context, COMIC_ID);
		int size1 = DownloadTestSupport.findChapter(comic, 1011).getSize();
		int size2 = DownloadTestSupport.findChapter(comic, 1012).getSize();
		DownloadTestSupport.chooseChapters(comic, 1011, 1012);
		support.waitDownloaded(COMIC_ID, 2);

		// 下载页的"已下载": 一本漫画, 两话
		DownLoadLoadedPageView loadedPage = new DownLoadLoadedPageView(comic);
		loadedPage.setData(null);
		final ListView comics = (ListView) loadedPage.findViewById(R.id.loaded_list);
		support.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return comics.getAdapter() != null && comics.getAdapter().getCount() == 1;
			}
		});
		View comicRow = comics.getAdapter().getView(0, null, comics);
		assertTrue(text(comicRow, R.id.listview_image_tv).startsWith("2话"));
		comics.performItemClick(comicRow, 0, 0);
		Intent next = shadowOf(comic).getNextStartedActivity();
		assertEquals(DownChapterComActivity.class.getName(), next.getComponent().getClassName());

		// 已下载章节页: 两话及其大小
		final DownChapterComActivity chapters = Robolectric.buildActivity(DownChapterComActivity.class, next).setup().get();
		support.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return chapters.loadedAdapter != null && chapters.loadedAdapter.getCount() == 2;
			}
		});
		ListView list = chapters.loadedList;
		assertEquals("第1话 狐狸", text(chapters.loadedAdapter.getView(0, null, list), R.id.listview_name_tv));
		assertEquals("3P/" + size1 + "K", text(chapters.loadedAdapter.getView(0, null, list), R.id.listview_image_tv));
		assertEquals("3P/" + size2 + "K", text(chapters.loadedAdapter.getView(1, null, list), R.id.listview_image_tv));

		// 服务器停掉后点第一话: 阅读页从本地读出图
		server.stop();
		list.performItemClick(chapters.loadedAdapter.getView(0, null, list), 0, chapters.loadedAdapter.getItemId(0));
		next = shadowOf(chapters).getNextStartedActivity();
		assertEquals(ComicReadActivity.class.getName(), next.getComponent().getClassName());
		final ComicReadActivity reader = Robolectric.buildActivity(ComicReadActivity.class, next).setup().get();
		support.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ComicImageContainerView page = ((ImageTouchContainer) reader.findViewById(R.id.image_container_gallery))
						.getDisplayedImageView();
				return reader.isReadReady && page != null && page.isComicImageExists();
			}
		});
		assertEquals(1011, reader.chapterDetail.getChapterId());
		assertEquals(10111, reader.currentImage.getImageId());
	}

	@Test
	public void chapterStartedAfterAFailedOneIsStillRetried() throws Exception {
		ComicInfoActivity comic = DownloadTestSupport.openComic(context, COMIC_ID);
		DownloadTestSupport.chooseChapters(comic, 1011, 1012);
		support.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return DownloadManager.getInstance().getWaitingTasks().size() == 2;
			}
		}, false);

		// 服务器不在: 第一话重试6次后暂停, 下载服务接着开始第二话
		int deadPort = server.port();
		server.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(deadPort));
		support.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return DownloadManager.getInstance().getWaitingTasks().size() < 2;
			}
		});
		// 第二话也失败, 但600ms内(每次重试隔200ms)用不完6次重试: 仍在下载, 没有暂停
		final long until = SystemClock.uptimeMillis() + 600;
		support.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SystemClock.uptimeMillis() >= until || DownloadManager.getInstance().getWaitingTasks().isEmpty();
			}
		});
		assertEquals(1, DownloadManager.getInstance().getWaitingTasks().size());

		// 服务器回来了: 第二话重试后下载完成
		server = U17StubServer.start();
		support.waitDownloaded(COMIC_ID, 1);
	}

	@Test
	public void nextChapterIsNotReportedCompleteBeforeItIsDownloaded() throws Exception {
		// 记下下载服务广播"下载完成"的章节
		final List<Integer> completed = new ArrayList<Integer>();
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				completed.add(((DownLoadTask) intent.getSerializableExtra("task")).getId());
			}
		}, new IntentFilter(context.getString(R.string.INTENT_COMPELETE_MSG)));
		ComicInfoActivity comic = DownloadTestSupport.openComic(context, COMIC_ID);
		DownloadTestSupport.chooseChapters(comic, 1011, 1012);
		// 第一话的图片和吐槽开始下载后, 主线程等到它们全部下完才再运行: 几个下载完成的回调一起到达, 都看到下载已满
		final File firstDir = new File(ContextUtil.getSDPath() + "/u17phone/download/image/1011");
		support.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return firstDir.exists();
			}
		});
		long end = System.currentTimeMillis() + 15000;
		while (DownloadManager.getInstance().getWaitingTasks().size() > 1 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// 每话只在下载完后广播一次完成
		support.waitDownloaded(COMIC_ID, 2);
		assertEquals(Arrays.asList(1011, 1012), completed);
	}

	@Test
	public void deletingADownloadedChapterRemovesItsFilesAndRow() throws Exception {
		ComicInfoActivity comic = DownloadTestSupport.openComic(context, COMIC_ID);
		DownloadTestSupport.chooseChapters(comic, 1011);
		support.waitDownloaded(COMIC_ID, 1);
		final File chapterDir = new File(DownloadTestSupport.imageRoot(COMIC_ID), "1011");
		assertEquals(3, chapterDir.list().length);

		Intent intent = new Intent(context, DownChapterComActivity.class)
				.putExtra("comicInfo", DownloadTestSupport.loadViewInfo(COMIC_ID));
		final DownChapterComActivity chapters = Robolectric.buildActivity(DownChapterComActivity.class, intent).setup().get();
		support.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return chapters.loadedAdapter != null && chapters.loadedAdapter.getCount() == 1;
			}
		});
		ListView list = chapters.loadedList;
		list.getOnItemLongClickListener().onItemLongClick(list, chapters.loadedAdapter.getView(0, null, list), 0, 1011);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		support.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return chapters.loadedAdapter.getCount() == 0;
			}
		});
		assertFalse(chapterDir.exists() && chapterDir.list().length > 0);
		assertTrue(new DownLoadTaskDao().getLoadedTasksByComicId(COMIC_ID).isEmpty());
		assertEquals(null, new DownLoadTaskDaoVisitor().searchChapterInfo(1011));
	}

	@Test
	public void storedImageIsNotThePlainImageAndReadsBackAsIt() throws Exception {
		ComicInfoActivity comic = DownloadTestSupport.openComic(context, COMIC_ID);
		DownloadTestSupport.chooseChapters(comic, 1011);
		support.waitDownloaded(COMIC_ID, 1);
		String url = new DownLoadTaskDaoVisitor().searchChapterInfo(1011).getImages().get(0).getUrl();
		byte[] plain = fetch(url);

		ImageManager imageManager = U17Comic.getImageManager();
		String dir = DownloadTestSupport.imageRoot(COMIC_ID) + "/1011";
		byte[] stored = Files.readAllBytes(new File(dir, imageManager.getRealKey(url)).toPath());
		assertFalse(java.util.Arrays.equals(plain, stored));
		assertArrayEquals(plain, imageManager.getFileIo(Config.INSTALL_STATE).read(dir, imageManager.getRealKey(url)));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** 直接经代理从替身服务器取原图 */
	private static byte[] fetch(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
