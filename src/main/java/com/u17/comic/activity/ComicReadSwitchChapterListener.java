/*
 * Turns a chapter switch request from ComicReadPageView into a call to onChangeToChapter with the
 * chosen chapter, the current comic detail and the page to start on.
 */
package com.u17.comic.activity;

import com.u17.comic.model.Chapter;
import com.u17.comic.pageview.ComicReadPageView;

/**
 * 切换章节：翻过首尾页或在章节列表中选择
 */
final class ComicReadSwitchChapterListener implements ComicReadPageView.SwitchChapterListener {

	private final ComicReadActivity activity;

	ComicReadSwitchChapterListener(ComicReadActivity activity) {
		this.activity = activity;
	}

	/**
	 * @param chapterIndex 章节在目录中的位置
	 * @param isNext 是否向后翻
	 * @param is1x1 是否从章节列表选择(从第一页开始读)
	 */
	@Override
	public void onSwitchChapter(int chapterIndex, boolean isNext, boolean is1x1) {
		// Requests made before the detail has loaded, or with an index outside the chapter list,
		// are ignored, so selectedChapter is left unchanged.
		if (activity.comicDetail == null || activity.comicDetail.getChapterList() == null
				|| chapterIndex < 0 || chapterIndex >= activity.comicDetail.getChapterList().size()) {
			return;
		}
		Chapter chapter = activity.comicDetail.getChapterList().get(chapterIndex);
		activity.selectedChapter = chapter;
		// Forward moves and list picks start at page 0; a backward move, for example with isNext
		// and is1x1 both false, passes ComicReadPageView.PREVIOUS_LAST_INDEX.
		int imageIndex = (isNext || is1x1) ? 0 : ComicReadPageView.PREVIOUS_LAST_INDEX;
		activity.onChangeToChapter(chapter, activity.comicDetail, imageIndex, isNext, false);
	}
}
