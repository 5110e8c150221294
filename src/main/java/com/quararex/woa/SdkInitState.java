package com.quararex.woa;

// SDK 的全局运行锁: 同一时刻只允许一个登录类服务运行, 其余返回 -10801019
public class SdkInitState {

	private static boolean running = false;

	public static synchronized boolean tryAcquire() {
		if (running) {
			return false;
		}
		running = true;
		return true;
	}

	public static synchronized void release() {
		running = false;
	}
}
