package cn.uc.gamesdk.lib.collection;

/**
 * 可放入 LinkedPool 的对象：自带链表的下一个节点。
 */
public interface LinkedPoolable {
    Object getNext();

    void setNext(Object next);
}
