/*
 * Runs an SMS login for a risk-checked account. On entry, a JSON payload is parsed into an
 * SMSDynamicCode. Choosing a carrier opens the SMS app with that carrier's gateway and the code,
 * and the main button then starts a poll task. The poll result arrives as event 129, where an
 * SMSUpLoginParams is built and the response goes through RiskLoginResponseHandler. The history
 * hooks inherited from ManualLoginVM are stubs, and most of them assert with Check.d.
 */
package cn.uc.gamesdk.account.riskcontrol.login;

import android.view.View;
import android.widget.RadioGroup;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.baseVM.ManualLoginVM;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.onekey.SMSDynamicCode;
import cn.uc.gamesdk.account.onekey.SMSUpLoginParams;
import cn.uc.gamesdk.account.onekey.SmsLoginPollTask;
import cn.uc.gamesdk.account.response.ResponseHandler;
import cn.uc.gamesdk.account.riskcontrol.RiskLoginResponseHandler;
import cn.uc.gamesdk.account.view.HistoryItemView;
import cn.uc.gamesdk.account.wa.AccountWaLog;
import cn.uc.gamesdk.lib.collection.Params;
import com.google.gson.JsonObject;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.lib.vm.event.Subscribe;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.device.SMSTool;

@VMView(view = RiskLoginView.class)
public class RiskLoginVM extends ManualLoginVM {

    public static final String ACTION_OPERATOR_CHANGED = "operatorChange";

    /**
     * Set only by parseParams on first entry. It stays null if the payload is missing, which
     * onSmsSended checks.
     */
    SMSDynamicCode mSmsDynamicCode;
    /**
     * Set once any known carrier is chosen and never reset.
     */
    boolean isSelectOperator = false;

    public RiskLoginVM(INavigator navigator){
        super(navigator);
    }

    @Override
    protected ResponseHandler createResponseHandler(ResponseHandler baseHandler){
        return new RiskLoginResponseHandler(baseHandler);
    }

    @Override
    protected void loadAllRecords(){
        Check.d(false, "RiskLoginVM不需要load数据");
    }

    @Override
    protected int getAccountType(){
        return AccountType.UC;
    }

    @Override
    protected boolean isAcceptableHistoryType(STLoginHistory item){
        Check.d(false);
        return false;
    }

    @Override
    protected void initSwitchAccountVM(){
    }

    @Override
    protected void updateItemView(HistoryItemView itemView, STLoginHistory item){
        Check.d(false, "RiskLoginVM不需要显示item");
    }

    @Override
    protected String toPresentName(STLoginHistory history){
        Check.d(false);
        return null;
    }

    @VMAction(name = "actionMainBtnClick", type = 1)
    protected void onSmsSended(){
        if (mSmsDynamicCode == null) {
            AppContextHelper.toast("发生未知错误,获取动态码失败");
            return;
        }
        AccountWaLog.statLoginEnter("riskLogin");

        StatInfo.obtain().setBizId(11500503L).send();
        if (!isSelectOperator) {
            AppContextHelper.toast("请选择运营商");
            return;
        }

        mLoadingVisibility.set(View.VISIBLE);
        // 启动无密登陆轮询
        new SmsLoginPollTask(mSmsDynamicCode.getSmsCode(), mSmsDynamicCode.getUniqId()).start();
    }

    @Override
    protected void onSecondInputMasked(){
    }

    @Subscribe(eventID = SDKEvent.SMS_LOGIN_POLL_RESULT)
    protected void onPollFinish(Response response){
        // A null response is ignored and leaves the loading indicator visible.
        if(null == response){
            return;
        }

        //关闭loading框
        mLoadingVisibility.set(View.GONE);
        boolean isLoginSuccess = Response.success(response);
        // Rebuilt from the same code and unique id that the poll task was started with.
        mRequestParams = new SMSUpLoginParams(mSmsDynamicCode.getSmsCode(), mSmsDynamicCode.getUniqId());
        ResponseHandler handler = buildResponseHandler(response.getDataJson());
        if(isLoginSuccess){
            handler.onSuccess();
        }else{
            handler.onFailed(response.code(), response.msg());
        }
    }

    @VMAction(name = ACTION_OPERATOR_CHANGED, type = 15)
    void onOperatorChange(RadioGroup btn, int checkId) {
        // Maps radio ids to carrier types: unicom gives 1, cmcc gives 0, telecom gives 2. An
        // unknown id asserts and returns without marking a carrier as selected.
        int ispType = 0;
        if (checkId == R.id.rb_isp_unicom) {
            ispType = 1;
            StatInfo.obtain().setBizId(11500303L).send();
        } else if (checkId == R.id.rb_isp_cmcc) {
            ispType = 0;
            StatInfo.obtain().setBizId(11500203L).send();
        } else if (checkId == R.id.rb_isp_telecom) {
            ispType = 2;
            StatInfo.obtain().setBizId(11500403L).send();
        } else {
            Check.d(false, "cause error when select isp, checkedId:" + checkId);
            return;
        }

        isSelectOperator = true;
        launchSMS(ispType);
    }

    /**
     * 跳转到短信发送Activity
     */
    public void launchSMS(int ispType) {
        // The gateway depends on the carrier type; the message body is always the dynamic code.
        new SMSTool().launchSMSActivity(mSmsDynamicCode.getGateway(ispType), mSmsDynamicCode.getSmsCode());
    }

    @Override
    public void onEntering(boolean isBack, Class from, Params params){
        super.onEntering(isBack, from, params);
        //风控登录页展示统计
        AccountWaLog.statManualLoginShow("riskLogin");

        // Parsing happens only on forward entry, so coming back to this page keeps the code parsed
        // earlier.
        if (!isBack) {
            parseParams(params);
            StatInfo.obtain().setBizId(11500102L).send();
        }
    }

    private void parseParams(Params params){
        // Key 5107 holds the code as JSON, which is converted with the server Gson configuration.
        JsonObject jsonSmsCode = params.get(ParamKey.SMS_DYNAMIC_CODE);
        if (jsonSmsCode == null) {
            Check.d(false, "未传递风控页面所需的参数");
            return;
        }
        mSmsDynamicCode = GsonUtil.gsonForServer().fromJson(jsonSmsCode, SMSDynamicCode.class);
        if (mSmsDynamicCode == null) {
            Check.d(false, "获取动态码失败");
        }
    }

    @Override
    public boolean performGoBack(){
        // The stat is sent before delegating, so it is recorded even if the parent declines to go
        // back.
        StatInfo.obtain().setBizId(11500603L).send();
        return super.performGoBack();
    }
}
