/*
 * Runs download operations against a task DAO, a comic-info DAO and several file caches, chosen by
 * an op-type string. Each public setXxx method stores its arguments in fields and sets the op
 * type, and most also set a tag; onVisitor then reads those fields and sends the call to the
 * matching branch or private method. The DownloadManager singleton holds the in-memory comic infos
 * and task queues, so operations first load it once from the database through syncComicInfos.
 * Creating tasks writes the comic info, cover and comic detail; loading images and comments
 * records progress; deleting removes tasks from the manager, the database, the caches and the
 * image files. Results are VisitResult objects with code 1 on success or -1 from sendErrorMsg,
 * tagged with getTag().
 */
package com.u17.comic.visit;

import android.content.Context;
import android.text.TextUtils;

import com.u17.comic.JsonUtils;
import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.dao.DownLoadComicInfoDao;
import com.u17.comic.dao.DownLoadTaskDao;
import com.u17.comic.entity.DownLoadComicInfo;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.manager.DownloadManager;
import com.u17.comic.manager.ImageManager;
import com.u17.comic.manager.TucaoManager;
import com.u17.comic.model.CacheableArrayList;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.ChapterDetail;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.model.Image;
import com.u17.comic.model.JsonResult;
import com.u17.comic.model.TucaoEntity;
import com.u17.comic.util.AppUtil;
import com.u17.core.ULog;
import com.u17.core.cache.FileCache;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.sql.BaseNormalDaoVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

public class DownLoadTaskDaoVisitor extends BaseNormalDaoVisitor<DownLoadTaskDao>{
	private static String logTag = DownLoadTaskDaoVisitor.class.getSimpleName();
	/**
	 * Gates the ULog.record calls in the LoadImage branch.
	 */
	private static boolean logEnabled = true;
	/**
	 * Selects syncComicInfos; no tag is set here, so the result carries whatever tag the visitor
	 * already had.
	 */
	public void setSearchDownComicInfo(){
		this.setOpType("SearchDownComicInfo");
	}
	
	/**
	 * Reconciles stored comic infos with stored tasks. For each info it builds a scratch
	 * DownLoadComicInfo (reset, same id, then makeAddTask for every task of that comic). When
	 * makeInfoEqual on the stored info returns false, the stored info is queued and all such infos
	 * are written in one batch update. Every return path gives code 1 with the info list, so
	 * callers that check code < 0 get no error from here.
	 */
	private VisitResult syncComicInfos() {
		VisitResult result = null;
		
		DownLoadComicInfoDao infoDao = new DownLoadComicInfoDao();
		List<DownLoadComicInfo> infos =  infoDao.getList();
		// A null list from the DAO becomes empty, so the loop and the returned result never see
		// null.
		if(infos == null )
			infos = new ArrayList<DownLoadComicInfo>();
		List<DownLoadComicInfo> errorInfos = new ArrayList<DownLoadComicInfo>();
		List<DownLoadTask> tasks = dao.getList();
		// With no tasks, or a null first entry, there is nothing to compare and the infos are
		// returned as read.
		if(DataTypeUtils.isEmpty(tasks)){
			result = new VisitResult();
			result.setCode(1);
			result.setTag(getTag());
			result.setResult(infos);
			return result;
		}
		if(tasks.get(0) == null){
			result = new VisitResult();
			result.setCode(1);
			result.setTag(getTag());
			result.setResult(infos);
			return result;
		}
		for(DownLoadComicInfo i : infos ){
			if(i == null )
				continue;
			// The scratch info's totals come only from the tasks whose comic id matches i's id.
			DownLoadComicInfo comicInfo = new DownLoadComicInfo();
			comicInfo.reset();
			comicInfo.setId(i.getId());
			for(DownLoadTask task : tasks){
				if(task.getComicId().equals(i.getId())){
					comicInfo.makeAddTask(task);
				}
			}
			if(!i.makeInfoEqual(comicInfo))
				errorInfos.add(i);
		}
		if(!DataTypeUtils.isEmpty(errorInfos)){
			
			infoDao.update(errorInfos);
		}
		result = new VisitResult();
		result.setCode(1);
		result.setTag(getTag());
		result.setResult(infos);
		return result;
	}
	
	/**
	 * comicDetail is filled by the task-creation setters and read when a comic's first task
	 * creates its info; comicId is shared by the search, load and delete operations.
	 */
	private ComicDetail comicDetail = null;
	private Chapter currentChapter = null;
	private int comicId;
	
	public void setSearchComicComTask(int comicId){
		this.comicId = comicId;
		this.setOpType("SearchComicComTask");
		this.setTag(comicId);
	}
	
	/**
	 * Returns a comic's loaded tasks in the order of the cached comic's chapter list and drops
	 * tasks whose chapter is not listed. Example: chapters 7, 3, 9 with loaded tasks 9 and 7 give
	 * [7, 9]. With no loaded tasks the result is code 1 and null.
	 */
	private VisitResult searchComicLoadedTasks(){
		VisitResult result = new VisitResult();
		result.setCode(1);
		result.setTag(getTag());
		result.setResult(null);
		List<DownLoadTask> tasks = ((DownLoadTaskDao)dao).getLoadedTasksByComicId(this.comicId);
		if(DataTypeUtils.isEmpty(tasks))
			return result;
		if(tasks.get(0) == null)
			return result;
		VisitResult vs = readCachedComicInfo();
		// readCachedComicInfo gives -1 only when the cache is unavailable; code 1 with a null
		// detail means the comic was never stored, and that is reported as damaged download data.
		if(vs.getCode() >= 0){
			if(vs.getResult() == null){
				return sendErrorMsg(-1, "下载文件损坏");
			}
			ComicDetail comic = (ComicDetail)vs.getResult();
			List<DownLoadTask> resTasks = new ArrayList<DownLoadTask>();
			for(Chapter c : comic.getChapterList()){
				DownLoadTask ts = null;
				for(DownLoadTask dlTask : tasks){
					if(dlTask.getId() == c.getChapterId()){
						ts = dlTask;
						break;
					}
				}
				if(ts != null)
					resTasks.add(ts);
			}
			result.setCode(1);
			result.setTag(getTag());
			result.setResult(resTasks);
			return result;
		}
		return vs;
	}
	
	public void setStartAllTask(){
		this.setOpType("StartAllTask");
	}
	
	/**
	 * Resumes every loading task that is not already in the manager's waiting queue. Example:
	 * loading tasks A, B and C with B waiting calls continueLoadTasks with A and C. If nothing is
	 * left, it returns -1.
	 */
	private VisitResult startAllTasks(){
		List<DownLoadTask> tasks = ((DownLoadTaskDao)dao).getLoadingTasks();
		if(DataTypeUtils.isEmpty(tasks)){
			return sendErrorMsg(-1, "没有需要开始的下载任务");
		}
		if(tasks.get(0) == null){
			return sendErrorMsg(-1, "没有需要开始的下载任务");
		}
		DownloadManager manager = DownloadManager.getInstance();
		// The manager must hold the comic infos before its queues are read, so they are synced in
		// on first use.
		if(!manager.isInitedData()){
			VisitResult vs = syncComicInfos();
			if(vs.getCode() < 0){
				vs.setTag(getTag());
				return vs;
			}
			manager.setComicInfos((List<DownLoadComicInfo>)vs.getResult());
		}
		List<DownLoadTask> waitTasks = manager.getWaitingTasks();
		for(DownLoadTask t : waitTasks ){
			DownLoadTask task = null;
			for(DownLoadTask dlTask : tasks){
				if(dlTask.getId().equals(t.getId())){
					task = dlTask;
					break;
				}
			}
			// Removal happens after the inner loop has ended, so the list is not changed while it
			// is being iterated.
			if(task != null )
				tasks.remove(task);
			
		}
		if(DataTypeUtils.isEmpty(tasks)){
			return sendErrorMsg(-1, "没有需要开始的下载任务");
		}
		manager.continueLoadTasks( tasks );
		VisitResult result = new VisitResult();
		result.setCode(1);
		result.setTag(getTag());
		result.setResult(null);
		return result;
	}
	/**
	 * Task list shared by CreateNewTasks and the whole-comic deletes; the two comic-wide delete
	 * variants refill it from the DAO.
	 */
	private List<DownLoadTask> taskList = null;
	
	public void setCreateNewTasks(List<DownLoadTask> tasks, ComicDetail comic){
		taskList = tasks;
		this.setOpType("CreateNewTasks");
		comicDetail = comic;
		this.setTag(tasks);
	}
	
	/**
	 * Creates a batch of tasks for one comic. The comic is found by the first task's comic id, so
	 * taskList must be non-empty and all its tasks are treated as one comic. Example for a new
	 * comic: tasks of size 100 and 250 with 10 and 12 images give a loading size of 350, 22 images
	 * and a task count of 2. For a known comic the tasks go to the manager and the existing info
	 * is written back.
	 */
	private VisitResult createNewTasks(){
		VisitResult result;
		DownLoadComicInfoDao infoDao = new DownLoadComicInfoDao();
		DownloadManager manager = DownloadManager.getInstance();
		if(!manager.isInitedData()){
			VisitResult vs = syncComicInfos();
			if(vs.getCode() < 0){
				vs.setTag(getTag());
				return vs;
			}
			manager.setComicInfos((List<DownLoadComicInfo>)vs.getResult());
		}
		DownLoadComicInfo comicInfo = manager.getComicInfoById(taskList.get(0).getComicId());
		if(comicInfo == null ){
			FileCache cover = U17Comic.getCoverCache();
			// The cover cache is checked before anything is written, because the cover is copied
			// from it later.
			if(cover == null){
				return sendErrorMsg(-1, " 没有SD卡");
			}
			comicInfo = new DownLoadComicInfo();
			comicInfo.setId(comicDetail.getComicId());
			comicInfo.setCover(comicDetail.getCover());
			comicInfo.setLoadingTotoalTask(taskList.size());
			int size = 0;
			int img = 0;
			for(DownLoadTask t : taskList){
				size += t.getTotoalSize();
				img += t.getTotalImage();
			}
			comicInfo.setLoadingTotoalSize(size);
			comicInfo.setName(comicDetail.getName());
			comicInfo.setLoadingTotoalImage(img);
			comicInfo.setLoadingCompleteImage(0);
			comicInfo.setLoadedTotoalImage(0);
			comicInfo.setLoadedTotoalSize(0);
			comicInfo.setLoadedTotoalTask(0);
			comicInfo.setLocalDir(ContextUtil.getImageFileSavePathCode());
			comicInfo.setStartTime(System.currentTimeMillis());
			// The info is registered in the manager and inserted before the cover and detail
			// caches are touched; a missing cache after this point returns -1 before dao.insert
			// runs.
			manager.addNewLoadTasks(taskList);
			manager.addNewComicInfo(comicInfo);
			infoDao.insert(comicInfo);
			// Copies the cover image into the download cover cache only when it exists in the
			// general cover cache and has not been copied yet.
			if(cover.isExist(comicInfo.getCover())){
				FileCache downCover = U17Comic.getDownCoverCache();
				if(downCover == null){
					return sendErrorMsg(-1, " 没有SD卡");
				}
				if( !downCover.isExist(comicInfo.getCover())){
					downCover.put(comicInfo.getCover(), cover.get(comicInfo.getCover()));
				}
			}
			FileCache comic = U17Comic.getDownComicCache();
			if(comic == null)
				return sendErrorMsg(-1, " 没有SD卡");
			// The comic detail is stored under the comic id string; readCachedComicInfo reads it
			// back by that key.
			if(!comic.isExist(comicDetail.getComicId().toString())){
				comic.put(comicDetail.getComicId().toString(), comicDetail.toByteArray());
			}
			
		}else{
			manager.addNewLoadTasks(taskList);
			infoDao.update(comicInfo);
			
		}
		dao.insert(taskList);
		result = new VisitResult();
		result.setCode(1);
		result.setTag(getTag());
		result.setResult(null);
		return result;
	}
	
	/**
	 * Single-task version of creation; its work is done inline in onVisitor and returns the task
	 * id.
	 */
	public void setCreateNewTask(DownLoadTask task, ComicDetail comic){
		this.setModel(task);
		this.setOpType("CreateNewTask");
		comicDetail = comic;
		this.setTag(task);
	}
	
	/**
	 * imageId is used by LoadImage, LoadTucao, SearchComicTucao and updateTucaos; context is used
	 * by the network and delete operations.
	 */
	private int imageId;
	private Context context;
	private ChapterDetail chapterDetail;
	/**
	 * The chapter must list an Image whose id equals imageId, or LoadImage fails for lack of an
	 * address.
	 */
	public void setLoadImage(Context context, DownLoadTask task, int imageId, ChapterDetail chapter){
		this.setOpType("LoadImage");
		this.imageId = imageId;
		this.context = context;
		this.chapterDetail = chapter;
		this.setModel(task);
		this.setTag(task);
	}
	
	public void setLoadTucao(Context context, DownLoadTask task, int imageId){
		this.setOpType("LoadTucao");
		this.imageId = imageId;
		this.setModel(task);
		this.setTag(task);
		this.context = context;
	}
	
	/**
	 * Fetches the comments for one image unless TucaoManager already holds them under (task id,
	 * image id). It then records that image's comments as done and writes the task. The task
	 * becomes loaded only when the completed-image and completed-comment vectors both reach the
	 * task's total. The URL is built from the comicId field.
	 */
	private VisitResult loadTucao(){
		VisitResult result;
		DownLoadTask task = (DownLoadTask)getModel();
		TucaoManager manager = U17Comic.getTucaoManager();
		boolean existed = manager.isExist(task.getId(), imageId);
		if(!existed){
			String url = NetAccessURL.getTucaoURL(context, null, null, true, 200, imageId, comicId);
			JsonVisitor jv = new JsonVisitor(context);
			jv.setUrl(url);
			result = jv.start();
			if(result.getCode()<0){
				result.setTag(getTag());
				return result;
			}
			if(result.getResult() == null){
				return sendErrorMsg(-1, "吐槽下载失败");
			}
			// A cancel after the network call returns code 1 with a null result; nothing is cached
			// and no progress is recorded.
			if(isCancel()){
				result = new VisitResult();
				result.setCode(1);
				result.setResult(null);
				result.setTag(getTag());
				return result;
			}
			JSONArray array = (JSONArray)result.getResult();
			List<TucaoEntity> tucaos = JsonUtils.parseTucaoList(array, task.getId(), imageId);
			// An empty parsed list is not cached, yet the image's comments still count as done
			// below.
			if(!DataTypeUtils.isEmpty(tucaos)){
				CacheableArrayList<TucaoEntity> list = new CacheableArrayList<TucaoEntity>(tucaos);
				manager.put(task.getId(), imageId, list);
			}
		}
		DownLoadComicInfoDao infoDao = new DownLoadComicInfoDao();
		DownloadManager downLoadManager = DownloadManager.getInstance();
		if(!downLoadManager.isInitedData()){
			VisitResult vs = syncComicInfos();
			if(vs.getCode() < 0 ){
				vs.setTag(getTag());
				return vs;
			}
			
			downLoadManager.setComicInfos((List<DownLoadComicInfo>)(vs.getResult()));
		}
		downLoadManager.addComTucao(task, imageId);
		Vector<Integer> tucaoIds = task.toTucaoComVector();
		Vector<Integer> imageIds = task.toImageComVector();
		int imgCount = task.getTotalImage();
		// Example: 20 total images with 20 images done but 19 comments done leaves loadState
		// unchanged, and only the task row is updated.
		if(imageIds.size() == imgCount){
			if(tucaoIds.size() == imgCount){
				task.setLoadState(1);
				downLoadManager.taskLoadCom(task);
				DownLoadComicInfo comicInfo = downLoadManager.getComicInfoById(task.getComicId());
				if(comicInfo != null)
					infoDao.update(comicInfo);
			}
		}
		((DownLoadTaskDao)this.dao).update(task);
		result = new VisitResult();
		result.setCode(1);
		// The result carries imageId so the caller can tell which image finished.
		result.setResult(imageId);
		result.setTag(getTag());
		return result;
	}
	
	private int chapterId;
	public void setLoadChapterInfo(Context context,int chapterId){
		this.setOpType("loadChapterInfo");
		this.context = context;
		this.chapterId = chapterId;
		this.setTag(chapterId);
	}	
	
	/**
	 * Downloads a chapter's JSON and checks the server status through parseJsonResult; a negative
	 * code yields its message or a parse-failure text. It then parses a ChapterDetail, stores its
	 * bytes under the chapter id string and returns it. SearchChapterInfo and searchChapterInfo
	 * read this entry back.
	 */
	private VisitResult downloadChapterInfo(){
		VisitResult result;
		String url = NetAccessURL.getChapterInfoURL(context, chapterId);
		JsonVisitor jv = new JsonVisitor(context);
		jv.setUrl(url);
		result = jv.start();
		if(result.getCode()<0){
			result.setTag(getTag());
			return result;
		}
		if(result.getResult() == null){
			return sendErrorMsg(-1, "章节信息下载失败");
		}
		// Cancellation is checked after the download and before anything is cached.
		if(isCancel()){
			result = new VisitResult();
			result.setCode(1);
			result.setResult(null);
			result.setTag(getTag());
			return result;
		}
		FileCache chapter = U17Comic.getDownChapterCache();
		if(chapter == null){
			return sendErrorMsg(-1, " 没有SD卡");
		}
		JSONArray array = (JSONArray)result.getResult();
		JsonResult json = JsonUtils.parseJsonResult(array);
		if(json.getCode() < 0){
			String msg = json.getMessage();
			return sendErrorMsg(-1, msg == null ? "数据解析失败":msg);
		}
		ChapterDetail detail = null;
		try {
			// A JSONException becomes a -1 result instead of propagating.
			detail = JsonUtils.parseChapterInfoData(array, chapterId);
		} catch (JSONException e) {
			e.printStackTrace();
			return sendErrorMsg(-1, "数据解析失败");
		}
		
		chapter.put(String.valueOf(chapterId), detail.toByteArray());
		result = new VisitResult();
        result.setCode(1);
        result.setResult(detail);
        result.setTag(getTag());
		return result;
	}
	
	public void setLoadComicInfo(Context context, int comicId){
		this.setOpType("loadComicInfo");
		this.context = context;
		this.comicId = comicId;
		this.setTag(comicId);
	}
	
	/**
	 * No tag is set, so the result keeps the visitor's previous tag.
	 */
	public void setSearchComicInfo(int comicId){
		this.setOpType("SearchComicInfo");
		this.comicId = comicId;
	}
	
	/**
	 * Returns code 1 with a null detail when nothing is stored for comicId, and -1 only when the
	 * download comic cache is unavailable.
	 */
	private VisitResult readCachedComicInfo(){
		VisitResult result;
		FileCache comic = U17Comic.getDownComicCache();
		if(comic == null)
			return sendErrorMsg(-1, " 没有SD卡");
		ComicDetail detail = new ComicDetail();
        byte[] data = (byte[])comic.get(String.valueOf(comicId));
        if(data == null)
            detail = null;
        else
            detail.toFieldValue(data);
        result = new VisitResult();
        result.setCode(1);
        result.setResult(detail);
        result.setTag(getTag());
		return result;
	}
	
	public void setSearchChapterInfo(int chapterId){
		this.setOpType("SearchChapterInfo");
		this.chapterId = chapterId;
		this.setTag(chapterId);
	}
	
	/**
	 * Direct call, not dispatched: it returns null both when the cache is unavailable and when the
	 * chapter was never stored.
	 */
	public ChapterDetail searchChapterInfo(int chapterId){
		FileCache chapter = U17Comic.getDownChapterCache();
		if(chapter == null)
			return null;
		ChapterDetail detail = new ChapterDetail();
		byte[] data = (byte[])chapter.get(String.valueOf(chapterId));
        if(data == null)
            detail = null;
        else
        	detail.toFieldValue(data);
		return detail;
	}
	
	/**
	 * chapterId is the first TucaoManager key, the same key loadTucao fills with the task id.
	 */
	public void setSearchComicTucao(int chapterId, int imageId){
		this.setOpType("SearchComicTucao");
		this.chapterId = chapterId;
		this.imageId = imageId;
		this.setTag(imageId);
	}
	
	/**
	 * Returns the cached comments for (chapterId, imageId) sorted by id, highest first, always
	 * with code 1.
	 */
	public VisitResult searchComicTucao(){
		TucaoManager manager = U17Comic.getTucaoManager();
		List<TucaoEntity> tucaos = manager.get(chapterId, imageId);
		VisitResult result = new VisitResult();
		if(!DataTypeUtils.isEmpty(tucaos)){
			List<TucaoEntity> tmpTucaoList = new ArrayList<TucaoEntity>();
			// insertion sort by descending id
			for(TucaoEntity tu : tucaos ){
				// Defaults to appending; the scan stops at the first entry with a smaller id.
				// Example: ids 5, 9, 7 build [5], then [9, 5], then [9, 7, 5]. Equal ids go after
				// the earlier ones.
				int position = tmpTucaoList.size();
				for(int i =0; i < tmpTucaoList.size(); i++){
					TucaoEntity tmp = tmpTucaoList.get(i);
					if(tu.getId() <= tmp.getId())
						continue;
					position = i;
					break;
				}
				tmpTucaoList.add(position, tu);
			}
			result.setCode(1);
			result.setResult(tmpTucaoList);
			result.setTag(getTag());
		}else{
			// A null or empty list is returned unchanged.
			result.setCode(1);
			result.setResult(tucaos);
			result.setTag(getTag());
		}
		return result;
	}
	
	public void setDeleteSingleTask(DownLoadTask task, Context context){
		this.setOpType("DeleteSingleTask");
		this.context = context;
		this.setModel(task);
		this.setTag(task);
	}
	
	/**
	 * Loads comic infos into the manager once; as syncComicInfos returns code 1 on every path,
	 * this returns code 1.
	 */
	private VisitResult ensureDataInited(){
		DownloadManager manager = DownloadManager.getInstance();
		VisitResult result = new VisitResult();
		if(!manager.isInitedData()){
			VisitResult vs = syncComicInfos();
			if(vs.getCode() < 0 ){
				vs.setTag(getTag());
				return vs;
			}
			
			manager.setComicInfos((List<DownLoadComicInfo>)(vs.getResult()));
		}
		result.setCode(1);
		return result;
	}
	
	/**
	 * Removes one task: a running task is paused and the load service is told to stop, and a
	 * waiting task is only paused. Then it clears the manager entry, the chapter cache, the
	 * database row, the image files and the comments. The comic info goes too when it has no
	 * loaded and no loading tasks left.
	 */
	private VisitResult deleteSingleTask(){
		VisitResult result;
		DownLoadTask task = (DownLoadTask)getModel();
		DownLoadComicInfoDao infoDao = new DownLoadComicInfoDao();
		DownloadManager manager = DownloadManager.getInstance();
		ensureDataInited();
		if(manager.isLoadingTask(task)){
			manager.pauseLoadTask(task);
			AppUtil.startComicLoadService(context, "stop");
			long startTime = System.currentTimeMillis();
			long waitTime = 5000;
			// Busy-waits on this thread; each pass subtracts the total time since startTime, so it
			// ends once those subtractions add up to 5000 ms.
			while(true){
				if(waitTime <= 0)
					break;
				waitTime -= (System.currentTimeMillis() - startTime);	
			}
		}else if(manager.isWaitLoading(task)){
			manager.pauseLoadTask(task);
		}
		// Looked up before the task leaves the manager; its local dir selects the image root
		// below.
		DownLoadComicInfo comicInfo = manager.getComicInfoById(task.getComicId());
		manager.deleteSingleTask(task);
		FileCache chapter = U17Comic.getDownChapterCache();
		if(chapter == null){
			return sendErrorMsg(-1, " 没有SD卡");
		}
		chapter.remove(task.getId().toString());
		dao.delete(task);
		ImageManager imageManager = U17Comic.getImageManager();
		String dirPath = ContextUtil.setImageManagerRootPath(imageManager, comicInfo.getLocalDir());
		// An empty root path skips the file deletion but not the other cleanup.
		if(!TextUtils.isEmpty(dirPath)){
			 imageManager.delete(task.getId(), dirPath);
		}
		// Only when both the loaded and the loading task counts are zero is the comic dropped from
		// the manager, the database and the detail and cover caches; otherwise the info row is
		// updated.
		if(comicInfo.getLoadedTotoalTask() == 0){
			if(comicInfo.getLoadingTotoalTask() == 0){
				FileCache comic = U17Comic.getDownComicCache();
				FileCache cover = U17Comic.getDownCoverCache();
				if(comic == null)
					return sendErrorMsg(-1, " 没有SD卡");
				manager.removeComicInfo(comicInfo);
				infoDao.delete(comicInfo);
				comic.remove(comicInfo.getId().toString());
				cover.remove(comicInfo.getCover());
			}else
				infoDao.update(comicInfo);
		}else
			infoDao.update(comicInfo);
		TucaoManager tucaoManager = U17Comic.getTucaoManager();
		tucaoManager.delete(task.getId());
		result = new VisitResult();
		result.setCode(1);
		result.setResult(task);
		result.setTag(getTag());
		return result;
	}
	
	/**
	 * Targets the comic's loaded tasks; the next setter targets its loading ones. Both end in
	 * deleteComicTasks.
	 */
	public void setDeleteComComicTask(int comicId){
		this.comicId = comicId;
		this.setTag(comicId);
		this.setOpType("DeleteComComicTask");
	}
	
	public void setDeleteUnCompletedComicTask(int comicId){
		this.comicId = comicId;
		this.setTag(comicId);
		this.setOpType("DeleteUnCompleteComicTask");
	}
	
	private VisitResult deleteLoadedComicTasks(){
		taskList = ((DownLoadTaskDao)dao).getLoadedTasksByComicId(comicId);
		return deleteComicTasks();
	}
	
	private VisitResult deleteLoadingComicTasks(){
		taskList = ((DownLoadTaskDao)dao).getLoadingTasksByComicId(comicId);
		return deleteComicTasks();
	}
	
	/**
	 * The caller supplies the list, and comicId selects the comic info to update or remove.
	 */
	public void setDeleteComicTask(int comicId, List<DownLoadTask> tasks){
		this.taskList = tasks;
		this.comicId = comicId;
		this.setTag(tasks);
		this.setOpType("DeleteComicTask");
	}
	
	/**
	 * Batch form of deleteSingleTask without pausing running tasks: each task leaves the manager
	 * first, then the comic info is looked up and all rows are deleted together. Per task it
	 * removes image files, the chapter entry and the comments, applies the same zero-count rule
	 * and returns the comic id.
	 */
	private VisitResult deleteComicTasks(){
		VisitResult result;
		DownLoadComicInfoDao infoDao = new DownLoadComicInfoDao();
		DownloadManager manager = DownloadManager.getInstance();
		ensureDataInited();
		for(DownLoadTask task : taskList){
			manager.deleteSingleTask(task);
		}
		DownLoadComicInfo comicInfo = manager.getComicInfoById(comicId);
		dao.deleteList(taskList);
		TucaoManager tucaoManager = U17Comic.getTucaoManager();
		FileCache chapter = U17Comic.getDownChapterCache();
		if(chapter == null){
			return sendErrorMsg(-1, " 没有SD卡");
		}
		ImageManager imageManager = U17Comic.getImageManager();
		for(DownLoadTask task : taskList ){
			// The root path is recomputed per task from the same comic local dir.
			String dirPath = ContextUtil.setImageManagerRootPath(imageManager, comicInfo.getLocalDir());
			if(!TextUtils.isEmpty(dirPath)){
				imageManager.delete(task.getId(), dirPath);
			}
			chapter.remove(task.getId().toString());
			tucaoManager.delete(task.getId());
		}
		if(comicInfo.getLoadedTotoalTask() == 0){
			if(comicInfo.getLoadingTotoalTask() == 0){
				FileCache comic = U17Comic.getDownComicCache();
				FileCache cover = U17Comic.getDownCoverCache();
				if(comic == null)
					return sendErrorMsg(-1, " 没有SD卡");
				comic.remove(comicInfo.getId().toString());
				cover.remove(comicInfo.getCover());
				infoDao.delete(comicInfo);
				manager.removeComicInfo(comicInfo);
			}else
				infoDao.update(comicInfo);
		}else
			infoDao.update(comicInfo);
		
		
		result = new VisitResult();
		result.setCode(1);
		result.setResult(comicInfo.getId());
		result.setTag(getTag());
		return result;
	}
	
	private List<TucaoEntity> tucaoList = null;
	/**
	 * Replaces the cached comments for (chapterId, imageId) with tucaos when dispatched.
	 */
	public void setUpdateTucaos(int chapterId,int imageId,List<TucaoEntity> tucaos){
		this.setOpType("updateTucaos");
		this.chapterId = chapterId;
		this.imageId = imageId;
		this.tucaoList = tucaos;
		this.setTag(imageId);
	}
	
	/**
	 * Matches opType exactly and case-sensitively ("loadChapterInfo", "loadComicInfo" and
	 * "updateTucaos" start in lower case); an unknown type returns null.
	 */
	@Override
	protected VisitResult onVisitor(String opType) {
		VisitResult result;
		if(opType.equals("CreateNewTask")){
			DownLoadTask task = (DownLoadTask)getModel();
			DownLoadComicInfoDao infoDao = new DownLoadComicInfoDao();
			DownloadManager manager = DownloadManager.getInstance();
			synchronized (manager) { // 同一漫画的几个新任务同时建立时, 漫画信息只建一份
			ensureDataInited();
			DownLoadComicInfo comicInfo = manager.getComicInfoById(task.getComicId());
			if(comicInfo == null ){
				FileCache cover = U17Comic.getCoverCache();
				if(cover == null){
					return sendErrorMsg(-1, " 没有SD卡");
				}
				comicInfo = new DownLoadComicInfo();
				comicInfo.setId(comicDetail.getComicId());
				comicInfo.setCover(comicDetail.getCover());
				// A first task sets the loading totals from its own size and image count.
				comicInfo.setLoadingTotoalTask(1);
				comicInfo.setLoadingTotoalSize(task.getTotoalSize());
				comicInfo.setName(comicDetail.getName());
				comicInfo.setLoadingTotoalImage(task.getTotalImage());
				comicInfo.setLoadingCompleteImage(0);
				comicInfo.setLoadedTotoalImage(0);
				comicInfo.setLoadedTotoalSize(0);
				comicInfo.setLoadedTotoalTask(0);
				comicInfo.setLocalDir(ContextUtil.getImageFileSavePathCode());
				comicInfo.setStartTime(System.currentTimeMillis());
				manager.addNewLoadTask(task);
				manager.addNewComicInfo(comicInfo);
				infoDao.insert(comicInfo);
				if(cover.isExist(comicInfo.getCover())){
					FileCache downCover = U17Comic.getDownCoverCache();
					if(downCover == null){
						return sendErrorMsg(-1, " 没有SD卡");
					}
					if( !downCover.isExist(comicInfo.getCover())){
						downCover.put(comicInfo.getCover(), cover.get(comicInfo.getCover()));
					}
				}
				FileCache comic = U17Comic.getDownComicCache();
				if(comic == null)
					return sendErrorMsg(-1, " 没有SD卡");
				if(!comic.isExist(comicDetail.getComicId().toString())){
					comic.put(comicDetail.getComicId().toString(), comicDetail.toByteArray());
				}
				
			}else{
				manager.addNewLoadTask(task);
				infoDao.update(comicInfo);
			}
			// Inserted inside the lock, so the info lookup, creation and task insert run as one
			// unit per manager.
			dao.insert(task);
			}
			result = new VisitResult();
			result.setCode(1);
			result.setTag(getTag());
			result.setResult(task.getId());
			
		}else if(opType.equals("LoadImage")){
			DownLoadTask task = (DownLoadTask)getModel();
			ImageManager manager = U17Comic.getImageManager();
			DownloadManager downLoadManager = DownloadManager.getInstance();
			ensureDataInited();
			DownLoadComicInfo comic = downLoadManager.getComicInfoById(task.getComicId());
			String dirPath = ContextUtil.setImageManagerRootPath(manager, comic.getLocalDir());
			if(TextUtils.isEmpty(dirPath)){
				return sendErrorMsg(-1, "指定保存漫画的sd卡不存在");
			}
			String url = null;
			List<Image> images = chapterDetail.getImages();
			for(Image im : images){
				if(im.getImageId() == this.imageId){
					url = im.getUrl();
					break;
				}
			}
			if(url == null)
				return sendErrorMsg(-1, "没有图片地址");
			if(isCancel()){
				result = new VisitResult();
				result.setCode(1);
				result.setResult(null);
				result.setTag(getTag());
				return result;
			}
			// An image already on disk counts as completed without downloading.
			if(manager.isExist(chapterDetail.getChapterId(), url, dirPath)){
			}else{
				NetDataLoadVisitor visitor = new NetDataLoadVisitor(this.context);
				visitor.setUrl(url);
				result = visitor.start();
				if(logEnabled)
					ULog.record(logTag + " loadImage()", "当前即将开始下载的图片url:" + url);
				if(result.getCode() < 0){
					result.setTag(getTag());
					
					if(logEnabled)
						ULog.record(logTag + " loadImage()", "图片下载失败，code<0,url:" + url);
					return result;
				}
				byte[] data = (byte[])result.getResult();
				if(data == null){
					
					if(logEnabled)
						ULog.record(logTag + " loadImage()", "图片下载失败，data==null,url:" + url);
					return sendErrorMsg(-1, "下载图片数据为空");
				}
				if(logEnabled)
					ULog.record(logTag + " loadImage()", "图片下载成功，即将存入手机,url:" + url);
				// Stored under the chapter id and URL, using the task's install state and the
				// comic's root path.
				manager.put(chapterDetail.getChapterId(), url, data, task.getInstallState(), dirPath);
			}
			if(logEnabled)
				ULog.record(logTag + " loadImage()", "downloadmanager要将其添加到已完成集合中:"+url);
			downLoadManager.addComImage(task, imageId);
			DownLoadComicInfoDao infoDao = new DownLoadComicInfoDao();
			Vector<Integer> tucaoIds = task.toTucaoComVector();
			Vector<Integer> imageIds = task.toImageComVector();
			int imgCount = images.size();
			if(imageIds.size() == imgCount){
				if(tucaoIds.size() == imgCount){
					task.setLoadState(1);
					downLoadManager.taskLoadCom(task);
					DownLoadComicInfo comicInfo = downLoadManager.getComicInfoById(task.getComicId());
					if(comicInfo != null)
						infoDao.update(comicInfo);
				}
			}
			((DownLoadTaskDao)this.dao).update(task);
			result = new VisitResult();
			result.setCode(1);
			result.setTag(getTag());
			result.setResult(imageId);
		}else if(opType.equals("LoadTucao")){
			result = loadTucao();
		}else if(opType.equals("loadChapterInfo")){
			result = downloadChapterInfo();
		}else if(opType.equals("loadComicInfo")){
			// Downloads and parses the comic JSON, then stores the detail bytes under the comic id
			// string, the same key readCachedComicInfo uses.
			String url = NetAccessURL.getComicInfoURL(context, comicId);
			JsonVisitor jv = new JsonVisitor(context);
			jv.setUrl(url);
			result = jv.start();
			if(result.getCode()<0){
				result.setTag(getTag());
				return result;
			}
			if(result.getResult() == null){
				return sendErrorMsg(-1, "章节信息下载失败");
			}
			if(isCancel()){
				result = new VisitResult();
				result.setCode(1);
				result.setResult(null);
				result.setTag(getTag());
				return result;
			}
			FileCache comic = U17Comic.getDownComicCache();
			JSONArray array = (JSONArray)result.getResult();
			if(comic == null)
				return sendErrorMsg(-1, " 没有SD卡");
			ComicDetail detail = JsonUtils.parseComicInfoData(array ,comicId);
			
			comic.put(String.valueOf(comicId), detail.toByteArray());
			result = new VisitResult();
			result.setCode(1);
	        result.setResult(detail);
	        result.setTag(getTag());
			
			
		}else if(opType.equals("SearchComicInfo")){
			result = readCachedComicInfo();
		}else if(opType.equals("SearchChapterInfo")){
			// Same lookup as searchChapterInfo, but wrapped in a VisitResult and with -1 when the
			// cache is unavailable.
			FileCache chapter = U17Comic.getDownChapterCache();
			if(chapter == null){
				return sendErrorMsg(-1, " 没有SD卡");
			}
			ChapterDetail detail = new ChapterDetail();
			byte[] data = (byte[])chapter.get(String.valueOf(chapterId));
			if(data == null)
	            detail = null;
	        else
	        	detail.toFieldValue(data);
			result = new VisitResult();
			result.setCode(1);
			result.setResult(detail);
			result.setTag(getTag());
		}else if(opType.equals("DeleteSingleTask")){
			result = deleteSingleTask();
		}else if(opType.equals("DeleteComicTask")){
			result = deleteComicTasks();
		}else if(opType.equals("CreateNewTasks")){
			result = createNewTasks();
		}else if(opType.equals("StartAllTask")){
			result = startAllTasks();
		}else if(opType.equals("DeleteComComicTask")){
			result = deleteLoadedComicTasks();
		}else if(opType.equals("SearchComicComTask")){
			result = searchComicLoadedTasks();
		}else if(opType.equals("SearchDownComicInfo")){
			result = syncComicInfos();
		}else if(opType.equals("SearchComicTucao")){
			result = searchComicTucao();
		}else if(opType.equals("updateTucaos")){
			TucaoManager tucaoManager = U17Comic.getTucaoManager();
			CacheableArrayList<TucaoEntity> list = new CacheableArrayList<TucaoEntity>(tucaoList);
			tucaoManager.put(chapterId, imageId, list);
			result = new VisitResult();
			result.setCode(1);
			result.setResult(null);
			result.setTag(getTag());
		}else if(opType.equals("DeleteUnCompleteComicTask")){
			result = deleteLoadingComicTasks();
		}else
			result =null;
		
		return result;
	}
	
}
