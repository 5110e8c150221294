/*
 * Measures one request's duration in wall-clock milliseconds. start() records the begin time and
 * clears any earlier stop, stop() freezes the end, and until stop() is called the elapsed value
 * keeps growing.
 */
package com.quararex.woa;

// 计时: 记录一次请求的开始时间和耗时 (毫秒)
public class ElapsedTimer {

	private long startTime;
	private long stopTime;

	public static ElapsedTimer create() {
		return new ElapsedTimer();
	}

	public static ElapsedTimer getInstance() {
		return create();
	}

	public ElapsedTimer start() {
		startTime = System.currentTimeMillis();
		stopTime = 0L;
		return this;
	}

	public void stop() {
		stopTime = System.currentTimeMillis();
	}

	public long getStartTime() {
		return startTime;
	}

	public long getElapsed() {
		// A stopTime of 0 means not yet stopped. For example, a start at 1000 read at 1250 gives
		// 250.
		long end = stopTime == 0L ? System.currentTimeMillis() : stopTime;
		return end - startTime;
	}

	public long getElapsedTime() {
		return getElapsed();
	}

	public long getElapsedMillis() {
		return getElapsed();
	}
}
