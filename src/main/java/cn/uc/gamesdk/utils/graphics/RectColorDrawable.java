package cn.uc.gamesdk.utils.graphics;

import android.graphics.drawable.ColorDrawable;

/** A rectangle of one color, set with setColor. */
public class RectColorDrawable extends ColorDrawable {
}
