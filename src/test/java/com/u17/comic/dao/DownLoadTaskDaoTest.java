package com.u17.comic.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.u17.comic.entity.DownLoadTask;
import com.u17.core.sql.manager.SimpleSQLDataBaseManager;
import com.u17.core.util.ContextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 下载任务表:按下载状态过滤,已完成图片/吐槽id的保存
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class DownLoadTaskDaoTest {

	@Before
	public void setUp() {
		// Each test opens the ORM on the Robolectric application. tearDown closes every database.
		ContextUtil.initCoreORM(RuntimeEnvironment.getApplication(), null);
	}

	@After
	public void tearDown() {
		SimpleSQLDataBaseManager.getInstance().closeAll();
	}

	/** 与 CominInfoChapterListPageView.createDownloadTask 一样建立任务 */
	private static DownLoadTask task(int chapterId, int comicId, int loadState) {
		DownLoadTask task = new DownLoadTask();
		task.setId(chapterId);
		task.setChapterName("第" + chapterId + "话");
		task.setComicId(comicId);
		task.setInstallState(1);
		// Load state 0 is listed by the loading queries and 1 by the loaded ones.
		task.setLoadState(loadState);
		task.setTotalImage(3);
		task.setTotoalSize(120);
		// Empty id strings make both completed-id vectors start empty.
		task.setImageCompleteIds("");
		task.setTucaoCompleteIds("");
		return task;
	}

	private static List<Integer> ids(List<DownLoadTask> tasks) {
		List<Integer> ids = new ArrayList<Integer>();
		for (DownLoadTask t : tasks)
			ids.add(t.getId());
		// The ids are sorted because the dao's row order is not part of what is checked.
		java.util.Collections.sort(ids);
		return ids;
	}

	@Test
	public void tasksAreFilteredByLoadStateAndComic() {
		DownLoadTaskDao dao = new DownLoadTaskDao();
		dao.insert(Arrays.asList(task(11, 1, 0), task(12, 1, 1), task(13, 1, 1), task(21, 2, 0), task(22, 2, 1)));

		assertEquals(Arrays.asList(11, 21), ids(dao.getLoadingTasks()));
		assertEquals(Arrays.asList(12, 13, 22), ids(dao.getLoadedTasks()));
		assertEquals(Arrays.asList(12, 13), ids(dao.getLoadedTasksByComicId(1)));
		assertEquals(Arrays.asList(21), ids(dao.getLoadingTasksByComicId(2)));
		// Comic 2 has 21 (state 0) and 22 (state 1), so both are returned.
		assertEquals(Arrays.asList(21, 22), ids(dao.getLoadingAndLoadedTasksByComicId(2)));

		// 下载完成后更新状态,任务从下载中移到已完成
		DownLoadTask t = dao.get("11");
		t.setLoadState(1);
		dao.update(t);
		assertEquals(Arrays.asList(11, 12, 13), ids(dao.getLoadedTasksByComicId(1)));
		assertTrue(dao.getLoadingTasksByComicId(1).isEmpty());
	}

	@Test
	public void completedIdsAddedToTheVectorsAreSaved() {
		DownLoadTaskDao dao = new DownLoadTaskDao();
		DownLoadTask task = task(31, 3, 0);
		dao.insert(task);

		// DownloadManager.addComImage/addComTucao 往向量里添加,随后 dao.update(task) 保存
		task.toImageComVector().add(501);
		task.toImageComVector().add(502);
		task.toTucaoComVector().add(501);
		dao.update(task);

		DownLoadTask loaded = dao.getLoadingTasksByComicId(3).get(0);
		assertEquals(Arrays.asList(501, 502), loaded.toImageComVector());
		assertEquals(Arrays.asList(501), loaded.toTucaoComVector());
		// Fields not touched by the vector changes must survive the update unchanged.
		assertEquals(Integer.valueOf(120), loaded.getTotoalSize());
		assertEquals("第31话", loaded.getChapterName());
	}
}
