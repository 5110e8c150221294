/*
 * Flips the label page's sortState and shows "↑" when it is true and "↓" when false. It then
 * rebuilds the adapter with addAdapter2 so the list follows the new order.
 */
package com.u17.comic.pageview;

import android.view.View;

final class LabelSortToggleListener implements View.OnClickListener {
    final LabelPageView pageView;

    LabelSortToggleListener(LabelPageView view) {
        pageView = view;
    }

    @Override
    public void onClick(View v) {
        if (!pageView.sortState) {
            pageView.sortState = true;
            pageView.sortImage.setText("↑");
        } else {
            pageView.sortState = false;
            pageView.sortImage.setText("↓");
        }
        pageView.addAdapter2();
    }
}
