/*
 * Holds the settings of a welcome ad and keeps its listener and skip view only through weak
 * references, so these properties never keep either object alive. The listener getter always
 * returns a usable object. Once the listener is unset or has been collected, it falls back to a
 * shared listener whose callbacks do nothing, so callers need no null check.
 */
package cn.ralvidor.ejoya.properties;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

@SuppressWarnings("unused")
public class NGAWelcomeProperties extends NGAProperties<NGAWelcomeController, NGAWelcomeListener> {
    /**
     * Shared no-op fallback returned by getListener; it has no fields, so one instance can serve
     * every properties object.
     */
    private static final NGAWelcomeListener EMPTY_LISTENER = new NGAWelcomeListener() {

        @Override
        public void onTimeTickAd(long time) {
        }

        @Override
        public void onErrorAd(int code, String msg) {
        }

        @Override
        public void onReadyAd(NGAdController controller) {
        }

        @Override
        public void onRequestAd() {
        }

        @Override
        public void onShowAd() {
        }

        @Override
        public void onCloseAd() {
        }

        @Override
        public void onClickAd() {
        }

    };
    private WeakReference<NGAWelcomeListener> listener;

    /**
     * Returns null when no skip view was set or the view has since been garbage-collected.
     */
    public View getSkipView() {
        if (skipView != null) return skipView.get();
        return null;
    }

    public void setSkipView(View skipView) {
        // A null argument is ignored, so an earlier skip view stays in place and cannot be cleared
        // through this setter.
        if (skipView != null) this.skipView = new WeakReference<>(skipView);
    }

    private WeakReference<View> skipView;

    public NGAWelcomeProperties(Activity activity, String appId, String posId, ViewGroup adsContainer) {
        super(activity, appId, posId, adsContainer);
    }

    @Override
    public void setListener(NGAWelcomeListener listener) {
        // Unlike setSkipView, a null listener is wrapped as well, which makes getListener return
        // the no-op fallback.
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public NGAWelcomeListener getListener() {
        NGAWelcomeListener listener = this.listener != null ? this.listener.get() : null;
        return listener != null ? listener : EMPTY_LISTENER;
    }

}
