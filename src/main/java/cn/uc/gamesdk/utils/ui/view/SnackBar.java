package cn.uc.gamesdk.utils.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.utils.display.ResolutionUtil;

/**
 * A one-line message bar at the bottom of a container, with an optional action text that closes
 * it. snackBar.text(msg).actionText("").durationShort().show(); a duration of 0 keeps it until the
 * action is tapped.
 */
public class SnackBar extends LinearLayout {

    public enum Style {
        /** Full width along the bottom edge. */
        MOBILE
    }

    private static final long SHORT = 2000;
    private static final long LONG = 3500;

    private final TextView mText;
    private final TextView mAction;
    private long mDuration = SHORT;
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    private SnackBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#E6323232"));
        int pad = ResolutionUtil.dip2px(context, 12);
        setPadding(pad, pad, pad, pad);
        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        mText.setSingleLine(true);
        mText.setEllipsize(TextUtils.TruncateAt.END);
        addView(mText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mAction = new TextView(context);
        mAction.setTextColor(Color.parseColor("#FF3A72FA"));
        mAction.setPadding(pad, 0, 0, 0);
        mAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        addView(mAction, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    /** Adds a hidden snack bar along the bottom of parent and returns it. */
    public static SnackBar inject(ViewGroup parent, Style style) {
        SnackBar bar = new SnackBar(parent.getContext());
        int w = ViewGroup.LayoutParams.MATCH_PARENT;
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewGroup.LayoutParams lp;
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(w, h);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp = rlp;
        } else {
            lp = new FrameLayout.LayoutParams(w, h, Gravity.BOTTOM);
        }
        parent.addView(bar, lp);
        return bar;
    }

    public SnackBar text(CharSequence text) {
        mText.setText(text);
        return this;
    }

    /** An empty text shows no action. */
    public SnackBar actionText(CharSequence text) {
        mAction.setText(text);
        mAction.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        return this;
    }

    /** How long it shows, in ms; 0 until the action is tapped. */
    public SnackBar duration(long duration) {
        mDuration = duration;
        return this;
    }

    public SnackBar durationShort() {
        return duration(SHORT);
    }

    public SnackBar durationLong() {
        return duration(LONG);
    }

    public void show() {
        removeCallbacks(mHide);
        setVisibility(VISIBLE);
        bringToFront();
        if (mDuration > 0) {
            postDelayed(mHide, mDuration);
        }
    }

    public void dismiss() {
        removeCallbacks(mHide);
        setVisibility(GONE);
    }
}
