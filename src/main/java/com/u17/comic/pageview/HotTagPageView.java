/*
 * Shows a cloud of hot tags, taken in order from a saved Bundle, then the offline file cache, then
 * the network through a JsonVisitor. Loads run through the VisitStrategy given by
 * setDataVisitStrategy. onCreate and fetchHotTags use that strategy without a null check, so it
 * must be set first. Results arrive in HotTagLoadListener and HotTagListListener. saveHotTagCache
 * writes the current tags to the hot-tag cache under TAG. The page adds itself to the given
 * container when visible and removes itself when hidden, and the progress bar also acts as a retry
 * button.
 */
package com.u17.comic.pageview;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.model.CacheableArrayList;
import com.u17.comic.model.HotTagItem;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.HotTagCloud;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.ULog;
import com.u17.core.cache.FileCache;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitStrategy;
import com.u17.core.visit.cache.SimpleCacheVisitor;

public class HotTagPageView extends BasePageView implements
		DataVisitorPageView {

	/**
	 * Also used as the key for both file caches.
	 */
	static final String TAG = HotTagPageView.class.getSimpleName();

	/* 热门标签云，放置并展示标签 */
	private HotTagCloud tagCloud = null;

	// 等待及错误提示
	MyProgressBar progressBar = null;

	private ViewGroup container = null;

	VisitStrategy visitStrategy = null;

	/**
	 * Only state 0 makes fetchHotTags show the progress bar, and onCreate sets 0 before its
	 * network fetch.
	 */
	int loadState = 1;

	CacheableArrayList<HotTagItem> tagItems = new CacheableArrayList<HotTagItem>();

	/**
	 * 热门标签缓存中是否已有数据
	 */
	static boolean hasHotTagCache() {
		FileCache hotTagCache = U17Comic.getHotTagCache();
		return hotTagCache != null && hotTagCache.isExist(TAG);
	}

	/**
	 * 将标签数据写入缓存
	 */
	static void saveHotTagCache(HotTagPageView view) {
		FileCache hotTagCache = U17Comic.getHotTagCache();
		// Writes only when the cache has no entry yet, there are tags, and the strategy is not
		// destroyed, so an existing entry is never replaced.
		if (hotTagCache != null && !hotTagCache.isExist(TAG)
				&& !DataTypeUtils.isEmpty(view.tagItems)
				&& !view.visitStrategy.isDestroy()) {
			SimpleCacheVisitor visitor = new SimpleCacheVisitor(hotTagCache);
			visitor.setUpdate(TAG, view.tagItems.toByteArray());
			visitor.setVisitorListener(new HotTagOfflineCacheListener(view));
			view.visitStrategy.startVisitor(visitor);
		}
	}

	public HotTagPageView(Context context, ViewGroup container) {
		super(context);
		this.container = container;
		ContextUtil.getLayoutInflater(getContext()).inflate(
				R.layout.pageview_hot_tag, this);
		tagCloud = (HotTagCloud) findViewById(R.id.tag_cloud);
		progressBar = (MyProgressBar) findViewById(R.id.loading);
		progressBar.setOnClickListener(new HotTagRetryClickListener(this));
	}

	/**
	 * 设置标签点击监听器
	 * 
	 * @param listener
	 *            标签点击监听器
	 */
	public void setOnTagClickListner(HotTagCloud.OnTagClickListner listener) {
		tagCloud.setOnTagClickListnerr(listener);
	}

	final void fetchHotTags() {
		// In any other state the request starts without showing the progress bar.
		if (loadState == 0) { // 状态为0时显示进度条
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgressInfo("正在下载热门标签");
		}
		// Once the strategy is destroyed, no new request is started.
		if (!visitStrategy.isDestroy()) {
			JsonVisitor jsonVisitor = new JsonVisitor(getContext());
			jsonVisitor.setUrl(NetAccessURL.getHotTagURL(getContext()));
			jsonVisitor.setVisitorListener(new HotTagListListener(this));
			visitStrategy.startVisitor(jsonVisitor);
		}
	}

	final void showTags() {
		// An empty list leaves the cloud unchanged.
		if (!DataTypeUtils.isEmpty(tagItems)) {
			tagCloud.setTagDatas(tagItems);
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		if (bundle != null) {
			Parcelable[] parcelables = bundle.getParcelableArray("tags");
			// Saved tags are restored only when tagItems is null.
			if (parcelables != null && tagItems == null) {
				tagItems = new CacheableArrayList<HotTagItem>();
				for (Parcelable parcelable : parcelables) {
					tagItems.add((HotTagItem) parcelable);
				}
			}
		}
		if (DataTypeUtils.isEmpty(tagItems)) {
			boolean cacheRead = false;
			FileCache offLineCache = U17Comic.getHotTagOffLineCache();
			// The offline cache is tried first, and the progress bar is shown before the read
			// starts.
			if (offLineCache != null
					&& offLineCache.isExist(TAG)
					&& !visitStrategy.isDestroy()) { // 无法获得内容时，首先判断缓存当中是否有对应内容，如果有，尝试加载缓存
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgressInfo("正在下载热门标签");
				SimpleCacheVisitor visitor = new SimpleCacheVisitor(offLineCache);
				visitor.setRead(TAG);
				visitor.setVisitorListener(new HotTagLoadListener(this));
				visitStrategy.startVisitor(visitor);
				cacheRead = true;
			}
			// If there is no offline entry or the strategy is destroyed, the tags are fetched from
			// the network.
			if (!cacheRead) { // 缓存中没有数据，联网获取
				ULog.d(TAG, "无法在缓存中找到数据");
				loadState = 0;
				fetchHotTags();
			}
		} else {
			// Tags that are already present are shown at once, and the page is marked as created.
			setCreate(true);
			showTags();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		if (!DataTypeUtils.isEmpty(tagItems)) {
			// The tags are copied into an array because putParcelableArray takes an array, and
			// onCreate reads them back under the same "tags" key.
			HotTagItem[] tagItems_ = new HotTagItem[tagItems.size()];
			for (int i = 0; i < tagItems.size(); i++) {
				tagItems_[i] = tagItems.get(i);
			}
			bundle.putParcelableArray("tags", tagItems_);
		}
	}

	@Override
	public void visible() {
		// A width and height of -1 mean MATCH_PARENT, so the page fills the container.
		container.addView(this, -1, -1);
		super.visible();
	}

	@Override
	public void disVisible() {
		super.disVisible();
		// Any exception from removeView is ignored.
		try {
			container.removeView(this);
		} catch (Exception e) {

		}
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void notifyVisitorChanged() {

	}

	@Override
	public void setDataVisitStrategy(VisitStrategy visitStrategy) {
		this.visitStrategy = visitStrategy;
	}
}
