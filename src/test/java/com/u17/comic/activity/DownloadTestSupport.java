package com.u17.comic.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.u17.comic.U17Comic;
import com.u17.comic.entity.DownLoadComicInfo;
import com.u17.comic.manager.DownloadManager;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.LoadViewComicInfo;
import com.u17.comic.service.ComicLoadService;
import com.u17.core.sql.manager.PartSQLDataBaseManager;
import com.u17.core.sql.manager.SimpleSQLDataBaseManager;
import com.u17.core.util.ContextUtil;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * 下载测试的公共部分: 在漫画详情页选章节下载, 把应用发出的 startService 交给 ComicLoadService.
 */
final class DownloadTestSupport {

	/**
	 * Built on the first ComicLoadService start request and kept afterwards, so later requests
	 * reach the same service instance.
	 */
	private ServiceController<ComicLoadService> service = null;
	/**
	 * Each delivered request gets the next id, counting up like the system does.
	 */
	private int startId = 0;

	/**
	 * 下载要有SD卡: 测试的手机装着SD卡. 数据库和 DownloadManager 是进程内的静态状态, 前一个测试留下的
	 * (连着上个测试的数据库文件、已初始化的下载数据)要恢复成进程刚启动时的样子.
	 */
	static void resetAppState() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SimpleSQLDataBaseManager.getInstance().closeAll();
		PartSQLDataBaseManager.getInstance().closeAll();
		// Closing both managers first makes initCoreORM open fresh database connections.
		ContextUtil.initCoreORM(RuntimeEnvironment.getApplication(), null);
		try {
			// With instance set to null, the next getInstance() builds a new DownloadManager that
			// has loaded nothing.
			Field instance = DownloadManager.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			// Fails the test if the field cannot be reached, instead of going on with old state.
			throw new AssertionError(e);
		}
	}

	static ComicInfoActivity openComic(Context context, int comicId) throws Exception {
		Intent intent = new Intent(context, ComicInfoActivity.class).putExtra("comic_id", comicId);
		final ComicInfoActivity activity = Robolectric.buildActivity(ComicInfoActivity.class, intent).setup().get();
		new DownloadTestSupport().waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.comicDetail != null && activity.comicDetail.getChapterList() != null
						&& activity.comicTaskManager.isInitDataFinish();
			}
		});
		return activity;
	}

	static Chapter findChapter(ComicInfoActivity activity, int chapterId) {
		for (Chapter chapter : activity.comicDetail.getChapterList()) {
			if (chapter.getChapterId() == chapterId) {
				return chapter;
			}
		}
		// A wrong chapter id fails the test here, with the id in the message.
		throw new AssertionError("no chapter " + chapterId);
	}

	/** 章节列表的下载按钮(未下载状态)所走的路径 */
	static void chooseChapters(ComicInfoActivity activity, int... chapterIds) {
		for (int chapterId : chapterIds) {
			activity.checkAndDownloadChapter(findChapter(activity, chapterId), 2, activity.comicTaskManager,
					activity.chapterListPageView);
		}
	}

	/** 把应用发出的 ComicLoadService 启动请求交给服务 */
	void pumpService() {
		Intent intent;
		// Drains every queued start request. Requests for any other service are taken off the
		// queue and dropped.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent() != null
					&& ComicLoadService.class.getName().equals(intent.getComponent().getClassName())) {
				if (service == null) {
					service = Robolectric.buildService(ComicLoadService.class).create();
				}
				// onStartCommand is called directly, with flags 0.
				service.get().onStartCommand(intent, 0, ++startId);
			}
		}
	}

	void waitFor(Callable<Boolean> condition) throws Exception {
		waitFor(condition, true);
	}

	/** pump 为 false 时只运行主线程, 不把启动请求交给下载服务 */
	void waitFor(Callable<Boolean> condition, boolean pump) throws Exception {
		// 15 s, longer than G17TestSupport's 10 s.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// idleFor moves the looper clock forward 20 ms, so delayed posts run as well. The
			// sleep below gives real background threads time to progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (pump) {
				pumpService();
			}
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** 等到漫画有 count 话下载完成 */
	void waitDownloaded(final int comicId, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				DownLoadComicInfo info = DownloadManager.getInstance().getComicInfoById(comicId);
				// The count is an Integer, so it is checked for null before the == unboxes it. The
				// empty waiting queue makes sure no chapter is still pending.
				return info != null && info.getLoadedTotoalTask() != null && info.getLoadedTotoalTask() == count
						&& DownloadManager.getInstance().getWaitingTasks().isEmpty();
			}
		});
	}

	static LoadViewComicInfo loadViewInfo(int comicId) {
		LoadViewComicInfo info = new LoadViewComicInfo();
		info.setComicInfo(DownloadManager.getInstance().getComicInfoById(comicId));
		return info;
	}

	/** 下载图片所在目录(与下载时相同的取法) */
	static String imageRoot(int comicId) {
		// Same path calculation as the download code, so the test looks where the files were
		// written.
		return ContextUtil.setImageManagerRootPath(U17Comic.getImageManager(),
				DownloadManager.getInstance().getComicInfoById(comicId).getLocalDir());
	}

	void tearDown() {
		if (service != null) {
			service.destroy();
		}
		U17Comic.getSingleDataStrategy().clear();
		// Clearing download data and the cached single data keeps chapters from one test out of
		// the next.
		DownloadManager.getInstance().deleteAllData();
	}
}
