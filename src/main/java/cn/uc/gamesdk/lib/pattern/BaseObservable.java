/*
 * Base of the observer pattern. Each instance owns an ObserverHolder that stores the observers and
 * delivers notifications. The subclass supplies, through invokerCreator, how a single observer is
 * called with a single value. Registration, removal and notification are all forwarded to that
 * holder.
 */
package cn.uc.gamesdk.lib.pattern;

/**
 * 被观察者
 * 
 * @param <O>
 *            观察者类型
 * @param <T>
 *            通知数据类型
 */
public abstract class BaseObservable<O, T> {
    protected ObserverHolder<O> mObserverHolder;
    public BaseObservable(){
        // invokerCreator runs inside this constructor, before subclass field initializers, so
        // implementations must not depend on subclass fields.
        mObserverHolder = new ObserverHolder<O>(invokerCreator());
    }
    
    public void register(O observer) {
        mObserverHolder.register(observer);
    }

    public void unregister(O observer) {
        mObserverHolder.unregister(observer);
    }

    public void unregisterAll() {
        mObserverHolder.unregisterAll();
    };

    public void unregisterAll(O observer) {
    	mObserverHolder.unregister(observer);
    }

    /**
     * 通知观察者
     */
    public void notifyListeners(T t) {
        mObserverHolder.notifyChanged(t);
    }

    /**
     * 通知观察者
     */
    public void notifyListeners(T t, O exclude) {
        // The holder skips exclude by identity (==), not by equals.
        mObserverHolder.notifyChanged(t, exclude);
    }

    public boolean hasObservers() {
        return mObserverHolder.hasObservers();
    }
    
    protected abstract ObserverHolder.ObserverInvokerCreator invokerCreator();
    
    @Override
    public String toString() {
        return mObserverHolder.toString();
    }
    
    /**
     * 当发生事件通知观察者
     */
    public static <O, T, E> void onEvent(final BaseObservable<O, T> o, E e) {
        o.mObserverHolder.notifyChanged(e);        
    };

    /**
     * 当发生事件通知观察者
     */
    public static <O, T, E> void onEvent(final BaseObservable<O, T> o,
            E e, O exclude) {
        o.mObserverHolder.notifyChanged(e, exclude);
    }
}
