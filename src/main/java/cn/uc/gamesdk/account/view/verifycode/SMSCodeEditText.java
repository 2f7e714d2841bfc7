/*
 * EditText for typing a verification code. It keeps the cursor pinned to the end of the text and
 * swallows any touch-down that arrives within 500 ms of the previous one.
 */
package cn.uc.gamesdk.account.view.verifycode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * <pre>
 * Description: 验证码输入EditText
 * </pre>
 *
 */
public class SMSCodeEditText extends EditText {
	private long lastTime = 0;

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);

		// 光标始终保持在末尾
		setSelection(getText().length());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			long time = System.currentTimeMillis();
			// 500ms 内的重复按下直接消费
			if (time - lastTime < 500) {
				// lastTime is updated even when a tap is swallowed. So downs at 0, 300 and 700 ms
				// are all consumed after the first, since each gap is under 500 ms.
				lastTime = time;
				return true;
			} else
				lastTime = time;
		}
		return super.onTouchEvent(event);
	}

	public SMSCodeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SMSCodeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SMSCodeEditText(Context context) {
		super(context);
	}
}
