/*
 * Adapts a DownLoadComicInfo for the download screen, turning its nullable Integer counters into
 * display strings, a percentage and flags, and keeps a set of finished download tasks. Every
 * getter tolerates a missing comicInfo by returning 0, null, an empty string or false, so
 * setComicInfo may come late or pass null.
 */
package com.u17.comic.model;

import com.u17.comic.entity.DownLoadComicInfo;
import com.u17.comic.entity.DownLoadTask;
import com.u17.core.util.DataTypeUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 下载界面显示用的漫画下载信息,包装DownLoadComicInfo及本次已下载完成的章节
 *
 */
public class LoadViewComicInfo implements Serializable {

	private static final long serialVersionUID = -2302916487250212357L;

	private DownLoadComicInfo comicInfo;
	// 已下载完成的任务
	private HashSet<DownLoadTask> loadComTasks = new HashSet<DownLoadTask>();

	public void setComicInfo(DownLoadComicInfo comicInfo) {
		this.comicInfo = comicInfo;
	}

	public int getComicId() {
		return comicInfo == null ? 0 : DataTypeUtils.getIntegerValue(comicInfo.getId(), 0);
	}

	public String getComicName() {
		return comicInfo == null ? null : comicInfo.getName();
	}

	public String getCover() {
		return comicInfo == null ? null : comicInfo.getCover();
	}

	/**
	 * 记录下载完成的任务
	 */
	public void addLoadComTask(DownLoadTask task) {
		if (task != null) {
			loadComTasks.add(task);
		}
	}

	public Set<DownLoadTask> getLoadComTask() {
		// Returns the live set rather than a copy, so changes the caller makes show up here.
		return loadComTasks;
	}

	private int value(Integer v) {
		// Treats a null counter as 0 by passing 0 as the default.
		return DataTypeUtils.getIntegerValue(v, 0);
	}

	/**
	 * 已下载的章节数及大小,如"3话 2.5M"
	 */
	public String getLoadedImageInfo() {
		if (comicInfo == null) {
			return "";
		}
		// Example: 3 finished tasks and 2560 KB give "3话  2.5M", with two spaces between the
		// parts.
		return value(comicInfo.getLoadedTotoalTask()) + "话  " + formatSize(getTotalLoadedSize());
	}

	/**
	 * 正在下载的图片进度,如"12/40"
	 */
	public String getLoadingImageInfo() {
		if (comicInfo == null) {
			return "";
		}
		return value(comicInfo.getLoadingCompleteImage()) + "/" + value(comicInfo.getLoadingTotoalImage());
	}

	/**
	 * 正在下载部分的完成百分比
	 */
	public int getLoadingPercent() {
		if (comicInfo == null) {
			return 0;
		}
		int total = value(comicInfo.getLoadingTotoalImage());
		if (total <= 0) {
			return 0;
		}
		// Example: 12 of 40 images gives 1200 / 40 = 30; integer division rounds down.
		int percent = value(comicInfo.getLoadingCompleteImage()) * 100 / total;
		// Clamped to 0..100 in case the counters disagree, for instance more completed images than
		// the total.
		return Math.min(Math.max(percent, 0), 100);
	}

	/**
	 * 还需下载的章节数
	 */
	public int getNeedLoadingTaskNum() {
		return comicInfo == null ? 0 : value(comicInfo.getLoadingTotoalTask());
	}

	/**
	 * 已下载的大小(KB)
	 */
	public int getTotalLoadedSize() {
		return comicInfo == null ? 0 : value(comicInfo.getLoadedTotoalSize());
	}

	/**
	 * 是否有已下载完成的章节
	 */
	public boolean isLoaded() {
		return comicInfo != null && value(comicInfo.getLoadedTotoalTask()) > 0;
	}

	/**
	 * 是否有未下载完成的章节
	 */
	public boolean isLoading() {
		return getNeedLoadingTaskNum() > 0;
	}

	private static String formatSize(int kb) {
		// 1024 KB and above is shown in megabytes with one decimal, so 1536 gives "1.5M"; below
		// that the whole KB count is shown, as in "512K".
		if (kb >= 1024) {
			return String.format("%.1fM", kb / 1024f);
		}
		return kb + "K";
	}
}
