package com.u17.comic.dao;

import com.u17.comic.entity.ReadRecordItem;
import com.u17.core.sql.dao.AbstractNormalDao;

/**
 * 漫画阅读记录Dao
 *
 */
public class ReadRecordItemDao extends AbstractNormalDao<ReadRecordItem>
{
}
