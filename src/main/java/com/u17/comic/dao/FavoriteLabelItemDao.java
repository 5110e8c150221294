/*
 * Fetches all favorite labels for one comic id, newest createTime first through the order clause
 * handed to getList.
 */
package com.u17.comic.dao;

import com.u17.comic.entity.FavoriteLabelItem;
import com.u17.core.sql.dao.AbstractNormalDao;

import java.util.List;

public class FavoriteLabelItemDao extends AbstractNormalDao<FavoriteLabelItem>
{

	/**
	 * 获取排序后的标签数据列表
	 */
	public List<FavoriteLabelItem> getSortLabelsByComicId(int comicId)
	{
		
		List<FavoriteLabelItem> localLabels = this
				.getList("WHERE comicId=?", 
						   new String[]{String.valueOf(comicId)},
						  "order by createTime desc");
		
		return localLabels;
	}
	
}
