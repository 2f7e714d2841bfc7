/*
 * Supplies a toolbar item that shows a fixed drawable in a new ImageView each time its view is
 * requested.
 */
package cn.uc.gamesdk.lib.ui.navigation.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import cn.uc.gamesdk.lib.vm.view.utils.ViewActions;

/**
 * 显示指定图片的导航栏按钮
 *
 */
public class ToolBarImage implements ToolBarItem {

    /** 要显示的图片 */
    private Drawable mDw;

    public ToolBarImage(Drawable dw) {
        mDw = dw;
    }

    @Override
    public View getToolBarItemView(Context context) {
        ImageView iv = new ImageView(context);
        iv.setImageDrawable(mDw);
        return iv;
    }

    /**
     * Returning null means there is no click binding, so the view model's item clearing skips this
     * item.
     */
    @Override
    public ViewActions.Click getClickAction() {
        return null;
    }
}
