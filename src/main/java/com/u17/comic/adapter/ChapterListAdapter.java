/*
 * Backs a chapter list with one ChapterListView per row, showing the stored chapters in reverse
 * order when sort is 0 and in stored order otherwise. Every row it creates sends download clicks
 * to a single relay, which forwards them to whatever listener is set at click time, so the
 * listener may be set before or after any rows exist. The first row created also supplies the
 * download button that showHelper checks before laying the help overlay over the activity's root
 * view.
 */
package com.u17.comic.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.comic.activity.ComicInfoActivity;
import com.u17.comic.help.ComicDetailHelper;
import com.u17.comic.listview.ChapterListView;
import com.u17.comic.manager.ComicTaskManager;
import com.u17.comic.model.Chapter;
import com.u17.comic.pageview.CominInfoChapterListPageView;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.MySharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class ChapterListAdapter extends BaseAdapter {
	private static final String logTag = ChapterListAdapter.class
			.getSimpleName();
	private final Activity activity;

	/**
	 * Replaced by the constructor's list, so setData and addData change the caller's list in
	 * place.
	 */
	private List<Chapter> chapters = new ArrayList<Chapter>();
	private CominInfoChapterListPageView pageView;
	private int sort;
	private ComicTaskManager taskManager;
	private int downloadStatus;
	private ChapterListView.OnDownLoadClickListener downLoadListener = null;
	/**
	 * Set once the first row is built and never reset, so downloadButton refers to the button of
	 * the first created row, not of any later one.
	 */
	private boolean buttonFound;
	private View downloadButton;

	public ChapterListAdapter(Activity activity,
			CominInfoChapterListPageView pageView, List<Chapter> chapters,
			int sort, ComicTaskManager taskManager, int downloadStatus) {
		this.activity = activity;
		this.pageView = pageView;
		this.chapters = chapters;
		this.sort = sort;
		this.taskManager = taskManager;
		this.downloadStatus = downloadStatus;
	}

	public void setData(List<Chapter> chapters) {
		this.chapters.clear();
		this.chapters.addAll(chapters);
		notifyDataSetChanged();
	}

	public void addData(Chapter chapter) {
		this.chapters.add(chapter);
		notifyDataSetChanged();
	}

	public void setOnDownLoadClickListener(
			ChapterListView.OnDownLoadClickListener listener) {
		this.downLoadListener = listener;
	}

	/**
	 * Shared by every created row; it reads downLoadListener on each click rather than keeping a
	 * copy, so a later setOnDownLoadClickListener call still reaches rows that already exist.
	 */
	private DownLoadClickRelay clickRelay = new DownLoadClickRelay();
	private final class DownLoadClickRelay implements
			ChapterListView.OnDownLoadClickListener {
		@Override
		public final void onDownLoadClick(Chapter item, int chapterPostion,
				int status) {
			if (downLoadListener != null) {
				downLoadListener.onDownLoadClick(item, chapterPostion, status);
			}
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return chapters == null ? 0 : chapters.size();
	}

	@Override
	public Object getItem(int position) {
		int realPosition = position;
		// Sort 0 reads from the end: with 5 chapters, position 0 maps to index 4 and position 4 to
		// index 0.
		if (sort == 0) {
			realPosition = getCount() - position - 1;
		}
		return chapters.get(realPosition);
	}

	@Override
	public long getItemId(int position) {
		// Goes through getItem, so the id follows the current sort order.
		return ((Chapter) getItem(position)).getChapterId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object data = getItem(position);
		if (data != null) {
			ChapterListView v;
			if (convertView == null) {
				// 第一次创建，进行listview创建
				v = (ChapterListView) new ChapterListView(activity,
						(Chapter) data, this.taskManager, this.downloadStatus);
				if (!buttonFound) {
					buttonFound = true;
					// 获取下载按钮
					this.downloadButton = v
							.findViewById(R.id.chapterBtnDownload);
				}
				v.setOnDownLoadClickListener(clickRelay);
			} else {
				// 改变显示内容
				v = (ChapterListView) convertView;

				// 下载界面的改变
				v.setItem((Chapter) data);
			}
			return v;
		}
		// With no chapter at this position, the recycled view, possibly null, is returned
		// unchanged.
		return convertView;
	}

	/**
	 * 返回排列方式,0 倒序,1 远程取得 升序
	 */
	public int getSort() {
		return this.sort;
	}

	public void setSort(int mSort) {
		// Redraws only when the order actually changes.
		if (this.sort != mSort) {
			this.sort = mSort;
			notifyDataSetChanged();
		}
	}

	public void showHelper() {
		MySharedPreferences preferences = new MySharedPreferences(
				this.activity, "help");
		// Without a visible download button, the help is marked as shown with "true" and no
		// overlay is added.
		if (downloadButton == null
				|| downloadButton.getVisibility() != View.VISIBLE) {
			preferences.putValue("comic_info_help", "true");
		} else {
			// The overlay appears when the flag was never stored, or when it is "false" and the
			// activity is a ComicInfoActivity.
			if (TextUtils.isEmpty(preferences.getValue("comic_info_help"))
					|| (preferences.getValue("comic_info_help").equals("false") && activity instanceof ComicInfoActivity)) {
				View downAllBtn = pageView.getDownAllTV();
				ComicInfoActivity comicInfoActivity = (ComicInfoActivity) activity;
				View addFavBtn = comicInfoActivity.getaddFavButton();
				ViewGroup contentLayout = (ViewGroup) comicInfoActivity
						.getRootView();
				final ComicDetailHelper helper = new ComicDetailHelper(
						this.activity);
				helper.initView(addFavBtn, downAllBtn, downloadButton);
				// Added at full size so the helper covers the whole root view; its click listener
				// receives this adapter, the preferences, the root layout and the helper.
				contentLayout.addView(helper, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
				helper.setOnClickListener(new ComicHelpClickListener(this,
						preferences, contentLayout, helper));
			}
		}
	}
}
