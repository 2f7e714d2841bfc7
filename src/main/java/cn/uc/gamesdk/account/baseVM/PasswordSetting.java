/*
 * Opens the set-password page and checks account status over the network. checkAccountStatus
 * rejects an empty login name, then runs syncCheckAccountStatus on a network task. That method
 * posts the params to account.status.check, caches any parsed result keyed by the params, and
 * reports back through AsyncResult. checkAccountStatusCached reads the cache without a request.
 * showPasswordSetting does nothing while SetPasswordVM is showing; otherwise it creates an event
 * pipeline that destroys itself on event 501001, then opens SetPasswordVM with the phone, ticket
 * and cluster values.
 */
package cn.uc.gamesdk.account.baseVM;

import android.text.TextUtils;
import android.util.Log;

import cn.uc.gamesdk.account.brand.BrandAdapter;
import cn.uc.gamesdk.account.constants.GlobalEvents;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPipeline;
import cn.uc.gamesdk.lib.vm.event.RunOn;
import cn.uc.gamesdk.lib.vm.event.Subscribe;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 触发设置用户密码页面的激活
 */
public class PasswordSetting
{
    /**
     * Keys of the Params handed to SetPasswordVM.
     */
    public static final int KEY_PHONE_NUM = 101;        //手机号
    public static final int KEY_SERVICE_TICKET = 102;   //登录服务票据
    //集群标识
    public static final int KEY_CLUSTER_CODE = 103;
    private static final String TAG = "lingxi#PasswordSetting";
    /**
     * 缓存请求参数与验证结果的映射
     */
    private static Map<AccountCheckRequestParams, AccountCheckInfo> sCachedAccountCheckInfo = new ConcurrentHashMap<>();

    /**
     * Replaced on each showPasswordSetting call and set to null once the page-closed event
     * arrives.
     */
    private PwdSettingEventPipeline mEventPipeline;

    public static AccountCheckInfo checkAccountStatusCached(AccountCheckRequestParams requestParams)
    {
        // Returns null unless an earlier check with equal params succeeded; lookup relies on the
        // key's equals and hashCode.
        return sCachedAccountCheckInfo.get(requestParams);
    }

    /**
     * 异步方式调用网络接口
     */
    public static void checkAccountStatus(final AccountCheckRequestParams requestParams, final AsyncResult<AccountCheckInfo> result)
    {
        // An empty name fails at once on the caller's thread with code -1, and no network task is
        // posted.
        if (TextUtils.isEmpty(requestParams.loginName))
        {
            result.onFailed(-1, "账号参数为空");
            return;
        }

        // Callbacks run on the network task's thread, not on the caller's.
        TaskPool.postNetworkTaskNormal(new Runnable()
        {
            @Override
            public void run()
            {
                syncCheckAccountStatus(requestParams, result);
            }
        });
    }

    public void showPasswordSetting(INavigator navigator, String phoneNum, String clusterCode, String serviceTicket)
    {
        // This guard stops a second password page opening over one already shown.
        boolean isShowing = SetPasswordVM.isShowing();
        Log.d(TAG, "showPasswordSetting isShowing:" + isShowing);
        if (isShowing)
        {
            return;
        }

        preparePipeline();

        Params params = Params.obtain(KEY_PHONE_NUM, phoneNum)
                .put(KEY_SERVICE_TICKET, serviceTicket)
                .put(KEY_CLUSTER_CODE, clusterCode);

        // Without a navigator, the brand's launcher opens the page instead.
        if (navigator != null)
        {
            navigator.goForward(SetPasswordVM.class, params, false);
        } else
        {
            BrandAdapter.getLoginVMLauncher().launch(SetPasswordVM.class, params);
        }
    }

    private static void syncCheckAccountStatus(final AccountCheckRequestParams requestParams, final AsyncResult<AccountCheckInfo> result)
    {
        Log.d(TAG, "syncCheckAccountStatus " + "#account.status.check, areaCode:" + requestParams.areaCode +
                ", checkType:" + requestParams.checkType + ", loginName:" + requestParams.loginName);
        Response response = SDKHttpRequest.thisService("account.status.check").jsonData(requestParams).post();
        Log.d(TAG, "syncCheckAccountStatus" + TAG + "#account.status.check >> response:" + (Response.success(response)));
        UCLog.debug(TAG, "syncCheckAccountStatus", TAG + "#account.status.check , response:" + (Response.success(response)));
        AccountCheckInfo accountCheckInfo = null;
        if (Response.success(response))
        {
            accountCheckInfo = response.get(AccountCheckInfo.class);
        }

        // Only a successful, parsed response is cached. A failure with a response passes on the
        // server's code and message, and a missing response reports -1.
        if (accountCheckInfo != null)
        {
            sCachedAccountCheckInfo.put(requestParams, accountCheckInfo);
            result.onSuccess(accountCheckInfo);
        } else
        {
            if (response != null)
            {
                result.onFailed(response.code(), response.msg());
            } else
            {
                result.onFailed(-1, "网络没有响应，请稍后再试");
            }

        }
    }

    private void destroyEventPipeline()
    {
        mEventPipeline.destroy();
        // Cleared so the next showPasswordSetting starts with a fresh pipeline.
        mEventPipeline = null;
    }

    private void preparePipeline()
    {
        mEventPipeline = new PwdSettingEventPipeline();
    }

    /**
     * 异步调用接口的结果回调
     */
    public interface AsyncResult<T>
    {
        void onFailed(int code, String msg);
        void onSuccess(T result);
    }

    protected class PwdSettingEventPipeline extends GlobalEventPipeline
    {

        public PwdSettingEventPipeline()
        {
            // Registers this instance's @Subscribe methods so onPasswordPageClosed receives event
            // 501001.
            scanGlobalSubscriber(this);

        }

        @Subscribe(eventID = GlobalEvents.BIZ_GLOBAL_EVENTS.PWD_SETTING_EVENT_CLOSED, on = RunOn.UI)
        private void onPasswordPageClosed(Params params)
        {
            Log.d(TAG, "设置密码页面关闭");
            UCLog.debug(TAG + " 设置密码页面关闭");
            destroyEventPipeline();
        }

    }
}
