/*
 * Keeps, for one comic, the chapters whose downloads are not finished, the ones queued to
 * download, and the one now downloading, following the global DownloadManager singleton. The
 * constructor and loadTaskData take the loading and waiting tasks from that manager, keeping only
 * this comic's tasks, and loadTaskData then starts a DAO query through the VisitStrategy with a
 * listener that holds this manager and the caller's callback. The other mutators keep the three
 * collections in step as chapters are added, started, paused or deleted. Tasks are matched by
 * getId(), treated as a chapter id.
 */
package com.u17.comic.manager;

import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.visit.DownLoadTaskDaoVisitor;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitStrategy;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 某本漫画下的未完成的下载任务列表管理
 */
public class ComicUnComTaskManager {

	boolean initDataFinished = false;
	/**
	 * 未完成的任务列表
	 */
	Set<DownLoadTask> unComTasks = new HashSet<DownLoadTask>();

	private Set<DownLoadTask> waitTasks = new HashSet<DownLoadTask>();
	/**
	 * 该漫画的当前正在下载任务
	 */
	private DownLoadTask loadingTask = null;
	private DownLoadTask loadingTaskCopy = null;

	private int comicId;

	private VisitStrategy visitStrategy = null;

	boolean loadDataError = false;

	private DownloadManager downloadManager = DownloadManager.getInstance();
	public ComicUnComTaskManager(int comicId, VisitStrategy strategy){
		this.comicId = comicId;
		this.visitStrategy = strategy;
		// The global loading task is kept only if it belongs to this comic, otherwise it stays
		// null.
		loadingTask = downloadManager.getLoadingTask();
		loadingTaskCopy = downloadManager.getLoadingTask();

		if(loadingTask != null && loadingTask.getComicId() != comicId){
			loadingTask = null;
		}
		if(loadingTaskCopy != null && loadingTaskCopy.getComicId() != comicId){
			loadingTaskCopy = null;
		}


		waitTasks.addAll(downloadManager.getWaitTasksById(comicId));

		initDataFinished = false;
	}

	public int getWaitTaskNum(){
		return waitTasks.size();
	}

	public int getAllNeedLoadTaskNum(){
		return unComTasks.size();
	}

	public void stopAll(){
		waitTasks.clear();
		loadingTask = null;
	}
	public void setStrategy(VisitStrategy strategy){
		this.visitStrategy = strategy;
	}

	public Set<DownLoadTask> getUmComTasks(){
		return unComTasks;
	}

	public DownLoadTask getLoadingTask(){
		return loadingTask;
	}


	public void loadTaskData(final ComicTaskManager.LoadDataTaskResult callBack){
		// A destroyed strategy gets result code 1 and null at once; no state is reset and no query
		// runs.
		if(visitStrategy.isDestroy()){
			callBack.onLoadDataTaskFinish(1, null);
		} else {
			//读取DAO数据
			DownLoadTaskDaoVisitor daoVisitor = new DownLoadTaskDaoVisitor();
			DownLoadTask downLoadTask = new DownLoadTask();
			// All three collections are reset and reseeded from the manager before the query
			// starts, so unComTasks is empty until something refills it.
			unComTasks.clear();
			waitTasks.clear();
			loadingTask = null;
			loadingTask = downloadManager.getLoadingTask();
			if(loadingTask != null && loadingTask.getComicId() != comicId){
				loadingTask = null;
			}
			waitTasks.addAll(downloadManager.getWaitTasksById(comicId));
			downLoadTask.setComicId(comicId);
			// The query template matches rows for this comic with load state 0.
			downLoadTask.setLoadState(0);
			daoVisitor.setSelect(downLoadTask);
			daoVisitor.setVisitorListener(new TaskDataVisitorListener(this, callBack));
			visitStrategy.startVisitor(daoVisitor);
		}
	}

	public boolean isLoadDataError(){
		return loadDataError;
	}
	public boolean isInitDataFinish(){
		return initDataFinished;
	}

	public boolean isLoadingChapter(int chapterId){
		// getId() is unboxed for the == test, so values are compared, not Integer instances.
		if(loadingTask != null && loadingTask.getId() == chapterId){
			return true;
		}
		return false;
	}

	public boolean isWaitingChapter(int chapterId){
		if(!DataTypeUtils.isEmpty(waitTasks)){
			for (DownLoadTask waitTask : waitTasks) {
				if(waitTask.getId() == chapterId ){
					return true;
				}
			}
			return false;
		}
		return false;
	}

	public Set<DownLoadTask> getWaitTask(){
		return waitTasks;
	}

	public boolean isUnComChapter(int chapterId){
		for (DownLoadTask unComTask : unComTasks) {
			if(unComTask.getId() == chapterId){
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null when the chapter is not in unComTasks.
	 */
	public Integer getLoadPercent(int chapterId){
		DownLoadTask targetTask = null;
		for (DownLoadTask unComTask : unComTasks) {
			if(unComTask.getId() == chapterId){
				targetTask = unComTask;
				break;
			}
		}
		if(targetTask == null){
			return null;
		}
		// 图片占65%，吐槽占35%
		float imageComCount = targetTask.toImageComVector().size();
		float tucaoComCount = targetTask.toTucaoComVector().size();
		float totalImage = targetTask.getTotalImage().intValue();
		// Example with totalImage 20, 10 images and 4 comments done: 4/20*0.35 + 10/20*0.65 =
		// 0.395, times 100 and cast down gives 39.
		return (int) ((tucaoComCount / totalImage * 0.35F + imageComCount / totalImage * 0.65F) * 100.0F);
	}

	public DownLoadTask getTaskFromWaitByChapterId(int chapterId){
		for (DownLoadTask waitTask : waitTasks) {
			if(waitTask.getId() == chapterId){
				return waitTask;
			}
		}
		return null;
	}

	public DownLoadTask getTaskByChapterId(int taskId){
		for (DownLoadTask downLoadTask : unComTasks) {
			if(downLoadTask.getId() == taskId){
				return downLoadTask;
			}
		}
		return null;
	}
	
	/**
	 * The new task becomes the loading task when the manager has none or is loading the same id;
	 * otherwise loadingTask is left unchanged.
	 */
	public void addNewTask(DownLoadTask task){
		unComTasks.add(task);
		waitTasks.add(task);
		DownLoadTask loadingTask = DownloadManager.getInstance().getLoadingTask();
		if(loadingTask == null){
			this.loadingTask = task;
		} else {
			if(loadingTask.getId().equals(task.getId())){
				this.loadingTask = task;
			}
		}
	}

	public void addNewTasks(List<DownLoadTask> tasks){
		if(!DataTypeUtils.isEmpty(tasks)){
			unComTasks.addAll(tasks);
			waitTasks.addAll(tasks);
			// Only a missing loading task is filled. With no global task the first list entry is
			// taken; otherwise the loop does not break, so the last entry whose id matches the
			// global task wins.
			if(loadingTask == null){
				DownLoadTask globalTask = downloadManager.getLoadingTask();
				if(globalTask == null){
					loadingTask = tasks.get(0);
				} else {
					for (DownLoadTask newTask : tasks) {
						if(globalTask.getId().equals(newTask.getId())){
							loadingTask = newTask;
						}
					}
				}
			}
		}
	}

	/**
	 * Returns false when this exact object or another object with the same id is already loading,
	 * and true otherwise.
	 */
	public boolean verifyStart(DownLoadTask loadTask){
		boolean bFlag = true;
		if(loadingTask == null){
			loadingTask = loadTask;
		} else if(loadingTask == loadTask){
			bFlag = false;
		} else if(loadingTask.getId().equals(loadTask.getId())){
			// Same id but a different object: the stored copies in both sets are swapped for
			// loadTask, so the sets hold the instance being started; loadingTask itself is not
			// replaced.
			DownLoadTask matchTask = null;
			for (DownLoadTask downLoadTask : unComTasks) {
				if(downLoadTask.getId().equals(loadTask.getId())){
					matchTask = downLoadTask;
					break;
				}
			}
			if(matchTask != null){
				unComTasks.remove(matchTask);
				unComTasks.add(loadTask);
			}
			DownLoadTask matchWaitTask = null;
			for (DownLoadTask downLoadTask : waitTasks) {
				if(downLoadTask.getId().equals(loadTask.getId())){
					matchWaitTask = downLoadTask;
					break;
				}
			}
			if(matchWaitTask != null){
				waitTasks.remove(matchWaitTask);
				waitTasks.add(loadTask);
			}
			bFlag = false;
		} else if(loadTask.getComicId() == comicId){
			loadingTask = loadTask;
		}
		return bFlag;
	}

	/**
	 * Clears loadingTask and picks the manager's loading task, or its first waiting task when the
	 * manager is still on the chapter being left. If neither exists it stays null. Neither
	 * candidate is checked against comicId here.
	 */
	private void advanceLoadingTask(){
		if(loadingTask != null){
			int loadingId = loadingTask.getId();
			loadingTask = null;
			DownLoadTask searchTask = downloadManager.getLoadingTask();
			if(searchTask != null){
				if(searchTask.getId() == loadingId){
					searchTask = downloadManager.getFirstWaitTask();
					if(searchTask == null){
						return;
					}
				}
				loadingTask = searchTask;
			}
		}
	}

	public void pauseLoadingTask(DownLoadTask task){
		if(task == null || task.getId() == null){
			return;
		}

		// A paused chapter stays in unComTasks; it only leaves the loading slot and the wait set.
		if(isLoadingChapter(task.getId())){
			advanceLoadingTask();
		}
		if(!DataTypeUtils.isEmpty(waitTasks)) {
			DownLoadTask targetTask = getTaskFromWaitByChapterId(task.getId());
			if(targetTask != null){
				waitTasks.remove(targetTask);
			}
		}
	}

	public void deleteTask(DownLoadTask task){
		// Same as pausing, but the task is also removed from unComTasks.
		if(isLoadingChapter(task.getId())){
			advanceLoadingTask();
		}
		if(!DataTypeUtils.isEmpty(waitTasks)) {
			DownLoadTask targetTask = null;
			for (DownLoadTask downLoadTask : waitTasks) {
				if(downLoadTask.getId().equals(task.getId())){
					targetTask = downLoadTask;
					break;
				}
			}
			if(targetTask != null){
				waitTasks.remove(targetTask);
			}
		}
		DownLoadTask targetTask = null;
		for (DownLoadTask downLoadTask : unComTasks) {
			if(downLoadTask.getId().equals(task.getId())){
				targetTask = downLoadTask;
				break;
			}
		}
		if(targetTask != null){
			unComTasks.remove(targetTask);
		}
	}

	public void startLoad(int taskId){
		DownLoadTask targetTask = null;
		// Only a chapter already in unComTasks can be restarted; an unknown id changes nothing.
		for (DownLoadTask unComTask : unComTasks) {
			if(unComTask.getId() == taskId){
				targetTask = unComTask;
				break;
			}
		}
		if(targetTask != null){
			waitTasks.add(targetTask);
			DownLoadTask loadingTask = DownloadManager.getInstance().getLoadingTask();
			// Becomes the loading task only if the manager is idle or already loading this id.
			if(loadingTask == null || loadingTask.getId() == taskId){
				this.loadingTask = targetTask;
			}
		}
	}


}
