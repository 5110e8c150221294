/*
 * Handles the result of fetching one chapter's details for ComicLoadService. Results for a task
 * that has since changed are dropped. A null result, or a chapter with no images, triggers another
 * chapter-info load. A chapter with images becomes the service's current chapter, and its download
 * starts.
 */
package com.u17.comic.service;

import com.u17.comic.model.ChapterDetail;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.Visitor;

//下载完一个章节，开始下载图片
final class ChapterDetailLoadListener implements Visitor.VisitorListener {
	final ComicLoadService service;

	ChapterDetailLoadListener(ComicLoadService service) {
		this.service=service;
	}

	public final void onCompelete(Object key, Object data) {
		if (this.service.isTaskChanged((Integer) key)) {
			return;
		}else if (data == null) {
			this.service.loadChapterInfo();
			return;
		}
		this.service.currentChapter = ((ChapterDetail) data);
		if (DataTypeUtils.isEmpty(this.service.currentChapter.getImages())) {
			this.service.loadChapterInfo();
		}else{
			this.service.downloadChapter();
		}
	}

	public final void onError(Object key, int errorCode, String errorMessage) {
		if (this.service.isTaskChanged((Integer) key)) {
			// A true result from checkStorage ends handling here, without another chapter-info
			// load.
			return;
		}else if (this.service.checkStorage()) {//数据处理途中，出现了问题
			return;
		}
		this.service.loadChapterInfo();
	}

	public final void onProgress(Object key, long maxLength,
			long currentLength) {
	}

}
