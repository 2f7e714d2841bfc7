package cn.uc.gamesdk.lib.vm.data.iface;

/**
 * 异步数据源：load 开始加载，结果通过 ILoadingListener 回调。
 */
public interface IDataSource<T> {
    void setLoadingListener(ILoadingListener<T> listener);

    void cancel();

    boolean load();
}
