package cn.uc.gamesdk.lib.data.merge;

import java.util.Comparator;

/**
 * 合并时识别相同元素（getKey），并按 compare 的顺序选出排在前面的一个（相等时右边胜出）。
 */
public interface ItemSelector<T> extends Comparator<T> {
    Object getKey(T item);

    /**
     * replaced 被 winner 取代时调用（另一来源没有该元素时 replaced 为 null）
     *
     * @return false 表示 winner 所在的数据来源需要写回
     */
    boolean onReplaced(T replaced, T winner);
}
