/*
 * Wraps a floating window's content in a touch-watching frame so the user can drag the window
 * around the screen. When released, it slides to the nearest screen edge and plays a brief
 * squash-and-restore scale effect. setContentView decides whether the frame is inserted. The
 * frame's intercept handler watches a press until it moves past minMoveDistance, then its touch
 * handler moves the window with setPos and reports one reused DragEvent to the single
 * OnDragListener. On release, pullOver picks a side with currentSide, animates the position toward
 * it and chains the shrink and restore animations; screen-relative position ratios are refreshed
 * whenever the window is shown or moved.
 */
package cn.uc.gamesdk.lib.ui.view.floater;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.ui.animation.SimpleEndListener;

@SuppressLint("RtlHardcoded")
public abstract class FloatWindowView extends WindowView {
	/**
	 * Per-axis threshold in raw touch pixels; a press must move more than this on either axis
	 * before it becomes a drag.
	 */
	private static final int MOVE_DISTANCE_MIN = 10;
	/**
	 * Fixed at construction; setContentView uses it to decide whether the drag frame wraps the
	 * content, and canUpdatePosition uses it to decide whether moves are accepted.
	 */
	private boolean mDraggable = true;
	private boolean mEnablePullOver = true;
	private Animation mShrinkAnimation;
	private Animation mRestoreAnimation;
	/**
	 * Set in pullOver to twice the slide distance as a fraction of screen size; the shrink factor
	 * is 1 - 0.3 * ratio, so zero means no squash.
	 */
	private float mScaleStartRatio = 0.0f;
	private DragableWindowView mDragableWindowView;
	/**
	 * One object per gesture: created at drag start and mutated by every later step, so a listener
	 * that keeps it sees later changes.
	 */
	private FloatWindowView.DragEvent mDragEvent;
	private FloatWindowView.OnDragListener mDragListener;

	public FloatWindowView(boolean draggable) {
		mDraggable = draggable;
	}

	@Override
	public void setContentView(View contentView) {

		// 移除
		if (contentView == null) {
			// Dropping the frame here means no later pullOver or animation reaches the removed
			// content.
			if (mDragableWindowView != null) {
				mDragableWindowView.removeAllViews();
				mDragableWindowView = null;
			}

			super.setContentView(null);
			return;
		}

		if (mDraggable) {
			// 设置可点击
			if (!contentView.isClickable()) {
				contentView.setClickable(true);
			}

			// Prefer the context the window was attached with, falling back to the content's own.
			Context context;
			if (mAttachedContext != null) {
				context = mAttachedContext;
			} else {
				context = contentView.getContext();
			}

			mDragableWindowView = new DragableWindowView(context);

			// 从原父布局中移除
			ViewGroup parent = (ViewGroup) contentView.getParent();
			// A view may have only one parent, and addView throws if the content is still attached
			// elsewhere.
			if (parent != null) {
				parent.removeView(contentView);
			}
			mDragableWindowView.addView(contentView);

			// Kept so the pull-over animations scale the content itself rather than the frame.
			mDragableWindowView.mContentView = contentView;
			super.setContentView(mDragableWindowView);

		} else {
			if (mDragableWindowView != null) {
				mDragableWindowView.removeAllViews();
				mDragableWindowView = null;
			}

			super.setContentView(contentView);

		}

	}

	@Override
	public boolean showOnTopActivity(WindowManager.LayoutParams layoutParams) {
		boolean result = super.showOnTopActivity(layoutParams);
		// Ratios are refreshed only when showing succeeded.
		if (result) {
			reCalcPositionRatio();
		}
		return result;
	}

	public void setOnDragListener(FloatWindowView.OnDragListener listener) {
		mDragListener = listener;
	}

	public float getPositionXRatio() {
		return mLastFloatPosXRatio;
	}

	public float getPositionYRatio() {
		return mLastFloatPosYRatio;
	}

	private float mLastFloatPosXRatio;
	private float mLastFloatPosYRatio;

	/**
	 * Converts the window position to screen coordinates, then divides by screen size; a window at
	 * screen x 270 on a 1080-wide screen gives an X ratio of 0.25.
	 */
	protected void reCalcPositionRatio() {
		Point screenSize = getScreenSize();
		Point windowPos = new Point(getPosX(), getPosY());
		windowPos = getPosInScreen(windowPos);
		mLastFloatPosXRatio = (float) windowPos.x / screenSize.x;
		mLastFloatPosYRatio = (float) windowPos.y / screenSize.y;
	}

	protected void enablePullOver(boolean bl) {
		mEnablePullOver = bl;
	}

	protected boolean isPullOverEnable() {
		return mEnablePullOver;
	}

	protected boolean canUpdatePosition() {
		return mDraggable;
	}

	@Override
	protected void onUpdatePos(int x, int y, int gravity) {
		reCalcPositionRatio();
	}

	@Override
	protected void onEnterHome() {
		showOnTopActivity();
	}

	@Override
	protected void onEnterInner() {
		hide();
	}

	@Override
	protected void onEnterOther(String packageName, String className) {
		hide();
	}

	protected int minMoveDistance() {
		return MOVE_DISTANCE_MIN;
	}

	public void pullOver() {
		if (mDragableWindowView != null) {
			mDragableWindowView.pullOver();
		}
	}

	/**
	 * Finds the window centre in screen coordinates, then compares the distance to the nearer left
	 * or right edge with the distance to the top. Example: width 1080, centre (900, 200): disX is
	 * 180, so side becomes RIGHT, and 180 > 200 is false, so RIGHT stays; with y 100 it would be
	 * TOP. Only LEFT, RIGHT or TOP can result.
	 */
	protected int currentSide() {
		Point wPos = new Point(getPosX(), getPosY());
		int x = getPosInScreen(wPos).x;
		int y = getPosInScreen(wPos).y;
		WindowManager windowManager = getAttachedWindowManager();
		int screenW = windowManager.getDefaultDisplay().getWidth();
		int screenH = windowManager.getDefaultDisplay().getHeight();
		int centerOffX = 0;
		int centerOffY = 0;

		if (mDragableWindowView != null) {
			// Without the frame the offsets stay zero and the top-left corner stands in for the
			// centre.
			centerOffX = mDragableWindowView.getWidth() / 2;
			centerOffY = mDragableWindowView.getHeight() / 2;
		}

		x += centerOffX;
		y += centerOffY;

		int side = Gravity.LEFT;
		int disX = screenW - x;

		if (x > disX) {
			x = disX;
			side = Gravity.RIGHT;
		}

		if (x > y) {
			side = Gravity.TOP;
		}

		return side;
	}

	/**
	 * Hook run once the window has reached the edge, just before the shrink animation starts.
	 */
	protected void onPullOver() {

	}

	/**
	 * Move, drop and cancel all write into mDragEvent, so they rely on this having run first in
	 * the same gesture.
	 */
	private void onDragStart(float x, float y) {
		mDragEvent = new FloatWindowView.DragEvent();
		mDragEvent.mStartX = x;
		mDragEvent.mStartY = y;
		mDragEvent.mPosX = x;
		mDragEvent.mPosY = y;
		mDragEvent.mAction = FloatWindowView.DragEvent.Action.DRAG_START;
		notifyDragEvent(mDragEvent);
	}

	private void onDragMoving(float x, float y) {
		mDragEvent.mPosX = x;
		mDragEvent.mPosY = y;
		mDragEvent.mAction = FloatWindowView.DragEvent.Action.DRAG_LACTION;
		notifyDragEvent(mDragEvent);
	}

	private void onDragDrop(float x, float y) {
		mDragEvent.mPosX = x;
		mDragEvent.mPosY = y;
		mDragEvent.mAction = FloatWindowView.DragEvent.Action.DRAG_DROP;
		notifyDragEvent(mDragEvent);
	}

	private void onDragCancel(float x, float y) {
		// Cancel coordinates are truncated to whole pixels before being stored.
		mDragEvent.mPosX = (int) x;
		mDragEvent.mPosY = (int) y;
		mDragEvent.mAction = FloatWindowView.DragEvent.Action.DRAG_CANCEL;
		notifyDragEvent(mDragEvent);
	}

	private void notifyDragEvent(FloatWindowView.DragEvent event) {
		OnDragListener dragListener = mDragListener;
		if (dragListener != null) {
			dragListener.onDrag(getContentView(), event);
		}
	}

	public static class DragEvent {
		private float mStartX;// 拖拽开始，按压的X轴位置
		private float mStartY;// 拖拽开始，按压的Y轴位置
		private float mPosX;// X轴相对于整个屏幕真实位置
		private float mPosY;// Y轴相对于整个屏幕真实位置
		private FloatWindowView.DragEvent.Action mAction;// 动作

		public enum Action {
			DRAG_START, DRAG_LACTION, DRAG_DROP, DRAG_CANCEL
		}

		public float getStartX() {
			return mStartX;
		}

		public float getStartY() {
			return mStartY;
		}

		public float getPosX() {
			return mPosX;
		}

		public float getPosY() {
			return mPosY;
		}

		public FloatWindowView.DragEvent.Action getAction() {
			return mAction;
		}

	}

	public interface OnDragListener {

		void onDrag(View view, FloatWindowView.DragEvent dragEvent);

	}

	private class DragableWindowView extends FrameLayout {
		public DragableWindowView(Context context) {
			super(context);
		}

		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
		}

		private View mContentView;
		private boolean mPressed; // 是否按下
		private boolean mTouchIntercepted; // 是否拦截
		private boolean mDragging; // 是否拖动

		private float mRawX; // 当前触摸位置X
		private float mRawY; // 当前触摸位置Y
		private float mRawStartX; // 按下的位置X
		private float mRawStartY; // 按下的位置Y
		private float mDownOffsetX; // 按下的位置，相对view的偏移X
		private float mDownOffsetY; // 按下的位置，相对view的偏移Y

		/**
		 * ACTION_DOWN resets the state and records the start point and finger offset. MOVE and UP
		 * test the threshold; the first crossing fires the drag start and sets mDragging, after
		 * which onTouchEvent moves the window. Returning true steals the gesture from the content,
		 * so its click does not fire after a drag.
		 */
		@Override
		public boolean onInterceptTouchEvent(MotionEvent event) {
			int action = event.getAction();
			mRawX = event.getRawX();
			mRawY = event.getRawY();

			switch (action) {
				case MotionEvent.ACTION_DOWN: {

					mTouchIntercepted = false;
					mPressed = true;
					mDragging = false;
					mRawStartX = mRawX;
					mRawStartY = mRawY;
					updateDownOffset(event);
					break;
				}
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE: {
					// Once set, interception stays on until the next ACTION_DOWN or ACTION_CANCEL.
					if (!mTouchIntercepted) {
						mTouchIntercepted = isNeedUpdateViewPosition();
					}

					if (mTouchIntercepted && mPressed) {
						// 开始拖拽
						onDragStart(mRawX, mRawY);
						// Clearing mPressed makes DRAG_START fire only once per gesture.
						mPressed = false;
						mDragging = true;
					}
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					// A cancel is reported only if a drag had started.
					if (mDragging) {
						onDragCancel(mRawX, mRawY);
					}
					mTouchIntercepted = false;
					mPressed = false;
					mDragging = false;
					break;
				}
				default:
					break;
			}

			// The non-short-circuit OR still lets FrameLayout run its own intercept logic.
			return super.onInterceptTouchEvent(event) | mTouchIntercepted;
		}

		// 是否需要更新view位置
		private boolean isNeedUpdateViewPosition() {
			// With the default threshold, a move from (100,100) to (105,112) qualifies because 12
			// > 10 on Y, but only while canUpdatePosition allows it.
			return (Math.abs(mRawX - mRawStartX) > minMoveDistance()
					|| Math.abs(mRawY - mRawStartY) > minMoveDistance())
					&& canUpdatePosition();
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouchEvent(MotionEvent event) {

			// Before a drag starts, events get normal FrameLayout handling, so taps still reach
			// the content.
			if (!mDragging) {
				return super.onTouchEvent(event);
			}

			mRawX = event.getRawX();
			mRawY = event.getRawY();

			switch (event.getAction()) {
				// The order is final position, then drop notification, then the edge slide, so the
				// listener sees the drop before any animation.
				case MotionEvent.ACTION_UP: {
					updateViewPosition(event);
					onDragDrop(mRawX, mRawY);
					pullOver();
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					updateViewPosition(event);
					onDragMoving(mRawX, mRawY);
					break;
				}
				default:
					break;
			}
			return true;
		}

		/**
		 * Stores the finger's offset from the window's top-left in screen coordinates so the
		 * window does not jump under the finger. Finger at x 300 with the window at 250 gives
		 * offset 50; a later finger at 400 places the window at 350.
		 */
		private void updateDownOffset(MotionEvent event) {
			float rawX = event.getRawX();
			float rawY = event.getRawY();

			Point p = getPosInScreen(new Point(getPosX(), getPosY()));
			mDownOffsetX = rawX - p.x;
			mDownOffsetY = rawY - p.y;
		}

		/**
		 * Subtracts the down offset, then converts back to window coordinates because setPos works
		 * in those.
		 */
		private void updateViewPosition(MotionEvent event) {
			int x = (int) (event.getRawX() - mDownOffsetX);
			int y = (int) (event.getRawY() - mDownOffsetY);

			Point point = new Point(x, y);
			point = getPosInWindow(point);

			setPos(point.x, point.y);
		}

		/**
		 * WindowManager x and y are offsets measured from the gravity edge, so each target depends
		 * on the window's gravity. With centred gravity, screen width 1080 and window width 120,
		 * the left target is -480 and the right target is 480. A RIGHT gravity puts x 0 at the
		 * right edge.
		 */
		@SuppressLint("NewApi")
		private void pullOver() {
			if (!mEnablePullOver) {
				return;
			}

			int winx = getPosX();
			int winy = getPosY();

			int targetX = winx;
			int targetY = winy;
			final int gravity = getGravity();

			int sw = getAttachedWindowManager().getDefaultDisplay().getWidth();
			int sh = getAttachedWindowManager().getDefaultDisplay().getHeight();

			final int sideGravity = currentSide();
			switch (sideGravity) {
				case Gravity.LEFT:
					if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
						targetX = sw - getWidth();
					} else if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
						targetX = 0;
					} else {
						targetX = -(sw - getWidth()) / 2;
					}
					break;
				case Gravity.RIGHT:
					if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
						targetX = 0;
					} else if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
						targetX = sw - getWidth();
					} else {
						targetX = (sw - getWidth()) / 2;
					}
					break;
				case Gravity.TOP:
					if ((gravity & Gravity.TOP) == Gravity.TOP) {
						targetY = 0;
					} else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
						targetY = sh - getHeight();
					} else {
						targetY = -(sh - getHeight()) / 2;
					}
					break;
				case Gravity.BOTTOM:
					if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
						targetY = sh - getHeight();
					} else if ((gravity & Gravity.TOP) == Gravity.TOP) {
						targetY = 0;
					} else {
						targetY = (sh - getHeight()) / 2;
					}
					break;
				default:
					break;
			}

			// ValueAnimator needs API 11, so older devices jump straight to the target before the
			// shrink.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				setPos(targetX, targetY);
				onPullOver();
				createShrinkAnimation();
				mDragableWindowView.mContentView.startAnimation(mShrinkAnimation);
			} else {
				// Only the axis of the chosen side is animated; if the window is already there,
				// the method returns before onPullOver or any shrink runs.
				int startValue = targetX;
				int endValue = targetY;
				if (sideGravity == Gravity.TOP || sideGravity == Gravity.BOTTOM) {
					startValue = getPosY();
					endValue = targetY;
					if (startValue == targetY) { // 竖方向，已经在边缘，不用滑动
						return;
					}
				} else {
					startValue = getPosX();
					endValue = targetX;
					if (startValue == targetX) { // 横方向，已经在边缘，不用滑动
						return;
					}
				}
				ValueAnimator animator = ValueAnimator.ofInt(startValue, endValue);
				animator.setDuration(250);
				animator.setInterpolator(new AccelerateInterpolator());

				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int currentValue = (Integer) animation.getAnimatedValue();
						if (sideGravity == Gravity.TOP || sideGravity == Gravity.BOTTOM) {
							setPos(getPosX(), currentValue);
						} else {
							setPos(currentValue, getPosY());
						}
					}

				});

				if (mDraggable) {
					// 计算伸缩比例
					if (sideGravity == Gravity.TOP || sideGravity == Gravity.BOTTOM) {
						// Example: sliding 270 px on a 1080-wide screen gives 0.5, so the shrink
						// reaches 0.85 of the width.
						mScaleStartRatio = Math.abs((float) getPosY() - targetY) * 2f / getScreenSize().y;
					} else {
						mScaleStartRatio = Math.abs((float) getPosX() - targetX) * 2f / getScreenSize().x;
					}

					animator.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							// Runs only after the slide ends, so the squash plays at the edge.
							onPullOver();
							createShrinkAnimation();
							mDragableWindowView.mContentView.startAnimation(mShrinkAnimation);
						}

						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});
				} else {
					mScaleStartRatio = 0f;
				}

				animator.start();
			}
		}

		/**
		 * Scales along one axis only, over 50 ms. For TOP the pivot is the content's bottom; for
		 * LEFT it is the right edge; otherwise it is 0. When it ends it builds and starts the
		 * restore animation, giving a roughly 100 ms bounce.
		 */
		private void createShrinkAnimation() {
			Check.d(mDraggable, "只有Dragable属性为true才能启动这个动画");
			int sidegravity = currentSide();
			int scal = 0;
			if (sidegravity == Gravity.TOP || sidegravity == Gravity.BOTTOM) {
				if (sidegravity == Gravity.TOP) {
					scal = mDragableWindowView.mContentView.getHeight();
				}

				mShrinkAnimation = new ScaleAnimation(1f, 1f, 1f,
						1f - 0.3f * mScaleStartRatio, 0f, scal);
			} else {
				if (currentSide() == Gravity.LEFT) {
					scal = mDragableWindowView.mContentView.getWidth();
				}

				mShrinkAnimation = new ScaleAnimation(1f, 1f - 0.3f
						* mScaleStartRatio, 1f, 1f, scal, 0f);
			}
			mShrinkAnimation.setDuration(50);
			mShrinkAnimation.setAnimationListener(new SimpleEndListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					createRestoreAnimation();
					mDragableWindowView.mContentView.startAnimation(mRestoreAnimation);
				}
			});
		}

		/**
		 * Mirrors the shrink, going from the squashed factor back to 1 with the same pivot choice
		 * and the same current mScaleStartRatio.
		 */
		private void createRestoreAnimation() {
			Check.d(mDraggable, "只有Dragable属性为true才能启动这个动画");
			int sidegravity = currentSide();
			int scal = 0;
			if (sidegravity == Gravity.TOP || sidegravity == Gravity.BOTTOM) {
				if (sidegravity == Gravity.TOP) {
					scal = mDragableWindowView.mContentView.getHeight();
				}

				mRestoreAnimation = new ScaleAnimation(1f, 1f, 1f - 0.3f
						* mScaleStartRatio, 1f, 0f, scal);
			} else {
				if (sidegravity == Gravity.LEFT) {
					scal = mDragableWindowView.mContentView.getWidth();
				}
				mRestoreAnimation = new ScaleAnimation(1f - 0.3f
						* mScaleStartRatio, 1f, 1f, 1f, scal, 0f);
			}
			mRestoreAnimation.setDuration(50);
		}
	}
}
