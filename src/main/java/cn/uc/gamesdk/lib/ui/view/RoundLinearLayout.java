/*
 * Renders the LinearLayout with transparent rounded corners. It paints the layout into an
 * off-screen bitmap, erases the four corners there, and copies the bitmap onto the real canvas
 * through a separate layer. The clip size and radius live in width, height and m_radius, which
 * setRadius sets. init converts the radius through dip2px once and builds the two paints, and
 * onSizeChanged passes each new size to setRadius. Every draw allocates and recycles a new bitmap
 * and rebuilds the corner paths from the current scroll offset.
 */
package cn.uc.gamesdk.lib.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.widget.LinearLayout;

import cn.uc.gamesdk.utils.display.ResolutionUtil;

public class RoundLinearLayout extends LinearLayout {

    private Paint erasePaint; // 擦除四个圆角
    private Paint bitmapPaint; // 绘制离屏位图
    /**
     * Corner radius in pixels. All four corner paths use it, and their arc boxes are twice this
     * size on each side.
     */
    private int m_radius;
    /**
     * Scroll offset captured at the start of each draw. The erase paths and the saved layer are
     * shifted by it so the corners follow the scrolled content.
     */
    private int x;
    private int y;
    /**
     * width and height are the rounded-rectangle size that draw uses. mWidth and mHeight are the
     * last sizes passed to onSizeChanged, which copies them into width and height through
     * setRadius.
     */
    private int width, mWidth;
    private int height, mHeight;
    
    /**
     * 改变圆角矩形大小
     * 
     * @param radius
     *            半径
     */
    public void setRadius(int width, int height, int radius) {
        this.m_radius = radius;
        this.width = width;
        this.height = height;
    }

    public RoundLinearLayout(Context context, int radius) {
        super(context);
        // mWidth and mHeight are still zero at this point, so this init sets a zero size;
        // onSizeChanged supplies the real one.
        init(context, radius);
    }

    @SuppressWarnings("deprecation")
    private void init(Context context, int radius) {
        setRadius(mWidth, mHeight, ResolutionUtil.dip2px(context, radius));
        this.erasePaint = new Paint();
        this.erasePaint.setColor(Color.WHITE);
        this.erasePaint.setAntiAlias(true);
        // DST_OUT clears destination pixels wherever this paint draws, so filling a corner path
        // with it makes that wedge transparent; only the paint's alpha matters, not its color.
        this.erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        this.x = getScrollX();
        this.y = getScrollY();
        Bitmap bitmap = null;
        // The bitmap spans from the origin to the scroll offset plus the size, so the visible
        // region starting at (x, y) fits inside it. For example, scroll (0,30) with size 200x100
        // gives a 200x130 bitmap. createBitmap rejects a zero width or height, so a non-zero size
        // must be set before the first draw.
        int w = this.x + width;
        int h = this.y + height;
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas offscreenCanvas = new Canvas(bitmap);
        super.draw(offscreenCanvas); // 相当于继承了off-canvas的一个回调,在此调用可以把原本内容画到off-canvas
        this.drawLeftUp(offscreenCanvas);
        this.drawRightUp(offscreenCanvas);
        this.drawLeftDown(offscreenCanvas);
        this.drawRightDown(offscreenCanvas);
        // 混合模式,必须要建立新图层,也就是第二个参数.否则无效果
        int sc = canvas.saveLayer(this.x, this.y, this.x + this.width, this.y
                + this.height, null, Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // Drawn at (0,0) so bitmap coordinates match the canvas coordinates of the scrolled region
        // saved above. bitmapPaint has no transfer mode, so this is a plain copy into the layer.
        canvas.drawBitmap(bitmap, 0, 0, this.bitmapPaint);
        bitmap.recycle();
        canvas.restoreToCount(sc);
    }

    /**
     * 范围是view的原点
     * 
     * @param canvas
     */
    private void drawLeftUp(Canvas canvas) {
        // Traces the corner wedge: from the left edge at radius height up to the corner, across to
        // radius width, then a 90-degree counter-clockwise arc back. erasePaint then clears everything
        // inside that shape.
        Path path = new Path();
        path.moveTo(this.x, this.y + this.m_radius); // 此点为多边形的起点
        path.lineTo(this.x, this.y);
        path.lineTo(this.x + this.m_radius, this.y);
        path.arcTo(new RectF(this.x, this.y, this.x + this.m_radius * 2,
                this.y + this.m_radius * 2), -90, -90);
        path.close(); // 使这些点构成封闭的多边形
        canvas.drawPath(path, erasePaint);
    }

    private void drawLeftDown(Canvas canvas) {
        Path path = new Path();
        path.moveTo(this.x, this.y + this.height - this.m_radius);
        path.lineTo(this.x, this.y + this.height);
        path.lineTo(this.x + this.m_radius, this.y + this.height);
        path.arcTo(new RectF(this.x, this.y + this.height - this.m_radius * 2,
                this.x + this.m_radius * 2, this.y + this.height), 90, 90);
        path.close(); // 使这些点构成封闭的多边形
        canvas.drawPath(path, erasePaint);
    }

    private void drawRightDown(Canvas canvas) {
        // With width 100, height 50, radius 10 and no scroll, this closes (90,50), (100,50) and
        // (100,40), then adds the arc in box (80,30)-(100,50) from 0 to 90 degrees. The area
        // between the corner and that arc is erased.
        Path path = new Path();
        path.moveTo(this.x + this.width - this.m_radius, this.y + this.height);
        path.lineTo(this.x + this.width, this.y + this.height);
        path.lineTo(this.x + this.width, this.y + this.height - this.m_radius);
        path.arcTo(new RectF(this.x + this.width - this.m_radius * 2, this.y
                + this.height - this.m_radius * 2, this.x + this.width, this.y
                + this.height), 0, 90);
        path.close(); // 使这些点构成封闭的多边形
        canvas.drawPath(path, erasePaint);
    }

    private void drawRightUp(Canvas canvas) {
        Path path = new Path();
        path.moveTo(this.x + this.width, this.y + this.m_radius);
        path.lineTo(this.x + this.width, this.y);
        path.lineTo(this.x + this.width - this.m_radius, this.y);
        path.arcTo(new RectF(this.x + this.width - this.m_radius * 2, this.y,
                this.x + this.width, this.y + this.m_radius * 2), -90, 90);
        path.close(); // 使这些点构成封闭的多边形
        canvas.drawPath(path, erasePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        // Calls setRadius after recording the new size so that it copies mWidth and mHeight into
        // the width and height that draw uses, keeping the pixel radius. Without this call, both
        // would keep the zero they got in the constructor.
        setRadius(mWidth, mHeight, m_radius);
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
