/*
 * Shows a notice that an account is locked and offers two ways out: cancel, or a jump to
 * UnlockAccountVM. On first entry the account arrives under key 5110. It is kept in mAccount,
 * formatted into the message, and passed on under the same key when unlocking. When the unlock
 * screen comes back here with result 1 under key 5111, this screen closes as well.
 */
package cn.uc.gamesdk.account.riskcontrol.lock;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.riskcontrol.unlock.UnlockAccountVM;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.ui.navigation.BaseNavigableViewModel;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;
import cn.uc.gamesdk.loader.BundleApp;

/** 账号被锁定提示 */
@VMView(view = LockView.class)
public class LockedVM extends BaseNavigableViewModel {

    public static final String ACTION_CLICK_CANCEL = "clickCancel";
    public static final String ACTION_CLICK_UNLOCK = "clickUnlock";
    public static final String PROP_LOCKED_CONTENT = "lockedContent";

    public LockedVM(INavigator navigator){
        super(navigator);
    }

    /**
     * This is an empty string when key 5110 is missing from the entering params. It is only set on
     * forward entry.
     */
    private String mAccount;

    @VMProp(name = PROP_LOCKED_CONTENT)
    ViewProperty.Text content = new ViewProperty.Text();

    @VMAction(name = ACTION_CLICK_CANCEL, type = 1)
    void onCancel(){
        StatInfo.obtain().setBizId(11600203L).send();

        getNavigator().goBack(null);
    }

    @VMAction(name = ACTION_CLICK_UNLOCK, type = 1)
    void onUnlock(){
        StatInfo.obtain().setBizId(11600303L).send();

        // The account is passed under the same key 5110 that onEntering read it from.
        Params params = Params.obtain()
                .put(ParamKey.ACCOUNT_LOCKED, mAccount);
        getNavigator().goForward(UnlockAccountVM.class, params);
    }

    @Override
    public void onEntering(boolean isBack, Class from, Params params) {
        super.onEntering(isBack, from, params);
        if (!isBack){
            StatInfo.obtain().setBizId(11600102L).send();

            mAccount = params.get(ParamKey.ACCOUNT_LOCKED, "");
            String lockedText = BundleApp.getInstance().getContext().getString(R.string.lx_account_locked);
            // lx_account_locked is used as a format pattern, and the account fills its
            // placeholder.
            content.set(String.format(lockedText, mAccount));
        } else {
            if (params != null){
                // A missing result defaults to -1. Only an explicit 1 sends the stat and closes
                // this page; any other value leaves it showing.
                int unlockResult = params.get(ParamKey.UNLOCK_RESULT, Integer.valueOf(-1)).intValue();
                // 解锁成功后直接返回
                if (unlockResult == 1){
                    StatInfo.obtain().setBizId(11600401L)
                            .setBizResult(unlockResult).send();
                    getNavigator().goBack(null);
                }
            }
        }
    }
}
