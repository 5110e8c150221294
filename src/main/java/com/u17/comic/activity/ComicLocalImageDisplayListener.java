/*
 * Forwards a displayed local image and its display parameters to the activity's progressUnit, so
 * touch handling works against the image now on screen.
 */
package com.u17.comic.activity;

import com.u17.comic.model.Image;
import com.u17.comic.model.ImageDisplayParams;
import com.u17.comic.ui.read.ComicLocalImageContainerView;

/** 本地图片显示出来后，把图片参数交给触摸处理单元 */
final class ComicLocalImageDisplayListener implements ComicLocalImageContainerView.OnComicImageDisplayListener {

    private final ComicLocalReadActivity activity;

    ComicLocalImageDisplayListener(ComicLocalReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComicImageDisplay(Image image, int status, ImageDisplayParams params) {
        // Only status 0 with non-null params is passed on; any other status, or missing params, is
        // dropped without notice.
        if (status == 0 && params != null) {
            this.activity.progressUnit.setNewImage(image, 0, params);
        }
    }
}
