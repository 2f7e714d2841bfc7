/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, ad service, not rebuilt): splash ad; its "×" skips.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private View mView;
    private AdInteractionListener mListener;

    TTSplashAd(Context context, String slot) {
        mView = StandIn.render(context, slot,
                () -> { if (mListener != null) mListener.onAdShow(mView, 1); },
                () -> { if (mListener != null) mListener.onAdClicked(mView, 1); },
                () -> { if (mListener != null) mListener.onAdSkip(); });
    }

    public View getSplashView() {
        return mView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }
}
