/*
 * Shows one comment with its replies: the comment's header (reply count, author name, level icon,
 * content, portrait) comes from Intent extras, and the replies load into a pull-down list.
 * onCreate copies the extras into a CommentEntity and into the threadId, commendId and userId
 * fields, which both the adapter and loadReplies read. For that reason those fields and loadingBar
 * must be assigned before the first loadReplies call. loadReplies asks for one page of 20 replies
 * through a JsonVisitor backed by the comment cache and hands it to U17Comic's data strategy. The
 * listener objects are all built with this activity.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.adapter.ReplyListAdapter;
import com.u17.comic.entity.CommentEntity;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.ui.PullDownView;
import com.u17.comic.ui.PullDownView.OnRefreshListener.TRefreshKind;
import com.u17.comic.ui.TopBar;
import com.u17.comic.util.AppUtil;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.cache.FileCache;

public class ReplyListActivity extends BaseActivity {
	static String TAG = ReplyListActivity.class.getSimpleName();
	String commendId;
	private String userId;
	String threadId;
	int pageIndex;
	PullDownView feedsView;
	ReplyListAdapter replyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply_list);
		

		Intent itt = getIntent();
		String totalReply = itt.getStringExtra("total_reply");
		String partrat = itt.getStringExtra("face");
		boolean isWriter = itt.getBooleanExtra("iswriter", false);
		String userGroup = itt.getStringExtra("user_group");
		String nickName = itt.getStringExtra("writer_name");
		// A missing level extra becomes -1, and that value goes both into the entity and to
		// AppUtil.setUserState for the level icon.
		int level = itt.getIntExtra("level", -1);
		String time = itt.getStringExtra("time");
		String commentContent = itt.getStringExtra("comment_content");

		CommentEntity cEntity = new CommentEntity();
		cEntity.setUser_id(itt.getStringExtra("user_id"));
		cEntity.setFace(partrat);
		cEntity.setNickname(nickName);
		cEntity.setLevel(level);
		cEntity.setCreate_time_str(time);
		cEntity.setContent_filter(commentContent);
		// threadId and commendId must be set before loadReplies runs below, because the reply URL
		// is built from them.
		threadId = itt.getStringExtra("thread_id");
		commendId = itt.getStringExtra("commend_id");
		userId = itt.getStringExtra("user_id");
		TopBar topBar = (TopBar) findViewById(R.id.top_bar);
		topBar.setClickListner(new ReplyListTopBarClickListener(this));
		
		// loadingBar is declared null further down and has to be assigned here, because
		// loadReplies calls setProgressInfo on it straight away.
		loadingBar = (MyProgressBar) findViewById(R.id.loading);
		loadingBar.setOnClickListener(new ReplyListFooterClickListener(this));

		feedsView = (PullDownView) findViewById(R.id.feeds);
		feedsView.init(true);
		feedsView.setHeader(true);
		feedsView.setOnRefreshListener(new ReplyListRefreshListener(this));
		feedsView.setPullDownViewOnItemClickListener( new ReplyListItemClickListener(this));
		feedsView.SetHeadCanUse(false);
		feedsView.SetFooterCanUse(false);

		mImageFetcher.setLoadingBitmap(R.drawable.default_cover);
		FileCache cache = U17Comic.getCoverCache();
		mImageFetcher.setLocalCacheFile(cache);

		replyAdapter = new ReplyListAdapter(this, mImageFetcher);
		replyAdapter.setUserId(userId);
		replyAdapter.setThread_id(threadId);
		replyAdapter.setComeent_id(commendId);
		// The adapter gets the comment built from the extras as well as the ids, so the time and
		// user id reach the list only through this entity.
		replyAdapter.setCommentEntity(cEntity);
		feedsView.setAdapter(replyAdapter);

		// The first request asks for page 0 as a footer refresh.
		loadReplies(0, TRefreshKind.EFooterRefresh);

		TextView reply_count = (TextView) findViewById(R.id.reply_count);
		ImageView default_portrait = (ImageView) findViewById(R.id.default_portrait);
		TextView is_writer = (TextView) findViewById(R.id.is_writer);
		TextView writer_name = (TextView) findViewById(R.id.writer_name);
		ImageView my_level = (ImageView) findViewById(R.id.my_level);
		findViewById(R.id.time);
		Button reply_button = (Button) findViewById(R.id.reply_button);
		TextView comment_content = (TextView) findViewById(R.id.comment_content);

		// A missing total_reply extra is shown as empty text rather than passing null; nickName
		// gets no such guard.
		reply_count.setText(totalReply == null ? "" : totalReply);

		if (isWriter) {
			// This label appears only when the iswriter extra is true, and a missing extra counts
			// as false.
			is_writer.setText("本书作者");
		} else {
			is_writer.setText("");
		}

		writer_name.setText(nickName);
		AppUtil.setUserState(userGroup, level, my_level);
		comment_content.setText(commentContent == null ? "" : commentContent);

		reply_button.setOnClickListener(new ReplyListWriteClickListener(this));

		mImageFetcher.loadBitmap(partrat, default_portrait, new ReplyListImageLoadListener(this));
	}

	/**
	 * Each call creates a new JsonVisitor, so concurrent calls are not merged. The page and
	 * refresh kind passed in go to the listener along with the request, and the URL always asks
	 * for 20 items per page.
	 */
	final void loadReplies(int page, TRefreshKind replyKind) {
		loadingBar.setProgressInfo("正在加载数据");

		JsonVisitor replyListVisitor = new JsonVisitor(this);
		String url = NetAccessURL.getReplyListURL(this, threadId, commendId, 20, page);
		replyListVisitor.setCache(U17Comic.getCommentCache());
		replyListVisitor.setUrl(url);
		replyListVisitor.setVisitorListener(new ReplyListVisitorListener(this, replyKind, page));
		U17Comic.getDataStratey().startVisitor(replyListVisitor);
	}


	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	MyProgressBar loadingBar = null;
	private boolean isLoading = false;

}
