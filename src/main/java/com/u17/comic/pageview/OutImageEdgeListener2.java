/*
 * Reacts to a drag past the image edge in the local reader by switching chapters, forward to the
 * previous one and backward to the next.
 */
package com.u17.comic.pageview;

import com.u17.comic.ui.read.ComicLocalImageTouchContainer;

final class OutImageEdgeListener2 implements ComicLocalImageTouchContainer.OnOutImageEdgeListner {
    final ComicLocalReadPageView pageView;

    OutImageEdgeListener2(ComicLocalReadPageView view) {
        pageView = view;
    }

    @Override
    public boolean onOutImageEdge(boolean isForward) {
        if (isForward) {
            if (pageView.changeToPreChapter()) {
                return true;
            } else {
                pageView.activity.displayToast("已经是第一章了");
            }
        } else {
            if (pageView.changeToNextChapter()) {
                return true;
            } else {
                pageView.activity.displayToast("已经是最后一章了");
            }
        }
        // False means no chapter changed, and a toast has told the user the end was reached.
        return false;
    }
}
