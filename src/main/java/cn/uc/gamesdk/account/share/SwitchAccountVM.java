/*
 * Backs the account-switch panel. At construction it either fills the item list with the entries
 * the brand adapter offers for the current login type, or it leaves the list empty and shows the
 * other-account link. Clicks on item icons and on that link are forwarded to the registered
 * Listener with the current login type under key 5013. Until a listener is set, clicks do nothing.
 */
package cn.uc.gamesdk.account.share;

import android.view.View;

import cn.uc.gamesdk.account.brand.BrandAdapter;
import cn.uc.gamesdk.account.brand.iface.IBottomAccountEntries;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.vm.BaseViewModel;
import cn.uc.gamesdk.lib.vm.PropertyList;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;
import cn.uc.gamesdk.utils.base.Check;

import java.util.List;

/**
 * 说明：切换账号的功能定义
 */
public class SwitchAccountVM extends BaseViewModel implements ISwitchAccountVM {

    public static final String ACTION_ITEM_CLICK = "actionItemClick";
    public static final String ACTION_BACK_CLICK = "actionBackClick";
    public static final String PROP_ITEM_LIST = "itemList";
    public static final String PROP_ITEMS_VISIBILITY = "itemsVisibility";
    public static final String PROP_VISIBILITY_BACKWARD = "backwardVisibility";

    @VMProp(name = PROP_ITEMS_VISIBILITY)
    protected ViewProperty.Visibility mItemsVisibility = new ViewProperty.Visibility(View.VISIBLE);

    @VMProp(name = PROP_ITEM_LIST)
    protected PropertyList<SwitchAccountItem> mItems = PropertyList.create();

    @VMProp(name = PROP_VISIBILITY_BACKWARD)
    protected ViewProperty.Visibility mOtherSwitchVisibility = new ViewProperty.Visibility(View.GONE);

    /**
     * Null until setSwitchListener is called, and every click handler checks for that.
     */
    private ISwitchAccountVM.Listener mListener;
    private int mLoginAccountType;
    private boolean mShowOtherSwitchLogin;

    /**
     * The second argument is passed on unchanged as showOtherSwitchLogin.
     */
    public SwitchAccountVM(int accountType, boolean isOnRightSide){
        initItems(accountType, isOnRightSide);
    }

    protected void initItems(int accountType, boolean showOtherSwitchLogin){
        mLoginAccountType = accountType;
        mShowOtherSwitchLogin = showOtherSwitchLogin;

        // The two modes exclude each other: true leaves the list empty and makes the link visible,
        // and false fills the list and hides the link.
        if(!mShowOtherSwitchLogin){
            IBottomAccountEntries ibae = BrandAdapter.getBottomAccountEntries();
            // With no adapter entries, the list stays empty.
            if(ibae != null){
                List<SwitchAccountItem> items = ibae.getEntriesForAccount(mLoginAccountType);
                mItems.addOriginalList(items);
            }
        }

        mOtherSwitchVisibility.set(showOtherSwitchLogin ? View.VISIBLE:View.GONE);
    }

    public SwitchAccountVM(int accountType){
        this(accountType, false);
    }

    @Override
    public void setSwitchListener(Listener listener) {
        mListener = listener;
    }

    @VMAction(name = ACTION_ITEM_CLICK, type = 1)
    protected void onItemClick(View v){
        // The tag is the SwitchAccountItem that SwitchAccountView attached to the icon; a missing
        // tag triggers Check.d(false) and the click is dropped.
        SwitchAccountItem item = (SwitchAccountItem) v.getTag();
        if(item == null){
            Check.d(false, "");
            return;
        }

        if(mListener != null) {
            int curAccountType = item.mAccountType;
            // When logged in with type T, a click on an item of type U calls onSwitchTo(U, params)
            // with key 5013 holding T.
            Params bd = Params.obtain(ParamKey.LOGIN_ACCOUNT_TYPE,
                            Integer.valueOf(mLoginAccountType));
            mListener.onSwitchTo(curAccountType, bd);
            // The params are recycled after the listener returns.
            bd.recycle();
        }
    }

    @VMAction(name = ACTION_BACK_CLICK, type = 1)
    protected void onClickBackward(){
        if(mListener != null){
            Params bd = Params.obtain(ParamKey.LOGIN_ACCOUNT_TYPE,
                    Integer.valueOf(mLoginAccountType));
            mListener.onSwitchToOther(bd);
        }
    }
}
