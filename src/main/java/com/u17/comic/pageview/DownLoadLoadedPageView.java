/*
 * Shows the page of finished downloads. The constructor inflates the layout and wires item click
 * and long-click listeners, and setData builds the list adapter. Each time the page becomes
 * visible or setData runs, notifyDataSetChanged refreshes the storage text and starts loading a
 * new ComicInfoManager, whose results go to LoadedComicsCallback. Deleting a comic goes from the
 * confirm listener of showDeleteDialog into deleteComic. deleteComic shows a progress dialog and
 * passes a DownLoadTaskDaoVisitor to the VisitStrategy given by setDataVisitStrategy. The edit
 * flag is kept here and passed to the adapter whenever one exists.
 */
package com.u17.comic.pageview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.U17Comic;
import com.u17.comic.adapter.DownLoadComicLoadedAdapter;
import com.u17.comic.entity.DownLoadComicInfo;
import com.u17.comic.manager.ComicInfoManager;
import com.u17.comic.model.LoadViewComicInfo;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.visit.DownLoadTaskDaoVisitor;
import com.u17.core.util.ContextUtil;
import com.u17.core.visit.VisitStrategy;

import java.util.Comparator;

/**
 * 下载界面 下载完成界面PageView对应的View
 * 
 */
public class DownLoadLoadedPageView extends BasePageView implements
		DataVisitorPageView, Editable {

	private TextView capacityView = null;

	private ListView loadedListView = null;

	/* 操作所有下载漫画的管理类 */
	ComicInfoManager comicInfoManager = null;

	/* 下载完成的漫画的列表适配器 */
	DownLoadComicLoadedAdapter adapter = null;

	/* 包含下载管理器已下载漫画列表的容器 */
	ViewGroup listContainer = null;

	/* 包含无结果提示的容器 */
	ViewGroup noResultContainer = null;

	/* 编辑状态 */
	private boolean editable = false;

	/**
	 * Set through setDataVisitStrategy. deleteComic uses it without a null check, so it must be
	 * set before any delete.
	 */
	VisitStrategy visitStrategy = null;

	/**
	 * 弹出确认删除漫画的对话框
	 */
	static void showDeleteDialog(DownLoadLoadedPageView view,
			LoadViewComicInfo info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle("您是否要删除?");
		builder.setPositiveButton("确定", new DeleteComicConfirmListener(view,
				info));
		builder.setNegativeButton("取消", new DeleteComicCancelListener(view));
		builder.create().show();
	}

	/**
	 * 删除已下载完成的漫画
	 */
	static void deleteComic(DownLoadLoadedPageView view, LoadViewComicInfo info) {
		view.getActivity().showProgressDialog(info.getComicName(),
				"正在删除....");
		DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
		visitor.setDeleteComComicTask(info.getComicId());
		visitor.setVisitorListener(new ComicDeleteCompleteListener(view));
		// The deletion runs through the strategy, and its result reaches
		// ComicDeleteCompleteListener, which holds this view.
		view.visitStrategy.startVisitor(visitor);
	}

	public DownLoadLoadedPageView(Context context) {
		super(context);
		ContextUtil.getLayoutInflater(getContext()).inflate(
				R.layout.pageview_download_comic_loaded, this);
		capacityView = (TextView) findViewById(R.id.capacity);
		loadedListView = (ListView) findViewById(R.id.loaded_list);
		listContainer = (ViewGroup) findViewById(R.id.list_container);
		noResultContainer = (ViewGroup) findViewById(R.id.no_result);
		loadedListView
				.setOnItemClickListener(new DownLoadedItemClickListener(this));
		loadedListView
				.setOnItemLongClickListener(new DownLoadedItemLongClickListener(
						this));
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void setEditable(boolean editable) {
		// Only a real change is forwarded. If there is no adapter yet, setData later copies the
		// stored flag into the new one.
		if (editable != this.editable) {
			this.editable = editable;
			if (adapter != null) {
				adapter.setEditState(this.editable);
			}
		}
	}

	@Override
	public void visible() {
		// The list is refreshed before the base class makes the page visible.
		notifyDataSetChanged();
		super.visible();
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	/**
	 * 设置下载管理器已完成下载的漫画信息
	 * 
	 * @param manager
	 *            ComicInfoManager 下载管理器
	 */
	public void setData(ComicInfoManager manager) {
		adapter = new DownLoadComicLoadedAdapter(getContext(),
				new EditBtnClickListener(this));
		// The adapter is newly created, so the current edit state is copied into it before it is
		// attached to the list.
		adapter.setEditState(editable);
		loadedListView.setAdapter(adapter);
		notifyDataSetChanged();
	}

	public void notifyDataFresh() {
		// Does nothing until notifyDataSetChanged has assigned a manager. The text comes from the
		// manager held at the time of the call, which is the one from the previous refresh.
		if (comicInfoManager != null) {
			long sdcardSpace = ContextUtil.getLocalSdcardSpace();
			if (sdcardSpace < 0) {
				// A negative space value is shown by its magnitude.
				sdcardSpace = -sdcardSpace;
			}
			// Converts bytes to whole megabytes by integer division. For example, 3,221,225,472
			// becomes 3072 and is shown as "3072M".
			long max = sdcardSpace / 1024 / 1024;
			String sdcard_available = String.valueOf(max) + "M";

			String total = comicInfoManager.getTotalLoadSize();
			capacityView.setText("已下载完成漫画占存储卡" + total + ",SD卡剩余"
					+ sdcard_available);
		}
	}

	@Override
	public void notifyVisitorChanged() {

	}

	@Override
	public void setDataVisitStrategy(VisitStrategy visitStrategy) {
		this.visitStrategy = visitStrategy;
	}

	public void notifyDataSetChanged() {
		// Before setData creates an adapter, nothing is refreshed or loaded.
		if (adapter != null) {
			notifyDataFresh();
			// A new manager is built on every refresh, and its data is delivered to
			// LoadedComicsCallback, which is given this view.
			comicInfoManager = new ComicInfoManager();
			comicInfoManager.initData(new LoadedComicsCallback(this),
					U17Comic.getSingleDataStrategy());
		}
	}

	final class AscendingStartTimeComparator implements Comparator {

		AscendingStartTimeComparator() {
			super();
		}

		@Override
		public final int compare(Object o1, Object o2) {
			// Arguments that are not both DownLoadComicInfo compare as equal.
			if (o1 instanceof DownLoadComicInfo
					&& o2 instanceof DownLoadComicInfo) {
				// Orders by start time ascending, so the earlier start comes first.
				if (((DownLoadComicInfo) o1).getStartTime() > ((DownLoadComicInfo) o2)
						.getStartTime()) {
					return 1;
				} else if (((DownLoadComicInfo) o1).getStartTime() < ((DownLoadComicInfo) o2)
						.getStartTime()) {
					return -1;
				}
			}
			return 0;
		}
	}

}
