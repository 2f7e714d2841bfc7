/*
 * Makes many callers share one TTAdSdk initialisation attempt. If the SDK already reports success,
 * the caller's listener is answered immediately. Otherwise the listener is queued in a static
 * list, and only the first queued caller starts TTAdSdk.init. The init callback notifies every
 * queued listener once and then empties the list. A failed attempt clears the in-progress flag, so
 * the next initOnce call starts a new attempt.
 */
package cn.ralvidor.ejoya.plugin.gromore;

import android.content.Context;

import cn.ralvidor.ejoya.router.SdkManager;
import cn.ejoygame.library.stat.log.NGLog;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 穿山甲聚合Helper
 */
public class GroMoreInitHelper {

    private static final NGLog L = NGLog.createNGLog(GroMoreInitHelper.class.getName());

    /**
     * True from the start of TTAdSdk.init until its callback runs; while it is set, later callers
     * only queue their listener.
     */
    private static boolean isInitting;
    /**
     * Holds the listeners waiting on the current attempt; it is emptied after either callback, so
     * each listener is notified at most once.
     */
    private static List<InitListener> listeners = new ArrayList<>();

    public static void initOnce(Context context, String appId, InitListener listener) {
        L.d("init gm sdk, appid >> " + appId);
        //判断是否初始化成功
        if (TTAdSdk.isInitSuccess()) {
            L.d("当前已经初始化完成");
            // A null listener is accepted and ignored here.
            if (listener != null) {listener.success();}
            return;
        }

        // The listener is queued before the flag check, so callers arriving during an attempt are
        // notified by that same attempt. Null entries are queued too but are skipped when
        // notified.
        listeners.add(listener);
        if (!isInitting) {
            isInitting = true;
            boolean isDebugMode = SdkManager.getInstance().isDebugMode();
            // The config uses the given appId, an empty app name, texture views, mediation
            // enabled, and the debug flag read from SdkManager.
            TTAdSdk.init(context,
                    new TTAdConfig.Builder()
                            .appId(appId)
                            .useTextureView(true)
                            .appName("")
                            .debug(isDebugMode)
                            .useMediation(true).build(),
                    new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {
                            // The flag is cleared before the listeners run.
                            isInitting = false;
                            if (listeners.size() > 0) {
                                for (InitListener realListener : listeners) {
                                    if (realListener != null) {realListener.success();}
                                }
                            }
                            listeners.clear();
                        }

                        @Override
                        public void fail(int code, String msg) {
                            // With the flag cleared after a failure, the next initOnce that finds
                            // the SDK not initialised calls TTAdSdk.init again.
                            isInitting = false;
                            L.e("初始化TTAdSdk失败code=" + code + ", message=" + msg);
                            if (listeners.size() > 0) {
                                for (InitListener realListener : listeners) {
                                    if (realListener != null) {realListener.fail(code, msg);}
                                }
                            }
                            listeners.clear();
                        }
                    });
        }else{L.d("已经在初始化过程中");}
    }

    /**
     * 初始化结果回调
     */
    public interface InitListener {
        void success();
        void fail(int code, String msg);
    }

}
