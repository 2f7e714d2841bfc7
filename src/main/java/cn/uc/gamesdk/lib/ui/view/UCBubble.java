/*
 * A small oval badge that wraps a target view. On construction it moves the target into a new
 * FrameLayout placed at the target's old index with the target's layout params, and adds itself on
 * top, hidden. show places the badge at the top-right of that frame with fixed margins plus
 * expandSize, applies rightMargin if set, and makes it visible; hide only makes it gone. Styling
 * comes from BubbleParams, with a default set used when none is given.
 */
package cn.uc.gamesdk.lib.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.uc.gamesdk.lib.menu.params.BubbleParams;
import cn.uc.gamesdk.utils.display.ResolutionUtil;

/**
 * @deprecated
 */
@Deprecated
public class UCBubble extends TextView {

    public static final String CLASS_NAME = "UCBubble";
    /**
     * Every constructor sets this same id, so several bubbles in one hierarchy share it.
     */
    public static final int BUBBLE_ID = 0x00324324;
    private static final int DEFAULT_WIDTH = 8;
    private static final int DEFAULT_HEIGHT = 8;
    private static final int DEFAULT_INNER_PADDING_DIP = 3;
    private static final int DEFAULT_STROKE_WIDTH = 1;
    private static final int DEFAULT_GRAVITY = Gravity.CENTER;

    // good defaults
    private static final int DEFAULT_BADGE_MARGIN_DIP_LEFT = 0;
    private static final int DEFAULT_BADGE_MARGIN_DIP_TOP = 4;
    private static final int DEFAULT_BADGE_MARGIN_DIP_RIGHT = 4;
    private static final int DEFAULT_BADGE_MARGIN_DIP_BOTTOM = 0;

    private BubbleParams _bubbleParams;
    private Drawable _badgeBg;

    private View _target;

    private Context _context;

    private int rightMargin = 0;
    private int expandSize = 0;

    private int number = 0;

    public UCBubble(Context context) {
        // Only sets the id: no context, target or params are stored and initView is not run.
        super(context);
        _bubbleParams = null;
        setId(BUBBLE_ID);
    }

    public UCBubble(Context context, AttributeSet attrs, int defStyle,
            View target, BubbleParams bubbleAttrs) {
        super(context, attrs, defStyle);
        setId(BUBBLE_ID);
        // _context must be set before initView runs, because applyTo builds the wrapping
        // FrameLayout with it.
        _context = context;
        _target = target;
        _bubbleParams = bubbleAttrs;
        if (_bubbleParams == null) {
            _bubbleParams = new BubbleParams(BubbleParams.DEFAULT_BORDER_COLOR,
                    BubbleParams.DEFAULT_BACKGROUND_COLOR, Color.WHITE,
                    10, "");
        }
        number = 0;
        initView();
    }

    public UCBubble(Context context, View target, BubbleParams bubbleAttrs) {
        this(context, null, android.R.attr.textViewStyle, target, bubbleAttrs);
        setId(BUBBLE_ID);
    }

    private void initView() {
        setTypeface(Typeface.DEFAULT_BOLD);

        setTextSize(_bubbleParams.getTextSize());
        setTextColor(_bubbleParams.getTextColor());
        setGravity(DEFAULT_GRAVITY);

        // Fixed size of DEFAULT_WIDTH by DEFAULT_HEIGHT dip, the same value getBubbleWidth
        // reports.
        setWidth(ResolutionUtil.dip2Px(DEFAULT_WIDTH));
        setHeight(ResolutionUtil.dip2Px(DEFAULT_HEIGHT));

        if (_target != null) {
            applyTo(_target);
        }
    }

    /**
     * Attach the Badge to the Target View
     * 
     * @param target
     *            the View the Badge should be attached to
     */
    private void applyTo(View target) {

        ViewGroup.LayoutParams lp = target.getLayoutParams();

        ViewParent parent = target.getParent();

        FrameLayout container = new FrameLayout(_context);

        // holds the position on parent;
        int index = -1;

        // The target must already sit in a ViewGroup; a null parent fails at this cast. The
        // wrapper takes the target's index and layout params so sibling positions stay the same.
        ViewGroup group = (ViewGroup) parent;
        index = group.indexOfChild(target);

        // The target is removed before the container is added, so the saved index points at the
        // slot the target just left.
        group.removeView(target);
        group.addView(container, index, lp);

        container.addView(target);
        // set the layout parameters on the badge plus set some margins
        setVisibility(GONE);
        // The badge is added after the target, so it draws above it. Before this it is set to
        // GONE, so it takes no space until show.
        container.addView(this);
        group.invalidate();
    }

    /**
     * 
     * Make the Badge visible in the UI.
     * 
     */
    public void show() {
        initLayout();
        // The cast holds because initLayout has just set FrameLayout params.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // A zero rightMargin means "not set". For example, with rightMargin 0 and expandSize 6 the
        // right margin stays 6 plus 4 dip in pixels, while rightMargin 12 replaces it with 12.
        int _rightMargin = (rightMargin == 0 ? lp.rightMargin : rightMargin);
        lp.setMargins(lp.leftMargin, lp.topMargin, _rightMargin,
                lp.bottomMargin);
        setLayoutParams(lp);
        setVisibility(VISIBLE);
    }

    private void initLayout() {
        // The background is filled only if none is set, and the oval is built once and cached in
        // _badgeBg.
        if (getBackground() == null) {
            if (_badgeBg == null) {
                _badgeBg = getDefaultBackground();
            }
            setBackgroundDrawable(_badgeBg);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT | Gravity.TOP;
        lp.setMargins(0, ResolutionUtil.dip2Px(DEFAULT_BADGE_MARGIN_DIP_TOP),
                expandSize
                        + ResolutionUtil.dip2Px(DEFAULT_BADGE_MARGIN_DIP_RIGHT),
                0);
        setLayoutParams(lp);
    }

    /**
     * 
     * Make the Badge invisible in the UI.
     * 
     */
    public void hide() {
        setVisibility(GONE);
    }

    public void setExpandSize(int size) {
        // Read only by initLayout, so a new size takes effect on the next show.
        expandSize = size;
    }

    /**
     * 
     * Returns an oval Drawable filled with the bubble background color.
     * 
     * @return Drawable - an Oval Shape filled with the background color
     */
    private Drawable getDefaultBackground() {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());

        drawable.getPaint().setColor(_bubbleParams.getBackgroundColor());

        return drawable;
    }

    /** 设置气泡中的数字 */
    public void setNumber(int num) {
        // Stores the count for getNumber and clears the text, so the badge shows only its
        // background.
        number = num;
        setText("");
    }

    public int getNumber() {
        return number;
    }

    /** 设置气泡距离右边的距离 */
    public void setRightMargin(int margin) {
        rightMargin = margin;
    }

    /** 获取气泡的宽度 */
    public int getBubbleWidth() {
        // Returns the fixed configured width in pixels, not the measured width.
        return ResolutionUtil.dip2Px(DEFAULT_WIDTH);
    }

}
