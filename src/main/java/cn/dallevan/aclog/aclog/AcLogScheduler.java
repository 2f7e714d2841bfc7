package cn.dallevan.aclog.aclog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs an AbstractStat on a background timer thread: flush, realtime send and all-priority send each at their
 * interval, and a flush whenever an activity of the app stops.
 */
public class AcLogScheduler {

    private static final int PRIORITY_REALTIME = 2, PRIORITY_ALL = 1;
    private static final ScheduledExecutorService sTimer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "aclog-timer");
            t.setDaemon(true);
            return t;
        }
    });
    private static volatile AbstractStat sStat;

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityStopped(Activity activity) {
                    run(new Runnable() {
                        public void run() {
                            AbstractStat stat = sStat;
                            if (stat != null) {
                                stat.flush();
                            }
                        }
                    }, 0);
                }
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
                public void onActivityStarted(Activity activity) {}
                public void onActivityResumed(Activity activity) {}
                public void onActivityPaused(Activity activity) {}
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
                public void onActivityDestroyed(Activity activity) {}
            });
        }
    }

    /** Starts the timers of stat. */
    public static synchronized void start(final AbstractStat stat) {
        sStat = stat;
        run(new Runnable() {
            public void run() {
                stat.flush();
            }
        }, stat.logFlushInterval());
        run(new Runnable() {
            public void run() {
                stat.send(PRIORITY_REALTIME);
            }
        }, stat.highPrioritySendInterval());
        run(new Runnable() {
            public void run() {
                stat.send(PRIORITY_ALL);
            }
        }, stat.lowPrioritySendInterval());
    }

    /** Runs task once (interval 0) or every interval ms; a failing run does not stop later ones. */
    private static void run(final Runnable task, long interval) {
        Runnable safe = new Runnable() {
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        };
        if (interval > 0) {
            sTimer.scheduleWithFixedDelay(safe, interval, interval, TimeUnit.MILLISECONDS);
        } else {
            sTimer.execute(safe);
        }
    }
}
