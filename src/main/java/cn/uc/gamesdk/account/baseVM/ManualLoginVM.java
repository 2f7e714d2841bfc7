/*
 * Abstract view model for a manual login page with an account field, a second (password) field, a
 * login-history drop-down and switches to other account types. Subclasses fill mAllRecords in
 * loadAllRecords, define each record's displayed name in toPresentName, and define how the second
 * field is masked. This class matches typed text against those records and keeps mCurrentRecord
 * and mLoginMode in step with what the user typed or picked. It also drives the history dialog's
 * select and delete flow. When the page is destroyed as the last view model on the stack, it
 * publishes event 114 unless the params carry a true 5105 flag.
 */
package cn.uc.gamesdk.account.baseVM;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.View;

import cn.uc.gamesdk.account.brand.BrandAdapter;
import cn.uc.gamesdk.account.brand.iface.IBottomAccountEntries;
import cn.uc.gamesdk.account.config.AccountFeedbackConfig;
import cn.uc.gamesdk.account.constants.LoginMode;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.history.LoginHistoryLoader;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.share.ISwitchAccountVM;
import cn.uc.gamesdk.account.share.SwitchAccountVM;
import cn.uc.gamesdk.account.utils.PluginInvoker;
import cn.uc.gamesdk.account.view.HistoryItemView;
import cn.uc.gamesdk.account.view.HistoryListDialog;
import cn.uc.gamesdk.account.view.LoginHistoryListAdapter;
import cn.uc.gamesdk.account.view.TwoWayAccountText;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.config.SystemConfig;
import com.google.gson.JsonObject;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.sdk.User;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.event.RunOn;
import cn.uc.gamesdk.lib.vm.event.Subscribe;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.List;

/**
 * 手动登录页通用实现
 */
public abstract class ManualLoginVM extends BaseLoginVM {
    public static final String ACTION_FIRST_INPUT_DONE_KEY = "firstInputDoneKey";
    public static final String ACTION_SECOND_INPUT_DONE_KEY = "secondInputDoneKey";
    public static final String ACTION_PULL_DOWN_ACCOUNT_HISTORY = "pullDownAccountHistory";
    public static final String ACTION_MAIN_BTN_CLICK = "actionMainBtnClick";
    public static final String ACTION_SECOND_BTN_CLICK = "actionSecondBtnClick";
    public static final String ACTION_SECOND_INPUT_FOCUS_CHANGED = "secondInputFocusChanged";
    public static final String ACTION_FORGOT_PSD = "forgotPsd";
    public static final String ACTION_SECOND_INPUT_CLICK = "secondInputClick";
    public static final String ACTION_SHOW_LICENCE = "actionShowLicence";
    public static final String ACTION_CHECK_BOX_LICENCE = "actionCheckBoxLicence";
    public static final String ACTION_HELP_CLICK = "actionHelpClick";

    public static final String PROP_CURRENT_RECORD_VISIBILITY = "pulldownVisibility";
    public static final String PROP_FIRST_INPUT_TEXT = "firstInputText";
    public static final String PROP_SECOND_INPUT_TEXT = "secondInputText";
    public static final String PROP_SECOND_INPUT_FOCUS = "secondInputFocus";
    public static final String PROP_SECOND_BTN_VISIBILITY = "secondBtnVisibility";
    public static final String PROP_CONTENT_VISIBILITY = "contentVisibility";
    public static final String PROP_SWITCH_ACCOUNT_VM = "switchAccountVM";
    public static final String ACTION_ACCOUNT_INPUT_CHANGED = "actionAccountInputChanged";

    public static final String ACTION_PSW_INPUT_CHANGED = "actionPswInputChanged";

    /**
     * LONG_STAR is the placeholder that onPswInputTextChanged treats as unchanged masked text, so
     * seeing it does not switch the login mode to manual input.
     */
    protected static final String SHORT_STAR = "****";
    protected static final String LONG_STAR = "********";

    /**
     * Null until the subclass's loadAllRecords sets it. It is read when matching typed accounts,
     * by the history dialog's adapter, and to pick the fallback record after a removal.
     */
    protected List<? extends STLoginHistory> mAllRecords; // 所有登录历史记录

    @VMProp(name = PROP_CONTENT_VISIBILITY)
    protected ViewProperty.Visibility mContentVisibility = new ViewProperty.Visibility(View.VISIBLE);

    /**
     * Set to GONE when there is no current record on entering, or when the selection is cleared.
     */
    @VMProp(name = PROP_CURRENT_RECORD_VISIBILITY)
    protected ViewProperty.Visibility mCurrentRecordVisibility = new ViewProperty.Visibility(View.VISIBLE);
    /**
     * getCurrentAccount on this field supplies the text matched in onAccountInputTextChanged.
     */
    @VMProp(name = PROP_FIRST_INPUT_TEXT)
    protected TwoWayAccountText mFirstInputText = new TwoWayAccountText("");
    @VMProp(name = PROP_SECOND_INPUT_TEXT)
    protected ViewProperty.TwoWayText mSecondInputText = new ViewProperty.TwoWayText("");
    /**
     * Starts with a null value rather than true or false.
     */
    @VMProp(name = PROP_SECOND_INPUT_FOCUS)
    protected ViewProperty.Focus mSecondInputFocus = new ViewProperty.Focus((Boolean) null);
    @VMProp(name = PROP_SECOND_BTN_VISIBILITY)
    protected ViewProperty.Visibility mSecondBtnVisibility = new ViewProperty.Visibility(View.GONE);
    /**
     * Set by initSwitchAccountVM from the constructor; null where a subclass overrides it to do nothing.
     */
    @VMProp(name = PROP_SWITCH_ACCOUNT_VM)
    protected SwitchAccountVM mSwitchAccountVM;
    /**
     * The license box starts checked; only onCheckBoxLicenseClick changes it.
     */
    protected boolean mCheckBoxLicenseValue = true;

    /**
     * Set by showHistoryListDialog. onDelete's confirm handler dereferences it, so it must be set
     * before that handler runs, as it is when onDelete is reached through the dialog's delete
     * button.
     */
    private HistoryListDialog mHistoryListDialog;

    public ManualLoginVM(INavigator navigator) {
        super(navigator);

        // The mode starts as auto-input. Typing a password that differs from the stored ticket
        // switches it to manual; masking switches it back.
        mLoginMode = LoginMode.MANUAL_LOGIN_AUTO_INPUT_PSW;
        // Read once here; getHelpUrl uses it later.
        mFeedbackConfig = SystemConfig.instance().get(AccountFeedbackConfig.class);
        initSwitchAccountVM();
    }

    /**
     * 子类初始化SwitchAccountVM实例
     */
    protected void initSwitchAccountVM() {
        mSwitchAccountVM = new SwitchAccountVM(getAccountType(), BrandAdapter.isShowBottomOtherSwitch());
        mSwitchAccountVM.setSwitchListener(new ISwitchAccountVM.Listener() {
            @Override
            public void onSwitchTo(int accountType, Params params) {
                // Switches first, then reports the click; statAccountSwitchItemClick is empty in
                // this class.
                switchTo(accountType, params);
                statAccountSwitchItemClick(accountType);
            }

            @Override
            public void onSwitchToOther(Params params) {
                // Any other target is reached by going back with the same params.
                INavigator navigator = getNavigator();
                navigator.goBack(params);
            }
        });
    }

    /**
     * 该函数会响应任意ManualLoginVM子类发出的切换登录类型事件，比如在多个ManualLoginVM共同存在于VM栈中的情景下，一个ManualLoginVM的切换功能
     * 会影响其他ManualLoginVM。
     */
    @Subscribe(eventID = SDKEvent.ACCOUNT_LOGIN_SWITCH, on = RunOn.UI)
    private void switchLoginType(Params params) {
        // If key 5053 is absent, account type 0 is passed on.
        int accountType = params.get(ParamKey.SWITCH_LOGIN_TYPE, Integer.valueOf(0)).intValue();
        switchTo(accountType, params);
    }

    private void switchTo(int otherAccountType, Params params) {
        IBottomAccountEntries entries = BrandAdapter.getBottomAccountEntries();
        // Without brand entries the switch is skipped after a Check.d report; nothing else
        // happens.
        if (entries == null) {
            Check.d(false);
            return;
        }

        INavigator navigator = getNavigator();
        entries.onSwitchTo(navigator, otherAccountType, params);
    }

    /**
     * 输入框内容变化的监听
     */
    @VMAction(name = ACTION_PSW_INPUT_CHANGED, type = 14)
    private void onPswInputTextChanged(Editable editable) {
        String input = StringUtil.ensureNotNull(editable.toString());
        // The mode becomes manual when there is no current record, or when the text is neither
        // LONG_STAR nor the record's non-empty ticket. Example: with ticket "abc", typing
        // "********" or "abc" keeps the mode, while "abd" switches to manual. If the record has no
        // ticket, the mode is left as it is. This method never switches back to auto.
        if (mCurrentRecord == null
                || (!StringUtil.equals(LONG_STAR, input) && !StringUtil.isEmpty(mCurrentRecord.mServiceTicket) && !StringUtil.equals(mCurrentRecord.mServiceTicket, input))) {
            mLoginMode = LoginMode.MANUAL_LOGIN_MANUAL_INPUT_PSW;
        }
    }

    /**
     * 监听账号输入文本的改变事件
     */
    @VMAction(name = ACTION_ACCOUNT_INPUT_CHANGED, type = 14)
    protected void onAccountInputTextChanged(Editable editable) {
        final String input = mFirstInputText.getCurrentAccount();
        // This shortcut ignores case, but the loop below does not. Example: with current "abc",
        // typing "Abc" keeps the record; with no current record, "Abc" matches nothing.
        if (mCurrentRecord != null && input.equalsIgnoreCase(toPresentName(mCurrentRecord))) {
            return;
        }
        // Records are reloaded on every change, so the match always uses the subclass's latest
        // list.
        loadAllRecords();

        // The first record whose displayed name equals the input wins, so later duplicates are
        // never selected.
        for (STLoginHistory record : mAllRecords) {
            if (StringUtil.equals(toPresentName(record), input)) {
                mCurrentRecord = record;
                if (StringUtil.isEmpty(record.mServiceTicket)) {
                    mSecondInputText.set("");
                } else {
                    // 填充使用服务票据
                    maskSecondInput();
                }
                return;
            }
        }

        // When nothing matches, both the selection and the second field are cleared.
        mSecondInputText.set("");
        mCurrentRecord = null;
    }

    /**
     * 输入账号后点击虚拟键盘上按键"前往"触发
     */
    @VMAction(name = ACTION_FIRST_INPUT_DONE_KEY, type = 13)
    protected void onFirstInputPressDone() {
        // While a second field exists, this only reports through Check.d and returns.
        if (mSecondInputText != null) {
            Check.d(false, "通常只有一个输入框时才会让第一个输入框绑定Done事件");
            return;
        }
    }

    @VMAction(name = ACTION_SECOND_INPUT_FOCUS_CHANGED, type = 8, autoKeyboard = true)
    protected void onSecondInputFocusChanged(View view, boolean hasFocus) {
        // Gaining focus discards any masked ticket text, so the user starts the password from
        // empty.
        if (hasFocus && mSecondInputText != null) {
            mSecondInputText.set("");
        }
    }

    @VMAction(name = ACTION_SECOND_INPUT_CLICK, type = 1)
    protected void onSecondInputClick() {
        if (mSecondInputText != null) {
            mSecondInputText.set("");
        }
    }

    /**
     * 显示用户协议
     */
    @VMAction(name = ACTION_SHOW_LICENCE, type = 1)
    protected void onShowLicenseClick() {
        PluginInvoker.openH5("lingxi_user_license", null);
    }

    /**
     * Checkbox选中发生变化响应
     */
    @VMAction(name = ACTION_CHECK_BOX_LICENCE, type = 9)
    protected void onCheckBoxLicenseClick(View view, boolean checked) {
        // The value is only stored here.
        mCheckBoxLicenseValue = checked;
    }

    /**
     * A null record clears both fields and hides the record area in one batched Property update. A
     * non-null record fills in its displayed name, then masks the second field if the record has a
     * ticket, or clears it otherwise.
     */
    protected void onSelectedRecord(final STLoginHistory theRecord) {
        mCurrentRecord = theRecord;
        if (mCurrentRecord == null) {
            Property.set(mFirstInputText, "").set(mSecondInputText, "").set(mCurrentRecordVisibility, View.GONE).done();

        } else {
            mFirstInputText.set(toPresentName(mCurrentRecord));
            if (!StringUtil.isEmpty(mCurrentRecord.mServiceTicket)) {
                // 遮盖密码输入框
                maskSecondInput();
            } else {
                mSecondInputText.set(""); // 密码清空
            }
        }
    }

    /**
     * On removeAll the selection is cleared. If only the current record was removed, the first
     * entry of mAllRecords is selected instead. Records are matched by displayed name, not by
     * identity.
     */
    protected void onRemoved(STLoginHistory record, boolean removeAll) {
        if (removeAll) {
            onSelectedRecord(null);
        } else if (mCurrentRecord != null) {
            Check.d(record != null);
            if (record != null && StringUtil.equals(toPresentName(mCurrentRecord), toPresentName(record))) {
                onSelectedRecord(CollectionUtil.head(mAllRecords));
            }
        }
    }

    /**
     * Deletion happens only after confirmation. The model is updated first, then the open dialog
     * is told, then the last-login cache is cleared if the deleted record was the last login.
     */
    protected void onDelete(final STLoginHistory tag) {
        CharSequence promptMessage = deleteRecordPrompt(tag);
        Context context = getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(promptMessage);
        builder.setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteRecordFromModel(tag);
                        mHistoryListDialog.onItemRemove(tag);

                        removeLastLoginAccountCacheWhileDelete(tag);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 清除最近一次登录历史记录
     */
    private void removeLastLoginAccountCacheWhileDelete(STLoginHistory tag) {
        // The cached last login for this account type is dropped only when its mUCID equals the
        // deleted record's.
        if (tag == null) {
            return;
        }

        STLoginHistory lastLoginHistory = LoginHistoryLoader.instance().lastLoginHistory(getAccountType());
        if (lastLoginHistory == null) {
            return;
        }

        if (StringUtil.equals(tag.mUCID, lastLoginHistory.mUCID)) {
            LoginHistoryLoader.instance().removeLastLoginHistory();
        }
    }

    /**
     * 已打开Dialog时，删除记录时更新数据模型。默认为标记记录为已删除。
     */
    protected void deleteRecordFromModel(STLoginHistory tag) {
        LoginHistoryLoader.instance().markAsDeleted(tag);
    }

    /**
     * 删除记录时弹出提示对话框。默认显示：确定要删除账号*账号*?
     */
    protected String deleteRecordPrompt(STLoginHistory tag) {
        // The prompt uses the record's displayed name, for example "确定要删除账号abc?".
        return String.format("确定要删除账号%s?", toPresentName(tag));
    }

    @VMAction(name = ACTION_PULL_DOWN_ACCOUNT_HISTORY, type = 1)
    protected void onPullDownAccountHistory() {
        loadAllRecords();

        List<? extends STLoginHistory> records = mAllRecords;
        // With no records no dialog opens, so mHistoryListDialog keeps any earlier value.
        if (CollectionUtil.isEmpty(records)) {
            return;
        }

        showHistoryListDialog();
    }

    private void showHistoryListDialog() {
        Context context = getContext();
        HistoryListDialog dialog = new HistoryListDialog(context);
        // The adapter defers each row to the subclass's updateItemView and rejects a null view or
        // record with an IllegalArgumentException.
        LoginHistoryListAdapter adaptor = new LoginHistoryListAdapter(context, mAllRecords) {
            @Override
            public void updateItemView(HistoryItemView itemView, STLoginHistory record) {
                Check.d(itemView != null && record != null);
                if (itemView == null || record == null) {
                    throw new IllegalArgumentException("参数itemView及record均不能为null");
                }

                ManualLoginVM.this.updateItemView(itemView, record);
            }
        };

        mHistoryListDialog = dialog.adaptor(adaptor).selectedListener(new HistoryListDialog.ItemSelectedListener() {
            @Override
            public void onSelectedRecord(STLoginHistory theRecord) {
                ManualLoginVM.this.onSelectedRecord(theRecord);
            }
        }).deleteBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete button's tag is expected to hold the row's STLoginHistory.
                ManualLoginVM.this.onDelete((STLoginHistory) v.getTag());
            }
        }).removedListener(new HistoryListDialog.ItemRemovedListener() {
            @Override
            public void onRemoved(STLoginHistory removedRecord, boolean removeAll) {
                ManualLoginVM.this.onRemoved(removedRecord, removeAll);
            }
        });

        adaptor.setWidth(getHistoryListItemWidth());

        mHistoryListDialog.show();
    }

    protected int getHistoryListItemWidth() {
        // The default width is 248 dp converted to pixels.
        return ResolutionUtil.dip2Px(248.0F);
    }

    @Override
    protected void onHttpLoginFailed(int code, String message, JsonObject content) {
        // The form is made visible again before the base class handles the failure.
        mContentVisibility.set(View.VISIBLE); // 恢复界面显示
        super.onHttpLoginFailed(code, message, content);

        // Only these codes clear the second field; any other code leaves its text as it is.
        switch (code) {
            case 101:
            case 140:
            case 139:
            case 137:
                // 清空第二个输入框
                if (mSecondInputText != null) {
                    mSecondInputText.set("");
                }
                break;
        }
    }

    private void maskSecondInput() {
        // Masking always restores auto-input mode, so the stored ticket is used for login.
        mLoginMode = LoginMode.MANUAL_LOGIN_AUTO_INPUT_PSW;
        onSecondInputMasked();
    }

    /**
     * 第二个输入框填充使用服务票据
     */
    protected abstract void onSecondInputMasked();

    @Override
    public void onEntering(boolean back, Class lastVMType, final Params params) {
        super.onEntering(back, lastVMType, params);

        // On a forward entry the fields are prefilled from the current record. On an entry by
        // going back nothing is prefilled, and the page goes back at once if a user is already logged in.
        if (!back) {
            if (mCurrentRecord != null) {
                mFirstInputText.set(toPresentName(mCurrentRecord));
                if (!StringUtil.isEmpty(mCurrentRecord.mServiceTicket)) {
                    maskSecondInput();
                }
            } else {
                mCurrentRecordVisibility.set(View.GONE);
            }
        } else {
            if (User.hasLogin()) {
                // 已登录则返回
                INavigator navigator = getNavigator();
                navigator.goBack(params);
                return;
            }
        }
    }

    protected void beforeDestroyed(Params params) {
        // A missing 5105 flag counts as false, so the event is published.
        if (!Params.get(params, ParamKey.BACK_BY_DESTROY, Boolean.valueOf(false)).booleanValue()) {
            if (getNavigator().getVMStackSize() <= 1) {
                publish(SDKEvent.ACCOUNT_LOGIN_FAILED, params);
            }
        }
    }

    @Override
    public void onLeaving(boolean destroyed, Params params) {
        // The destroy hook runs before the base class handles leaving.
        if (destroyed) {
            beforeDestroyed(params);
        }

        super.onLeaving(destroyed, params);
    }

    /**
     * 更新历史列表项视图
     *
     * @param itemView 列表项视图
     * @param record   项对应记录
     */
    protected abstract void updateItemView(HistoryItemView itemView, STLoginHistory record);

    /**
     * This must leave mAllRecords non-null, because onAccountInputTextChanged iterates it without
     * a null check.
     */
    protected abstract void loadAllRecords();

    // 名称转换显示
    protected abstract String toPresentName(STLoginHistory record);

    @VMAction(name = ACTION_HELP_CLICK, type = 1)
    private void onHelpClick() {
        PluginInvoker.openH5("displayWebPage", getHelpUrl(), null);
        int bizId = getHelpStatClickId();
        // The default id is -1, which opens the help page without sending a statistic.
        if (bizId != -1) {
            StatInfo.obtain().setBizId(bizId).send();
        }
    }

    /**
     * 配置的反馈页面信息
     */
    protected AccountFeedbackConfig mFeedbackConfig;

    /**
     * 获取帮助页面url
     */
    protected String getHelpUrl() {
        return mFeedbackConfig.getShared();
    }

    /**
     * 获取需要的统计id
     */
    protected int getHelpStatClickId() {
        return -1;
    }

    /**
     * 用户切换登录界面切换点击统计
     */
    protected void statAccountSwitchItemClick(int accountType) {
    }

}
