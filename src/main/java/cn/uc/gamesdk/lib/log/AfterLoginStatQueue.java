/*
 * Holds statistics tasks until login succeeds and then runs them all once; after login, new tasks
 * run at once on the caller's thread. The constructor subscribes the instance to global events.
 * Event 110 flushes the queue and marks the logged-in state, while events 136 and 104 clear that
 * state so later tasks are queued again.
 */
package cn.uc.gamesdk.lib.log;

import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPipeline;
import cn.uc.gamesdk.lib.vm.event.RunOn;
import cn.uc.gamesdk.lib.vm.event.Subscribe;
import cn.uc.gamesdk.utils.base.Check;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录后才能打点的统计队列.
 */
public class AfterLoginStatQueue extends GlobalEventPipeline {
    private boolean mHasLogin = false;
    private final List<Runnable> mStatRunnables = new ArrayList<Runnable>();

    public static AfterLoginStatQueue instance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first instance() call, so the singleton and its event
     * subscription are created lazily.
     */
    private static class InstanceHolder {
        private static final AfterLoginStatQueue INSTANCE = new AfterLoginStatQueue();
    }

    private AfterLoginStatQueue() {
        scanGlobalSubscriber(this);
    }

    public void appendStat(Runnable task) {
        synchronized (mStatRunnables) {
            if (!mHasLogin) {
                mStatRunnables.add(task);
                return;
            }
        }
        // Check.d is called with a false condition to flag a task added after login, and the
        // task still runs right away.
        Check.d(false, "\u5df2\u7ecf\u767b\u5f55\u6210\u529f\u4e86\u8fd8\u6765?\u4f7f\u7528\u65b9\u5fc5\u987b\u6e05\u6670\u7684\u77e5\u9053\u6253\u70b9\u65f6\u6240\u5904\u7684\u751f\u547d\u5468\u671f\u73af\u8282");
        task.run();
    }

    @Subscribe(eventID = SDKEvent.ACCOUNT_LOGIN_SUCC, on = RunOn.ASYNC)
    protected void onLoginSuccess() {
        List<Runnable> clone = null;
        synchronized (mStatRunnables) {
            // The queue is copied and cleared under the lock, and the tasks then run outside it,
            // so a task that appends again does not run while the lock is held.
            clone = new ArrayList<Runnable>(mStatRunnables);
            mStatRunnables.clear();
            mHasLogin = true;
        }
        for (Runnable r : clone) {
            r.run();
        }
    }

    @Subscribe(eventID = SDKEvent.ACCOUNT_REQUEST_LOGIN_BEGIN)
    protected void onRequestLoginBegin() {
        mHasLogin = false;
    }

    @Subscribe(eventID = SDKEvent.ACCOUNT_LOGOUT)
    protected void onLogout() {
        mHasLogin = false;
    }
}
