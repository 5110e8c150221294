/*
 * Keeps a view-side list of downloaded comics as LoadViewComicInfo wrappers and tracks which one
 * is downloading and which are queued, all taken from the DownloadManager singleton. initData
 * either copies the manager's comic list right away or asks the manager to load it, with a
 * ComicInfoTaskCallback that gets this object. Comics are matched to the manager's tasks by comic
 * id, using linear scans. addLoadComTask and a non-empty addComicInfos both end by calling
 * updateLoadingTask and then updateWaitingTask, so loadingInfo and waitInfos follow the manager's
 * queue.
 */
package com.u17.comic.manager;

import com.u17.comic.U17Comic;
import com.u17.comic.entity.DownLoadComicInfo;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.model.LoadViewComicInfo;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitStrategy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ComicInfoManager{

	/**
	 * All known wrappers; loadingInfo and waitInfos only ever hold members of this set, found by
	 * comic id.
	 */
	private Set<LoadViewComicInfo> comicInfos = new HashSet<LoadViewComicInfo>();
	private LoadViewComicInfo loadingInfo = null ;
	private Set<LoadViewComicInfo> waitInfos = new HashSet<LoadViewComicInfo>() ;
	/**
	 * Set to true here only when the manager already has its data.
	 */
	boolean initedData = false;


	/**
	 * 1 success
	 */
	public void initData(final U17Comic.TaskResultCallBack callback,VisitStrategy strategy) {
		DownloadManager downManager = DownloadManager.getInstance();
		if (downManager.isInitedData()) {
			// Copies the manager's collection before wrapping it; code 1 then tells the caller it
			// succeeded at once.
			addComicInfos(new ArrayList<DownLoadComicInfo>(downManager.getComicInfos()));
			initedData = true;
			callback.onResultCallBack(1, null);
		} else {
			// The caller's callback is not called here but is passed to ComicInfoTaskCallback
			// together with this manager.
			downManager.loadComicInfoData(new ComicInfoTaskCallback(this,callback),strategy);
		}
	}
	
	public int getAllNeedLoadTaskNum(){
		int result = 0 ;
		Iterator<LoadViewComicInfo> it = this.comicInfos.iterator() ;
		while(it.hasNext()){
			LoadViewComicInfo info = it.next() ;
			result += info.getNeedLoadingTaskNum() ;
		}
		return result ;
	}
	
	public boolean isTaskLoad(){
		boolean result = false ;
		Iterator<LoadViewComicInfo> it = this.comicInfos.iterator() ;
		while(it.hasNext()){
			LoadViewComicInfo info = it.next() ;
			if(info != null && info.isLoading()){
				result = true ;
				break ;
			}
		}
		return result ;
	}
	
	public LoadViewComicInfo getLoadingComicInfo(){
		return this.loadingInfo ;
	}
	
	/**
	 * Collects the wrappers whose isLoading is true.
	 */
	public List<LoadViewComicInfo> getNoComComicInfos(){
		List<LoadViewComicInfo> result = new ArrayList<LoadViewComicInfo>() ;
		Iterator<LoadViewComicInfo> it = this.comicInfos.iterator() ;
		while(it.hasNext()){
			LoadViewComicInfo info = it.next() ;
			if(info.isLoading()){
				result.add(info) ;
			}
		}
		return result ;
	}
	
	public Set<LoadViewComicInfo> getWaitComicInfos(){
		return this.waitInfos ;
	}

	public List<LoadViewComicInfo> getLoadedComicInfos(){
		List<LoadViewComicInfo> result = new ArrayList<LoadViewComicInfo>();
		for(LoadViewComicInfo info : this.comicInfos){
			if(info.isLoaded()){
				result.add(info);
			}
		}
		return result ;
	}
	
	private LoadViewComicInfo findInfo(int comicId){
		Iterator<LoadViewComicInfo> it = this.comicInfos.iterator() ;
		while(it.hasNext()){
			LoadViewComicInfo info = it.next() ;
			if(info.getComicId() == comicId){
				return info ;
			}
		}
		return null ;
	}
	
	public String getTotalLoadSize(){
		int count = 0 ;
		Iterator<LoadViewComicInfo> it = this.comicInfos.iterator();
		while(it.hasNext()){
			LoadViewComicInfo info = it.next();
			count += info.getTotalLoadedSize() ;
		}
		String size = null ;
		// The int total is shown in M only above 1024, with integer division: 1536 gives "1M",
		// while exactly 1024 stays "1024K".
		if(count > 1024){
			count = count / 1024 ;
			size = count + "M" ;
		}else{
			size = count + "K" ;
		}
		return size ;
	}
	
	public void updateWaitingTask(){
		List<DownLoadTask> tasks = new ArrayList<DownLoadTask>(DownloadManager.getInstance().getWaitingTasks()) ;		
		// Rebuilt from scratch each time; tasks with no matching wrapper are skipped, and a comic
		// with several waiting tasks goes into the set once.
		waitInfos.clear() ;
		for(DownLoadTask task : tasks){
			LoadViewComicInfo info = findInfo(task.getComicId()) ;
			if(info != null){
				waitInfos.add(info) ;
			}
		}
	}
	
	/**
	 * Returns true when the loading task already belongs to the current loading comic.
	 */
	public boolean updateLoadingTask(){
		boolean result = false ;
		DownLoadTask task = DownloadManager.getInstance().getLoadingTask();
		// If the manager's task belongs to a comic with no wrapper, loadingInfo keeps its old
		// value; switching to a new comic returns false.
		if(task != null){
			if(this.loadingInfo != null && task.getComicId() == this.loadingInfo.getComicId()){
				result = true ;
			}else{
				Iterator<LoadViewComicInfo> it = this.comicInfos.iterator() ;
				while(it.hasNext()){
					LoadViewComicInfo info = it.next() ;
					if(info.getComicId() == task.getComicId()){
						this.loadingInfo = info ;
						break ;
					}
				}
			}
		}else{
			// No active download, so nothing is marked as loading.
			this.loadingInfo = null ;
		}
		return result ;
	}
	
	public void addLoadComTask(DownLoadTask task){
		int comicId = task.getComicId() ;
		boolean isExits = false ;
		// Checks the current loading comic first to avoid a scan; if no wrapper has the id, the
		// task is added nowhere.
		if(loadingInfo != null && loadingInfo.getComicId() == comicId){
			loadingInfo.addLoadComTask(task) ;
			isExits = true ;
		}
		if(!isExits){
			Iterator<LoadViewComicInfo> it = this.comicInfos.iterator() ;
			while(it.hasNext()){
				LoadViewComicInfo info = it.next() ;
				if(info.getComicId() == comicId){
					info.addLoadComTask(task) ;
					break ;
				}
			}
		}
		// Resyncs after the add so the loading and waiting state match the manager.
		this.updateLoadingTask() ;
		this.updateWaitingTask() ;
	}

	void addComicInfos(List<DownLoadComicInfo> infos) {
		// An empty or null list skips the resync too.
		if (!DataTypeUtils.isEmpty(infos)) {
			for (int i = 0; i < infos.size(); i++) {
				LoadViewComicInfo info = new LoadViewComicInfo();
				info.setComicInfo(infos.get(i));
				this.comicInfos.add(info) ;
			}
			updateLoadingTask() ;
			updateWaitingTask() ;
		}
	}
	
	public boolean isLoadingComic(int comicId){
		return this.loadingInfo != null && this.loadingInfo.getComicId() == comicId ;
	}
	
	public boolean isWaitComic(int comicId){
		boolean result = false ;
		Iterator<LoadViewComicInfo> it = this.waitInfos.iterator() ;
		while(it.hasNext()){
			LoadViewComicInfo info = it.next() ;
			if(info.getComicId() == comicId){
				result = true ;
				break ;
			}
		}
		return result ;
	}
	
	public void removeComicInfo(int comicId){
		// Removes the comic from all three places; if no wrapper matches, remove gets null, which
		// leaves the set unchanged.
		if(this.loadingInfo != null && this.loadingInfo.getComicId() == comicId){
			this.loadingInfo = null ;
		}
		LoadViewComicInfo waitInfo = null ;
		Iterator<LoadViewComicInfo> it = this.waitInfos.iterator() ;
		while(it.hasNext()){
			LoadViewComicInfo info = it.next() ;
			if(info.getComicId() == comicId){
				waitInfo = info;
				break ;
			}
		}
		this.waitInfos.remove(waitInfo) ;
		LoadViewComicInfo info = null ;
		Iterator<LoadViewComicInfo> it2 = this.comicInfos.iterator() ;
		while(it2.hasNext()){
			LoadViewComicInfo i = it2.next() ;
			if(i.getComicId() == comicId){
				info = i ;
				break ;
			}
		}
		this.comicInfos.remove(info) ;
	}
}
