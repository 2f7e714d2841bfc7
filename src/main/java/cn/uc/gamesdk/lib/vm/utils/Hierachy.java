/*
 * Finds, for a class, the ancestor where reflective scans should stop, and caches each answer per
 * starting class. The walk climbs superclasses until it reaches Object, a class whose name starts
 * with "android.", or a class annotated with VMStop.
 */
package cn.uc.gamesdk.lib.vm.utils;

import cn.uc.gamesdk.lib.vm.annotation.VMStop;
import cn.uc.gamesdk.utils.base.Check;

import java.util.HashMap;
import java.util.Map;

public class Hierachy {
    /**
     * Created on the first cache write; lookups before that return null and force a fresh walk.
     */
    private Map<Class<?>, Class<?>> mStartEndMap;

    /**
     * Try cache given parameters to internal map.
     * 
     * @param beginClass
     * @param endClass
     */
    private void cache(Class<?> beginClass, Class<?> endClass) {

        if (mStartEndMap == null) {

            mStartEndMap = new HashMap<Class<?>, Class<?>>();
        }

        mStartEndMap.put(beginClass, endClass);
    }

    /**
     * Search cached map for the target class.
     * 
     * @param cls
     */
    private Class<?> getFromCache(Class<?> cls) {

        return null != mStartEndMap ? mStartEndMap.get(cls) : null;
    }

    public Class<?> searchStopClass(Class<?> beginClass) {

        if (null == beginClass) {

            Check.d(false);
            return null;
        }

        // Direct return result if in cached map.
        Class<?> stopClass = getFromCache(beginClass);
        if (stopClass != null) {

            return stopClass;
        }

        // The start class itself is tested first, so an annotated start returns itself. Example:
        // MyVM extends BaseVM, which is annotated with VMStop, so the result is BaseVM; a view
        // extending android.widget.FrameLayout gives FrameLayout.
        stopClass = beginClass;

        // Search until find the stop class, or search to Object.class, if not find any.
        while (stopClass != Object.class //
                && !stopClass.getName().startsWith("android.") // Stop when reached Android base class.
                && stopClass.getAnnotation(VMStop.class) == null //
        ) {

            stopClass = stopClass.getSuperclass();
        }

        cache(beginClass, stopClass);

        return stopClass;
    }
}
