/*
 * Addresses known for one host, ordered by how well they have worked; success and failed reorder
 * them.
 */
package cn.uc.gamesdk.lib.network.tenrai.resolver;

import java.util.List;

public interface IHostStore<T> {
    List<T> get();

    void init(List<T> items);

    void refresh();

    void success(T item);

    void failed(T item);
}
