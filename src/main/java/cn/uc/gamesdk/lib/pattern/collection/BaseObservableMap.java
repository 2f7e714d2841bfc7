/*
 * Wraps a caller-supplied Map so that clear, put, remove and putAll change the backing map and
 * then notify observers with a MapEvent. Lookups and the key, value and entry views are served by
 * the backing map directly, so changes made through those views send no events.
 */
package cn.uc.gamesdk.lib.pattern.collection;

import cn.uc.gamesdk.lib.pattern.BaseObservable;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public abstract class BaseObservableMap<O, K, V> extends BaseObservable<O, Map.Entry<K, V>> implements Map<K, V> {

  protected Map<K, V> mMap;

  public BaseObservableMap(Map<K, V> map) {
    if (map == null) {
      throw new NullPointerException("BaseObservableMap only accept not null map.");
    }
    if (map instanceof BaseObservableMap) {
      // Rejects an observable map as the backing map, so a change is not reported by two stacked
      // wrappers.
      throw new IllegalArgumentException("BaseObservableMap only accept Non-BaseObservableMap type.");
    }
    mMap = map;
  }

  @Override
  public boolean containsKey(Object key) {
    return mMap.containsKey(key);
  }

  @Override
  public boolean containsValue(Object object) {
    return mMap.containsValue(object);
  }

  @Override
  public Set<Entry<K, V>> entrySet() {
    return mMap.entrySet();
  }

  @Override
  public V get(Object key) {
    return mMap.get(key);
  }

  @Override
  public boolean isEmpty() {
    return mMap.isEmpty();
  }

  @Override
  public Set<K> keySet() {
    return mMap.keySet();
  }

  @Override
  public int size() {
    return mMap.size();
  }

  @Override
  public Collection<V> values() {
    return mMap.values();
  }

  protected MapEvent<K, V> forPut(K k, V v, int type) {
    return new MapEvent<K, V>(type, k, v, null);
  }

  protected MapEvent<K, V> forRemove(K k, V v) {
    return new MapEvent<K, V>(MapEvent.REMOVE, k, v, null);
  }

  protected MapEvent<K, V> forClear() {
    return new MapEvent<K, V>(MapEvent.CLEAR, null, null, null);
  }

  protected MapEvent<K, V> forPutMultiple(Map<? extends K, ? extends V> map) {
    return new MapEvent<K, V>(MapEvent.PUT_MULTIPLE, null, null, map);
  }

  @Override
  public void clear() {
    // An empty map is left as is, and no CLEAR event fires.
    if (mMap.isEmpty())
      return;
    mMap.clear();
    this.onEvent(this, forClear());
  }

  @Override
  public V put(K key, V value) {
    V old;
    int type;
    if (mMap.containsKey(key)) {
      old = mMap.get(key);
      // Storing the same instance again under an existing key is a no-op with no event. A
      // different value gives UPDATE, and a new key gives ADD.
      if (old == value) {
        return old;
      }

      type = MapEvent.UPDATE;
    } else {
      type = MapEvent.ADD;
    }
    old = mMap.put(key, value);
    this.onEvent(this, forPut(key, value, type));
    return old;
  }

  @SuppressWarnings("unchecked")
  @Override
  public V remove(Object key) {
    // The containsKey check tells an absent key apart from one mapped to null, so a REMOVE event
    // fires only when an entry really existed.
    if (!mMap.containsKey(key))
      return null;
    V old = mMap.remove(key);
    this.onEvent(this, forRemove((K) key, old));
    return old;
  }

  @Override
  public void putAll(Map<? extends K, ? extends V> map) {
    mMap.putAll(map);
    // Always fires, even for an empty argument. The event holds the argument map itself rather
    // than the merged result.
    this.onEvent(this, forPutMultiple(map));
  }

}
