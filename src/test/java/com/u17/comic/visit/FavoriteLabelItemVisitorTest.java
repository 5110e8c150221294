package com.u17.comic.visit;

import static org.junit.Assert.assertEquals;

import com.u17.comic.entity.FavoriteLabelItem;
import com.u17.core.sql.manager.SimpleSQLDataBaseManager;
import com.u17.core.util.ContextUtil;
import com.u17.core.visit.SynVisitorStrategy;
import com.u17.core.visit.VisitResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 书签通过 FavoriteLabelItemVisitor 存取 Robolectric 的 SQLite
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class FavoriteLabelItemVisitorTest {

	private final SynVisitorStrategy strategy = new SynVisitorStrategy();

	@Before
	public void setUp() {
		// The ORM is initialised for each test and closed in tearDown, so no database handle stays
		// open between tests.
		ContextUtil.initCoreORM(RuntimeEnvironment.getApplication(), null);
	}

	@After
	public void tearDown() {
		SimpleSQLDataBaseManager.getInstance().closeAll();
	}

	/** 与 ComicReadActivity 添加书签时一样建立书签 */
	private VisitResult addLabel(int imageId, int comicId, long createTime) {
		FavoriteLabelItem label = new FavoriteLabelItem();
		// The label id is the image id, and it is what makes a second label on the same image
		// refused.
		label.setId(imageId);
		label.setChapterId(comicId * 10);
		label.setChpaterName("第1话");
		label.setComicId(comicId);
		label.setComicName("漫画" + comicId);
		label.setCreateTime(createTime);
		// The page is imageId % 10, so 502 gives page 2, as checked below.
		label.setPage(imageId % 10);
		FavoriteLabelItemVisitor visitor = new FavoriteLabelItemVisitor();
		visitor.setAddLabel(label);
		return strategy.startVisitor(visitor);
	}

	private static List<Integer> ids(Object labels) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Object o : (List<?>) labels)
			ids.add(((FavoriteLabelItem) o).getId());
		return ids;
	}

	@Test
	public void labelsOfAComicComeNewestFirst() {
		// A code of 1 means the label was stored.
		assertEquals(1, addLabel(501, 1, 1000L).getCode());
		assertEquals(1, addLabel(502, 1, 3000L).getCode());
		assertEquals(1, addLabel(503, 1, 2000L).getCode());
		assertEquals(1, addLabel(601, 2, 5000L).getCode());

		FavoriteLabelItemVisitor visitor = new FavoriteLabelItemVisitor();
		visitor.setSearchLabelsByComicId(1);
		List<?> labels = (List<?>) strategy.startVisitor(visitor).getResult();
		// Newest first by createTime (3000, 2000, 1000 gives 502, 503, 501); comic 2's label 601
		// is left out.
		assertEquals(java.util.Arrays.asList(502, 503, 501), ids(labels));
		FavoriteLabelItem first = (FavoriteLabelItem) labels.get(0);
		assertEquals(Long.valueOf(3000L), first.getCreateTime());
		assertEquals(Integer.valueOf(2), first.getPage());
		assertEquals("漫画1", first.getComicName());

		// 按例查询:空的例子取全部(LableRecordsFragment 的查法)
		FavoriteLabelItemVisitor all = new FavoriteLabelItemVisitor();
		all.setSelect(new FavoriteLabelItem());
		assertEquals(4, ((List<?>) strategy.startVisitor(all).getResult()).size());
	}

	@Test
	public void sameImageCannotBeLabelledTwice() {
		addLabel(501, 1, 1000L);
		VisitResult again = addLabel(501, 1, 9000L);
		// A duplicate returns -1, and the first row keeps its createTime of 1000.
		assertEquals(-1, again.getCode());
		FavoriteLabelItemVisitor all = new FavoriteLabelItemVisitor();
		all.setSearchLabelsAll();
		List<?> labels = (List<?>) strategy.startVisitor(all).getResult();
		assertEquals(1, labels.size());
		assertEquals(Long.valueOf(1000L), ((FavoriteLabelItem) labels.get(0)).getCreateTime());
	}
}
