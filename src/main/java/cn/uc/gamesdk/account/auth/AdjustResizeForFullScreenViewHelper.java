/*
 * Makes a view shrink above the soft keyboard when the window will not resize by itself. On every
 * global layout it measures the visible window frame, and when that height has changed it sets the
 * view's layout height and requests a new layout. The view's layout params must be
 * FrameLayout.LayoutParams, and destroy detaches the listener.
 */
package cn.uc.gamesdk.account.auth;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AdjustResizeForFullScreenViewHelper {
    /**
     * The last visible height acted on; it starts at 0, so the first non-zero measurement always
     * triggers a resize.
     */
    private int usableHeightPrevious;
    private View mChildOfContent;
    private FrameLayout.LayoutParams frameLayoutParams;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    public AdjustResizeForFullScreenViewHelper(View childOfContent) {
        mChildOfContent = childOfContent;
        //监听布局改变，根据可见高度调整content的高度，避免软键盘遮挡界面
        ViewTreeObserver viewTreeObserver = mChildOfContent.getViewTreeObserver();
        if (viewTreeObserver != null) {
            mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent();
                }
            };
            viewTreeObserver.addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
        // The cast throws if the parent is not a FrameLayout; this same params object is changed
        // on every resize.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A loss of more than a quarter of the root height counts as the keyboard. For
            // example, with a root of 2000 and visible 1200, the difference of 800 exceeds 500, so
            // the height becomes 1200; with visible 1900, the difference of 100 restores the full
            // 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * 获取当前窗口可见的Frame高度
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
                // This must be the same listener instance the constructor registered, or it stays
                // attached.
                viewTreeObserver.removeGlobalOnLayoutListener(mGlobalLayoutListener);
            }
        }
    }
}
