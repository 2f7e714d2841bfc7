/*
 * Keeps a last-in, first-out stack of dialog wrappers, so the most recently pushed dialog is
 * always the top one read by the two top methods.
 */
package cn.uc.gamesdk.lib.ui.dialog;

import android.app.Dialog;

import cn.uc.gamesdk.utils.base.Check;

import java.util.Stack;

public class DialogManager {
	private Stack<DialogWrapper> mDialogWrappers = new Stack<DialogWrapper>();

	public void push(DialogWrapper dialogWrapper) {
		mDialogWrappers.push(dialogWrapper);
	}

	public void pop() {
		// Popping an empty stack goes to Check.d(false) and leaves the stack unchanged.
		if (mDialogWrappers.isEmpty()) {
			Check.d(false);
			return;
		} else {
			mDialogWrappers.pop();
		}
	}

	public Dialog topDialog() {
		DialogWrapper dialogWrapper = mDialogWrappers.isEmpty() ? null : mDialogWrappers.peek();
		if (dialogWrapper != null) {
			return dialogWrapper.getDialog();
		} else {
			return null;
		}
	}
	
	public DialogWrapper topDialogWrapper() {
		return mDialogWrappers.isEmpty() ? null : mDialogWrappers.peek();
	}
}
