package com.u17.core.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.u17.comic.dao.DownLoadComicInfoDao;
import com.u17.comic.dao.DownLoadTaskDao;
import com.u17.comic.entity.DownLoadComicInfo;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.model.UserInfoBean;
import com.u17.core.sql.dao.AbstractPartDao;
import com.u17.core.sql.manager.PartSQLDataBaseManager;
import com.u17.core.sql.manager.SQLDataBaseManager;
import com.u17.core.sql.manager.SimpleSQLDataBaseManager;
import com.u17.core.util.ContextUtil;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.Visitor;
import com.u17.core.visit.sql.BaseNormalDaoVisitor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * ORM：database.xml 的配置、默认数据库的 DAO 和访问者、分库管理器
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreOrmTest {

	private File dbFile;

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		// Both managers are singletons that outlive a single test. Close them, and drop any
		// upgrade listener an earlier test left behind, before initializing.
		SimpleSQLDataBaseManager.getInstance().closeAll();
		PartSQLDataBaseManager.getInstance().closeAll();
		SimpleSQLDataBaseManager.getInstance().setUpdateListener(null);
		// 与 CoreActivity.onCreate 相同的初始化
		ContextUtil.initCoreORM(app, null);
		// The database path is known only after initCoreORM has run.
		dbFile = new File(ContextUtil.getDataBasePath(), "u17comic.db");
		// Close, delete and re-init, so each test starts from an empty database built from the
		// configuration.
		SimpleSQLDataBaseManager.getInstance().closeAll();
		SQLiteDatabase.deleteDatabase(dbFile);
		ContextUtil.initCoreORM(app, null);
	}

	@After
	public void tearDown() {
		SimpleSQLDataBaseManager.getInstance().closeAll();
		PartSQLDataBaseManager.getInstance().closeAll();
		// Delete only after closing, so the file is not held open.
		SQLiteDatabase.deleteDatabase(dbFile);
	}

	private static DownLoadComicInfo comicInfo(int id, String name, int loadedTask) {
		DownLoadComicInfo info = new DownLoadComicInfo();
		info.setId(id);
		info.setName(name);
		info.setCover("http://cover/" + id + ".jpg");
		info.setLoadedTotoalTask(loadedTask);
		info.setLocalDir(1);
		// 1234567890123 is beyond int range. It checks that the column keeps a full long.
		info.setStartTime(1234567890123L);
		return info;
	}

	private static DownLoadTask task(int chapterId, int comicId, int loadState) {
		DownLoadTask task = new DownLoadTask();
		task.setId(chapterId);
		task.setComicId(comicId);
		task.setLoadState(loadState);
		task.setChapterName("第" + chapterId + "话");
		task.setTotalImage(3);
		return task;
	}

	@Test
	public void normalDaoStoresReadsUpdatesAndDeletesRows() {
		DownLoadComicInfoDao dao = new DownLoadComicInfoDao();
		dao.insert(comicInfo(7, "妖怪名单", 2));
		dao.insert(Arrays.asList(comicInfo(8, "镇魂街", 0), comicInfo(9, "十万个冷笑话", 5)));
		// Single and list inserts add rows alike: 1 + 2 = 3.
		assertEquals(3L, dao.getCount());

		// get takes the primary key as a string.
		DownLoadComicInfo read = dao.get("7");
		assertEquals(Integer.valueOf(7), read.getId());
		assertEquals("妖怪名单", read.getName());
		assertEquals(Integer.valueOf(2), read.getLoadedTotoalTask());
		assertEquals(1, read.getLocalDir());
		assertEquals(1234567890123L, read.getStartTime());
		// Never set, so it reads back as null rather than 0.
		assertNull(read.getLoadingTotoalTask());

		read.setLoadedTotoalTask(3);
		read.setName("妖怪名单2");
		dao.update(read);
		DownLoadComicInfo updated = dao.get("7");
		assertEquals("妖怪名单2", updated.getName());
		assertEquals(Integer.valueOf(3), updated.getLoadedTotoalTask());

		// Row 7 (now 3) and row 9 (5) match. Row 8 (0) does not.
		assertEquals(2L, dao.getCount("WHERE loadedTotoalTask>?", new String[]{"1"}));
		// The where clause, its args and the order clause are passed as raw SQL fragments.
		List<DownLoadComicInfo> sorted = dao.getList("WHERE loadedTotoalTask>?", new String[]{"1"}, "order by loadedTotoalTask desc");
		assertEquals(Integer.valueOf(9), sorted.get(0).getId());
		assertEquals(Integer.valueOf(7), sorted.get(1).getId());

		dao.delete(updated);
		assertNull(dao.get("7"));
		dao.delete("WHERE name=?", new String[]{"镇魂街"});
		List<DownLoadComicInfo> rest = dao.getList();
		assertEquals(1, rest.size());
		assertEquals(Integer.valueOf(9), rest.get(0).getId());

		// 主键已存在时 insert 替换该行
		dao.insert(comicInfo(9, "十万个冷笑话·新", 6));
		// Key 9 already existed, so the count stays at 1.
		assertEquals(1L, dao.getCount());
		assertEquals("十万个冷笑话·新", dao.get("9").getName());
	}

	@Test
	public void taskDaoQueriesOfTheAppSelectByStateAndComic() {
		DownLoadTaskDao dao = new DownLoadTaskDao();
		DownLoadTask loaded = task(101, 5, 1);
		// The image ids in the vector are stored as the comma-joined string "11,12".
		loaded.toImageComVector().add(11);
		loaded.toImageComVector().add(12);
		// State 0 counts as loading and 1 as loaded. Comic 5 holds 101 and 104 loaded, and 102
		// loading.
		dao.insert(Arrays.asList(loaded, task(102, 5, 0), task(103, 6, 1), task(104, 5, 1)));

		assertEquals(1, dao.getLoadingTasks().size());
		assertEquals(3, dao.getLoadedTasks().size());
		assertEquals(2, dao.getLoadedTasksByComicId(5).size());
		assertEquals(3, dao.getLoadingAndLoadedTasksByComicId(5).size());
		assertEquals(Integer.valueOf(102), dao.getLoadingTasksByComicId(5).get(0).getId());

		DownLoadTask read = dao.get("101");
		assertEquals("11,12", read.getImageCompleteIds());
		assertEquals(Arrays.asList(11, 12), new ArrayList<Integer>(read.toImageComVector()));

		// 下载完成：改状态后批量保存
		List<DownLoadTask> loading = dao.getLoadingTasks();
		for (DownLoadTask t : loading) {
			t.setLoadState(1);
		}
		// update(list) writes back every entity in the list, so 102 becomes loaded too.
		dao.update(loading);
		assertTrue(dao.getLoadingTasks().isEmpty());

		// Comic 5 now has 101, 102 and 104 loaded, so only 103 is left.
		dao.deleteList(dao.getLoadedTasksByComicId(5));
		List<DownLoadTask> rest = dao.getList();
		assertEquals(1, rest.size());
		assertEquals(Integer.valueOf(103), rest.get(0).getId());
	}

	@Test
	public void insertWithoutIdGetsTheGeneratedId() {
		DownLoadComicInfoDao dao = new DownLoadComicInfoDao();
		DownLoadComicInfo first = comicInfo(1, "a", 0);
		// A null id makes the row take a generated key, which is written back into the entity.
		first.setId(null);
		DownLoadComicInfo second = comicInfo(1, "b", 0);
		second.setId(null);
		dao.insert(first);
		dao.insert(second);
		assertNotNull(first.getId());
		// Generated ids increase from one insert to the next.
		assertTrue(second.getId() > first.getId());
		assertEquals("b", dao.get(second.getId().toString()).getName());
	}

	/** 记录访问结果的监听器 */
	private static final class Listener implements Visitor.VisitorListener {
		Object result;
		int completeCount;
		int errorCode;
		String errorMessage;

		@Override
		public void onCompelete(Object resultTag, Object result) {
			this.result = result;
			completeCount++;
		}

		@Override
		public void onError(Object resultTag, int code, String message) {
			errorCode = code;
			errorMessage = message;
		}

		@Override
		public void onProgress(Object visitTag, long maxLength, long currentLength) {
		}
	}

	/** 与 DownLoadTaskDaoVisitor 相同的用法，自定义操作返回自己组装的结果 */
	private static class TaskVisitor extends BaseNormalDaoVisitor<DownLoadTaskDao> {
		@Override
		protected VisitResult onVisitor(String opType) {
			// Only a set op type reaches here. Select and delete are handled by the base visitor.
			if (opType.equals("count_loaded")) {
				VisitResult result = new VisitResult();
				result.setCode(1);
				result.setResult(dao.getLoadedTasks().size());
				return result;
			}
			// Unknown op types fail both in the returned result and through the listener's
			// onError.
			return sendErrorMsg(-1, "unknown " + opType);
		}
	}

	@Test
	public void daoVisitorSelectsByExampleAndReportsToItsListener() {
		new DownLoadTaskDao().insert(Arrays.asList(task(201, 8, 0), task(202, 8, 1), task(203, 9, 1)));

		// ComicComTaskManager 的用法：按漫画和状态查询
		DownLoadTask example = new DownLoadTask();
		example.setComicId(8);
		example.setLoadState(1);
		TaskVisitor visitor = new TaskVisitor();
		Listener listener = new Listener();
		visitor.setVisitorListener(listener);
		visitor.setSelect(example);
		VisitResult result = visitor.start();
		assertEquals(1, result.getCode());
		// Matches reach the listener as an ArrayList of entities.
		assertTrue(listener.result instanceof ArrayList);
		List<?> found = (List<?>) listener.result;
		assertEquals(1, found.size());
		assertEquals(Integer.valueOf(202), ((DownLoadTask) found.get(0)).getId());

		// setSelect(null) 查询全部
		visitor.setSelect(null);
		visitor.start();
		assertEquals(3, ((List<?>) listener.result).size());

		// 删除后自定义操作的结果也交给监听器，只通知一次
		DownLoadTask delete = new DownLoadTask();
		delete.setId(203);
		visitor.setDelete(delete);
		// Removing 203 leaves 202 as the only loaded task, so count_loaded yields 1.
		visitor.start();
		// Reset so only notifications from the custom op are counted.
		listener.completeCount = 0;
		visitor.setOpType("count_loaded");
		result = visitor.start();
		// Exactly one onCompelete, even though onVisitor assembles its own result.
		assertEquals(1, listener.completeCount);
		assertEquals(1, listener.result);
		assertEquals(1, result.getResult());

		visitor.setOpType("nothing");
		result = visitor.start();
		assertEquals(-1, result.getCode());
		assertEquals(-1, listener.errorCode);
		assertEquals("unknown nothing", listener.errorMessage);
	}

	@Test
	public void oldDatabaseFileGetsTheMissingColumns() {
		// The default database is open after setUp. Close it before rewriting its file.
		SimpleSQLDataBaseManager.getInstance().closeAll();
		dbFile.getParentFile().mkdirs();
		// Builds a file with only two of the table's columns.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		old.execSQL("CREATE TABLE DownLoadComicInfo(id integer primary key, name text)");
		old.execSQL("INSERT INTO DownLoadComicInfo(id,name) VALUES(3,'旧的')");
		// The test expects no onUpgrade call at this version. The missing columns must still be
		// added.
		old.setVersion(1);
		old.close();

		final String[] upgraded = new String[1];
		SimpleSQLDataBaseManager.getInstance().setUpdateListener(new SQLDataBaseManager.UpdateListener() {
			@Override
			public boolean onUpgrade(SQLiteDatabase db, String dbName, int oldVersion, int newVersion, String[] newTableNames) {
				upgraded[0] = dbName + ":" + oldVersion + "->" + newVersion;
				return true;
			}
		});
		// Re-init opens the old file and adds the absent columns on open.
		ContextUtil.initCoreORM(RuntimeEnvironment.getApplication(), null);
		DownLoadComicInfoDao dao = new DownLoadComicInfoDao();
		assertEquals("旧的", dao.get("3").getName());
		dao.insert(comicInfo(4, "新的", 1));
		// loadedTotoalTask did not exist in the old table, yet it stores and reads back.
		assertEquals(Integer.valueOf(1), dao.get("4").getLoadedTotoalTask());
		// 版本相同时不升级
		assertNull(upgraded[0]);
	}

	/** 没有配置在 part_db_beans 中的实体不能用分库DAO */
	private static class UserPartDao extends AbstractPartDao<UserInfoBean> {
	}

	@Test
	public void partManagerReadsItsConfigAndRefusesUnconfiguredBeans() {
		PartSQLDataBaseManager part = PartSQLDataBaseManager.getInstance();
		// initCoreORM in setUp also initialized the part manager.
		assertTrue(part.isInited());
		// UserInfoBean has no part config, while DownLoadTask is configured in the default
		// database.
		assertNull(part.getBeanConfig(UserInfoBean.class.getName()));
		assertNotNull(SimpleSQLDataBaseManager.getInstance().getBeanConfig(DownLoadTask.class.getName()));
		try {
			new UserPartDao();
			fail("unconfigured part bean accepted");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("database.xml"));
		}
		// After closeAll the part manager counts as not initialized, and part DAOs refuse to be
		// built.
		part.closeAll();
		assertFalse(part.isInited());
		try {
			new UserPartDao();
			fail("part dao created before init");
		} catch (IllegalArgumentException e) {
			assertEquals("part manager is not init", e.getMessage());
		}
	}
}
