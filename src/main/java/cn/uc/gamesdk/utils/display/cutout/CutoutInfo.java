package cn.uc.gamesdk.utils.display.cutout;

/** Whether a screen has a cutout (type 1) or not (type 0), and its safe insets. */
public class CutoutInfo {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_CUTOUT = 1;

    private final int mType;
    private final int[] mSafeInsetArea;

    public CutoutInfo(int type, int[] safeInsetArea) {
        mType = type;
        mSafeInsetArea = safeInsetArea;
    }

    public int getCutoutType() {
        return mType;
    }

    /** left, top, right, bottom safe insets in pixels; null without a cutout. */
    public int[] getSafeInsetArea() {
        return mSafeInsetArea;
    }
}
