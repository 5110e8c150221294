/*
 * Image load callback for the login screen. It ignores progress and start events and, on
 * completion, puts the loaded bitmap into the target ImageView.
 */
package com.u17.comic.activity;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.u17.comic.imageloader.ImageFetcher;

/**
 * 图片加载监听器
 */
final class LoginImageLoadListener implements ImageFetcher.BitmapLoadListener {

    /*外部类实例*/
    final U17LoginActivity activity;

    /**
     * 默认构造函数
     *
     * @param activity 外部类实例
     */
    LoginImageLoadListener(U17LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadUpdateProgress(int progress, String resourceKey) {

    }

    @Override
    public void loadStart(ImageView view) {

    }

    @Override
    public void loadComplete(String resourceKey, BitmapDrawable drawable, ImageView view, int errorCode, boolean fromeLocal) {
        // Only error code 0 updates the view; with any other code the view keeps whatever image it
        // already showed.
        if (errorCode == 0) {
            view.setImageDrawable(drawable);
        }
    }
}
