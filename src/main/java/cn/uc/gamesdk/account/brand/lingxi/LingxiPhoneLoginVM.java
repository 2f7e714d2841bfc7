/*
 * View model for the phone-number login screen, bound to LingxiPhoneLoginView by the names in its
 * @VMProp and @VMAction annotations. The inherited mCurrentRecord is the shared state that decides
 * how a login runs. If a stored history record matches the typed number, login reuses that
 * record's params. If not, SMSCodeChecker runs the SMS code flow and calls back
 * doAfterSMSCodeRequest to log in with the code. Responses go to the listener kept from that
 * callback, and a failed record login with code 139 or 140 falls back to the SMS flow. The history
 * dialog selects or deletes records, and each selection publishes event 502003 so the view can
 * move its area code selector.
 */
package cn.uc.gamesdk.account.brand.lingxi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.View;

import cn.uc.gamesdk.account.brand.lingxi.smscode.SMSCodeChecker;
import cn.uc.gamesdk.account.brand.lingxi.smscode.SMSCodeVM;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.constants.GlobalEvents;
import cn.uc.gamesdk.account.constants.LoginMode;
import cn.uc.gamesdk.account.history.LoginHistoryLoader;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.loginparams.LoginParams;
import cn.uc.gamesdk.account.phone.SMSDownLoginParams;
import cn.uc.gamesdk.account.utils.AccountUtil;
import cn.uc.gamesdk.account.utils.PluginInvoker;
import cn.uc.gamesdk.account.view.AccountSensitiveHandler;
import cn.uc.gamesdk.account.view.CountryCodePropertyText;
import cn.uc.gamesdk.account.view.HistoryItemView;
import cn.uc.gamesdk.account.view.HistoryListDialog;
import cn.uc.gamesdk.account.view.LoginHistoryListAdapter;
import cn.uc.gamesdk.account.view.TwoWayAccountText;
import cn.uc.gamesdk.lib.collection.Params;
import com.google.gson.JsonObject;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.lib.vm.event.Subscribe;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;
import cn.uc.gamesdk.utils.SafeSystemConfig;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.net.NetWorkUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.List;

@VMView(view = LingxiPhoneLoginView.class)
public class LingxiPhoneLoginVM extends LingxiLoginVM implements SMSCodeChecker.ISMSCodeResultListener {

    public static final int CODE_THIRDPART_HAS_NO_MOBILE = 4;
    public static final int CODE_THIRDPART_UNBIND_MOBILE_UNBIND_NEW = 1;
    public static final int CODE_THIRDPART_UNBIND_MOBILE_UNBIND_OLD = 2;
    public static final int CODE_THIRDPART_UNBIND_MOBILE_ALREADY_BIND = 3;
    public static final String PROP_COUNTRY_CODE_TEXT = "PROP_COUNTRY_CODE_TEXT";

    public static final String PROP_FIRST_INPUT_TEXT = "firstInputText";
    public static final String PROP_OTHER_LOGIN_TITLE_VISIBILITY = "PROP_OTHER_LOGIN_TITLE_VISIBILITY";
    public static final String ACTION_LOGIN_CLICK = "LOGIN_CLICK";
    public static final String ACTION_CLOSE_CLICK = "CLOSE_CLICK";
    public static final String ACTION_ACCOUNT_INPUT_CHANGED = "actionAccountInputChanged";
    private static final String TAG = "lingxi#phoneLoginVM";
    /**
     * Set only in doAfterSMSCodeRequest and read only in onLoginResponse for SMS-code logins, so
     * it stays null until the SMS flow has produced a code.
     */
    private SMSCodeChecker.IRequestResultListener mSMSCodeResultListener;
    @VMProp(name = PROP_FIRST_INPUT_TEXT)
    protected TwoWayAccountText mFirstInputText = new TwoWayAccountText("");
    @VMProp(name = PROP_COUNTRY_CODE_TEXT)
    protected CountryCodePropertyText mCountryCodeText = new CountryCodePropertyText("+86");
    @VMProp(name = "pulldownVisibility")
    protected ViewProperty.Visibility mCurrentRecordVisibility = new ViewProperty.Visibility(View.VISIBLE);
    /**
     * Filled lazily by loadAllRecords and never reloaded afterwards, so later deletions are
     * tracked through the dialog and LoginHistoryLoader, not by refreshing this list.
     */
    protected List<? extends STLoginHistory> mAllRecords;
    /**
     * Assigned when the history dialog is shown; the delete confirmation uses it to drop the row
     * from the open list.
     */
    private HistoryListDialog mHistoryListDialog;
    private SMSCodeChecker mSMSCodeChecker;

    public LingxiPhoneLoginVM(INavigator navigator) {
        super(navigator);
        mSMSCodeChecker = new SMSCodeChecker();
    }

    @VMAction(name = ACTION_CLOSE_CLICK, type = 1)
    protected void onClickClose() {
        getNavigator().goBack(null);
    }

    @Override
    protected boolean isAcceptableHistoryType(STLoginHistory stLoginHistory) {
        // Accepts only records whose account type equals the value returned by getAccountType.
        return stLoginHistory != null && stLoginHistory.mAccountType == AccountType.PHONE;
    }

    /**
     * 打开历史记录
     */
    @VMAction(name = "pullDownAccountHistory", type = 1)
    protected void onPullDownAccountHistory() {
        loadAllRecords();
        // With no stored records the pulldown does nothing and no dialog opens.
        if (CollectionUtil.isEmpty(mAllRecords)) {
            return;
        }
        showHistoryListDialog();
    }

    @VMAction(name = ACTION_LOGIN_CLICK, type = 1)
    protected void onLoginBtnClick() {
        UCLog.debug(TAG + " onLoginBtnClick");
        // The terms check applies only while the checkbox is visible, and onEntering sets that
        // visibility from the "showNewPrivacy" config.
        if (mTermsCheckVisibility.get() == View.VISIBLE && !mTermsCheckedStatus) {
            AppContextHelper.toast("请阅读并同意相关协议和政策条款");
            return;
        }
        if (!NetWorkUtil.isNetworkAvailable()) {
            AppContextHelper.toast("没有网络!");
            return;
        }
        // A null record means the typed number matches no stored history, so the SMS code flow is
        // used.
        if (null == mCurrentRecord) {//没有历史登陆记录
            //走短信验证码登录
            manualLogin();
        } else {
            mCurrentRecord.mAccountOs = "";
            LoginParams cur = mCurrentRecord.generateLoginParams();
            // The mode is set before execLogin so that onHttpLoginFailed and onLoginResponse can
            // tell this stored-record login apart from an SMS login.
            mLoginMode = LoginMode.MANUAL_LOGIN_AUTO_INPUT_PSW;
            cur.setLoginMode(mLoginMode);
            execLogin(getAccountType(), cur);
            StatInfo.obtain().setBizId(LingxiConst.STAT.ST_LOGIN_START).send();
        }
    }

    @VMAction(name = "termsCheckedChangeListener", type = 9)
    protected void onTermsCheckedChangeListener(View source, boolean checked) {
        mTermsCheckedStatus = checked;
    }

    @Subscribe(eventID = GlobalEvents.BIZ_GLOBAL_EVENTS.SMS_CODE_EVENT_CLICK_USER_TERMS_SERVICE)
    void onClickUserTermsService(Object data) {
        if (data instanceof String) {
            UCLog.debug(TAG + "onClickUserTermsService, 接收到点击服务条款事件, url:" + data);
            PluginInvoker.openH5("displayWebPage", (String) data, null);
        }
    }

    @Override
    protected void onLoginResponse(Response response) {
        // The base handling runs first, even for a null response, which returns right after it.
        super.onLoginResponse(response);
        if (response == null) {
            return;
        }
        UCLog.debug(TAG + " onLoginResponse, result" + response.success() + ", msg:" + response.msg());
        boolean isSuccess = Response.success(response);
        // SMS-code logins report their result back to the SMS code screen through the stored
        // listener and send two stat events. Every other mode sends a single stat event.
        if (mLoginMode == LoginMode.MANUAL_LOGIN_MANUAL_INPUT_PSW) {
            UCLog.debug(TAG + " onLoginResponse, from manual input psw!, result:" + response.success() + ", msg:" + response.msg());
            if (isSuccess) {
                if (mSMSCodeResultListener != null) {
                    mSMSCodeResultListener.onSuccess(response);
                }
            } else {
                if (mSMSCodeResultListener != null) {
                    mSMSCodeResultListener.onFailed(response.code(), response.msg());
                }
            }
            //发送日志上报
            StatInfo.obtain().setBizId(LingxiConst.STAT.SMSCODE_PHONE_LOGIN_RESULT).setBizResult(isSuccess).setBizRespCode(response.code()).send();
            StatInfo.obtain().setBizId(LingxiConst.STAT.PHONE_LOGIN_RESULT).setBizResult(isSuccess).setBizRespCode(response.code()).send();
        } else {
            StatInfo.obtain().setBizId(LingxiConst.STAT.ST_LOGIN_RESULT).setBizResult(isSuccess).setBizRespCode(response.code()).send();
        }
    }

    /**
     * 手机号登录的账号类型
     */
    @Override
    protected int getAccountType() {
        return AccountType.PHONE;
    }

    @Override
    protected void onHttpLoginFailed(int fail, String msg, JsonObject resp) {
        super.onHttpLoginFailed(fail, msg, resp);
        UCLog.debug(TAG + " onHttpLoginFailed, code:" + fail + ", msg:" + msg);
        // Only a stored-record login falls back. On fail code 139 or 140 it starts the SMS flow
        // using whatever number and country code are currently entered.
        if (mLoginMode == LoginMode.MANUAL_LOGIN_AUTO_INPUT_PSW) {
            switch (fail) {
                case 139:
                case 140:
                    //改走短信验证码登录
                    manualLogin();
                    break;
                default:
                    break;
            }
        }
    }

    @VMAction(name = ACTION_ACCOUNT_INPUT_CHANGED, type = 14)
    protected void onAccountInputTextChanged(Editable editable) {
        String account = mFirstInputText.getCurrentAccount();
        // If the text still equals the current record's display name (ignoring case), the
        // selection stays as it is and the history is not searched.
        if (mCurrentRecord != null && account.equalsIgnoreCase(toPresentName(mCurrentRecord))) {//和当前登陆记录相匹配，不做处理
            return;
        }

        loadAllRecords();
        boolean hasFound = false;
        // The first record whose display name equals the typed text becomes current. An empty
        // mServiceTicket selects the manual mode, but onLoginBtnClick sets the auto mode again for
        // any current record.
        for (STLoginHistory record : mAllRecords) {
            if (StringUtil.equals(toPresentName(record), account)) {
                mCurrentRecord = record;
                //找到了
                hasFound = true;
                if (StringUtil.isEmpty(record.mServiceTicket)) {//没有密码
                    mLoginMode = LoginMode.MANUAL_LOGIN_MANUAL_INPUT_PSW;
                } else {//自动登录
                    mLoginMode = LoginMode.MANUAL_LOGIN_AUTO_INPUT_PSW;
                }
                break;
            }
        }

        // Typing a number absent from history clears the record, so the next login click goes to
        // the SMS flow.
        if (!hasFound) {//没有找到该账号
            mCurrentRecord = null;
        }
    }

    @Subscribe(eventID = GlobalEvents.BIZ_GLOBAL_EVENTS.SMS_CODE_EVENT_CLICK_USER_PRIVACY_POLICY)
    void onClickUserPrivacyPolicy(Object data) {
        if (data instanceof String) {
            UCLog.debug(TAG + "onClickUserPrivacyPolicy, 接收到点击用户隐私事件, url:" + data);
            PluginInvoker.openH5("displayWebPage", (String) data, null);
        }
    }

    /**
     * The phone number without its area code is used both to match typed input and to label dialog
     * rows.
     */
    protected String toPresentName(STLoginHistory stLoginHistory) {
        return stLoginHistory.getPhoneWithoutAreaCode();
    }

    /**
     * 手动登录
     */
    private void manualLogin() {
        UCLog.debug(TAG + " manualLogin begin!");
        String account = mFirstInputText.getCurrentAccount();
        String areaCode = mCountryCodeText.getCountryCode();
        // An invalid number ends the method here, without starting the SMS flow or sending its
        // stat event.
        if (!AccountUtil.checkPhoneNumber(areaCode, account)) {
            return;
        }
        UCLog.debug(TAG + " areacode:" + areaCode);
        // Passing this VM as the result listener means SMSCodeChecker later calls
        // doAfterSMSCodeRequest with the code the user entered.
        mSMSCodeChecker.operateWithSMSCode(getNavigator(), areaCode, account,
                SMSCodeVM.OperateType.SMS_CODE_OPERATE_TYPE_LOGIN, this);
        StatInfo.obtain().setBizId(LingxiConst.STAT.PHONE_LOGIN_START).send();
    }

    private void loadAllRecords() {
        // Loads only on the first call; every later call reuses the same list.
        if (mAllRecords == null) {
            mAllRecords = LoginHistoryLoader.instance().allHistories(getAccountType());
        }
    }

    private void showHistoryListDialog() {
        Context context = getContext();

        HistoryListDialog dialog = new HistoryListDialog(context);

        // The adapter forwards row binding to updateItemView; its own null check throws before any
        // delegation.
        LoginHistoryListAdapter adaptor = new LoginHistoryListAdapter(context, mAllRecords) {
            @Override
            public void updateItemView(HistoryItemView itemView,
                                       STLoginHistory loginHistory) {
                Check.d(itemView != null && loginHistory != null);
                if (itemView == null || loginHistory == null) {
                    throw new IllegalArgumentException("参数itemView及record均不能为null");
                }
                LingxiPhoneLoginVM.this.updateItemView(itemView, loginHistory);
            }
        };
        // The dialog routes three events back into this VM. Row selection goes to
        // onSelectedRecord, a delete button click goes to onDelete with the record read from the
        // button's tag, and a row removal goes to onRemoved.
        mHistoryListDialog = dialog
                .adaptor(adaptor)
                .selectedListener(new HistoryListDialog.ItemSelectedListener() {
                    @Override
                    public void onSelectedRecord(STLoginHistory selected) {
                        LingxiPhoneLoginVM.this.onSelectedRecord(selected);
                    }
                })
                .deleteBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LingxiPhoneLoginVM.this.onDelete((STLoginHistory) v.getTag());
                    }
                })
                .removedListener(new HistoryListDialog.ItemRemovedListener() {
                    @Override
                    public void onRemoved(STLoginHistory removed, boolean isAllRemove) {
                        LingxiPhoneLoginVM.this.onRemoved(removed, isAllRemove);
                    }
                })
        ;

        // Rows are 248dp wide, converted to pixels for the current screen.
        adaptor.setWidth(getHistoryListItemWidth());

        mHistoryListDialog.show();
    }

    protected void updateItemView(HistoryItemView itemView,
                                  STLoginHistory record) {
        Check.d(itemView != null && record != null);

        if (itemView == null || record == null) {
            throw new IllegalArgumentException("参数itemView及record均不能为null");
        }

        // A record with no game name shows "无" in its subtitle.
        String gameName = StringUtil.isEmpty(record.mGameName) ? "无" : record.mGameName;

        itemView.updateContent(record.getPhoneWithoutAreaCode(), "最近登录:" + gameName);
        // The dot marks the row whose full phone with area code equals the current record's.
        // Comparing with the area code keeps the same local number in two regions apart.
        itemView.setDotViewVisible(mCurrentRecord != null
                && StringUtil.equals(mCurrentRecord.getPhoneWithAreaCode(), record.getPhoneWithAreaCode()));
    }

    protected void onSelectedRecord(STLoginHistory record) {
        //随即更新UI和状态
        mCurrentRecord = record;
        // Falls back to "86" when the selection is cleared. A null record also empties the input
        // and hides the pulldown.
        String areaCode = "86";
        if (mCurrentRecord == null) {
            Property.set(mFirstInputText, "")
                    .set(mCurrentRecordVisibility, View.GONE)
                    .done();
        } else {
            mFirstInputText.set(toPresentName(mCurrentRecord));
            areaCode = mCurrentRecord.getAreaCode();
        }
        // The area code is written before the event is published, so listeners see state that is
        // already updated.
        mCountryCodeText.set(areaCode);
        //UI和状态都更新完毕之后再通知其他受益者（View等）更新状态
        GlobalEventPublisher.instance().publish(GlobalEvents.BIZ_GLOBAL_EVENTS.PHONE_AREA_CODE_UPDATE, areaCode);
    }

    /**
     * Asks for confirmation first. On confirm it marks the record deleted, removes its dialog row,
     * and clears the last-login cache when that cache holds the same account.
     */
    protected void onDelete(final STLoginHistory historyToDelete) {
        String prompt = deleteRecordPrompt(historyToDelete);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(prompt);
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteRecordFromModel(historyToDelete);
                mHistoryListDialog.onItemRemove(historyToDelete);
                removeLastLoginAccountCacheWhileDelete(historyToDelete);
                StatInfo.obtain().setBizId(LingxiConst.STAT.ST_LOGIN_DELETE_HISTORY).send();
            }

        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }

        }).setCancelable(true);
        Dialog deleteHistoryDialog = builder.create();
        deleteHistoryDialog.show();
    }

    protected String deleteRecordPrompt(STLoginHistory selected) {
        // The display name is passed through AccountSensitiveHandler.getDisplay before it goes
        // into the prompt.
        return String.format("是否要删除登录记录%s?", AccountSensitiveHandler.getDisplay(toPresentName(selected)));
    }

    protected void deleteRecordFromModel(STLoginHistory record) {
        LoginHistoryLoader.instance().markAsDeleted(record);
    }

    /**
     * 保存的上次登录账号信息也需要移除，否则该数据又会再次出现在历史登录列表中
     */
    private void removeLastLoginAccountCacheWhileDelete(STLoginHistory loginHistory) {

        if (loginHistory == null) {
            return;
        }
        //获取上次登录的账号信息
        STLoginHistory lastLogin = LoginHistoryLoader.instance().lastLoginHistory(getAccountType());
        if (lastLogin == null) {
            return;
        }

        // Accounts are matched by mUCID, not by phone number, when deciding whether to clear the
        // last-login cache.
        if (StringUtil.equals(loginHistory.mUCID, lastLogin.mUCID)) {
            LoginHistoryLoader.instance().removeLastLoginHistory();
        }
    }

    protected void onRemoved(STLoginHistory removed, boolean isRemoveAll) {
        // Removing every row clears the selection. Removing only the current record selects the
        // list head, and removing any other row changes nothing.
        if (isRemoveAll) {
            onSelectedRecord(null);
        } else {
            if (mCurrentRecord != null) {
                Check.d(removed != null);
                if (removed != null && StringUtil.equals(toPresentName(mCurrentRecord), toPresentName(removed))) {
                    onSelectedRecord(CollectionUtil.head(mAllRecords));
                }
            }
        }
    }

    protected int getHistoryListItemWidth() {
        // Fixed at 248dp and converted to pixels.
        return ResolutionUtil.dip2Px(248);
    }

    @Override
    public void onEntering(boolean isBackStackRestoring, Class from, Params params) {
        super.onEntering(isBackStackRestoring, from, params);
        // Runs only on fresh entry, not when restored from the back stack. A config value of 1
        // shows the terms checkbox and any other value hides it. The current record is then pushed
        // into the UI.
        if (!isBackStackRestoring) {
            // 安全开关动态配置
            int open = SafeSystemConfig.get("showNewPrivacy", 0);
            mTermsCheckVisibility.set(open == 1 ? View.VISIBLE : View.GONE);
            onSelectedRecord(mCurrentRecord);
            //只显示编辑框，不显示历史登录框
            if(mCurrentRecord == null){
                mCurrentRecordVisibility.set(View.GONE);
            }
            StatInfo.obtain().setBizId(LingxiConst.STAT.PHONE_LOGIN_SHOW).send();
        }
    }

    @Override
    public void onLeaving(boolean finish, Params returnParams) {
        // The SMS checker is torn down before the base class leaves.
        mSMSCodeChecker.destroy();
        super.onLeaving(finish, returnParams);
    }

    @Override
    public void doAfterSMSCodeRequest(String account, String smsCode, SMSCodeChecker.IRequestResultListener resultListener) {
        UCLog.debug(TAG + " doAfterSMSCodeRequest, receive smsCode:" + smsCode);
        // Kept so that onLoginResponse can report this login's success or failure back to the SMS
        // code screen.
        mSMSCodeResultListener = resultListener;
        String areaCode = mCountryCodeText.getCountryCode();

        UCLog.debug(TAG + "request with areaCode:" + areaCode);
        // The area code is read at this point from the country code property, not taken from the
        // SMS flow. The mode is set to manual before execLogin so the response is routed to the
        // stored listener.
        SMSDownLoginParams phoneRegisterLoginParams = new SMSDownLoginParams(account, smsCode, areaCode);
        //短信登陆
        mLoginMode = LoginMode.MANUAL_LOGIN_MANUAL_INPUT_PSW;
        execLogin(getAccountType(), phoneRegisterLoginParams);
    }

    @Override
    public void onSMSCodeClose() {
        // These SMS callbacks only log; the login continues through doAfterSMSCodeRequest alone.
        UCLog.debug(TAG + " onSMSCodeClose");
    }

    @Override
    public void onSMSCodeCancel() {
        UCLog.debug(TAG + " onSMSCodeCancel");
    }

    @Override
    public void onSMSCodeRequestResultSuccess() {
        UCLog.debug(TAG + " onSMSCodeRequestResultSuccess");
    }
}
