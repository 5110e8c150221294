/*
 * Shows one chapter in the download manager with its name, size, percent label, progress bar and a
 * single state button whose icon follows the download state. updateViews asks the
 * ComicUnComTaskManager, by task id, whether the chapter is unfinished and then whether it is
 * loading or waiting, and records the result in state. Delete mode overrides only the button and
 * state. The button's click handler is built with this view, and OnStateButtonClickListener is the
 * callback type that receives a state code with the task.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.manager.ComicUnComTaskManager;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.ContextUtil;

public class DownChapterLoadingView extends FrameLayout {
	DownLoadTask task = null;
	// UI控件画面
	// 章节名
	private TextView nameView = null;
	private TextView sizeView = null;
	private TextView percentView = null;
	private ProgressBar progressBar = null;
	private ImageView stateBtn = null;

	// 业务逻辑控制类
	private ComicUnComTaskManager taskManager = null;
	OnStateButtonClickListener stateListener = null;

	// button can show three stats
	// 1.可以开始
	// 2.等待中
	// 3.可以停止
	public static final int STATE_STOP = 1;
	public static final int STATE_WAIT = 2;
	public static final int STATE_LOADING = 3;
	public static final int STATE_COM = 4;
	public static final int STATE_DELETE = 5;
	// 按钮当前状态
	// 0:未初始化状态 1:开始状态 2：等待状态 3：停止状态
	int state = STATE_STOP;
	// 是否处于删除状态
	private boolean deleteMode = false;

	public DownChapterLoadingView(Context context, DownLoadTask task, ComicUnComTaskManager taskManager,
			OnStateButtonClickListener listener, boolean deleteMode) {
		super(context);
		this.task = task;
		this.taskManager = taskManager;
		this.deleteMode = deleteMode;
		this.stateListener = listener;
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.listview_downloadchapter_loading, this);
		nameView = (TextView) findViewById(R.id.listview_name_tv);
		sizeView = (TextView) findViewById(R.id.listview_image_tv);
		percentView = (TextView) findViewById(R.id.listview_percent_tv);
		progressBar = (ProgressBar) findViewById(R.id.loadProcess);
		stateBtn = (ImageView) findViewById(R.id.state_btn);

		stateBtn.setOnClickListener(new DownChapterLoadingViewClickListener(DownChapterLoadingView.this));

		updateViews();
	}

	private void updateViews() {
		nameView.setText(task.getChapterName());
		String totalSize = "";
		if (task.getTotoalSize() >= 1024) {
			totalSize = (task.getTotoalSize() / 1024) + "M";
		} else {
			totalSize = task.getTotoalSize() + "K";
		}
		sizeView.setText(task.getTotalImage() + "P/" + totalSize);
		// State is reset on every refresh, so a row reused through setDownLoadTask does not keep
		// STATE_DELETE from its earlier task. In delete mode, the delete icon is set first and the
		// guards below leave it in place.
		if (deleteMode) {
			state = STATE_DELETE;
			stateBtn.setImageResource(R.drawable.ic_delete);
		} else {
			state = 0;
		}
		// 更新状态
		if (taskManager.isUnComChapter(task.getId())) {
			int percent = taskManager.getLoadPercent(task.getId());
			// Loading is checked before waiting, so a loading chapter shows the stop icon and a
			// green percent such as "45%".
			if (taskManager.isLoadingChapter(task.getId())) {
				if (state != STATE_DELETE) {
					state = STATE_LOADING;
					stateBtn.setImageResource(R.drawable.download_stop);
				}
				percentView.setTextColor(getContext().getResources().getColor(R.color.green));
				percentView.setText(percent + "%");
			} else if (taskManager.isWaitingChapter(task.getId())) {
				if (state != STATE_DELETE) {
					state = STATE_WAIT;
					stateBtn.setImageResource(R.drawable.download_wait);
				}
				percentView.setTextColor(getContext().getResources().getColor(R.color.stand_font));
				percentView.setText("");
			} else {
				// An unfinished chapter that is neither loading nor waiting counts as stopped. The
				// start icon is offered and the percent text is cleared, while the bar keeps the
				// reported percent.
				if (state != STATE_DELETE) {
					state = STATE_STOP;
					stateBtn.setImageResource(R.drawable.download_start);
				}
				percentView.setTextColor(getContext().getResources().getColor(R.color.stand_font));
				percentView.setText("");
			}
			progressBar.setProgress(percent);
		} else {
			// A chapter the manager no longer lists as unfinished is treated as complete: the view
			// icon is shown and the bar is forced to 100.
			if (state != STATE_DELETE) {
				state = STATE_COM;
				stateBtn.setImageResource(R.drawable.view_comic);
			}
			percentView.setTextColor(getContext().getResources().getColor(R.color.stand_font));
			percentView.setText("");
			progressBar.setProgress(100);
		}
	}

	public void setDownLoadTask(DownLoadTask task, boolean deleteMode) {
		this.task = task;
		this.deleteMode = deleteMode;
		updateViews();
	}
	
	public interface OnStateButtonClickListener {
		public void onStateButtonClick(int state, DownLoadTask task);
	}
}
