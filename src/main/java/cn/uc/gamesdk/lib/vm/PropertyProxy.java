/*
 * Wraps another IBindingSupport and forwards bind, unbind and unbindAll to it unchanged. getTarget
 * exposes the wrapped object, so callers can bind through the proxy without holding the target.
 */
package cn.uc.gamesdk.lib.vm;

public class PropertyProxy<T> implements IBindingSupport<PropertyWatcher<T>> {

    private IBindingSupport<PropertyWatcher<T>> mTarget;

    public PropertyProxy(IBindingSupport<PropertyWatcher<T>> target) {
        mTarget = target;
    }

    @Override
    public void bind(PropertyWatcher<T> watcher) {
        mTarget.bind(watcher);
    }

    @Override
    public void unbind(PropertyWatcher<T> watcher) {
        mTarget.unbind(watcher);
    }

    @Override
    public void unbindAll() {
        mTarget.unbindAll();
    }

    public IBindingSupport<PropertyWatcher<T>> getTarget() {
        return mTarget;
    }
}
