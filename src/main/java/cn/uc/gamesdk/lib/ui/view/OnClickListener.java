package cn.uc.gamesdk.lib.ui.view;

import android.view.View;

/**
 * 本包 View 的点击监听（即 View.OnClickListener）
 */
public interface OnClickListener extends View.OnClickListener {
}
