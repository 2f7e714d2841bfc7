/*
 * Holds request settings for a banner ad: NGAProperties keeps the activity, ids and container, and
 * the listener is held here behind a weak reference. getListener never returns null; when no
 * listener was set, or it has been collected, a shared no-op listener absorbs every callback.
 */
package cn.ralvidor.ejoya.properties;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class NGABannerProperties
        extends NGAProperties<NGABannerController, NGABannerListener> {

    /**
     * Weak, so the caller must keep its own strong reference to the listener for callbacks to
     * arrive.
     */
    private WeakReference<NGABannerListener> listener;

    public NGABannerProperties(Activity activity, String appId, String positionId, ViewGroup container) {
        super(activity, appId, positionId, container);
    }

    @Override
    public void setListener(NGABannerListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public NGABannerListener getListener() {
        NGABannerListener realListener = listener != null ? listener.get() : null;
        return realListener != null ? realListener : EMPTY_LISTENER;
    }

    private static final NGABannerListener EMPTY_LISTENER = new NGABannerListener() {

        @Override
        public void onRequestAd() {

        }

        @Override
        public void onReadyAd(NGAdController adController) {

        }

        @Override
        public void onShowAd() {

        }

        @Override
        public void onErrorAd(int code, String message) {

        }

        @Override
        public void onClickAd() {

        }

        @Override
        public void onCloseAd() {

        }
    };


}
