/*
 * Concrete observable whose observers are Observer<T>; each delivery calls onUpdate with this
 * observable as the source. The static callListener sends a single value to one observer outside
 * any holder, with a null source.
 */
package cn.uc.gamesdk.lib.pattern;

import cn.uc.gamesdk.utils.Looper.UIHandler;

public class Observable<T> extends BaseObservable<Observer<T>, T>{
    @Override
    protected ObserverHolder.ObserverInvokerCreator invokerCreator() {
        return new InvokerCreator(this);
    }
    
    private class InvokerCreator implements ObserverHolder.ObserverInvokerCreator{
        ObserverInvoker<Observer<T>, T> mObserverInvoker;
        Observable<T> mObservable;
        
        public InvokerCreator(Observable<T> observable) {
            mObservable = observable;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <O, E> ObserverInvoker<O, E> create() {
            // A single invoker is built lazily and cached, then cast to whatever type parameters
            // the holder asks for.
            if(mObserverInvoker != null){
                return (ObserverInvoker<O, E>) mObserverInvoker;
            }
            mObserverInvoker = new ObserverInvoker<Observer<T>, T>() {
                @Override
                public void call(Observer<T> observer, T data) {
                    observer.onUpdate(mObservable, data);
                }
            };
            return (ObserverInvoker<O, E>) mObserverInvoker;
        }
    }
    
    public static <T> void callListener(final Observer<T> observer, final T data) {
        // Observers marked fromUI are handed to UIHandler.post when UIHandler.nowOn() is false,
        // and all others are called at once. Unlike the holder path, this does not remove
        // temporary observers.
        if (ObserverHolder.isFromUI(observer) && !UIHandler.nowOn()) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    observer.onUpdate(null, data);
                }
            });
        } else {
            observer.onUpdate(null, data);
        }
    }
}
