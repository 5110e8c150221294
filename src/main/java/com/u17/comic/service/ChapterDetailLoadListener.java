package com.u17.comic.service;

import com.u17.comic.model.ChapterDetail;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.Visitor;

//下载完一个章节，开始下载图片
final class ChapterDetailLoadListener implements Visitor.VisitorListener {
	final ComicLoadService service;

	ChapterDetailLoadListener(ComicLoadService paramComicService) {
		this.service=paramComicService;
	}

	public final void onCompelete(Object paramObject1, Object paramObject2) {
		if (this.service.isTaskChanged((Integer) paramObject1)) {
			return;
		}else if (paramObject2 == null) {
			this.service.loadChapterInfo();
			return;
		}
		this.service.currentChapter = ((ChapterDetail) paramObject2);
		if (DataTypeUtils.isEmpty(this.service.currentChapter.getImages())) {
			this.service.loadChapterInfo();
		}else{
			this.service.downloadChapter();
		}
	}

	public final void onError(Object paramObject, int paramInt, String paramString) {
		if (this.service.isTaskChanged((Integer) paramObject)) {
			return;
		}else if (this.service.checkStorage()) {//数据处理途中，出现了问题
			return;
		}
		this.service.loadChapterInfo();
	}

	public final void onProgress(Object paramObject, long paramLong1,
			long paramLong2) {
	}

}
