package com.rentavia.vwo.util.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One shared pool for short background jobs (voice downloads).
 */
public class ThreadManager {

	private static final int POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors() + 1);
	private static ExecutorService threadPool;

	public static synchronized ExecutorService getThreadPool() {
		if (threadPool == null) {
			ThreadPoolExecutor executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30L, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>());
			executor.allowCoreThreadTimeOut(true);
			threadPool = executor;
		}
		return threadPool;
	}
}
