/*
 * Builds one row of a comic's chapter list from an inflated layout, showing the name, page count
 * and a paid or other marker. It stores the chapter as a tag on the title and read button for an
 * Activity that handles their clicks. It also derives the download button's text and enabled state
 * from the task manager. updateViews recomputes everything from the current chapter, so setItem is
 * all a recycling adapter needs to call.
 */
package com.u17.comic.listview;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.manager.ComicTaskManager;
import com.u17.comic.model.Chapter;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.util.AppUtil;
import com.u17.core.util.ContextUtil;

/**
 * 漫画详情的章节列表项：章节名、图片数、付费标记、阅读和下载按钮(显示下载状态)
 */
public class ChapterListView extends LinearLayout {

	/** 已下载完成 */
	public static final int STATE_COMPLETE = 0;
	/** 等待下载 */
	public static final int STATE_WAIT = 1;
	/** 未下载或已暂停，可以开始下载 */
	public static final int STATE_NONE = 2;
	/** 正在下载 */
	public static final int STATE_LOADING = 3;

	public interface OnDownLoadClickListener {
		void onDownLoadClick(Chapter chapter, int position, int state);
	}

	Chapter chapter;
	int position = -1;
	int downloadState = STATE_NONE;
	/** 本漫画的下载任务管理 */
	ComicTaskManager downloadManager;
	OnDownLoadClickListener downLoadClickListener;
	/** 漫画的付费类型(comic is_vip) */
	private final int comicVipType;

	private TextView titleView;
	private TextView picSizeView;
	private ImageView iconView;
	private Button readButton;
	private Button downloadButton;

	public ChapterListView(Activity activity, Chapter chapter, ComicTaskManager taskManager, int downloadStatus) {
		super(activity);
		this.chapter = chapter;
		this.downloadManager = taskManager;
		// The constructor's downloadStatus argument is stored as the comic's paid type and used
		// only by getChapterType in updateViews.
		this.comicVipType = downloadStatus;
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.listview_comicinfo_chapter_item, this);
		titleView = (TextView) findViewById(R.id.chapterTitle);
		picSizeView = (TextView) findViewById(R.id.chapterPicSize);
		iconView = (ImageView) findViewById(R.id.icon);
		readButton = (Button) findViewById(R.id.chapterBtnRead);
		downloadButton = (Button) findViewById(R.id.chapterBtnDownload);
		// Only an Activity that implements OnClickListener receives title and read clicks;
		// otherwise those views keep no click handler.
		if (activity instanceof View.OnClickListener) {
			// 阅读交给界面处理(根据tag中的章节)
			titleView.setOnClickListener((View.OnClickListener) activity);
			readButton.setOnClickListener((View.OnClickListener) activity);
		}
		downloadButton.setOnClickListener(new ChapterDownClickListener(this));
		updateViews();
	}

	public void setItem(Chapter chapter) {
		this.chapter = chapter;
		updateViews();
	}

	public void setOnDownLoadClickListener(OnDownLoadClickListener listener) {
		this.downLoadClickListener = listener;
	}

	private void updateViews() {
		titleView.setText(chapter.getName());
		titleView.setTag(chapter);
		readButton.setTag(chapter);
		picSizeView.setText(chapter.getImageTotal() + "P");

		// Type 2 shows the purchase icon only while the chapter is not bought; type 1 always shows
		// the other icon; any other value, or a bought type-2 chapter, hides the icon.
		int chapterType = AppUtil.getChapterType(comicVipType, chapter);
		if (chapterType == 2 && !AppUtil.isBuyed(chapter)) {
			iconView.setVisibility(VISIBLE);
			iconView.setImageResource(R.drawable.icon_needbuy);
		} else if (chapterType == 1) {
			iconView.setVisibility(VISIBLE);
			iconView.setImageResource(R.drawable.delap_icon);
		} else {
			iconView.setVisibility(GONE);
		}

		int chapterId = chapter.getChapterId();
		// Checked in the order complete, loading, waiting, so a chapter matching several takes the
		// first; no manager always means not downloaded.
		if (downloadManager == null) {
			downloadState = STATE_NONE;
		} else if (downloadManager.isLoadComChapter(chapterId)) {
			downloadState = STATE_COMPLETE;
		} else if (downloadManager.isLoadingChapter(chapterId)) {
			downloadState = STATE_LOADING;
		} else if (downloadManager.isWaitChapter(chapterId)) {
			downloadState = STATE_WAIT;
		} else {
			downloadState = STATE_NONE;
		}
		switch (downloadState) {
		case STATE_COMPLETE:
			downloadButton.setText("已下载");
			// A finished chapter's button is disabled, so it cannot be started again from this
			// row.
			downloadButton.setEnabled(false);
			break;
		case STATE_LOADING:
			// Reached only with a non-null manager, since a null manager forces STATE_NONE; the
			// text is the chapter's percent, such as 45%.
			downloadButton.setText(downloadManager.getLoadPercent(chapterId) + "%");
			downloadButton.setEnabled(true);
			break;
		case STATE_WAIT:
			downloadButton.setText("等待");
			downloadButton.setEnabled(true);
			break;
		default:
			// A partly downloaded chapter reads as resume rather than download, though both share
			// STATE_NONE.
			if (downloadManager != null && downloadManager.isLoadUnComChapter(chapterId)) {
				downloadButton.setText("继续");
			} else {
				downloadButton.setText("下载");
			}
			downloadButton.setEnabled(true);
			break;
		}
	}
}
