/*
 * Handles the result of loading download information for DownLoadComicFragment. A negative code
 * shows a toast with the message. Any other code sets the right button label, gives the fragment's
 * comicInfoManager to both the loading and loaded page views, and then refreshes the top bar text.
 */
package com.u17.comic.fragment;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.activity.BaseActivity;

final class DownLoadResultCallback implements U17Comic.TaskResultCallBack {
	final DownLoadComicFragment downLoadFragment;

	DownLoadResultCallback(DownLoadComicFragment downloadcomicfragment) {
		downLoadFragment = downloadcomicfragment;
	}

	public final void onResultCallBack(int i, String s) {
		if (i < 0) {
			((BaseActivity) downLoadFragment.getActivity())
					.displayToast((new StringBuilder()).append("读取下载信息失败:")
							.append(s).toString());
		} else {
			// With zero downloads the label is always start-all. Otherwise it is pause-all only
			// while comicInfoManager reports a task loading.
			if (Config.downLoadCount == 0) {
				downLoadFragment.rightButtonText = "全部开始";
			} else if (downLoadFragment.comicInfoManager.isTaskLoad()) {
				downLoadFragment.rightButtonText = "全部暂停";
			} else {
				downLoadFragment.rightButtonText = "全部开始";
			}
			downLoadFragment.loadingPageView
					.setData(downLoadFragment.comicInfoManager);
			downLoadFragment.loadedPageView
					.setData(downLoadFragment.comicInfoManager);
			downLoadFragment.updateTopBarText();
		}
	}
}
