/*
 * Configures the base adapter with a brand logo, a 35 dp logo width and a help icon made
 * invisible, which still keeps its layout space.
 */
package cn.uc.gamesdk.account.brand.aligame;

import android.view.View;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.brand.iface.UIAdapter;

/**
 * 阿里游戏品牌 UI 适配
 * 
 *
 */
public class AligameUIAdapter extends UIAdapter {

	public AligameUIAdapter() {
		mLogoDrawableID = R.drawable.lx_aligame_login_logo;
		mLogoWidthDP = 35;
		mHelpIconVisibility = View.INVISIBLE;
	}

}
