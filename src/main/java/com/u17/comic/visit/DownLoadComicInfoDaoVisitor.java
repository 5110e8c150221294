/*
 * Visitor bound to DownLoadComicInfoDao whose onVisitor returns null for every operation type, so
 * visiting it does nothing.
 */
package com.u17.comic.visit;

import com.u17.comic.dao.DownLoadComicInfoDao;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.sql.BaseNormalDaoVisitor;

public class DownLoadComicInfoDaoVisitor extends BaseNormalDaoVisitor<DownLoadComicInfoDao> {

	public DownLoadComicInfoDaoVisitor() {
		super();
	}

	@Override
	protected VisitResult onVisitor(String opType) {
		return null;
	}
	
}
