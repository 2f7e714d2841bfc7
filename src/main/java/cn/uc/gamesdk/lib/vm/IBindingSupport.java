package cn.uc.gamesdk.lib.vm;

/**
 * 可被绑定的对象（属性、属性集合、ViewModel）
 *
 * @param <W> 绑定目标（Watcher 或 Target）
 */
public interface IBindingSupport<W> {
    void bind(W watcher);

    void unbind(W watcher);

    void unbindAll();
}
