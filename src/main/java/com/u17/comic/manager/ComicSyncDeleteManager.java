/*
 * Process-wide single instance that holds request bodies for deleting comics on the server. It has
 * one postData slot with a plain getter and setter, and a list that takes only non-null, non-empty
 * strings and is emptied by clear().
 */
package com.u17.comic.manager;

import java.util.ArrayList;

/**
 * 记录需要删除的漫画同步到服务器的请求，只存放Post数据
 */
public class ComicSyncDeleteManager {

	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static ComicSyncDeleteManager instance = null;

	private String postData = null;
    private ArrayList<String> postDataList = new ArrayList<String>();

	private ComicSyncDeleteManager(){
	}

	public static ComicSyncDeleteManager getInstance(){
		if(instance == null){
			instance = new ComicSyncDeleteManager();
		}
		return instance;
	}

    public String getPostData() {
        return postData;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public void addPostData(String postData){
        // Null and empty strings are skipped without any error.
        if(postData != null && postData.length() > 0){
            postDataList.add(postData);
        }
    }

    /**
     * Returns the live list, not a copy, so a caller's changes show up in later reads and are
     * wiped by clear().
     */
    public ArrayList<String> getPostDataList(){
        return postDataList;
    }

    public void clear(){
        if(postDataList != null && postDataList.size() > 0){
            postDataList.clear();
        }
    }
}
