package cn.uc.gamesdk.lib.vm.data.iface;

/**
 * 数据加载监听，key 为属性名。
 */
public interface ILoadingListener<T> {
    void onBegin(String key);

    void onProgress(String key, int progress);

    /** @return 是否接受该数据 */
    boolean onLoaded(String key, boolean success, T data);
}
