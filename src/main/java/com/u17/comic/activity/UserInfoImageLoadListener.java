/*
 * Image load callback for the user info screen, with the same logic as the login screen's
 * listener. Progress and start events are ignored, and the bitmap is set on the view only when the
 * error code is 0.
 */
package com.u17.comic.activity;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.u17.comic.imageloader.ImageFetcher;

final class UserInfoImageLoadListener implements ImageFetcher.BitmapLoadListener {

    final U17UserInfoActivity activity;

    UserInfoImageLoadListener(U17UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadUpdateProgress(int progress, String photoUrl) {

    }

    @Override
    public void loadStart(ImageView view) {

    }

    @Override
    public void loadComplete(
        String resourceKey, BitmapDrawable drawable, ImageView view,
        int errorCode, boolean fromeLocal) {
        if (errorCode == 0) {
            view.setImageDrawable(drawable);
        }
    }
}
