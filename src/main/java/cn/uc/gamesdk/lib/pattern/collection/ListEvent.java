/*
 * Describes one change to an observable list: its kind, the start position, the element count, and
 * optionally the elements involved. Selection events use index -1, and REPLACE uses index 0 with
 * the full new contents.
 */
package cn.uc.gamesdk.lib.pattern.collection;

import java.util.List;

/**
 * collection event.
 * @param <Item> 元素类型
 */
public class ListEvent<Item> {

  public static final int ADD = 0;

  public static final int REMOVE = 1;

  public static final int UPDATE = 2;

  public static final int UPDATE_ALL = 5;

  public static final int REPLACE = 4;

  public static final int ADD_SEL = 6;

  public static final int REMOVE_SEL = 7;

  private int mType;

  private int mIndex;

  private int mLength;

  /**
   * May be null, as for REMOVE events built from a position and a count only.
   */
  private List<Item> mDiff;

  public ListEvent(int type, int index, int len, List<Item> diff) {
    this.mType = type;
    this.mIndex = index;
    this.mLength = len;
    this.mDiff = diff;

  }

  /**
   * @return {@link #ADD}, {@link #REMOVE}, {@link #UPDATE}, {@link #UPDATE_ALL},
   *         {@link #REPLACE}, {@link #ADD_SEL}, {@link #REMOVE_SEL} 之一。
   */
  public int eventType() {
    return mType;
  }

  /**
   * @return 发生修改时的起始位置。
   */
  public int index() {
    return mIndex;
  }

  /**
   * @return 发生修改的元素个数。
   */
  public int length() {
    return mLength;
  }

  /**
   * @return 修改的元素集合。
   */
  public List<Item> diff() {
    return mDiff;
  }

  /**
   * Leaves out the diff, so logged events show only type, index and length.
   */
  public String toString() {
    String ss = "{";
    ss += "Type:" + mType + ",";
    ss += "Index:" + mIndex + ",";
    ss += "Length:" + mLength;
    ss += "}";
    return ss;
  }
}
