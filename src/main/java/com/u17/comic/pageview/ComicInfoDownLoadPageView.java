/*
 * Shows a comic's download tasks as one list. The waiting tasks come first, with the chapter now
 * loading moved to the top, and the finished tasks follow in the comic's chapter order. setData
 * stores the task manager and comic detail, creates the adapter on its first call and then
 * rebuilds the lists. Until setData runs, notifyDataChanged does nothing. Deleting is a two-step
 * path: showDeleteDialog asks for confirmation, and deleteTask runs a delete visitor through the
 * strategy given by setDataVisitStrategy. visible and disVisible attach this view to its container
 * and detach it.
 */
package com.u17.comic.pageview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.u17.comic.adapter.ComicInfoDownLoadAdpater;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.manager.ComicTaskManager;
import com.u17.comic.manager.DownloadManager;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.visit.DownLoadTaskDaoVisitor;
import com.u17.core.util.ContextUtil;
import com.u17.core.visit.VisitStrategy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ComicInfoDownLoadPageView extends BasePageView implements DataVisitorPageView {

	private ViewGroup container = null;
	private ListView listView = null;
	private ComicInfoDownLoadAdpater adapter = null;
	private DownloadManager downloadManager = DownloadManager.getInstance();
	ComicTaskManager taskManager = null;
	private ComicDetail detail = null;
	/**
	 * Injected through setDataVisitStrategy. deleteTask uses it without a null check, so it must
	 * be set before any delete.
	 */
	VisitStrategy strategy = null;// 数据访问策略

	public ComicInfoDownLoadPageView(Context context, ViewGroup container) {
		super(context);
		this.container = container;
		LayoutInflater inflater = ContextUtil.getLayoutInflater(getContext());
		inflater.inflate(R.layout.pageview_comic_info_download, this);
		listView = (ListView) findViewById(R.id.list);
		listView.setScrollContainer(false);
	}

	public void setData(ComicTaskManager cTaskManager, ComicDetail detail) {
		this.taskManager = cTaskManager;
		this.detail = detail;
		// The adapter and its event listener are created only once. Later setData calls just swap
		// the manager and detail, but the adapter keeps the manager it was built with.
		if(adapter == null){
			adapter = new ComicInfoDownLoadAdpater(getContext(), taskManager);
			listView.setAdapter(adapter);
			adapter.setOnEventListener(new ComicInfoDownLoadEventListener(this));
		}
		notifyDataChanged();
	}

	/**
	 * 刷新UI，注意，本方法在UI线程中运行
	 */
	public void notifyDataChanged() {
		// 获取下载完成列表
		if (taskManager != null) {
			// Both lists are copies, so the reordering and clearing below never change the
			// manager's own collections.
			List<DownLoadTask> downLoadedList = new ArrayList<DownLoadTask>(taskManager.getComTask());

			// 获取等待下载列表
			List<DownLoadTask> downLoadingList = new ArrayList<DownLoadTask>(taskManager.getWaitTask());

			// 正在下载的任务移到列表首位
			DownLoadTask task = null;
			// Only the first waiting task that the manager reports as loading is moved.
			for (DownLoadTask dTask : downLoadingList) {
				if (taskManager.isLoadingChapter(dTask.getId())) {
					task = dTask;
					break;
				}
			}
			if (task != null) {
				// Moves the loading task to the front only if it is not already there. For
				// example, waiting [A,B,C] with C loading becomes [C,A,B].
				if (task != downLoadingList.get(0)) {
					downLoadingList.remove(task);
					downLoadingList.add(0, task);
				}
			}

			//排序
			List<Chapter> chapterList = detail.getChapterList();
			// Slot i holds the finished task for chapter i, or null. Finished tasks whose ids
			// match no chapter are dropped.
			DownLoadTask tempDownLoadTasks[] = new DownLoadTask[chapterList.size()];
			for (int i = 0; i < chapterList.size(); i++) {
				Chapter chapter = chapterList.get(i);
				DownLoadTask downLoadTask = null;
				for (DownLoadTask dTask : downLoadedList) {
					// Matches a task to a chapter by comparing the task id's int value with the
					// chapter id.
					if (dTask.getId().intValue() == chapter.getChapterId()) {
						downLoadTask = dTask;
						break;
					}
				}
				if (downLoadTask != null) {
					tempDownLoadTasks[i] = downLoadTask;
				}
			}
			// Compacts the slots in chapter order. For chapters [10,11,12] and finished tasks
			// [12,10], the slots are [t10,null,t12] and the list becomes [t10,t12].
			downLoadedList.clear();
			for (int i = 0; i < tempDownLoadTasks.length; i++) {
				DownLoadTask downLoadTask = tempDownLoadTasks[i];
				if (downLoadTask != null) {
					downLoadedList.add(downLoadTask);
				}
			}

			adapter.setData(downLoadingList, downLoadedList);
		}

	}

	/**
	 * 重绘UI，注意，本类自己可以在UI线程中运行
	 */
	public void notifyDataFreshed() {
		// The adapter exists only after setData, so a refresh before that is ignored.
		if (adapter != null) {
			adapter.notifyDataFreshed();
		}
	}

	/**
	 * 删除单个下载任务
	 */
	void deleteTask(DownLoadTask task) {
		// Shows a progress dialog titled with the chapter name, then starts a single-task delete
		// visitor whose listener reports back to this view.
		getActivity().showProgressDialog(task.getChapterName(), "正在删除");
		DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
		visitor.setDeleteSingleTask(task, getContext());
		visitor.setVisitorListener(new ComicDeleteVisitorListener(this));
		strategy.startVisitor(visitor);
	}

	/**
	 * 弹出删除确认对话框
	 */
	void showDeleteDialog(DownLoadTask task) {
		// The confirm button gets a listener built with this view and the task. The cancel button
		// gets its own listener.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(task.getChapterName());
		builder.setMessage("是否删除?");
		builder.setPositiveButton("确定", new DownLoadCancelListener(this, task));
		builder.setNegativeButton("取消", new CancelDialogListener(this));
		builder.create().show();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void visible() {
		// Fills the container and rebuilds the lists each time the page is shown, so changes made
		// while it was hidden appear.
		this.container.addView(this, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		this.setVisibility(VISIBLE);
		notifyDataChanged();
		super.visible();
	}

	@Override
	public void disVisible() {
		// Removes itself from the container and hides, which mirrors visible.
		this.container.removeView(this);
		this.setVisibility(GONE);
		super.disVisible();
	}

	@Override
	public void notifyVisitorChanged() {

	}

	@Override
	public void setDataVisitStrategy(VisitStrategy strategy) {
		this.strategy = strategy;
	}
}
