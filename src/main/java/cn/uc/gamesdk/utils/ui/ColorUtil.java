package cn.uc.gamesdk.utils.ui;

import android.graphics.Color;

public class ColorUtil {

    /** The color of "#RRGGBB", "#AARRGGBB" or a color name; 0 (transparent) when it is none. */
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color.trim());
        } catch (RuntimeException e) {
            return Color.TRANSPARENT;
        }
    }
}
