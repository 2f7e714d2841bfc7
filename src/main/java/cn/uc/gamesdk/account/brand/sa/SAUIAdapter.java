/*
 * Relabels the login screen's bottom-right register button as offline play, ignoring a null view.
 */
package cn.uc.gamesdk.account.brand.sa;

import android.widget.TextView;

import cn.uc.gamesdk.account.brand.iface.UIAdapter;

public class SAUIAdapter extends UIAdapter {
	
	@Override
	public void adaptBrandLoginViewRightBottomBtn(TextView tvRegister) {
		// 将登录界面的立即注册改为 离线试玩
		if (tvRegister != null) {
			tvRegister.setText("离线试玩");
		}
	}
}
