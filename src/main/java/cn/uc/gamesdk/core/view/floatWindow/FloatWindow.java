/*
 * Title-less dialog that cannot be dismissed with back or by touching outside. Instead, a
 * touch-down inside a rectangle at the top right, set by setCancelRegion, calls the cancel
 * listener directly. setContentView with layout params records their width and height, and show
 * applies them to the window, with a transparent background, after the dialog is shown. Call
 * setContentView(view, params) before show, and setCancelRegion before the first touch.
 */
package cn.uc.gamesdk.core.view.floatWindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.uc.gamesdk.utils.display.ResolutionUtil;

public class FloatWindow extends Dialog {

    private final Activity activity;
    private DialogInterface.OnCancelListener cancelListener = null;
    private int width;
    private int height;
    private Rect cancelRegion;

    protected FloatWindow(Activity context, boolean cancelable,
                          DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.activity = context;
        this.cancelListener = cancelListener;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        // Overrides the cancelable argument passed to super, so only the cancel region reaches
        // cancelListener.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        Window window  = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent); //设置对话框背景透明
        WindowManager.LayoutParams attr = window.getAttributes();
        // A zero width or height keeps the window's own size; negative values such as MATCH_PARENT
        // are nonzero and do get applied.
        if(width != 0 && height != 0){
            attr.width = width;
            attr.height = height;
        }
        window.setAttributes(attr);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        width = params.width;
        height = params.height;
        super.setContentView(view, params);
    }

    public void setCancelRegion(int[] region){
        int currentW = activity.getWindowManager().getDefaultDisplay().getWidth();
        // region[0] is the width in dip measured from the right edge and region[1] the height in
        // dip from the top. Example: on a 1080 px wide display with 3 px per dip and region {50,
        // 40}, the rectangle spans x 930 to 1080 and y 0 to 120.
        cancelRegion = new Rect(currentW - ResolutionUtil.dip2px(activity, region[0]), 0,
                currentW, ResolutionUtil.dip2px(activity, region[1]));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        if((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN){
            // Only left and bottom are compared, both strictly, so a touch exactly at x 930 does
            // not cancel; every touch is consumed either way.
            if(x > cancelRegion.left && y < cancelRegion.bottom){
                cancelListener.onCancel(this);
            }
        }
        return true;
    }
}
