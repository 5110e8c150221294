/*
 * Handles the reply to a batch of comic click records uploaded through ImageLogLoaderVisitor for
 * ComicLogService. A failed upload, or a reply whose parsed code is not positive, copies the
 * visitor's records back into logService.readLogList. Unlike the reading-state listener, no
 * insertReadRecords call follows.
 */
package com.u17.comic.service;

import com.u17.comic.JsonUtils;
import com.u17.comic.visit.ImageLogLoaderVisitor;
import com.u17.core.visit.Visitor;

import org.json.JSONArray;

/**
 * 漫画点击率上传数据监听
 */
final class ComicLogUploadListener implements Visitor.VisitorListener {

	final ComicLogService logService;
	final ImageLogLoaderVisitor visitor;

	ComicLogUploadListener(ComicLogService logService, ImageLogLoaderVisitor visitor) {
		this.logService = logService;
		this.visitor = visitor;
	}

	@Override
	public void onProgress(Object o, long current, long total) {

	}

	@Override
	public void onError(Object o, int i, String s) {
		// 上传失败，重新放回缓冲区
		logService.readLogList.addAll(visitor.getLogData());
		// The buffer is cleared only after its records were copied into readLogList, so none are
		// lost.
		visitor.clearLogData();
	}

	@Override
	public void onCompelete(Object o, Object o1) {
		// 判断上传结果
		// 如果返回码不大于0，表示记录失败，需要重新放回缓冲区
		if (JsonUtils.parseJsonResult((JSONArray) o1).getCode() <= 0) {
			logService.readLogList.addAll(visitor.getLogData());
		}
		visitor.clearLogData();
	}
}
