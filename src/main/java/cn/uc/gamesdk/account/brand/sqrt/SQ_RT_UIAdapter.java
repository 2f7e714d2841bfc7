/*
 * UI adapter for the SQ_RT brand. It sets the brand and one-key login titles, builds a two-part
 * phone login title and hides the login logo.
 */
package cn.uc.gamesdk.account.brand.sqrt;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.brand.iface.UIAdapter;
import cn.uc.gamesdk.utils.text.SpanUtil;

/**
 * SQ_RT 品牌的UI适配器
 */
public class SQ_RT_UIAdapter extends UIAdapter{

	public SQ_RT_UIAdapter() {
		super();
		// These titles replace the fields UIAdapter set in its own constructor, which runs first.
		mBrandLoginTitle = "UC号登录";
		mOneKeyLoginTitle = "一键登录";
	}

	@Override
	public SpannableString getPhoneLoginTitle(Context c) {
		// A null context gives no title.
		if (c == null)
			return null;
		String title = c.getString(R.string.lx_phone_login_title);
		String subtitle = c.getString(R.string.lx_phone_login_subtitle);
		// The title is followed by the subtitle: #fcfcfc at 16dip, then #939393 at 12dip. Each
		// colour and size applies to the part appended just before it.
		return SpanUtil.append(title).foregroundColor(Color.parseColor("#fcfcfc")).dipSize(16).append(subtitle)
				.foregroundColor(Color.parseColor("#939393")).dipSize(12).build();
	}

	@Override
	public void adaptLogo(ImageView logo) {
		if (logo == null)
			return;
		// GONE hides the logo and also frees its layout space.
		logo.setVisibility(View.GONE);
	}

}
