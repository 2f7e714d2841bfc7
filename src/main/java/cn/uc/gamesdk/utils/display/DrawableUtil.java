package cn.uc.gamesdk.utils.display;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.security.Base64;
import cn.uc.gamesdk.utils.security.Base64DecoderException;
import cn.uc.gamesdk.utils.stream.StreamUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

public class DrawableUtil {

    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] CHECKED = {android.R.attr.state_checked};

    /** normal, showing pressed while pressed. */
    public static Drawable composeStateDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable d = new StateListDrawable();
        if (pressed != null) {
            d.addState(PRESSED, pressed);
        }
        if (normal != null) {
            d.addState(new int[0], normal);
        }
        return d;
    }

    /** A bordered color button background: colorEnabled, colorPressed while pressed. */
    public static Drawable composeStateDrawable(int colorEnabled, int colorPressed, int borderColor) {
        return composeStateDrawable(colorShape(colorEnabled, borderColor), colorShape(colorPressed, borderColor));
    }

    private static Drawable colorShape(int color, int borderColor) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setStroke(1, borderColor);
        return d;
    }

    /** normal, showing checked while checked. */
    public static Drawable toCheckableDrawable(Drawable normal, Drawable checked) {
        StateListDrawable d = new StateListDrawable();
        d.addState(CHECKED, checked);
        d.addState(new int[0], normal);
        return d;
    }

    /** Reads an image from the stream, which is closed afterwards. */
    public static Drawable getDrawable(Context context, InputStream in) {
        try {
            return new BitmapDrawable(context.getResources(), in);
        } finally {
            StreamUtil.close(in);
        }
    }

    /** The image asset at path, or null when it cannot be read. */
    public static Drawable getAssetDrawable(AssetManager assets, String path) {
        try {
            return getDrawable(AppContextHelper.appContext(), assets.open(path));
        } catch (IOException e) {
            return null;
        }
    }

    /** The image of a Base64-encoded captcha; null when empty or not Base64. */
    public static Drawable decodeCaptcha(String captcha) {
        if (StringUtil.isEmpty(captcha)) {
            return null;
        }
        try {
            return new BitmapDrawable(AppContextHelper.resources(), new ByteArrayInputStream(Base64.decode(captcha)));
        } catch (Base64DecoderException e) {
            return null;
        }
    }
}
