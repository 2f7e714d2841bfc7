/*
 * View model for the "other account" control on the Taobao switch panel. It keeps the account type
 * given at construction and, when the bound clickAction fires, reports a switch to the listener
 * set through setSwitchListener.
 */
package cn.uc.gamesdk.account.brand.taobao;

import android.view.View;

import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.share.ISwitchAccountVM;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.vm.BaseViewModel;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;

public class TaobaoSwitchAccountVM extends BaseViewModel implements ISwitchAccountVM {

    public static final String CLICK_OTHER_ACCOUNT_LOGIN = "clickAction";

    private ISwitchAccountVM.Listener mListener;

    private int mLoginAccountType;

    public TaobaoSwitchAccountVM(int switchType) {
        mLoginAccountType = switchType;
    }

    /**
     * 所有切换的事件的监听
     * @param listener
     */
    @Override
    public void setSwitchListener(ISwitchAccountVM.Listener listener) {
        mListener = listener;
    }

    /**
     * Does nothing until a listener is set; otherwise it calls onSwitchTo with -1 and a Params
     * holding the stored type under key 5013. For example, a view model built with 704 sends the
     * boxed 704.
     */
    @VMAction(name = CLICK_OTHER_ACCOUNT_LOGIN, type = 1)
    protected void onItemClick(View target) {
        if (mListener != null) {
            Params exParams = Params.obtain(ParamKey.LOGIN_ACCOUNT_TYPE, Integer.valueOf(mLoginAccountType));
            mListener.onSwitchTo(-1, exParams);
        }
    }

}
