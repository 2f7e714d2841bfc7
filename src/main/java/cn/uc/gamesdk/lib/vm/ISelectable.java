package cn.uc.gamesdk.lib.vm;

import java.util.Collection;

/**
 * 可选择的元素集合
 */
public interface ISelectable<T> {
    boolean isSelected(T item);

    void addSelection(T item);

    void addSelection(Collection<? extends T> items);

    void removeSelection(T item);

    void removeSelection(Collection<? extends T> items);

    Collection<T> getSelections();

    /** 从集合中删除所有已选元素 */
    void removeSelected();
}
