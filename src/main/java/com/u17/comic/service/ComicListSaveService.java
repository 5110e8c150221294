/*
 * Saves the first page of a comic list to the classify-page file cache in the background. start
 * trims the list to at most 20 items and passes them with a cache key in an intent bundle;
 * onHandleIntent rebuilds a ComicListDatas from them, stores its bytes under that key and notifies
 * the cache of the change.
 */
package com.u17.comic.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.u17.comic.U17Comic;
import com.u17.comic.model.ComicListDatas;
import com.u17.comic.model.ComicListItem;
import com.u17.core.cache.FileCache;

import java.util.ArrayList;

/**
 * <b>功能描述：</b>保存列表缓存<br>
 */
public class ComicListSaveService extends IntentService {

    public ComicListSaveService(){
        super("ComicListSaveService");
    }
    
    public static final String EXTRA_CACHEKEY = "ComicListSaveService.EXTRA_CACHEKEY";
    public static final String EXTRA_LIST = "ComicListSaveService.EXTRA_LIST";
    public static final String EXTRA_BUNDLE = "ComicListSaveService.EXTRA_BUNDLE";
    public static final String BROADCAST_SERVICE_COMPLETE = "AddListItemService.BROADCAST_DELETE_ITEM_COMPLETE";
    private boolean started = false; 
    
    public static void start(Context context, ComicListDatas datas, String cacheKey){
        ArrayList<ComicListItem> list = (ArrayList<ComicListItem>)datas.getListItems();
        if(list == null || list.size()<=0)
            return;
        ArrayList<ComicListItem> listcopy = new ArrayList<ComicListItem>();
        // At most the first 20 items are kept: a 35-item list sends items 0 to 19, a 12-item list
        // all 12. The fresh ArrayList is what putParcelableArrayList needs.
        if(list.size() >= 20){
            listcopy.addAll(list.subList(0, 20));
        }else{
            listcopy.addAll(list);
        }
        Intent intent = new Intent(context, ComicListSaveService.class);
        Bundle b = new Bundle();
        b.putParcelableArrayList(EXTRA_LIST,listcopy);
        intent.putExtra(EXTRA_BUNDLE, b);
        intent.putExtra(EXTRA_CACHEKEY, cacheKey);
        context.startService(intent);
    }
    
    /**
     * Runs on the IntentService worker thread, one intent at a time. Any exception, such as a
     * missing bundle, is caught and ignored, so a failed save ends silently.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        try {
            Bundle bundle = intent.getBundleExtra(EXTRA_BUNDLE);
            ArrayList<ComicListItem> list = bundle.getParcelableArrayList(EXTRA_LIST);
            String cacheKey = intent.getStringExtra(EXTRA_CACHEKEY);
            ComicListDatas newDatas = new ComicListDatas();
            newDatas.setListItems(list);
            FileCache cache = U17Comic.getClassifyPageCache();
            cache.update(cacheKey, newDatas.toByteArray());
            // Cache listeners are told only after the new bytes are stored.
            cache.notifyDataChanged();
        } catch (Exception e) {
        }
    }

}
