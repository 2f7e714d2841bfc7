/*
 * Shows a view centered inside a transparent, untitled alert dialog owned by the plugin context's
 * host activity, or by the context itself when it is an activity. display builds a new dialog on
 * each call and shows it, then sets as its content a full-size frame that wraps the view at a
 * fixed 270 dip width. Touching the frame outside the view dismisses the dialog. Dismissal calls
 * back onDismiss, which finishes the context when it is an activity.
 */
package cn.uc.gamesdk.lib.ui.display;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import cn.uc.gamesdk.lib.plugin.PluginContextWrapper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;

/**
 * <pre>
 * 默认以对话框形式显示{@link View}
 * </pre>
 */
public class DisplayOnDefaultDialog implements DialogInterface.OnDismissListener, IDisplay {

	/**
	 * 环境上下文对象
	 */
	private Context mContext;

	/**
	 * 对话框对象
	 */
	private Dialog mDialog;

	/**
	 * Only checks the context: it must be a plugin context wrapper that has a host activity, which
	 * is the branch createDialog takes.
	 */
	public DisplayOnDefaultDialog(Context context) {
		this.mContext = context;
		Check.d(mContext != null);
		Check.d(mContext instanceof PluginContextWrapper, "" + context);
		Check.d(((PluginContextWrapper) mContext).getHostActivity() != null, "" + context);
	}

	@Override
	public void display(View view, ViewGroup container) {
		Check.d(mContext != null, "display on dialog : activity is null");
		// Each call replaces mDialog, so dismiss only reaches the dialog displayed most recently.
		mDialog = createDialog();
		if (mDialog != null) {
			mDialog.show();
			// 忽略父类的成员干扰
			mDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
			// 设置布局内容
			mDialog.setContentView(wrapView(view));
			// 设置结束监听
			mDialog.setOnDismissListener(this);
			// 防止点击外边界导致对话框消失
			mDialog.setCanceledOnTouchOutside(false);
		}
	}

	@Override
	public void dismiss() {
		// Does nothing before display has created a dialog, or once that dialog is already hidden.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * 包裹 {@link View} 对象显示覆盖外边界
	 * 
	 * @param view
	 *            {@link View} 对象
	 * @return 包裹后的 {@link View} 对象
	 */
	private ViewGroup wrapView(View view) {
		// 创建内嵌容器
		FrameLayout frameLayout = new FrameLayout(view.getContext());
		// 居中显示
		LayoutTool.ofFrame(frameLayout).let(view).center().width(ResolutionUtil.dip2Px(270.0f)).done();
		// 点击内容视图不会触发外边界侦听器
		view.setClickable(true);
		// 点击外边界 销毁对话框
		frameLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DisplayOnDefaultDialog.this.dismiss();
			}
		});
		return frameLayout;
	}

	/**
	 * 创建 {@link Dialog} 对象
	 * 
	 * @return 新建的对话框，无法获取宿主 {@link Activity} 时返回 null
	 */
	private Dialog createDialog() {
		// 默认对话框 JOIN 父窗体
		Activity activity;
		if (mContext instanceof PluginContextWrapper) {
			activity = ((PluginContextWrapper) mContext).getHostActivity();
		} else if (mContext instanceof Activity) {
			activity = (Activity) mContext;
		} else {
			Check.d(false, "See constructor.");
			return null;
		}
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the wrapped frame and the view visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 透明
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (mContext != null && mContext instanceof Activity) {
			((Activity) mContext).finish();
		}
	}

}
