/*
 * Handles taps on the comic info page's top bar: the left button finishes the activity, and any
 * other tap opens SearchActivity with custom roll animations.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TopBar;

/**
 * 顶栏点击监听
 * 左侧按钮关闭页面，右侧按钮打开搜索
 */
final class TopBarListener implements TopBar.TopBarClickListener {
    final ComicInfoActivity activity;
    TopBarListener(ComicInfoActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onClick(View view, boolean left) {
        if (left) {
            activity.finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, SearchActivity.class);
            activity.startActivity(intent);
            // overridePendingTransition applies to the transition just started, so it follows
            // startActivity; the check passes on any SDK above 1.
            if (Build.VERSION.SDK_INT > 1) {
                activity.overridePendingTransition(R.anim.roll_up, R.anim.roll);
            }
        }
    }
}
