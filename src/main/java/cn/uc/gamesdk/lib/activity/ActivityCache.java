/*
 * Tracks TargetActivity instances as a stack of weak references, newest first, so the top one can
 * be found, one can be looked up by name, or all can be finished. add pushes onto the head, and
 * remove pops only when the given activity is the head. finishAll keeps finishing the head and
 * relies on that activity's finish calling remove. The reference queue only collects cleared
 * references and is drained after each remove.
 */
package cn.uc.gamesdk.lib.activity;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public final class ActivityCache {

    public static Context shellActivityCache = null;
    private final ReferenceQueue<Activity> mRefQueue = new ReferenceQueue<>();
    private final LinkedList<WeakReference<TargetActivity>> mActivityList = new LinkedList<>();

    /**
     * Drops queued cleared references; list entries are left alone and leave only through
     * finishAll or remove.
     */
    private void clearCache() {
        if (mRefQueue != null) {
            while (mRefQueue.poll() != null) {
            }
        }
    }

    public void finishAll() {
        WeakReference<TargetActivity> entry;

        // Each pass finishes the head, and TargetActivity.finish calls remove, which pops it, so
        // the loop moves on; a cleared head is removed here directly.
        for (; ; ) {
            if ((entry = mActivityList.peekFirst()) == null) {
                break;
            }
            final TargetActivity activity = entry.get();
            if (activity != null) {
                activity.finish();
            } else {
                mActivityList.removeFirst();
            }
        }
    }

    public void add(TargetActivity activity) {
        WeakReference<TargetActivity> entry = new WeakReference<TargetActivity>(activity, mRefQueue);
        synchronized (mActivityList) {
            mActivityList.addFirst(entry);
        }
    }

    public TargetActivity getTop() {
        WeakReference<TargetActivity> entry = null;
        synchronized (mActivityList) {
            entry = mActivityList.peekFirst();
        }
        if (entry != null) {
            return entry.get();
        }
        return null;
    }

    public TargetActivity getActivity(String activityName) {
        Iterator<WeakReference<TargetActivity>> iterator = mActivityList.iterator();
        synchronized (mActivityList) {
            while (iterator.hasNext()) {
                TargetActivity activity = iterator.next().get();
                if (activity != null
                        && activityName.equals(activity.getActivityName())) {
                    return activity;
                }
            }
            return null;
        }
    }

    public void remove(TargetActivity target) {
        synchronized (mActivityList) {
            // Removal is head-only: finishing an activity that is not the newest leaves its entry
            // in the list.
            if (!mActivityList.isEmpty()
                    && mActivityList.peekFirst().get() == target) {
                mActivityList.removeFirst();
            }
        }
        clearCache();
    }
}
