/*
 * Thin horizontal progress bar that shows itself while progress is between 0 and 99 and hides 400
 * ms after any other value, such as 100. Visibility changes are posted to the view's UI queue as
 * runnables. Hiding is delayed through a single Timer, and each new hide replaces the most recent
 * pending task. The bar draws a custom three-layer gradient drawable and starts hidden.
 */
package cn.uc.gamesdk.core.bridge;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.ui.ColorUtil;

import java.util.Timer;
import java.util.TimerTask;

public class BridgeProgressBar extends ProgressBar {
    /**
     * Corner radius in dp shared by all three layers; zero gives square corners.
     */
    private static final int RADIUS = 0;

    /**
     * The Timer runs hide tasks on its own thread; they post back to the view so visibility
     * changes happen on the UI thread.
     */
    private Timer hideTimer = null;
    private Runnable showRunable = new Runnable() {

        @Override
        public void run() {
            BridgeProgressBar.this.setVisibility(View.VISIBLE);
        }
    };
    private Runnable hideRunable = new Runnable() {

        @Override
        public void run() {
            BridgeProgressBar.this.setVisibility(View.GONE);
        }
    };
    /**
     * Most recent pending hide task, kept so the next delayHide can cancel it.
     */
    private TimerTask lastTimerTask = null;

    public BridgeProgressBar(Context context) {
        super(context);
        init();
    }

    public BridgeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        setIndeterminate(false);
        setMinimumHeight(ResolutionUtil.dip2Px(5));
        setProgressDrawable(getDiyProgressDrawable());
        setVisibility(View.GONE);
    }

    int[] COLOR_BG = new int[]{ColorUtil.parseColor("#FF9D9E9D"), ColorUtil.parseColor("#FF5A5D5A"), ColorUtil.parseColor("#FF747674")};
    int[] COLOR_PSD = new int[]{ColorUtil.parseColor("#FF9DBBBB"), ColorUtil.parseColor("#FF5ABBBB"), ColorUtil.parseColor("#FF74BBBB")};
    int[] COLOR_PD = new int[]{ColorUtil.parseColor("#FFFFD300"), ColorUtil.parseColor("#FFFFB600"), ColorUtil.parseColor("#FFFFCB00")};

    private Drawable getDiyProgressDrawable() {
        GradientDrawable backgroundGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,COLOR_BG);
        backgroundGradientDrawable.setCornerRadius(ResolutionUtil.dip2Px(RADIUS));

        GradientDrawable pGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,COLOR_PSD);
        pGradientDrawable.setCornerRadius(ResolutionUtil.dip2Px(RADIUS));
        ClipDrawable cPrimary = new ClipDrawable(pGradientDrawable, Gravity.LEFT,
                ClipDrawable.HORIZONTAL);

        GradientDrawable sGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,COLOR_PD);
        sGradientDrawable.setCornerRadius(ResolutionUtil.dip2Px(RADIUS));
        ClipDrawable cSecond = new ClipDrawable(sGradientDrawable, Gravity.LEFT,
                ClipDrawable.HORIZONTAL);

        Drawable[] drawables = new Drawable[3];
        drawables[0] = backgroundGradientDrawable;
        drawables[1] = cPrimary;
        drawables[2] = cSecond;
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        // Layer roles are mapped crosswise: the top layer built from COLOR_PD shows primary
        // progress, and the COLOR_PSD layer beneath it tracks secondary progress.
        layerDrawable.setDrawableByLayerId(android.R.id.progress, cSecond);
        layerDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, cPrimary);
        layerDrawable.setDrawableByLayerId(android.R.id.background, backgroundGradientDrawable);
        return  layerDrawable;
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Example: 50 posts a show; 100 or -1 schedules a hide 400 ms later.
        if(progress >= 0 && progress < 100) {
            show();
        }else{
            delayHide(400);
        }
        // The value is stored after the visibility decision, whatever its range.
        super.setProgress(progress);
    }

    private void show() {
        if (lastTimerTask != null) {
            lastTimerTask.cancel();
        }
        post(showRunable);
    }

    @Override
    protected synchronized void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hideTimer != null) {
            if (lastTimerTask != null && lastTimerTask.cancel()) {
                post(hideRunable);
            }
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    private synchronized void delayHide(int delay) {
        // Cancelling the earlier task means repeated completions restart the 400 ms delay rather
        // than stacking several hides.
        if (lastTimerTask != null) {
            lastTimerTask.cancel();
        }
        lastTimerTask = new TimerTask() {
            @Override
            public void run() {
                post(hideRunable);
            }
        };
        if (hideTimer == null) {
            hideTimer = new Timer();
        }
        hideTimer.schedule(lastTimerTask, delay);
    }


}
