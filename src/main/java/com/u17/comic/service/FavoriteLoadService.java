/*
 * Runs shelf (favorite) database work on the IntentService worker thread. Each intent carries a
 * request type under EXTRA_BUNDLE and an optional Bundle under EXTRA_PARAM, whose "data" entry
 * holds one item or a list. Loads, inserts and deletes go through FavoriteListItemVisitor.
 * Outcomes are posted as Messages to the handler held by FavoriteManager, when one is set.
 * Synchronisation sends local changes to the server, applies the reply as inserts, updates and
 * deletes, then reloads the shelf into FavoriteManager.
 */
package com.u17.comic.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.u17.comic.Config;
import com.u17.comic.JsonUtils;
import com.u17.comic.NetAccessURL;
import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.manager.ComicPreLoadManager;
import com.u17.comic.manager.FavoriteManager;
import com.u17.comic.model.JsonResult;
import com.u17.comic.util.Base64;
import com.u17.comic.visit.FavoriteListItemVisitor;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.util.GenericUtils;
import com.u17.core.visit.VisitResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

//异步操作书架数据库
public class FavoriteLoadService extends IntentService {


	/**
	 * Request types read from the EXTRA_BUNDLE int extra; any other value reaches the default
	 * branch and does nothing.
	 */
	public static final int TYPE_LOAD_FAVARITE_DATA = 10001;//加载数据
	public static final int TYPE_INSERT_FAVORITE_ITEMS_DATA = 10002;//插入数据库
	public static final int TYPE_INSERT_FAVORITE_SINGLE_DATA = 10003;//插入数据库
	public static final int TYPE_DELETE_FAVORITE_ITEMS_DATA = 10004;//从数据库删除
	public static final int TYPE_DELETE_FAVORITE_SINGLE_DATA = 10005;//从数据库删除
	public static final int TYPE_RETRY_LOAD_FAVORITE_DATA = 10006;//读取本地存储数据
	public static final int TYPE_SYNCHRO_FAVORITE_DATA= 10007;//同步书架
	/**
	 * Result codes stored in VisitResult; the handler's what values (1000 to 1011) are separate
	 * literals passed to sendResultMessage.
	 */
	public static final int MESSAGE_CODE_DATA_LOAD_COMPLETE= 1;//消息，数据加载完毕
	public static final String BROADCAST_SERVICE_COMPLETE = "FavoriteLoadService.Load.complete";
	public static final int MESSAGE_CODE_DATA_ERROR = -20001;//数据出错
	public static final int MESSAGE_CODE_DATA_NORMAL = 20002;
	public static final int MESSAGE_CODE_DATA_ERROR_NOCANSYNCHROITEMS= -20003;//没有可以同步的条目
	public static final int MESSAGE_CODE_DATA_ERROR_NOCANINSERTITEMS = -20004;//没有可以插入的条目
	
	
	private  static  int lastRequestType = -1;
	public static final String EXTRA_BUNDLE = "FavoriteLoadService.EXTRA_BUNDLE";
	public static final String EXTRA_PARAM = "FavoriteLoadService.EXTRA_PARAM";
	/**
	 * When true, the sync steps write the request URL and each computed item set to ULog.
	 */
	private boolean logEnabled = true;
	
	/**
	 * Set in onCreate from the FavoriteManager singleton; sendResultMessage reads its handler.
	 */
	private FavoriteManager favoriteManager = null;
	
	public FavoriteLoadService() {
		super("FavoriteLoadService");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		favoriteManager = FavoriteManager.getInstance();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onHandleIntent(Intent intent) {
		// A missing extra gives -1, which matches no case.
		int requestType = intent.getIntExtra(EXTRA_BUNDLE, -1);
		
		VisitResult result = null;
		
		switch (requestType) {
			case TYPE_LOAD_FAVARITE_DATA:
			case TYPE_RETRY_LOAD_FAVORITE_DATA: {
				// Both load types share one path; the init flag only selects the messages sent,
				// 1001/1002 or 1008/1009.
				loadFavorites(requestType == TYPE_LOAD_FAVARITE_DATA, true);
				break;
			}
			case TYPE_INSERT_FAVORITE_ITEMS_DATA: {
				Bundle bundle = intent.getBundleExtra(EXTRA_PARAM);
				// Callers must supply EXTRA_PARAM, whose "data" entry is read as an ArrayList of
				// FavoriteListItem.
				insertItems((ArrayList<FavoriteListItem>) bundle.get("data"), true);
				break;
			}
			case TYPE_INSERT_FAVORITE_SINGLE_DATA: {
				Bundle bundle = intent.getBundleExtra(EXTRA_PARAM);
				FavoriteListItem obj = (FavoriteListItem) bundle.get("data");
				
				// A null item sends no reply.
				if (obj != null) {
					FavoriteListItemVisitor manager = new FavoriteListItemVisitor();
					manager.setInsert(obj);
					result = manager.start();
					// Negative visitor codes become MESSAGE_CODE_DATA_ERROR, keeping the visitor's
					// message; other codes become MESSAGE_CODE_DATA_NORMAL with an empty message.
					// The result is reported as 1004.
					if (result.getCode() < 0) {
						result.setCode(MESSAGE_CODE_DATA_ERROR);
						result.setMessage(result.getMessage());
					} else {
						result.setCode(MESSAGE_CODE_DATA_NORMAL);
						result.setMessage("");
					}
					sendResultMessage(1004, result, null);
				}
				break;
			}
			case TYPE_DELETE_FAVORITE_ITEMS_DATA: {
				Bundle bundle = intent.getBundleExtra(EXTRA_PARAM); 
				deleteItems((ArrayList<FavoriteListItem>) bundle.get("data"), true);
				break;
			}
			case TYPE_DELETE_FAVORITE_SINGLE_DATA: {
				Bundle bundle = intent.getBundleExtra(EXTRA_PARAM); 
				FavoriteListItem obj = (FavoriteListItem) bundle.get("data");
				if (obj != null) {
					FavoriteListItemVisitor manager = new FavoriteListItemVisitor();
					manager.setDelete(obj);
					result = manager.start();
					// Same normalisation as the single insert, reported as 1006.
					if (result.getCode() < 0) {
						result.setCode(MESSAGE_CODE_DATA_ERROR);
						result.setMessage(result.getMessage());
					} else {
						result.setCode(MESSAGE_CODE_DATA_NORMAL);
						result.setMessage("");
					}
					sendResultMessage(1006, result, null);
				}
				break;
			} 
			case TYPE_SYNCHRO_FAVORITE_DATA: {//同步
				Bundle bundle = intent.getBundleExtra(EXTRA_PARAM); 
				ArrayList<FavoriteListItem> listItems = (ArrayList<FavoriteListItem>) bundle.get("data"); 	
				result = new VisitResult();
				// Without a network, message 1010 reports the failure and nothing is sent to the
				// server or changed locally.
				if(!ContextUtil.isNetWorking(this.getApplicationContext())){//网络不可用
					result.setCode(MESSAGE_CODE_DATA_ERROR);
					result.setMessage("同步失败,网络不佳");
					sendResultMessage(1010, result,null);
					return;
				}else{
					
					// Message 1007 with an empty result signals that the sync has started.
					sendResultMessage(1007,result,null);
					
					JsonVisitor jsonVisitor = new JsonVisitor(this.getApplicationContext());
					StringBuffer  dataBuffer = new  StringBuffer();
					for (FavoriteListItem item : listItems) {
						if(item!=null){
							long addTime = item.getAddTime();
							if(addTime<=0){
								// Items with no add time are stamped with the current Unix time in
								// seconds.
								addTime = System.currentTimeMillis()/1000;
							}
							//0表示添加标识,2表示删除标识
							if(item.getType()==0){
								// Each record is id|add|time or id|delete|time followed by "||";
								// types other than 0 and 2 are skipped. Example: item 5 of type 0
								// and item 8 of type 2 give 5|add|t1||8|delete|t2||.
								dataBuffer.append(item.getId()).append("|").append("add").append("|").append(addTime).append("||");
							}else if(item.getType()==2){
								dataBuffer.append(item.getId()).append("|").append("delete").append("|").append(addTime).append("||");
							}
						}
					}
					String param = null;
					if(dataBuffer.length()>0){
						param = dataBuffer.toString();
					}
					if(param!=null&&param.length()>0){
						// Strips the trailing "||", leaving 5|add|t1||8|delete|t2. That string is
						// Base64-encoded into the data parameter, which stays empty when no item
						// qualified.
						param = param.substring(0,param.length()-2);
					}
					
					String url  = NetAccessURL.getFavoriteURL(this.getApplicationContext())+"&data="
					+(param==null?"":(Base64.encode(param)));
					if(logEnabled){
						ULog.record("AddListItemService synchoFavoriteItems","同步url:"+NetAccessURL.getFavoriteURL(this.getApplicationContext())+"&data="+(param==null?"":Base64.encode(param)));
					}
					
					jsonVisitor.setUrl(url);
					result=jsonVisitor.start();
					
					// A negative visitor code ends the sync with message 1010.
					if(result==null||result.getCode()<0){//接口有问题
						result.setCode(MESSAGE_CODE_DATA_ERROR);
						sendResultMessage(1010, result, null);
						return ;
					}
					
					JSONArray response = (JSONArray) result.getResult();
					JsonResult jsonResult = JsonUtils.parseJsonResult(response);
					// The response must also parse to a JsonResult with code 1; otherwise the sync
					// stops with a retry-later text.
					if(jsonResult.getCode()!=1){//接口有问题
						result.setCode(MESSAGE_CODE_DATA_ERROR);
						result.setMessage("同步失败，请稍候再试");
						sendResultMessage(1010, result, null);
						return ;
					}
					
					// resultCount is the number of per-item results, falling back to the size of
					// the server's item set when there are none. It is reported as
					// synchrosuccesscount.
					List<JsonResult> results = JsonUtils.parseFavoriteSynchroResults(response);
					int  resultCount=  0;
					if(results!=null){
						resultCount = results.size();
					}
					//服务端数据
					HashSet<FavoriteListItem>  serverItemSet = JsonUtils.parseFavoriteListItems(response);
					if(resultCount==0&&serverItemSet!=null){
						resultCount = serverItemSet.size();
					}
					
					//本地数据
					HashSet<FavoriteListItem> localItemSet = (HashSet<FavoriteListItem>) GenericUtils.getHashSet(listItems);
					
					// Records only whether the server returned an item set. With no set and no
					// per-item results, the sync ends with NOCANSYNCHROITEMS.
					boolean isCompelete = serverItemSet==null?false:true;
					
					
					//应当添加的条目
					Set<FavoriteListItem>  shouldBeAddHashSet  =  GenericUtils.differenceHashSet(serverItemSet,localItemSet);
					if(logEnabled){
						ULog.record("AddListItemService synchoFavoriteItems", "应当被添加的条目:"+describeItems(shouldBeAddHashSet)+"\r\n,本地书架目前的条目:"+describeItems(localItemSet)+",服务端目前的条目:"+describeItems(serverItemSet));
					}
					//应当被更新的条目
					Set<FavoriteListItem>  shouldBeUpdateHashSet  =  GenericUtils.intersectHashSet(serverItemSet,localItemSet);
					if(logEnabled){
						ULog.record("AddListItemService synchoFavoriteItems", "应当被更新的条目:"+describeItems(shouldBeUpdateHashSet));
					}
					//添加条目
					if(shouldBeAddHashSet!=null&&shouldBeAddHashSet.size()>0){
						// The insert sends no message of its own; when nothing is to be added,
						// result remains the server response.
						result = insertItems(new ArrayList<FavoriteListItem>(shouldBeAddHashSet), false);
					}
					
					//中间发生错误，同步直接退出
					if(result.getCode()==-1){
						result.setCode(MESSAGE_CODE_DATA_ERROR);
						sendResultMessage(1010, result, null);
						return;
					}
					//更新条目改变的状态
					
					FavoriteListItemVisitor manager = new FavoriteListItemVisitor();
					// The visitor is started once for setUpdateItemType(2, 1) and again, after
					// being reconfigured, for the update list; neither result is checked.
					manager.setUpdateItemType(2, 1);
					manager.start();
					
					if(shouldBeUpdateHashSet!=null&&shouldBeUpdateHashSet.size()>0){
						manager.setUpdateList(new ArrayList<FavoriteListItem>(shouldBeUpdateHashSet));
						manager.start();
					}
					
					if(!isCompelete&&resultCount==0){
						result.setCode(MESSAGE_CODE_DATA_ERROR_NOCANSYNCHROITEMS);
						result.setMessage("没有可以同步的漫画");
						sendResultMessage(1010,result,null);
					}else{	
						//删除不存在的条目
						VisitResult loadResult = loadFavorites(false, false);
						if(loadResult.getCode()==MESSAGE_CODE_DATA_ERROR){//数据读取出现错误
							result.setCode(MESSAGE_CODE_DATA_ERROR);
							result.setMessage(loadResult.getMessage());
							sendResultMessage(1011, result, null);
							return ;
						}
						ArrayList<FavoriteListItem> lastFavoriteList = (ArrayList<FavoriteListItem>) loadResult.getResult();
						// Replaces FavoriteManager's shelf list with the reloaded one before
						// deletions are applied.
						favoriteManager.setFavoriteData(lastFavoriteList);//更新书架列表，给书架列表赋值
						
						HashSet<FavoriteListItem> finLocalItemSet = (HashSet<FavoriteListItem>) GenericUtils.getHashSet(lastFavoriteList);
								
						//应当被删除的条目
						Set<FavoriteListItem>  shouldBeDeleteHashSet  = GenericUtils.differenceHashSet(finLocalItemSet,serverItemSet);
						if(logEnabled){
							ULog.record("AddListItemService synchoFavoriteItems", "应当被删除的条目:"+describeItems(shouldBeDeleteHashSet)+",服务端目前的条目:"+describeItems(serverItemSet));
						}
						//删除条目
						if(shouldBeDeleteHashSet!=null&&shouldBeDeleteHashSet.size()>0){
							ArrayList<FavoriteListItem> deleteList = new ArrayList<FavoriteListItem>(shouldBeDeleteHashSet);
							// deleteItems removes type 0 entries from deleteList itself, so the
							// following removeAll drops only the remaining entries from the shelf
							// list.
							deleteItems(deleteList,false);
							favoriteManager.getFavoriteData().removeAll(deleteList);//书架列表也去掉已删除的条目
						}
						
						// Success is code 1, with the count in synchrosuccesscount, sent as 1011.
						result.setCode(1);//成功
						Bundle  dataMap = new Bundle();
						dataMap.putInt("synchrosuccesscount", resultCount);
						//跳到最后，同步完成消息
						sendResultMessage(1011, result, dataMap);
					}
					
					//完成后清空
					ComicPreLoadManager.getInstance().setCurrentComicDetail(null);
					return ;
				}
			}
			default:
				break;
		}
	}
	

	/**
	 * 提供给外部发信号，启动服务
	 * @param context
	 * @param type
	 * @param bundle
	 */
	public static void start(Context context, int type, Bundle bundle) {
		// The bundle may be null for load requests, which never read EXTRA_PARAM.
		Intent intent = new Intent(context, FavoriteLoadService.class);
		intent.putExtra(EXTRA_BUNDLE, type);
		intent.putExtra(EXTRA_PARAM, bundle);
		context.startService(intent);
	}
	
	private void sendResultMessage(int what, VisitResult result, Bundle bundle) {
		// When FavoriteManager has no handler, the message is dropped; the bundle, possibly null,
		// becomes the message's data.
		if (favoriteManager.getHandler() != null) {
			Handler handler = favoriteManager.getHandler();
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.obj = result;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/**
	 * @param isInit
	 * @param isSendMessage 是否直接发送消息
	 */
	@SuppressWarnings("unchecked")
	private VisitResult loadFavorites(boolean isInit,boolean isSendMessage) {
		// Returns an error result when storage is unusable or the query fails. With isSendMessage
		// false, it returns the sorted list with MESSAGE_CODE_DATA_NORMAL; with it true, it
		// returns null after posting the list.
		VisitResult result = null;
		if (isSendMessage) {
			// Message 1000, with no payload, announces that loading has begun.
			sendResultMessage(1000, null, null);
		}
		result = new VisitResult();
		// A missing SD card, or one without free space, marks the result as an error with a
		// user-facing text.
		if (!ContextUtil.isInternalSDCardExists()) {
			result.setCode(MESSAGE_CODE_DATA_ERROR);
			result.setMessage("请在插入SD卡后查看书架");
		}else if(!ContextUtil.getInternalSDCardEnoughspace()) {
			result.setCode(MESSAGE_CODE_DATA_ERROR);
			result.setMessage("SD卡没有空间了，请先清理SD卡，再查看书架");
		}
		if (result.getCode() == MESSAGE_CODE_DATA_ERROR) {
			if (isSendMessage) {
				// With messages on, the matching FavoriteManager state gets the error text, and
				// 1001 (init) or 1008 (retry) is sent.
				if (isInit) {
					FavoriteManager.FavoriteState.initFavoriteError.setMessage(result.getMessage());
					FavoriteManager.getInstance().state = FavoriteManager.FavoriteState.initFavoriteError;
					sendResultMessage(1001, result, null);
				} else {
					FavoriteManager.FavoriteState.retryLoadLocalFavoriteDataError.setMessage(result.getMessage());
					FavoriteManager.getInstance().state = FavoriteManager.FavoriteState.retryLoadLocalFavoriteDataError;
					sendResultMessage(1008, result, null);
				}
			}
		} else {
			
			FavoriteListItemVisitor manager = new FavoriteListItemVisitor();
			ArrayList<FavoriteListItem> favoriteList = new ArrayList<FavoriteListItem>();
			//返回书架列表
			manager.setSelect(null);
			result = manager.start();
			//返回已经更新的漫画数量，小红点
			manager.setQueryStateChangeCount();
			VisitResult tmpResult = manager.start();
			if(tmpResult!=null){
				Object tmpObj = tmpResult.getResult();
				int  count  =  0;
				if(tmpObj!=null){
					count = (Integer) tmpObj;
				}
				Config.getInstance().setUpdateComicCount(count);
			}
			
			// On query failure without messages, only the code is normalised; with messages, the
			// raw result goes out as 1001 or 1008.
			if (result.getCode() < 0) {
				if (!isSendMessage) {
					result.setCode(MESSAGE_CODE_DATA_ERROR);
				} else if (isInit) {
					sendResultMessage(1001, result, null);
				} else {
					sendResultMessage(1008, result, null);
				}
			} else {
				favoriteList = (ArrayList<FavoriteListItem>) result.getResult();
				Bundle bundle = new Bundle();
				if (favoriteList != null && favoriteList.size() > 0) {
					// Collections.sort is stable, so the change-state order applied second is
					// primary and update time breaks ties.
					Collections.sort(favoriteList, new FavoriteUpdateTimeComparator(this));
					Collections.sort(favoriteList, new FavoriteChangeStateComparator(this));
					// An empty or null list sends a bundle with no "data" entry.
					bundle.putParcelableArrayList("data", favoriteList);
				} 
				if(!isSendMessage){
					//同步书架用，直接返回数据
					result.setCode(MESSAGE_CODE_DATA_NORMAL);
					result.setResult(favoriteList);
				}else{
					if (isInit) {
						sendResultMessage(1002, null, bundle);
					} else {
						sendResultMessage(1009, null, bundle);
					}
					result = null;
				}
			}
		}
		return result;
	}

	/**
	 * @param insertList
	 */
	private VisitResult insertItems(ArrayList<FavoriteListItem> insertList, boolean isSendMessage) {
		// A null or empty list returns NOCANINSERTITEMS without touching the database. Otherwise
		// the visitor's result is returned; it is normalised and sent as 1003 only when
		// isSendMessage is true.
		VisitResult result = new VisitResult();
		if (DataTypeUtils.isEmpty(insertList)) {
			result.setCode(MESSAGE_CODE_DATA_ERROR_NOCANINSERTITEMS);
		} else {
			FavoriteListItemVisitor manager = new FavoriteListItemVisitor();
			manager.setInsertFavoriteItems(insertList);
			result = manager.start();
			if (isSendMessage) {
				if (result.getCode() < 0) {
					result.setCode(MESSAGE_CODE_DATA_ERROR);
					result.setMessage(result.getMessage());
				} else {
					result.setCode(MESSAGE_CODE_DATA_NORMAL);
					result.setMessage("");
				}
				sendResultMessage(1003, result, null);
			}
		}

		return result;
	}

	/**
	 * @param deleteList
	 */
	private void deleteItems(ArrayList<FavoriteListItem> deleteList, boolean isSendMessage) {
		if (!DataTypeUtils.isEmpty(deleteList)) {
			Iterator<FavoriteListItem> iterator = deleteList.iterator();
			FavoriteListItem item = null;
			//删除掉非用户手动删除的条目
			while (iterator.hasNext()) {
				item = iterator.next();
				// Type 0 entries are removed from the caller's list before deletion, so the list
				// passed in is changed.
				if (item != null && item.getType() == 0) {
					iterator.remove();
				}
			}
			// The delete runs even when filtering has emptied the list.
			FavoriteListItemVisitor manager = new FavoriteListItemVisitor();
			manager.setDeleteAllList(deleteList);
			VisitResult result = manager.start();
			if (isSendMessage) {
				if (result.getCode() < 0) {
					result.setCode(MESSAGE_CODE_DATA_ERROR);
					result.setMessage(result.getMessage());
				} else {
					result.setCode(MESSAGE_CODE_DATA_NORMAL);
					result.setMessage("");
				}
				sendResultMessage(1005, result, null);
			}
		}
	}
	
	
	private static String describeItems(Set<FavoriteListItem> items){
		// Builds id,name,type lines for logging; a null set gives an empty string.
		if(items==null) return "";
		StringBuffer  buffer  =  new StringBuffer();
		for (FavoriteListItem favoriteListItem : items) {
			buffer.append(favoriteListItem.getId()).append(",").append(favoriteListItem.getName()).append(",").append(favoriteListItem.getType()).append("\n\r");
		}
		return buffer.toString();
	}
	
}
