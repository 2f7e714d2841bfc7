/*
 * Concrete observable list whose observers are ListObserver instances. The invoker it supplies
 * passes each ListEvent to the observer's onUpdate along with this list as the source.
 */
package cn.uc.gamesdk.lib.pattern.collection;

import cn.uc.gamesdk.lib.pattern.ObserverHolder;
import cn.uc.gamesdk.lib.pattern.ObserverInvoker;

import java.util.List;

public class ObservableList<T> extends BaseObservableList<ListObserver<T>, T> {

  public ObservableList(List<T> list) {
    super(list);
  }

  @Override
  protected ObserverHolder.ObserverInvokerCreator invokerCreator() {
    return new InvokerCreator(this);
  }

  private class InvokerCreator implements ObserverHolder.ObserverInvokerCreator {
    ObservableList<T> mObservableList;

    InvokerCreator(ObservableList<T> observableList) {
      mObservableList = observableList;
    }

    @Override
    public ObserverInvoker<ListObserver<T>, ListEvent<T>> create() {
      return new ObserverInvoker<ListObserver<T>, ListEvent<T>>() {

        @Override
        public void call(ListObserver<T> observer, ListEvent<T> eventParams) {
          observer.onUpdate(mObservableList, eventParams);
        }
      };
    }
  }
}
