package cn.uc.gamesdk.lib.data.merge;

import java.util.Collection;

/**
 * CollectionMerge 合并的一个数据来源：读出全部元素，写回合并结果。
 */
public interface IDataSource<T> {
    Collection<T> read();

    void update(Collection<T> items);

    void remove(Collection<T> items);

    void removeAll();
}
