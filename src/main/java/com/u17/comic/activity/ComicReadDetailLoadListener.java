/*
 * Receives comic detail loading events for ComicReadActivity. A usable result is either a ready
 * ComicDetail or a JSONArray parsed with the activity's comicId. It is stored on the activity and
 * given to the chapter preload manager, then the chapter to read is resolved and chapter loading
 * starts. Parse failures and non-positive result codes go to onComicDetailLoadError, which turns
 * the loading text into a retry prompt and shows the message.
 */
package com.u17.comic.activity;

import org.json.JSONArray;

import com.u17.comic.JsonUtils;
import com.u17.comic.manager.ComicPreLoadManager;
import com.u17.comic.model.ComicDetail;

/**
 * 漫画详情加载：加载完后开始加载章节
 */
final class ComicReadDetailLoadListener implements ComicPreLoadManager.ComicDetailLoadListener {

	private final ComicReadActivity activity;

	ComicReadDetailLoadListener(ComicReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComicDetailLoadStart() {
		activity.showLoading("正在加载漫画信息...");
	}

	@Override
	public void onComicDetailLoadComplete(Object tag, Object result, boolean refreshComic,
			boolean fromCache, String tagDir) {
		ComicDetail detail = null;
		if (result instanceof ComicDetail) {
			detail = (ComicDetail) result;
		} else if (result instanceof JSONArray) {
			detail = JsonUtils.parseComicInfoData((JSONArray) result, activity.comicId.intValue());
		}
		// Covers both a result of any other type and a JSONArray that JsonUtils could not turn
		// into a detail; both report code -1.
		if (detail == null) {
			onComicDetailLoadError(-1, "漫画信息解析错误");
			return;
		}
		// A null code counts as success; a code of 0 or below, for example 0 or -1, reports the
		// message carried in the detail.
		if (detail.getCode() != null && detail.getCode() <= 0) {
			onComicDetailLoadError(detail.getCode(), detail.getMessage());
			return;
		}
		activity.comicDetail = detail;
		activity.sourceTag = tagDir; // 已下载漫画的本地目录，下载模式从这里读图
		activity.isComicLoaded = true;
		activity.mComicChapterPreLoadManager.setCurrentComicDetail(detail);
		// A chapterId of 0 with an empty chapter list stays 0.
		if (activity.chapterId.intValue() == 0 && !detail.getChapterList().isEmpty()) {
			// 只有漫画id(扫码打开)：从第一章读起
			activity.chapterId = detail.getChapterList().get(0).getChapterId();
		}
		// Resolved through the preload manager, which received this detail just above.
		activity.selectedChapter = activity.mComicChapterPreLoadManager.getCurrentChapter(activity.chapterId);
		activity.showLoading("正在加载章节...");
		activity.loadChapterData();
	}

	@Override
	public void onComicDetailLoadError(int code, String message) {
		activity.showLoading("加载失败，点击重试");
		activity.displayToast(message);
	}
}
