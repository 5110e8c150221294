/*
 * Applies the favorite status returned by a visitor. The result is unboxed as a Boolean into the
 * activity's isFavorite, and the favorite button then shows the remove or add label to match.
 * Errors and progress are ignored.
 */
package com.u17.comic.activity;

import com.u17.core.visit.Visitor;

/**
 * 获取当前状态监听
 */
final class FavoriteStatusListener implements Visitor.VisitorListener {
    final ComicInfoActivity activity;
    FavoriteStatusListener(ComicInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onProgress(Object object, long current, long total) {

    }

    @Override
    public final void onError(Object object, int error, String message) {

    }

    @Override
    public final void onCompelete(Object object, Object result) {
        activity.isFavorite = (Boolean) result;
        if (activity.isFavorite) {
            activity.addFavButton.setText("取消收藏");
        } else {
            activity.addFavButton.setText("加入书架");
        }
    }
}
