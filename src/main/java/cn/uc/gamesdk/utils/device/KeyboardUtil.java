/*
 * Static helpers that show, hide or toggle the soft keyboard through the InputMethodManager. The
 * context-based hide takes an Activity's decor view and hands it to the view-based hide, which
 * needs that view's window token. A non-Activity context, a missing window or a detached view
 * makes the call return without doing anything. Toggling is posted to the application's main
 * looper, so it runs on the UI thread later.
 */
package cn.uc.gamesdk.utils.device;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;

public class KeyboardUtil {

	private KeyboardUtil () {
		throw new IllegalAccessError("What the hell do you want.");
	}
	
	/**
	 * 隐藏键盘，不会阻塞
	 * @param ctx
	 */
	public static void hideNotAlways(Context ctx) {
		hide(ctx, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 隐藏键盘
	 * @param ctx
	 */
	public static void hide(Context ctx, int flags) {
		// context 可能会是activity
		if (!(ctx instanceof Activity)) {
			// Only an Activity has a window to take a token from; any other context is passed to
			// Check.d and then ignored.
			Check.d(false, "" + ctx);
			return;
		}
		Window window = ((Activity) ctx).getWindow();
		if (window == null) {
			return;
		}
		// The decor view is the window's root view, so its token identifies this Activity's
		// window.
		View view = window.getDecorView();
		hide(view, flags);
	}
	
    /**
     * 隐藏键盘，不会阻塞
     * @param view
     */
    public static void hideNotAlways(View view) {
    	hide(view, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    /**
     * 隐藏键盘
     * @param view
     * @param flags
     */
    public static void hide(View view, int flags) {
    	if (view == null) {
    		return;
    	}
    	IBinder windowToken = view.getWindowToken();
    	// A view that is not attached to a window has no token, so there is nothing to hide.
    	if (windowToken == null) {
    		return;
    	}
    	
    	InputMethodManager imm = AppContextHelper.inputMethodManager();
        imm.hideSoftInputFromWindow(windowToken, flags);
    }
    
	/**
	 * 切换软键盘的窗口状态
	 * 如果当前的软键盘是显示着的，则让其隐藏，反之，则让其显示
	 */
    public static void toggleSoftInputMethod() {
		// Posting to the main looper runs the toggle on the UI thread even when this is called
		// from a background thread; it runs after this method returns.
		Handler handler = new Handler(AppContextHelper.appContext().getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
		       	InputMethodManager imm = (InputMethodManager) AppContextHelper.appContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		       	// No show or hide flags are passed, so a shown keyboard is hidden however it
		       	// was shown.
		       	imm.toggleSoftInput(0, 0);
			}
		});
    }
	
    /**
     * 显示键盘
     * 必须有View
     * @param view
     */
    public static void showInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) AppContextHelper.appContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
    
  /**
   * 隐藏键盘.
   * <p>
   * 使用前，必须有View
   * @param view  当前界面有软键盘的view，可以拿当前界面的根View
   */
  public static void hideInputMethod(View view) {
  	if (view == null) {
  		return;
  	}
      InputMethodManager imm = (InputMethodManager) AppContextHelper.appContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      //隐藏软键盘
      imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
  }
	
}
