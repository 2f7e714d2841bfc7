/*
 * Queue order comes from mValue, compared in TaskPool.PriorityTask.compareTo. mText only labels
 * stats.
 */
package cn.uc.gamesdk.lib.task;

/**
 * 数值越小，优先级越高.
 * PriorityBlockingQueue会按natural order排列，所以加入固定顺序并指定对应数值，方便编码
 * NORMAL应放在HIGH/LOW中间
 */
public enum Priority {
    HIGH(-1, "high"),
    NORMAL(0, "normal"),
    LOW(1, "low");

    int mValue;
    String mText;

    private Priority(int priorityValue, String priorityText) {
        mValue = priorityValue;
        mText = priorityText;
    }
}
