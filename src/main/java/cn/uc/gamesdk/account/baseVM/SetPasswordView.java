/*
 * Builds the set-password form: it inflates the layout and binds the password field, submit
 * button, tips text, close button and loading indicator to SetPasswordVM keys through VMBindTo.
 * The back button is hidden. An eye icon toggles between masked and plain password display
 * locally, without going through the view model. The loading indicator is created in code and
 * centred on this frame.
 */
package cn.uc.gamesdk.account.baseVM;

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

public class SetPasswordView extends FrameLayout {
    private final View mContentView;

    @VMBindTo(SetPasswordVM.ACTION_SET_PASSWORD_CLICK)
    private final Button mBtnSetPassword;

    @VMBindTo(SetPasswordVM.ACTION_CLOSE_CLICK)
    protected View mCloseBtn;

    @VMBindTo(SetPasswordVM.PROP_PSW_TIPS_TEXT)
    protected TextView mPwdSettingTips;

    @VMBindTo(SetPasswordVM.PROP_PSW_INPUT_TEXT)
    protected EditText mPsdInput;

    protected ImageView mIvEyeView;
    /**
     * Starts false, so the first tap on the eye reveals the text.
     */
    private boolean mIsEyeOpen = false;

    @VMBindTo("loadingIndicatorVisibility")
    private final LxLoadingIndicatorView mLoadingView;

    public int getLayoutId() {
        return R.layout.lx_new_user_set_password;
    }

    public SetPasswordView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);

        mContentView = findViewById(R.id.ll_content);

        mPsdInput = (EditText)mContentView.findViewById(R.id.et_set_password_value);
        mBtnSetPassword = (Button)mContentView.findViewById(R.id.btn_set_password);
        mPwdSettingTips = (TextView)mContentView.findViewById(R.id.tv_set_password_title);
        mCloseBtn = mContentView.findViewById(R.id.iv_close_btn);

        // This is looked up on the whole view rather than mContentView. INVISIBLE keeps the
        // button's space in the layout.
        View backBtn = findViewById(R.id.iv_back_btn);
        backBtn.setVisibility(View.INVISIBLE);

        mIvEyeView = (ImageView) findViewById(R.id.iv_eye) ;
        mIvEyeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon's selected state mirrors mIsEyeOpen, so its drawable can show the open
                // or closed eye.
                if(!mIsEyeOpen){//open
                    mIvEyeView.setSelected(true);
                    mIsEyeOpen = true;
                    mPsdInput.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                }else{
                    mIvEyeView.setSelected(false);
                    mIsEyeOpen = false;
                    mPsdInput.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // After switching the transformation, the cursor is placed at the end of the text.
                // For example, with six characters the selection is set to 6, so typing continues
                // to append.
                mPsdInput.setSelection(mPsdInput.getText().toString().length());
            }
        });



        // Built in code rather than taken from the layout, with an empty string as its second
        // argument.
        mLoadingView = new LxLoadingIndicatorView(context, "");

        LayoutTool.ofFrame(this).let(mLoadingView).center().done();
    }
}
