/*
 * Shows one downloaded comic as a row with its name and a summary text from LoadViewComicInfo. In
 * edit mode the delete button replaces the arrow; otherwise the arrow shows and the button is
 * hidden. setComicInfo takes the info and the edit flag together, so a reused row switches both in
 * one refresh. The delete button's click handler is built with this view.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.model.LoadViewComicInfo;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.ContextUtil;

public class DownComicLoadedView extends FrameLayout {
	LoadViewComicInfo info = null;
	// UI控件画面
	// 漫画名
	private TextView nameView = null;
	// 图片数
	private TextView infoView = null;
	// 箭头
	private ImageView arrowIcon = null;
	// 删除按钮
	private Button deleteBtn = null;

	private boolean editable = false;
	OnEditBtnClickListener editListener = null;

	public DownComicLoadedView(Context context, LoadViewComicInfo info, boolean edit) {
		super(context);
		this.info = info;
		this.editable = edit;
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.listview_downloadcomic_loaded, this);
		nameView = (TextView) findViewById(R.id.listview_name_tv);
		infoView = (TextView) findViewById(R.id.listview_image_tv);
		arrowIcon = (ImageView) findViewById(R.id.arrow_ic);
		deleteBtn = (Button) findViewById(R.id.delete_btn);

		deleteBtn.setOnClickListener(new DownComicLoadedViewClickListener(DownComicLoadedView.this));

		updateViews();
	}

	private void updateViews() {
		nameView.setText(info.getComicName());
		infoView.setText(info.getLoadedImageInfo());
		// Exactly one of the button and the arrow is visible at a time, and GONE frees the space
		// of the hidden one.
		if (editable) {
			deleteBtn.setVisibility(VISIBLE);
			arrowIcon.setVisibility(GONE);
		} else {
			arrowIcon.setVisibility(VISIBLE);
			deleteBtn.setVisibility(GONE);
		}
	}

	public void setOnEditBtnClickListener(OnEditBtnClickListener liSenter) {
		this.editListener = liSenter;
	}

	public void setComicInfo(LoadViewComicInfo info, boolean edit) {
		this.info = info;
		this.editable = edit;
		updateViews();
	}

	/**
	 * Callback type for the edit button, receiving the clicked view and the row's comic info.
	 */
	public interface OnEditBtnClickListener {
		public void onEditBtnClick(View view, LoadViewComicInfo task);
	}
}
