/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, ad service, not rebuilt): rewarded video, shown in
 * a dialog; its "×" ends the video as watched (complete, reward) and closes it.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();

        default void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        }
    }

    private final String mSlot;
    private RewardAdInteractionListener mListener;
    private Dialog mDialog;

    TTRewardVideoAd(String slot) {
        mSlot = slot;
    }

    public void setShowDownLoadBar(boolean show) {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        mDialog = StandIn.showDialog(activity,
                StandIn.render(activity, mSlot, () -> mListener.onAdShow(), () -> mListener.onAdVideoBarClick(), () -> {
                    mListener.onVideoComplete();
                    mListener.onRewardVerify(true, 1, "reward", 0, "");
                    mListener.onRewardArrived(true, 0, new Bundle());
                    mDialog.dismiss();
                }),
                () -> mListener.onAdClose());
    }
}
