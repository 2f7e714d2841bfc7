/*
 * Initialises the TTAdSdk at most once per process run and reports the result through
 * InitListener. A static flag records success and is set only inside the SDK's success callback. A
 * failed init leaves the flag false, so the next call tries again. Once the flag is set, later
 * calls skip init and call success() on the caller's thread at once.
 */
package cn.ralvidor.ejoya.plugin.toutiao;

import android.content.Context;

import cn.ralvidor.ejoya.router.SdkManager;
import cn.ejoygame.library.stat.log.NGLog;
import cn.ejoygame.library.util.DeviceUtil;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Toutiao 初始化帮助类，防止重复初始化
 */

public class TTInitHelper {

    private final static NGLog L = NGLog.createNGLog(TTInitHelper.class.getName());

    /**
     * The flag becomes true only in the success callback. Until that callback has run, each call
     * to initOnce starts TTAdSdk.init again.
     */
    private static boolean initFlag = false;

    public interface InitListener {
        void success();

        void fail(int code, String msg);
    }

    /**
     * The listener may be null; both outcomes check it before calling.
     */
    public static void initOnce(Context context, String appId, final InitListener listener) {
        if (!initFlag) {
            L.d("init tt sdk, appid >> " + appId);

            final boolean isDebug = SdkManager.getInstance().isDebugMode();
            // appName is read from the SdkManager application context, not from the context
            // argument, which is passed only to init itself.
            TTAdSdk.init(context,
                    new TTAdConfig.Builder()
                            .appId(appId)
                            .useTextureView(true) //使用TextureView控件播放视频
                            .appName(DeviceUtil.getAppName(SdkManager.getInstance().getAppContext()))
                            .allowShowNotify(true) //是否允许sdk展示通知栏提示
                            .directDownloadNetworkType(4) //允许直接下载的网络状态集合
                            .supportMultiProcess(false)//是否支持多进程，true支持
                            .debug(isDebug)
                            .build(),
                    new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {
                            L.d("init success");
                            initFlag = true;
                            if (listener != null) {
                                listener.success();
                            }
                        }

                        @Override
                        public void fail(int code, String msg) {
                            L.e("init failed code >> " + code + ", msg >> " + msg);
                            if (listener != null) {
                                listener.fail(code, msg);
                            }
                        }
                    });
        } else {
            // Here success() runs inside initOnce before it returns. Callers must handle the
            // listener firing synchronously.
            L.d("TT SDK had already inited");
            if (listener != null) {
                listener.success();
            }
        }
    }

}
