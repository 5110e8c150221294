/*
 * Refreshes the downloaded-comics page when a background task reports back. It takes the page's
 * loaded comic infos and orders them by the download manager's comic list, which it first sorts
 * with the page's AscendingStartTimeComparator. It then shows either the list or the no-result
 * container.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.U17Comic;
import com.u17.comic.entity.DownLoadComicInfo;
import com.u17.comic.manager.DownloadManager;
import com.u17.comic.model.LoadViewComicInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

final class LoadedComicsCallback implements U17Comic.TaskResultCallBack {
	final DownLoadLoadedPageView view;

	LoadedComicsCallback(DownLoadLoadedPageView view) {
		this.view = view;
	}

	@Override
	public final void onResultCallBack(int code, String message) {
		// Without a comic info manager, nothing on the page changes.
		if (this.view.comicInfoManager != null) {
			this.view.notifyDataFresh();
			List<LoadViewComicInfo> infoList = this.view.comicInfoManager
			        .getLoadedComicInfos();
			if ((infoList != null) && (infoList.size() > 0)) {
				List<LoadViewComicInfo> list = new ArrayList<LoadViewComicInfo>();
				Vector<DownLoadComicInfo> vector = DownloadManager
				        .getInstance().getComicInfos();
				Collections.sort(vector, this.view.new AscendingStartTimeComparator());
				// The nested loop keeps the manager's order and drops infos with no match. With
				// manager ids [7, 3] and page ids [3, 7, 9], the list becomes [7, 3]: 9 is
				// dropped, and duplicate ids would all be kept.
				for (DownLoadComicInfo info : vector) {
					for (LoadViewComicInfo viewComicInfo : infoList) {
						if (viewComicInfo.getComicId() == info.getId()
						        .intValue()) {
							list.add(viewComicInfo);
						}
					}
				}

				this.view.noResultContainer.setVisibility(View.GONE);
				this.view.listContainer.setVisibility(View.VISIBLE);
				this.view.adapter.setData(list);
			} else {
				// A null or empty list only swaps the containers; the adapter keeps its previous
				// data.
				this.view.noResultContainer.setVisibility(View.VISIBLE);
				this.view.listContainer.setVisibility(View.GONE);
			}
		}
	}
}
