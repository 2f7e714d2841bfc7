/*
 * Loads one banner express ad through TTAdSdk for a request and wraps it in an
 * NGABannerController, which is handed to the request's listener. Showing the ad adds the
 * request's container as a window through WindowManager and puts the ad view inside it. The
 * requested image width is 80% of the real screen width, and the height follows the
 * width-to-height ratio of the "WxH" size_cfg in the request's ext params. Placement comes from
 * the JSON given to showAd: a "top" or "bottom" offset, raised to at least the cutout safe inset.
 * mHasShown is shared by the creator and its controller and blocks a second show until closeAd.
 * All view work is posted to the UI thread.
 */
package cn.ralvidor.ejoya.plugin.gromore.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import cn.ralvidor.ejoya.plugin.IAdCreator;
import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.AdEventType;
import cn.ralvidor.ejoya.plugin.stat.AdStat;
import cn.ralvidor.ejoya.plugin.stat.EventHelper;
import cn.ralvidor.ejoya.properties.NGABannerController;
import cn.ralvidor.ejoya.properties.NGABannerProperties;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.ejoygame.library.stat.log.NGLog;
import cn.ejoygame.library.util.DeviceUtil;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationNativeAdInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeToBannerListener;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Each instance serves a single request: generate stores the properties, and every later SDK
 * callback and the controller read them from the mProperties field.
 */
public class GroMoreBanner implements IAdCreator<NGABannerProperties> {

    private static final NGLog L = NGLog.createNGLog(GroMoreBanner.class.getName());
    private NGABannerProperties mProperties;
    /**
     * Set to true only after the container is attached and shown, and reset by closeAd; while it
     * is true, showAd returns at once.
     */
    private boolean mHasShown = false;

    private int bannerSizeWidth = 0;
    private int bannerSizeHeight = 0;

    /**
     * The pixel size parsed from size_cfg; only its height-to-width ratio is used when sizing the
     * request.
     */
    private int bannerSizeWidthPx = 0, bannerSizeHeightPx = 0;
    /**
     * The fraction of the real screen width requested as the banner width.
     */
    private float widthPercent = 0.8f;

    /**
     * Parses service_extra.size_cfg, for example "640x100", into {640, 100}. Any missing level
     * gives {0, 0}. If only the second number fails to parse, the first one is kept: "600xabc"
     * gives {600, 0}.
     */
    private int[] getBannerSize(NGAPropertiesExtra extra) {
        if (extra == null || extra.getExtParams() == null) {
            return new int[]{0, 0};
        }

        if (!JSONObject.class.isInstance(extra.getExtParams())) {
            return new int[]{0, 0};
        }

        JSONObject extObj = extra.getExtParams();
        JSONObject srvExtraObj = extObj.optJSONObject("service_extra");
        if (srvExtraObj == null) {
            return new int[]{0, 0};
        }

        // optString returns "" rather than null for a missing key. "".split("x") yields a single
        // element, so a missing size_cfg is caught by the length check below and gives {0, 0}.
        String sizeCfg = srvExtraObj.optString("size_cfg");
        if (sizeCfg == null) {
            return new int[]{0, 0};
        }

        // The split uses a lowercase "x" only, and any parts after the second are ignored, so
        // "320x50x9" gives {320, 50}.
        String[] sizeParts = sizeCfg.split("x");
        if (sizeParts == null || sizeParts.length < 2) {
            return new int[]{0, 0};
        }

        String wStr = sizeParts[0];
        String hStr = sizeParts[1];

        int w = 0;
        int h = 0;

        try {
            w = Integer.parseInt(wStr);
            h = Integer.parseInt(hStr);
        } catch (NumberFormatException e) {
            L.e(e);
        }

        return new int[]{w, h};
    }

    @Override
    public void generate(final NGABannerProperties properties) {
        mProperties = properties;
        NGAPropertiesExtra extra = NGAPropertiesExtra.extract(mProperties);
        // Each generate call gets a fresh random impression id on the shared extra.
        extra.setImpId(UUID.randomUUID().toString());
        String codeId = extra.getSlotId();
        String userId = "";

        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(properties.getActivity());

        int[] wh = getBannerSize(extra);
        bannerSizeWidthPx = wh[0];
        bannerSizeHeightPx = wh[1];

        // Example: a real screen width of 1080 gives w = 864, and size_cfg "600x90" then gives h =
        // (int)(864 * 0.15) = 129. With no size_cfg the ratio is 0f/0f, which is NaN, and casting
        // NaN to int gives 0, so h is 0.
        int w = (int) (DeviceUtil.getRealScreenWidth(SdkManager.getInstance().getAppContext()) * widthPercent);
        int h = (int) (w * ((bannerSizeHeightPx * 1.0f) / (bannerSizeWidthPx * 1.0f)));

        L.d("banner尺寸(px) w: " + w + " , and h: " + h);

        // Both sizes are in pixels. The mediation slot requests muted playback at volume 0.7.
        adNative.loadBannerExpressAd(new AdSlot.Builder()
                        .setCodeId(codeId)
                        //px
                        .setImageAcceptedSize(w, h)
                        .setUserID(userId)
                        .setMediationAdSlot(new MediationAdSlot.Builder()
                                .setMuted(true)
                                .setVolume(0.7f)
                                .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                                    @Override
                                    public View getMediationBannerViewFromNativeAd(
                                            IMediationNativeAdInfo mediationNativeAdInfo) {
                                        // This defers to the listener's default conversion of a
                                        // native mediation ad into a banner view.
                                        return super.getMediationBannerViewFromNativeAd(mediationNativeAdInfo);
                                    }
                                })
                                .build())
                        .build(),
                new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        String errMsg = "";
                        // An empty SDK message is replaced with fixed text. Otherwise the message
                        // is formatted as "[code-message]", so code 5 with "x" becomes "[5-x]".
                        if (TextUtils.isEmpty(message)) {
                            errMsg = "暂时未有合适的广告" + "602";
                        } else {
                            errMsg = String.format("[%s-%s]", code, message);
                        }

                        L.d("load banner error, code >> " + code + ", msg >> " + errMsg);
                        EventHelper.onError(mProperties, code, errMsg);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // Only the first ad in the list is used. An empty or null list is
                        // reported as error 602.
                        if (ads != null && ads.size() > 0) {
                            TTNativeExpressAd bannerAd = ads.get(0);
                            final NGABannerController controller = generateController(bannerAd);
                            // Clicks and shows are forwarded to EventHelper, while render results
                            // are only logged. EventHelper.onShow is also called from showAd once
                            // the container is attached.
                            bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int type) {
                                    L.i("onAdClicked");
                                    EventHelper.onAdClicked(mProperties);
                                }

                                @Override
                                public void onAdShow(View view, int type) {
                                    L.i("onAdShow");
                                    EventHelper.onShow(mProperties);
                                }

                                @Override
                                public void onRenderFail(View view, String msg, int code) {
                                    L.e("onRenderFail code >> " + code + ", msg >> " + msg);
                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height) {
                                    L.i("onRenderSuccess ");
                                }
                            });
                            // Choosing any dislike reason closes the banner through the same
                            // controller that the listener receives.
                            bannerAd.setDislikeCallback(properties.getActivity(), new TTAdDislike.DislikeInteractionCallback() {
                                @Override
                                public void onShow() {
                                    L.i("dislike callback onShow");
                                }

                                @Override
                                public void onSelected(int position, String value, boolean enforce) {
                                    L.i("dislike callback onSelect code >> " + position + ", message >> " + value + ", boolean >> " + enforce);
                                    controller.closeAd();
                                }

                                @Override
                                public void onCancel() {
                                    L.i("dislike callback onCancel");
                                }
                            });
                            // The controller is built before the callbacks are set so that the
                            // dislike handler can close it. The AdReady stat is recorded before
                            // the listener gets the controller.
                            AdStat.get().statEvent(mProperties, new AdEvent(AdEventType.AdReady));
                            mProperties.getListener().onReadyAd(controller);
                        } else {
                            L.e("onNativeExpressAdLoad but ad list is empty");
                            EventHelper.onError(mProperties, 602, "暂时未有合适的广告" + "602");
                        }
                    }
                });

    }

    /**
     * Builds the base window params: a panel-type window wrapping its content and centred at the
     * bottom. The show paths then overwrite the gravity and the y offset.
     */
    private WindowManager.LayoutParams getWindowManagerParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = LayoutParams.TYPE_APPLICATION_PANEL;
        params.format = PixelFormat.RGBA_8888;
        // These flags let touches outside the banner reach the windows behind it, keep input focus
        // off the banner, and allow it to lay out past the screen edges.
        params.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL//不影响后边的事件
                | LayoutParams.FLAG_NOT_FOCUSABLE//不能抢占聚焦点
                | LayoutParams.FLAG_LAYOUT_NO_LIMITS;//允许超出屏幕范围布局

        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        return params;
    }

    /**
     * 解析出头尾高度
     */
    private Pair<Integer, Integer> getSafeInset(JSONObject showExtParams) {
        if (showExtParams == null) {
            return new Pair<Integer, Integer>(0, 0);
        }
        if (!showExtParams.has("cutout")) {
            return new Pair<Integer, Integer>(0, 0);
        }
        JSONObject cutout = showExtParams.optJSONObject("cutout");
        if (cutout == null) {
            return new Pair<Integer, Integer>(0, 0);
        }
        JSONObject safe_inset = cutout.optJSONObject("safe_inset");
        if (safe_inset == null) {
            return new Pair<Integer, Integer>(0, 0);
        }
        int top = safe_inset.optInt("top");
        int bottom = safe_inset.optInt("bottom");
        return new Pair<Integer, Integer>(top, bottom);
    }

    /**
     * The controller captures bannerAd and reads mHasShown and mProperties from the enclosing
     * creator, so show and close state belongs to this request.
     */
    private NGABannerController generateController(final TTNativeExpressAd bannerAd) {
        return new NGABannerController() {
            View mBannerCoreView;
            JSONObject showExtParams;

            public void showAd() { showAd(new JSONObject()); }

            @Override
            public void showAd(JSONObject showExtParams) {
                // A second showAd before closeAd is ignored.
                if (mHasShown) {
                    return;
                }
                // The express view is fetched when the ad is shown, not when it is loaded.
                this.mBannerCoreView = bannerAd.getExpressAdView();
                this.showExtParams = showExtParams;
                final ViewGroup container = mProperties.getContainer();
                if (container == null || mBannerCoreView == null) {
                    L.i("container miss or mBannerCoreView miss");
                    return;
                }
                container.setBackgroundColor(Color.BLACK);
                // The posted run dereferences the showExtParams field, so showAd expects a
                // non-null object; an empty object selects the default top placement.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Adding a view that already has a parent throws, so the ad view is
                        // detached from any old parent first. The container is removed too if it
                        // is still attached from an earlier show.
                        removeParentIfNeed(mBannerCoreView);
                        removeWindowManagerIfNeed(container);

                        //区分top属性还是bottom属性，或者是默认值
                        if (showExtParams.has("top")) {
                            //top属性
                            int y = showExtParams.optInt("top");
                            L.d("showExtParams top: " + y);
                            WindowManager windowManager = (WindowManager) mProperties.getActivity().getSystemService(Context.WINDOW_SERVICE);
                            LayoutParams layoutParams = getWindowManagerParams();
                            layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
                            // With top gravity, y counts down from the top edge. A top of 20 with
                            // a safe inset top of 80 gives y = 80, and a top of 120 gives 120.
                            layoutParams.y = Math.max(y, getSafeInset(showExtParams).first);
                            windowManager.addView(container, layoutParams);
                        } else if (showExtParams.has("bottom")) {
                            //bottom属性
                            int y = showExtParams.optInt("bottom");
                            L.d("showExtParams bottom: " + y);
                            WindowManager windowManager = (WindowManager) mProperties.getActivity().getSystemService(Context.WINDOW_SERVICE);
                            LayoutParams layoutParams = getWindowManagerParams();
                            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                            // With bottom gravity, y counts up from the bottom edge and is never
                            // less than the bottom safe inset.
                            layoutParams.y = Math.max(y, getSafeInset(showExtParams).second);
                            windowManager.addView(container, layoutParams);
                        } else {
                            //默认值，使用top属性
                            L.d("showExtParams, miss top and miss bottom,  use top, y = 0");
                            WindowManager windowManager = (WindowManager) mProperties.getActivity().getSystemService(Context.WINDOW_SERVICE);
                            LayoutParams layoutParams = getWindowManagerParams();
                            layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
                            // With neither key present, the banner sits at the top, offset only by
                            // the top safe inset.
                            layoutParams.y = getSafeInset(showExtParams).first;
                            windowManager.addView(container, layoutParams);
                        }
                        container.setVisibility(View.VISIBLE);
                        container.addView(mBannerCoreView);
                        EventHelper.onShow(mProperties);
                        // mHasShown is set only here, inside the posted runnable, after the window
                        // and the ad view are in place.
                        mHasShown = true;
                    }
                });
            }

            private void removeParentIfNeed(View view) {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
            }

            // Any non-null parent is taken to mean the container is still attached as a window
            // from an earlier show.
            private void removeWindowManagerIfNeed(View view) {
                if (view.getParent() != null) {
                    WindowManager windowManager = (WindowManager) mProperties.getActivity().getSystemService(Context.WINDOW_SERVICE);
                    windowManager.removeView(view);
                }
            }

            @Override
            public void closeAd() {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final ViewGroup container = mProperties.getContainer();
                        if (container != null) {
                            container.removeView(mBannerCoreView);
                            container.setVisibility(View.GONE);
                            removeWindowManagerIfNeed(container);
                            EventHelper.onAdClosed(mProperties);
                            mHasShown = false;
                        }
                    }
                });
            }
        };

    }
}
