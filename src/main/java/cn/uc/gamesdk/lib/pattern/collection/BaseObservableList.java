/*
 * Wraps a caller-supplied List so that every change made through this object is applied to the
 * backing list first and then reported to observers as a ListEvent built by one of the forXxx
 * factories. Reads and the returned iterators and sublists go straight to the backing list and
 * fire no events. A separate selection set lives next to the list contents and sends its own
 * ADD_SEL and REMOVE_SEL events. Each event's index and length follow the list's positions just
 * before the change.
 */
package cn.uc.gamesdk.lib.pattern.collection;

import cn.uc.gamesdk.lib.pattern.BaseObservable;
import cn.uc.gamesdk.lib.vm.ISelectable;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * @param <O>
 *            此 ObservableList 的观察者
 * @param <Item>
 *            元素类型
 */
@SuppressWarnings("unchecked")
public abstract class BaseObservableList<O, Item> extends BaseObservable<O, Item> implements ISelectable<Item>, List<Item> {
  /**
   * Predicate for removeBy: it decides whether an element is dropped, given the argument
   * collection of removeAll or retainAll.
   */
  private interface Condition {

    boolean test(Collection<?> collection, Object o);

  }

  /**
   * Selected elements, held apart from mList: selecting an element does not require it to be in
   * the list, and removing it from the list does not deselect it, except through removeSelected.
   */
  private Set<Item> mSelected = Collections.synchronizedSet(new HashSet<Item>());

  /**
   * Backing list that holds the contents; changing it directly skips every event.
   */
  protected List<Item> mList;

  public BaseObservableList(List<Item> list) {
    if (list == null) {
      throw new NullPointerException("BaseObservableList only accept not null list.");
    }
    // Rejects an observable list as the backing list, so one wrapper cannot be stacked on another
    // and report each change twice.
    if (list instanceof BaseObservableList) {
      throw new IllegalArgumentException("BaseObservableList only accept Non-BaseObservableList list.");
    }
    mList = list;
  }

  protected ListEvent<Item> forAdd(int start, Item o) {
    List<Item> d = new ArrayList<Item>(1);
    d.add(o);
    return new ListEvent<Item>(ListEvent.ADD, start, 1, d);
  }

  protected ListEvent<Item> forAdd(int start, Collection<? extends Item> c) {
    List<Item> d = new ArrayList<Item>(c);
    return new ListEvent(ListEvent.ADD, start, c.size(), d);
  }

  /**
   * The diff is null here, so observers of this kind of REMOVE event get only the position and the
   * count, not the removed elements.
   */
  protected ListEvent<Item> forRemove(int start, int len) {
    return new ListEvent<Item>(ListEvent.REMOVE, start, len, null);
  }

  protected ListEvent<Item> forRemove(int start, Collection<? extends Item> c) {
    List<Item> d = new ArrayList<Item>(c);
    return new ListEvent<Item>(ListEvent.REMOVE, start, d.size(), d);
  }

  protected ListEvent<Item> forAddSelection(Item o) {
    List<Item> d = new ArrayList<Item>(1);
    d.add(o);
    // Selection events carry index -1 because the selection set has no positions.
    return new ListEvent<Item>(ListEvent.ADD_SEL, -1, 1, d);
  }

  protected ListEvent<Item> forAddSelection(Collection<? extends Item> c) {
    List<Item> d = new ArrayList<Item>(c);
    return new ListEvent<Item>(ListEvent.ADD_SEL, -1, d.size(), d);
  }

  protected ListEvent<Item> forRemoveSelection(Item o) {
    List<Item> d = new ArrayList<Item>(1);
    d.add(o);
    return new ListEvent<Item>(ListEvent.REMOVE_SEL, -1, 1, d);
  }

  protected ListEvent<Item> forRemoveSelection(Collection<? extends Item> c) {
    List<Item> d = new ArrayList<Item>(c);
    return new ListEvent<Item>(ListEvent.REMOVE_SEL, -1, d.size(), d);
  }

  protected ListEvent<Item> forUpdate(int index, Item old) {
    List<Item> d = new ArrayList<Item>();
    d.add(old);
    return new ListEvent<Item>(ListEvent.UPDATE, index, 1, d);
  }

  protected ListEvent<Item> forReplace(Collection<? extends Item> c) {
    List<Item> d = new ArrayList<Item>(c);
    return new ListEvent<Item>(ListEvent.REPLACE, 0, c.size(), d);
  }

  public void notifyListeners(ListEvent<Item> event, O o) {
    Check.d(event != null);
    onEvent(this, event, o);
  }

  @Override
  public void add(int location, Item object) {
    mList.add(location, object);
    this.onEvent(this, forAdd(location, object));
  }

  @Override
  public boolean add(Item object) {
    // The index is read before adding, so the event points at the new element: with 3 elements the
    // event reports index 3, length 1.
    int index = mList.size();
    mList.add(object);
    this.onEvent(this, forAdd(index, object));
    return true;
  }

  @Override
  public boolean addAll(int index, Collection<? extends Item> c) {
    // When CollectionUtil.isEmpty reports c empty, the list is left unchanged, false is returned
    // and no event fires.
    if (CollectionUtil.isEmpty(c))
      return false;
    boolean r = mList.addAll(index, c);
    if (r)
      this.onEvent(this, forAdd(index, c));
    return r;
  }

  @Override
  public boolean addAll(Collection<? extends Item> c) {
    if (CollectionUtil.isEmpty(c))
      return false;
    int index = mList.size();
    boolean r = mList.addAll(c);
    if (r) {
      this.onEvent(this, forAdd(index, c));
    }
    return r;
  }

  @Override
  public void clear() {
    if (mList.isEmpty())
      return;
    int size = mList.size();
    mList.clear();
    // The event reports the old size from index 0 with a null diff, so the cleared elements are
    // not passed on.
    this.onEvent(this, forRemove(0, size));
  }

  public void replace(Collection<? extends Item> c) {
    // An event fires whenever either side is non-empty, including an empty list replaced by an
    // empty one after a clear.
    if (CollectionUtil.isEmpty(mList) && CollectionUtil.isEmpty(c)) {
      // both is empty, ignore, not notify.
      return;
    }
    if (!CollectionUtil.isEmpty(mList)) {
      mList.clear();
    }
    if (!CollectionUtil.isEmpty(c)) {
      mList.addAll(c);
    }
    // The REPLACE event copies the new full contents, with index 0 and length equal to the new
    // size.
    this.onEvent(this, forReplace(mList));
  }

  @Override
  public Item remove(int location) {
    Item old = mList.remove(location);
    this.onEvent(this, forRemove(location, 1));
    return old;
  }

  @Override
  public boolean remove(Object object) {
    Iterator<Item> itr = mList.iterator();
    int index = 0;
    boolean flag = false;
    synchronized (mList) {
      while (itr.hasNext()) {
        // Matches by identity, not equals, and removes only the first match; index counts the
        // elements skipped before it.
        if (itr.next() == object) {
          flag = true;
          itr.remove();
          break;
        }
        index++;
      }
    }
    if (flag) {
      this.onEvent(this, forRemove(index, 1));
    }
    return flag;
  }

  /**
   * Removes every matching element in one pass and sends a single REMOVE event. Its index is the
   * first removed position, and its length and diff cover all removed elements, which need not be
   * next to each other: removing {b,d} from [a,b,c,d] gives index 1, length 2, diff [b,d].
   */
  private boolean removeBy(Collection<?> c, Condition condition) {
    Iterator<Item> itr = mList.iterator();
    int index = 0;
    Integer minIndex = null;
    boolean flag = false;
    List<Item> removedList = null;
    synchronized (mList) {
      while (itr.hasNext()) {
        Item item = itr.next();
        if (condition.test(c, item)) {
          itr.remove();
          if (minIndex == null) {
            minIndex = index;
          }
          if (removedList == null) {
            removedList = new ArrayList<Item>();
          }
          removedList.add(item);
          flag = true;
        }
        index++;
      }
    }
    if (flag) {
      this.onEvent(this, forRemove(minIndex, removedList));
    }
    return flag;
  }

  @Override
  public boolean removeAll(Collection<?> c) {
    if (CollectionUtil.isEmpty(c))
      return false;
    return removeBy(c, new Condition() {

      @Override
      public boolean test(Collection<?> c, Object o) {
        return c.contains(o);
      }
    });
  }

  @Override
  public boolean retainAll(Collection<?> c) {
    if (c == null)
      return false;
    return removeBy(c, new Condition() {

      @Override
      public boolean test(Collection<?> c, Object o) {
        return !c.contains(o);
      }
    });
  }

  @Override
  public Item set(int location, Item object) {
    Item old = mList.set(location, object);
    // No event fires when the same instance is stored again; otherwise the UPDATE event carries
    // the location and the object just stored.
    if (old != object)
      this.onEvent(this, forUpdate(location, object));
    return old;
  }

  @Override
  public boolean contains(Object object) {
    return mList.contains(object);
  }

  @Override
  public boolean containsAll(Collection<?> c) {
    return mList.containsAll(c);
  }

  @Override
  public Item get(int location) {
    return mList.get(location);
  }

  @Override
  public int indexOf(Object object) {
    return mList.indexOf(object);
  }

  @Override
  public boolean isEmpty() {
    return mList.isEmpty();
  }

  @Override
  public Iterator<Item> iterator() {
    // Changes made through this iterator, listIterator or subList act on mList directly and send
    // no events.
    return mList.iterator();
  }

  @Override
  public int lastIndexOf(Object object) {
    return mList.lastIndexOf(object);
  }

  @Override
  public ListIterator<Item> listIterator() {
    return mList.listIterator();
  }

  @Override
  public ListIterator<Item> listIterator(int location) {
    return mList.listIterator(location);
  }

  @Override
  public int size() {
    return mList.size();
  }

  @Override
  public List<Item> subList(int start, int end) {
    return mList.subList(start, end);
  }

  @Override
  public Object[] toArray() {
    return mList.toArray();
  }

  @Override
  public <X> X[] toArray(X[] array) {
    return mList.toArray(array);
  }

  @Override
  public boolean isSelected(Item o) {
    return mSelected.contains(o);
  }

  @Override
  public void addSelection(Item o) {
    if (mSelected.add(o)) {
      this.onEvent(this, forAddSelection(o), null);
    }
  }

  @Override
  public void addSelection(Collection<? extends Item> c) {
    // The event fires when at least one element is newly selected, and its diff holds all of c,
    // including elements that were already selected.
    if (mSelected.addAll(c)) {
      this.onEvent(this, forAddSelection(c), null);
    }
  }

  @Override
  public void removeSelection(Item o) {
    if (mSelected.remove(o)) {
      this.onEvent(this, forRemoveSelection(o), null);
    }
  }

  @Override
  public void removeSelection(Collection<? extends Item> c) {
    if (mSelected.removeAll(c)) {
      this.onEvent(this, forRemoveSelection(c), null);
    }
  }

  @Override
  public Collection<Item> getSelections() {
    // Returns the live synchronized set, so changing it directly bypasses the selection events.
    return mSelected;
  }

  @Override
  public void removeSelected() {
    if (mSelected.isEmpty())
      return;
    // Sends the REMOVE event for the list through removeAll, then clears the selection without a
    // REMOVE_SEL event. Selected elements that were not in the list are also deselected.
    this.removeAll(mSelected);
    mSelected.clear();
  }

}
