package cn.ralvidor.ejoya.adapter;

/**
 * The third-party ad platforms the plug-ins adapt.
 */
public enum NGAPlatform {
    AD_TOUTIAO("toutiao"), AD_GROMORE("gromore");

    private final String mId;

    NGAPlatform(String id) {
        mId = id;
    }

    public String id() {
        return mId;
    }
}
