/*
 * Requests a banner ad from the Bytedance open ad SDK for one placement and turns the loaded
 * banner into an NGABannerController. generate builds an AdSlot from the slot id in the
 * properties' extras and starts the load. The SDK then calls back either onError, which reports
 * the failure, or onBannerAdLoad. onBannerAdLoad wires the click and dislike callbacks, records
 * the ready event and hands the controller to the caller's listener. The controller adds the
 * banner view to the properties' container on showAd and removes it on closeAd, both by posting to
 * the container's message queue.
 */
package cn.ralvidor.ejoya.plugin.toutiao.banner;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import cn.ralvidor.ejoya.plugin.IAdCreator;
import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.AdEventType;
import cn.ralvidor.ejoya.plugin.stat.AdStat;
import cn.ralvidor.ejoya.plugin.stat.EventHelper;
import cn.ralvidor.ejoya.properties.NGABannerController;
import cn.ralvidor.ejoya.properties.NGABannerProperties;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ejoygame.library.util.DeviceUtil;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTBannerAd;

import java.util.UUID;

public class ToutiaoBanner implements IAdCreator<NGABannerProperties> {

    private NGABannerProperties mProperties;

    /**
     * Every call stores the properties, keeps them for this request's own callbacks and tags this
     * request with a fresh random impId.
     */
    @Override
    public void generate(final NGABannerProperties properties) {
        mProperties = properties;
        NGAPropertiesExtra extra = NGAPropertiesExtra.extract(mProperties);
        String impId = UUID.randomUUID().toString();
        extra.setImpId(impId);

        String slotId = extra.getSlotId();

        // 创建广告请求参数AdSlot
        int bannerHeight = DeviceUtil.dp2px(SdkManager.getInstance().getAppContext(), 50);
        // The slot asks for 900 by 225 images, a 4:1 banner shape, and allows deep links. The slot
        // id decides which placement is loaded.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(900, 225)
                .build();
        // 请求广告
        TTAdSdk.getAdManager().createAdNative(mProperties.getActivity()).loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {
                // A null or empty message falls back to a fixed text; otherwise code and message
                // are joined, so code 20001 with message "no fill" gives "[20001-no fill]". Both
                // paths report code 8602.
                String errorMsg;
                if (TextUtils.isEmpty(message)) {
                    errorMsg = "暂时未有合适的广告602";
                } else {
                    errorMsg = String.format("[%s-%s]", String.valueOf(code), message);
                }
                EventHelper.onError(properties, 8602, errorMsg);
            }

            @Override
            public void onBannerAdLoad(final TTBannerAd ad) {
                // The controller is built before the callbacks are registered because the dislike
                // callback closes it; picking any dislike reason removes the banner.
                final NGABannerController controller = generateController(ad, properties);
                ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        EventHelper.onAdClicked(properties);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }
                });
                // 设置dislike关闭回调函数
                ad.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        controller.closeAd();
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                // The ready event is recorded before the caller gets the controller, so a caller
                // that shows the ad at once still sees the ready stat logged first.
                AdStat.get().statEvent(properties, new AdEvent(AdEventType.AdReady));
                properties.getListener().onReadyAd(controller);
            }
        });
    }

    private NGABannerController generateController(final TTBannerAd ttBannerAd, final NGABannerProperties properties) {
        return new NGABannerController() {
            View mBannerCoreView;

            /**
             * Each controller has its own flag. Once its banner is added, later showAd calls on
             * it return early until closeAd has removed it.
             */
            private boolean mHasShown = false;

            @Override
            public void showAd() {
                if (mHasShown) {
                    return;
                }
                // The view is fetched from the loaded ad on each show attempt. If the container or
                // the view is null, nothing is posted and the flag stays false, so a later showAd
                // can try again.
                mBannerCoreView = ttBannerAd.getBannerView();
                final ViewGroup container = properties.getContainer();
                if (container != null && mBannerCoreView != null) {
                    // The view is added inside a post to the container's message queue. The flag
                    // is set before posting.
                    mHasShown = true;
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            // Android throws if a view that already has a parent is added to
                            // another group, so any old ViewGroup parent is detached first.
                            removeParentIfNeed(mBannerCoreView);
                            container.addView(mBannerCoreView);
                            EventHelper.onShow(properties);
                        }
                    });
                }
            }

            private void removeParentIfNeed(View containerView) {
                ViewParent parent = containerView.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup vp = (ViewGroup) parent;
                    vp.removeView(containerView);
                }
            }

            @Override
            public void closeAd() {
                final ViewGroup container = properties.getContainer();
                if (container != null) {
                    // The removal is posted to the same queue as the add, so a closeAd right after
                    // showAd runs after the view has been added. The close event is reported and
                    // the flag cleared whenever a container exists, whether or not the banner was
                    // ever added.
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            container.removeView(mBannerCoreView);
                            EventHelper.onAdClosed(properties);
                            mHasShown = false;
                        }
                    });
                }
            }
        };
    }
}
