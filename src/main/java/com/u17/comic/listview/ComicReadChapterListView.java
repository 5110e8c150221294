/*
 * Draws one row of the reader's chapter list: the name, an image count such as "(18P)", and a
 * badge icon. The chapter whose id matches currentChapterId is drawn in solid green, and other
 * rows use color state lists. The badge depends on the type AppUtil derives from readMode and the
 * chapter. setChapter swaps the chapter but keeps the current id and read mode given at
 * construction.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.model.Chapter;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.util.AppUtil;
import com.u17.core.util.ContextUtil;

public class ComicReadChapterListView extends LinearLayout {
	private TextView nameView = null;
	private TextView imageCountView = null;
	private ImageView iconView = null;
	private Chapter chapter = null;
	private int currentChapterId;
	private int readMode;;

	public ComicReadChapterListView(Context context, Chapter chapter, int currentChapterId, int readMode) {
		super(context);
		this.chapter = chapter;
		this.currentChapterId = currentChapterId;
		this.readMode = readMode;
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.listview_comicread_chapter_item, this);
		iconView = (ImageView) findViewById(R.id.icon);
		nameView = (TextView) findViewById(R.id.listview_name_tv);
		imageCountView = (TextView) findViewById(R.id.listview_image_tv);

		updateViews();
	}

	private void updateViews() {
		// Both labels turn green for the current chapter. Other rows use state lists, so their
		// color can follow the view's state.
		if (chapter.getChapterId() == currentChapterId) {
			nameView.setTextColor(getContext().getResources().getColor(R.color.green));
			imageCountView.setTextColor(getContext().getResources().getColor(R.color.green));
		} else {
			nameView.setTextColor(getContext().getResources().getColorStateList(R.color.black_white));
			imageCountView.setTextColor(getContext().getResources().getColorStateList(R.color.stand_white));
		}
		nameView.setText(chapter.getName());
		imageCountView.setText("(" + chapter.getImageTotal() + "P)");
		// Type 0 hides the icon with INVISIBLE, which keeps its space, and types 1 and 2 show a
		// badge. Any other value changes nothing, so a reused row keeps its previous icon.
		int chapterType = AppUtil.getChapterType(readMode, chapter);
		if (chapterType == 0) {
			iconView.setVisibility(INVISIBLE);
		} else if (chapterType == 1) {
			iconView.setVisibility(VISIBLE);
			iconView.setBackgroundResource(R.drawable.delap_icon);
		} else if (chapterType == 2) {
			iconView.setVisibility(VISIBLE);
			// Only a buyed value of exactly 1 counts as purchased; any other value shows the
			// need-to-buy icon.
			if (chapter.getBuyed() == 1) {
				iconView.setBackgroundResource(R.drawable.icon_recharged);
			} else {
				iconView.setBackgroundResource(R.drawable.icon_needbuy);
			}
		}
	}

	public void setChapter(Chapter chapter) {
		this.chapter = chapter;
		updateViews();
	}
}
