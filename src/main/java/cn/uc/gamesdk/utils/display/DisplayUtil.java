package cn.uc.gamesdk.utils.display;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import cn.uc.gamesdk.utils.base.AppContextHelper;

public class DisplayUtil {

    private static DisplayMetrics metrics() {
        return AppContextHelper.resources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenWidth(Activity activity) {
        return activityMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activityMetrics(activity).heightPixels;
    }

    private static DisplayMetrics activityMetrics(Activity activity) {
        if (activity == null) {
            return metrics();
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static boolean isPortrait() {
        return AppContextHelper.resources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static int getDensityDpi() {
        return metrics().densityDpi;
    }

    /** Null when the file is missing or not an image. */
    public static Bitmap decodeBitmap(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap decodeBitmap(byte[] data) {
        try {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** A copy of bmp drawn through the filter. */
    public static Bitmap cloneBitmap(Bitmap bmp, ColorFilter filter) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(filter);
        return drawCopy(bmp, paint);
    }

    /** A copy of bmp drawn with the alpha (0-255). */
    public static Bitmap cloneBitmap(Bitmap bmp, int alpha) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(alpha);
        return drawCopy(bmp, paint);
    }

    private static Bitmap drawCopy(Bitmap bmp, Paint paint) {
        Bitmap out = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bmp, 0, 0, paint);
        return out;
    }

    /** A copy of bmp with its corners rounded by radius pixels. */
    public static Bitmap roundCornerBitmap(Bitmap bmp, float radius) {
        if (bmp == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, bmp.getWidth(), bmp.getHeight()), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, 0, 0, paint);
        return out;
    }
}
