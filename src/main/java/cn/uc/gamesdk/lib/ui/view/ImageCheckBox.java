/*
 * A CheckBox whose whole look comes from the drawable passed to setButtonDrawable. The setter
 * keeps its own reference to that drawable, and onDraw stretches it over the full view in place of
 * CheckBox's own drawing.
 */
package cn.uc.gamesdk.lib.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;

/**
 * 为CheckBox添加可设置的ButtonDrawable，以便自定义CheckBox的样式。
 */
public class ImageCheckBox extends CheckBox {

    private Drawable mBtnDrawable;

    /**
     * 构造函数
     * 
     * @param context
     */
    @SuppressLint("RtlHardcoded")
    public ImageCheckBox(Context context) {
        super(context);
    }

    @Override
    public void setButtonDrawable(Drawable d) {
        mBtnDrawable = d;
        super.setButtonDrawable(d);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With no drawable set, nothing is painted here at all, because super.onDraw is never
        // called.
        if (mBtnDrawable != null) {
            // 铺满整个控件区域
            mBtnDrawable.setBounds(0, 0, getWidth(), getHeight());
            mBtnDrawable.draw(canvas);
        }
    }

}
