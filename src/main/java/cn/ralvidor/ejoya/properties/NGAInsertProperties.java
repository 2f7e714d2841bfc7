/*
 * Holds request settings for an insert ad, with the listener weakly held and a shared no-op
 * listener returned when it is unset or collected.
 */
package cn.ralvidor.ejoya.properties;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class NGAInsertProperties
extends NGAProperties<NGAInsertController, NGAInsertListener> {

    /**
     * A listener referenced only here may be collected, after which callbacks go to
     * EMPTY_LISTENER.
     */
    private WeakReference<NGAInsertListener> listener;

    public NGAInsertProperties(Activity activity, String appId, String positionId, ViewGroup container) {
        super(activity, appId, positionId, container);
    }

    /**
     * Form without a container: the weak reference wraps null, so getContainer returns null.
     */
    public NGAInsertProperties(Activity activity, String appId, String positionId) {
        super(activity, appId, positionId, null);
    }

    @Override
    public void setListener(NGAInsertListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public NGAInsertListener getListener() {
        NGAInsertListener realListener = listener != null ? listener.get() : null;
        return realListener != null ? realListener : EMPTY_LISTENER;
    }

    private static final NGAInsertListener EMPTY_LISTENER = new NGAInsertListener() {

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
