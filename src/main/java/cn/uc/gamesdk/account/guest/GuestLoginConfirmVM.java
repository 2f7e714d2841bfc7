/*
 * Runs the guest login confirmation screen. The bound view's cancel and login buttons fire the
 * clickCancel and clickLogin actions: cancel closes the screen, and login sends the stored guest
 * ID through the inherited login flow. The server reply arrives in onLoginResponse. On success it
 * marks the guest as logged in; for code 193 it shows a limit dialog; otherwise it toasts the
 * message and closes. Cancel and confirm statistics are tagged with the dialog type that the view
 * recorded when it picked its content.
 */
package cn.uc.gamesdk.account.guest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.baseVM.BaseLoginVM;
import cn.uc.gamesdk.account.brand.lingxi.LingxiConst;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.display.ResolutionUtil;

/**
 * 游客登录弹出，通知用户开始游客登录
 * 依赖 {@link GuestLoginConfirmView}
 */
@VMView(view = GuestLoginConfirmView.class)
public class GuestLoginConfirmVM extends BaseLoginVM {

    private static final String TAG = "GuestLoginConfirmVM";
    //本地最大游客数回包错误码193
    private static final int GUEST_CREATE_MAX_TIMES = 193;

    public GuestLoginConfirmVM(INavigator navigator) {
        super(navigator);
    }

    /**
     * These names must equal the string literals in the VMBindTo annotations on the view's
     * buttons, so renaming one side alone breaks the binding.
     */
    public static final String ACTION_CLICK_CANCEL = "clickCancel";
    public static final String ACTION_CLICK_LOGIN = "clickLogin";

    @VMAction(name = ACTION_CLICK_CANCEL, type = 1)
    void onCancel() {
        //用户取消，直接关闭弹窗
        StatInfo.obtain().setBizId(LingxiConst.STAT.GUEST_LOGIN_CANCEL)
                .setBizResult(GuestLoginConfirmView.currentDialogType).send();
        getNavigator().goBack(null);
    }

    @VMAction(name = ACTION_CLICK_LOGIN, type = 1)
    void onLoginConfirm() {
        final String guestId = GuestIDProvider.Instance.get();
        // An empty or null guest ID ends the flow before any request is built: the screen is
        // closed first, then a toast is shown.
        if (TextUtils.isEmpty(guestId)) {
            getNavigator().goBack(null);
            AppContextHelper.toast("参数错误!");
            return;
        }
        //执行游客登录
        StatInfo.obtain().setBizId(LingxiConst.STAT.GUEST_LOGIN_START).send();
        GuestLoginParams param = new GuestLoginParams(guestId);
        // The server reply for this call is delivered to onLoginResponse below.
        execLogin(getAccountType(), param);
        // This event is sent as soon as execLogin returns, not after the reply. currentDialogType
        // is static and is set only for guest states 0 and 2, so after an automatic login (state
        // 1) it still holds the value from an earlier dialog, or 0.
        StatInfo.obtain().setBizId(LingxiConst.STAT.GUEST_DIALOG_CLICK)
                .setBizResult(GuestLoginConfirmView.currentDialogType).send();
    }


    @Override
    protected boolean isAcceptableHistoryType(STLoginHistory lastLoginHis) {
        return false;
    }

    @Override
    protected int getAccountType() {
        return AccountType.GUEST;
    }

    @Override
    protected void onLoginResponse(Response response) {
        UCLog.debug(TAG + " onLoginResponse response=" + response);
        // A null response returns before super and before the result statistic, so nothing is
        // recorded for it.
        if (response == null)
            return;
        // The base class handles the response first, then the guest-specific branches run.
        super.onLoginResponse(response);
        boolean succ = Response.success(response);
        if (succ) {
            GuestIDProvider.Instance.updateGuestLoginedState();
        } else if (response.code() == GUEST_CREATE_MAX_TIMES) {
            showGuestMaxTimeDialog(response.msg());
        } else if (!TextUtils.isEmpty(response.msg())) {
            AppContextHelper.toast(response.msg());
            getNavigator().goBack(null);
        }
        // This result event is sent for every non-null response, with the success flag and the
        // server's code.
        StatInfo.obtain().setBizId(LingxiConst.STAT.GUEST_LOGIN_RESULT).setBizResult(succ)
                .setBizRespCode(response.code()).send();
    }

    /**
     * 显示游客登录达上限对话框
     */
    private void showGuestMaxTimeDialog(final String msg) {
        // The dialog is built and shown inside a runnable posted through UIHandler, not directly
        // on the caller's thread.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                String content = msg;
                // A null or empty server message falls back to the local limit text.
                if (TextUtils.isEmpty(content))
                    content = getContext().getString(R.string.lx_guest_create_max_time);
                View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.lx_guest_create_max_time_dialog, null, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setView(dialogView);
                builder.setCancelable(true);
                final AlertDialog alert = builder.create();
                alert.setCanceledOnTouchOutside(true);
                alert.show();
                // The window attributes are changed after show(), which fixes the width at 305dp
                // converted to pixels and lets the height wrap the content.
                Window window = alert.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ResolutionUtil.dip2Px(305.0F);
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                // The child views are looked up on the shown dialog, where the inflated layout has
                // been attached.
                TextView contentView = (TextView) alert.findViewById(R.id.tv_content);
                contentView.setText(content);
                alert.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });

                // Every dismissal (the cancel button, the back key, or a touch outside, since the
                // dialog is cancelable) ends in goBack, so the confirm screen closes with the
                // dialog.
                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        getNavigator().goBack(null);
                    }
                });
                StatInfo.obtain().setBizId(LingxiConst.STAT.GUEST_SHOW_COUNT_REACH_MAX).send();
            }
        });

    }
}
