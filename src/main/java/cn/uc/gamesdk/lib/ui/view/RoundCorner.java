/*
 * Holds corner radii for a rectangle and turns them into a Path for drawing. The radii are either
 * one x/y pair shared by all corners, or eight values in Path.addRoundRect order: top-left,
 * top-right, bottom-right, bottom-left, each as x then y. The constructor is private, so instances
 * come only from the static factories, which reject any other length. The single-corner and
 * single-side factories take one pair and fill the corners that stay square with zeros.
 */
package cn.uc.gamesdk.lib.ui.view;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.Arrays;

/**
 * 表示一个圆角的信息
 *
 *
 */
public class RoundCorner {
    private float[] mRadius;

    /**
     * 设定四角的圆角半径。<br>
     * 参数可为长度为2的数组，两个值为圆角半径的x轴和y轴，四角的圆角均为此参数指定；<br>
     * 也可为长度为8的数组，表示四角各自的半径。<br>
     *
     * @param radius 圆角半径
     */
    private RoundCorner(float... radius) {
        mRadius = radius;
    }

    /**
     * 将圆角信息转为一个Path，用于调用Canvas绘制。
     *
     * @param left 矩形的左边像素点
     * @param top 矩形的上边像素点
     * @param right 矩形的右边像素点
     * @param bottom 矩形的下边像素点
     * @return 表示圆角矩形的Path
     */
    public Path toPath(float left, float top, float right,
            float bottom) {
        // A new Path is built on every call. A length other than 2 or 8 would return null, which
        // the factories prevent.
        Path path = null;
        RectF rect = new RectF(left, top, right, bottom);
        //全圆角
        if (mRadius.length == 2) {
            float rx = mRadius[0];
            float ry = mRadius[1];
            path = new Path();
            // A pair expands to all four corners; for example, (8, 4) becomes {8, 4, 8, 4, 8, 4,
            // 8, 4}.
            float[] radii = {rx, ry, rx, ry, rx, ry, rx, ry};
            path.addRoundRect(rect, radii, Path.Direction.CW);
        } else if (mRadius.length == 8) {
            path = new Path();
            path.addRoundRect(rect, mRadius, Path.Direction.CW);
        }
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            if (o instanceof RoundCorner) {
                // Radii are compared element by element, so a pair and its expanded eight-value
                // form count as different. For example, create(8, 8) is not equal to create(8, 8,
                // 8, 8, 8, 8, 8, 8), though both draw the same shape.
                return Arrays.equals(mRadius, ((RoundCorner) o).mRadius);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mRadius);
    }

    @Override
    public String toString() {
        return "";
    }

    // <editor-fold defaultstate="collapsed" desc="工厂方法">
    public static RoundCorner create(float... radius) {
        // A pair rounds every corner alike, while eight values set each corner separately.
        if (radius.length == 2 || radius.length == 8) {
            return new RoundCorner(radius);
        } else {
            throw new IllegalArgumentException("You have to provide radius array with length 2 or 8");
        }
    }


    public static RoundCorner createLeftTop(float... radius) {
        if (radius.length == 2) {
            // Only the first pair, the top-left corner, gets the radius; the other six values are
            // zero.
            float[] radii = {radius[0], radius[1], 0, 0, 0, 0, 0, 0};
            return new RoundCorner(radii);
        } else {
            throw new IllegalArgumentException("You have to provide radius array with length 2.");
        }
    }

    public static RoundCorner createRightTop(float... radius) {
        if (radius.length == 2) {
            float[] radii = {0, 0, radius[0], radius[1], 0, 0, 0, 0};
            return new RoundCorner(radii);
        } else {
            throw new IllegalArgumentException("You have to provide radius array with length 2.");
        }
    }

    public static RoundCorner createRightBottom(float... radius) {
        if (radius.length == 2) {
            float[] radii = {0, 0, 0, 0, radius[0], radius[1], 0, 0};
            return new RoundCorner(radii);
        } else {
            throw new IllegalArgumentException("You have to provide radius array with length 2.");
        }
    }

    public static RoundCorner createLeftBottom(float... radius) {
        if (radius.length == 2) {
            float[] radii = {0, 0, 0, 0, 0, 0, radius[0], radius[1]};
            return new RoundCorner(radii);
        } else {
            throw new IllegalArgumentException("You have to provide radius array with length 2.");
        }
    }

    public static RoundCorner createLeft(float... radius) {
        if (radius.length == 2) {
            // The left side rounds top-left and bottom-left, so createLeft(6, 4) gives {6, 4, 0,
            // 0, 0, 0, 6, 4}.
            float[] radii = {radius[0], radius[1], 0, 0, 0, 0, radius[0], radius[1]};
            return new RoundCorner(radii);
        } else {
            throw new IllegalArgumentException("You have to provide radius array with length 2.");
        }
    }

    public static RoundCorner createTop(float... radius) {
        if (radius.length == 2) {
            float[] radii = {radius[0], radius[1], radius[0], radius[1], 0, 0, 0, 0};
            return new RoundCorner(radii);
        } else {
            throw new IllegalArgumentException("You have to provide radius array with length 2.");
        }
    }

    public static RoundCorner createRight(float... radius) {
        if (radius.length == 2) {
            float[] radii = {0, 0, radius[0], radius[1], radius[0], radius[1], 0, 0};
            return new RoundCorner(radii);
        } else {
            throw new IllegalArgumentException("You have to provide radius array with length 2.");
        }
    }

    public static RoundCorner createBottom(float... radius) {
        if (radius.length == 2) {
            // The bottom side fills the last two pairs, bottom-right then bottom-left.
            float[] radii = {0, 0, 0, 0, radius[0], radius[1], radius[0], radius[1]};
            return new RoundCorner(radii);
        } else {
            throw new IllegalArgumentException("You have to provide radius array with length 2.");
        }
    }
    //</editor-fold>
}
