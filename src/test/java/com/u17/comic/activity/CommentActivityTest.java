package com.u17.comic.activity;

import static com.u17.comic.activity.G17TestSupport.text;
import static com.u17.comic.activity.G17TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.u17.comic.help.CommonHelper;
import com.u17.comic.phone.comic68471.R;
import com.u17.stub.U17StubServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	private U17StubServer server;

	@Before
	public void setUp() throws Exception {
		server = U17StubServer.start();
		G17TestSupport.login();
		// the send interval, as in a new process (the fake clock starts again in each test)
		ReplyActivity.commentTimer.setCount(0);
		ReplyActivity.commentTimer.startVerifyCodeLimitTimer();
	}

	@After
	public void tearDown() {
		G17TestSupport.logout();
		server.stop();
	}

	private CommentActivity openComments() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
		intent.putExtra("thread_id", "800102");
		intent.putExtra("comic_id", "102");
		final CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		waitFor(() -> !activity.loading);
		return activity;
	}

	/** Sends the text through the ReplyActivity the given intent opens (top bar right button). */
	private ReplyActivity send(Intent replyIntent, String content) throws Exception {
		ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, replyIntent).setup().get();
		((EditText) reply.findViewById(R.id.reply_edit)).setText(content);
		reply.findViewById(R.id.right_button).performClick();
		return reply;
	}

	@Test
	public void commentThenReplyAppearInTheList() throws Exception {
		CommentActivity comments = openComments();
		comments.findViewById(R.id.comment_editor).performClick();
		Intent writeIntent = shadowOf(comments).getNextStartedActivity();
		assertEquals(ReplyActivity.class.getName(), writeIntent.getComponent().getClassName());
		final ReplyActivity write = send(writeIntent, "第一条评论");
		waitFor(() -> write.isFinishing());

		CommentActivity again = openComments();
		assertEquals(1, again.adapter.getCount());
		// the first list with a comment shows the guide over the whole screen
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ViewGroup root = again.getRootView();
		View guide = root.getChildAt(root.getChildCount() - 1);
		assertTrue(guide instanceof CommonHelper);
		assertEquals(0, guide.getTop());
		assertEquals(root.getHeight(), guide.getHeight());
		assertEquals("1", text(again.getWindow().getDecorView(), R.id.comment_count));
		View item = again.adapter.getView(0, null, new FrameLayout(again));
		assertEquals("第一条评论", text(item, R.id.comment_content));

		item.findViewById(R.id.reply_button).performClick();
		Intent replyIntent = shadowOf(again).getNextStartedActivity();
		assertEquals("reply", replyIntent.getStringExtra("state"));
		final ReplyActivity reply = send(replyIntent, "一条回复");
		waitFor(() -> reply.isFinishing());

		CommentActivity third = openComments();
		View replied = third.adapter.getView(0, null, new FrameLayout(third));
		assertEquals("一条回复", text(replied, R.id.reply_content1));
	}

	@Test
	public void failedNextPageLoadsAgainOnTheNextScroll() throws Exception {
		for (int i = 1; i <= 25; i++) {
			server.addComment("800102", "reader", "评论" + i);
		}
		final CommentActivity comments = openComments();
		assertEquals(20, comments.adapter.getCount());
		// 网络断了：下一页加载失败
		ComicListActivityTest.cutNetwork();
		ListView list = comments.listView;
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor(() -> "连接失败,请重新加载".equals(text(comments.progressBar, R.id.progress_info)));

		// 网络回来，再滚到底：接上的是没加载上的第二页
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		list.setSelection(0);
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor(() -> comments.adapter.getCount() == 25);
	}

	private ReplyListActivity openReplyList(Intent intent) throws Exception {
		final ReplyListActivity list = Robolectric.buildActivity(ReplyListActivity.class, intent).setup().get();
		waitFor(() -> list.loadingBar.getVisibility() == View.GONE);
		return list;
	}

	@Test
	public void replyListShowsRepliesAndTakesANewOne() throws Exception {
		CommentActivity comments = openComments();
		comments.findViewById(R.id.comment_editor).performClick();
		final ReplyActivity write = send(shadowOf(comments).getNextStartedActivity(), "一条评论");
		waitFor(() -> write.isFinishing());
		CommentActivity again = openComments();
		again.adapter.getView(0, null, new FrameLayout(again)).findViewById(R.id.reply_layout).performClick();
		Intent listIntent = shadowOf(again).getNextStartedActivity();

		ReplyListActivity list = openReplyList(listIntent);
		assertEquals("一条评论", text(list.getWindow().getDecorView(), R.id.comment_content));
		assertEquals(0, list.replyAdapter.getCount());
		list.findViewById(R.id.reply_button).performClick();
		final ReplyActivity reply = send(shadowOf(list).getNextStartedActivity(), "列表里的回复");
		waitFor(() -> reply.isFinishing());

		ReplyListActivity reopened = openReplyList(listIntent);
		ListView shown = reopened.feedsView.getListView();
		assertEquals(1, reopened.replyAdapter.getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the list lays out its rows
		assertEquals("列表里的回复", text(shown.getChildAt(1), R.id.comment_content));
	}

	@Test
	public void emptyCommentIsRefused() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyActivity.class);
		intent.putExtra("thread_id", "800102");
		intent.putExtra("comic_id", "102");
		intent.putExtra("state", "comment");
		ReplyActivity reply = send(intent, "   ");
		Thread.sleep(200);
		waitFor(() -> true);
		assertFalse(reply.isFinishing());
		assertEquals(0, openComments().adapter.getCount());
	}
}
