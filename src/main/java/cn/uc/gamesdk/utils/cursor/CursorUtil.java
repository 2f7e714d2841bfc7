/*
 * Static helper that walks the given text views, skips null entries and checks whether each one's
 * context is an Activity, changing nothing on them.
 */
package cn.uc.gamesdk.utils.cursor;

import android.app.Activity;
import android.widget.TextView;

public class CursorUtil {
	
	private CursorUtil() {
		throw new IllegalAccessError("Do not call this constructor.");
	}
	
	/**
	 * 目前不修改光标，只检查每个View的context是否为Activity
	 * @param targets   需要设置的EditText
	 */
	public static void clearEditCursorDrawable(TextView...targets) {
		for (TextView textView : targets) {
			if (null == textView) {
				continue;
			}
			boolean isActivity = textView.getContext() instanceof Activity;
		}
	}
}
