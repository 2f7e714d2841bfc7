package cn.uc.gamesdk.utils.ui.layout;

import android.view.ViewGroup;
import android.widget.LinearLayout;

/** LayoutTool for a LinearLayout. */
public class LinearLayoutTool extends LayoutTool {

    LinearLayoutTool(ViewGroup parent) {
        super(parent);
    }

    @Override
    ViewGroup.MarginLayoutParams newParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
