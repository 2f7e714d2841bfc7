/*
 * Drives one initialization run. It opens the statistics run, resets the persisted state and the
 * global listeners, and logs out any login left by an earlier successful init. It then builds and
 * starts the official task flow, whose listener maps success to status 0 and failure to -2.
 * onInitFinish persists the result, sends the stats, reports a pending plugin upgrade and calls
 * the caller's listener. It then publishes a global event and deletes the shell logs.
 */
package cn.uc.gamesdk.init.init;

import android.content.Context;

import cn.uc.gamesdk.init.ctrls.InitError;
import cn.uc.gamesdk.init.splash.SplashActivity;
import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.initflow.FlowInfo;
import cn.uc.gamesdk.lib.initflow.OnInitTaskListener;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.loader.commanders.account.AccountCommander;
import cn.uc.gamesdk.log.api.AcLogHelper;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.param.SDKParams;
import cn.uc.gamesdk.utils.activity.ActivityUtil;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.settings.Prefs;
import cn.uc.gamesdk.utils.text.StringUtil;

/**
 * 初始过程处理
 *
 */
public class InitializingProcessor {

    private static final String CLASS_NAME = InitializingProcessor.class
            .getSimpleName();

    public static final String KEY_PERSIST_INIT_STATE = "persist_key_init_state";

    private static final String STAT_ACTION_FLASH = "action_splash";

    public void init(final Context context, SDKParams params,
                     final UCCallbackListener<String> callback) {
        // The run counts as active when the stored preference under that key is empty. A missing
        // params object or begin time gives 0, which makes the plugin cost stat 0.
        InitStat.invokeStat(StringUtil.isEmpty(Prefs.get("cn.uc.gamesdk.si", "")),
                params == null ? 0 : params.get("callGWSdkBeginTime", Long.valueOf(0L)).longValue());
        // The empty string marks the run as in progress until onInitFinish writes "0" or "-2".
        PersistedObjs.getInstance().putString(KEY_PERSIST_INIT_STATE, "");

        // 初始化前清理全局监听器
        InitializingNotifier.instance().clean();

        // Must run before the new flow starts, because it reads the init_succ and login_succ flags
        // that the previous run left behind.
        cleanSettings();
        OfficialInitFlow officialInitFlow = new OfficialInitFlow(new OnInitTaskListener() {
            @Override
            public void onFinish(FlowInfo flowInfos) {
            	onInitSuccess(callback, "初始化成功");

                // Only the success path also starts an asynchronous upload of the persisted logs.
                AcLogHelper.triggerPersist();
                AcLogHelper.uploadAsync(2);
            }

            @Override
            public void onError(FlowInfo flowInfos, Throwable throwable) {
            	// An InitException carries its own message and error; any other throwable becomes
            	// InitError.UNKNOW, with its message prefixed.
            	if (throwable instanceof InitException) {
                    InitException initException = (InitException) throwable;
                    onInitFailed(callback, initException.msg, initException.initError);
                } else {
                    onInitFailed(callback, "未知错误：" + throwable.getMessage(), InitError.UNKNOW);
                    throwable.printStackTrace();
                }

                AcLogHelper.triggerPersist();
            }
        });
        officialInitFlow.startInit(context, params);
    }

    private void onInitSuccess(UCCallbackListener<String> listener, String msg) {
        onInitFinish(listener, 0, msg, null);
    }

    private void onInitFailed(UCCallbackListener<String> listener, String msg, InitError initError) {
        onInitFinish(listener, -2, msg, initError);
    }

    private void onInitFinish(UCCallbackListener<String> listener,
    						  int statusCode,
    						  String msg,
    						  InitError initError)
    {
        UCLog.debug("init#", "onInitFinish", "statusCode:" + statusCode + ",msg:" + msg);
    	boolean isInitSuccess = statusCode == 0;
        PersistedObjs.getInstance().putBoolean("init_succ", isInitSuccess);
        PersistedObjs.getInstance().putString(KEY_PERSIST_INIT_STATE, String.valueOf(statusCode));
        UCLog.debug(CLASS_NAME, "callbackInitResult", "初始化" + (isInitSuccess ? "成功" : "失败") + ",err:" + msg);

        // 统计初始化结果
        InitStat.resultStat(isInitSuccess, initError);

        // 升级用户新插件，统计升级结果
        String newPluginStatus = Prefs.get("status_has_new_plugin_", "");
        // The marker is cleared right after it is read, so an upgrade is reported at most once per
        // stored marker, whether init succeeded or failed.
        boolean isInitNewPlugin = CommonConst.CLIENT_PARAM_KEY_VE.equals(newPluginStatus);
        Prefs.put("status_has_new_plugin_", "");
        if (isInitNewPlugin) {
            UpdateStat.updateSuc(newPluginStatus);
        }

        // The caller's listener may be null; the global event is still published either way.
        if (listener != null) {
            listener.callback(statusCode, msg);
        }

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("msg", msg);
        sdkParams.put("result", isInitSuccess);
        // Listeners on the global event get the message and a boolean result, not the numeric
        // status code.
        GlobalEventPublisher.instance().publish(SDKEvent.INIT_COMPLETE, sdkParams);

        // 删除loader中log
        ShellLogProcessor.deleteLogsDir(AppContextHelper.context());
    }

    
    private void cleanSettings() {
        if (PersistedObjs.getInstance().getBoolean("init_succ")) {
            UCLog.debug(CLASS_NAME, "init", "已存在初始化成功状态，将清理",
                    BundleApp.getInstance().getPackageSimpleName());

            if (PersistedObjs.getInstance().getBoolean("login_succ")) {
                AccountCommander.instance().funcAccountLogout(null);
            }
        }
    }
    
    private void startSplash(Context act) {
        Context context = act.getApplicationContext();
        String pkgName = act.getPackageName();
        String clsName = SplashActivity.class.getName();
        ActivityUtil.openActivity(context, null, pkgName, clsName);
    }

}
