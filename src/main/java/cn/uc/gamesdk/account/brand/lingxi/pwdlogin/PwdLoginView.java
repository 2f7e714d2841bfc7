/*
 * Builds the password login screen by inflating lx_lingxi_pwd_login into this FrameLayout, looking
 * up its widgets, and adding a centered loading indicator. Each VMBindTo field names a constant
 * from PwdLoginVM, which links the input, the tips text and the indicator to VM properties and the
 * buttons to VM actions. The eye icon is handled only in this view and switches the password
 * between masked and plain display.
 */
package cn.uc.gamesdk.account.brand.lingxi.pwdlogin;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;
import cn.uc.gamesdk.view.LxLoadingIndicatorView;

public class PwdLoginView extends FrameLayout {
    private static final String TAG = "lingxi#";

    //密码输入框
    @VMBindTo({PwdLoginVM.PROP_PSW_INPUT_TEXT, PwdLoginVM.PROP_PWD_INPUT_FOCUS})
    protected EditText mPsdInput;


    //遇到问题控件
    @VMBindTo(PwdLoginVM.ACTION_LOGIN_ISSUE_CLICK)
    protected View mLoginIssueBtn;

    //短信登录控件
    @VMBindTo(PwdLoginVM.ACTION_SMS_CODE_LOGIN)
    protected View mSmsCodeLoginBtn;

    //登录按钮
    @VMBindTo(PwdLoginVM.ACTION_LOGIN_CLICK)
    private final Button mBtnLogin;


    //返回按钮
    @VMBindTo(PwdLoginVM.ACTION_PWD_BACK_CLICK)
    protected View mBackBtn;

    //关闭按钮
    @VMBindTo(PwdLoginVM.ACTION_CLOSE_CLICK)
    protected View mCloseBtn;

    //密码显示隐藏标识
    private boolean mIsEyeOpen = false;

    /**
     * Not bound to the VM; its click listener is set up in the constructor.
     */
    protected ImageView mIvEyeView ; //眼睛按钮

    @VMBindTo(PwdLoginVM.PROP_PSW_TIPS_TEXT)
    protected TextView mPwdLoginTips;

    /**
     * This literal must match the VMProp name on mLoadingVisibility in PwdLoginVM.
     */
    @VMBindTo("loadingIndicatorVisibility")
    private final LxLoadingIndicatorView mLoadingView;


    public int getLayoutId() {
        return R.layout.lx_lingxi_pwd_login;
    }

    public PwdLoginView(Context context) {
        super(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated children belong to this view before the
        // findViewById calls below.
        layoutInflater.inflate(getLayoutId(), this, true);

        mPsdInput = findViewById(R.id.et_pwd_input);
        mBtnLogin = findViewById(R.id.btn_login);
        mPwdLoginTips = findViewById(R.id.tv_login_tips);

        mCloseBtn = findViewById(R.id.iv_close_btn);
        mBackBtn = findViewById(R.id.iv_back_btn);
        mSmsCodeLoginBtn = findViewById(R.id.tv_sms_code_login);
        mLoginIssueBtn = findViewById(R.id.tv_encounter_problem);

        mIvEyeView = findViewById(R.id.iv_eye);
        mIvEyeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mIsEyeOpen and the icon's selected state flip together, so the icon always
                // matches the current display mode.
                if (!mIsEyeOpen) {//open
                    mIvEyeView.setSelected(true);
                    mIsEyeOpen = true;
                    mPsdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {//close
                    mIvEyeView.setSelected(false);
                    mIsEyeOpen = false;
                    mPsdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // Moves the cursor back to the end of the text after the display mode changes.
                mPsdInput.setSelection(mPsdInput.getText().toString().length());

            }
        });


        // Created in code and added after the inflated layout, so FrameLayout draws it above the
        // other children.
        mLoadingView = new LxLoadingIndicatorView(context, "");
        LayoutTool.ofFrame(this).let(mLoadingView).center().done();

    }
}
