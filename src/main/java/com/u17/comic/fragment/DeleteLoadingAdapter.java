/*
 * Passes the loading page's delete callback on to the download fragment: every delete event calls
 * the fragment's static pauseAllLoads helper, and the comic info it receives is ignored.
 */
package com.u17.comic.fragment;

import com.u17.comic.model.LoadViewComicInfo;
import com.u17.comic.pageview.DownLoadLoadingPageView;

final class DeleteLoadingAdapter implements DownLoadLoadingPageView.DeleteLoadingListener {
    final DownLoadComicFragment downLoadFragment;

    DeleteLoadingAdapter(DownLoadComicFragment fragment) {
        this.downLoadFragment = fragment;
    }

    @Override
    public final void setDeleteLoadingListener(LoadViewComicInfo loadComicInfo) {
        DownLoadComicFragment.pauseAllLoads(this.downLoadFragment);
    }
}
