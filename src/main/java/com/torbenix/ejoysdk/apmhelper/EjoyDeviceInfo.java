package com.torbenix.ejoysdk.apmhelper;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;
import android.os.SystemClock;

import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.LuaCall;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's own memory and CPU use. CPU use is this process's CPU time over wall time and cores, in percent:
 * while the monitor runs, over its last one-second sample; otherwise since the previous reading.
 */
public class EjoyDeviceInfo {
    private static final EjoyDeviceInfo instance = new EjoyDeviceInfo();
    private ScheduledExecutorService monitor;
    private long lastCpuMs = Process.getElapsedCpuTime();
    private long lastWallMs = SystemClock.elapsedRealtime();
    private volatile double lastUsage;

    public static EjoyDeviceInfo getInstance() {
        return instance;
    }

    private synchronized double sampleCpuUsage() {
        long cpu = Process.getElapsedCpuTime();
        long wall = SystemClock.elapsedRealtime();
        long wallDelta = wall - lastWallMs;
        if (wallDelta > 0) {
            lastUsage = Math.min(100.0,
                    (cpu - lastCpuMs) * 100.0 / wallDelta / Runtime.getRuntime().availableProcessors());
        }
        lastCpuMs = cpu;
        lastWallMs = wall;
        return lastUsage;
    }

    /** SYSINFO_MEMORY_V2: {total, avail, low, threshold} of the device and app_pss (bytes) of this app. */
    public void getMemoryInfo(int cbid) {
        ActivityManager am = (ActivityManager) EjoySDK.getInstance().getCtx().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        JSONObject result = new JSONObject();
        try {
            result.put("total", info.totalMem);
            result.put("avail", info.availMem);
            result.put("low", info.lowMemory);
            result.put("threshold", info.threshold);
            result.put("app_pss", Debug.getPss() * 1024);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LuaCall.onAsyncCallResponse(cbid, result, null);
    }

    /** SYSINFO_CPU_USAGE: {usage (percent), cores, monitor}. */
    public void getCpuData(int cbid) {
        JSONObject result = new JSONObject();
        try {
            result.put("usage", getMonitorEnable() ? lastUsage : sampleCpuUsage());
            result.put("cores", Runtime.getRuntime().availableProcessors());
            result.put("monitor", getMonitorEnable());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LuaCall.onAsyncCallResponse(cbid, result, null);
    }

    public synchronized void startCpuMonitor() {
        if (monitor == null) {
            sampleCpuUsage();
            monitor = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "ejoysdk-cpu");
                thread.setDaemon(true);
                return thread;
            });
            monitor.scheduleAtFixedRate(this::sampleCpuUsage, 1, 1, TimeUnit.SECONDS);
        }
    }

    public synchronized void stopCpuMonitor() {
        if (monitor != null) {
            monitor.shutdownNow();
            monitor = null;
        }
    }

    public synchronized boolean getMonitorEnable() {
        return monitor != null;
    }
}
