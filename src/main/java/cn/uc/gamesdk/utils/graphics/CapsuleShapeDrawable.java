package cn.uc.gamesdk.utils.graphics;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

/** A filled, outlined capsule: a rectangle whose short sides are half circles. */
public class CapsuleShapeDrawable extends GradientDrawable {

    private int mStrokeColor;
    private int mStrokeWidth;

    public void setStrokeColor(int color) {
        mStrokeColor = color;
        setStroke(mStrokeWidth, color);
    }

    public void setStrokeWidth(int width) {
        mStrokeWidth = width;
        setStroke(width, mStrokeColor);
    }

    @Override
    protected void onBoundsChange(Rect r) {
        super.onBoundsChange(r);
        setCornerRadius(Math.min(r.width(), r.height()) / 2f);
    }
}
