/*
 * Lists a comic's chapters with per-chapter and whole-book download controls plus a sort toggle.
 * The constructor inflates the layout and wires the download-all and sort buttons. setData
 * supplies the comic and a ComicTaskManager, builds or reuses the ChapterListAdapter and restores
 * the saved scroll. Chapter download clicks reach onChapterDownloadClick, which starts, resumes or
 * pauses tasks in both taskManager and DownloadManager. New tasks are written through a
 * DownLoadTaskDaoVisitor run by the VisitStrategy from setDataVisitStrategy. setData and
 * setDataVisitStrategy must come before any download action, because those paths use taskManager
 * and visitStrategy.
 */
package com.u17.comic.pageview;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.adapter.ChapterListAdapter;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.manager.ComicPreLoadManager;
import com.u17.comic.manager.ComicTaskManager;
import com.u17.comic.manager.DownloadManager;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.read.ChapterDownloadListener;
import com.u17.comic.util.AppUtil;
import com.u17.comic.visit.DownLoadTaskDaoVisitor;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitStrategy;

import java.util.ArrayList;
import java.util.List;

public class CominInfoChapterListPageView extends BasePageView implements
		DataVisitorPageView {
	/**
	 * Static labels; changeComicDownloadBtnState picks one of them for downloadAllText.
	 */
	static String downloadAllLabel = "全本下载";
	static String cancelAllLabel = "全部取消";
	private static String TAG = CominInfoChapterListPageView.class
			.getSimpleName();
	private ListView chapterListView;
	ComicDetail comicDetail;
	List<Chapter> chapterList;
	ChapterListAdapter chapterAdapter;
	ComicTaskManager taskManager;
	ChapterDownloadListener downloadListener;
	// 是否第一次加载
	private boolean isFirstLoad = true;

	// 数据
	DownloadManager downloadManager = DownloadManager.getInstance();
	/** 数据库任务分发监听者 */
	VisitStrategy visitStrategy = null;
	// 容器
	private ViewGroup container = null;
	/** 下载书籍文字 */
	TextView downloadAllText = null;
	/** 下载全部 */
	private LinearLayout downloadAllButton;
	/** 排序反转 */
	private TextView orderIcon;
	/** 排序按钮 */
	private LinearLayout orderButton;
	/** 记录滚动位置 */
	private int savedPosition = -1;
	/** 记录滚动位置 */
	private int savedScrollTop = -1;
	/**记录上下文*/
	Activity activity;

	public CominInfoChapterListPageView(Activity context, ViewGroup container) {
		super(context);
		this.activity=context;
		this.container = container;

		LayoutInflater layoutInflater = ContextUtil
				.getLayoutInflater(getContext());

		layoutInflater.inflate(R.layout.pageview_comic_info_chapter, this);

		downloadAllButton = (LinearLayout) findViewById(R.id.chapterListDownloadAll);
		orderButton = (LinearLayout) findViewById(R.id.chapterListOrder);
		chapterListView = (ListView) findViewById(R.id.comicInfoChapterList);
		orderIcon = ((TextView) findViewById(R.id.chapterListOrderICO));

		downloadAllText = (TextView) findViewById(R.id.downloadAllTv);

		// Both listeners get this page so they can call its package methods, such as
		// showCancelAllDialog.
		downloadAllButton.setOnClickListener(new DownloadAllClickListener(this));
		orderButton.setOnClickListener(new SortToggleClickListener(this));
	}

	/**
	 * 作用:处理单个章节下载按钮的点击
	 */
	void onChapterDownloadClick(Chapter chapter, int state) {
		int chapterId = chapter.getChapterId();
		// State 2: if taskManager has an unfinished task for the chapter, it is resumed and the
		// load service gets "start". Otherwise the chapter goes to downloadListener along with
		// taskManager and this page.
		if (state == 2) {
			if (taskManager.isLoadUnComChapter(chapterId)) {
				taskManager.startLoad(chapterId);
				DownLoadTask task = taskManager.getTaskByChapterId(chapterId);
				downloadManager.continueLoadTask(task);
				AppUtil.startComicLoadService(getContext(), "start");
			} else {
				createDownloadTask(chapter);
				downloadListener.checkAndDownloadChapter(chapter, state, taskManager, this);
			}
			chapterAdapter.notifyDataSetChanged();
		} else if (state == 1) {
			DownLoadTask task = taskManager.getTaskByChapterId(chapterId);
			if (task == null) {
				chapterAdapter.notifyDataSetChanged();
			} else {
				taskManager.pauseTask(task);
				downloadManager.pauseLoadTask(task);
				chapterAdapter.notifyDataSetChanged();
			}
		} else if (state == 3) {
			DownLoadTask task = taskManager.getTaskByChapterId(chapterId);
			if (task != null && task.getId() != null) {
				taskManager.pauseTask(task);
				downloadManager.pauseLoadTask(task);
				AppUtil.startComicLoadService(getContext(), "stop");
				chapterAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 作用:继续已有的任务并为新章节创建下载任务
	 */
	void startDownloadChapters(List<Chapter> continueChapters, List<Chapter> newChapters) {
		// Each resumed chapter's task is found by chapter id and handed to DownloadManager.
		for (Chapter chapter : continueChapters) {
			taskManager.startLoad(chapter.getChapterId());
			DownLoadTask task = taskManager.getTaskByChapterId(chapter.getChapterId());
			downloadManager.continueLoadTask(task);
		}
		List<DownLoadTask> newTasks = new ArrayList<DownLoadTask>();
		for (Chapter chapter : newChapters) {
			newTasks.add(createDownloadTask(chapter));
		}
		// New tasks enter taskManager before the visitor writes them, so the adapter already
		// counts them at notifyDataChanged.
		taskManager.addNewTasks(newTasks);
		if (!visitStrategy.isDestroy()) {
			// With no new tasks the service is started directly. Otherwise the visitor writes them
			// with comicDetail and reports to ChapterTaskVisitorListener. Once the strategy is
			// destroyed neither happens, but the list is still refreshed.
			if (DataTypeUtils.isEmpty(newTasks)) {
				AppUtil.startComicLoadService(getContext(), "start");
			} else {
				DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
				visitor.setCreateNewTasks(newTasks, comicDetail);
				visitor.setVisitorListener(new ChapterTaskVisitorListener(this));
				visitStrategy.startVisitor(visitor);
			}
		}
		notifyDataChanged();
	}

	/**
	 * 作用:弹出确认取消全部下载的对话框
	 */
	void showCancelAllDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("全部取消");
		builder.setMessage("需要停止正在下载的所有章节吗？");
		builder.setPositiveButton("确定", new PauseDownloadConfirmListener(this));
		builder.setNegativeButton("取消", new CancelDialogClickListener(this));
		builder.create().show();
	}

	public void setChapterDownloadListener(
			ChapterDownloadListener downloadListener) {
		this.downloadListener = downloadListener;

	}

	public void setData(ComicDetail comicDetail, ComicTaskManager taskManager) {
		this.comicDetail = comicDetail;

		this.chapterList = comicDetail.getChapterList();
		this.taskManager = taskManager;
		// The adapter is kept across setData calls and rebuilt only when missing or when the
		// preload manager is in update mode. The click listener and the ListView adapter are set
		// again on every call.
		if (chapterAdapter == null
				|| ComicPreLoadManager.getInstance().loadNetModel == ComicPreLoadManager.COMICINFO_LOAD_MODEL_UPDATE)
			chapterAdapter = new ChapterListAdapter(activity,this, chapterList, 1, taskManager,comicDetail.getIs_vip());
		chapterAdapter.setOnDownLoadClickListener(new ChapterDownloadClickListener(this));
		chapterListView.setAdapter(chapterAdapter);
		// 恢复位置
		if (savedPosition != -1 && savedScrollTop != -1) {
			chapterListView.setSelectionFromTop(savedPosition, savedScrollTop);

		}

		this.refreshSortIcon();
	}

	/**
	 * 作用:通知后台管理缓存
	 */
	public void notifyComicManagerCom() {
		if (chapterAdapter != null) {
			chapterAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 作用:刷新数据
	 */
	public void notifyDataChanged() {
		this.changeComicDownloadBtnState();
		if (chapterAdapter != null) {
			chapterAdapter.notifyDataSetChanged();
		}

	}

	/*
	 * 作用:创建下载数据库 返回:DownloadTask 任务类
	 */
	public final DownLoadTask createDownloadTask(Chapter download) {
		DownLoadTask task = new DownLoadTask();
		// The task id is the chapter id. Load state 0 and empty completed-id strings mark a task
		// with nothing fetched.
		task.setId(download.getChapterId());
		task.setChapterName(download.getName());
		task.setComicId(comicDetail.getComicId());
		task.setInstallState(Config.INSTALL_STATE);
		task.setLoadState(0);
		task.setTotalImage(download.getImageTotal());
		task.setTotoalSize(download.getSize());
		task.setImageCompleteIds(""); // 刚刚建立的都设置为空
		task.setTucaoCompleteIds(""); // 这也一样
		return task;
	}

	/**
	 * 作用:添加新任务
	 * 
	 * @param task
	 */
	public void addNewDownTask(DownLoadTask task) {
		// Does nothing once the strategy is destroyed; ChapterDeleteVisitorListener gets the
		// result.
		if (!visitStrategy.isDestroy()) {
			DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
			visitor.setCreateNewTask(task, this.comicDetail);
			visitor.setVisitorListener(new ChapterDeleteVisitorListener(this));
			visitStrategy.startVisitor(visitor);
		}
	}

	/**
	 * 作用:设置排序icon的值
	 */
	final void refreshSortIcon() {
		if (chapterAdapter != null) {
			// Sort value 0 shows a down arrow; any other value shows an up arrow.
			if (chapterAdapter.getSort() == 0) {
				orderIcon.setText("↓");
			} else {
				orderIcon.setText("↑");
			}
		}
	}

	/**
	 * 显示控件
	 */
	@Override
	public void visible() {
		// Added on each visible and removed on each disVisible, so the view is in the container
		// only while shown.
		container.addView(this, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		if (chapterAdapter != null) {
			chapterAdapter.notifyDataSetChanged();
		}
		super.visible();
	}

	/**
	 * 隐藏控件
	 */
	@Override
	public void disVisible() {
		container.removeView(this);
		super.disVisible();
	}

	/**
	 * 保存列表的滚动位置
	 * 
	 * @param outState
	 */
	public void onSaveInstanceState(Bundle outState) {
		if (chapterListView!=null) {
			// Saves the first visible row and its pixel offset; for example, row 12 scrolled 30 px
			// off the top gives 12 and -30. If no child is laid out, the previous offset is kept.
			savedPosition = chapterListView.getFirstVisiblePosition();
			// 得到位置
			View itemView = chapterListView.getChildAt(0);
			if (itemView != null) {
				savedScrollTop = itemView.getTop();
			}
			// Stored as "position" and "scrollTop"; onCreate reads them back.
			outState.putInt("position", savedPosition);
			outState.putInt("scrollTop", savedScrollTop);
		}

	}

	/**
	 * 页面被创建时,执行
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState!=null) {
			// Bundle.getInt returns 0 for a missing key, so a bundle without these keys restores
			// to the top row.
			savedPosition = savedInstanceState.getInt("position");
			savedScrollTop = savedInstanceState.getInt("scrollTop");
		}

	}

	/**
	 * 页面被销毁时,执行
	 */
	public void onDestroy() {

	}

	@Override
	public void notifyVisitorChanged() {

	}

	@Override
	public void setDataVisitStrategy(VisitStrategy visitStrategy) {
		this.visitStrategy = visitStrategy;
	}

	/**
	 * 作用:改变下载按钮状态
	 */
	public void changeComicDownloadBtnState() {
		// An empty list leaves the text as it is. The cancel label appears only when every chapter
		// has a task and at least one is waiting; for example, 10 chapters, 10 tasks and 2 waiting
		// gives "全部取消".
		if (chapterList.size() != 0) {
			if (chapterList.size() == taskManager.getTotalTaskNum()) {
				if (taskManager.getWaitTaskNum() == 0 || taskManager.getTotalTaskNum() == 0) {
					downloadAllText.setText(downloadAllLabel);
				} else {
					downloadAllText.setText(cancelAllLabel);
				}
			} else {
				downloadAllText.setText(downloadAllLabel);
			}
		}
	}

	/**
	 * 作用:获得下载全本控件
	 */
	public View getDownAllTV() {
		return downloadAllText;
	}

	/**
	 * 作用:获得适配器
	 */
	public ChapterListAdapter getChapterAdapter() {
		return chapterAdapter;
	}

}
