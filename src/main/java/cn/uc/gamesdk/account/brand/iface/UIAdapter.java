/*
 * Default brand UI adapter that applies values set in subclass constructors to the login views.
 * With no changes it leaves views as they are, except that it makes the help icon visible. Each
 * adapt method returns early on a null view, so callers may pass views that a layout lacks.
 * Subclasses only assign the protected fields or override single methods.
 */
package cn.uc.gamesdk.account.brand.iface;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.text.SpanUtil;
import cn.uc.gamesdk.utils.text.StringUtil;
import cn.uc.gamesdk.utils.ui.ViewHelper;

/**
 * 视图结构调整，默认不作调整
 * 
 *
 */
public class UIAdapter {
	/**
	 * Marks an int field as unset; adaptLogo skips the drawable or the width while its field still
	 * holds this value.
	 */
	public static final int INVALID = Integer.MIN_VALUE;
	protected int mLogoDrawableID = INVALID;
	protected int mLogoWidthDP = INVALID;
	protected String mBrandLoginTitle;
	protected String mOneKeyLoginTitle;
	/**
	 * Zero by default, and only values above zero are applied, so an unset field keeps the
	 * layout's own hint.
	 */
	protected int mAccountInputHintRes;
	protected int mHelpIconVisibility = View.VISIBLE;

	public void adaptBrandLoginTitle(TextView pTvTitle) {
		if (pTvTitle == null) {
			return;
		}
		// When no brand title is set, the view keeps the text it already has.
		if (!StringUtil.isEmpty(mBrandLoginTitle)) {
			pTvTitle.setText(mBrandLoginTitle);
		}
	}

	public void adaptBrandLoginViewRightBottomBtn(TextView pBtn) {

	}

	public void adaptHelpIconVisibility(View pHelpIcon) {
		if (pHelpIcon == null) {
			return;
		}
		pHelpIcon.setVisibility(mHelpIconVisibility);
	}
	
	public void adaptAccountInputHint(EditText pEtAccount) {
		if (pEtAccount == null) {
			return;
		}
		if (mAccountInputHintRes > 0) {
			pEtAccount.setHint(mAccountInputHintRes);
		}
	}

	public SpannableString getPhoneLoginTitle(Context pContext) {
		if (pContext == null) {
			return null;
		}

		String title = pContext.getString(R.string.lx_phone_login_title);
		String subTitle = pContext.getString(R.string.lx_phone_login_subtitle);
		
		// The "| " prefix comes first with no color or size call of its own; the title and the
		// subtitle each get their own color and dp size.
		return SpanUtil.append("| ")
					.append(title).foregroundColor(Color.parseColor("#fcfcfc")).dipSize(16)
					.append(subTitle).foregroundColor(Color.parseColor("#939393")).dipSize(12)
					.build();
	}

	public void adaptLogo(ImageView pIvLogo) {
		if (pIvLogo == null) {
			return;
		}

		if (mLogoDrawableID != INVALID) {
			pIvLogo.setImageDrawable(pIvLogo.getContext().getResources().getDrawable(mLogoDrawableID));
		}
		if (mLogoWidthDP != INVALID) {
			// The width is converted from dp with dip2Px, so Aligame's 35 becomes device pixels.
			ViewHelper.ensureLayoutParams(pIvLogo).width = ResolutionUtil.dip2Px(mLogoWidthDP);
		}
	}

	public void adaptOneKeyLoginTitle(TextView pTvTitle) {
		if (pTvTitle == null) {
			return;
		}

		if (!StringUtil.isEmpty(mOneKeyLoginTitle)) {
			pTvTitle.setText(mOneKeyLoginTitle);
		}
	}

}
