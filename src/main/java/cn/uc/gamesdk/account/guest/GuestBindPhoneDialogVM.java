/*
 * Dialog view model that suggests a guest bind a phone number. Showing the dialog, pressing close
 * and pressing bind each send their own stat event. Both buttons then destroy the dialog through
 * the navigator, and bind first opens GuestBindPhoneVM.
 */
package cn.uc.gamesdk.account.guest;

import cn.uc.gamesdk.account.baseVM.BaseLoginVM;
import cn.uc.gamesdk.account.brand.lingxi.LingxiConst;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMView;

@VMView(view= GuestBindPhoneDialogView.class)
public class GuestBindPhoneDialogVM extends BaseLoginVM {
    public static final String ACTION_CLICK_CLOSE = "clickClose";
    public static final String ACTION_CLICK_BIND_PHONE = "clickBind";
    public GuestBindPhoneDialogVM(INavigator nav) {
        super(nav);
    }

    @VMAction(name = ACTION_CLICK_CLOSE, type = 1)
    void onClose() {
        // 21080703 点击x按钮
        StatInfo.obtain().setBizId(LingxiConst.STAT.GUEST_BIND_PHONE_GUIDE_DIALOG_CANCEL).send();
        // Only a stat is sent before the dialog is closed; no login runs from this dialog.
        getNavigator().destroy(null);
    }
    @VMAction(name = ACTION_CLICK_BIND_PHONE, type = 1)
    void onBindPhone() {
        // 21080603 点击先绑定按钮
        StatInfo.obtain()
                .setBizId(LingxiConst.STAT.GUEST_BIND_PHONE_GUIDE_DIALOG_CLICK)
                .send();
        // The phone-binding page is shown before this dialog is destroyed.
        GuestBindPhoneVM.show();
        getNavigator().destroy(null);
    }

    @Override
    protected int getAccountType() {
        return AccountType.GUEST;
    }

    @Override
    protected boolean isAcceptableHistoryType(STLoginHistory accountInfo) {
        // Saved login history is never used here.
        return false;
    }

    @Override
    public void onEntering(boolean back, Class vmClass, Params vmArgs) {
        super.onEntering(back, vmClass, vmArgs);
        // 21080502  显示
        StatInfo.obtain().setBizId(LingxiConst.STAT.GUEST_BIND_PHONE_GUIDE_DIALOG_SHOW).send();
    }
}
