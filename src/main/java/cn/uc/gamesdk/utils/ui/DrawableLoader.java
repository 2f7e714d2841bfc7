package cn.uc.gamesdk.utils.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Loads named drawables of a module. load(normal) gives the normal drawable; load(normal,
 * pressed) adds the pressed state; load(normal, disabled, focused) adds the disabled state and a
 * pressed-or-focused state. Null names are skipped.
 */
public abstract class DrawableLoader {

    /** The drawable of name; highlight is true for the normal-state image, false for a state image. */
    public abstract Drawable createDrawable(String name, boolean highlight);

    public abstract Drawable createCapsuleDrawable(int strokeColor, int fillColor, int strokeWidth);

    public Drawable load(String... names) {
        if (names == null || names.length == 0 || names[0] == null) {
            return null;
        }
        Drawable normal = createDrawable(names[0], true);
        if (names.length == 1 || normal == null) {
            return normal;
        }
        StateListDrawable d = new StateListDrawable();
        if (names.length == 2) {
            add(d, new int[]{android.R.attr.state_pressed}, names[1]);
        } else {
            add(d, new int[]{-android.R.attr.state_enabled}, names[1]);
            add(d, new int[]{android.R.attr.state_pressed}, names[2]);
            add(d, new int[]{android.R.attr.state_focused}, names[2]);
        }
        d.addState(new int[0], normal);
        return d;
    }

    private void add(StateListDrawable d, int[] state, String name) {
        Drawable drawable = name == null ? null : createDrawable(name, false);
        if (drawable != null) {
            d.addState(state, drawable);
        }
    }
}
