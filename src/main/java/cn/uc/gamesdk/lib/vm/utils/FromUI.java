package cn.uc.gamesdk.lib.vm.utils;

import cn.uc.gamesdk.lib.pattern.Observer;
import cn.uc.gamesdk.lib.pattern.ObserverFromUI;
import cn.uc.gamesdk.lib.pattern.collection.MapObserver;
import cn.uc.gamesdk.lib.vm.PropertyListWatcher;
import cn.uc.gamesdk.lib.vm.PropertyWatcher;
import cn.uc.gamesdk.lib.vm.VMListWatcher;

/**
 * 在 UI 线程被回调的观察者基类
 */
public final class FromUI {
    private FromUI() {
    }

    public static abstract class Watch<T> extends ObserverFromUI implements Observer<T> {
    }

    public static abstract class WatchProperty<T> extends ObserverFromUI implements PropertyWatcher<T> {
    }

    public static abstract class WatchPropertyList<T> extends ObserverFromUI implements PropertyListWatcher<T> {
    }

    public static abstract class WatchMap<K, V> extends ObserverFromUI implements MapObserver<K, V> {
    }

    public static abstract class WatchVMList<T> extends ObserverFromUI implements VMListWatcher<T> {
    }
}
