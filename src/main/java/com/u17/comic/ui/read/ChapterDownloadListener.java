package com.u17.comic.ui.read;

import com.u17.comic.manager.ComicTaskManager;
import com.u17.comic.model.Chapter;
import com.u17.comic.pageview.CominInfoChapterListPageView;

/**
 * 章节下载前的权限检查(付费章节需要先购买)
 */
public interface ChapterDownloadListener {

	/**
	 * 检查章节能否下载，能下载时开始下载
	 * @return 能下载返回true
	 */
	boolean checkAndDownloadChapter(Chapter chapter, int state, ComicTaskManager taskManager,
			CominInfoChapterListPageView pageView);
}
