/*
 * Thread factory for the SDK pools: numbered threads under a name prefix, each given the handler the
 * provider returns at creation time (none when the provider or its handler is null).
 */
package cn.uc.gamesdk.lib.crash;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class SDKThreadFactory implements ThreadFactory {
    private final AtomicInteger mCount = new AtomicInteger(1);
    private final String mPrefix;
    private final CrashHandlerProvider mProvider;

    public SDKThreadFactory(String prefix, CrashHandlerProvider provider) {
        mPrefix = prefix;
        mProvider = provider;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, mPrefix + mCount.getAndIncrement());
        Thread.UncaughtExceptionHandler h = mProvider == null ? null : mProvider.getExceptionHandler();
        if (h != null) {
            t.setUncaughtExceptionHandler(h);
        }
        return t;
    }
}
