/*
 * Keeps the in-memory download state: a list of per-comic records sorted by start time, and a
 * queue of chapter tasks whose head is treated as the one downloading and whose rest are waiting.
 * Tasks enter through addNewLoadTask or continueLoadTask, record progress through addComImage and
 * addComTucao, and leave through taskLoadCom, the pause methods or deleteSingleTask. Most of these
 * paths update Config.downLoadCount and forward the change to the comic record found by the task's
 * comic id. Comic records are filled once by setComicInfos, reached through the listener that
 * loadComicInfoData installs, and lookups find nothing before that.
 */
package com.u17.comic.manager;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.entity.DownLoadComicInfo;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.visit.DownLoadComicInfoDaoVisitor;
import com.u17.core.ULog;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * 下载任务管理器
 */
public class DownloadManager {

	private static boolean debugEnabled = ULog.isDebugDownloadManager;
	private static String logTag = DownloadManager.class.getSimpleName();

	/**
	 * Created lazily by the first getInstance call and then shared by every caller.
	 */
	private static DownloadManager instance = null;

	/**
	 * Becomes true on the first setComicInfos call, after which later calls are ignored;
	 * deleteAllData does not reset it.
	 */
	boolean dataInited = false;

	/**
	 * Kept in ascending start-time order by re-sorting with ComicSort after each bulk set or
	 * single add.
	 */
	Vector<DownLoadComicInfo> comicInfos = new Vector<DownLoadComicInfo>();
	/**
	 * Index 0 is reported as the running task and index 1 as the first waiting one, so element
	 * order carries meaning.
	 */
	private Vector<DownLoadTask> waitingTasks = new Vector<DownLoadTask>();


	private DownloadManager(){
		
	}
	
	public static DownloadManager getInstance(){
		if(instance == null){
			instance = new DownloadManager();
		}
		return instance;
	}
	
	public boolean isInitedData(){
		return dataInited;
	}

	/**
	 * Returns the field itself, so changes made by the caller alter the manager's state directly.
	 */
	public Vector<DownLoadComicInfo> getComicInfos() {
		return comicInfos;
	}

	public Vector<DownLoadTask> getWaitingTasks() {
		return waitingTasks;
	}
	
	/**
	 * 获取漫画信息列表数据
	 */
	public void loadComicInfoData(U17Comic.TaskResultCallBack callBack, VisitStrategy visitStrategy){
		// The visitor's listener receives this manager and the callback, and the strategy decides
		// how the visitor is run.
		DownLoadComicInfoDaoVisitor visitor = new DownLoadComicInfoDaoVisitor();
		visitor.setSelect(null);
		visitor.setVisitorListener(new ComicInfoVisitorListener(this, callBack));
		visitStrategy.startVisitor(visitor);
	}
	
	/**
	 * 设置漫画信息数据
	 * @param comicInfos
	 */
	public void setComicInfos(List<DownLoadComicInfo> comicInfos){
		if(!dataInited){
			dataInited = true;
			this.comicInfos.addAll(comicInfos);
			Collections.sort(this.comicInfos, new ComicSort());
		}
	}
	
	
	/**
	 * 添加一本新下载的漫画关联信息
	 * @param newComicInfo
	 */
	public void addNewComicInfo(DownLoadComicInfo newComicInfo){
		// Duplicates are detected with DownLoadComicInfo's equals, so re-adding an equal record
		// neither adds nor re-sorts.
		if(!comicInfos.contains(newComicInfo)){
			comicInfos.add(newComicInfo);
			Collections.sort(comicInfos, new ComicSort());
		}
	}
	
	/**
	 * 删除漫画关联信息
	 * @param deleteInfo
	 */
	public void removeComicInfo(DownLoadComicInfo deleteInfo){
		comicInfos.remove(deleteInfo);
	}
	
	
	public void addNewLoadTask(DownLoadTask task){
		// A task whose id is already queued is skipped, so the counter and the comic's task count
		// are not raised twice.
		if(!isWaitLoading(task)){
			waitingTasks.add(task);
			Config.downLoadCount ++;
			DownLoadComicInfo downLoadComicInfo = this.getComicInfoById(task.getComicId().intValue());
			if(downLoadComicInfo != null){
				downLoadComicInfo.makeAddTask(task);
			}
		}
	}
	
	/**
	 * 添加多个新的下载任务
	 * @param tasks
	 */
	public void addNewLoadTasks(List<DownLoadTask> tasks){
		for (DownLoadTask downLoadTask : tasks) {
			addNewLoadTask(downLoadTask);
		}
	}
	
	/**
	 * 添加漫画图片完成id
	 * @param task
	 * @param imageId
	 */
	public void addComImage(DownLoadTask task, int imageId){
		// Progress for a task no longer queued, such as a paused one, is ignored; repeated image
		// ids are also ignored, so the comic record is bumped once per image.
		if(waitingTasks.contains(task)){
			Vector<Integer> images = task.toImageComVector();
			if(!images.contains(Integer.valueOf(imageId))){
				images.add(Integer.valueOf(imageId));
				DownLoadComicInfo downLoadComicInfo = this.getComicInfoById(task.getComicId().intValue());
				if(downLoadComicInfo != null){
					downLoadComicInfo.makeTaskImageLoadCom();
				}
			}
		}
	}
	
	/**
	 * 添加漫画吐槽完成id
	 * @param task
	 * @param tucaoId
	 */
	public void addComTucao(DownLoadTask task, int tucaoId){
		// Same rule as addComImage, applied to the task's tucao ids.
		if(waitingTasks.contains(task)){
			Vector<Integer> tucaos = task.toTucaoComVector();
			if(!tucaos.contains(Integer.valueOf(tucaoId))){
				tucaos.add(Integer.valueOf(tucaoId));
				DownLoadComicInfo downLoadComicInfo = this.getComicInfoById(task.getComicId().intValue());
				if(downLoadComicInfo != null){
					downLoadComicInfo.makeTaskTucaoLoadCom();
				}
			}
		}
	}
	
	/**
	 * 处理接结束的任务
	 * @param task
	 */
	public void taskLoadCom(DownLoadTask task){
		if(waitingTasks.contains(task)){
			// Only state 0 is changed to 1; any other state is left as set elsewhere.
			if(task.getLoadState().intValue() == 0){
				task.setLoadState(1);
			}
			DownLoadComicInfo downLoadComicInfo = this.getComicInfoById(task.getComicId().intValue());
			if(downLoadComicInfo != null){
				downLoadComicInfo.makeTaskLoadCom(task);
				// When the comic has no remaining loading tasks, its loading data is cleared
				// before the task leaves the queue.
				if(downLoadComicInfo.getLoadingTotoalTask().intValue() == 0){
					downLoadComicInfo.clearLoadingData();
				}
			}
			this.removeTask(task);
		}
	}
	
	/**
	 * 继续下载任务
	 * @param task
	 */
	public void continueLoadTask(DownLoadTask task){
		// The task id is used as the chapter id; if a queued task already has it, nothing changes
		// and the counter stays the same.
		int chapterId = task.getId().intValue();
		DownLoadTask info = null;
		for (DownLoadTask waitTask : waitingTasks) {
			if(waitTask.getId().intValue() == chapterId){
				info = waitTask;
				break;
			}
		}
		if(info == null){
			//不存在正在等待的任务，直接插入到等待列表中
			waitingTasks.add(task);
			//按照章节id进行排序
	        for(int i=0; i<waitingTasks.size()-1; i++){            
	            for(int j=i; j<waitingTasks.size(); j++){                
	            	DownLoadTask t1 = waitingTasks.get(i);
	            	Integer m = t1.getId();
	            	DownLoadTask t2 = waitingTasks.get(j);
	            	Integer n = t2.getId();
	                if(m.intValue() > n.intValue()){ 
	                	waitingTasks.set(i, t2);
	                	waitingTasks.set(j, t1);
	                }                    
	            }            
	        }  
	        Config.downLoadCount ++;
		}
	}
	
	/**
	 * 继续下载多个任务
	 * @param tasks
	 */
	public void continueLoadTasks(List<DownLoadTask> tasks){
		for (DownLoadTask downLoadTask : tasks) {
			continueLoadTask(downLoadTask);
		}
	}
	/**
	 * 停止下载任务
	 * @param task
	 */
	public void pauseLoadTask(DownLoadTask task){
		// A null task or a task without an id is ignored.
		if(task == null || task.getId() == null){
			return;
		}
		this.removeTask(task);
	}
	
	/**
	 * 停止所有下载任务
	 */
	public void pauseAllLoadTask(){
		// Only the queue is emptied; comic records keep their data.
		waitingTasks.clear();
		Config.downLoadCount = 0;
	}

	/**
	 * 停止某漫画下载任务
	 * @param comicId
	 */
	public void pauseTaskByComicId(int comicId){
		// Matches are collected first and removed afterwards, because removing from the Vector
		// inside the for-each loop would throw ConcurrentModificationException.
		java.util.List<DownLoadTask> willRemovedTask = new ArrayList<DownLoadTask>();
		for (DownLoadTask downLoadTask : waitingTasks) {
			if(downLoadTask.getComicId().intValue() == comicId){
				willRemovedTask.add(downLoadTask);
			}
		}
		waitingTasks.removeAll(willRemovedTask);
		// The counter is set from the queue size instead of being decremented.
		Config.downLoadCount = waitingTasks.size();
	}
	
	private void removeTask(DownLoadTask task){
		DownLoadTask info = null;
		for (DownLoadTask waitTask : waitingTasks) {
			// Matching is by id equality, skipping queued tasks with null ids, and only the first
			// match is removed.
			if(waitTask.getId() != null && waitTask.getId().equals(task.getId())){
				info = waitTask;
				break;
			}
		}
		if(info != null){
			waitingTasks.remove(info);
			// The counter is clamped so it never goes below zero.
			Config.downLoadCount = Config.downLoadCount > 0 ? Config.downLoadCount - 1 : 0;
		}
	}
	
	/**
	 * 删除某单本任务，包括正在下载和等待下载的任务
	 * @param task
	 */
	public void deleteSingleTask(DownLoadTask task){
		this.removeTask(task);
		// If the comic record is not loaded, only the queue is changed.
		DownLoadComicInfo comicInfo = this.getComicInfoById(task.getComicId().intValue());
		if(comicInfo != null){
			comicInfo.makeDeleteTask(task);
		}

	}
	
	
	public DownLoadComicInfo getComicInfoById(int id){
		for (DownLoadComicInfo downLoadComicInfo : comicInfos) {
			// A linear search that returns the first record with this id, or null after the loop.
			if(downLoadComicInfo.getId().intValue() == id){
				return downLoadComicInfo;
			}
		}
		return null;
	}
	
	/**
	 * 获取某漫画正在下载或等待的任务
	 * @param comicId
	 */
	public java.util.List<DownLoadTask> getWaitTasksById(int comicId){
		java.util.List<DownLoadTask> waitTasks = new ArrayList<DownLoadTask>();
		for (DownLoadTask task : waitingTasks) {
			if(task.getComicId().intValue() == comicId){
				waitTasks.add(task);
			}
		}
		return waitTasks;
	}

	/**
	 * 获取第一个等待的任务
	 */
	public DownLoadTask getFirstWaitTask() {
		// Index 1 is used because index 0 is the running task, so with fewer than two tasks none
		// is waiting.
		return waitingTasks.size() < 2 ? null : waitingTasks.get(1);
	}

	/**
	 * 获取正在下载的任务
	 */
	public DownLoadTask getLoadingTask(){
		return DataTypeUtils.isEmpty(waitingTasks) ? null : waitingTasks.get(0);
	}

	/**
	 * 获取当前正在下载的任务，（若没有下载任务则为暂停的任务）
	 */
	public DownLoadTask getStopTask() {
		// Gives the same queue head as getLoadingTask.
		return DataTypeUtils.isEmpty(waitingTasks) ? null : waitingTasks.get(0);
	}

	/**
	 * 判断当前任务是否在等待当中
	 */
	public boolean isWaitLoading(DownLoadTask task){
		if(!DataTypeUtils.isEmpty(waitingTasks)){
			for (DownLoadTask wTask : waitingTasks) {
				// Membership is decided by task id, not by object identity.
				if(wTask.getId().equals(task.getId())){
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * 是否是正在下载的任务
	 * @param task
     */
	public boolean isLoadingTask(DownLoadTask task) {
		if(waitingTasks.isEmpty()){
			return false;
		} else {
			DownLoadTask loadingTask = waitingTasks.get(0);
			if(loadingTask != null){
				return loadingTask.getId().equals(task.getId());
			} else {
				return false;
			}
		}
	}

	/*
	 * 删除全部数据
	 */
	public void deleteAllData(){
		// Clears tasks and records but leaves dataInited true, so a later setComicInfos call will
		// not reload.
		waitingTasks.clear();
		comicInfos.clear();
		Config.downLoadCount = 0;
	}

	/**
	 * A raw Comparator ordering by ascending start time. For start times 200 and 100 it returns 1,
	 * so the record with 100 comes first. Objects that are not DownLoadComicInfo compare as equal.
	 */
	public static class ComicSort implements Comparator{

        @Override
        public int compare(Object o1, Object o2) {
                if(o1 instanceof DownLoadComicInfo && o2 instanceof DownLoadComicInfo){                    
                        if(((DownLoadComicInfo)o1).getStartTime() > ((DownLoadComicInfo)o2).getStartTime()){                            
                                return 1;                            
                        }else if(((DownLoadComicInfo)o1).getStartTime() < ((DownLoadComicInfo)o2).getStartTime()){                            
                                return -1;                            
                        }else{                            
                                return 0;                            
                        }                    
                }                    
                return 0;        
        }    
	}
	
}
