/*
 * Base view for brand login screens. It inflates a subclass layout into itself and finds the
 * inputs and buttons inside the content container. It overlays a centered loading indicator and
 * lets BrandAdapter's UI adapter restyle the account hint, logo, title and bottom-right button.
 * The VMBindTo annotations tie fields to view-model properties and actions by name; the
 * forgot-password highlight is driven by one annotated method instead of a field.
 */
package cn.uc.gamesdk.account.brand.share.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.brand.BrandAdapter;
import cn.uc.gamesdk.lib.ui.view.LoadingIndicatorView;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.utils.cursor.CursorUtil;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;

public abstract class BrandLoginAdaptView extends FrameLayout {

    /**
     * Called from the superclass constructor before subclass field initializers run, so it must
     * return a constant and not read subclass state.
     */
    protected abstract int getLayoutID();

    // 注册按钮
    @VMBindTo({"actionQuickRegClick", "quickRegVisibility"})
    protected Button mRegisterBtn;

    // 账号输入框
    @VMBindTo({"firstInputText", "actionAccountInputChanged"})
    protected EditText mAccountInput;

    // 密码输入框
    @VMBindTo({"secondInputText", "secondInputDoneKey", "secondInputClick", "secondInputFocusChanged",
            "actionPswInputChanged", "secondInputFocus"})
    protected EditText mPsdInput;

    @VMBindTo({"pullDownAccountHistory", "pulldownVisibility"})
    protected Button mPullDownBtn;

    // 忘记密码按钮
    @VMBindTo("forgotPsd")
    protected Button mForgotPsdBtn;
    /**
     * Has no binding of its own; only OnLoginForgot shows and hides it.
     */
    protected Button mForgotPsdBgBtn;

    // 加载动画
    @VMBindTo("loadingIndicatorVisibility")
    protected LoadingIndicatorView mLoadingView;

    // 登录按钮
    @VMBindTo("actionMainBtnClick")
    protected Button mLoginBtn;

    // 登录内容区域
    @VMBindTo("contentVisibility")
    protected View mContentView;

    public BrandLoginAdaptView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(getLayoutID(), this, true);

        // All later lookups go through mContentView, so the layout must place these ids inside
        // ll_content, or findViewById returns null and the fields stay null.
        mContentView = findViewById(R.id.ll_content);
        mAccountInput = (EditText) mContentView.findViewById(R.id.et_login_account);
        mPsdInput = (EditText) mContentView.findViewById(R.id.et_login_psd);
        mPullDownBtn = (Button) mContentView.findViewById(R.id.btn_login_pullarrow);
        mForgotPsdBtn = (Button) mContentView.findViewById(R.id.btn_login_foget);
        mForgotPsdBgBtn = (Button) mContentView.findViewById(R.id.btn_login_foget_bg);
        mLoginBtn = (Button) mContentView.findViewById(R.id.btn_login);
        mRegisterBtn = (Button) mContentView.findViewById(R.id.btn_login_register);

        CursorUtil.clearEditCursorDrawable(mAccountInput, mPsdInput);

        // Created in code and added after inflation, so it sits above the inflated layout,
        // centered in the frame.
        mLoadingView = new LoadingIndicatorView(context, "");
        LayoutTool.ofFrame(this).let(mLoadingView).center().done();

        // 对UCID文案做定制处理
        BrandAdapter.getUIAdapter().adaptAccountInputHint(mAccountInput);
        // 对logo图片做定制处理
        BrandAdapter.getUIAdapter().adaptLogo((ImageView)mContentView.findViewById(R.id.iv_logintitle_logo));
        // 对标题做定制处理
        BrandAdapter.getUIAdapter().adaptBrandLoginTitle((TextView)mContentView.findViewById(R.id.tv_logintitle_title));
        // 定制右下角按钮
        BrandAdapter.getUIAdapter().adaptBrandLoginViewRightBottomBtn(mRegisterBtn);
    }

    @VMBindTo(BrandLoginVM.PROP_LOGIN_FORGOT)
    private final void OnLoginForgot(Boolean isShow) {
        // Only a true value triggers the highlight; false or null leaves the overlay button
        // untouched.
        if (mForgotPsdBgBtn == null || isShow == null || !isShow) {
            return;
        }
        mForgotPsdBgBtn.setVisibility(View.VISIBLE);

        final float startAt = 0.0f;
        final float endAt = 0.5f;
        AlphaAnimation animation = new AlphaAnimation(startAt, endAt);
        // Two reverse repeats make three runs: fade to 0.5, back to 0, then to 0.5 again. Integer
        // division gives 1000/3*2 = 333*2 = 666 ms per run. After the 200 ms offset the effect
        // lasts about 2 seconds before onAnimationEnd hides the button again.
        animation.setRepeatCount(2);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(1000 / 3 * 2);
        animation.setStartOffset(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mForgotPsdBgBtn.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mForgotPsdBgBtn.startAnimation(animation);
    }
}
