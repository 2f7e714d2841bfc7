package cn.uc.gamesdk.lib.vm.event;

/**
 * 事件处理方法的执行线程。
 */
public final class RunOn {
    public static final int UI = 0;
    public static final int ANY = 1;
    public static final int ASYNC = 2;
    public static final int FILE = 3;
    public static final int NETWORK = 4;
    public static final int NEW_THREAD = 5;

    private RunOn() {
    }

    public static boolean isValid(int runOn) {
        return runOn >= UI && runOn <= NEW_THREAD;
    }
}
