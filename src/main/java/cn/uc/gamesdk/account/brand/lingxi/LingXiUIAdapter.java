/*
 * Keeps the Aligame logo, width and help-icon settings and changes only the phone-login title.
 * Unlike the base version it has no "| " prefix and draws the title in black instead of a light
 * color; the subtitle style is unchanged.
 */
package cn.uc.gamesdk.account.brand.lingxi;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.brand.aligame.AligameUIAdapter;
import cn.uc.gamesdk.utils.text.SpanUtil;

/**
 * 灵犀品牌 UI 适配
 * 
 *
 */
public class LingXiUIAdapter extends AligameUIAdapter {

	@Override
	public SpannableString getPhoneLoginTitle(Context pContext) {
		if (pContext == null) {
			return null;
		}

		String title = pContext.getString(R.string.lx_phone_login_title);
		String subTitle = pContext.getString(R.string.lx_phone_login_subtitle);
		
		return SpanUtil.append(title).foregroundColor(Color.parseColor("#000000")).dipSize(16)
					.append(subTitle).foregroundColor(Color.parseColor("#939393")).dipSize(12)
					.build();
	}

}
