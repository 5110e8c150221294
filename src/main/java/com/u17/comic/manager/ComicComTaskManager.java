/*
 * Holds the set of download tasks for one comic whose load state is 1, fetched through a visit
 * strategy. loadComTask clears the set and both flags, then starts a query. Its result goes to a
 * LoadDataTaskListener built with this manager and the caller's listener. Chapter lookups scan the
 * set and match each task's id against the chapter id, so here a task's id serves as its chapter
 * id.
 */
package com.u17.comic.manager;

import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.visit.DownLoadTaskDaoVisitor;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitStrategy;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ComicComTaskManager {
		private int comicId;
		/**
		 * Reset to false at the start of each load and read through isInitDataFinish.
		 */
		boolean initDataFinish = false;

		Set<DownLoadTask> comTasks = new HashSet<DownLoadTask>() ;
		
		private VisitStrategy strategy = null;
		boolean loadDataError = false;
		
		public ComicComTaskManager(int comicId ,VisitStrategy strategy){
			this.comicId = comicId;
			this.strategy = strategy;
		}
		
		public void setStrategy(VisitStrategy strategy){
			this.strategy = strategy;
		}
		
		public void loadComTask(ComicTaskManager.LoadDataTaskResult listener){
			// Once the strategy is destroyed no query runs, and the listener gets code 1 with null
			// data right away.
			if(strategy.isDestroy()){
				listener.onLoadDataTaskFinish(1, null);
			}else{
				loadDataError = false;
				initDataFinish = false;
				comTasks.clear() ;
				DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
				DownLoadTask task = new DownLoadTask();
				task.setComicId(comicId);
				task.setLoadState(1);
				visitor.setSelect(task);
				visitor.setVisitorListener(new LoadDataTaskListener(this,listener));
				strategy.startVisitor(visitor);
			}
		}
		
		public boolean isLoadDataError() {
			return loadDataError;
		}
		
		public boolean isInitDataFinish(){
			return initDataFinish;
		}
		
		/**
		 * Returns true only if some task's id equals chapterId; an empty set gives false.
		 */
		public boolean isComTask(int chapterId){
			boolean result = false ;
			if(!DataTypeUtils.isEmpty(comTasks)){
				Iterator<DownLoadTask> it = comTasks.iterator() ;
				while(it.hasNext()){
					DownLoadTask task = it.next() ;
					if(task.getId().intValue() == chapterId){
						result = true ;
						break ;
					}else{
						result = false ;
					}
				}
			}
			return result ;
		}
		
		public Set<DownLoadTask> getComTask(){
			return comTasks ;
		}
		
		public DownLoadTask getTaskByChapterId(int chapterId){
			DownLoadTask result = null ;
			
			Iterator<DownLoadTask> it = comTasks.iterator() ;
			while(it.hasNext()){
				DownLoadTask task = it.next() ;
				if(task.getId() == chapterId){
					result = task ;
					break ;
				}
			}
			
			return result ;
		}
		
		public void removeTask(DownLoadTask task){
			if(!DataTypeUtils.isEmpty(comTasks)){
				DownLoadTask t = getTaskByChapterId(task.getId()) ;
				this.comTasks.remove(t) ;
			}
		}
		
		public void addTask(DownLoadTask task){
			comTasks.add(task) ;
		}
		
		public int getComManagerSize(){
			return comTasks.size() ;
		}
}
