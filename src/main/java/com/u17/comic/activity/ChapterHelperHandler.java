/*
 * Shows the chapter adapter's helper when message 0 arrives and ignores every other message code;
 * it runs on the looper of the thread that built it.
 */
package com.u17.comic.activity;

import android.os.Handler;
import android.os.Message;

final class ChapterHelperHandler extends Handler {
    final ComicInfoActivity activity;
    ChapterHelperHandler(ComicInfoActivity activity){
        this.activity = activity;
    }
    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
            case 0:
                activity.chapterListPageView.getChapterAdapter().showHelper();
                break;

            default:
        }
    }
}
