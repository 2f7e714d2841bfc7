/*
 * Holds request settings for a video ad, with no container. The listener is weakly held, and
 * getListener returns a shared no-op listener when none is set or it has been collected, so
 * callers need no null check.
 */
package cn.ralvidor.ejoya.properties;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class NGAVideoProperties
        extends NGAProperties<NGAVideoController, NGAVideoListener> {

    /**
     * Only this weak reference points at the listener; the caller must keep it reachable to
     * receive callbacks.
     */
    private WeakReference<NGAVideoListener> listener;

    public NGAVideoProperties(Activity activity, String appId, String positionId) {
        super(activity, appId, positionId, null);
    }

    @Override
    public void setListener(NGAVideoListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public NGAVideoListener getListener() {
        NGAVideoListener realListener = listener != null ? listener.get() : null;
        return realListener != null ? realListener : EMPTY_LISTENER;
    }

    private static final NGAVideoListener EMPTY_LISTENER = new NGAVideoListener() {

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

        @Override
        public void onCompletedAd() {

        }
    };

}
