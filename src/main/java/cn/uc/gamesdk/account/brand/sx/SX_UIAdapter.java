/*
 * UI adapter for the SX brand. It sets login titles and an account hint resource, hides the help
 * icon while keeping its space, and drops the logo. It builds the phone login title from the same
 * two spans as the SQ_RT adapter.
 */
package cn.uc.gamesdk.account.brand.sx;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.brand.iface.UIAdapter;
import cn.uc.gamesdk.utils.text.SpanUtil;

/**
 * SX 品牌的UI适配器
 */
public class SX_UIAdapter extends UIAdapter{

	public SX_UIAdapter() {
		super();
		mBrandLoginTitle = "账号登录";
		mOneKeyLoginTitle = "一键登录";
		// INVISIBLE hides the help icon but keeps its layout space, unlike the GONE used for the
		// logo.
		mHelpIconVisibility = View.INVISIBLE;
		mAccountInputHintRes = R.string.lx_sx_account_input_hint;
	}

	@Override
	public SpannableString getPhoneLoginTitle(Context c) {
		// A null context gives no title.
		if (c == null)
			return null;
		String title = c.getString(R.string.lx_phone_login_title);
		String subtitle = c.getString(R.string.lx_phone_login_subtitle);
		// The title goes at 16dip in #fcfcfc, then the subtitle at 12dip in #939393.
		return SpanUtil.append(title).foregroundColor(Color.parseColor("#fcfcfc")).dipSize(16).append(subtitle)
				.foregroundColor(Color.parseColor("#939393")).dipSize(12).build();
	}

	@Override
	public void adaptLogo(ImageView logo) {
		if (logo == null)
			return;
		// The logo is removed from layout, not just hidden.
		logo.setVisibility(View.GONE);
	}

}
