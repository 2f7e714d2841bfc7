package cn.uc.gamesdk.utils.ui.layout;

import android.view.ViewGroup;
import android.widget.FrameLayout;

/** LayoutTool for a FrameLayout. */
public class FrameLayoutTool extends LayoutTool {

    FrameLayoutTool(ViewGroup parent) {
        super(parent);
    }

    @Override
    ViewGroup.MarginLayoutParams newParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
