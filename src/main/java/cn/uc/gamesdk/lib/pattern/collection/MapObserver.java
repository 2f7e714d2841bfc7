package cn.uc.gamesdk.lib.pattern.collection;

public interface MapObserver<K, V> {
    void onUpdate(ObservableMap<K, V> map, MapEvent<K, V> event);
}
