/*
 * Runs SMS up-link login behind a loading screen: it asks the server for an SMS code, picks a
 * gateway number from the operator config, sends the SMS and then polls the server for the login
 * result. The fetched code is kept in mSMSDynamicCode, which marks the flow as in progress until
 * reset clears it. The send-status broadcast and a delayed timer can both start the polling
 * runnable, which is created at most once per flow. Poll replies arrive through the bound response
 * property, which then reschedules, completes the login, or leaves the screen.
 */
package cn.uc.gamesdk.account.onekey;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;

import cn.uc.gamesdk.account.baseVM.BaseLoginVM;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.constants.LoginMode;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.response.ResponseHandler;
import cn.uc.gamesdk.account.utils.AccountStrings;
import cn.uc.gamesdk.account.utils.ModuleResources;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.config.SystemConfig;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.lib.network.protocol.SDKServerData;
import cn.uc.gamesdk.lib.task.Priority;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.ui.view.LoadingIndicatorView;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.utils.Looper.AsyncHandler;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.device.PathUtil;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.utils.math.NumberUtil;
import cn.uc.gamesdk.utils.stream.FileUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 短信上行登录BizVM。<br/>
 * <br/>
 * 1. 发送上行短信<br/>
 * 2. 轮询服务器，是否收到短信，得到最终的登录结果<br/>
 * <br/>
 * 使用方法: 首次进入页面({@link #onEntered(boolean, Params)})时即开始流程.<br/>
 * <br/>
 *
 */
@VMView(view = LoadingIndicatorView.class)
public class OneKeyLoginBizVM extends BaseLoginVM{

    private static final String CONFIG_FILE_NAME = "operatorConfig.json";
    /**
     * A local config under the SDK data path takes priority over the bundled default of the same
     * name.
     */
    private final String CONFIG_LOCAL_PATH = PathUtil.getSdkDataPath() + "/" +  "conf" + "/" +  CONFIG_FILE_NAME;
    /**
     * Loaded lazily by ensureOperatorList and never null after that; it is an empty list if
     * loading failed.
     */
    private List<Operator> mOperators;

    protected static final String PROP_REMOTE_ONE_KEY_RESPONSE = "remoteOneKeyResponse";

    private static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";


    /**
     * Supplies the wait before the first poll, the interval between polls and the total polling
     * limit, used as milliseconds by postDelayed and in the comparison with currentTimeMillis.
     */
    private SMSUpLoginTimeoutConfig mTimeOutConfig = SystemConfig.instance().get(SMSUpLoginTimeoutConfig.class);


    /**
     * Non-null while a send or polling is under way; isProcessing reads it, and reset or a send
     * exception clears it.
     */
    private SMSDynamicCode mSMSDynamicCode;


    /**
     * Created once per flow by ensureCheckingRunnable; a non-null value also tells the wait timer
     * that polling has already started.
     */
    private Runnable mCheckingRunnable;
    /**
     * Zero means polling has not started; it is set on the first check so that the total timeout
     * counts from there.
     */
    private long mCheckingStartTime;
    private Runnable mWaitToCheckTimer;

    @VMProp(name = PROP_REMOTE_ONE_KEY_RESPONSE)
    protected Property<Response> mCheckResultResponse = new Property<Response>(new SDKServerData(Priority.HIGH));


    /**
     * Receives the SENT_SMS_ACTION broadcast for the sent SMS and unregisters itself after a
     * single result.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final int resultCode = getResultCode();

            UCLog.debug("Account", "", "发生短信操作完成,ResultCode:" + resultCode);

            boolean sendSuccess = false;

            // Only RESULT_OK counts as success; the listed errors and any other code leave
            // sendSuccess false.
            switch (resultCode)
            {
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                case SmsManager.RESULT_ERROR_NULL_PDU:
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    break;

                case Activity.RESULT_OK:

                    sendSuccess = true;
                    // 注册可能成功了,考虑到服务端到游戏需要耗费不少时间,再次触发轮询检查,确保服务端一有结果,游戏立刻得到
                    if (null == mCheckingRunnable && isProcessing()) {
                        ensureCheckingRunnable();
                        TaskPool.postNetworkTaskHigh(mCheckingRunnable);
                    }

                    break;
            }

            AppContextHelper.appContext().unregisterReceiver(this);

            // On failure the pending wait timer is cancelled, so no poll starts after the flow has
            // been torn down.
            if (!sendSuccess) {

                // 取消"等待N秒发起下一次轮询"
                if (mWaitToCheckTimer != null) {
                    AsyncHandler.removeCallbacks(mWaitToCheckTimer);
                    mWaitToCheckTimer = null;
                }

                Params params = Params.obtain();
                params.put(ParamKey.SMS_REGISTER_ERROR_TIPS, "短信发送失败(" + resultCode + ")");
                onRegisterFailed(params);
                params.recycle();

            }

        }
    };

    /**
     * One entry of the operator config: the operator numbers in mCodes map to the gateway key
     * mCode, which is passed to getGateway.
     */
    private static class Operator
    {
        @Expose
        @SerializedName("code")
        public List<Integer> mCodes;

        @Expose
        @SerializedName("operator")
        public int mCode;


        public boolean contains(int code) {
            // A missing code list matches nothing.
            return mCodes == null ? false : mCodes.contains(code);
        }
    }


    public OneKeyLoginBizVM(INavigator navigator)
    {
        super(navigator);
    }

    @Override
    public void onEntered(boolean fromBack, Params userData)
    {
        // Starts only on first entry; coming back to this screen does not send another SMS.
        if (!fromBack)
        {
            oneKeyLogin();
        }
    }

    /**
     * Always returns true, because the work runs in a network task and failures are reported
     * through onRegisterFailed.
     */
    private boolean oneKeyLogin(){

        TaskPool.postNetworkTaskHigh(new Runnable() {
            @Override
            public void run() {
                Response res = SDKHttpRequest.thisService("auth.captcha.getUpSmsCode").
                        jsonData(new JsonObject()).post();

                StatInfo.obtain().setBizId(10100304L).setBizResponse(res).send();
                Check.d(res != null, "SDKHttpRequest无论如何都不应该返回null");

                SMSDynamicCode smsDynamicCode = null;
                if (Response.success(res)){
                    smsDynamicCode = res.get(SMSDynamicCode.class);
                }
                // A failed response and a missing or empty SMS code both end the flow; the message
                // uses the default text when the server gave none, and the response code is
                // appended.
                if (smsDynamicCode == null || StringUtil.isEmpty(smsDynamicCode.getSmsCode())){
                    Params params = Params.obtain();
                    params.put(ParamKey.SMS_REGISTER_ERROR_TIPS, String.format("%s，" + AccountStrings.instance().getString("error_tips_to_phonelogin") + "(%d)"
                            ,  StringUtil.isEmpty(res.msg()) ? AccountStrings.instance().getString("phone_default_err") : res.msg() , res.code()));
                    onRegisterFailed(params);
                    params.recycle();
                    return;
                }

                // The result only feeds the statistic, because send has already ended the flow
                // itself on failure.
                boolean suc = send(smsDynamicCode);

                StatInfo.obtain().setBizId(10100405L).setBizResult(suc).send();
            }
        });

        return true;
    }


    /**
     * Reads the config once; a read or parse error goes to Check.d and leaves an empty list, so
     * later lookups find no operator.
     */
    private void ensureOperatorList() {
        if (mOperators != null) {
            return;
        }

        InputStream is = null;

        try {
            if (FileUtil.exists(CONFIG_LOCAL_PATH)) {
                is = new FileInputStream(CONFIG_LOCAL_PATH);
            } else {
                is = ModuleResources.getDefault().getConfig(CONFIG_FILE_NAME);
            }
            String content = StreamUtil.readText(is);
            if (!StringUtil.isEmpty(content)) {
                mOperators = GsonUtil.gsonForServer().fromJson(content, new TypeToken<List<Operator>>() {
                }.getType());
            } else {
                Check.d(false, CONFIG_FILE_NAME + "文件内容竟然为空??");
            }

        } catch (Exception e) {
            Check.d(e);
        } finally {
            StreamUtil.close(is);
        }

        if (null == mOperators) {
            mOperators = new ArrayList<Operator>();
        }

    }

    private String getOperatorISP(SMSDynamicCode smsDynamicCode) {

        ensureOperatorList();

        Check.d(mOperators != null);

        String isp = "";

        // When the operator value converts to -1, no gateway is looked up and the empty result
        // makes send fail.
        int operator = NumberUtil.toInt(PhoneInfoUtil.getOperator(), -1);

        if (operator == -1) {
            return isp;
        }

        // If no entry lists the operator, code stays 0 and that key is still passed to getGateway.
        // Example: operator 7 listed in an entry whose operator field is 2 gives getGateway(2).
        int code = 0;
        for (Operator o : mOperators) {
            if (o.contains(operator)) {
                code = o.mCode;
                break;
            }
        }

        isp = smsDynamicCode.getGateway(code);
        return isp;

    }

    public boolean isProcessing(){
        return mSMSDynamicCode != null;
    }

    /**
     * Checks run in order: a flow already in progress, a missing SMS code, no gateway for this
     * operator, then SIM readiness. The first check that fails ends the flow through
     * onRegisterFailed and returns false.
     */
    public boolean send(SMSDynamicCode smsDynamicCode){
        boolean success = true;
        String reason = "";

        String isp = "";

        if (isProcessing()){
            success = false;
            reason = "不允许重复发送短信登录请求";
            Check.d(false, "当前正在短信上行登录正在运行,不要重复发起");
        }else if (smsDynamicCode == null || StringUtil.isEmpty(smsDynamicCode.getSmsCode())){
            reason = "注册时获取证码失败.";
            success = false;
            Check.d(false, reason);

        }else {
            isp = getOperatorISP(smsDynamicCode);
            if (StringUtil.isEmpty(isp)){
                success = false;
                reason = "获取运营商配置失败," + smsDynamicCode.toString();
                Check.d(false, reason);
            } else {
                if (!PhoneInfoUtil.stateForSMSReady()) {
                    Check.d(false, "请检查READ_PHONE_STATE和SEND_SMS是否已授权，sim卡是否已准备就绪");
                    success = false;
                    reason = "SIM卡未准备好.";
                }else {
                    reason = "注册失败，发生未知错误";
                }
            }

        }

        if (!success){
            Params params = Params.obtain();
            params.put(ParamKey.SMS_REGISTER_ERROR_TIPS, reason);
            onRegisterFailed(params);
            params.recycle();
            return false;
        }

        // 发送短信，发送结果由mReceiver接收
        Intent intent = new Intent(SENT_SMS_ACTION);
        PendingIntent sentIntent = PendingIntent.getBroadcast(AppContextHelper.appContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

        UCLog.debug("Account", "", "开始发送短信,ISP:" + isp);

        try{

            SmsManager manager = SmsManager.getDefault();
            // The flow is marked as in progress and the receiver is registered before sending, so
            // the sent broadcast is caught and a second send is refused.
            mSMSDynamicCode = smsDynamicCode;

            AppContextHelper.registerReceiver(mReceiver, SENT_SMS_ACTION);
            manager.sendTextMessage(isp, null, smsDynamicCode.getSmsCode(), sentIntent, null);

        } catch (Exception e) {

            // 发生了未知异常
            mSMSDynamicCode = null;
            // Undoes both steps so that a later attempt starts from a clean state.
            AppContextHelper.appContext().unregisterReceiver(mReceiver);
            Params params = Params.obtain();
            params.put(ParamKey.SMS_REGISTER_ERROR_TIPS, "发送短信注册发生未知错误,请为游戏开通发送短信权限。");
            onRegisterFailed(params);
            params.recycle();

            UCLog.error("Account", "", "发送短信失败,ISP:" + isp, e, 3);
            Check.d(e);

            return false;

        }

        // After the configured wait, polling starts unless the sent broadcast has already started
        // it.
        mWaitToCheckTimer = new Runnable() {
            @Override
            public void run() {

                mWaitToCheckTimer = null;

                if (mCheckingRunnable != null) {
                    // 可能短信已经到服务器,并且在服务端被快速登记上行短信到结果
                    return;
                }

                ensureCheckingRunnable();
                TaskPool.postNetworkTaskHigh(mCheckingRunnable);
            }
        };

        AsyncHandler.postDelayed(mWaitToCheckTimer, mTimeOutConfig.mTimeoutWaitToCheck);

        return true;
    }

    /**
     * 检测服务端是否登记了上行短信<br/>
     * <br/>
     * 1. 服务端登记了<br/>
     * --> 成功<br/>
     * --> 失败<br/>
     * <br/>
     * 2. 服务端未登记<br/>
     * --> 继续轮询<br/>
     * --> 超过总时长后停止轮询<br/>
     *
     */
    private void checkLoginResultFromServer() {
        // Ignores runs that arrive after reset.
        if (!isProcessing()) {
            return;
        }

        if (0 == mCheckingStartTime) {
            mCheckingStartTime = System.currentTimeMillis();
        }
        // Passes true to disableToastWhenFailed before the load; server messages on failure are
        // shown by onCheckResultResponse.
        disableToastWhenFailed(true);
        // Each poll builds a fresh request from the stored SMS code and unique id.
        mRequestParams = new SMSUpLoginParams(mSMSDynamicCode.getSmsCode(), mSMSDynamicCode.getUniqId());
        mRequestParams.setLoginMode(LoginMode.MANUAL_LOGIN_AUTO_INPUT_PSW);

        // The value 3 matches the one returned by getAccountType.
        mCurrentLoginAccountType = AccountType.PHONE;
        boolean success = load(mCheckResultResponse, SDKServerData.createParam(mRequestParams.serviceName(), mRequestParams));
        if (success){
            mLoadingVisibility.set(View.VISIBLE);
        }
    }

    /**
     * Clears the three fields that define a flow; the wait timer and the receiver are handled
     * elsewhere.
     */
    private void reset() {
        mCheckingRunnable = null;
        mCheckingStartTime = 0;
        mSMSDynamicCode = null;
    }

    private void ensureCheckingRunnable() {
        if (mCheckingRunnable == null) {
            mCheckingRunnable = new Runnable() {
                @Override
                public void run()
                {
                    checkLoginResultFromServer();
                }
            };
        }
    }

    @VMBindTo(PROP_REMOTE_ONE_KEY_RESPONSE)
    protected void onCheckResultResponse(Response response){
        if (response == null){
            return;
        }

        mLoadingVisibility.set(View.GONE);
        StatInfo.obtain().setBizId(10100504L).setBizResponse(response).send();


        //服务端尚未得出结果时继续轮询 直到超过限定时长
        boolean isCheckingResponse = response.code() == 175 || response.code() == 99;
        // Codes 175 and 99 are treated as pending, and polling repeats after mCheckInterval while
        // the time since the first check stays under mAllCheckingTimeout. Example: with a limit of
        // 60000 and an interval of 3000, a pending reply at 58000 ms schedules one more poll,
        // while one at 61000 ms falls through to the handling below.
        if (isCheckingResponse && (System.currentTimeMillis() - mCheckingStartTime <  mTimeOutConfig.mAllCheckingTimeout) ) {

            AsyncHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The reposted poll is skipped if reset cleared the runnable in the meantime.
                    if (OneKeyLoginBizVM.this.mCheckingRunnable != null) {
                        TaskPool.postNetworkTaskHigh(OneKeyLoginBizVM.this.mCheckingRunnable);
                    }
                }
            }, mTimeOutConfig.mCheckInterval);

            return;

        }
        if (Response.success(response)) {

            JsonObject jsonPackage = response.getDataJson();
            ResponseHandler responseHandler = buildResponseHandler(jsonPackage);
            responseHandler.onSuccess();

            // Resets after the result is handed on, so isProcessing turns false.
            reset();

        } else {
            // Force-hides the one-key option, leaves the screen and shows the server message if
            // there is one.
            OneKeyLoginConditionCheck.instance().setForceHidden(true);
            getNavigator().goBack(null);
            if(!TextUtils.isEmpty(response.msg())){
                AppContextHelper.toast(response.msg());
            }


        }
    }


    @Override
    protected ResponseHandler createResponseHandler(ResponseHandler responseHandler) {
        return new OneKeyResponseHandler(responseHandler);
    }

    /**
     * Common exit for every failure: ends the flow, shows the message stored under key 5036 if it
     * is not empty, hides the one-key option and leaves the screen.
     */
    private void onRegisterFailed(Params params) {
        reset();
        String msg = Params.get(params, ParamKey.SMS_REGISTER_ERROR_TIPS, "");
        if (!StringUtil.isEmpty(msg)) {
            AppContextHelper.toast(msg);
        }

        OneKeyLoginConditionCheck.instance().setForceHidden(true);
        getNavigator().goBack(null);
    }

    @Override
    protected int getAccountType() {
        return AccountType.PHONE;
    }

    @Override
    protected boolean isAcceptableHistoryType(STLoginHistory record) {
        // No login history record is accepted for this login type.
        return false;
    }

}
