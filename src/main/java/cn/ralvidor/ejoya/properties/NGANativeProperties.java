/*
 * Holds request settings for native ads, built from a map: the constructor reads appId and posId
 * from it and has no container. It throws RuntimeException when either value is missing or not a
 * String. The map is kept whole, so entries such as KEY_AD_COUNT stay available through
 * getExtraParam. The listener is weakly held, and getListener falls back to a shared no-op
 * listener.
 */
package cn.ralvidor.ejoya.properties;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Map;

public class NGANativeProperties
        extends NGAProperties<NGANativeController, NGANativeListener> {

    public static final String POSITION_ID = "posId";
    public static final String APP_ID = "appId";
    /**
     * Not read in this class; it only names an entry of the extra map.
     */
    public static final String KEY_AD_COUNT = "key_ad_count";

    private WeakReference<NGANativeListener> listener;

    private Map<String, Object> mExtraParam;

    public NGANativeProperties(Activity activity, Map<String, Object> extraParam) {
        super(activity, "", "", null);

        this.appId = checkAndGetParam(extraParam, APP_ID, String.class);
        this.positionId = checkAndGetParam(extraParam, POSITION_ID, String.class);
        this.mExtraParam = extraParam;
    }

    /**
     * A null entry or one of another class throws, with the key named in the message.
     */
    private <T> T checkAndGetParam(Map<String, Object> params, String paramKey, Class<T> Type) {
        Object value = params.get(paramKey);
        if (value != null && Type.isInstance(value)) {
            return Type.cast(value);
        } else {
            throw new RuntimeException("param " + paramKey + " is not correct");
        }
    }


    public Map<String, Object> getExtraParam() {
        return mExtraParam;
    }

    @Override
    public void setListener(NGANativeListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public NGANativeListener getListener() {
        NGANativeListener realListener = listener != null ? listener.get() : null;

        return realListener != null ? realListener : EMPTY_LISTENER;
    }

    private static final NGANativeListener EMPTY_LISTENER = new NGANativeListener() {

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
        public void onAdStatusChanged(NGANativeAdData adData, int status, Map<String, String> extraParam) {

        }
    };


}
