package cn.dallevan.aclog.aclog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Queue that keeps only its newest maxSize elements, dropping the oldest on overflow.
 */
public class FixedSizeQueue<T> {

    private final LinkedList<T> mList = new LinkedList<T>();
    private final int mMaxSize;

    public FixedSizeQueue(int maxSize) {
        mMaxSize = maxSize;
    }

    public synchronized void offer(T t) {
        mList.addLast(t);
        while (mList.size() > mMaxSize) {
            mList.removeFirst();
        }
    }

    public synchronized int size() {
        return mList.size();
    }

    /** The element at index i (0 = oldest), or null when i is out of range. */
    public synchronized T element(int i) {
        return i >= 0 && i < mList.size() ? mList.get(i) : null;
    }

    public synchronized T remove(int i) {
        return i >= 0 && i < mList.size() ? mList.remove(i) : null;
    }

    /** The newest element first, then the one before it; fewer when the queue holds fewer. */
    public synchronized List<T> getLastTwoElement() {
        List<T> list = new ArrayList<T>(2);
        for (int i = mList.size() - 1; i >= 0 && list.size() < 2; i--) {
            list.add(mList.get(i));
        }
        return list;
    }
}
