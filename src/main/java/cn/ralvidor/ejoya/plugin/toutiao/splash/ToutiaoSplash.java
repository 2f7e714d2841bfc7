/*
 * Loads a splash ad from the TTAdNative SDK for the slot id in the welcome properties, adds its
 * view to the caller's container and reports show, click, error and close events through
 * EventHelper. generate starts the load with the config's limitTime as the SDK timeout and, in the
 * same call, schedules a close timer of the same length. The error, timeout, skip, time-over and
 * timer paths share mHasHandle, so only the first of them reports anything.
 */
package cn.ralvidor.ejoya.plugin.toutiao.splash;

import android.text.TextUtils;
import android.view.View;

import cn.ralvidor.ejoya.config.SplashAdConfig;
import cn.ralvidor.ejoya.plugin.IAdCreator;
import cn.ralvidor.ejoya.plugin.stat.EventHelper;
import cn.ralvidor.ejoya.properties.NGAWelcomeProperties;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ejoygame.library.thread.TaskExecutor;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.UUID;

public class ToutiaoSplash implements IAdCreator<NGAWelcomeProperties> {

    private NGAWelcomeProperties mProperties;
    /**
     * Set by the first error, timeout or close; each of those paths checks it first, so at most
     * one error or closed event is reported per instance.
     */
    private boolean mHasHandle = false;
    private SplashAdConfig mConfig;

    @Override
    public void generate(NGAWelcomeProperties properties) {
        mProperties = properties;

        NGAPropertiesExtra propertiesExtra = NGAPropertiesExtra.extract(mProperties);
        propertiesExtra.setImpId(UUID.randomUUID().toString());

        String codeId = propertiesExtra.getSlotId();

        // limitTime from this config is used twice: cast to int as the load timeout passed to
        // loadSplashAd, and as the delay of the close timer.
        mConfig = SplashAdConfig.getConfig();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        TTAdManager adManager = TTAdSdk.getAdManager();
        TTAdNative adNative = adManager.createAdNative(mProperties.getActivity());
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                if (mHasHandle) {
                    return;
                }
                mHasHandle = true;

                // An empty message gets a fixed text; otherwise code and message are joined, e.g.
                // code 5 with "no fill" gives "[5-no fill]".
                String msg =
                        TextUtils.isEmpty(message) ?
                                "\u6682\u65f6\u672a\u6709\u5408\u9002\u7684\u5e7f\u544a602" :
                                String.format("[%s-%s]", String.valueOf(errorCode), message);
                EventHelper.onError(mProperties, 8602, msg);
            }

            @Override
            public void onTimeout() {
                if (mHasHandle) {
                    return;
                }
                mHasHandle = true;

                EventHelper.onError(mProperties, 8603, "\u5f00\u5c4f\u5e7f\u544a\u52a0\u8f7d\u8d85\u65f6");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                View view = ad.getSplashView();
                mProperties.getContainer().addView(view);
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        EventHelper.onAdClicked(mProperties);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        EventHelper.onShow(mProperties);
                    }

                    @Override
                    public void onAdSkip() {
                        handleClose();
                    }

                    @Override
                    public void onAdTimeOver() {
                        handleClose();
                    }
                });
                mProperties.getListener().onReadyAd(null);
            }
        }, (int) mConfig.limitTime);

        // The timer starts at request time, not when the ad loads, so the splash closes after
        // limitTime even when the ad shows normally, unless an error, timeout or skip has already
        // set mHasHandle.
        startSplashTimer();
    }

    private void startSplashTimer() {

        TaskExecutor.scheduleTask(mConfig.limitTime, new Runnable() {
            @Override
            public void run() {
                handleClose();
            }
        });
    }

    /**
     * Skip, time-over and the timer all route here; only the first call reports closed.
     */
    private void handleClose() {
        if (!mHasHandle) {
            mHasHandle = true;

            EventHelper.onAdClosed(mProperties);
        }
    }

}
