package cn.uc.gamesdk.lib.controller;

/**
 * 根控制器的指令，均为负数（RootController 在调试模式下检查）。
 */
public final class RootCommandKey {
    /** 请求占用 */
    public static final int OCCUPY = -1;
    /** 释放占用 */
    public static final int RELEASE = -2;
    /** 根控制器回调：排队的占用已被允许 */
    public static final int CALLBACK_OCCUPY_GRANTED = -3;

    private RootCommandKey() {
    }
}
