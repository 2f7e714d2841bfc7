/*
 * Holds one PersistedValue container per value class, so each value type has its own key space. A
 * key stored as a String never collides with the same key stored as a Boolean.
 */
package cn.uc.gamesdk.lib.persist;

import java.util.HashMap;

public class PersistedAccess<K> {

    private HashMap<Class, PersistedValue> mValueContainer = null;

    protected PersistedAccess() {
        this.mValueContainer = new HashMap<Class, PersistedValue>();
    }

    /**
     * A container is created on the first request for a class and reused afterwards. clear() drops
     * every container together with its entries.
     */
    final synchronized <V> PersistedValue<K, V>  getValueInstance(Class<V> c) {
        PersistedValue<K, V> v = null;
        if (mValueContainer.containsKey(c)) {
            v = mValueContainer.get(c);
        } else {
            v = new PersistedValue<K, V>();
            mValueContainer.put(c, v);
        }
        return v;
    }

    final <V> V removeValue(Class<V> c, K k) {
        PersistedValue<K, V> v = getValueInstance(c);
        return v.remove(k);
    }

    final void clear() {
        mValueContainer.clear();
    }
}
