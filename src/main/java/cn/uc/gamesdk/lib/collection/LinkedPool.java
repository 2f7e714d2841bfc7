package cn.uc.gamesdk.lib.collection;

/**
 * 以对象自身为链表节点的对象池，最多保留 maxSize 个回收对象；池空时由 Creator 新建。
 */
public class LinkedPool<T extends LinkedPoolable> {
    public interface Creator<T> {
        T create();
    }

    private final int mMaxSize;
    private final Creator<T> mCreator;
    private T mHead;
    private int mSize;

    public LinkedPool(int maxSize, Creator<T> creator) {
        mMaxSize = maxSize;
        mCreator = creator;
    }

    @SuppressWarnings("unchecked")
    public synchronized T obtain() {
        T t = mHead;
        if (t == null) {
            return mCreator.create();
        }
        mHead = (T) t.getNext();
        t.setNext(null);
        mSize--;
        return t;
    }

    public synchronized void recycle(T t) {
        if (mSize >= mMaxSize) {
            return;
        }
        t.setNext(mHead);
        mHead = t;
        mSize++;
    }
}
