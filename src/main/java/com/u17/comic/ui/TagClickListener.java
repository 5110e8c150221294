package com.u17.comic.ui;

import android.view.View;

import com.u17.comic.model.HotTagItem;

/**
 * 标签点击：把标签数据交给标签云的监听器
 */
final class TagClickListener implements View.OnClickListener {
    final HotTagCloud tagCloud;

    TagClickListener(HotTagCloud cloud) {
        this.tagCloud = cloud;
    }

    @Override
    public final void onClick(View v) {
        // The listener is read at click time, so it can be set after the tags exist. Clicks on
        // views without a HotTagItem tag are ignored.
        if (tagCloud.tagClickListener != null && v.getTag() instanceof HotTagItem) {
            tagCloud.tagClickListener.onTagClick(v, (HotTagItem) v.getTag());
        }
    }
}
