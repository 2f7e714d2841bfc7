package cn.uc.gamesdk.lib.vm.utils;

import cn.uc.gamesdk.lib.pattern.ObserverFromAny;
import cn.uc.gamesdk.lib.vm.PropertyWatcher;

/**
 * 在通知线程上直接被回调的观察者基类
 */
public final class FromAny {
    private FromAny() {
    }

    public static abstract class WatchProperty<T> extends ObserverFromAny implements PropertyWatcher<T> {
    }
}
