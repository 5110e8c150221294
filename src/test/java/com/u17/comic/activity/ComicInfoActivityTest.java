package com.u17.comic.activity;

import static com.u17.comic.activity.G17TestSupport.text;
import static com.u17.comic.activity.G17TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.u17.comic.U17Comic;
import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.help.ComicDetailHelper;
import com.u17.comic.manager.FavoriteManager;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.visit.Visitor;
import com.u17.stub.U17StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ComicInfoActivityTest {

	private U17StubServer server;

	@Before
	public void setUp() throws Exception {
		// Start each test from a fresh preload manager, so nothing an earlier test loaded in the
		// same process carries over.
		G17TestSupport.freshComicPreLoadManager();
		server = U17StubServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ComicInfoActivity open(int comicId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicInfoActivity.class);
		intent.putExtra("comic_id", comicId);
		final ComicInfoActivity activity = Robolectric.buildActivity(ComicInfoActivity.class, intent).setup().get();
		// setup() returns before the detail has loaded; wait for dataLoaded before any assertion
		// reads the views.
		waitFor(() -> activity.dataLoaded);
		return activity;
	}

	@Test
	public void detailShowsNameAuthorAndChapters() throws Exception {
		ComicInfoActivity activity = open(101);
		View root = activity.getWindow().getDecorView();
		assertEquals("妖怪名单", text(root, R.id.comicName));
		assertEquals("章节(3)", text(root, R.id.tagChapter));
		ListView chapters = (ListView) root.findViewById(R.id.comicInfoChapterList);
		assertEquals(3, chapters.getAdapter().getCount());

		root.findViewById(R.id.tagRecommend).performClick();
		assertEquals("夏天岛", text(root, R.id.comicInfoAuthor));
	}

	@Test
	public void firstVisitGuideLaysOverTheWholeScreen() throws Exception {
		ComicInfoActivity activity = open(101);
		activity.findViewById(R.id.tagChapter).performClick();
		// Let a second of clock pass on the main looper so the guide, which is not there straight
		// after the click, gets added.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ViewGroup root = activity.getRootView();
		// The guide is expected as the last child of the root, that is, on top of everything else.
		View guide = root.getChildAt(root.getChildCount() - 1);
		assertTrue(guide instanceof ComicDetailHelper);
		// the guide frames the shelf button: both keep their size under the guide
		assertEquals(root.getHeight(), guide.getHeight());
		assertTrue(activity.getaddFavButton().getHeight() > 0);
	}

	@Test
	public void chapterRowReadOpensThatChapter() throws Exception {
		ComicInfoActivity activity = open(101);
		ListView chapters = (ListView) activity.findViewById(R.id.comicInfoChapterList);
		// Row 1 is the second chapter, so the reader must be started with its id, 1012.
		chapters.getAdapter().getView(1, null, chapters).findViewById(R.id.chapterBtnRead).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ComicReadActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1012, next.getIntExtra("chapterId", 0));
	}

	@Test
	public void addToShelfThenRemove() throws Exception {
		final ComicInfoActivity activity = open(103);
		final View addFav = activity.findViewById(R.id.addFavBtn);

		addFav.performClick();
		// Adding runs in the background; wait for isFavorite to flip before reading the button
		// text.
		waitFor(() -> activity.isFavorite);
		assertEquals("取消收藏", text(activity.getWindow().getDecorView(), R.id.addFavBtn));
		assertTrue(isInShelf(103));

		addFav.performClick();
		waitFor(() -> !activity.isFavorite);
		assertEquals("加入书架", text(activity.getWindow().getDecorView(), R.id.addFavBtn));
		assertTrue(!isInShelf(103));
	}

	/** Asks the shelf table (FavoriteManager's DAO query) whether the comic is on the shelf. */
	private boolean isInShelf(int comicId) throws Exception {
		// The DAO answers on a callback. An error counts as not on the shelf and still sets the
		// answer, so the wait below can end on failure too.
		final AtomicReference<Object> answer = new AtomicReference<Object>();
		FavoriteManager.isCurrentComicFavoriteItem(comicId, new Visitor.VisitorListener() {
			@Override
			public void onProgress(Object o, long c, long t) {
			}

			@Override
			public void onError(Object o, int code, String msg) {
				answer.set(Boolean.FALSE);
			}

			@Override
			public void onCompelete(Object o, Object result) {
				answer.set(result);
			}
		});
		waitFor(() -> answer.get() != null);
		boolean listed = false;
		for (FavoriteListItem item : U17Comic.getAppInstance().getFavoriteManager().getFavoriteData()) {
			// Items of type 2 are not counted. The comic is on the shelf only when the DAO and the
			// in-memory list agree.
			if (item.getId().intValue() == comicId && item.getType() != 2) {
				listed = true;
			}
		}
		return Boolean.TRUE.equals(answer.get()) && listed;
	}
}
