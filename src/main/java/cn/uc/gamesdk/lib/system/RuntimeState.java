/*
 * Holds one process-wide flag that turns true when the JVM shutdown hook runs or when
 * setShutdown() is called. TaskPool reads it to refuse new work.
 */
package cn.uc.gamesdk.lib.system;

import cn.uc.gamesdk.lib.log.UCLog;

/**
 * 管理系统运行状态
 */
public class RuntimeState {
    private static final String TAG = RuntimeState.class.getSimpleName();
    /**
     * Volatile so that pool and poster threads see the flag as soon as the hook thread sets it. It
     * never goes back to false.
     */
    private volatile boolean mShutdown = false;

    private static class InstanceHolder {
        private final static RuntimeState INSTANCE = new RuntimeState();
    }

    public static RuntimeState instance() {
        return InstanceHolder.INSTANCE;
    }

    private RuntimeState() {
        // 注册关机钩子，进程退出时标记为已关闭
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                setShutdown();
            }
        }));
    }

    public void setShutdown() {
        mShutdown = true;
        UCLog.info(TAG, "setShutdown", "Received:AndroidRuntime shutdown", "");
    }

    public boolean isShutdown() {
        return mShutdown;
    }
}
