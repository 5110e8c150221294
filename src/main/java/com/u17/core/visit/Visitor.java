/*
 * Contract for one cancellable request: start runs it and returns a VisitResult, while a
 * registered VisitorListener gets completion, error or progress callbacks carrying the visit's
 * tag.
 */
package com.u17.core.visit;

/****
 * 访问接口
 */
public interface Visitor {
	/**
	 * 开始访问
	 * 
	 * @return
	 */
	public VisitResult start();

	/** 取消访问 */
	public void cancel();

	/**
	 * 访问是否取消
	 * 
	 * @return
	 */
	public boolean isCancel();

	/**
	 * 访问完成或者出现错误监听
	 */
	public void setVisitorListener(VisitorListener visitorListener);

	/**
	 * SynVisitorStrategy.isExists compares this tag with equals to find a running visitor.
	 */
	public Object getTag();

	void setTag(Object tag);

	/** 访问过程中或者结束时的监听器 */
	abstract public interface VisitorListener {
		public void onCompelete(Object resultTag, Object result);

		public void onError(Object resultTag, int code, String message);

		public void onProgress(Object visitTag, long maxLength,
				long currentLength);
	}

	/** 访问出错 */
	public void error(String msg);
}
