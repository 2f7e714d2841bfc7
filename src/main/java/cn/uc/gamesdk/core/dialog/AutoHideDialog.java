/*
 * Lets SDK dialogs be taken off screen for a while and brought back, with their show and dismiss
 * listeners detached in between. checkAutoHide dismisses every AutoHideDialog in the shared
 * showList and parks it in hideList. checkAutoShow shows the parked dialogs again and reports
 * whether none of this kind is open or parked. dismissAll closes them for good.
 */
package cn.uc.gamesdk.core.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.Looper.UIHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 能够自动隐藏和显示的对话框
 */
public class AutoHideDialog extends SdkDialog {
	private static final String CLASS_NAME;

	static {
		CLASS_NAME = AutoHideDialog.class.getSimpleName();
	}

	/**
	 * Holds dialogs taken off screen by autoHide. An entry leaves the list whenever show runs.
	 */
	private static final List<AutoHideDialog> hideList = new ArrayList<AutoHideDialog>();

	public AutoHideDialog(Activity context) {
		super(context);
	}

	protected OnShowListener onShowListener;
	protected OnDismissListener onDismissListener;

	@SuppressLint("NewApi")
	@Override
	public void setOnShowListener(OnShowListener onShowListener) {
		// Each listener is also kept in a field so restoreListener can attach it again after an
		// auto-hide.
		this.onShowListener = onShowListener;
		super.setOnShowListener(onShowListener);
	}

	@Override
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
		super.setOnDismissListener(onDismissListener);
	}

	/**
	 * 临时隐藏这个Dialog
	 */
	@SuppressLint("NewApi")
	private void autoHide() {
		// Detaching the listeners first keeps this dismiss from reaching the caller's
		// OnDismissListener.
		clearListener();
		dismiss();
		hideList.add(this);
	}
	
	public void removeFromHideList(){
		hideList.remove(this);
		
	}

	/**
	 * 显示这个Dialog
	 */
	@SuppressLint("NewApi")
	private void autoShow() {
		show();
		// The listeners come back 500 ms later on the UI handler, so no OnShowListener is attached
		// while this show runs.
		UIHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				restoreListener();
			}
		}, 500);
	}

	/**
	 * 清除保存的监听器
	 */
	private void clearListener() {
		super.setOnDismissListener(null);
		super.setOnShowListener(null);
	}

	/**
	 * 还原监听器
	 */
	private void restoreListener() {
		super.setOnDismissListener(onDismissListener);
		super.setOnShowListener(onShowListener);
	}

	@Override
	public synchronized void show() {
		hideList.remove(this);
		super.show();
	}

	/**
	 * 关掉所有的AutoHideDialog
	 */
	public static void dismissAll() {
		synchronized (AutoHideDialog.class) {

			// i advances only past dialogs of other types. dismiss removes the current entry from
			// showList, so the same index then holds the next one.
			for (int i = 0; showList.size() - i > 0;) {
				SdkDialog dialog = showList.get(i);
				if (dialog instanceof AutoHideDialog) {
					dialog.dismiss();
				} else {
					i++;
				}
			}
			hideList.clear();
		}
	}

	/**
	 * 隐藏所有的浮动窗口
	 */
	public static void checkAutoHide() {
		UCLog.debug(CLASS_NAME, "checkAutoHide", "showList.size："
				+ showList.size());
		// Same index pattern: the dismiss inside autoHide removes the entry from showList.
		for (int i = 0; showList.size() - i > 0;) {
			SdkDialog dialog = showList.get(i);
			if (dialog instanceof AutoHideDialog) {
				AutoHideDialog ahd = (AutoHideDialog) dialog;
				ahd.autoHide();
			} else {
				i++;
			}
		}
	}

	public static boolean checkAutoShow() {
		synchronized (AutoHideDialog.class) {
			// Returns true only when nothing is parked and no AutoHideDialog is in showList.
			if (hideList.size() == 0) {
				boolean result = false;
				Iterator<SdkDialog> iterator = showList.iterator();
				while (iterator.hasNext()) {
					SdkDialog next = iterator.next();
					result = next instanceof AutoHideDialog;
					if (result) {
						break;
					}
				}
				UCLog.debug(CLASS_NAME, "checkAutoShow", "can finish:"
						+ (!result));
				return !result;
			} else {
				// show removes the dialog from hideList before anything else, which is what ends
				// this loop.
				while (hideList.size() > 0) {
					AutoHideDialog dialog = hideList.get(0);
					dialog.autoShow();
				}
				UCLog.debug(CLASS_NAME, "checkAutoShow", "can finish:" + false);
				return false;
			}
		}
	}
}
