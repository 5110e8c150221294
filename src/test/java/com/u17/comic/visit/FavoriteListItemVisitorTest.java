package com.u17.comic.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.FavoriteItemReadUpdate;
import com.u17.core.sql.manager.SimpleSQLDataBaseManager;
import com.u17.core.util.ContextUtil;
import com.u17.core.visit.SynVisitorStrategy;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.Visitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 书架记录通过 FavoriteListItemVisitor 存取 Robolectric 的 SQLite
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class FavoriteListItemVisitorTest {

	private final SynVisitorStrategy strategy = new SynVisitorStrategy();

	@Before
	public void setUp() {
		ContextUtil.initCoreORM(RuntimeEnvironment.getApplication(), null);
	}

	@After
	public void tearDown() {
		SimpleSQLDataBaseManager.getInstance().closeAll();
	}

	/** 记录监听器收到的回调 */
	static class Recorder implements Visitor.VisitorListener {
		Object result;
		Integer errorCode;
		int calls;

		/**
		 * The method name is spelled as the listener interface declares it.
		 */
		public void onCompelete(Object resultTag, Object result) {
			calls++;
			this.result = result;
		}

		public void onError(Object resultTag, int code, String message) {
			calls++;
			errorCode = code;
		}

		public void onProgress(Object visitTag, long maxLength, long currentLength) {
		}
	}

	private Recorder run(FavoriteListItemVisitor visitor) {
		Recorder recorder = new Recorder();
		visitor.setVisitorListener(recorder);
		strategy.startVisitor(visitor);
		// Every visit must end in exactly one callback, either complete or error.
		assertEquals(1, recorder.calls);
		return recorder;
	}

	private static FavoriteListItem item(int comicId, String name, int type, int changeState) {
		FavoriteListItem item = new FavoriteListItem();
		item.setId(comicId);
		item.setName(name);
		item.setCover("http://cover/" + comicId + ".jpg");
		// The first letter is the first character of the name, so "Alpha" gives "A".
		item.setFistLetter(name.substring(0, 1));
		item.setType(type);
		item.setChangeState(changeState);
		// addTime is 1400000000 + id, so comic 101 gives 1400000101. The chapter id is 900 + id,
		// which gives 1001.
		item.setAddTime(1400000000L + comicId);
		item.setLastUpdateTime(1500000000L);
		item.setLastUpdateChapterId(900 + comicId);
		item.setLastUpdateChapterName("第" + comicId + "话");
		return item;
	}

	@SuppressWarnings("unchecked")
	private List<FavoriteListItem> select(FavoriteListItem example) {
		FavoriteListItemVisitor visitor = new FavoriteListItemVisitor();
		visitor.setSelect(example);
		Object result = run(visitor).result;
		// The select result must be an ArrayList.
		assertTrue(result instanceof ArrayList);
		return (List<FavoriteListItem>) result;
	}

	private static Chapter chapter(int id) {
		Chapter chapter = new Chapter();
		chapter.setChapterId(id);
		return chapter;
	}

	@Test
	public void insertSelectUpdateDelete() {
		FavoriteListItemVisitor insert = new FavoriteListItemVisitor();
		insert.setInsertFavoriteItem(item(101, "Alpha", 0, 0));
		assertNull(run(insert).errorCode);
		FavoriteListItemVisitor insert2 = new FavoriteListItemVisitor();
		// The second row goes in through setInsert rather than setInsertFavoriteItem, so both
		// insert paths are covered.
		insert2.setInsert(item(102, "Beta", 1, 2));
		run(insert2);

		// 全部
		List<FavoriteListItem> all = select(null);
		assertEquals(2, all.size());
		// indexOf relies on FavoriteListItem.equals matching a freshly built item to the stored
		// row.
		FavoriteListItem alpha = all.get(all.indexOf(item(101, "Alpha", 0, 0)));
		assertEquals("Alpha", alpha.getName());
		assertEquals("A", alpha.getFistLetter());
		assertEquals(Long.valueOf(1400000101L), alpha.getAddTime());
		assertEquals(Long.valueOf(1500000000L), alpha.getLastUpdateTime());
		assertEquals(Integer.valueOf(1001), alpha.getLastUpdateChapterId());
		assertNull(alpha.getLastReadChapterId());
		assertNull(alpha.getUserId());

		// 按例查询:只设置了changeState的对象(ComicCheckUpdateService的查法)
		FavoriteListItem example = new FavoriteListItem();
		example.setChangeState(2);
		List<FavoriteListItem> updated = select(example);
		assertEquals(1, updated.size());
		assertEquals(Integer.valueOf(102), updated.get(0).getId());

		// 阅读到非最新章节:记录阅读章节,状态为已读(1)
		FavoriteListItemVisitor read = new FavoriteListItemVisitor();
		// Chapter 5 is read while chapter 9 exists, so it is not the newest and the state becomes
		// 1.
		read.setUpdateLastReadData(101, 5, "第5话", Arrays.asList(chapter(5), chapter(9)));
		FavoriteItemReadUpdate readUpdate = (FavoriteItemReadUpdate) run(read).result;
		assertEquals(101, readUpdate.getComicId());
		assertEquals(Integer.valueOf(1), readUpdate.getChapterState());
		example = new FavoriteListItem();
		example.setId(101);
		FavoriteListItem stored = select(example).get(0);
		assertEquals(Integer.valueOf(5), stored.getLastReadChapterId());
		assertEquals("第5话", stored.getLastReadChapterName());
		assertEquals(Integer.valueOf(1), stored.getChangeState());
		// Updating the read data must leave the other columns as they were.
		assertEquals("Alpha", stored.getName());

		// 删除
		FavoriteListItemVisitor delete = new FavoriteListItemVisitor();
		delete.setDeleteFavoriteItem(stored);
		run(delete);
		all = select(null);
		assertEquals(1, all.size());
		assertEquals(Integer.valueOf(102), all.get(0).getId());
	}

	@Test
	public void insertingAComicTwiceIsRefused() {
		FavoriteListItemVisitor visitor = new FavoriteListItemVisitor();
		visitor.setInsertFavoriteItem(item(7, "Gamma", 0, 0));
		run(visitor);
		VisitResult again = null;
		FavoriteListItemVisitor second = new FavoriteListItemVisitor();
		second.setInsertFavoriteItem(item(7, "Gamma again", 0, 0));
		Recorder recorder = new Recorder();
		second.setVisitorListener(recorder);
		again = strategy.startVisitor(second);
		// A duplicate id is refused with ERROR_CODE_LIST_EXIST, both in the result and through the
		// listener, and the first name is kept.
		assertEquals(FavoriteListItemVisitor.ERROR_CODE_LIST_EXIST, again.getCode());
		assertEquals(Integer.valueOf(FavoriteListItemVisitor.ERROR_CODE_LIST_EXIST), recorder.errorCode);
		assertEquals("Gamma", select(null).get(0).getName());
	}

	@Test
	public void typesDecideShelfMembershipAndSync() {
		// The types are 0 (added locally), 1 (from the server) and 2 (deleted, waiting for sync).
		// The user ids are 7, 8 and none.
		FavoriteListItem mine = item(1, "Mine", 0, 0);
		mine.setUserId(7);
		FavoriteListItem other = item(2, "Other", 1, 2);
		other.setUserId(8);
		FavoriteListItem deleted = item(3, "Deleted", 2, 0);
		FavoriteListItem server = item(4, "Server", 1, 2);
		FavoriteListItemVisitor insert = new FavoriteListItemVisitor();
		insert.setInsertFavoriteItems(Arrays.asList(mine, other, deleted, server));
		run(insert);

		// 类型2(已删除待同步)不算在书架上
		assertEquals(Boolean.TRUE, isFavorite(1));
		assertEquals(Boolean.FALSE, isFavorite(3));
		// An unknown comic gives FALSE, not null.
		assertEquals(Boolean.FALSE, isFavorite(99));

		// 需要同步的:类型0/1,属于该用户或没有用户
		FavoriteListItemVisitor sync = new FavoriteListItemVisitor();
		// For user 7 only "mine" (user 7) and "server" (no user) qualify; user 8's item and the
		// deleted one are left out.
		List<?> needSync = (List<?>) sync.getAllNeedSynchItems(7).getResult();
		assertEquals(new HashSet<Object>(Arrays.asList(mine, server)), new HashSet<Object>(needSync));
		// A user id of -1 gives a negative code.
		assertTrue(new FavoriteListItemVisitor().getAllNeedSynchItems(-1).getCode() < 0);

		FavoriteListItemVisitor count = new FavoriteListItemVisitor();
		count.setQueryStateChangeCount();
		// The count of 2 matches the two rows with changeState 2 (ids 2 and 4).
		assertEquals(2, run(count).result);

		// 同步后把本地添加的(0)改为来自服务器(1)
		FavoriteListItemVisitor type = new FavoriteListItemVisitor();
		// Only "mine" has type 0, so after the update three rows have type 1: ids 1, 2 and 4.
		type.setUpdateItemType(0, 1);
		run(type);
		FavoriteListItemVisitor local = new FavoriteListItemVisitor();
		local.setLocalFavorite(1);
		assertEquals(3, ((List<?>) run(local).result).size());
	}

	private Object isFavorite(int comicId) {
		FavoriteListItemVisitor visitor = new FavoriteListItemVisitor();
		visitor.setQueryComicIsFavoriteItem(comicId);
		return run(visitor).result;
	}
}
