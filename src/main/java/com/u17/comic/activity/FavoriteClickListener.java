/*
 * Routes clicks on the favorite button to the static ComicInfoActivity.toggleFavorite, passing the
 * owning activity.
 */
package com.u17.comic.activity;

import android.view.View;

/**
 * 收藏按钮点击监听
 */
final class FavoriteClickListener implements View.OnClickListener {
    final ComicInfoActivity activity;
    FavoriteClickListener(ComicInfoActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        ComicInfoActivity.toggleFavorite(activity);
    }
}
