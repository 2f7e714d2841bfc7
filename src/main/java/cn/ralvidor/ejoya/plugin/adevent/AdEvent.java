package cn.ralvidor.ejoya.plugin.adevent;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad event for the stats: its type, the impression it belongs to, an error code and message
 * for failures, and extra params.
 */
public class AdEvent {

    private final AdEventType mType;
    private final Map<String, String> mParams = new HashMap<>();
    private String mImpId;

    public AdEvent(AdEventType type) {
        mType = type;
    }

    public AdEvent(AdEventType type, int code, String msg) {
        this(type);
        putParam("code", String.valueOf(code));
        putParam("msg", msg);
    }

    public void putParam(String key, String value) {
        mParams.put(key, value);
    }

    public AdEventType getType() {
        return mType;
    }

    public String getImpId() {
        return mImpId;
    }

    public void setImpId(String impId) {
        mImpId = impId;
    }

    /** The params sent with the stat, the impression id among them. */
    public Map<String, String> buildStatMap() {
        Map<String, String> map = new HashMap<>(mParams);
        if (mImpId != null) {
            map.put("imp_id", mImpId);
        }
        return map;
    }
}
