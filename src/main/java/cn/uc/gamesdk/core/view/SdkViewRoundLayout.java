/*
 * Rounds the corners of an SdkViewLayout by drawing the children into an offscreen layer and then
 * erasing a small wedge at each corner. The wedges are drawn with a DST_OUT paint, which removes
 * alpha wherever it paints. The radius is 4dip, and the rectangle comes from x, y, width and
 * height, with x and y staying 0 here. onSizeChanged records the new size and reruns init, which
 * copies that size into width and height through setRadius.
 */
package cn.uc.gamesdk.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import cn.uc.gamesdk.core.bridge.WebBridge;
import cn.uc.gamesdk.utils.display.ResolutionUtil;

/**
 * 支持圆角的自定义view
 */
public class SdkViewRoundLayout extends SdkViewLayout {

	private float m_radius;
	private Paint cornerPaint;
	private Paint plainPaint;

	private int mWidth;
	private int mHeight;
	private int x;
	private int y;
	private int width;
	private int height;

	private boolean hasInit = false;

	public SdkViewRoundLayout(WebBridge bridge) {
		super(bridge);
		init(bridge.getActivity());
	}

	private void init(Context context) {
		// Example: at density 2 this gives an 8px radius.
		m_radius = ResolutionUtil.dip2px(context, 4.0F);
		setRadius(mWidth, mHeight, m_radius);
		cornerPaint = new Paint();
		cornerPaint.setColor(Color.WHITE);
		cornerPaint.setAntiAlias(true);

		// With DST_OUT only the paint's alpha matters, so the painted corner areas become
		// transparent.
		cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		plainPaint = new Paint();
		plainPaint.setXfermode(null);

	}

	public void setRadius(int width, int height, float radius) {
		this.m_radius = radius;
		this.width = width;
		this.height = height;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		// The offscreen layer confines erasing to this view's pixels; without it, DST_OUT would
		// also clear what lies behind. restore then composites the layer back.
		canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()),
				null, Canvas.ALL_SAVE_FLAG);
		super.dispatchDraw(canvas);

		drawLeftUp(canvas); // 绘制左上角
		drawRightUp(canvas); // 绘制右上角
		drawLeftDown(canvas); // 绘制左下角
		drawRightDown(canvas); // 绘制右下角

		canvas.restore();

	}

	private void drawLeftUp(Canvas canvas) {
		// Fills the area between the corner point and the quarter circle: from the left edge down
		// at radius, up to the corner, along the top edge, then along an arc from the top (-90°)
		// counterclockwise to the left (180°).
		Path path = new Path();
		path.moveTo(x, m_radius);
		path.lineTo(x, y);
		path.lineTo(m_radius, y);
		path.arcTo(new RectF(x, y, x + m_radius * 2, y + m_radius * 2), -90,
				-90);
		path.close();
		canvas.drawPath(path, cornerPaint);
	}

	private void drawLeftDown(Canvas canvas) {
		Path path = new Path();
		path.moveTo(x, y + height - m_radius);
		path.lineTo(x, y + height);
		path.lineTo(x + m_radius, y + height);
		path.arcTo(new RectF(x, y + height - m_radius * 2,
				x + m_radius * 2, y + height), 90, 90);
		path.close();
		canvas.drawPath(path, cornerPaint);
	}

	private void drawRightDown(Canvas canvas) {
		Path path = new Path();
		// Same wedge at the bottom-right, using an arc from 0° to 90° that ends at the bottom
		// edge.
		path.moveTo(x + width - m_radius, y + height);
		path.lineTo(x + width, y + height);
		path.lineTo(x + width, y + height - m_radius);
		path.arcTo(new RectF(x + width - m_radius * 2, y + height
				- m_radius * 2, x + width, y + height), 0, 90);
		path.close();
		canvas.drawPath(path, cornerPaint);
	}

	private void drawRightUp(Canvas canvas) {
		Path path = new Path();
		path.moveTo(x + width, y + m_radius);
		path.lineTo(x + width, y);
		path.lineTo(x + width - m_radius, y);
		path.arcTo(new RectF(x + width - m_radius * 2, y, x + width, y
				+ m_radius * 2), -90, 90);
		path.close();
		canvas.drawPath(path, cornerPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {

		// Stored for init, which passes them to setRadius as width and height.
		this.mWidth = w;
		this.mHeight = h;
		// Nothing here sets hasInit, so every size change reruns init, recreating the paints and
		// adopting the new size.
		if (!hasInit) {
			init(mContext);
		}
		super.onSizeChanged(w, h, ow, oh);
	}
}
