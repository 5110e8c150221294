/*
 * Wraps a caller's task callback: on success it marks the comic info manager as initialised and
 * copies the download manager's current comic infos into it before reporting; negative codes pass
 * straight through.
 */
package com.u17.comic.manager;

import com.u17.comic.U17Comic;

import java.util.ArrayList;

final class ComicInfoTaskCallback implements U17Comic.TaskResultCallBack {
    final ComicInfoManager manager;
    final U17Comic.TaskResultCallBack callback;

    ComicInfoTaskCallback(ComicInfoManager comicInfoManager, U17Comic.TaskResultCallBack taskResultCallBack) {
        this.manager = comicInfoManager;
        this.callback = taskResultCallBack;
    }

    @Override
    public final void onResultCallBack(int code, String message) {
        // A negative code is forwarded unchanged and leaves initedData and the manager's list
        // untouched.
        if (code < 0) {
            this.callback.onResultCallBack(code, message);
            return;
        }
        this.manager.initedData = true;
        ArrayList arrayList = new ArrayList(DownloadManager.getInstance().getComicInfos());
        this.manager.addComicInfos(arrayList);
        // Success is always reported as code 1 with no message, whatever non-negative code arrived
        // (0 and 2 both become 1).
        this.callback.onResultCallBack(1, null);
    }
}
