/*
 * Keeps a process-wide, bounded trail of recent navigation stages ("page" or "page-column"
 * strings) in a FixedSizeQueue created with the argument 5. Pageview logging adds stages here, and
 * AcLogItem reads the last two to fill its from fields. updateFrom and addOrUpdateFrom replace the
 * newest entry's column when its page part matches, which lets a click inside the same page refine
 * the stage instead of adding a new one.
 */
package cn.dallevan.aclog.aclog;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 路径队列
 */
public class AcLogPathQueue {

    private static ArrayList<String> filterNames;
    private FixedSizeQueue<String> fixedSizeQueue;

    private static volatile AcLogPathQueue sInstance;
    /**
     * Joins page and column; only the part before the first separator counts as the page when
     * entries are compared.
     */
    private static final String SEPARATOR = "-";

    private AcLogPathQueue() {
        fixedSizeQueue = new FixedSizeQueue<String>(5);
    }

    public static AcLogPathQueue getInstance() {
        // Double-checked locking; the volatile field makes sure other threads see a fully
        // constructed instance.
        if (sInstance == null) {
            synchronized (AcLogPathQueue.class) {
                if (sInstance == null) {
                    sInstance = new AcLogPathQueue();
                }
            }
        }
        return sInstance;
    }

    public void addFrom(String pre, String column) {
        // For example, ("home", "tab") gives "home-tab" and ("", "tab") gives "tab"; when both
        // parts are empty, nothing is added.
        StringBuilder buffer = new StringBuilder();
        if (!TextUtils.isEmpty(pre)) {
            buffer.append(pre);
        }
        if (!TextUtils.isEmpty(column)) {
            if (buffer.length() > 0) {
                buffer.append(SEPARATOR);
            }
            buffer.append(column);
        }
        if (buffer.length() > 0) {
            addFrom(buffer.toString());
        }
    }

    public void addFrom(String from) {
        if (TextUtils.isEmpty(from)) {
            return;
        }

        fixedSizeQueue.offer(from);
    }

    public void updateFrom(String pre, String column) {
        // Holds the queue's monitor across the read, remove and re-add, so a concurrent updateFrom
        // or addOrUpdateFrom cannot interleave between those steps.
        synchronized (fixedSizeQueue) {
            int lastIndex = fixedSizeQueue.size() - 1;
            String lastPre = fixedSizeQueue.element(lastIndex);
            if (lastPre != null) {
                if (lastPre.contains(SEPARATOR)) {
                    // For example, the last entry "home-banner" gives the page "home".
                    lastPre = lastPre.substring(0, lastPre.indexOf(SEPARATOR));
                }
                if (pre != null && pre.equals(lastPre)) {
                    // With the last entry "home-banner", updateFrom("home", "tab") replaces it
                    // with "home-tab"; a different page leaves the queue unchanged.
                    fixedSizeQueue.remove(lastIndex);
                    addFrom(lastPre + SEPARATOR + column);
                }
            }
        }
    }

    public void addOrUpdateFrom(String pre, String column) {
        synchronized (fixedSizeQueue) {
            int lastIndex = fixedSizeQueue.size() - 1;
            String lastPre = fixedSizeQueue.element(lastIndex);
            if (lastPre != null) {
                if (lastPre.contains(SEPARATOR)) {
                    lastPre = lastPre.substring(0, lastPre.indexOf(SEPARATOR));
                }
                if (pre != null) {
                    if (pre.equals(lastPre)) {
                        fixedSizeQueue.remove(lastIndex);
                        addFrom(lastPre + SEPARATOR + column);
                    } else {
                        addFrom(pre, column);
                    }
                }
            } else {
                // Taken when the last element lookup returns null; the pair is added as a new
                // stage.
                addFrom(pre, column);
            }
        }
    }

    public List<String> getLastTwoElement() {
        return fixedSizeQueue.getLastTwoElement();
    }

    public String getLastElement() {
        return fixedSizeQueue.element(fixedSizeQueue.size() - 1);
    }

    public String getNextToLastElement() {
        return fixedSizeQueue.element(fixedSizeQueue.size() - 2);
    }
}
