package cn.uc.gamesdk.lib.pattern.collection;

public interface ListObserver<T> {
    void onUpdate(ObservableList<T> list, ListEvent<T> event);
}
