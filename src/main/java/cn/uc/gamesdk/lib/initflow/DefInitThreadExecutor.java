/*
 * Runs submitted tasks on one of two fixed-size pools that are created only when first needed:
 * four threads at normal priority, and two threads at minimum priority. Each run method first
 * rebuilds its pool if the pool is missing, shut down or terminating, and then hands the task
 * over. The pools are static, so every instance shares them. After shutdown, the next run call
 * creates a fresh pool.
 */
package cn.uc.gamesdk.lib.initflow;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @ClassName: DefInitThreadExecutor
 * @Description: 默认线程池
 */
public class DefInitThreadExecutor implements IThreadExecutor {
  // 默认核心线程数
  private static final int DEFAULT_CORE_POOL_SIZE = 4;
  // 最低优先级核心线程数
  private static final int DEFAULT_LOW_CORE_POOL_SIZE = 2;
  // 回收时间秒数
  private static final int DEFAULT_KEEP_ALIVE = 8;

  /**
   * Null until the first runNormalPriority call, and shared by all instances.
   */
  private static ThreadPoolExecutor normalExecutor;
  private static ThreadPoolExecutor lowPriorityExecutor;

  /**
   * @Title: ensureInitThreadPoolExecutor
   * @Description: 初始化线程池
   */
  private void ensureInitThreadPoolExecutor() {
    // A pool that is shut down would reject tasks, so it is replaced and later calls still
    // execute.
    synchronized (DefInitThreadExecutor.class) {
      if (normalExecutor == null || normalExecutor.isShutdown() || normalExecutor.isTerminating()) {
        // The queue is unbounded, so while the pool runs, extra tasks wait instead of being
        // rejected.
        normalExecutor =
            new ThreadPoolExecutor(DEFAULT_CORE_POOL_SIZE, DEFAULT_CORE_POOL_SIZE,
                DEFAULT_KEEP_ALIVE, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                Executors.defaultThreadFactory(), new ThreadPoolExecutor.DiscardPolicy());
      }
    }
  }

  private void ensureLowThreadPoolExecutor() {
    synchronized (DefInitThreadExecutor.class) {
      if (lowPriorityExecutor == null || lowPriorityExecutor.isShutdown()
          || lowPriorityExecutor.isTerminating()) {
        lowPriorityExecutor =
            new ThreadPoolExecutor(DEFAULT_LOW_CORE_POOL_SIZE, DEFAULT_LOW_CORE_POOL_SIZE,
                DEFAULT_KEEP_ALIVE, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new LowPriorityThreadFactory(Thread.MIN_PRIORITY),
                new ThreadPoolExecutor.DiscardPolicy());
      }
    }
  }

  @Override
  public void runNormalPriority(Runnable runnable) {
    ensureInitThreadPoolExecutor();
    // The discard policy drops any task the pool rejects without throwing to the caller.
    normalExecutor.execute(runnable);
  }

  @Override
  public void runLowPriority(Runnable runnable) {
    ensureLowThreadPoolExecutor();
    lowPriorityExecutor.execute(runnable);
  }

  /**
   * @Title: shutdown
   * @Description: 关闭线程池
   */
  public void shutdown() {
    // Stops new submissions while queued tasks still finish. The fields stay set, so the ensure
    // methods see the shutdown and recreate the pools later.
    if (normalExecutor != null) {
      normalExecutor.shutdown();
    }
    if (lowPriorityExecutor != null) {
      lowPriorityExecutor.shutdown();
    }
  }

  private static final class LowPriorityThreadFactory implements ThreadFactory {
    private final int threadPriority;

    public LowPriorityThreadFactory(int threadPriority) {
      this.threadPriority = threadPriority;
    }

    @Override
    public Thread newThread(Runnable r) {
      Thread thread = new Thread(r, "init_min_priority");
      // A new thread inherits daemon status from the thread that creates it, so this forces every
      // worker to be non-daemon.
      if (thread.isDaemon()) {
        thread.setDaemon(false);
      }
      thread.setPriority(threadPriority);
      return thread;
    }
  }
}
