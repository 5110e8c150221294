/*
 * Receives image-loader callbacks for the reply list and acts only when a load completes; progress
 * and start events are ignored.
 */
package com.u17.comic.activity;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.util.AppUtil;

final class ReplyListImageLoadListener implements ImageFetcher.BitmapLoadListener {
    final ReplyListActivity activity;

    ReplyListImageLoadListener(ReplyListActivity parent){
        activity = parent;
    }

    @Override
    public void loadUpdateProgress(int progress, String uri) {

    }

    @Override
    public void loadStart(ImageView view) {

    }

    @Override
    public void loadComplete(String uri, BitmapDrawable loadedDrawable, ImageView imageView, int loadStatus, boolean skipFade) {
        // Only status 0 puts the bitmap in the view; any other status leaves the view's current
        // image as it is.
        if(loadStatus == 0)
        {
            if(!skipFade)
            {
                // Fades from the view's old image to the new bitmap over 200 ms, unless the loader
                // asks to skip the fade.
                TransitionDrawable td = AppUtil.createFadeInDrawable(activity,loadedDrawable.getBitmap());
                imageView.setImageDrawable(td);
                td.startTransition(200);
            }
            else
            {
                imageView.setImageDrawable(loadedDrawable);
            }
        }
    }
}
