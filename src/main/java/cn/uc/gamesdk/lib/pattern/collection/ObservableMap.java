/*
 * Concrete observable map whose observers are MapObserver instances, with factories for
 * hash-ordered or insertion-ordered backing maps. Its invoker passes each MapEvent to the
 * observer's onUpdate along with this map as the source.
 */
package cn.uc.gamesdk.lib.pattern.collection;

import cn.uc.gamesdk.lib.pattern.ObserverHolder;
import cn.uc.gamesdk.lib.pattern.ObserverInvoker;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ObservableMap<K, V> extends BaseObservableMap<MapObserver<K, V>, K, V> {

  public static <K, V> ObservableMap<K, V> createHash() {
    return new ObservableMap<K, V>(new HashMap<K, V>());
  }

  public static <K, V> ObservableMap<K, V> createLinkedHash() {
    // A LinkedHashMap backing keeps keySet, values and entrySet in insertion order.
    return new ObservableMap<K, V>(new LinkedHashMap<K, V>());
  }

  public ObservableMap(Map<K, V> map) {
    super(map);
  }

  @Override
  protected ObserverHolder.ObserverInvokerCreator invokerCreator() {
    return new InvokerCreator(this);
  }

  private class InvokerCreator implements ObserverHolder.ObserverInvokerCreator {
    ObservableMap<K, V> mObservableMap;

    /**
     * Created lazily on the first create call and then reused, so every call to create on this
     * creator returns the same invoker.
     */
    ObserverInvoker<MapObserver<K, V>, MapEvent<K, V>> mObserverInvoker;

    InvokerCreator(ObservableMap<K, V> observableMap) {
      mObservableMap = observableMap;
    }

    @Override
    public ObserverInvoker<MapObserver<K, V>, MapEvent<K, V>> create() {
      if (mObserverInvoker != null) {
        return mObserverInvoker;
      }
      mObserverInvoker = new ObserverInvoker<MapObserver<K, V>, MapEvent<K, V>>() {

        @Override
        public void call(MapObserver<K, V> observer, MapEvent<K, V> eventParams) {
          observer.onUpdate(mObservableMap, eventParams);
        }
      };
      return mObserverInvoker;
    }
  }
}
