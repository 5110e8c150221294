package com.u17.core.visit;

public interface VisitStrategy {
	/**
	 * 开始访问
	 * 
	 * @param visitor
	 */
	public VisitResult startVisitor(Visitor visitor);

	/**
	 * 清空所有的访问
	 */
	public void clear();

	/**
	 * 摧毁一个访问请求,
	 * 
	 * @param tag
	 */
	public void stopVisitor(Object tag);

	/**
	 * 摧毁所有的资源
	 * 
	 */
	public void destroy();

	/** 是否存在该标示的访问 */
	public boolean isExists(Object tag);

	/** 策略是否摧毁 */
	public boolean isDestroy();
}
