/*
 * Requests an interstitial (interaction) ad from the Bytedance open ad SDK and exposes it through
 * an NGAInsertController. generate stores the properties in a field, tags the request with a new
 * impId and starts the load. On success, onReady keeps the ad in mTtInteractionAd, forwards its
 * click, show and dismiss callbacks to EventHelper, records the ready event and passes a
 * controller to the caller's listener. Every callback reads the mProperties field when it runs, so
 * it acts on the properties from the most recent generate call.
 */
package cn.ralvidor.ejoya.plugin.toutiao.insert;

import android.text.TextUtils;

import cn.ralvidor.ejoya.plugin.IAdCreator;
import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.AdEventType;
import cn.ralvidor.ejoya.plugin.stat.AdStat;
import cn.ralvidor.ejoya.plugin.stat.EventHelper;
import cn.ralvidor.ejoya.properties.NGAInsertController;
import cn.ralvidor.ejoya.properties.NGAInsertProperties;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ejoygame.library.stat.log.NGLog;
import cn.ejoygame.library.util.DeviceUtil;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTInteractionAd;

import java.util.UUID;

public class ToutiaoInsert implements IAdCreator<NGAInsertProperties> {

    private static final NGLog L = NGLog.createNGLog(ToutiaoInsert.class.getName());

    private NGAInsertProperties mProperties;

    @Override
    public void generate(NGAInsertProperties properties) {
        mProperties = properties;
        NGAPropertiesExtra extra = NGAPropertiesExtra.extract(mProperties);
        String impId = UUID.randomUUID().toString();
        extra.setImpId(impId);

        String slotId = extra.getSlotId();

        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(mProperties.getActivity());
        int swidth = DeviceUtil.dp2px(SdkManager.getInstance().getAppContext(), 280);
        // Width and height are both 280 dp converted to pixels for the current screen, so the slot
        // asks for a square image.
        int sheight = DeviceUtil.dp2px(SdkManager.getInstance().getAppContext(), 280);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(swidth, sheight)
                .build();
        adNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                // A null or empty message gives a fixed text, and anything else becomes
                // "[code-message]". The reported code is 8602 in both cases.
                String errorMsg;
                if (TextUtils.isEmpty(message)) {
                    errorMsg = "暂时未有合适的广告602";
                } else {
                    errorMsg = String.format("[%s-%s]", String.valueOf(code), message);
                }
                EventHelper.onError(mProperties, 8602, errorMsg);
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd ad) {
                onReady(ad);
            }
        });
    }

    /**
     * Holds the last loaded ad, and each successful load replaces it. Every controller's showAd
     * shows whatever ad is stored here at the moment it is called.
     */
    private TTInteractionAd mTtInteractionAd;

    private void onReady(TTInteractionAd ttInteractionAd) {
        mTtInteractionAd = ttInteractionAd;
        mTtInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                EventHelper.onAdClicked(mProperties);
            }

            @Override
            public void onAdShow() {
                EventHelper.onShow(mProperties);
            }

            @Override
            public void onAdDismiss() {
                EventHelper.onAdClosed(mProperties);
            }
        });
        // All download callbacks are empty, so download progress produces no events.
        mTtInteractionAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });

        AdStat.get().statEvent(mProperties, new AdEvent(AdEventType.AdReady));
        // Only showAd does anything here: it shows the ad over the properties' activity. cancelAd
        // and closeAd are empty, so the close event comes only from the SDK's onAdDismiss.
        mProperties.getListener().onReadyAd(new NGAInsertController() {
            @Override
            public void showAd() {
                mTtInteractionAd.showInteractionAd(mProperties.getActivity());
            }

            @Override
            public void cancelAd() {

            }

            @Override
            public void closeAd() {

            }
        });
    }

}
