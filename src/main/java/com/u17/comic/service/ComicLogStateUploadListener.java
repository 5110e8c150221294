/*
 * Handles the server reply to a batch of reading-state records sent through ImageLogLoaderVisitor.
 * On an error, or when the parsed result code is zero or below, the visitor's records go back into
 * ComicLogStateService.readLogList and insertReadRecords is called. The visitor's buffer is
 * cleared last in both callbacks.
 */
package com.u17.comic.service;

import com.u17.comic.JsonUtils;
import com.u17.comic.visit.ImageLogLoaderVisitor;
import com.u17.core.visit.Visitor;

import org.json.JSONArray;

/**
 * 漫画浏览记录状态上传监听器
 */
final class ComicLogStateUploadListener implements Visitor.VisitorListener {

    final ComicLogStateService stateService;
    final ImageLogLoaderVisitor visitor;

    ComicLogStateUploadListener(ComicLogStateService stateService, ImageLogLoaderVisitor visitor) {
        this.stateService = stateService;
        this.visitor = visitor;
    }

    @Override
    public void onProgress(Object o, long current, long total) {

    }

    @Override
    public void onError(Object o, int i, String s) {
        // 上传失败，重新放回缓冲区
        stateService.readLogList.addAll(visitor.getLogData());
        stateService.insertReadRecords();
        // Clearing must come after addAll; reversing the two calls would lose the batch instead of
        // re-queuing it.
        visitor.clearLogData();
    }

    @Override
    public void onCompelete(Object o, Object o1) {
        // o1 is cast to a JSONArray. A code of 1 keeps the records out of the buffer, while 0 or
        // -1 puts them back.
        if (JsonUtils.parseJsonResult((JSONArray) o1).getCode() <= 0) {
            // 如果返回码不大于0，表示记录失败，需要重新放回缓冲区
            stateService.readLogList.addAll(visitor.getLogData());
            stateService.insertReadRecords();
        }
        visitor.clearLogData();
    }
}
