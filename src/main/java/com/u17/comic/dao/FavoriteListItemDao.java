/*
 * Queries and rewrites favorite records by their type and change state.
 */
package com.u17.comic.dao;

import com.u17.comic.entity.FavoriteListItem;
import com.u17.core.sql.dao.AbstractNormalDao;

import java.util.List;

/**
 * 收藏记录Dao
 *
 */
public class FavoriteListItemDao extends AbstractNormalDao<FavoriteListItem>{
	
	public List<FavoriteListItem> getLocalByType(int type){
		return getList("WHERE type=?", new String[] { String.valueOf(type) }, null);
	}
	
	/**
	 * Matches rows of type 0 or 1 that belong to userId or have no userid at all.
	 */
	public List<FavoriteListItem> getAllNeedSynchItems(int userId){
		return getList("WHERE (type==? or type==?) and (userid==? or userid is null)",
				new String[]{"0", "1", userId + ""}, null);
	}
	
	
	/**
	 * Runs only when both types lie in 0..2 and otherwise does nothing; updateType(0, 2) moves
	 * every type-0 row to type 2, while updateType(3, 0) is ignored.
	 */
	public void updateType(int oldType, int newType){
		if((oldType >= 0) && (oldType <= 2) && (newType >= 0)
		        && (newType <= 2))
			util.execWriteSql("update favoritelistitem set type=? where type=?",
					new String[]{String.valueOf(newType),String.valueOf(oldType)});
	}
	
	
	/**
	 * The count from getCount is cast to int for the caller.
	 */
	public int queryStateChangeItemsCount(){
		return (int)getCount(" where changestate=? ", new String[]{"2"});
	}
	
}
