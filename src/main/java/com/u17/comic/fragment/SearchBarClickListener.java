/*
 * Opens the search screen when the top bar's right button is tapped in the classify menu fragment,
 * ignoring left-button taps. It starts SearchActivity from the fragment's activity and replaces
 * the default transition with the roll-up animations.
 */
package com.u17.comic.fragment;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.u17.comic.activity.SearchActivity;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TopBar;

final class SearchBarClickListener implements TopBar.TopBarClickListener {
    final ClassifyMenuFragment menuFragment;

    SearchBarClickListener(ClassifyMenuFragment fragment) {
        this.menuFragment = fragment;
    }

    @Override
    public final void onClick(View v, boolean leftButton) {
        if (leftButton) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(menuFragment.getActivity(), SearchActivity.class);
        this.menuFragment.getActivity().startActivity(intent);
        // This is true on API level 2 and above, so the custom animation is applied on those
        // versions.
        if (Build.VERSION.SDK_INT > 1) {
            this.menuFragment.getActivity().overridePendingTransition(R.anim.roll_up, R.anim.roll);
        }
    }
}
