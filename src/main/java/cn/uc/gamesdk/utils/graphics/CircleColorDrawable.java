package cn.uc.gamesdk.utils.graphics;

import android.graphics.drawable.GradientDrawable;

/** A filled circle (oval in non-square bounds) of one color, set with setColor. */
public class CircleColorDrawable extends GradientDrawable {

    public CircleColorDrawable() {
        setShape(OVAL);
    }
}
