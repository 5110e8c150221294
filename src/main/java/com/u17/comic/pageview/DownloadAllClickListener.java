/*
 * Handles the download-all button on the chapter list page. If the button shows the cancel-all
 * label, it opens the cancel dialog. Otherwise it picks the chapters that still need downloading,
 * sums their sizes and asks for confirmation. That dialog's buttons are DownloadConfirmListener,
 * which receives the two lists built here, and DownloadCancelClickListener.
 */
package com.u17.comic.pageview;

import android.app.AlertDialog;
import android.view.View;

import com.u17.comic.model.Chapter;
import com.u17.comic.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

final class DownloadAllClickListener implements View.OnClickListener {
	final CominInfoChapterListPageView view;

	DownloadAllClickListener(CominInfoChapterListPageView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// The button's own label text decides the branch: when it reads the cancel-all label, the
		// tap asks to cancel.
		if (this.view.downloadAllText.getText().equals(
		        CominInfoChapterListPageView.cancelAllLabel)) {
			this.view.showCancelAllDialog();
		} else if (this.view.chapterList != null) {
			List<Chapter> filteredChapterList = new ArrayList<Chapter>();
			for (final Chapter mChapter : this.view.chapterList) {
				boolean valid = true;
				// Chapters whose is_view is nonzero are always kept. The others are dropped when
				// getChapterType returns 1 or 2 for the comic's VIP flag.
				if (mChapter.getIs_view() == 0) {
					int type = AppUtil.getChapterType(
					        this.view.comicDetail.getIs_vip(), mChapter);
					if ((type == 1) || (type == 2)) {
						valid = false;
					}
				}
				if (valid)
					filteredChapterList.add(mChapter);
			}
			List<Chapter> notLoadedChapterList = new ArrayList<Chapter>();
			List<Chapter> unfinishedChapterList = new ArrayList<Chapter>();
			for (final Chapter mChapter : filteredChapterList) {
				// Chapters the task manager reports as completed or waiting are skipped. Of the
				// rest, partly loaded ones go to the unfinished list and the others to the
				// not-loaded list.
				if ((!this.view.taskManager
				        .isLoadComChapter(mChapter.getChapterId()))
				        && (!this.view.taskManager.isWaitChapter(mChapter
				                .getChapterId()))) {
					if (this.view.taskManager
					        .isLoadUnComChapter(mChapter.getChapterId()))
						unfinishedChapterList.add(mChapter);
					else
						notLoadedChapterList.add(mChapter);
				}
			}

			// When both lists are empty, only a "you have downloaded all chapters" toast is shown
			// and no dialog opens.
			if ((notLoadedChapterList.size() == 0)
			        && (unfinishedChapterList.size() == 0)) {
				this.view.getActivity().displayToast("您已经下载完所有章节");
			} else {

				// Sizes are summed in KB. A count of 3072 shows as 3.00MB, 2097152 shows as
				// 2.00GB, and anything under 1024 keeps the raw figure, such as 512KB.
				int count = 0;
				// 显示提示
				for (final Chapter mChapter : unfinishedChapterList) {
					count += mChapter.getSize();
				}
				for (final Chapter mChapter : notLoadedChapterList) {
					count += mChapter.getSize();
				}
				float mb = (float) count / 1024;
				float gb = mb / 1024;
				String loadSize = String.valueOf(count) + "KB";
				if (gb >= 1) {
					loadSize = String.format("%.2fGB", gb);
				} else if (mb >= 1) {
					loadSize = String.format("%.2fMB", mb);
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(
				        this.view.activity);
				builder.setTitle("全本下载");
				builder.setMessage("全本下载将下载漫画" + loadSize
				        + ",可能需要长时间下载并占用大量空间，您确定要下载嘛?");
				builder.setPositiveButton("确定", new DownloadConfirmListener(this,
						unfinishedChapterList, notLoadedChapterList));
				builder.setNegativeButton("取消", new DownloadCancelClickListener(this));
				builder.create().show();
			}
		}
	}
}
