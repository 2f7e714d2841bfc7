package cn.dallevan.base.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.dallevan.base.log.LogHelper;

/**
 * Receives the bus events: it registers itself when created and stays registered until detach().
 * Each event goes to the receiver's own @Subscribe methods for that event, with the published
 * arguments (or none, for a method without parameters). A handler whose parameters do not fit the
 * arguments, or that throws, is logged and skipped.
 */
public class BaseReceiver {
    private static final String TAG = "BaseReceiver";
    private static final List<BaseReceiver> sReceivers = new CopyOnWriteArrayList<>();

    private final List<Method> mMethods = new ArrayList<>();

    public BaseReceiver() {
        for (Class<?> c = getClass(); c != BaseReceiver.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class)) {
                    m.setAccessible(true);
                    mMethods.add(m);
                }
            }
        }
        sReceivers.add(this);
    }

    public void detach() {
        sReceivers.remove(this);
    }

    static void dispatchAll(int what, Object... args) {
        for (BaseReceiver receiver : sReceivers) {
            receiver.dispatch(what, args);
        }
    }

    private void dispatch(int what, Object[] args) {
        for (Method m : mMethods) {
            if (m.getAnnotation(Subscribe.class).event() != what) {
                continue;
            }
            try {
                if (m.getParameterTypes().length == 0) {
                    m.invoke(this);
                } else {
                    m.invoke(this, args);
                }
            } catch (InvocationTargetException e) {
                LogHelper.w(TAG, "event " + what + " handler threw: " + e.getCause());
            } catch (IllegalAccessException | IllegalArgumentException e) {
                LogHelper.w(TAG, "event " + what + " does not fit " + m + ": " + e);
            }
        }
    }
}
