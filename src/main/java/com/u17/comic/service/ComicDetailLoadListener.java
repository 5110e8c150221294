/*
 * Handles the result of loading a comic's detail for ComicLoadService under the request id fixed
 * at construction. Results are dropped once the service's task has changed. Success moves on to
 * searchChapterInfo. A null result, or an error that checkStorage does not absorb, is posted to
 * the service handler as message 7 with a text.
 */
package com.u17.comic.service;

import android.os.Message;

import com.u17.core.visit.Visitor;

final class ComicDetailLoadListener implements Visitor.VisitorListener {
	final int requestId;
	final ComicLoadService service;

	ComicDetailLoadListener(ComicLoadService service, int requestId){
		this.service=service;
		this.requestId=requestId;
	}

	public final void onCompelete(Object key, Object data) {
		if (this.service.isTaskChanged(this.requestId)) {
			return;
		}else if (data == null) {//详情下载失败
			Message  msg  = this.service.handler.obtainMessage();
			msg.what  =  7;
			msg.obj  =  "漫画详情信息下载失败";
			this.service.handler.sendMessage(msg);
		}else{
			this.service.searchChapterInfo();//发送下载状态
		}
	}

	public final void onError(Object key, int errorCode, String errorMessage) {
		if (this.service.isTaskChanged(this.requestId)) {
			return;
		}else if (service.checkStorage()) {//数据处理途中，出现了问题
			return;
		}
		Message  msg   = this.service.handler.obtainMessage();
		msg.what  = 7;
		msg.obj = errorMessage;
		this.service.handler.sendMessage(msg);
	
	}

	public final void onProgress(Object key, long maxLength,
			long currentLength){
		
	}

}
