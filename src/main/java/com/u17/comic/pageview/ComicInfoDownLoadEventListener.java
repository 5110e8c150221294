/*
 * Receives events from the download adapter and acts only on type 2, which deletes the given task
 * through the page view. Every other event type is ignored.
 */
package com.u17.comic.pageview;

import com.u17.comic.adapter.ComicInfoDownLoadAdpater;
import com.u17.comic.entity.DownLoadTask;

final class ComicInfoDownLoadEventListener implements ComicInfoDownLoadAdpater.onEventListener {
    final ComicInfoDownLoadPageView pageView;

    ComicInfoDownLoadEventListener(ComicInfoDownLoadPageView view) {
        pageView = view;
    }

    @Override
    public void onEvent(int type, DownLoadTask task) {
        //根据事件的类型做出相应的动作。
        if (type == 2) {
            pageView.deleteTask(task);
        }
    }
}
