/*
 * Keeps one content view attached to a WindowManager as an application window, building it through
 * the abstract generateContentView and tracking whether it is showing. Every show path ends in the
 * four-argument private show, which builds or reuses the view, adjusts the flags, adds the view
 * and calls onShown; hide reverses this and calls onHide. When always-top is on, an
 * activity-change listener moves the view to each new activity through performActivityChanged.
 * That move passes viewConstant=true, so onShown and onHide are not called again and onReAttach
 * runs instead. mIsShowing, mReusable and the context shown on decide whether a later show reuses
 * the view or builds a new one.
 */
package cn.uc.gamesdk.lib.ui.view.floater;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.activity.ActivityDetector;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;

import java.lang.reflect.Field;

/*
 * 封装View的添加和显示，并提供一些共用的快捷操作
 */
public abstract class WindowView {

	/**
	 * Set whenever a content view is generated; if it is null, the view's own context is used
	 * instead, and this choice decides which WindowManager is used.
	 */
	protected Context mAttachedContext;
	
	private View mContentView;

	/**
	 * Cleared by every successful add and set again only when a removal succeeds, so a view whose
	 * removal threw is never added a second time.
	 */
	private boolean mReusable = true;
	
	private boolean mIsShowing = false;

	private boolean mAlwaysTopOnActivity = false;
	/**
	 * Non-null only while registered with ActivityDetector, which lets register and unregister be
	 * called repeatedly without harm.
	 */
	private ActivityDetector.ActivityChangedListener mActivityChangedListener;

	private int mCurrentRetryTimes;

	private Runnable mRetryShowingRunnable;
	/**
	 * With the 10 ms delay used below, 100 attempts give the activity poll roughly one second
	 * before it stops.
	 */
	private static final int MAX_RETRY_TIMES = 100;
	
    public View getContentView() {
        return mContentView;
    }

    public Context getContext() {
		Context result = mAttachedContext;
		if (result == null && mContentView != null) {
			result = mContentView.getContext();
		}
		return result;
	}
	
	/**
	 * Turning the flag on while hidden registers nothing here; show registers the listener when it
	 * next adds the view. Turning it off unregisters at once.
	 */
	public void setAlwaysTopOnActivity(boolean top) {
		if (top == mAlwaysTopOnActivity) {
			return;
		}
		
		if (top && mIsShowing) {
			registerActivityChangedListener();
		} else if (!top) {
			unregisterActivityChangedListener();
		}
		
		mAlwaysTopOnActivity = top;
	}
	
	public boolean alwaysTopOnActivity() {
		return mAlwaysTopOnActivity;
	}
	
	/**
	 * Passes to Check.d whether the context is an Application; Activity hosts are meant to go
	 * through showOnTopActivity.
	 */
	public boolean show(Context context) {
		Check.d(
				context != null && context instanceof Application,
				"如果要显示在activity上,请调用showOnTopActivity");
		return show(context, generateLayoutParams(), false);
	}
	
	public boolean showOnTopActivity() {
		return showOnTopActivity(generateLayoutParams());
	}
	
	/**
	 * Returns false whenever the show is deferred, even if a later poll succeeds, so callers must
	 * rely on isShowing or onShown to learn the outcome.
	 */
	public boolean showOnTopActivity(final WindowManager.LayoutParams lp) {
		final Activity activity = getTopActivity();
		if (activity != null && !activity.isFinishing()) {
			return showOnTopActivity(activity, lp);
		}
		
		// no usable activity yet: poll for one a limited number of times
		mCurrentRetryTimes = 0;
		mRetryShowingRunnable = new Runnable() {
			@Override
			public void run() {
				++mCurrentRetryTimes;
				final Activity activity = ActivityDetector.instance().getTop();
				if (activity != null && !activity.isFinishing()) {
					showOnTopActivity(activity, lp);
					mRetryShowingRunnable = null;
				} else if (mCurrentRetryTimes < MAX_RETRY_TIMES) {
					// Polls itself again until a live activity appears or mCurrentRetryTimes
					// reaches MAX_RETRY_TIMES, then stops without showing anything.
					UIHandler.postDelayed(this, 10);
				}
			}
		};
		UIHandler.postDelayed(mRetryShowingRunnable, 10, true);
		
		return false;
	}
	
	protected boolean showOnTopActivity(final Activity activity, final WindowManager.LayoutParams lp) {
		return show(activity, lp, false);
	}
	
	private boolean show(Context context, WindowManager.LayoutParams lp, boolean viewConstant) {
		return show(context, lp, viewConstant, true); 
	}
	
	/**
	 * retryOnFail allows exactly one second attempt after addView throws, and that attempt runs
	 * with a freshly generated view.
	 */
	private boolean show(Context context, WindowManager.LayoutParams lp, boolean viewConstant, boolean retryOnFail) {
	    // A window type outside the application range is only reported through Check.d; the method
	    // still goes on to add the view.
	    if (!checkWindowType(lp.type)) {
	        Check.d(false);
        }
	    
	    if (context == null) {
			Check.d(false);
	    	return false;
		}
	    
		if (!mIsShowing) {
			// A new view is built when none exists, when re-attaching (viewConstant), when the
			// previous view was not cleanly removed, or when it is shown on another context.
			if (mContentView == null || viewConstant || !mReusable || context != mAttachedContext) {
				mContentView = generateContentView(context, viewConstant);
				mAttachedContext = context;
				setContentView(mContentView);
			}
			if (mAttachedContext == null && mContentView != null) {			
				mAttachedContext = mContentView.getContext();
			}
			// Copies the host activity's FLAG_FULLSCREEN onto the floater so the floater's window
			// matches the activity's fullscreen state.
			if (currentActivtyFullScreen()) {
				lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			}
			
			// Gravity.CENTER holds both the horizontal and the vertical center bits, so this holds
			// only for views centered on both axes.
			if ((lp.gravity & Gravity.CENTER) == Gravity.CENTER) {
				disableLayoutChangeAnimation(lp);
			}
			
			try {
				getAttachedWindowManager().addView(mContentView, lp);
				// On re-attach the listener is already registered, and onShown is skipped so that
				// subclasses see a single show.
				if (!viewConstant) {
					if (alwaysTopOnActivity()) {
						registerActivityChangedListener();
					}
					onShown();
				}

				mIsShowing = true;
				mReusable = false;

			} catch (Throwable e) {
				// Dropping the view makes the retry call generateContentView instead of adding the
				// same view again.
				mContentView = null;
				if (retryOnFail) {
					show(context, lp, viewConstant, false);
				} else {
					e.printStackTrace();
				}
			}
		}
		// Also returns true when the view was already showing, in which case nothing is added.
		return mIsShowing;
	}

	public boolean hide() {
		return hide(false, false);
	}
	
	public boolean hide(boolean removeLater) {
		return hide(removeLater, false);
	}

	/**
	 * removeView may finish asynchronously, while removeViewImmediate detaches the view before
	 * returning.
	 */
	private boolean hide(boolean removeLater, boolean viewConstant) {
		if (mIsShowing) {
			final WindowManager wm = getAttachedWindowManager();
			if (wm != null) {
				try {
					if (removeLater) {
						wm.removeView(mContentView);
					} else {
						wm.removeViewImmediate(mContentView);	
					}
					mReusable = true;	
				} catch (Throwable e) {
					e.printStackTrace();
					// After a failed removal the view is discarded and mReusable stays false, so
					// the next show generates a new one.
					mContentView = null;
				}
			}
			if (!viewConstant) {
				if (alwaysTopOnActivity()) {
					unregisterActivityChangedListener();
				}
				onHide();
			}

			// The state is cleared even when no WindowManager was found or the removal threw.
			mIsShowing = false;
			return true;
		} else if (mRetryShowingRunnable != null) {
			UIHandler.removeCallbacks(mRetryShowingRunnable);
			mRetryShowingRunnable = null;
		}

		return false;
	}
	
	/**
	 * outPos needs at least two slots; a view at (100,200) that is 60x40 yields (130,220).
	 */
	public void getCenterPosOnScreen(int[] outPos) {
		if (mContentView == null) {
			Check.d(false);
			return;
		}
		
		mContentView.getLocationOnScreen(outPos);
		outPos[0] += mContentView.getWidth()/2;
		outPos[1] += mContentView.getHeight()/2;
	}

	public boolean isShowing() {
		return mIsShowing;
	}
	
	public int  getPosX() {
		int result = 0;
		if (mContentView != null && mContentView.getLayoutParams() != null) {
			// The cast holds because the view was added with WindowManager.LayoutParams.
			final LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
			result = lp.x;
		}
		
		return result;
	}
	
	public int  getPosY() {
		int result = 0;
		if (mContentView != null && mContentView.getLayoutParams() != null) {
			final LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
			result = lp.y;
		}
		
		return result;
	}

	public int  getGravity() {
		// Used as the gravity when no view is attached, which makes getPosInWindow and
		// getPosInScreen return their input unchanged.
		int result = Gravity.LEFT | Gravity.TOP;
		if (mContentView != null && mContentView.getLayoutParams() != null) {
			final LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
			result = lp.gravity;
		}
		
		return result;
	}
	
	@SuppressLint("NewApi")
    public Point getScreenSize() {
		final Point result = new Point();
		final WindowManager wm = getAttachedWindowManager();
		// Display.getSize exists only from API 13; older releases fall back to the deprecated
		// width and height getters.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			wm.getDefaultDisplay().getSize(result);
		}  else {
			result.set(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
		}
		
		return result;
	}
	
	/*
	 * Pos In Window Coordinate
	 */
	protected Point getPosInWindow(Point src) {
		// Along RIGHT or BOTTOM, the result is the distance from the far edge; along LEFT or TOP
		// it is the position itself; along any other axis it is the offset from the screen center.
		// On a 1080x1920 screen with CENTER gravity, (600,1000) becomes (60,40).
		final int gravity = getGravity();
		if ((gravity & Gravity.LEFT) != Gravity.LEFT || (gravity & Gravity.TOP) != Gravity.TOP) {
			final Point screenSize = getScreenSize();
			final int x = (gravity & Gravity.RIGHT) == Gravity.RIGHT ? (screenSize.x - src.x) : (gravity & Gravity.LEFT) == Gravity.LEFT ? src.x : (src.x - screenSize.x/2);
			final int y = (gravity & Gravity.BOTTOM) == Gravity.BOTTOM ? (screenSize.y-src.y) : (gravity & Gravity.TOP) == Gravity.TOP ? src.y : (src.y - screenSize.y/2);
			
			final Point result = new Point();
			result.set(x, y);
			return result;
			
		} else {
			return src;
		}
	}
	
	/*
	 * Pos In Screen Coordinate
	 */
	protected Point  getPosInScreen(Point src) {
		// Inverse of getPosInWindow: with CENTER gravity on a 1080x1920 screen, (60,40) maps back
		// to (600,1000). The edge mapping is its own inverse.
		final int gravity = getGravity();
		if ((gravity & Gravity.LEFT) != Gravity.LEFT || (gravity & Gravity.TOP) != Gravity.TOP) {
		    final Point result = new Point();
			final Point screenSize = getScreenSize();
			final int x = (gravity & Gravity.RIGHT) == Gravity.RIGHT ? (screenSize.x - src.x) : (gravity & Gravity.LEFT) == Gravity.LEFT ? src.x : (src.x + screenSize.x/2);
			final int y = (gravity & Gravity.BOTTOM) == Gravity.BOTTOM ? (screenSize.y-src.y) : (gravity & Gravity.TOP) == Gravity.TOP ? src.y : (src.y + screenSize.y/2);
			result.set(x, y);
			
			return result;
		} else {
			return src;
		}
	}

	protected void setPos(int x, int y) {
		setPos(x, y, true);
	}

	protected void setPos(int x, int y, boolean checkIsShowing) {
		// Passing checkIsShowing=false lets the layout params be updated even while the view is
		// not marked as showing.
		if (!checkIsShowing || mIsShowing) {
			if (mContentView != null && mContentView.getLayoutParams() != null) {
				final LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
				// Skipping unchanged positions means onUpdatePos fires only on real moves.
				if (lp.x != x || lp.y != y) {
					lp.x = x;
					lp.y = y;
					getAttachedWindowManager().updateViewLayout(mContentView, lp);
					
					onUpdatePos(x, y, lp.gravity);
				}
			}
		}
	}
	
    /**
     * The attached context comes first, then the view's context (an Activity supplies its own
     * WindowManager), then AppContextHelper.
     */
    protected WindowManager getAttachedWindowManager() {
		WindowManager result = null;
		if (mAttachedContext != null) {
			result = (WindowManager) mAttachedContext.getSystemService(Context.WINDOW_SERVICE);
		}  else if (mContentView != null) {
			try {
				final Context context = mContentView.getContext();
				if (context instanceof Activity) {
					result = ((Activity)context).getWindowManager();
				} else {
					result = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				}
			} catch (Throwable e) {
			}
		}

		return result != null ? result : AppContextHelper.windowManager();
	}
	
    protected LayoutParams generateLayoutParams() {
		final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		lp.format = PixelFormat.RGBA_8888;
		// The window takes no focus and is not touch-modal, so touches outside it reach the
		// windows behind it.
		lp.flags =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				 |  WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

		return lp;
	}
	
	private boolean currentActivtyFullScreen() {
		final Context context = getContext();
		if (context != null && context instanceof Activity) {
			return (((Activity)context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
		}
		
		return false;
	}

	protected void setContentView(final View contentView) {
		mContentView = contentView;
	}

	protected void onShown() {
	}

	protected void onHide() {
	}

	protected void onEnterOther(final String otherClassName, final String intent) {
	}

	protected void onEnterInner() {
	}

	protected void onUpdatePos(int x, int y, int gravity) {
	}
	
	protected void onEnterHome() {
	}
	
	protected void onReAttach(final Activity newOne) {
	}
	
	protected Activity getTopActivity() {
		return ActivityDetector.getTopActivityByReflection();
	}
	
	/**
	 * Runs on the UI handler. The view is removed from the old activity's window, then re-shown on
	 * the new activity with viewConstant=true, which always generates a new view.
	 */
	protected void performActivityChanged(final Activity oldOne, final Activity newOne) {
		if (newOne == null || oldOne == null) {
			return ;
		}
		
		if (!isShowing()) {
			return;
		}
		
		try {
			getAttachedWindowManager().removeView(mContentView);
			mReusable = true;	
		} catch (Throwable e) {
			mContentView = null;
		}
		
		mIsShowing = false;

		// The result of show is ignored, so onReAttach runs even when adding the view failed.
		show(newOne, generateLayoutParams(), true);
		onReAttach(newOne);
	}
	
	protected abstract View generateContentView(Context attachedContext, boolean viewConstant);
	
	/**
	 * Reads a non-public LayoutParams field and constant by reflection; if either is absent the
	 * exception is swallowed and the default move animation stays.
	 */
	private void disableLayoutChangeAnimation(final WindowManager.LayoutParams lp) {
		try {
			final Class<?> layoutParamsCls = Class.forName("android.view.WindowManager$LayoutParams");
			final Field privateFlags = layoutParamsCls.getField("privateFlags");
			final Field noMoveAnimation = layoutParamsCls.getField("PRIVATE_FLAG_NO_MOVE_ANIMATION");
			final int oldFlags = privateFlags.getInt(lp);
			final int newFlags = oldFlags | noMoveAnimation.getInt(lp);
			privateFlags.setInt(lp, newFlags);
		} catch (Exception e) {
		}
	}
	
	private void registerActivityChangedListener() {
		if (mActivityChangedListener == null) {
			mActivityChangedListener = new ActivityDetector.ActivityChangedListener() {

				@Override
                public void onDestroy(Activity activity) {

                }

                @Override
                public void onForegroundChanged(boolean isInForeground) {

                }

                @Override
				public void onChanged(final Activity oldOne, final Activity newOne) {
					Check.d(mAlwaysTopOnActivity);
					
					// Posting defers performActivityChanged to the UI handler instead of running
					// it inside the detector's callback.
					UIHandler.post(new Runnable() {
						@Override
						public void run() {
							performActivityChanged(oldOne, newOne);
						}
					});

				}

	            @Override
	            public void onPaused(Activity activity) {

	            }
				
			};
			
			ActivityDetector.instance().registerActivityChangedListener(mActivityChangedListener);
		}
	}
	
	private void unregisterActivityChangedListener() {
		if (mActivityChangedListener != null) {
			ActivityDetector.instance().unregisterActivityChangedListener(mActivityChangedListener);
			mActivityChangedListener = null;
		}
	}
	
	/**
	 * Only application-level window types pass; the check is used for a Check.d assertion in show.
	 */
	private boolean checkWindowType(final int type) {
	    return type >= WindowManager.LayoutParams.FIRST_APPLICATION_WINDOW
	            && type <= WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
	}
}
