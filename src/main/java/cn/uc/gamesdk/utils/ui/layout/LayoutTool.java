package cn.uc.gamesdk.utils.ui.layout;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays children into a container fluently: LayoutTool.ofFrame(parent).let(a).center()
 * .let(b).matchParent().done(). Each let starts wrap-content params of the container's kind for
 * the view; the calls after it shape them (alignParent and belowOf apply in a RelativeLayout,
 * weight in a LinearLayout); done adds the views in order, and a view already in the container
 * only gets its new params.
 */
public class LayoutTool {

    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    private final ViewGroup mParent;
    private final List<View> mViews = new ArrayList<View>();
    private final List<ViewGroup.MarginLayoutParams> mParams = new ArrayList<ViewGroup.MarginLayoutParams>();
    private ViewGroup.MarginLayoutParams mCurrent;

    LayoutTool(ViewGroup parent) {
        mParent = parent;
    }

    public static FrameLayoutTool ofFrame(ViewGroup parent) {
        return new FrameLayoutTool(parent);
    }

    public static LinearLayoutTool ofLinear(ViewGroup parent) {
        return new LinearLayoutTool(parent);
    }

    public static LayoutTool ofRelative(ViewGroup parent) {
        return new LayoutTool(parent);
    }

    /** Wrap-content params of the container's kind. */
    ViewGroup.MarginLayoutParams newParams() {
        return new RelativeLayout.LayoutParams(WRAP, WRAP);
    }

    public LayoutTool let(View view) {
        mCurrent = newParams();
        mViews.add(view);
        mParams.add(mCurrent);
        return this;
    }

    public LayoutTool width(int width) {
        mCurrent.width = width;
        return this;
    }

    public LayoutTool height(int height) {
        mCurrent.height = height;
        return this;
    }

    public LayoutTool size(int size) {
        return width(size).height(size);
    }

    public LayoutTool matchParent() {
        return width(MATCH).height(MATCH);
    }

    public LayoutTool widthMatchParent() {
        return width(MATCH);
    }

    public LayoutTool heightMatchParent() {
        return height(MATCH);
    }

    public LayoutTool widthWrapContent() {
        return width(WRAP);
    }

    public LayoutTool marginTop(int margin) {
        mCurrent.topMargin = margin;
        return this;
    }

    public LayoutTool marginRight(int margin) {
        mCurrent.rightMargin = margin;
        return this;
    }

    public LayoutTool weight(float weight) {
        if (mCurrent instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) mCurrent).weight = weight;
        }
        return this;
    }

    public LayoutTool center() {
        return gravity(Gravity.CENTER, RelativeLayout.CENTER_IN_PARENT);
    }

    public LayoutTool centerHorizontal() {
        return gravity(Gravity.CENTER_HORIZONTAL, RelativeLayout.CENTER_HORIZONTAL);
    }

    private LayoutTool gravity(int gravity, int rule) {
        if (mCurrent instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) mCurrent).gravity = gravity;
        } else if (mCurrent instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) mCurrent).gravity = gravity;
        } else {
            return rule(rule, RelativeLayout.TRUE);
        }
        return this;
    }

    private LayoutTool rule(int verb, int subject) {
        if (mCurrent instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) mCurrent).addRule(verb, subject);
        }
        return this;
    }

    public LayoutTool alignParentTop() {
        return rule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    }

    public LayoutTool alignParentLeft() {
        return rule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    }

    public LayoutTool alignParentRight() {
        return rule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    }

    /** Below the anchor, which gets a generated id if it has none. */
    public LayoutTool belowOf(View anchor) {
        if (anchor.getId() == View.NO_ID) {
            anchor.setId(View.generateViewId());
        }
        return rule(RelativeLayout.BELOW, anchor.getId());
    }

    public void done() {
        for (int i = 0; i < mViews.size(); i++) {
            View v = mViews.get(i);
            if (v.getParent() == mParent) {
                v.setLayoutParams(mParams.get(i));
            } else {
                mParent.addView(v, mParams.get(i));
            }
        }
        mViews.clear();
        mParams.clear();
    }
}
