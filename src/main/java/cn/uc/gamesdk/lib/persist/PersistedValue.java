/*
 * Generic key-value container backed by a ConcurrentHashMap, used as the per-type store inside
 * PersistedAccess.
 */
package cn.uc.gamesdk.lib.persist;

import java.util.concurrent.ConcurrentHashMap;

public class PersistedValue<K, V> implements IValue<K, V> {

    private ConcurrentHashMap<K, V> mContainer = null;

    public PersistedValue() {
        mContainer = new ConcurrentHashMap<K, V>();
    }

    @Override
    public V getValue(K key) {
        return mContainer.get(key);
    }

    @Override
    public void putValue(K key, V value) {
        // ConcurrentHashMap rejects null values, so a null put is silently skipped and the old
        // value stays. Null keys still make the map throw a NullPointerException.
        if (value != null) {
            mContainer.put(key, value);
        }
    }

    @Override
    public V remove(K key) {
        return mContainer.remove(key);
    }
}
