package com.u17.comic.dao;

import com.u17.comic.entity.DownLoadComicInfo;
import com.u17.core.sql.dao.AbstractNormalDao;

/**
 * 漫画下载任务信息Dao
 *
 */
public class DownLoadComicInfoDao extends AbstractNormalDao<DownLoadComicInfo> {

}
