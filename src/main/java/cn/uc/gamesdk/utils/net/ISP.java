package cn.uc.gamesdk.utils.net;

/** Mobile carriers: China Mobile, China Unicom, China Telecom. */
public enum ISP {
    CMCC("cmcc"), CUCC("cucc"), CTCC("ctcc"), UNKNOWN("unknown");

    private final String mName;

    ISP(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
