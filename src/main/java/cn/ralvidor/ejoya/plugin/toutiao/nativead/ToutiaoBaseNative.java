/*
 * Loads one to ten native ads from the Bytedance open ad SDK and adapts each one into the plugin's
 * NativeAdData, grouped behind a NativeController. generate reads the slot id, logo URL and
 * requested count from the properties, then starts the load with the application context.
 * onNativeAdLoad converts every returned ad and passes the controller to the listener the
 * properties hold at that moment. Each NativeAdData keeps its own shown and closed state: exposure
 * registers the caller's views with the SDK, the SDK's first show callback marks the item shown,
 * and closeAd clears click listeners and reports the close once.
 */
package cn.ralvidor.ejoya.plugin.toutiao.nativead;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.ralvidor.ejoya.AdpBundleApp;
import cn.ralvidor.ejoya.base.properties.NativeAdData;
import cn.ralvidor.ejoya.base.properties.NativeController;
import cn.ralvidor.ejoya.base.properties.NativeProperties;
import cn.ralvidor.ejoya.plugin.IAdCreator;
import cn.ralvidor.ejoya.plugin.toutiao.R;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ejoygame.library.util.DeviceUtil;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ToutiaoBaseNative implements IAdCreator<NativeProperties> {

    /**
     * These fields are shared by all callbacks and controllers. Each generate call and each
     * successful load overwrites them, and the controller and ad data read them when called, not
     * when created.
     */
    private NativeProperties mProperties;
    private String mLogoUrl;
    private ArrayList<NativeAdData> mSelfAdDataList;
    private ArrayList<TTNativeAd> mToutiaoAdDataList;

    @Override
    public void generate(NativeProperties properties) {
        mProperties = properties;
        NGAPropertiesExtra extra = NGAPropertiesExtra.extract(mProperties);
        mLogoUrl = extra.getAdLogoUrl();
        String impId = UUID.randomUUID().toString();
        extra.setImpId(impId);

        // 获取slotId
        String slotId = extra.getSlotId();

        // 请求的广告数量，限制在1到10之间
        int adCount = 1;
        // A missing map, a missing entry or a non-integer value makes the unboxing or the cast
        // throw, which falls back to 1. An integer is clamped, so 0 becomes 1, 15 becomes 10 and 3
        // stays 3.
        try {
            Object o = mProperties.getExtraParam().get("key_ad_count");
            adCount = (int) o;
            if (adCount < 1) {
                adCount = 1;
            } else if (adCount > 10) {
                adCount = 10;
            }
        } catch (Throwable e) {
            adCount = 1;
        }

        int iwidth = DeviceUtil.dp2px(SdkManager.getInstance().getAppContext(), 280);
        int iheight = DeviceUtil.dp2px(SdkManager.getInstance().getAppContext(), 280);

        TTAdSdk.getAdManager().createAdNative(SdkManager.getInstance().getAppContext()).loadNativeAd(
                new AdSlot.Builder()
                        .setCodeId(slotId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(iwidth, iheight)
                        .setUserID("")//用户的id
                        .setNativeAdType(2)//请求原生广告时候的广告类型
                        .setAdCount(adCount)
                        .build(),
                new TTAdNative.NativeAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // The fallback text is also wrapped, so a null message with code 5 gives
                        // "[5-" plus the fixed text plus "]". The error goes straight to the
                        // listener with code 8602, not through EventHelper.
                        String errorMsg;
                        if (TextUtils.isEmpty(message)) {
                            errorMsg = "暂时未有合适的广告602";
                        } else {
                            errorMsg = message;
                        }
                        errorMsg = String.format("[%s-%s]", String.valueOf(code), errorMsg);
                        mProperties.getListener().onErrorAd(8602, errorMsg);
                    }

                    @Override
                    public void onNativeAdLoad(List<TTNativeAd> ads) {
                        // The converted list is built in the same order as the SDK list, so index
                        // i in getAdList matches the i-th loaded ad.
                        mToutiaoAdDataList = new ArrayList<>(ads);
                        mSelfAdDataList = new ArrayList<>();
                        for (TTNativeAd ttNativeAd : mToutiaoAdDataList) {
                            mSelfAdDataList.add(transformToInnerData(ttNativeAd));
                        }
                        mProperties.getListener().onReadyAd(generateController());
                    }
                });
    }

    private NativeController generateController() {
        return new NativeController() {
            @Override
            public List<NativeAdData> getAdList() {
                // Returns the field itself, so a later load in the same creator changes what this
                // controller returns.
                return mSelfAdDataList;
            }

            @Override
            public void closeAd() {
                // Closes every item, and each item not yet closed reports onCloseAd, so closing a
                // list of three fresh ads fires three close callbacks.
                for (NativeAdData a : mSelfAdDataList) {
                    a.closeAd();
                }
            }

            @Override
            public void showAd() {
            }
        };
    }

    private NativeAdData transformToInnerData(final TTNativeAd ttNativeAd) {
        return new NativeAdData() {

            @Override
            public String getTitle() {
                return ttNativeAd.getTitle();
            }

            @Override
            public String getDesc() {
                return ttNativeAd.getDescription();
            }

            @Override
            public String getIconUrl() {
                TTImage icon = ttNativeAd.getIcon();
                if (icon == null) {
                    // A missing icon yields an empty string rather than null; in the same way,
                    // getImgList returns a new empty list when the SDK gives no images.
                    return "";
                } else {
                    return icon.getImageUrl();
                }
            }

            @Override
            public List<String> getImgList() {
                List<TTImage> imageList = ttNativeAd.getImageList();
                if (imageList != null && imageList.size() > 0) {
                    List<String> ret = new ArrayList<>();
                    for (TTImage img : imageList) {
                        ret.add(img.getImageUrl());
                    }
                    return ret;
                } else {
                    return new ArrayList<>();
                }
            }

            @Override
            public boolean isApp() {
                // 4 为下载类广告
                return ttNativeAd.getInteractionType() == 4;
            }

            // Per-item state: mContainer is the last view passed to exposure, mHasShown flips once
            // when the SDK reports a show, and mHasClose flips once when closeAd runs. Neither
            // flag is ever reset.
            private View mContainer;
            private boolean mHasShown = false;
            private boolean mHasClose = false;

            @Override
            public void exposure(View container) {
                if (mHasShown) {
                    // 已经曝光过，不能再次消耗
                    return;
                }
                // 这里添加监听需要用到这个变量，暂存
                mContainer = container;
                ViewGroup containerGroup;
                // The SDK registers on a ViewGroup, so a group container is used directly and any
                // other view uses its parent. A view with no parent returns here without
                // registering, but mContainer is already stored for closeAd.
                if (container instanceof ViewGroup) {
                    containerGroup = (ViewGroup) container;
                } else {
                    containerGroup = (ViewGroup) container.getParent();
                }
                if (containerGroup == null) {
                    return;
                }
                // mHasShown is set only in the SDK's onAdShow, so calling exposure again before
                // that callback registers the views again.
                ttNativeAd.registerViewForInteraction(containerGroup, container, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        // 点击事件传到上层
                        mProperties.getListener().onClickAd();
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {

                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        if (!mHasShown) {
                            // 把曝光事件传到上层进行消耗
                            mHasShown = true;
                            mProperties.getListener().onShowAd();
                        }
                    }
                });
            }

            @Override
            public void onClick(View clickView) {
                // Clicks are forwarded only between the first reported show and the close. Before
                // the show, or after closeAd, the call is ignored.
                if (mHasShown && !mHasClose) {
                    clickView.performClick();
                }
            }

            @Override
            public boolean hasClose() {
                return mHasClose;
            }

            @Override
            public String getButtonText() {
                if (isApp()) {
                    return AdpBundleApp.getContext().getString(R.string.plugin_toutiao_native_ad_btn_click_download);
                } else {
                    return AdpBundleApp.getContext().getString(R.string.plugin_toutiao_native_ad_btn_click_detail);
                }
            }

            @Override
            public double getRating() {
                // Every item reports the same fixed rating.
                return 4.5D;
            }

            @Override
            public String getAdLogo() {
                // Every item returns the logo URL read by the latest generate call, not a value
                // taken from its own ad.
                return mLogoUrl;
            }

            @Override
            public void closeAd() {
                if (mHasClose) {
                    return;
                }
                // The flag is set before the listeners are cleared and the listener is notified,
                // so a second closeAd, including one from the controller's closeAd, returns
                // without a second event.
                mHasClose = true;
                if (null != mContainer) {
                    setListener(mContainer, null);
                }
                mProperties.getListener().onCloseAd();
            }

            // Walks the view tree depth first, setting the listener on every descendant and then
            // on the group itself. closeAd passes null here to remove click handling from the
            // whole exposed view.
            private void setListener(View container, View.OnClickListener listener) {
                if (container instanceof ViewGroup) {
                    // 设置subView点击事件监听
                    ViewGroup vg = (ViewGroup) container;
                    int childCount = vg.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View childAt = vg.getChildAt(i);
                        setListener(childAt, listener);
                    }
                    container.setOnClickListener(listener);
                } else {
                    container.setOnClickListener(listener);
                }
            }
        };
    }
}
