/*
 * Requests a rewarded video ad from TTAdNative for the slot id in the video properties and gives
 * the caller a controller that plays it. generate builds the ad slot, with an order id from the
 * extra params and the screen orientation, and starts the load. On success onReady stores the ad,
 * attaches the listeners, records an AdReady stat and passes an NGAVideoController to onReadyAd.
 * Playback starts only when the caller invokes showAd on that controller, and playback events are
 * then reported through EventHelper.
 */
package cn.ralvidor.ejoya.plugin.toutiao.video;

import android.content.res.Configuration;
import android.text.TextUtils;

import cn.ralvidor.ejoya.plugin.IAdCreator;
import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.AdEventType;
import cn.ralvidor.ejoya.plugin.stat.AdStat;
import cn.ralvidor.ejoya.plugin.stat.EventHelper;
import cn.ralvidor.ejoya.properties.NGAVideoController;
import cn.ralvidor.ejoya.properties.NGAVideoProperties;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ejoygame.library.stat.log.NGLog;
import cn.ejoygame.library.util.DeviceUtil;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.UUID;

import org.json.JSONObject;

public class ToutiaoVideo implements IAdCreator<NGAVideoProperties> {
    private static final NGLog L = NGLog.createNGLog(ToutiaoVideo.class.getName());

    private NGAVideoProperties mProperties;

    /**
     * Set in onReady and read by the controller's showAd; it is null until a load succeeds, and
     * the controller is handed out only after it is set.
     */
    private TTRewardVideoAd mTtRewardVideoAd;

    @Override
    public void generate(NGAVideoProperties properties) {

        mProperties = properties;

        NGAPropertiesExtra propertiesExtra = NGAPropertiesExtra.extract(mProperties);
        propertiesExtra.setImpId(UUID.randomUUID().toString());

        String codeId = propertiesExtra.getSlotId();
        // Only order_id is used and becomes the slot's media extra; a missing params object or key
        // leaves an empty string.
        JSONObject extParams = propertiesExtra.getExtParams();
        String extraInfo = "";
        if (extParams != null) {
            extraInfo = extParams.optString("order_id", "");
        }

        // The ad native is created from the application context, so loading does not need the
        // activity; the activity is read only when showAd runs.
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(SdkManager.getInstance().getAppContext());

        // ad orientation: 2 = horizontal, 1 = vertical
        int orientation = DeviceUtil.getOrientation(SdkManager.getInstance().getAppContext()) != Configuration.ORIENTATION_PORTRAIT ?
                2 :
                1;
        // The user id is left empty, and any orientation other than portrait, including an
        // undefined one, selects 2.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(500, 500)
                .setUserID("")
                .setMediaExtra(extraInfo)
                .setOrientation(orientation)
                .build();

        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int errorCode, String message) {
                // Same message rule as the splash loader, e.g. code 5 with "no fill" gives "[5-no
                // fill]"; each error is reported, with no once-only guard.
                String error = TextUtils.isEmpty(message) ?
                        "\u6682\u65f6\u672a\u6709\u5408\u9002\u7684\u5e7f\u544a602" :
                        String.format("[%s-%s]", String.valueOf(errorCode), message);

                EventHelper.onError(mProperties, 8602, error);

                L.i("load reward ad error >> " + error);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                // The ad counts as ready as soon as it loads; the cached callbacks below only log.
                onReady(rewardVideoAd);

                L.i("load reward ad onRewardVideoAdLoad");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd rewardVideoAd) {

                L.i("load reward ad onRewardVideoCached -1 ");
            }

            @Override
            public void onRewardVideoCached() {
                L.i("load reward ad onRewardVideoCached");
            }
        });
    }

    /**
     * Listeners are attached before onReadyAd so that a showAd call made from inside that callback
     * already has them in place.
     */
    private void onReady(TTRewardVideoAd ad) {
        mTtRewardVideoAd = ad;

        mTtRewardVideoAd.setShowDownLoadBar(false);

        mTtRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                L.i("onAdShow");
                // One SDK show callback yields two reports: shown and play started.
                EventHelper.onShow(mProperties);
                EventHelper.onAdPlay(mProperties);
            }

            @Override
            public void onAdVideoBarClick() {
                L.i("onAdVideoBarClick");
                EventHelper.onAdClicked(mProperties);
            }

            @Override
            public void onAdClose() {
                L.i("onAdClose");
                EventHelper.onAdClosed(mProperties);
            }

            @Override
            public void onVideoComplete() {
                L.i("onVideoComplete");
                EventHelper.onAdPlaySuccess(mProperties);
            }

            @Override
            public void onVideoError() {
                L.i("onVideoError");
                EventHelper.onError(mProperties, 8803, "\u5e7f\u544a\u5c55\u793a\u5931\u8d25");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errCode, String errMsg) {
                L.i("onRewardVerify");
                // The second argument is the inverse of rewardVerify, so it is true when
                // verification failed; only then are the error details logged.
                EventHelper.onAdPlayComplete(mProperties, !rewardVerify);
                if (!rewardVerify) {
                    L.d("reward vervify fail, err_code: %d, err_msg: %s", errCode, errMsg);
                }
            }

            @Override
            public void onSkippedVideo() {
                L.i("onSkippedVideo");
            }
        });

        // Download progress is only logged and never reaches EventHelper or the listener.
        mTtRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                L.i("TTAppDownloadListener >> onIdle");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                L.i("TTAppDownloadListener >> onDownloadActive");
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                L.i("TTAppDownloadListener >> onDownloadPaused");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                L.i("TTAppDownloadListener >> onDownloadFailed");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                L.i("TTAppDownloadListener >> onDownloadFinished");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                L.i("TTAppDownloadListener >> onInstalled");
            }
        });

        // The stat is recorded before onReadyAd, so it is counted even when the caller's listener
        // was collected and the no-op listener receives the controller.
        AdEvent event = new AdEvent(AdEventType.AdReady);
        AdStat.get().statEvent(mProperties, event);
        mProperties.getListener().onReadyAd(new NGAVideoController() {
            @Override
            public void showAd() {
                L.i("NGAVideoController >> showAd");
                // Uses the activity at call time, which is null once the weakly held activity is
                // gone.
                mTtRewardVideoAd.showRewardVideoAd(mProperties.getActivity());
            }

            @Override
            public void closeAd() {
                // closeAd and destroyAd only log; the ad stays referenced in mTtRewardVideoAd.
                L.i("NGAVideoController >> closeAd");
            }

            @Override
            public void destroyAd() {
                L.i("NGAVideoController >> destroyAd");
            }

            @Override
            public boolean hasCacheAd() {
                L.i("NGAVideoController >> hasCacheAd");
                // Returns true unconditionally; a controller exists only after a successful load.
                return true;
            }
        });
    }
}
