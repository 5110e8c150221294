/*
 * Reads download tasks filtered by loadState, optionally within one comic id; 0 selects tasks
 * still loading and 1 finished ones, the same split DownLoadComicInfo uses for its counters.
 */
package com.u17.comic.dao;

import com.u17.comic.entity.DownLoadTask;
import com.u17.core.sql.dao.AbstractNormalDao;

import java.util.List;

/**
 * 下载任务Dao
 *
 */
public class DownLoadTaskDao extends AbstractNormalDao<DownLoadTask>
{
	
	public List<DownLoadTask> getLoadingTasks(){
		return getList("WHERE loadState=?", new String[]{"0"});
 	}
	
	public List<DownLoadTask> getLoadedTasks(){
		return getList("WHERE loadState=?", new String[]{"1"});
 	}
	
	public List<DownLoadTask> getLoadedTasksByComicId(int comicId){
		return getList("WHERE loadState=? AND comicId=?", new String[]{"1", String.valueOf(comicId)});
 	}
	
	public List<DownLoadTask> getLoadingAndLoadedTasksByComicId(int comicId){
		// The parentheses keep the state OR apart from the comicId AND; values bind in order as 0,
		// 1, comicId.
		return getList("WHERE (loadState=? OR loadState=?) AND comicId=?", new String[]{"0","1", String.valueOf(comicId)});
 	}
	
	public List<DownLoadTask> getLoadingTasksByComicId(int comicId){
		return getList("WHERE loadState=? AND comicId=?", new String[]{"0", String.valueOf(comicId)});
 	}
}
