/*
 * A visitor page view that also accepts a VisitStrategy for database work.
 */
package com.u17.comic.pageview;

import com.u17.core.visit.VisitStrategy;

public interface DataVisitorPageView extends VisitorPageView{
	/**为了实现能够操作数据库方法*/
	public void setDataVisitStrategy(VisitStrategy visitStrategy);
}
