package cn.uc.gamesdk.utils.display.cutout;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/** Reads the display cutout of an attached activity window (API 28 and above). */
public class CutoutGetter {

    private static final CutoutGetter INSTANCE = new CutoutGetter();

    public static CutoutGetter getInstance() {
        return INSTANCE;
    }

    public CutoutInfo getCutoutInfo(Activity activity) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                return new CutoutInfo(CutoutInfo.TYPE_CUTOUT, new int[]{cutout.getSafeInsetLeft(),
                        cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom()});
            }
        }
        return new CutoutInfo(CutoutInfo.TYPE_NONE, null);
    }
}
