/*
 * Holds request settings for a general ad, read from a caller-supplied map instead of separate
 * arguments. The constructor passes empty ids to NGAProperties and then overwrites appId and
 * positionId from the map, along with the ad type. It throws RuntimeException if any of the three
 * is missing or of the wrong class. The whole map is kept for later lookup, and the listener is
 * weakly held with a no-op fallback.
 */
package cn.ralvidor.ejoya.properties;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Map;

public class NGAGeneralProperties extends NGAProperties<NGAGeneralController, NGAGeneralListener> {

    public static final String AD_TYPE = "adType";
    public static final String APP_ID = "appId";
    public static final String POSITION_ID = "posId";

    private int mType = 0;
    private Map<String, Object> mExtraParam;

    private WeakReference<NGAGeneralListener> listener;

    public NGAGeneralProperties(Activity activity, ViewGroup container, Map<String, Object> extraParam) {
        super(activity, "", "", container);

        this.appId = checkAndGetParam(extraParam, APP_ID, String.class);
        this.positionId = checkAndGetParam(extraParam, POSITION_ID, String.class);
        // The type must be stored as an Integer; a Long or String value throws, and the result is
        // unboxed into mType.
        this.mType = checkAndGetParam(extraParam, AD_TYPE, Integer.class);
        this.mExtraParam = extraParam;
    }

    /**
     * Returns the value only when it is present and an instance of Type; null, absent or mistyped
     * values throw, e.g. posId mapped to 42 fails the String check.
     */
    private <T> T checkAndGetParam(Map<String, Object> params, String paramKey, Class<T> Type) {
        Object value = params.get(paramKey);
        if (value != null && Type.isInstance(value)) {
            return Type.cast(value);
        } else {
            throw new RuntimeException("param " + paramKey + " is not correct");
        }
    }

    public int getType() {
        return mType;
    }

    public Map<String, Object> getExtraParam() {
        return mExtraParam;
    }

    @Override
    public void setListener(NGAGeneralListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public NGAGeneralListener getListener() {
        NGAGeneralListener realListener = listener != null ? listener.get() : null;
        return realListener != null ? realListener : EMPTY_LISTENER;
    }

    private static final NGAGeneralListener EMPTY_LISTENER = new NGAGeneralListener() {

        @Override
        public void onEvent(NGAdEvent adEvent) {

        }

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
