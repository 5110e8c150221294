/*
 * Shows one fully downloaded chapter with its name and an image count and size label, plus a
 * delete button that appears only while editing. The constructor and setDownLoadTask both take the
 * task and the edit flag, so a reused row is refreshed in one call. The delete button's click
 * handler is built with this view, and the edit listener is kept in a package field.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.ContextUtil;

public class DownChapterLoadedView extends FrameLayout {
	DownLoadTask task = null;
	// UI控件画面
	// 章节名
	private TextView nameView = null;
	// 图片数
	private TextView sizeView = null;
	// 箭头
	private ImageView arrowIcon = null;
	// 删除按钮
	private Button deleteBtn = null;

	private boolean editable = false;
	OnEditBtnClickListener editListener = null;

	public DownChapterLoadedView(Context context, DownLoadTask task, boolean edit) {
		super(context);
		this.task = task;
		this.editable = edit;
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.listview_downloadchapter_loaded, this);
		nameView = (TextView) findViewById(R.id.listview_name_tv);
		sizeView = (TextView) findViewById(R.id.listview_image_tv);
		arrowIcon = (ImageView) findViewById(R.id.arrow_ic);
		deleteBtn = (Button) findViewById(R.id.delete_btn);

		deleteBtn.setOnClickListener(new DownChapterLoadedViewClickListener(DownChapterLoadedView.this));

		updateViews();
	}

	private void updateViews() {
		nameView.setText(task.getChapterName());
		String sizeStr = "";
		sizeStr += task.getTotalImage() + "P/";
		int size = task.getTotoalSize();
		// Uses a strict greater-than, so exactly 1024 prints "1024K" while 2048 prints "2M". A
		// full label reads like "30P/2M".
		if (size > 1024) {
			sizeStr += (size / 1024) + "M";
		} else {
			sizeStr += size + "K";
		}
		sizeView.setText(sizeStr);
		// When not editing, GONE takes the button out of the layout instead of leaving a blank
		// space.
		if (editable) {
			deleteBtn.setVisibility(VISIBLE);
		} else {
			deleteBtn.setVisibility(GONE);
		}
	}

	public void setOnEditBtnClickListener(OnEditBtnClickListener liSenter) {
		this.editListener = liSenter;
	}

	public void setDownLoadTask(DownLoadTask task, boolean edit) {
		this.task = task;
		this.editable = edit;
		updateViews();
	}
	
	public interface OnEditBtnClickListener {
		public void onEditBtnClick(View view, DownLoadTask task);
	}
}
