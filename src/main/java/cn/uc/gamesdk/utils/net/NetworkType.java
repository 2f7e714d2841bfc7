package cn.uc.gamesdk.utils.net;

/** A network's type code (the mobile subtype, or CODE_WIFI) and its name such as "wifi" or "4g". */
public class NetworkType {

    public static final int CODE_WIFI = -2;
    public static final int CODE_NONE = 0;

    private final int mCode;
    private final String mName;

    public NetworkType(int code, String name) {
        mCode = code;
        mName = name;
    }

    public int getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
