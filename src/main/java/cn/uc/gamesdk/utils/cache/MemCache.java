package cn.uc.gamesdk.utils.cache;

import java.util.HashMap;
import java.util.Map;

/** A thread-safe in-memory map. */
public class MemCache<K, V> {

    private final Map<K, V> mMap = new HashMap<K, V>();

    public synchronized void put(K key, V value) {
        mMap.put(key, value);
    }

    public synchronized V get(K key) {
        return mMap.get(key);
    }
}
