/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, ad service, not rebuilt): interstitial ad, shown in
 * a dialog; its "×" dismisses it.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;

public class TTInteractionAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }

    private final String mSlot;
    private AdInteractionListener mListener;
    private Dialog mDialog;

    TTInteractionAd(String slot) {
        mSlot = slot;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showInteractionAd(Activity activity) {
        mDialog = StandIn.showDialog(activity,
                StandIn.render(activity, mSlot, () -> mListener.onAdShow(), () -> mListener.onAdClicked(), () -> mDialog.dismiss()),
                () -> mListener.onAdDismiss());
    }
}
