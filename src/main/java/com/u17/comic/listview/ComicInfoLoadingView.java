/*
 * Shows one queued or downloading chapter with its name, image count and size, a percent label and
 * a progress bar. The values come from the DownLoadTask and from the ComicTaskManager, looked up
 * by task id. updateViews runs on construction and again from setDownLoadTask, so a reused row
 * shows the new task.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.manager.ComicTaskManager;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.ContextUtil;

public class ComicInfoLoadingView extends FrameLayout {
	private DownLoadTask task = null;
	// UI控件画面
	// 章节名
	private TextView nameView = null;
	private TextView sizeView = null;
	private TextView percentView = null;
	private ProgressBar progressBar = null;
	// 业务逻辑控制类
	private ComicTaskManager taskManager = null;

	public ComicInfoLoadingView(Context context, DownLoadTask task, ComicTaskManager taskManager) {
		super(context);
		this.task = task;
		this.taskManager = taskManager;
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.listview_comicinfo_loading, this);
		nameView = (TextView) findViewById(R.id.listview_name_tv);
		sizeView = (TextView) findViewById(R.id.listview_image_tv);
		percentView = (TextView) findViewById(R.id.listview_percent_tv);
		progressBar = (ProgressBar) findViewById(R.id.loadProcess);
		updateViews();
	}

	private void updateViews() {
		nameView.setText(task.getChapterName());
		String totalSize = "";
		// Same size rule as elsewhere: 1536 becomes "1M" by integer division, and 512 stays
		// "512K".
		if (task.getTotoalSize() >= 1024) {
			totalSize = (task.getTotoalSize() / 1024) + "M";
		} else {
			totalSize = task.getTotoalSize() + "K";
		}
		sizeView.setText(task.getTotalImage() + "P/" + totalSize);
		int percent = taskManager.getLoadPercent(task.getId());
		// A chapter that is not currently loading shows the waiting text in the standard color.
		// Only an active chapter shows its percent, in green.
		if (!taskManager.isLoadingChapter(task.getId())) {
			percentView.setTextColor(getContext().getResources().getColor(R.color.stand_font));
			percentView.setText("等待中");
		} else {
			percentView.setTextColor(getContext().getResources().getColor(R.color.green));
			percentView.setText(percent + "%");	
		}

		// The bar is set from the manager's percent in both cases, so a waiting chapter still
		// shows whatever progress is reported for it.
		progressBar.setProgress(percent);
	}

	public void setDownLoadTask(DownLoadTask task) {
		this.task = task;
		updateViews();
	}

}
