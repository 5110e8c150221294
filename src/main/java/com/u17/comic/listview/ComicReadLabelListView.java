/*
 * Shows a saved bookmark as a row of comic name, chapter name, page and creation date. The row is
 * filled from the FavoriteLabelItem on construction and again by setLabel, and getLabel returns
 * the item currently shown.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.entity.FavoriteLabelItem;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;

public class ComicReadLabelListView extends LinearLayout {
	private TextView comicNameView = null;
	private TextView chapterNameView = null;
	private TextView pageView = null;
	private TextView createTimeView = null;
	private FavoriteLabelItem label = null;

	public ComicReadLabelListView(Context context, FavoriteLabelItem label) {
		super(context);
		this.label = label;
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.listview_comicread_label, this);
		comicNameView = (TextView) findViewById(R.id.label_comic_name);
		chapterNameView = (TextView) findViewById(R.id.label_chapter_name);
		pageView = (TextView) findViewById(R.id.label_page);
		createTimeView = (TextView) findViewById(R.id.label_create_time);
		updateViews();
	}

	private void updateViews() {
		comicNameView.setText(label.getComicName());
		chapterNameView.setText(label.getChpaterName());
		// The page is stored counting from zero, so page 0 is shown as page 1.
		pageView.setText("第" + (label.getPage() + 1) + "页  ");
		// Scaling by 1000 treats createTime as seconds. The long literal keeps the product in long
		// arithmetic, so large values cannot overflow int.
		createTimeView.setText(DataTypeUtils.getTimeYMD(label.getCreateTime() * 1000L));
	}

	public void setLabel(FavoriteLabelItem label) {
		this.label = label;
		updateViews();
	}
	
	public FavoriteLabelItem getLabel() {
		return label;
	}
}
