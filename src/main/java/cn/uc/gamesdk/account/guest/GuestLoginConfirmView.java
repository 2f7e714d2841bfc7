/*
 * Builds the guest login confirmation layout and picks its content from the stored guest state
 * during construction. State 0 shows the normal prompt; without storage write permission it shows
 * a warning with a tappable link to the permission settings instead. State 2 warns that the guest
 * account is already bound and offers to create a new guest. State 1 hides the content and clicks
 * login automatically. The static currentDialogType records which warning was shown, so the view
 * model can tag its statistics.
 */
package cn.uc.gamesdk.account.guest;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.brand.lingxi.LingxiConst;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.permission.PermissionUtils;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.utils.touchspan.RichTextBuilder;
import cn.uc.gamesdk.utils.touchspan.TouchableSpan;

/**
 * 游客登录弹出，通知用户开始游客登录
 */
public class GuestLoginConfirmView extends FrameLayout {

    private static final String TAG = "GuestLoginConfirmView";

    private static final String BIND_INFO_TYPE = "type";

    //当前游客登录对话框类型
    public static int currentDialogType = 0;
    /**
     * These values are written to currentDialogType by checkUpdateUI for guest states 0 and 2.
     */
    public static final int STAT_VAL_DATA_LOST_WARNNING_DIALOG = 1;//数据丢失警告对话框展示
    public static final int STAT_VAL_GUEST_ALREADY_BIND_DIALOG = 2;//游客账号已绑定警告对话框展示

    public GuestLoginConfirmView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.lx_guest_login_confirm, this, true);
        mContainer = (ViewGroup) findViewById(R.id.ll_container);
        mTextContent = (TextView) findViewById(R.id.tv_content);
        mCancelBtn = (Button) findViewById(R.id.btn_cancel);
        mLoginBtn = (Button) findViewById(R.id.btn_login_confirm);
        // This runs last because it uses all four views looked up just above.
        checkUpdateUI();
    }

    /**
     * The literals match GuestLoginConfirmVM's ACTION_CLICK_CANCEL and ACTION_CLICK_LOGIN, which
     * routes these buttons' clicks to onCancel and onLoginConfirm.
     */
    @VMBindTo("clickCancel")
    private Button mCancelBtn;
    @VMBindTo("clickLogin")
    private Button mLoginBtn;
    private TextView mTextContent;
    private ViewGroup mContainer;

    private void updateGuestLoginUI() {
        Resources resources = getResources();
        // Only the text changes between these branches; the login button still fires the same
        // clickLogin action in both.
        if (PermissionUtils.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //有存储权限，显示常规游客弹框
            UCLog.debug(TAG + " 有存储权限");
            mTextContent.setText(resources.getString(R.string.lx_guest_login_dialog_tips));
            mLoginBtn.setText(resources.getString(R.string.lx_guest_login));
        } else {
            //没有存储权限，很大几率游客数据丢失，提醒用户使用其他方式登录
            UCLog.debug(TAG + " 无存储权限，提醒游客信息可能丢失");
            setNoPermissionGuestLoginText(mTextContent, getContext());
            mLoginBtn.setText(resources.getString(R.string.lx_guest_continue));
        }
    }

    private void setNoPermissionGuestLoginText(TextView textView, Context context) {

        // The settings page is opened with the application context, not the view's own context.
        TouchableSpan.OnClickListener go2permissionSettingCallback = new TouchableSpan.OnClickListener() {
            @Override
            public void onClick(Object source) {
                UCLog.debug(TAG + " 点击前往设置");
                PermissionUtils.gotoPermissionSetting(getContext().getApplicationContext());
            }
        };

        RichTextBuilder richTextBuilder = new RichTextBuilder(context)
                .withColorResource(R.color.lx_text_2nd)
                .append("为了保护您的游戏数据安全，建议亲采用手机号登录方式。\n")
                .append("未获得您的存储授权，")
                .withColorResource(R.color.lx_orange_end)
                .append("游客账号将会因卸载、清除缓存等操作导致丢失。").withUnderLine(true).withColorResource(R.color.lx_text_lx_light)
                .appendTouchableText("前往设置权限>>",
                        android.R.color.transparent,
                        go2permissionSettingCallback)
                .withUnderLine(false);
        // This listener dispatches taps on TouchableSpan text itself: it maps the touch point to a
        // character offset and calls the span found there.
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                TextView widget = (TextView) v;

                CharSequence text = widget.getText();
                // The text is wrapped as a Spannable so getSpans can be queried whatever
                // CharSequence type the TextView holds.
                final Spannable buffer = Spannable.Factory.getInstance().newSpannable(text);
                int action = event.getAction();
                // SpannedString 没有 onTouchEvent

                if (action == MotionEvent.ACTION_UP ||
                        action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // The point is converted to text-layout coordinates; for example, a touch at
                    // x=120 with 20px total left padding and no scroll becomes x=100.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    // Querying the range off..off returns every TouchableSpan that covers that
                    // single character.
                    TouchableSpan[] link = buffer.getSpans(off, off,
                            TouchableSpan.class);

                    if (link.length != 0) {
                        // Returning true on ACTION_DOWN over a link keeps the gesture with this
                        // listener, so the ACTION_UP that follows arrives and triggers the click.
                        result = true;

                        if (action == MotionEvent.ACTION_UP) {
                            TouchableSpan span = link[0];
                            span.onClick(widget);
                        }
                    }
                }
                // Touches outside a link, and all other actions, return false.
                return result;
            }
        });
        textView.setText(richTextBuilder.build());
    }


    /**
     * 检查更新UI
     */
    private void checkUpdateUI() {
        final GuestIDProvider provider = GuestIDProvider.Instance;
        int guestState = provider.getGuestInfo().getGuestState();
        Resources resources = getResources();
        switch (guestState) {
            case 0:
                mContainer.setVisibility(View.VISIBLE);
                updateGuestLoginUI();
                StatInfo.obtain().setBizId(LingxiConst.STAT.GUEST_SHOW_DATA_LOST_WARNING_DIALOG).send();
                currentDialogType = PermissionUtils.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        ? 0 : STAT_VAL_DATA_LOST_WARNNING_DIALOG;
                break;
            // A guest who has logged in before skips the prompt and logs in straight away with the
            // stored ID.
            case 1:
                //已经登录过的游客，自动登录
                mContainer.setVisibility(View.INVISIBLE);
                //自动登录
                mLoginBtn.post(new Runnable() {
                    @Override
                    public void run() {
                        mLoginBtn.performClick();
                    }
                });
                break;
            case 2:
                //游客登录后的账号已经绑定，不可再使用游客登录
                mContainer.setVisibility(View.VISIBLE);
                // The bound-account tip is an HTML string, rendered with Html.fromHtml.
                mTextContent.setText(Html.fromHtml(resources.getString(R.string.lx_guest_already_bind_tips)));
                // Only the label changes here; the button still fires clickLogin with the same
                // stored guest ID.
                mLoginBtn.setText(resources.getString(R.string.lx_create_new_guest));
                StatInfo.obtain().setBizId(LingxiConst.STAT.GUEST_SHOW_ALREADY_BIND_DIALOG).send();
                currentDialogType = STAT_VAL_GUEST_ALREADY_BIND_DIALOG;
                break;
            // Any other state keeps the layout's default texts and visibility, and leaves
            // currentDialogType unchanged.
            default:
                break;
        }
    }


}
