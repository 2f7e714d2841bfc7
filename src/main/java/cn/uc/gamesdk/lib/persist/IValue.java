/*
 * Key-value container of one value type, as kept per type by PersistedAccess.
 */
package cn.uc.gamesdk.lib.persist;

public interface IValue<K, V> {
    V getValue(K key);

    void putValue(K key, V value);

    V remove(K key);
}
