/*
 * Shows the page of downloads in progress. Its list merges three groups from ComicInfoManager: the
 * comic being downloaded, the waiting comics, and the comics with no downloadable resource. It
 * then orders them by download start time taken from DownloadManager. setData stores the manager,
 * creates the adapter and calls notifyDataChanged, which also runs each time the page becomes
 * visible. notifyDataFresh only redraws the rows the adapter already has. Deleting a whole comic
 * goes through the confirm listener of showDeleteDialog, and stopLoadService sends "stop" to the
 * comic load service.
 */
package com.u17.comic.pageview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.u17.comic.adapter.DownLoadComicLoadingAdapter;
import com.u17.comic.entity.DownLoadComicInfo;
import com.u17.comic.manager.ComicInfoManager;
import com.u17.comic.manager.DownloadManager;
import com.u17.comic.model.LoadViewComicInfo;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.util.AppUtil;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * 下载界面 下载中PageView对应的View
 * 
 */
public class DownLoadLoadingPageView extends BasePageView {

	/* 操作所有下载漫画的管理器 */
	private ComicInfoManager comicInfoManager = null;

	/* 显示下载漫画的ListView */
	private ListView loadingListView = null;

	/* 漫画列表的适配器 */
	DownLoadComicLoadingAdapter adapter = null;

	/* 无内容的提示 */
	private ViewGroup noResultContainer = null;

	private DeleteLoadingListener deleteListener;

	/**
	 * 弹出确认删除整本漫画的对话框
	 */
	static void showDeleteDialog(DownLoadLoadingPageView view,
			LoadViewComicInfo info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle("您是否要删除整本漫画?");
		builder.setPositiveButton("确定",
				new DeleteTaskDialogListener(view, info));
		builder.setNegativeButton("取消",
				new CancelDialogListener2(view));
		builder.create().show();
	}

	/**
	 * 停止漫画下载服务
	 */
	static void stopLoadService(DownLoadLoadingPageView view) {
		// Sends the "stop" action to the comic load service through AppUtil, using the hosting
		// activity.
		AppUtil.startComicLoadService(view.getActivity(), "stop");
	}

	public DownLoadLoadingPageView(Context context) {
		super(context);
		ContextUtil.getLayoutInflater(getContext()).inflate(
				R.layout.pageview_download_comic_loading, this);
		loadingListView = (ListView) findViewById(R.id.loading_list);
		noResultContainer = (ViewGroup) findViewById(R.id.no_result);
		loadingListView
				.setOnItemClickListener(new DownLoadItemClickListener(this));
		loadingListView
				.setOnItemLongClickListener(new DownLoadItemLongClickListener(
						this));
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void visible() {
		notifyDataChanged();
		super.visible();
	}

	public void setDeleteLoadingListener(DeleteLoadingListener l) {
		this.deleteListener = l;
	}

	/**
	 * 设置下载管理器已下载中、等待下载及无可能下载资源的漫画信息
	 * 
	 * @param manager
	 *            ComicInfoManager 下载管理器
	 */
	public void setData(ComicInfoManager manager) {
		this.comicInfoManager = manager;
		adapter = new DownLoadComicLoadingAdapter(getContext());
		loadingListView.setAdapter(adapter);
		// The adapter must exist before this call, because notifyDataChanged calls adapter.setData
		// without a null check.
		notifyDataChanged();
	}

	/**
	 * 内容发生变化，通知刷新界面
	 */
	public void notifyDataChanged() {
		// Before setData assigns a manager, nothing is refreshed.
		if (comicInfoManager != null) {
			List<LoadViewComicInfo> noComicInfos = comicInfoManager
					.getNoComComicInfos();
			LoadViewComicInfo loadingComicInfo = comicInfoManager
					.getLoadingComicInfo();
			Set<LoadViewComicInfo> waitComicInfos = comicInfoManager
					.getWaitComicInfos();

			// Waiting comics are copied from the set into a list sorted by comic id, largest
			// first.
			List<LoadViewComicInfo> arrayList_wait = new ArrayList<LoadViewComicInfo>();

			Iterator<LoadViewComicInfo> ittwaits = waitComicInfos.iterator();
			while (ittwaits.hasNext()) {
				LoadViewComicInfo info = (LoadViewComicInfo) ittwaits.next();
				// This is an insertion sort: each comic goes before the first entry with a smaller
				// id, or at the end. For ids arriving as 3, 7, 5, the list becomes [3], then [7,
				// 3], then 5 goes in at index 1, giving [7, 5, 3].
				int pos = arrayList_wait.size();
				for (int i = 0; i < arrayList_wait.size(); i++) {
					LoadViewComicInfo viewComicInfo = arrayList_wait.get(i);
					if (info.getComicId() > viewComicInfo.getComicId()) {
						pos = i;
						break;
					}
				}
				arrayList_wait.add(pos, info);
			}

			// Comics without a resource are sorted the same way, by descending id.
			List<LoadViewComicInfo> arrayList_nomap = new ArrayList<LoadViewComicInfo>();
			Iterator<LoadViewComicInfo> ittnomap = noComicInfos.iterator();
			while (ittnomap.hasNext()) {
				LoadViewComicInfo info = (LoadViewComicInfo) ittnomap.next();
				int pos = arrayList_nomap.size();
				for (int i = 0; i < arrayList_nomap.size(); i++) {
					LoadViewComicInfo viewComicInfo = arrayList_nomap.get(i);
					if (info.getComicId() > viewComicInfo.getComicId()) {
						pos = i;
						break;
					}
				}
				arrayList_nomap.add(pos, info);
			}

			List<LoadViewComicInfo> arrayList_show = new ArrayList<LoadViewComicInfo>();
			// The comic being downloaded, when there is one, goes first.
			if (loadingComicInfo != null) {
				arrayList_show.add(loadingComicInfo);
			}
			// A waiting comic is skipped if a comic with the same id is already in the list.
			for (LoadViewComicInfo waitComic : arrayList_wait) {
				LoadViewComicInfo temp = null;
				for (LoadViewComicInfo comic : arrayList_show) {
					if (comic.getComicId() == waitComic.getComicId()) {
						temp = waitComic;
					}
				}
				if (temp == null) {
					arrayList_show.add(waitComic);
				}
			}
			// Comics without a resource come next, again skipping any id already in the list.
			for (LoadViewComicInfo noComic : arrayList_nomap) {
				LoadViewComicInfo temp = null;
				for (LoadViewComicInfo comic : arrayList_show) {
					if (comic.getComicId() == noComic.getComicId()) {
						temp = noComic;
					}
				}
				if (temp == null) {
					arrayList_show.add(noComic);
				}
			}

			// When nothing is downloading, the last entry is moved to the front. For example, [A,
			// B, C] becomes [C, A, B].
			if (loadingComicInfo == null && arrayList_show.size() > 1) {// 更换排列位置
				List<LoadViewComicInfo> arrayList_tmp = new ArrayList<LoadViewComicInfo>();
				arrayList_tmp.add(arrayList_show.get(arrayList_show.size() - 1));
				for (int i = 0; i < arrayList_show.size() - 1; i++) {
					arrayList_tmp.add(arrayList_show.get(i));
				}
				arrayList_show.clear();
				arrayList_show = arrayList_tmp;
			}
			ArrayList<LoadViewComicInfo> sortedComicInfos = new ArrayList<LoadViewComicInfo>();

			DownloadManager downloadManager = DownloadManager.getInstance();
			Vector<DownLoadComicInfo> vector = downloadManager.getComicInfos();
			// Collections.sort reorders the returned vector in place, with the latest start time
			// first.
			Collections.sort(vector, new DescendingStartTimeComparator());
			Iterator<DownLoadComicInfo> its = vector.iterator();
			
			// The final order follows DownloadManager's vector. A merged comic is added once for
			// each DownLoadComicInfo with the same id, and comics with no match are left out.
			while (its.hasNext()) {
				DownLoadComicInfo dci_ss = (DownLoadComicInfo) its.next();
				for (LoadViewComicInfo comic : arrayList_show) {
					if (comic.getComicId() == dci_ss.getId().intValue()) {
						sortedComicInfos.add(comic);
					}
				}
			}

			adapter.setData(sortedComicInfos, comicInfoManager);
			// Whether the list counts as empty is judged from the merged list, not from
			// sortedComicInfos.
			if (DataTypeUtils.isEmpty(arrayList_show)) {
				noResultContainer.setVisibility(View.VISIBLE);
				loadingListView.setVisibility(View.GONE);
			} else {
				noResultContainer.setVisibility(View.GONE);
				loadingListView.setVisibility(View.VISIBLE);
			}
		}
	}

	public interface DeleteLoadingListener {
		public void setDeleteLoadingListener(LoadViewComicInfo info);
	}

	public void notifyDataFresh() {
		// Only redraws the current rows and does not rebuild the list from the manager.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private final class DescendingStartTimeComparator implements Comparator {

		private DescendingStartTimeComparator() {
			super();
		}

		@Override
		public final int compare(Object o1, Object o2) {
			if (o1 instanceof DownLoadComicInfo
					&& o2 instanceof DownLoadComicInfo) {
				// Orders by start time descending, so the later start comes first. Arguments that
				// are not both DownLoadComicInfo compare as equal.
				if (((DownLoadComicInfo) o1).getStartTime() > ((DownLoadComicInfo) o2)
						.getStartTime()) {
					return -1;
				} else if (((DownLoadComicInfo) o1).getStartTime() < ((DownLoadComicInfo) o2)
						.getStartTime()) {
					return 1;
				}
			}
			return 0;
		}
	}
}
