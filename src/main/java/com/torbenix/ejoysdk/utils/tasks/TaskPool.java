package com.torbenix.ejoysdk.utils.tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background threads for network and disk work, kept off the UI thread. */
public class TaskPool {
    private static final ExecutorService NETWORK = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "ejoysdk-task");
        thread.setDaemon(true);
        thread.setPriority(Thread.MAX_PRIORITY);
        return thread;
    });

    public static void postNetworkTaskHigh(Runnable runnable) {
        NETWORK.execute(runnable);
    }
}
