package com.u17.core.visit;

import android.os.Handler;
import android.os.Looper;

/**
 * 访问者基类：start() 同步执行 onVisitor()，结果通过返回值和监听器给出。
 * 设置了回调 Handler 时（异步策略会设置主线程的 Handler），监听器在该 Handler 的线程上被调用。
 */
public abstract class BaseVisitor implements Visitor {

	private Object tag = null;
	private volatile boolean cancel = false;
	private Object result = null;
	private VisitorListener visitorListener = null;
	private Handler callbackHandler = null;

	/**
	 * 具体的访问过程
	 * @return 访问结果
	 */
	protected abstract VisitResult onVisitor();

	@Override
	public VisitResult start() {
		result = null;
		VisitResult visitResult;
		try {
			visitResult = onVisitor();
		} catch (RuntimeException e) {
			visitResult = sendErrorMsg(-1, "发生意外：" + e.getMessage());
		}
		if (visitResult == null) {
			visitResult = new VisitResult();
			visitResult.setCode(1);
			visitResult.setResult(result);
			visitResult.setTag(tag);
		}
		return visitResult;
	}

	@Override
	public void cancel() {
		cancel = true;
	}

	@Override
	public boolean isCancel() {
		return cancel;
	}

	@Override
	public void setVisitorListener(VisitorListener visitorListener) {
		this.visitorListener = visitorListener;
	}

	@Override
	public Object getTag() {
		return tag;
	}

	@Override
	public void setTag(Object tag) {
		this.tag = tag;
	}

	@Override
	public void error(String msg) {
		sendErrorMsg(-1, msg);
	}

	/**
	 * 设置监听器回调所在线程的 Handler，为 null 时在访问线程上直接回调
	 */
	public void setCallbackHandler(Handler handler) {
		this.callbackHandler = handler;
	}

	/** 设置访问结果 */
	protected void setResult(Object result) {
		this.result = result;
	}

	/**
	 * 访问出错，通知监听器
	 */
	protected VisitResult sendErrorMsg(final int code, final String msg) {
		VisitResult visitResult = new VisitResult();
		visitResult.setCode(code);
		visitResult.setMessage(msg);
		visitResult.setTag(tag);
		final Object resultTag = tag;
		deliver(new Runnable() {
			@Override
			public void run() {
				VisitorListener listener = visitorListener;
				if (listener != null && !cancel) {
					listener.onError(resultTag, code, msg);
				}
			}
		});
		return visitResult;
	}

	/**
	 * 访问完成，把结果通知监听器
	 */
	protected VisitResult sendCompleteMsg() {
		VisitResult visitResult = new VisitResult();
		visitResult.setCode(1);
		visitResult.setResult(result);
		visitResult.setTag(tag);
		final Object resultTag = tag;
		final Object resultData = result;
		deliver(new Runnable() {
			@Override
			public void run() {
				VisitorListener listener = visitorListener;
				if (listener != null && !cancel) {
					listener.onCompelete(resultTag, resultData);
				}
			}
		});
		return visitResult;
	}

	/**
	 * 访问进度
	 */
	protected void sendProcessMsg(final long current, final long total) {
		final Object resultTag = tag;
		deliver(new Runnable() {
			@Override
			public void run() {
				VisitorListener listener = visitorListener;
				if (listener != null && !cancel) {
					listener.onProgress(resultTag, total, current);
				}
			}
		});
	}

	private void deliver(Runnable callback) {
		Handler handler = callbackHandler;
		if (handler == null || handler.getLooper() == Looper.myLooper()) {
			callback.run();
		} else {
			handler.post(callback);
		}
	}
}
