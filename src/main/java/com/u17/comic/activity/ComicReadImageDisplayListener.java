/*
 * Runs each time the reader displays an image, and ignores a null image. It records the image as
 * current and, in list mode, syncs the activity's chapter to the one the list view reports. When
 * the chapter's result code is 800001 it logs the view through recordImageView. In page mode it
 * also moves the touch progress unit to the image, and on a first read it shows the help page.
 */
package com.u17.comic.activity;

import com.u17.comic.Config;
import com.u17.comic.model.Image;
import com.u17.comic.model.ImageDisplayParams;
import com.u17.comic.model.WrappedChapterDetail;
import com.u17.comic.ui.read.OnComicImageDisplayListener;

final class ComicReadImageDisplayListener implements OnComicImageDisplayListener {

    private final ComicReadActivity activity;

    ComicReadImageDisplayListener(ComicReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComicImageDisplay(Image image, ImageDisplayParams params) {
        if (image != null) {
            this.activity.currentImage = image;
            WrappedChapterDetail listDetail = this.activity.readPageView.getListModeCurrentChapterDetail();
            // view type 1: list (scroll) mode
            if (Config.getInstance().getReadViewType(activity)
                == 1
                && listDetail != null){
                // chapterDetail and chapterId are replaced only in list mode with a non-null list
                // detail, so the steps below use the chapter the list view reports for this image.
                activity.chapterDetail = listDetail;
                activity.chapterId = listDetail.getChapterId();
            }

            // Everything below runs only when the detail exists, its image list exists and the
            // result code is exactly 800001.
            if (this.activity.chapterDetail != null
                && this.activity.chapterDetail.getChapterDetail() != null
                && this.activity.chapterDetail.getChapterDetail().getImages() != null
                && this.activity.chapterDetail.getJsonResult().getCode() == 800001) {
                // index is the image's position in the chapter's image list, found with indexOf.
                // It is -1 if the list lacks the image, and that value is passed on unchanged.
                int index = this.activity.chapterDetail.getChapterDetail().getImages().indexOf(image);
                ComicReadActivity.recordImageView(this.activity, this.activity.comicDetail.getComicId(), this.activity.chapterDetail.getChapterId(),
                        image.getImageId(), index);
                // view type 0: page mode
                if (Config.getInstance().getReadViewType(activity)
                        == 0) {
                    this.activity.touchProgressUnit.setNewImage(image, index, params);
                }
                // The help page is shown only on a first read and only when it is not already
                // visible, so repeated image displays do not call visible() again.
                if (Config.getInstance().isFirstReadComic(this.activity) && !this.activity.helpPageView.isVisible()) {
                    this.activity.helpPageView.visible();
                }
            }
        }
    }
}
