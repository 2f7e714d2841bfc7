package cn.uc.gamesdk.lib.vm.data.iface;

/**
 * Property 的数据来源。
 */
public interface PropertyDataSource<T> {
    T get();

    void set(T data);
}
