/*
 * An Android service that is driven only by start intents whose "op" extra picks the work.
 * "record" builds a favorite-history entry from the passed ComicDetail and runs it on the shared
 * asynchronous visitor strategy. "add" buffers a ReadLog in memory, skipping duplicate image ids,
 * and flushes once ten are held; "update" flushes at once. A flush groups the buffer by comic into
 * JSON, Base64-encodes it and posts it through ImageLogLoaderVisitor when a network is present.
 * The strategy lives from onCreate to onDestroy, and every use checks it for null.
 */
package com.u17.comic.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.u17.comic.Config;
import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.entity.FavoriteHistoryItem;
import com.u17.comic.entity.ReadRecordItem;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.model.ReadLog;
import com.u17.comic.util.Base64;
import com.u17.comic.visit.FavoriteHistoryItemVisitor;
import com.u17.comic.visit.ImageLogLoaderVisitor;
import com.u17.comic.visit.ReadRecordItemVisitor;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;
import com.u17.core.visit.AsynVisitorStrategy;
import com.u17.core.visit.VisitStrategy;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

@Deprecated
public class ComicLogService extends Service {
	
	/**
	 * Used both as the log tag and as the name handed to the asynchronous strategy.
	 */
	private static final String logTag = ComicLogService.class.getSimpleName();
	
	/**
	 * 浏览记录存储
	 */
	ArrayList<ReadLog> readLogList = new ArrayList<ReadLog>();
	
	/**
	 * Built in onCreate and nulled in onDestroy; the null checks make start requests outside that
	 * window do no visitor work.
	 */
	private VisitStrategy visitStrategy = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused, so clients can only start the service with intents.
		return null;
	}

	@Override
	public void onCreate() {
		if (null == readLogList) {
			readLogList = new ArrayList<ReadLog>();
		}
		// One strategy instance runs every visitor this service launches, both history updates and
		// log uploads.
		visitStrategy = new AsynVisitorStrategy(1, logTag, 2);
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Configuration is read before any op is handled, because the upload path asks Config for
		// the login key.
		Config.getInstance().readConfig(this);
		super.onStart(intent, startId);	
		if (null != intent) {
			intent.hasCategory("op");
			String op = intent.getStringExtra("op");
			if (op.equals("record")) {
				int chapterId = intent.getIntExtra("chapterId", 0);
				int position = intent.getIntExtra("position", 0);
				Serializable serializable = intent.getSerializableExtra("comic");
				ComicDetail comicDetail = null;
				if (serializable != null) {
					comicDetail = (ComicDetail) serializable;
				} else {
					// Without a comic detail there is nothing to record, so the whole request is
					// dropped.
					return;
				}
			    if (visitStrategy != null) {
				    FavoriteHistoryItem favoriteHistoryItem = new FavoriteHistoryItem();
				    favoriteHistoryItem.setId(comicDetail.getComicId());
				    favoriteHistoryItem.setChapterId(chapterId);
				    String chapterName = "";
				    // If no chapter matches the id, for example when the extra was missing and
				    // chapterId defaulted to 0, the chapter name stays empty.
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
				    itemVisitor.setVisitorListener(new HistoryUpdateListener(this));
				    visitStrategy.startVisitor(itemVisitor);
			    }
			    if (visitStrategy != null) {
				    ReadRecordItem readRecordItem = new ReadRecordItem();
				    readRecordItem.setId(comicDetail.getComicId());
				    readRecordItem.setChapterId(chapterId);
				    readRecordItem.setImagePosition(position);
				    ReadRecordItemVisitor visitor = new ReadRecordItemVisitor();
				    visitStrategy.startVisitor(visitor);
			    }
			} else {				
				// Only "add" and "update" need a logged-in user; "record" is handled above without
				// one.
				if (U17Comic.getCurrentUser() == null) {
					return;
				}
				if (op.equals("add")) {
					Bundle bundle = intent.getExtras();
					if (null != bundle) {
						ReadLog readLog = (ReadLog) bundle.get("log");
						if(null != readLog){
							boolean mark = true;
							// Duplicates are judged by image id alone, so a second log for image
							// 42 is ignored even if its page or comic differs.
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
					}
				} else if (op.equals("update")) {
					uploadReadLogs();
				}
			}
		}
	}
	
	private void uploadReadLogs(){
		if (visitStrategy != null) {
			if (readLogList.size() != 0) {
				for(ReadLog log : readLogList){
					ULog.record(logTag + " readLogList", log.toString());
				}
				// 判断是否有网络
				if(ContextUtil.isNetWorking(this)){		
					JSONObject jsonObject = new JSONObject();
					String key = "c";
					try {
						// Logs are grouped per comic: comic 5, image 42, page 3, chapter 7 gives
						// {"c5":{"i42":"3_7"}}, and a later log for comic 5 image 43 is added into
						// the same inner object.
						for(ReadLog log : readLogList){
							if (jsonObject.has(key + log.getComicId())) {
								JSONObject json = jsonObject.getJSONObject(key + log.getComicId());
							    json.put("i" + log.getImageId(), log.getPageNo() + "_" + log.getChapterId());
							} else {
								JSONObject json = new JSONObject();
								json.put("i" + log.getImageId(), log.getPageNo() + "_" + log.getChapterId());
								jsonObject.put(key + log.getComicId(), json);
							}
						}
						// The count is the total number of buffered logs across all comics.
						jsonObject.put("count", readLogList.size());
						String data = Base64.encode(jsonObject.toString());
						String loginKey = Config.getInstance().getLoginKey(this);
						String url = NetAccessURL.getImageLogURL(this,loginKey);
						// 判断网络连接
						if(ContextUtil.isNetWorking(this)){	
							ImageLogLoaderVisitor imageLogLoader = new ImageLogLoaderVisitor(this);
							imageLogLoader.setUrl(url);
							imageLogLoader.setLogData(readLogList);
							// The buffer is cleared before the upload starts, so logs added
							// afterwards form the next batch.
							readLogList.clear();
							HashMap<String, String> paramsMap = new HashMap<String, String>();
							// The Base64 text is URL-encoded because it may contain '+', '/' and
							// '='.
							paramsMap.put("image_ids", URLEncoder.encode(data));
							imageLogLoader.setPostData(paramsMap);
						    imageLogLoader.setVisitorListener(new ComicLogUploadListener(this, imageLogLoader));
						    visitStrategy.startVisitor(imageLogLoader);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}	
			}
		}
	}

	@Override
	public void onDestroy() {	
		if (visitStrategy != null) {
			// Nulling after destroy makes any later start request skip visitor work.
			visitStrategy.destroy();
			visitStrategy = null;
		}
		super.onDestroy();		
	}
	
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

}
