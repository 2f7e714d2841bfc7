/*
 * Pairs a dialog with the view last passed to setContentView, so that content view can be read
 * back later without asking the dialog.
 */
package cn.uc.gamesdk.lib.ui.dialog;

import android.app.Dialog;
import android.view.View;

public class DialogWrapper {

	private View mContentView;

	private Dialog mDialog;

	public DialogWrapper(Dialog dialog) {
		this.mDialog = dialog;
	}

	public void setContentView(View contentView) {
		mDialog.setContentView(contentView);
		this.mContentView = contentView;
	}

	public Dialog getDialog() {
		return mDialog;
	}
	
	public View getContentView() {
		return mContentView;
	}

}
