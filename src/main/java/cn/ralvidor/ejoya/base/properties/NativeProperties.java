package cn.ralvidor.ejoya.base.properties;

import android.app.Activity;

import cn.ralvidor.ejoya.properties.NGAProperties;

import java.util.Map;

/**
 * A native ad request. Unlike the NGA*Properties, the listener is held strongly: the plug-ins put
 * their own wrapper listener here, which nobody else keeps.
 */
public class NativeProperties extends NGAProperties<NativeController, NativeListener> {

    private final Map<String, Object> mExtraParam;
    private NativeListener mListener;

    /** extraParam may hold "key_ad_count" (Integer, 1..10). */
    public NativeProperties(Activity activity, String appId, String positionId, Map<String, Object> extraParam) {
        super(activity, appId, positionId, null);
        mExtraParam = extraParam;
    }

    public Map<String, Object> getExtraParam() {
        return mExtraParam;
    }

    @Override
    public void setListener(NativeListener listener) {
        mListener = listener;
    }

    @Override
    public NativeListener getListener() {
        return mListener;
    }
}
