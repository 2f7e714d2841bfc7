/*
 * A thin horizontal progress bar for page loading, drawn with three gradient layers: a grey
 * background, a tinted secondary progress and a yellow primary progress, each clipped from the
 * left. It starts hidden at 0 out of 100. setProgress forwards only changed values, and a repeated
 * 0 makes the bar visible. setAutoVisibility shows or hides the bar once, when the flag is
 * switched on, depending on whether progress is at 0 or 100.
 */
package cn.uc.gamesdk.lib.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import cn.uc.gamesdk.utils.display.ResolutionUtil;

/**
 *用于实现WebView的进度条效果
 *<pre>
 * 使用方法：
 * 1.在需要的地方声明WebProgressBar,在代码中获取其实例，比如：
 * <RelativeLayout
 *     ...
 * 	<!-- WebView -->
 *     <WebView ...>
 *     </WebView>
 *
 *      <!-- ProgressBar -->
 *      <WebProgressBar 
 *          android:id="@+id/webgameProgressBar"
 *          android:layout_width="fill_parent"
 *          android:layout_height="wrap_content"
 *          android:layout_alignParentTop="true" />
 *	... 
 * </RelativeLayout>
 * 
 * 2.在需要的地方使用这个实例：
 * 	mWebgameProgressBar = (WebProgressBar) findViewById(R.id.webgameProgressBar);
 * 
 * 3.将ProgressBar与网页加载状态关联：
 * 	public class MyWebChromeClient extends WebChromeClient {
 * 
 *		public void onProgressChanged(WebView view, int newProgress) {
 *			mWebgameProgressBar.setProgress(newProgress);
 *		}
 *		...
 *	}
*</pre>
 */
public class WebProgressBar extends ProgressBar{
	
	/**
	 * 进度条的最大值
	 */
	private static final int MAX_PROGRESS = 100;
	
	/**
	 * 进度条的最小值
	 */
	private static final int MIN_PROGRESS = 0;
	
	 // 进度条背景色渐变区域的颜色:按照角度从下到上顺时针渐变：灰白到灰，到深灰
    private static final int COLOR_BG[] = {Color.parseColor("#ff9d9e9d"),Color.parseColor("#ff5a5d5a"),Color.parseColor("#ff747674")};
    // 二级进度条前景色渐变区域的颜色
    private static final int COLOR_SPD[] = {Color.parseColor("#ff9dbbbb"),Color.parseColor("#ff5abbbb"),Color.parseColor("#ff74bbbb")};
    // 进度条前景色渐变区域的颜色:按照角度从下到上顺时针渐变：黄，橙，深黄
    private static final int COLOR_PD[] = {Color.parseColor("#ffffd300"),Color.parseColor("#ffffb600"),Color.parseColor("#ffffcb00")};
    // 进度条四个角角的弧度
    private static final int RADIUS = 0;
    
    /**
     * Starts true, so a first setAutoVisibility(true) returns at once.
     */
    private boolean mAutoVisibility = true;
    
	public WebProgressBar(Context context) {
        super(context);
        init();
    }

    public WebProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public void init() {
        setMax(MAX_PROGRESS);
        setIndeterminate(false);
        setMinimumHeight(ResolutionUtil.dip2Px(5));
        setProgressDrawable(getDiyProgressDrawable());
        // The bar stays hidden until setProgress(0) or setAutoVisibility makes it visible.
        setVisibility(GONE);
        // super.setProgress bypasses the override, so mLastProgress stays 0 and the first
        // setProgress(0) counts as a repeat that shows the bar.
        super.setProgress(MIN_PROGRESS);
        
    }
    
    public void setAutoVisibility(boolean isAutoVisibility) {
    	if (mAutoVisibility == isAutoVisibility) {
    		return;
    	}
    	mAutoVisibility = isAutoVisibility;
    	if (mAutoVisibility) {
    		// Any progress value other than 0 or 100 leaves the visibility as it is.
    		if (getProgress() == MIN_PROGRESS) {
    			setVisibility(VISIBLE);
    		} else if (getProgress() == MAX_PROGRESS) {
    			setVisibility(GONE);
    		}
    	}
    }
    
    /** 
     * 实现custom process bar 
     * 
     * @return Drawable 
     */ 
    private Drawable getDiyProgressDrawable() {
        
        // 获得背景
        GradientDrawable gbgdrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, COLOR_BG); 
        gbgdrawable.setCornerRadius(ResolutionUtil.dip2Px(RADIUS)); 
        
        // 二级进度条
        GradientDrawable backgroundShape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, COLOR_SPD); 
        backgroundShape.setCornerRadius(ResolutionUtil.dip2Px(RADIUS)); 
 
        // ClipDrawable shows a left-anchored share of its gradient in proportion to its level,
        // from 0 (nothing) to 10000 (all of it).
        ClipDrawable cDrawable = new ClipDrawable(backgroundShape, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        
        // 进度条
        GradientDrawable pShape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, COLOR_PD); 
        pShape.setCornerRadius(ResolutionUtil.dip2Px(RADIUS)); 
        ClipDrawable _progressDrawable = new ClipDrawable(pShape, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        
        // Layers draw in array order, so the primary progress paints over the secondary, and both
        // paint over the background.
        Drawable[] layer = new Drawable[3];
        layer[0] = gbgdrawable;
        layer[1] = cDrawable;
        layer[2] = _progressDrawable;
        LayerDrawable clip = new LayerDrawable(layer);
        clip.setId(0, android.R.id.background);
        clip.setId(1, android.R.id.secondaryProgress);
        clip.setId(2, android.R.id.progress);
        clip.setDrawableByLayerId(android.R.id.progress, _progressDrawable);
        clip.setDrawableByLayerId(android.R.id.secondaryProgress, cDrawable);
        clip.setDrawableByLayerId(android.R.id.background, gbgdrawable);
        return clip; 
    }
    
   
    /*
     * 进度未变化时只在进度为0时确保可见
     */
    private int mLastProgress = 0;
    @Override
    public void setProgress(int progress) {
    	// Repeated values never reach ProgressBar: a repeated 0 shows the bar, and any other
    	// repeat does nothing. For example, the calls 0, 40, 40, 100 show the bar, set 40, ignore
    	// the second 40, then set 100 and leave the bar visible.
    	if (progress == mLastProgress) {
    		if (progress == MIN_PROGRESS) {
                if (getVisibility() != VISIBLE) {
                    setVisibility(VISIBLE);
                } 
            }
    	} else {
    		super.setProgress(progress);
    		// Stores the requested value, not the one ProgressBar keeps after clamping to 0..100,
    		// so a call with 150 records 150.
    		mLastProgress = progress;
    	}
    }
}
