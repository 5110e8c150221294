package com.u17.comic.service;

import android.os.Message;

import com.u17.core.visit.Visitor;

final class ComicDetailLoadListener implements Visitor.VisitorListener {
	final int requestId;
	final ComicLoadService service;

	ComicDetailLoadListener(ComicLoadService paramComicService, int paramInt){
		this.service=paramComicService;
		this.requestId=paramInt;
	}

	public final void onCompelete(Object paramObject1, Object paramObject2) {
		if (this.service.isTaskChanged(this.requestId)) {
			return;
		}else if (paramObject2 == null) {//详情下载失败
			Message  msg  = this.service.handler.obtainMessage();
			msg.what  =  7;
			msg.obj  =  "漫画详情信息下载失败";
			this.service.handler.sendMessage(msg);
		}else{
			this.service.searchChapterInfo();//发送下载状态
		}
	}

	public final void onError(Object paramObject, int paramInt, String paramString) {
		if (this.service.isTaskChanged(this.requestId)) {
			return;
		}else if (service.checkStorage()) {//数据处理途中，出现了问题
			return;
		}
		Message  msg   = this.service.handler.obtainMessage();
		msg.what  = 7;
		msg.obj = paramString;
		this.service.handler.sendMessage(msg);
	
	}

	public final void onProgress(Object paramObject, long paramLong1,
			long paramLong2){
		
	}

}
