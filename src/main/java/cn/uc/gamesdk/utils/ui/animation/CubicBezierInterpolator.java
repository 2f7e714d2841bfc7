package cn.uc.gamesdk.utils.ui.animation;

import android.view.animation.Interpolator;

/** The CSS-style cubic Bezier timing curve through (0,0), (x1,y1), (x2,y2), (1,1). */
public class CubicBezierInterpolator implements Interpolator {

    private final float mX1, mY1, mX2, mY2;

    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        mX1 = x1;
        mY1 = y1;
        mX2 = x2;
        mY2 = y2;
    }

    /** The common "ease" curve. */
    public static CubicBezierInterpolator createDefault() {
        return new CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f);
    }

    /** A strong ease-in-out: slow start and end, fast middle. */
    public static CubicBezierInterpolator easeInOutStrong() {
        return new CubicBezierInterpolator(0.86f, 0f, 0.07f, 1f);
    }

    private static float bezier(float t, float p1, float p2) {
        float u = 1 - t;
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }

    @Override
    public float getInterpolation(float x) {
        float lo = 0, hi = 1, t = x;
        for (int i = 0; i < 30; i++) {
            t = (lo + hi) / 2;
            if (bezier(t, mX1, mX2) < x) {
                lo = t;
            } else {
                hi = t;
            }
        }
        return bezier(t, mY1, mY2);
    }
}
