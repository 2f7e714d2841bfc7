package cn.uc.gamesdk.lib.vm;

/**
 * 暂停/恢复 View 事件（Action）向 ViewModel 的派发
 */
public interface ViewActionSwitch {
    void halt();

    void release();

    boolean isHalt();
}
