package cn.uc.gamesdk.utils.collection;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CollectionUtil {

    public interface Predicate<T> {
        boolean test(T item);
    }

    public interface MapVisitor<K, V> {
        void walk(K key, V value);
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isEmpty(int[] a) {
        return a == null || a.length == 0;
    }

    /** The first element, or null for an empty or null list. */
    public static <T> T head(List<T> list) {
        return isEmpty(list) ? null : list.get(0);
    }

    public static <T> T tail(List<T> list) {
        return isEmpty(list) ? null : list.get(list.size() - 1);
    }

    /** The first element the collection iterates, or null. */
    public static <T> T headOf(Collection<T> c) {
        return isEmpty(c) ? null : c.iterator().next();
    }

    public static <T> boolean contains(T[] array, T item) {
        if (array != null) {
            for (T t : array) {
                if (t == null ? item == null : t.equals(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Walks a snapshot of the entries, so the visitor may change the map. */
    public static <K, V> void visit(Map<K, V> map, MapVisitor<K, V> visitor) {
        if (isEmpty(map)) {
            return;
        }
        for (Map.Entry<K, V> e : new HashMap<K, V>(map).entrySet()) {
            visitor.walk(e.getKey(), e.getValue());
        }
    }

    /** Adds to dest the items of src that pass the predicate. */
    public static <T> void copyIf(Collection<? super T> dest, Collection<T> src, Predicate<? super T> predicate) {
        if (src != null) {
            for (T t : src) {
                if (predicate.test(t)) {
                    dest.add(t);
                }
            }
        }
    }

    public static <T> void removeIf(Collection<T> c, Predicate<? super T> predicate) {
        removeCopyIf(c, null, predicate);
    }

    /** Moves the items of src that pass the predicate to dest (when dest is not null). */
    public static <T> void removeCopyIf(Collection<T> src, Collection<? super T> dest, Predicate<? super T> predicate) {
        if (src == null) {
            return;
        }
        for (Iterator<T> it = src.iterator(); it.hasNext(); ) {
            T t = it.next();
            if (predicate.test(t)) {
                it.remove();
                if (dest != null) {
                    dest.add(t);
                }
            }
        }
    }

    public static <T> T findIf(Collection<T> c, Predicate<? super T> predicate) {
        if (c != null) {
            for (T t : c) {
                if (predicate.test(t)) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Removes the elements from index from (inclusive) to to (exclusive). */
    public static void removeRange(List<?> list, int from, int to) {
        if (list != null && from < to && from >= 0 && to <= list.size()) {
            list.subList(from, to).clear();
        }
    }

    public static <K, V> Map<K, V> createHash() {
        return new HashMap<K, V>();
    }

    public static <K, V> Map<K, V> createSyncHash() {
        return new ConcurrentHashMap<K, V>();
    }

    public static <T> Set<T> newConcurrentHashSet() {
        return Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>());
    }
}
