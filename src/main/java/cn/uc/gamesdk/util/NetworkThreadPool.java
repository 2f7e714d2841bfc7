/*
 * Runs background tasks on a single shared executor that is built when the class loads and can be
 * rebuilt by init after shutdown. Every method checks available() first. As a result, execute
 * silently drops tasks while the pool is shut down or null, until init is called again.
 */
package cn.uc.gamesdk.util;

import cn.uc.gamesdk.log.LogLocal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 说明：共享线程池
 *      1、最大允许线程数5个（核心线程数按最大线程数创建，以便无界队列下仍可增长到5个）。类加载时自动初始化（调用init方法依然可以初始化，不会重复）
 *      2、核心线程空闲超过60秒销毁
 *      3、LinkedBlockingQueue
 */
public class NetworkThreadPool {
	private static final String TAG = "NetworkThreadPool";

	private final static int MAX_THREAD_COUNT = 5;
	private final static long MAX_IDLE_TIME = 60;// 空闲线程60秒销毁
	private static ExecutorService mExecutor = null;

    static {
        init();
    }

	private static boolean available() {
		// A pool that has been shut down counts as unavailable, so init will replace it.
		return (null != mExecutor) && !mExecutor.isShutdown();
	}

	/**
	 * 功能：初始化线程池
	 */
    public static void init() {
        if (!available()) {
            // 创建线程池并开启核心线程超时机制
            ThreadPoolExecutor pool = new ThreadPoolExecutor(MAX_THREAD_COUNT,
                    MAX_THREAD_COUNT, MAX_IDLE_TIME, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            // Lets even the core threads exit after 60 idle seconds, so an idle pool holds no
            // threads.
            pool.allowCoreThreadTimeOut(true);
            mExecutor = pool;
        }
    }

	/**
	 * 功能：把任务放入线程池
	 *
	 * @param r
	 */
	public static void execute(Runnable r) {
		if (available()) {
            try {
                mExecutor.execute(r);
            } catch (Exception e) {
                // A rejected task is logged and dropped rather than thrown back to the caller.
                LogLocal.w(TAG, "execute", "", e);
            }
		}
	}

	/**
	 * 功能：关闭线程池
	 */
	public static void shutdown() {
		if (null != mExecutor) {
			if (!mExecutor.isShutdown()) {
				mExecutor.shutdown();
			}
			// Clearing the reference makes later execute calls no-ops until init builds a new
			// pool.
			mExecutor = null;
		}
	}
}
