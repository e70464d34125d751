/*
 * Limits an action to once per minute for eight hours after the first grant.
 */
package com.qihoo.itag.device;

/**
 * 
 * @ClassName: RateLimiter
 * 
 * 流控
 */
public final class RateLimiter {

	private static RateLimiter instance = new RateLimiter();
	private long intervalStart;
	private long windowStart;
	private final long minIntervalMs = 60000L;
	private final long maxWindowMs = 28800000L;

	private RateLimiter() {
		intervalStart = -1L;
		windowStart = -1L;
	}

	public static RateLimiter getInstance() {
		return instance;
	}

	public final void reset() {
		intervalStart = -1L;
		windowStart = -1L;
	}

	/**
	 * The first call starts both clocks and grants. Later calls are refused until 60000 ms have
	 * passed since the last grant, and refused for good once 28800000 ms have passed since the
	 * first, until reset. Example: calls at 0 s, 30 s and 61 s give true, false and true.
	 */
	public final boolean tryAcquire() {
		if (intervalStart == -1L) {
			intervalStart = System.currentTimeMillis();
			windowStart = System.currentTimeMillis();
		} else if (System.currentTimeMillis() - windowStart >= maxWindowMs) {
			return false;
		} else if (System.currentTimeMillis() - intervalStart >= minIntervalMs) {
			intervalStart = System.currentTimeMillis();
		} else {
			return false;
		}
		return true;
	}
}
