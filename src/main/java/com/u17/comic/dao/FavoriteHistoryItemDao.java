package com.u17.comic.dao;

import com.u17.comic.entity.FavoriteHistoryItem;
import com.u17.core.sql.dao.AbstractNormalDao;

/**
 * 漫画阅读的历史记录Dao
 *
 */
public class FavoriteHistoryItemDao extends AbstractNormalDao<FavoriteHistoryItem>
{
}
