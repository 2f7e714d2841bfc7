/*
 * Builds the one-key login entry screen. It inflates lx_one_key_login and centres it inside this
 * FrameLayout. The class-level @VMBindTo ties the view's visibility to OneKeyLoginVM, and each
 * annotated field is bound by name to a view-model action, so a tap on that child runs the action.
 * BrandAdapter then adjusts the help icon, logo and title, and the main button gets a two-line
 * styled label.
 */
package cn.uc.gamesdk.account.phone;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.brand.BrandAdapter;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.utils.text.SpanUtil;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;

@VMBindTo(OneKeyLoginVM.PROP_VIEW_VISIBILITY)
public class OneKeyLoginView extends FrameLayout {

    /**
     * 一键登录按钮
     */
    @VMBindTo(OneKeyLoginVM.ACTION_ONE_KEY_LOGIN)
    private final View onekeyLoginLayout;
    /**
     * 其他登陆方式，使用已有帐号登陆
     */
    @VMBindTo(OneKeyLoginVM.ACTION_LOGIN_WITH_EXIST_ACCOUNT)
    private final TextView mTvExistAccount;

    @VMBindTo(OneKeyLoginVM.ACTION_LICENCE)
    private final TextView mTvLicence;

    /**
     * Bound by a literal action name rather than a constant from OneKeyLoginVM, so the string must
     * match an action that the view model exposes.
     */
    @VMBindTo("actionHelpClick")
    private final ImageView mLoginHelp;
    

    public OneKeyLoginView(Context context) {
        super(context);
        // The layout is inflated with attachToRoot false, so LayoutTool below is what adds it to
        // this frame, centred.
        View oneKeyLogin = LayoutInflater.from(context)
                .inflate(R.layout.lx_one_key_login, this, false);
        onekeyLoginLayout = oneKeyLogin.findViewById(R.id.layout_onekey);
        mTvExistAccount = (TextView) oneKeyLogin.findViewById(R.id.tv_onekey_existaccount);
        mTvLicence = (TextView) oneKeyLogin.findViewById(R.id.tv_onekey_licence);
        mLoginHelp = (ImageView) oneKeyLogin.findViewById(R.id.iv_logintitle_help);

        ((TextView)oneKeyLogin.findViewById(R.id.tv_onekey_main)).setText(getOneKeyText());
        LayoutTool.ofFrame(this)
                .let(oneKeyLogin)
                .center()
                .done();
        // The brand adjustments run after the children are found and added, so they act on views
        // that are already in place.
        BrandAdapter.getUIAdapter().adaptHelpIconVisibility(mLoginHelp);
        BrandAdapter.getUIAdapter().adaptLogo((ImageView) oneKeyLogin.findViewById(R.id.iv_logintitle_logo));
        BrandAdapter.getUIAdapter().adaptOneKeyLoginTitle((TextView) oneKeyLogin.findViewById(R.id.tv_logintitle_title));
    }

    /**
     * Builds two lines, a 16dip main line and a 12dip description below it, each with its own
     * colour.
     */
    private SpannableString getOneKeyText() {
        String textMain = getContext().getString(R.string.lx_btn_onekey);
        String textDesc = getContext().getString(R.string.lx_btn_onekey_sub);
        SpannableString span = SpanUtil.append(textMain)
                .foregroundColor(Color.parseColor("#333333"))
                .dipSize(16)
                .newLine(textDesc)
                .foregroundColor(Color.parseColor("#999999"))
                .dipSize(12)
                .build();
        return span;
    }

    /**
     * A static variant that needs the caller's Context. It uses a white 16dip main line and a
     * 10dip description, read from different string resources than getOneKeyText.
     */
    public static SpannableString getOneKeyLoginBtnText(Context context){
        String textMain = context.getString(R.string.lx_btn_onekey_text);
        String textDesc = context.getString(R.string.lx_btn_onekey_subtext);
        SpannableString span = SpanUtil.append(textMain)
                .foregroundColor(Color.WHITE)
                .dipSize(16)
                .newLine(textDesc)
                .foregroundColor(Color.parseColor("#999999"))
                .dipSize(10)
                .build();
        return span;
    }
}
