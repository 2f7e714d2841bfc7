package cn.uc.gamesdk.lib.collection;

import java.util.HashMap;
import java.util.Map;

/**
 * 键值参数包（键为 int 或 String），在命令、页面和事件之间传递。
 * <pre>
 * obtain: 从池中取出，用完由持有者 recycle（清空并放回池中）。
 * bolt:   不入池的一次性对象，recycle 不起作用，可放心交给别人（如事件、异步回调）。
 * </pre>
 */
public class Params implements LinkedPoolable {
    private static final LinkedPool<Params> POOL = new LinkedPool<Params>(32, new LinkedPool.Creator<Params>() {
        @Override
        public Params create() {
            return new Params(false);
        }
    });

    private final Map<Object, Object> mMap = new HashMap<Object, Object>();
    private final boolean mBolt;
    private Object mNext;

    private Params(boolean bolt) {
        mBolt = bolt;
    }

    public static Params obtain() {
        return POOL.obtain();
    }

    /** 取出一个含有 src 所有键值的 Params，src 为 null 时为空 */
    public static Params obtain(Params src) {
        return POOL.obtain().putAll(src);
    }

    public static Params obtain(Object key, Object value) {
        return POOL.obtain().put(key, value);
    }

    public static Params bolt() {
        return new Params(true);
    }

    public static Params bolt(Params src) {
        return new Params(true).putAll(src);
    }

    public static Params bolt(Object key, Object value) {
        return new Params(true).put(key, value);
    }

    /** p 为 null 或其中没有 key 时返回 def */
    public static <T> T get(Params p, Object key, T def) {
        return p == null ? def : p.get(key, def);
    }

    public synchronized Params put(Object key, Object value) {
        mMap.put(key, value);
        return this;
    }

    private Params putAll(Params src) {
        if (src != null && src != this) {
            synchronized (src) {
                mMap.putAll(src.mMap);
            }
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(Object key) {
        return (T) mMap.get(key);
    }

    /** 没有 key 或值为 null 时返回 def */
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(Object key, T def) {
        Object v = mMap.get(key);
        return v == null ? def : (T) v;
    }

    /** 清空并放回池中；bolt 得到的对象不回收 */
    public void recycle() {
        if (mBolt) {
            return;
        }
        synchronized (this) {
            mMap.clear();
        }
        POOL.recycle(this);
    }

    @Override
    public Object getNext() {
        return mNext;
    }

    @Override
    public void setNext(Object next) {
        mNext = next;
    }

    @Override
    public synchronized String toString() {
        return "Params" + mMap;
    }
}
