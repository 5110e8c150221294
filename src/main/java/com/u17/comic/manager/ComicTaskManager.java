/*
 * Wraps two per-comic managers, one for unfinished (downloading or waiting) tasks and one for
 * finished tasks, and routes each call to one or both of them. Both managers are built with the
 * same comic id and visit strategy. setStrategy updates both managers together. loadTaskData
 * starts both loads, and the readiness and error checks combine the two results. Lookups, deletes,
 * progress and counts merge the two sides, and a finished download moves its task from the
 * unfinished side to the finished side.
 */
package com.u17.comic.manager;

import com.u17.comic.entity.DownLoadTask;
import com.u17.core.visit.VisitStrategy;

import java.util.List;
import java.util.Set;

/**
 * 此类对整部漫画的加载任务进行管理，由已完成和未完成两个任务管理器组成
 * 
 */
public class ComicTaskManager {

	public interface LoadDataTaskResult {
		void onLoadDataTaskFinish(int state, String msg);
	}

	ComicUnComTaskManager unComTaskManager = null;

	ComicComTaskManager comTaskManager = null;

	/**
	 * 构造函数 会初始化两个任务管理器
	 * 
	 * @param comicId
	 * @param strategy
	 */
	public ComicTaskManager(int comicId, VisitStrategy strategy) {
		unComTaskManager = new ComicUnComTaskManager(comicId, strategy);
		comTaskManager = new ComicComTaskManager(comicId, strategy);
	}

	/** 加载两个管理器的任务数据 */
	public void loadTaskData(final LoadDataTaskResult result) {
		// Each manager gets its own listener that wraps the same result callback. isInitDataFinish
		// is true only when both report done, and isLoadDataError is true if either one failed.
		unComTaskManager.loadTaskData(new UnComLoadTaskListener(
				ComicTaskManager.this, result));

		comTaskManager.loadComTask(new ComLoadTaskListener(
				ComicTaskManager.this, result));
	}

	/** 为两个管理器设置加载策略 */
	public void setStrategy(VisitStrategy strategy) {
		comTaskManager.setStrategy(strategy);
		unComTaskManager.setStrategy(strategy);
	}

	/** 获取任务管理器加载结果 状态 */
	public boolean isLoadDataError() {
		return comTaskManager.isLoadDataError()
				|| unComTaskManager.isLoadDataError();
	}

	/** 获取初始化状态 */
	public boolean isInitDataFinish() {
		return comTaskManager.isInitDataFinish()
				&& unComTaskManager.isInitDataFinish();
	}

	/** 检查已经下载完成的管理器中是否包含此章节 */
	public boolean isLoadComChapter(int chapterId) {
		return comTaskManager.isComTask(chapterId);
	}

	/** 检查正在下载的中间管理器是否包含此章节 */
	public boolean isLoadingChapter(int chapterID) {
		return unComTaskManager.isLoadingChapter(chapterID);
	}

	/** 判定任务是否为等待状态 */
	public boolean isWaitChapter(int chapterID) {
		return unComTaskManager.isWaitingChapter(chapterID);
	}

	/** 检查正在下载管理器中是否包含此章节 */
	public boolean isLoadUnComChapter(int chapterID) {
		return unComTaskManager.isUnComChapter(chapterID);
	}

	/** 根据chapterId拿到 任务 */
	public DownLoadTask getTaskByChapterId(int chapterId) {
		// Searches the unfinished manager first and falls back to the finished one. The result is
		// null if neither manager has the chapter.
		DownLoadTask task = unComTaskManager.getTaskByChapterId(chapterId);
		if (task == null) {
			task = comTaskManager.getTaskByChapterId(chapterId);
		}
		return task;
	}

	/**
	 * 获取下载进度 <br />
	 * 
	 * @param chapterId
	 *            chapter id
	 * @return 当前下载进度，已完成为100，未开始为0
	 */
	public int getLoadPercent(int chapterId) {
		// Null means the unfinished manager has no progress for this chapter. A finished chapter
		// then reports 100 and any other chapter reports 0.
		Integer loadPercent = unComTaskManager.getLoadPercent(chapterId);
		if (loadPercent == null) {
			if (isLoadComChapter(chapterId)) {
				loadPercent = 100;
			} else {
				loadPercent = 0;
			}
		}
		return loadPercent;
	}

	/** 开始加载任务 */
	public void startLoad(int chapterId) {
		unComTaskManager.startLoad(chapterId);
	}

	/** 添加新任务 */
	public void addNewTask(DownLoadTask task) {
		unComTaskManager.addNewTask(task);
	}

	/** 添加新任务 */
	public void addNewTasks(List<DownLoadTask> taskList) {
		unComTaskManager.addNewTasks(taskList);
	}

	/** 加载任务暂停 */
	public void pauseTask(DownLoadTask task) {
		unComTaskManager.pauseLoadingTask(task);
	}

	/** 删除任务 */
	public void deleteTask(DownLoadTask task) {
		// The task's id is used as the chapter id for the finished check. A finished task is
		// removed there, and any other task goes to the unfinished manager's delete.
		if (comTaskManager.isComTask(task.getId())) {
			comTaskManager.removeTask(task);
		} else {
			unComTaskManager.deleteTask(task);
		}
	}

	/** 任务下载完成，移入已完成管理器 */
	public void taskLoadCom(DownLoadTask task) {
		// Removes the task from the unfinished side before adding it to the finished side, which
		// moves it between the two managers.
		unComTaskManager.deleteTask(task);
		comTaskManager.addTask(task);
	}

	/** 验证任务是否能启动 */
	public boolean verifyStart(DownLoadTask task) {
		return unComTaskManager.verifyStart(task);
	}

	public boolean isExists(int chapterId) {
		// The finished manager is checked first, and the unfinished manager is asked only when the
		// chapter is not finished.
		boolean isExist = comTaskManager.isComTask(chapterId);
		if (!isExist) {
			isExist = unComTaskManager.isUnComChapter(chapterId);
		}
		return isExist;
	}

	/** 获取已完成的任务 */
	public Set<DownLoadTask> getComTask() {
		return comTaskManager.getComTask();
	}

	/** 获取等待任务 */
	public Set<DownLoadTask> getWaitTask() {
		return unComTaskManager.getWaitTask();
	}

	/** 获取下载任务的数量 */
	public int getTotalTaskNum() {
		// Tasks still to load plus finished tasks, so 3 remaining and 5 done gives 8.
		return unComTaskManager.getAllNeedLoadTaskNum()
				+ comTaskManager.getComManagerSize();
	}

	/** 获取已经完成的任务数量 */
	public int getComTaskNum() {
		return comTaskManager.getComManagerSize();
	}

	/** 获取等待任务数量 */
	public int getWaitTaskNum() {
		return unComTaskManager.getWaitTaskNum();
	}

}
