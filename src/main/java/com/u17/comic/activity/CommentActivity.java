/*
 * Shows a paged comment list for one comic thread. onCreate reads the comic, thread and user ids
 * from the launching intent into a CommentNetNode, then wires the progress bar, reply button, top
 * bar and refreshable list to listener classes that each receive this activity, and requests the
 * first page. loadComments builds the list URL from that node and hands a JsonVisitor to the app's
 * data strategy, with a CommentLoadListener that is told which page was asked for. The adapter is
 * cleared when the activity is destroyed.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.adapter.CommentListAdapter;
import com.u17.comic.entity.CommentTotalEntity;
import com.u17.comic.imageloader.ImageCache;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.IosRefreshListView;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.ui.TopBar;
import com.u17.comic.visit.JsonVisitor;

public class CommentActivity extends BaseActivity {

	/**
	 * Request parameters for the comment list, filled from intent extras; pageNo starts at 1.
	 */
	public class CommentNetNode {
		public String thread_id;
		public String object_id;
		public String user_id;
		public int pageNo = 1;
	}
	
	CommentListAdapter adapter;
	IosRefreshListView listView;
	MyProgressBar progressBar = null;
	TextView commentCountView;
	private Button commentEditorButton;
	private ImageView vipLevelView;
	private ViewGroup rootView;
	
	@Override
	protected void initImageFetcher() {
		// Image cache is memory-only (disk disabled), sized at 15% of the memory budget, storing
		// PNG at quality 100.
		mImageCacheParams = new ImageCache.ImageCacheParams(this, "lrucache");
		mImageCacheParams.setMemeryCacheSizePercent(0.15f);
		mImageCacheParams.compressFormat = Bitmap.CompressFormat.PNG;
		mImageCacheParams.compressQuality = 100;
		mImageCacheParams.diskCacheEnabled = false;
		mImageCacheParams.memoryCacheEnabled = true;
		// The fetcher is the app-wide instance, so init here applies these cache settings to that
		// shared object.
		mImageFetcher = U17Comic.getAppInstance().getImageFetcher();
		mImageFetcher.init(mImageCacheParams);
		mImageFetcher.setLoadingBitmap(R.drawable.default_cover);
		mImageFetcher.setIsCacheableDrawble(true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		rootView = (ViewGroup)inflater.inflate(R.layout.activity_comment, null);
		setContentView(rootView);
		Intent intent = getIntent();
		// With no intent, netNode stays null and every loadComments call shows a failure toast
		// instead of requesting.
		if (intent != null) {
			netNode = new CommentNetNode();
			netNode.object_id = intent.getStringExtra("comic_id");
			netNode.thread_id = intent.getStringExtra("thread_id");
			netNode.user_id = intent.getStringExtra("user_id");
		}
		progressBar = (MyProgressBar)findViewById(R.id.loading);
		progressBar.setOnClickListener(new CommentClickListener(this));
		commentEditorButton = (Button)findViewById(R.id.comment_editor);
		commentEditorButton.setOnClickListener(new CommentReplyClickListener(this));
		commentCountView = (TextView)this.findViewById(R.id.comment_count);
		vipLevelView = (ImageView)findViewById(R.id.vip_level);
		listView = (IosRefreshListView)findViewById(R.id.comment_list);
		listView.setHeader();
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(new CommentScrollListener(this));
		listView.setOnMoreListener(new CommentLoadMoreListener(this));
		listView.setOnRefreshListener(new CommentRefreshListener(this));
		mImageFetcher.setLoadingBitmap(R.drawable.default_cover);
		mImageFetcher.setLocalCacheFile(U17Comic.getCoverCache());
		adapter = new CommentListAdapter(this, mImageFetcher);
		// The first request passes page 0, not the node's pageNo default of 1.
		listView.setFirst(true);
		loadComments(0);
		((TopBar)this.findViewById(R.id.top_bar)).setClickListner(new CommentTopBarClickListener(this));
	}
	
	boolean loading = false;
	private CommentItemClickListener itemClickListener = new CommentItemClickListener();
	
	final void showCommentTotal(CommentTotalEntity entity) {
		if (entity != null) {
			// A null entity leaves the previously shown count unchanged.
			commentCountView.setText("" + entity.getTotal_comment());
		}
	}
	
	final void postDelayedRefresh() {
		// A fresh CommentHandler bound to this activity receives message 0 after 400 ms.
		new CommentHandler(this).sendEmptyMessageDelayed(0, 400L);
	}
	
	final void loadComments(int pageNo) {
		if (netNode == null) {
			Toast.makeText(this, "获取列表失败", Toast.LENGTH_LONG).show();
			return;
		}
		// The flag is raised before the request starts and is not lowered in this method.
		loading = true;
		progressBar.setProgressInfo("正在加载数据");
		JsonVisitor visitor = new JsonVisitor(this);
		String url = NetAccessURL.getCommentListURL(this, netNode.thread_id, netNode.object_id, pageNo);
		// Responses go through the shared comment cache, so a repeated URL can be answered from
		// it.
		visitor.setCache(U17Comic.getCommentCache());
		visitor.setUrl(url);
		// The listener keeps pageNo so the response can be matched to the page that was requested.
		visitor.setVisitorListener(new CommentLoadListener(this, pageNo));
		U17Comic.getDataStratey().startVisitor(visitor);
	}
	
	boolean pending = false;
	/**
	 * Item taps are accepted but do nothing.
	 */
	private final class CommentItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public final void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

		}
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// The adapter is null if onCreate stopped before creating it.
		if (adapter != null) {
			adapter.clear();
		}
	}

	CommentNetNode netNode;
	
	/**
	 * Exposes the reply button and root view to the helper classes that hold this activity.
	 */
	public View getCommentBtn() {
		return commentEditorButton;
	}

	public ViewGroup getRootView()
	{
		return rootView;
	}

}
