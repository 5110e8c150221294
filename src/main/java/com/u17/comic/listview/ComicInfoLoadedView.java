/*
 * Shows one downloaded chapter as a list row, with the chapter name and an image count and size
 * label read from a DownLoadTask. The constructor inflates the layout, finds the text views,
 * attaches a touch listener to the container and fills the labels. setDownLoadTask refills them,
 * so a row can be reused for another task.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.u17.comic.adapter.ComicInfoDownLoadAdpater;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.ContextUtil;

public class ComicInfoLoadedView extends FrameLayout {
	DownLoadTask task = null;
	// UI控件画面
	// 章节名
	private TextView chapterNameView = null;
	// 图片数
	private TextView sizeView = null;
	// 章节
	ViewGroup container = null;

	Handler handler = new Handler();
	RefreshRunnable resetRunnable = new RefreshRunnable();
	ComicInfoDownLoadAdpater.onEventListener eventListener = null;

	GestureDetector gestureDetector = new GestureDetector(new ComicInfoLoadedViewGestureListener(ComicInfoLoadedView.this));

	public ComicInfoLoadedView(Context context, DownLoadTask task) {
		super(context);
		this.task = task;
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.listview_comicinfo_loaded, this);
		chapterNameView = (TextView) findViewById(R.id.listview_name_tv);
		sizeView = (TextView) findViewById(R.id.listview_image_tv);

		container = (ViewGroup) findViewById(R.id.container);
		container.setOnTouchListener(new ComicInfoLoadedViewTouchListener(this));

		updateViews();
	}

	public void setOnEventListener(ComicInfoDownLoadAdpater.onEventListener eventListener) {
		this.eventListener = eventListener;
	}
	
	private void updateViews() {
		chapterNameView.setText(task.getChapterName());
		String totalSize = "";
		// Sizes of 1024 or more are shown in M by integer division, so 2560 gives "2M" and 1024
		// gives "1M". Smaller sizes keep K, so 800 gives "800K".
		if (task.getTotoalSize() >= 1024) {
			totalSize = (task.getTotoalSize() / 1024) + "M";
		} else {
			totalSize = task.getTotoalSize() + "K";
		}
		// The label reads as image count, then size; 24 images and 2560 give "24P/2M".
		sizeView.setText(task.getTotalImage() + "P/" + totalSize);
	}

	public void setDownLoadTask(DownLoadTask task) {
		this.task = task;
		updateViews();
	}

	/**
	 * Clears the container's selected state and asks for a new layout. As a Runnable, it can be
	 * posted to the handler field to undo a selection later.
	 */
	final class RefreshRunnable implements Runnable {
		@Override
		public final void run() {
			container.setSelected(false);
			requestLayout();
		}
	}

}
