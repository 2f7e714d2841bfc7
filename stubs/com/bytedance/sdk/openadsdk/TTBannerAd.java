/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, ad service, not rebuilt): banner ad.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTBannerAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }

    private View mView;
    private AdInteractionListener mListener;
    private TTAdDislike.DislikeInteractionCallback mDislike;

    TTBannerAd(Context context, String slot) {
        mView = StandIn.render(context, slot,
                () -> { if (mListener != null) mListener.onAdShow(mView, 1); },
                () -> { if (mListener != null) mListener.onAdClicked(mView, 1); },
                () -> { if (mDislike != null) mDislike.onSelected(0, "close", false); });
    }

    public View getBannerView() {
        return mView;
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback) {
        mDislike = callback;
    }
}
