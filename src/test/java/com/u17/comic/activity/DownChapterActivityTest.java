package com.u17.comic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.u17.comic.entity.DownLoadComicInfo;
import com.u17.comic.manager.DownloadManager;
import com.u17.comic.phone.comic68471.R;
import com.u17.stub.U17StubServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 下载中章节页(DownChapterActivity): 全部暂停后再全部开始, 下载照样完成.
 */
@RunWith(RobolectricTestRunner.class)
public class DownChapterActivityTest {

	/**
	 * Comic 101 on the stub server, with chapters 1011 and 1012.
	 */
	private static final int COMIC_ID = 101;

	private U17StubServer server;
	private Context context;
	private DownloadTestSupport support;

	@Before
	public void setUp() {
		// Runs before anything touches the database or DownloadManager, so no state from an
		// earlier test carries over.
		DownloadTestSupport.resetAppState();
		server = U17StubServer.start();
		context = RuntimeEnvironment.getApplication();
		support = new DownloadTestSupport();
	}

	@After
	public void tearDown() {
		// Destroys the service and deletes download data while the server is still up.
		support.tearDown();
		server.stop();
	}

	@Test
	public void pausedDownloadStartedAgainCompletes() throws Exception {
		ComicInfoActivity comic = DownloadTestSupport.openComic(context, COMIC_ID);
		DownloadTestSupport.chooseChapters(comic, 1011, 1012);
		// 任务建好(还没交给下载服务)
		support.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				DownLoadComicInfo info = DownloadManager.getInstance().getComicInfoById(COMIC_ID);
				return info != null && DownloadManager.getInstance().getWaitingTasks().size() == 2;
			}
		}, false);

		Intent intent = new Intent(context, DownChapterActivity.class)
				.putExtra("comicInfo", DownloadTestSupport.loadViewInfo(COMIC_ID));
		final DownChapterActivity activity = Robolectric.buildActivity(DownChapterActivity.class, intent).setup().get();
		support.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.chapterAdapter.getCount() == 2;
			}
		}, false);
		// The same button switches between "全部暂停" and "全部开始", and its text shows the current
		// state.
		Button loadAll = (Button) activity.findViewById(R.id.load_all);
		assertEquals("全部暂停", loadAll.getText().toString());

		// 全部暂停: 等待队列清空, 下载服务不再下载
		loadAll.performClick();
		assertEquals("全部开始", loadAll.getText().toString());
		assertTrue(DownloadManager.getInstance().getWaitingTasks().isEmpty());
		// The queued start requests are delivered only now, after the pause, so the service finds
		// nothing to download.
		support.pumpService();
		// A condition that always holds gives one round of main looper and service pumping before
		// the checks.
		support.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return true;
			}
		});
		assertNull(DownloadManager.getInstance().getLoadingTask());
		assertEquals(0, DownloadManager.getInstance().getComicInfoById(COMIC_ID).getLoadedTotoalTask().intValue());

		// 全部开始: 两话都下载完成
		loadAll.performClick();
		assertEquals("全部暂停", loadAll.getText().toString());
		// waitDownloaded pumps the service, so the resumed tasks now actually run.
		support.waitDownloaded(COMIC_ID, 2);
		// Finished chapters leave the downloading list, so it ends up empty.
		assertEquals(0, activity.chapterAdapter.getCount());
	}
}
