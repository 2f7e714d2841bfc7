/*
 * Serves as the base for a toolbar button that opens a menu. Its ImageView is built once and
 * reused. Its single click action asks the owning NavigationToolBar, reached through a weak
 * reference, to pop the menu for this item.
 */
package cn.uc.gamesdk.lib.ui.navigation.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import cn.uc.gamesdk.lib.vm.view.utils.ViewActions;

import java.lang.ref.WeakReference;

/**
 * 导航栏菜单的呼出按钮。<br>
 *
 */
public abstract class ToolBarMenuButton implements ToolBarMenuItem {

    /**
     * Held weakly so the button does not keep the toolbar alive; once the toolbar is collected,
     * clicks do nothing.
     */
    private WeakReference<NavigationToolBar> mRefToolBar;
    private ImageView mBtnView;
    private ViewActions.Click mOnClick = new ViewActions.Click(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NavigationToolBar bar = mRefToolBar.get();
            if (bar != null) {
                bar.popMenu(ToolBarMenuButton.this);
            }
        }
    });
    private Drawable mImageDrawable;

    /**
     * Creates an ToolBarMenuButton.
     * 
     * @param toolBar
     */
    public ToolBarMenuButton(NavigationToolBar toolBar) {
        mRefToolBar = new WeakReference<NavigationToolBar>(toolBar);
    }

    @Override
    public View getToolBarItemView(Context context) {
        // The view is created on the first call and cached, so later calls ignore the passed
        // context and return the same ImageView.
        if (mBtnView == null) {
            mBtnView = new ImageView(context);
            if (mImageDrawable != null) {
                mBtnView.setImageDrawable(mImageDrawable);
            }
        }
        return mBtnView;
    }

    @Override
    public ViewActions.Click getClickAction() {
        return mOnClick;
    }

    /**
     * Only takes effect before the first getToolBarItemView call, because the cached view is never
     * updated afterwards.
     */
    public void setImageDrawable(Drawable dw) {
        mImageDrawable = dw;
    }
}
