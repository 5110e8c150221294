package com.quararex.woa;

// SDK 的全局运行锁: 同一时刻只允许一个登录类服务运行, 其余返回 -10801019
public class SdkInitState {

	// 持有锁的任务, 没有时为 null
	private static Object owner = null;

	/**
	 * Never waits: while another task holds the lock, this returns false at once.
	 */
	public static synchronized boolean tryAcquire(Object task) {
		if (owner != null) {
			return false;
		}
		owner = task;
		return true;
	}

	// 只放开 task 自己持有的锁: 被拒的任务, 或已放开过的任务, 放不掉别人的锁
	public static synchronized void release(Object task) {
		if (owner == task) {
			owner = null;
		}
	}
}
