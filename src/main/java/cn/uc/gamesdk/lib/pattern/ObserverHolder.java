/*
 * Keeps a duplicate-free list of observers and delivers data to them through an
 * ObserverInvokerCreator. Each notification walks the list and drops temporary observers before
 * calling them. It then either calls each observer at once or posts the call to UIHandler for
 * observers marked fromUI. A creator must be set before any notification, because the no-argument
 * constructor leaves it null and delivery would then throw NullPointerException.
 */
package cn.uc.gamesdk.lib.pattern;

import cn.uc.gamesdk.utils.Looper.UIHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ObserverHolder<O> {
    /**
     * The list is copy-on-write, so the loops in notifyChanged and toString iterate a snapshot and
     * tolerate removals made while they run, such as those of temporary observers.
     */
    protected CopyOnWriteArrayList<O> mObservers;
    protected ObserverInvokerCreator mInvokerCreator;

    public ObserverHolder() {
        mObservers = new CopyOnWriteArrayList<O>();
    }
    
    public ObserverHolder(ObserverInvokerCreator invokerCreator) {
        this();
        setInvokerCreator(invokerCreator);
    }
    
    public void setInvokerCreator(ObserverInvokerCreator invokerCreator){
        mInvokerCreator = invokerCreator;
    }

    public List<O> getObservers() {
        return new ArrayList<O>(mObservers);
    }

    public void register(O o) {
        // Duplicates are detected with equals, so registering an equal observer twice keeps one
        // entry.
        int idx = mObservers.indexOf(o);
        if (idx == -1) {
            mObservers.add(o);
        }
    }

    public void unregister(O o) {
        mObservers.remove(o);
    }

    public void unregisterAll() {
        mObservers.clear();
    }

    public void unregisterAll(O exclude) {
        // Clears the list and re-adds exclude only if it was present, leaving it as the sole
        // entry.
        boolean hasExcludeOberver = mObservers.contains(exclude);
        unregisterAll();
        if (hasExcludeOberver) {
            mObservers.add(exclude);
        }
    }

    public <D> void notifyChanged(final D data) {
        for (O o : mObservers) {
            notifyChanged(this,o, data);
        }
    }

    public <D> void notifyChanged(final D data, O exclude) {
        for (O o : mObservers) {
            if(o == exclude){
                continue;
            }
            notifyChanged(this, o, data);
        }
    }

    public boolean hasObservers() {
        return !mObservers.isEmpty();
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Observer:");
        for (O o : mObservers) {
            builder.append(o.toString());
            builder.append(",");
        }
        return builder.toString();
    }
    
    public static <O, D> void notifyChanged(final ObserverHolder<O> holder, final O o, final D data) {
        if (isTemp(o)) {
            holder.mObservers.remove(o);
        }
        callListener(holder ,o, data);
    }
    
    public static <O, D> void callListener(final ObserverHolder<O> holder,final O o, final D data) {
        if (isFromUI(o) && !UIHandler.nowOn()) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The posted task reads mInvokerCreator when it runs, so a creator replaced in
                    // the meantime is the one used.
                    holder.mInvokerCreator.<O, D>create().call(o, data);
                }
            });
        } else {
            holder.mInvokerCreator.<O, D>create().call(o, data);
        }
    }

    public static <O> boolean isFromUI(O o) {
        return o instanceof IFromUI && ((IFromUI) o).fromUI();
    }

    public static <O> boolean isTemp(O o) {
        return o instanceof ITempory && ((ITempory) o).isTempory();
    }
    
    public static interface ObserverInvokerCreator{
        public <O, E> ObserverInvoker<O, E> create();
    }
}
