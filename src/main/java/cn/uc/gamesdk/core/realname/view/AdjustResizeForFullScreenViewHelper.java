/*
 * The constructor registers a global layout listener on the view's tree. Every layout pass
 * recomputes the visible window frame and changes the view's height only when that frame's height
 * has changed. The listener stays registered until destroy is called.
 */
package cn.uc.gamesdk.core.realname.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 根据可见窗口区域调整视图高度，使软键盘弹出时内容视图随之缩放。
 */

public class AdjustResizeForFullScreenViewHelper {
    private FrameLayout.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    private View mChildOfContent;


    public AdjustResizeForFullScreenViewHelper(View viewGroup) {
        mChildOfContent = viewGroup;

        ViewTreeObserver viewTreeObserver = mChildOfContent.getViewTreeObserver();
        if (viewTreeObserver != null) {
            mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent();
                }
            };
            viewTreeObserver.addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
        // The view's parent must use FrameLayout.LayoutParams; otherwise this cast throws
        // ClassCastException.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout pass always applies a height.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            //当键盘冒下面的时候 执行
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            // The requested layout triggers another global layout pass, which exits early because
            // usableHeightPrevious then equals the current height.
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * 计算布局高度
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    public void destroy() {
        if (mChildOfContent != null) {
            ViewTreeObserver viewTreeObserver = mChildOfContent.getViewTreeObserver();
            if (viewTreeObserver != null) {
                viewTreeObserver.removeGlobalOnLayoutListener(mGlobalLayoutListener);
            }
        }
    }
}
