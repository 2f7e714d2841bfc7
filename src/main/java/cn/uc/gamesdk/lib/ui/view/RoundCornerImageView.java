/*
 * Draws the image content inside a rounded-corner clip. draw saves the canvas, clips it to a path
 * built from mRoundCorner and the view's size, lets the image paint, and then restores.
 * setRoundCorner swaps the shape and drops the cached path.
 */
package cn.uc.gamesdk.lib.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.widget.ImageView;

/**
 * Wrap {@link android.widget.ImageView} with round corner support.
 * <p/>
 * The round corner is applied by clipping the canvas, which is only done on
 * SDK 16 and above.
 */
public class RoundCornerImageView extends ImageView {

    protected RoundCorner mRoundCorner;
    /**
     * Cached clip path. It is built on the first draw after a corner or size change and reused on
     * later draws until setRoundCorner or onSizeChanged clears it.
     */
    protected Path mPath;

    public RoundCornerImageView(Context context) {
        super(context);
    }

    /**
     * Call this to set {@link RoundCorner} instance. If parent is not null,
     * and roundCorner is not the same as current, the view will be invalidate
     * later.
     */
    public void setRoundCorner(RoundCorner roundCorner) {
        if (mRoundCorner != roundCorner) {
            // The reference check comes first and equals second. An equal but distinct instance
            // keeps the cached path and causes no invalidation.
            if (mRoundCorner == null || !mRoundCorner.equals(roundCorner)) {
                mRoundCorner = roundCorner;
                mPath = null;

                if (getParent() != null) {
                    invalidate();
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPath = null;
    }

    @Override
    public void draw(Canvas canvas) {
        boolean rollback = mRoundCorner != null;

        if (rollback) {
            // Using canvas-clip to generate round corner drawable, so we need
            // use save/rollback operation
            canvas.save();

            if (mPath == null) {
                mPath = mRoundCorner.toPath(0, 0, getWidth(), getHeight());
            }

            // Below API 16 the save and restore still run but no clip is applied, so the corners
            // stay square.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                canvas.clipPath(mPath);
            }
        }

        super.draw(canvas);

        if (rollback) {
            canvas.restore();
        }
    }

}
