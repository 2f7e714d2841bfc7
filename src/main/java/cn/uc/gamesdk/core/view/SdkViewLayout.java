/*
 * Detects the soft keyboard from height changes between measure passes, since showing or hiding
 * the keyboard triggers onMeasure. A taller height means the keyboard was hidden and a shorter one
 * means it was shown; both cases fire a JavaScript document event through the bridge and notify
 * registered listeners. A width equal to the stored screen height is treated as a rotation, and
 * the stored screen size is swapped instead.
 */
package cn.uc.gamesdk.core.view;

import android.content.Context;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.uc.gamesdk.core.bridge.WebBridge;
import cn.uc.gamesdk.lib.log.UCLog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 软键盘顶起布局 监听键盘监听队列 并根据新旧高度作出选择
 */
public class SdkViewLayout extends RelativeLayout {
	private final static String CLASS_NAME = "SoftKeyboardDetect";

	/**
	 * Stays 0 until the first measure, so the first pass only records a height.
	 */
	private int mOldHeight = 0;
	private WebBridge mBridge = null;
	/**
	 * Read from the display at construction; onMeasure swaps the two values when it sees a
	 * rotation.
	 */
	private int mScreenHeight = 0;
	private int mScreenWidth = 0;
	/**
	 * Listeners are called in registration order; nothing removes them, and a listener added twice
	 * is called twice.
	 */
	private ArrayList<KeyboardListener> mkeyboardListenerList = new ArrayList<KeyboardListener>();

	protected Context mContext;

	public SdkViewLayout(WebBridge bridge) {
		super(bridge.getActivity());
		mBridge = bridge;
		// 抓取屏幕大小
		Display display = mBridge.getWindowManager().getDefaultDisplay();
		int scrW = display.getWidth();
		int scrH = display.getHeight();
		mScreenHeight = scrH;
		mScreenWidth = scrW;

		mContext = bridge.getActivity();
	}

	public synchronized void registerKeyboardListener(
			KeyboardListener keyboardListener) {
		mkeyboardListenerList.add(keyboardListener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		UCLog.debug(CLASS_NAME, "onMeasure",
				"We are in our onMeasure method");

		// 获取view的高度
		final int newHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		final int newWidth = View.MeasureSpec.getSize(widthMeasureSpec);

		// 首次测量时mOldHeight未设置，值为0
		if (mOldHeight != 0 && mOldHeight != newHeight) {
			// Example: stored 1080x1920 in portrait, then a landscape measure with width 1920
			// triggers the swap and no keyboard event.
			if (mScreenHeight == newWidth) {
				int swapValue = mScreenHeight;
				mScreenHeight = mScreenWidth;
				mScreenWidth = swapValue;
				UCLog.debug(CLASS_NAME, "onMeasure",
						"orientation change");
			} else if (newHeight > mOldHeight) { // expand
				// The constructor already dereferenced bridge, so this branch runs for any
				// instance built there.
				if (mBridge != null) {
					mBridge.sendJavascript("javascript:try{"
							+ "bridge.fireDocumentEvent('"
							+ "hidekeyboard"
							+ "'); }catch(e){console.log(e);};");
					Iterator<KeyboardListener> listenerIter = mkeyboardListenerList
							.iterator();
					while (listenerIter.hasNext()) {
						KeyboardListener next = listenerIter.next();
						next.onKeyboardHide();
					}
				}
			} else if (newHeight < mOldHeight) {
				if (mBridge != null) {
					mBridge.sendJavascript("javascript:try{"
							+ "bridge.fireDocumentEvent('"
							+ "showkeyboard"
							+ "'); }catch(e){console.log(e);};");
					Iterator<KeyboardListener> listenerIter = mkeyboardListenerList
							.iterator();
					while (listenerIter.hasNext()) {
						KeyboardListener next = listenerIter.next();
						next.onKeyboardShow();
					}
				}
			}
		}

		// Updated on every pass, including rotations, so the next comparison uses the latest
		// height.
		mOldHeight = newHeight;
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		// 注意，千万不要在onSizeChanged里面处理监听键盘高度，否进行横竖转的时候这个方式会重新算一遍，导致高度计算错误
		// 系统键盘唤醒无法引发OnSizeChanged但可以引发onMeasure

		UCLog.debug(CLASS_NAME, "onSizeChanged",
				"We are in our onSizeChanged method");

		super.onSizeChanged(w, h, ow, oh);
	}

	public interface KeyboardListener {

		public void onKeyboardShow();

		public void onKeyboardHide();

		/**
		 * Not called by this layout; listeners receive only the show and hide callbacks here.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event);
	}
}
