/*
 * Runs background work on two priority-ordered executors: a network pool and a one-thread file
 * pool, both fed by PriorityBlockingQueue so lower Priority values run first. Posting is dropped
 * once RuntimeState reports shutdown. Network tasks record queue size when posted, and their wait
 * and run times when executed, through the optional IStat sink. Waits of at least MIN_DELAY_TIME
 * are also reported as blocking, at most STAT_COUNT_THRESHOLD times per two-minute cycle. In debug
 * mode each task is named after the stack frame that posted it.
 */
package cn.uc.gamesdk.lib.task;

import cn.uc.gamesdk.lib.crash.CrashHandlerProvider;
import cn.uc.gamesdk.lib.crash.SDKThreadFactory;
import cn.uc.gamesdk.lib.system.RuntimeState;
import cn.uc.gamesdk.utils.Looper.ICrashHandler;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.math.NumberUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskPool {

    // 统计周期，每个周期结束时重置上报计数
    final static long STAT_CYCLE_THRESHOLD = 2 * 60 * 1000L;
    // 每个统计周期内最多上报的阻塞任务个数
    final static long STAT_COUNT_THRESHOLD = 10;
    // 对于小于MIN_DELAY_TIME的任务,无需上报
    public static final long MIN_DELAY_TIME = 200L;

    private static final String TAG = TaskPool.class.getSimpleName();

    /**
     * Counts blocking reports in the current cycle. The static timer below zeroes it every
     * STAT_CYCLE_THRESHOLD, that is 120000 ms.
     */
    private static volatile Integer sStatCount = 0;
    private static boolean sDebugMode;

    private static Thread.UncaughtExceptionHandler mCrashHandler;
    private static IStat sStat;

    public static interface IStat {
        /**
         * @param queueSize
         */
        void logPostTask(String name, long queueSize);

        /**
         * @param timeInQueue
         */
        void logTaskExecute(String name, long timeInQueue);

        /**
         * @param timeInQueue
         * @param queueSize
         */
        void statBlockingStatus(String name, long timeInQueue, long execute, String priority,
                                long queueSize);

        /**
         * @param timeInQueue
         */
        void logBlockingStatus(String name, long timeInQueue, long execute, String priority,
                               long taskCount);
    }

    /**
     * reset stat count every stat cycle.
     */
    static {
        // Reschedules itself on the UI handler after each reset, so the cycle keeps repeating from
        // the time the class is first loaded.
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sStatCount = 0;
                UIHandler.postDelayed(this, STAT_CYCLE_THRESHOLD);
            }
        }, STAT_CYCLE_THRESHOLD);
    }

    public static void setDebugMode(boolean isDebug) {
        sDebugMode = isDebug;
    }

    public static void setCrashHandler(ICrashHandler crashHandler) {
        if (crashHandler != null) {
            mCrashHandler = crashHandler.getUncaughtExceptionHandler();
        }
    }

    public static void setStatImpl(IStat stat) {
        sStat = stat;
    }

    private static String guessTaskName(StackTraceElement[] stack, int depth) {
        if (stack.length > depth) {
            // 看第depth个栈桢的调用方法，来判断谁发起的这个异步任务
            StackTraceElement e = stack[depth];
            String cln = e.getClassName();
            String clsName = cln.substring(cln.lastIndexOf(".") + 1, cln.length());
            String name = null;
            // Frames from these classes are wrappers, so a deeper fixed frame is named instead. If
            // that lookup returns "", the code falls back to this frame.
            if (clsName.startsWith("RemotePropertySource") && depth < 9) {
                name = guessTaskName(stack, 9);
            } else if (clsName.startsWith("SdkRequest") && depth < 11) {
                name = guessTaskName(stack, 11);
            }

            if (!StringUtil.isEmpty(name)) {
                return name;
            } else {
                return String.format("%s.%s[ln:%d]", clsName, e.getMethodName(), e.getLineNumber());
            }
        }

        return "";
    }

    private static String guessTaskName() {
        // Outside debug mode every task name is "", which avoids capturing a stack trace on each
        // post.
        if (sDebugMode) {
            // 看第5个栈桢的调用方法，来判断谁发起的这个异步任务
            return guessTaskName(Thread.currentThread().getStackTrace(), 5);
        }

        return "";
    }

    /**
     * 上报队列阻塞状态
     */
    static void tryToStatBlockingStatus(String name, long timeInQueue, long timeExecute,
                                        String priority) {
        // 统计队列阻塞情况
        if (sStat == null) {
            return;
        }

        // Every execution is logged. Only waits of at least 200 ms go on to the capped report: a
        // 150 ms wait is logged only, while a 350 ms wait with sStatCount at 9 is reported and the
        // count becomes 10, which blocks further reports until the next reset.
        try {
            sStat.logBlockingStatus(name, timeInQueue, timeExecute, priority, getNetTaskCount());
            if (timeInQueue < MIN_DELAY_TIME) {
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 记录等待时间大于MIN_DELAY_TIME的任务个数
        boolean report;
        synchronized (TaskPool.class) {
            report = sStatCount < STAT_COUNT_THRESHOLD;
            if (report) {
                sStatCount++;
            }
        }
        if (report) {
            try {
                sStat.statBlockingStatus(name, timeInQueue, timeExecute, priority,
                        getNetTaskCount());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static long getNetTaskCount() {
        return sNetworkQueue.size();
    }

    /**
     * Kept as a field so getNetTaskCount() can read the number of waiting network tasks.
     */
    private static PriorityBlockingQueue<Runnable> sNetworkQueue
            = new PriorityBlockingQueue<Runnable>();

    /**
     * The size and idle constants are declared further down. This still works because they are
     * compile-time constants that the compiler inlines.
     */
    private static ThreadPoolExecutor sNetworkTaskPool = new ThreadPoolExecutor(
            TaskPool.MAX_NET_THREAD_COUNT, TaskPool.MAX_NET_THREAD_COUNT, TaskPool.MAX_IDLE_TIME, TimeUnit.SECONDS,
            sNetworkQueue, new SDKThreadFactory("ali-game-sdk-net-pool-",
            new CrashHandlerProvider() {

                @Override
                public Thread.UncaughtExceptionHandler getExceptionHandler() {
                    return mCrashHandler;
                }
            }));

    /**
     * 网络线程池线程个数
     */
    private static final int MAX_NET_THREAD_COUNT = 8;
    private static final long MAX_IDLE_TIME = 60L;

    static {
        // 允许核心线程超时后销毁自己
        sNetworkTaskPool.allowCoreThreadTimeOut(true);
    }

    /**
     * 使用高优先级网络线程池
     *
     * @param runnable
     */
    public static void postNetworkTaskHigh(Runnable runnable) {
        postNetworkTask(runnable, Priority.HIGH);
    }

    public static void postNetworkTaskNormal(Runnable runnable) {
        postNetworkTask(runnable, Priority.NORMAL);
    }

    public static void postNetworkTaskLow(Runnable runnable) {
        postNetworkTask(runnable, Priority.LOW);

    }

    /**
     * 按指定优先级放入网络线程池
     *
     * @param runnable
     */
    public static void postNetworkTask(Runnable runnable, Priority priority) {
        // After shutdown the runnable is silently discarded and never runs.
        if (RuntimeState.instance().isShutdown()) {
            return;
        }

        String name = guessTaskName();
        sNetworkTaskPool.execute(new NetPriorityTask(name, runnable, priority));
    }

    public static CancelableTask submitNetworkHigh(CancelableTask task) {
        return submitNetwork(task, Priority.HIGH);
    }

    public static CancelableTask submitNetworkNormal(CancelableTask task) {
        return submitNetwork(task, Priority.NORMAL);
    }

    public static CancelableTask submitNetworkLow(CancelableTask task) {
        return submitNetwork(task, Priority.LOW);
    }

    /**
     * Returns null after shutdown, so callers must check the result before using the task's
     * future.
     */
    public static CancelableTask submitNetwork(CancelableTask task, Priority priority) {

        if (RuntimeState.instance().isShutdown()) {
            return null;
        }

        String name = guessTaskName();
        NetPriorityTask runnable = new NetPriorityTask(name, task, priority);
        // The future is attached before execute(), so cancel() works even if it is called before
        // the task starts.
        task.mFuture = runnable;
        sNetworkTaskPool.execute(runnable);

        return task;
    }

    public static long getMaxNetThreadCount() {
        return MAX_NET_THREAD_COUNT;
    }

    /**
     * Being a FutureTask gives cancel and done support, and Comparable lets PriorityBlockingQueue
     * order tasks by priority.
     */
    static class PriorityTask extends FutureTask<Void>
            implements Comparable<PriorityTask> {

        protected Priority priority;
        protected String name;

        /**
         * Set at construction, which is just before execute(), so it marks when the task entered
         * the queue.
         */
        protected long postTime = 0;

        public PriorityTask(String name, final Runnable runnable, Priority priority) {
            super(runnable, null);
            this.priority = priority;
            this.name = name;
            postTime = System.currentTimeMillis();
        }

        public PriorityTask(String name, final CancelableTask task, Priority priority) {
            // Adapts CancelableTask.Run() to a Callable that returns null, so the same FutureTask
            // machinery can run it.
            super(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    task.Run();

                    return null;
                }
            });
            this.priority = priority;
            this.name = name;
            postTime = System.currentTimeMillis();
        }

        @Override
        public int compareTo(PriorityTask o) {
            if (this == o) {
                return 0;
            }

            // A null argument sorts after this task.
            if (o == null) {
                return -1;
            }

            // Smaller values come first: HIGH(-1) runs before NORMAL(0), which runs before LOW(1).
            // Tasks of equal priority get no guaranteed order among themselves.
            return NumberUtil.compare(this.priority.mValue, o.priority.mValue);

        }
    }

    static class NetPriorityTask extends PriorityTask {
        public NetPriorityTask(String name, final Runnable runnable, Priority priority) {
            super(name, runnable, priority);

            logPostTime();
        }

        public NetPriorityTask(String name, final CancelableTask task, Priority priority) {
            super(name, task, priority);

            logPostTime();
        }

        /**
         * Logs the queue size before this task is added, because it runs in the constructor, ahead
         * of execute().
         */
        private void logPostTime() {
            try {
                if (sStat != null) {
                    sStat.logPostTask(name, getNetTaskCount());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // Wait time is the start time minus postTime; for example, posted at 1000 and started
            // at 1450 gives 450 ms in the queue.
            long timeRun = System.currentTimeMillis();
            long timeInQueue = timeRun - postTime;

            if (sStat != null) {
                sStat.logTaskExecute(name, timeInQueue);
            }

            // For a task cancelled while queued, FutureTask.run() returns without running it, but
            // the timings are still recorded.
            super.run();
            long timeExecute = System.currentTimeMillis() - timeRun;
            tryToStatBlockingStatus(name, timeInQueue, timeExecute, priority.mText);
        }
    }

    // 异步文件线程池, 用于文件操作
    private static ExecutorService sFileExecutor = new ThreadPoolExecutor(
            1, 1,
            MAX_IDLE_TIME, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>(),
            new SDKThreadFactory("ali-game-sdk-file-pool-", new CrashHandlerProvider() {
                @Override
                public Thread.UncaughtExceptionHandler getExceptionHandler() {
                    return mCrashHandler;
                }
            }));

    /**
     * One thread with a priority queue, so file tasks run one at a time and HIGH ones overtake
     * queued LOW ones.
     */
    public static void postFileTask(Runnable runnable) {
        postFileTask(runnable, Priority.HIGH);
    }

    public static void postFileTaskLow(Runnable runnable) {
        postFileTask(runnable, Priority.LOW);
    }

    /**
     * 文件写入等读写操作任务放in file pool
     *
     * @param runnable
     * @param priority
     */
    private static void postFileTask(Runnable runnable, Priority priority) {
        if (RuntimeState.instance().isShutdown()) {
            return;
        }

        // File tasks use plain PriorityTask, so they produce no IStat records.
        String name = guessTaskName();
        sFileExecutor.execute(new PriorityTask(name, runnable, priority));
    }
}
