/*
 * Forwards image display events from the local image container to the page view's own display
 * listener, passing image, status and parameters unchanged. When no listener is set, the event is
 * dropped.
 */
package com.u17.comic.pageview;

import com.u17.comic.model.Image;
import com.u17.comic.model.ImageDisplayParams;
import com.u17.comic.ui.read.ComicLocalImageContainerView;

final class ComicImageDisplayListener implements ComicLocalImageContainerView.OnComicImageDisplayListener {
    final ComicLocalReadPageView pageView;

    ComicImageDisplayListener(ComicLocalReadPageView view) {
        pageView = view;
    }

    @Override
    public void onComicImageDisplay(Image image, int status, ImageDisplayParams imageDisplayParams) {
        if (pageView.displayListener != null) {
            pageView.displayListener.onComicImageDisplay(image, status, imageDisplayParams);
        }
    }
}
