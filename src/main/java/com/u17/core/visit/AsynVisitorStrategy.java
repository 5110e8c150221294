package com.u17.core.visit;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步访问策略：访问在工作线程上执行，监听器在主线程上回调
 */
public class AsynVisitorStrategy implements VisitStrategy {

	private final ExecutorService executor;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** 已提交、结果尚未送达的访问 */
	private final List<Task> tasks = new ArrayList<Task>();
	private volatile boolean destroyed = false;

	/**
	 * @param threadCount 工作线程数
	 * @param name 线程名前缀
	 * @param priority 工作线程的优先级(java.lang.Thread 的优先级, 1~10)
	 */
	public AsynVisitorStrategy(int threadCount, final String name, final int priority) {
		final AtomicInteger count = new AtomicInteger();
		executor = Executors.newFixedThreadPool(Math.max(1, threadCount), new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
				thread.setDaemon(true);
				thread.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority)));
				return thread;
			}
		});
	}

	/**
	 * 提交一个访问，立即返回 null，结果通过访问者的监听器在主线程上给出
	 */
	@Override
	public VisitResult startVisitor(Visitor visitor) {
		if (destroyed || visitor == null) {
			return null;
		}
		if (visitor instanceof BaseVisitor) {
			((BaseVisitor) visitor).setCallbackHandler(mainHandler);
		}
		final Task task = new Task(visitor);
		synchronized (tasks) {
			tasks.add(task);
			task.future = executor.submit(new Runnable() {
				@Override
				public void run() {
					try {
						if (!task.visitor.isCancel()) {
							task.visitor.start();
						}
					} finally {
						// 结果已排在主线程上，移除排在它们之后：送达前 clear()/stopVisitor 仍能取消
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								synchronized (tasks) {
									tasks.remove(task);
								}
							}
						});
					}
				}
			});
		}
		return null;
	}

	@Override
	public void clear() {
		synchronized (tasks) {
			for (Task task : tasks) {
				task.cancel();
			}
			tasks.clear();
		}
	}

	@Override
	public void stopVisitor(Object tag) {
		synchronized (tasks) {
			for (int i = tasks.size() - 1; i >= 0; i--) {
				Task task = tasks.get(i);
				if (isSameTag(task.visitor.getTag(), tag)) {
					task.cancel();
					tasks.remove(i);
				}
			}
		}
	}

	@Override
	public void destroy() {
		destroyed = true;
		clear();
		executor.shutdownNow();
	}

	@Override
	public boolean isExists(Object tag) {
		synchronized (tasks) {
			for (Task task : tasks) {
				if (isSameTag(task.visitor.getTag(), tag)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean isDestroy() {
		return destroyed;
	}

	private static boolean isSameTag(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	private static final class Task {
		final Visitor visitor;
		Future<?> future;

		Task(Visitor visitor) {
			this.visitor = visitor;
		}

		void cancel() {
			visitor.cancel();
			if (future != null) {
				future.cancel(false);
			}
		}
	}
}
