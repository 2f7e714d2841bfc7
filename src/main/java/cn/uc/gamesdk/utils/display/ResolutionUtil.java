package cn.uc.gamesdk.utils.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

import cn.uc.gamesdk.utils.base.AppContextHelper;

/** Unit conversions, rounded to the nearest pixel. */
public class ResolutionUtil {

    /** Density of the WVGA (480x800) screens the SDK's pixel sizes were drawn for. */
    private static final float WVGA_DENSITY = 1.5f;

    public static int dip2Px(float dip) {
        return dip2px(AppContextHelper.appContext(), dip);
    }

    public static int dip2px(Context context, float dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dip(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static float px2sp(Context context, float px) {
        return px2sp(px, context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static float px2sp(float px, float scaledDensity) {
        return Math.round(px / scaledDensity);
    }

    /** The dip size of a pixel size meant for a WVGA screen. */
    public static float px2dipWithWVGA(int px) {
        return px / WVGA_DENSITY;
    }

    /** The height of the status bar above the activity's content; 0 when it has none. */
    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        if (frame.top > 0) {
            return frame.top;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
