/*
 * Describes one change to an observable map. Key and value are set for single-entry changes,
 * REMOVE carries the removed value, and CLEAR and PUT_MULTIPLE leave both null.
 */
package cn.uc.gamesdk.lib.pattern.collection;

import java.util.Map;

public class MapEvent<K, V> {

  public static final int ADD = 0;

  public static final int REMOVE = 1;

  public static final int UPDATE = 2;

  public static final int CLEAR = 3;

  public static final int PUT_MULTIPLE = 4;

  public static final int REPLACE = 5;

  private int mType;

  private K mKey;

  private V mVal;

  /**
   * Set only for PUT_MULTIPLE events, and then it is the argument map passed to putAll.
   */
  private Map<? extends K, ? extends V> mDiffSet;

  public MapEvent(int type, K key, V val, Map<? extends K, ? extends V> diff) {
    mType = type;
    mKey = key;
    mVal = val;
    mDiffSet = diff;
  }

  /**
   * @return one of {@link MapEvent#ADD}, {@link MapEvent#REMOVE},
   *         {@link MapEvent#UPDATE}, {@link MapEvent#CLEAR}, {@link MapEvent#PUT_MULTIPLE}
   */
  public int getType() {
    return mType;
  }

  /**
   * @return key.
   */
  public K getKey() {
    return mKey;
  }

  /**
   * @return value.
   */
  public V getValue() {
    return mVal;
  }

  /**
   * @return only when {@link #getType()} is {@link #PUT_MULTIPLE}, has value,
   *         otherwise {@code null}.
   */
  public Map<? extends K, ? extends V> getDiffSet() {
    return mDiffSet;
  }
}
