/*
 * Receives the list of downloaded comic records, stores it on the download manager, then reports 1
 * to the callback. An error reports -1 with the message, and the error code itself is not passed
 * on.
 */
package com.u17.comic.manager;

import com.u17.comic.U17Comic;
import com.u17.comic.entity.DownLoadComicInfo;
import com.u17.core.visit.Visitor;

import java.util.List;

/** 下载漫画信息列表的读取监听 */
final class ComicInfoVisitorListener implements Visitor.VisitorListener {
    final DownloadManager manager;
    final U17Comic.TaskResultCallBack callBack;

    ComicInfoVisitorListener(DownloadManager downloadManager, U17Comic.TaskResultCallBack taskResultCallBack) {
        this.manager = downloadManager;
        this.callBack = taskResultCallBack;
    }

    @Override
    public final void onProgress(Object target, long current, long total) {
    }

    @Override
    public final void onError(Object target, int code, String message) {
        this.callBack.onResultCallBack(-1, message);
    }

    @Override
    public final void onCompelete(Object target, Object data) {
        // The data is cast unchecked, so the visit must deliver a List of DownLoadComicInfo; it is
        // stored before the callback fires.
        this.manager.setComicInfos((List<DownLoadComicInfo>) data);
        this.callBack.onResultCallBack(1, null);
    }
}
