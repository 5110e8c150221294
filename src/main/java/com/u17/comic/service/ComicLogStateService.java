/*
 * A process-wide singleton, not an Android service, that records reading state: callers set the op
 * and its data through setters and then call start(). "record" writes a favorite-history entry
 * through the asynchronous visitor strategy. "add" buffers ReadLog entries, skipping duplicate
 * image ids, and flushes at ten; "update" flushes at once. A flush either uploads a per-chapter
 * JSON summary for the comic held in comicDetail and removes those logs from the buffer, or, when
 * offline or no chapter list is available, saves the whole buffer locally as read records. The
 * fields persist between calls, so a comicDetail set for one op is still used by later flushes.
 */
package com.u17.comic.service;

import android.content.Context;

import com.u17.comic.Config;
import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.entity.FavoriteHistoryItem;
import com.u17.comic.entity.ReadRecordItem;
import com.u17.comic.manager.ComicPreLoadManager;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.ChapterDetail;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.model.Image;
import com.u17.comic.model.ReadLog;
import com.u17.comic.model.WrappedChapterDetail;
import com.u17.comic.util.Base64;
import com.u17.comic.visit.FavoriteHistoryItemVisitor;
import com.u17.comic.visit.ImageLogLoaderVisitor;
import com.u17.comic.visit.ReadRecordItemVisitor;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;
import com.u17.core.visit.AsynVisitorStrategy;
import com.u17.core.visit.VisitStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该类完成漫画状态记录：当前阅读的漫画id、章节id、阅读位置和阅读日志
 * 服务作用：
 * start()
 * 存储日志信息，完成新增、更新操作
 *
 */

public class ComicLogStateService {
	
	/**
	 * Also passed as the name of the asynchronous strategy.
	 */
	private static final String logTag = ComicLogStateService.class.getSimpleName();
	
	/**
	 * 最后一次浏览记录的操作,标志位为：record
	 */
	public static final String OP_RECORD = "record";
	
	/**
	 * 添加一条日志记录的操作,标志位为add
	 * 本地存有日志记录并实现数据上传的操作
	 */
	public static final String OP_ADD = "add";
	
	/**
	 * 日志处理的操作,标志位为：update
	 */
	public static final String OP_UPDATE = "update";
	
	/**
	 * 浏览记录存储
	 */
	ArrayList<ReadLog> readLogList = new ArrayList<ReadLog>();
	
	private Chapter readChapter;
	
	private VisitStrategy visitStrategy = null;
	
	private boolean debugEnabled = ULog.isDebugComicLogStateService;
	
	private Context context;
	
	/**
	 * Created on the first getInstance call, so the context given then is the one kept for all
	 * later calls.
	 */
	public static ComicLogStateService instance = null;
	
	private String op;
	
	/**
	 * The current log: it is what "add" buffers, and during a flush it limits which comic is sent
	 * and supplies the "lr" value.
	 */
	public ReadLog log;
	
	public int chapterId;
	
	public int position;
	
	public ComicDetail comicDetail;
	
	
	private ComicLogStateService(Context c) {
		context = c;
		if (null == readLogList) {
			readLogList = new ArrayList<ReadLog>();
		}
		visitStrategy = new AsynVisitorStrategy(1, logTag, 2);
	}
	
	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static ComicLogStateService getInstance(Context context) {
		if (instance == null) {
			instance = new ComicLogStateService(context);
		}
		return instance;
	}
	
	public void setOp(String op) {
		this.op = op;
	}
	
	public void setReadLog (ReadLog log) {
		this.log = log;
	}
	
	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public void setComicDetail(ComicDetail comicDetail) {
		this.comicDetail = comicDetail;
	}
	
	public void setReadChapter(Chapter readChapter) {
		this.readChapter = readChapter;
	}
	
	public void start(){
		// op must have been set through setOp before start is called.
		if (op.equals(OP_RECORD)) {
			// A record request with no comic detail does nothing.
			if (comicDetail != null) {
				int chapterId = this.chapterId;
				int position = this.position;
				ComicDetail comicDetail = this.comicDetail;
				if (visitStrategy != null) {
					FavoriteHistoryItem favoriteHistoryItem = new FavoriteHistoryItem();
					favoriteHistoryItem.setId(comicDetail.getComicId());
					favoriteHistoryItem.setChapterId(chapterId);
					// The chapter name stays empty when no chapter in the list has this id.
					String chapterName = "";
					for (Chapter chapter : comicDetail.getChapterList()) {
						   if (chapter.getChapterId() == chapterId) {
							   chapterName = chapter.getName();
							   break;
						   }
					}
					favoriteHistoryItem.setChapterName(chapterName);
					favoriteHistoryItem.setComicName(comicDetail.getName());  
					favoriteHistoryItem.setCover(comicDetail.getCover());
					favoriteHistoryItem.setImagePosition(position);
					favoriteHistoryItem.setReadTime(System.currentTimeMillis());
					FavoriteHistoryItemVisitor itemVisitor = new FavoriteHistoryItemVisitor();
					itemVisitor.setUpdateFavoriteHistory(favoriteHistoryItem, comicDetail.getChapterList());
					itemVisitor.setVisitorListener(new FavoriteUpdateListener(this));
					visitStrategy.startVisitor(itemVisitor);
					return;
				}
			}
		} else {				
			// Only "add" and "update" need a logged-in user.
			if (U17Comic.getCurrentUser() == null) {
				return;
			}
			if (op.equals(OP_ADD)) {
				ReadLog readLog = this.log;
				if (null != readLog) {
					boolean mark = true;
					// Duplicates are judged by image id alone, regardless of comic or page.
					for(ReadLog log : readLogList){
						if(readLog.getImageId() == log.getImageId()){
							mark = false;
							break;
						}
					}
					if(mark){
						readLogList.add(readLog);
					}
					// 当日志数据达到十条时上传到 后台
					if(readLogList.size() >= 10){	
						uploadReadLogs();
					}
				}
			} else if (op.equals(OP_UPDATE)) {
				uploadReadLogs();
			}
		}
	}
	
	private void uploadReadLogs(){
		if (visitStrategy != null) {
			// An empty buffer only logs an error message.
			if (null != readLogList && readLogList.size() != 0) {
				// 判断是否有网络
				if(ContextUtil.isNetWorking(context) && comicDetail != null
						&& comicDetail.getChapterList() != null 
						&& comicDetail.getChapterList().size() != 0){		
					JSONObject jsonObject = new JSONObject();
					String key = "m";
					try {
						List<Integer> chapterList = new ArrayList<Integer>();
						for(ReadLog log : readLogList){
							// When a current log is set, only logs of that same comic are
							// considered.
							if (this.log != null && this.log.getComicId() != log.getComicId()) {
								continue;
							}
							// Each comic is built once; later logs of an already-built comic are
							// skipped here.
							if (jsonObject.has(key + log.getComicId())) {
								continue;
							}
							// Only the comic whose detail is loaded gets an entry; logs of other
							// comics are not sent and stay in the buffer.
							if (comicDetail.getComicId() == log.getComicId()) {
								JSONObject comicJson = new JSONObject();
								JSONObject chapterJson = new JSONObject();
								for (ReadLog chapterLog : readLogList) {
									int chapterId = chapterLog.getChapterId();
									if (chapterList.contains(chapterId) || chapterLog.getComicId() != log.getComicId()) {
										continue;
									}
									chapterList.add(chapterId);
									WrappedChapterDetail cached = ComicPreLoadManager.getInstance().getChapterDetailFromCache(log.getComicId(),
											chapterId);
									// A chapter missing from the preload cache is left out of
									// "cps", but its logs are still removed as sent, since
									// sentLogs is chosen by comic.
									if (cached == null) {
										continue;
									}
									ChapterDetail chapterDetail = cached.getChapterDetail();
									if (chapterDetail == null) {
										// A cached entry without chapter detail ends the whole
										// flush before anything is sent, leaving the buffer
										// unchanged.
										return;
									}
									boolean isFirst = false;
									boolean isFinal = false;
									JSONArray imageIds = new JSONArray();
									for (ReadLog imageLog : readLogList) {
										if (imageLog.getChapterId() == chapterId
												&& imageLog.getComicId() == log.getComicId()) {
											if (imageLog.getChapterId() == comicDetail.getChapterList().get(0).getChapterId()) {
												isFirst = true;
											}
											List<Image> imageList = chapterDetail.getImages();
											if (imageLog.getImageId() == imageList.get(imageList.size() -1).getImageId()) {
												isFinal = true;
											}
											imageIds.put(String.valueOf(imageLog.getImageId()));
										}
									}
									JSONObject isState = new JSONObject();
									isState.put("fst", isFirst ? "y" : "n");
									isState.put("fin", isFinal ? "y" : "n");
									// Example: comic 5 whose first chapter is 7, with images 100
									// to 120 and logs for 119 and 120, gives
									// {"fst":"y","fin":"y","ids":"[]"}, because image 120 is the
									// chapter's last image; without it, ids would be ["119"].
									isState.put("ids", isFinal ? "[]" : imageIds);
									chapterJson.put("c" + chapterId, isState);
								}
								// "lr" comes from the current log rather than the loop log, for
								// example "7_120" when the current log is chapter 7, image 120.
								comicJson.put("lr", this.log.getChapterId() + "_" + this.log.getImageId());
								comicJson.put("cps", chapterJson);
								jsonObject.put("m" + log.getComicId(), comicJson);
							}
						}
						String data = Base64.encode(jsonObject.toString());
						String loginKey = Config.getInstance().getLoginKey(context);
						String url = NetAccessURL.getImageLogURL(context, loginKey);
						ImageLogLoaderVisitor imageLogLoader = new ImageLogLoaderVisitor(context);
						imageLogLoader.setUrl(url);
						// Every buffered log whose comic got a JSON entry is handed to the loader
						// and removed from the buffer before the upload starts; the rest stay
						// buffered.
						List<ReadLog> sentLogs = new ArrayList<ReadLog>();
						for (ReadLog sentLog : readLogList) {
							if (jsonObject.has(key + sentLog.getComicId())) {
								sentLogs.add(sentLog);
							}
						}
						imageLogLoader.setLogData(sentLogs);
						readLogList.removeAll(sentLogs);
						HashMap<String, String> paramsMap = new HashMap<String, String>();
						paramsMap.put("image_ids", data);
						imageLogLoader.setPostData(paramsMap);
					    imageLogLoader.setVisitorListener(new ComicLogStateUploadListener(this, imageLogLoader));
					    visitStrategy.startVisitor(imageLogLoader);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// When offline or when the comic detail has no chapters, the buffer is saved
					// locally instead of uploaded.
					insertReadRecords();
				}
			} else {
				ULog.e("data is null");
			}
		}
	}

	/**
	 * 执行插入浏览记录
	 */
	final void insertReadRecords(){
		// Without a user id nothing is saved, and the buffer is kept.
		if (U17Comic.getCurrentUser() == null || U17Comic.getCurrentUser().getUserId() == null) {
			return;
		}
		List<ReadRecordItem> readRecordItems = new ArrayList<ReadRecordItem>();
		for (ReadLog log : readLogList) {
			ReadRecordItem readRecordItem = new ReadRecordItem();
			readRecordItem.setComicId(log.getComicId());
			readRecordItem.setImageId(log.getImageId());
			readRecordItem.setChapterId(log.getChapterId());
			readRecordItem.setImagePosition(log.getPageNo());
			readRecordItem.setUserId(U17Comic.getCurrentUser().getUserId());
			readRecordItems.add(readRecordItem);
		}
		// The buffer is cleared once its records are built; from then on only the visitor holds
		// them.
		readLogList.clear();
		
		ReadRecordItemVisitor visitor = new ReadRecordItemVisitor();
		visitor.setInsertSubRecords(readRecordItems);
		visitStrategy.startVisitor(visitor);
	}

}
