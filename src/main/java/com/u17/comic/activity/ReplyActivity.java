package com.u17.comic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.Toast;

import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TopBar;
import com.u17.comic.util.AppUtil;
import com.u17.comic.visit.JsonVisitor;

import java.util.HashMap;

/**
 * 发表评论(state=comment)或回复评论(state=reply)
 */
public class ReplyActivity extends BaseActivity {

	/** 发言间隔限制(所有发表界面共用) */
	static final CommentTimer commentTimer = new CommentTimer();

	EditText replyEditText;
	String state;
	String threadId;
	String comicId;
	String commentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply);
		Intent intent = getIntent();
		state = intent.getStringExtra("state");
		// A missing extra means a new comment; any state other than "reply" is titled as a
		// comment.
		if (state == null) {
			state = "comment";
		}
		threadId = intent.getStringExtra("thread_id");
		comicId = intent.getStringExtra("comic_id");
		commentId = intent.getStringExtra("comment_id");

		replyEditText = (EditText) findViewById(R.id.reply_edit);
		TopBar topBar = (TopBar) findViewById(R.id.top_bar);
		topBar.setTitle(state.equals("reply") ? "回复" : "评论");
		topBar.setClickListner(new ReplyTopBarClickListener(this));
	}

	/**
	 * 检查能否发表：需要登录、内容不为空、不在限制时间内
	 */
	private static boolean canSend(ReplyActivity activity, String content, String title) {
		if (U17Comic.getCurrentUser() == null) {
			AppUtil.loginRemind(activity, title, "请先登录,再进行操作", null);
			return false;
		}
		if (content == null || content.trim().length() == 0) {
			Toast.makeText(activity, title + "内容不能为空", Toast.LENGTH_LONG).show();
			return false;
		}
		// commentTimer is static, so a wait started after one send also blocks every other
		// instance of this screen.
		long left = commentTimer.getLeftSeconds();
		if (left > 0) {
			Toast.makeText(activity, "发言太快了，请" + left + "秒后再试", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * 发表评论
	 */
	static void sendComment(ReplyActivity activity, String content) {
		if (!canSend(activity, content, "评论")) {
			return;
		}
		activity.showProgressDialog("评论", "发送数据,请稍等...");
		HashMap<String, String> map = new HashMap<String, String>();
		if (activity.threadId != null) {
			map.put("thread_id", activity.threadId);
		}
		if (activity.comicId != null) {
			map.put("comic_id", activity.comicId);
		}
		// canSend already rejected null and blank content, so trim() cannot fail here; the server
		// receives the trimmed text.
		map.put("content", content.trim());
		JsonVisitor visitor = new JsonVisitor(activity);
		visitor.setUrl(NetAccessURL.getCommentURL(activity));
		visitor.setPostData(map);
		visitor.setVisitorListener(new ReplyVerifyCodeSuccessListener(activity));
		U17Comic.getDataStratey().startVisitor(visitor);
	}

	/**
	 * 回复评论
	 */
	static void sendReply(ReplyActivity activity, String content) {
		if (!canSend(activity, content, "回复")) {
			return;
		}
		activity.showProgressDialog("回复", "发送数据,请稍等...");
		HashMap<String, String> map = new HashMap<String, String>();
		if (activity.threadId != null) {
			map.put("thread_id", activity.threadId);
		}
		map.put("comment_id", activity.commentId);
		map.put("content", content.trim());
		JsonVisitor visitor = new JsonVisitor(activity);
		visitor.setUrl(NetAccessURL.getReplyURL(activity));
		visitor.setPostData(map);
		visitor.setVisitorListener(new ReplySendResultListener(activity));
		U17Comic.getDataStratey().startVisitor(visitor);
	}

	/**
	 * 发言间隔计时：服务器返回limit_send秒内不能再发
	 */
	static final class CommentTimer {
		private int count;
		private long endTime;

		void setCount(int seconds) {
			count = seconds;
		}

		void startVerifyCodeLimitTimer() {
			// This uses whatever setCount last stored, so setCount must run first. With no earlier
			// setCount, count is 0 and no wait is set.
			endTime = SystemClock.elapsedRealtime() + count * 1000L;
		}

		long getLeftSeconds() {
			// elapsedRealtime keeps counting while the device sleeps and ignores wall-clock
			// changes.
			long left = endTime - SystemClock.elapsedRealtime();
			// Rounds up, so 1500 ms left shows as 2 seconds and a positive remainder never shows
			// as 0.
			return left > 0 ? (left + 999) / 1000 : 0;
		}
	}
}
