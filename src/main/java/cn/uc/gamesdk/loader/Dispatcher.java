/*
 * Builds the single dispatcher that the SDK proxy routes its calls through, and on construction
 * sets up the shared state the commanders rely on. The constructor first fills the table from
 * function resource ids to commander classes and sets the tech-status category names. It then runs
 * the base init, and finally configures logging, both AppContextHelper classes, the CommonConst
 * client parameters and the event system. Everything set here is static or singleton state, so it
 * is meant to happen once per process through createInstance.
 */
package cn.uc.gamesdk.loader;

import android.app.Application;
import android.util.SparseArray;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.AppContextHelper;
import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.crash.CatchGlobalException;
import cn.uc.gamesdk.lib.crash.CrashlyticsListener;
import cn.uc.gamesdk.lib.log.TechStatusConst;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.sdk.event.SDKEventSystem;
import cn.uc.gamesdk.lib.vm.event.EventPipeline;
import cn.uc.gamesdk.loader.commanders.AccountProxyCommander;
import cn.uc.gamesdk.loader.commanders.CoreProxyCommander;
import cn.uc.gamesdk.loader.commanders.InitProxyCommander;
import cn.uc.gamesdk.loader.commanders.PayProxyCommander;
import cn.uc.gamesdk.loader.log.AcLogAppender;
import cn.uc.gamesdk.loader.log.AcLogReport;
import cn.uc.gamesdk.loader.log.AcLogSqliteDao;
import cn.uc.gamesdk.log.api.AcLogHelper;
import cn.uc.gamesdk.log.commanders.AbsLogCommander;
import cn.uc.gamesdk.log.manipulate.LogUpload;
import cn.uc.gamesdk.preloader.in.abs.AbsDispatcher;
import cn.uc.gamesdk.preloader.in.iface.IDispatcher;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.pkg.AppUtil;

import cn.dallevan.aclog.aclog.AbstractStat;
import cn.dallevan.aclog.aclog.AcLogMemoryCache;
import cn.dallevan.aclog.aclog.AcLogScheduler;

import java.util.LinkedList;

public class Dispatcher extends AbsDispatcher implements IDispatcher {
    /**
     * 日志上传阈值，单位：毫秒
     */
    public static final int HIGH_PRIORITY_SEND_INTERVAL = 30000;
    /**
     * 日志上传阈值，单位：毫秒
     */
    public static final int ALL_PRIORITY_SEND_INTERVAL = 120000;
    /**
     * 日志刷新阈值，单位：毫秒
     */
    public static final int LOG_FLUSH_INTERVAL = 10000;

    private static final String logDbName = "official_log_db.db";

    private Application application = null;

    public Dispatcher(Application application) {
        // mContext is set before any other step because the setup below, initAppContexts in
        // particular, reads it.
        this.application = application;
        mContext = this.application;
        initApiMapping();
        initTechStatus();

        init();
        initAppContexts();

        // Installs global uncaught-exception handling with a listener whose previous-crash hook is
        // empty, so a crash detected from an earlier run triggers no extra action.
        CatchGlobalException.handleUncaughtException(new CrashlyticsListener() {

            @Override
            public void detectCrashDuringPreviousExecution() {

            }
        });
    }

    /**
     * Several resource ids map to the same commander class, and that class tells them apart by
     * comparing the id it is called with, as AccountProxyCommander does for login, logout and
     * current sid.
     */
    private void initApiMapping() {
        mApiMapping = new SparseArray<>();
        mApiMapping.append(R.string.lx_func_sdk_init, InitProxyCommander.class);
        mApiMapping.append(R.string.lx_func_init, InitProxyCommander.class);
        mApiMapping.append(R.string.lx_func_unplug, InitProxyCommander.class);
        mApiMapping.append(R.string.lx_func_account_login, AccountProxyCommander.class);
        mApiMapping.append(R.string.lx_func_account_logout, AccountProxyCommander.class);
        // core
        mApiMapping.append(R.string.lx_func_exit_sdk, CoreProxyCommander.class);
        mApiMapping.append(R.string.lx_func_exec_native_service, CoreProxyCommander.class);
        mApiMapping.append(R.string.lx_func_submit_extend_data, CoreProxyCommander.class);
        // The current-sid id sits among the core entries but is routed to AccountProxyCommander,
        // which answers it from AccountCommander.
        mApiMapping.append(R.string.lx_func_account_get_current_sid, AccountProxyCommander.class);
        // pay
        mApiMapping.append(R.string.lx_func_pay, PayProxyCommander.class);
    }

    private void initTechStatus() {
        TechStatusConst.CATEGORY_CORE = "ctCore_gw";
        TechStatusConst.CATEGORY_BIZ = "ctBiz_gw";
        TechStatusConst.CATEGORY_CRASH = "ctCrash_gw";
        TechStatusConst.CATEGORY_DOWNLOAD = "ctDownload_gw";
        TechStatusConst.CATEGORY_GENERAL = "ctGeneral_gw";
        TechStatusConst.CATEGORY_PAY = "ctPay_gw";
    }

    private void initAppContexts() {
        LogUpload.setLogUploadFlag(63);

        // The same DAO instance is passed to AcLogHelper.init twice, once wrapped and once
        // directly.
        AcLogSqliteDao logDao = new AcLogSqliteDao(mContext, logDbName, "");
        final AcLogAppender appender = new AcLogAppender();
        AcLogHelper.init(new AcLogMemoryCache(logDao), logDao, new AcLogReport(mContext), appender);

        AcLogScheduler.init(mContext);
        // The AbstractStat given here reports a 10000 ms (10 s) flush interval, 30000 ms (30 s)
        // for high priority and 120000 ms (2 min) for low priority; its send and flush delegate to
        // AcLogHelper.upload and AcLogHelper.triggerPersist, and flush refreshes the appender's
        // values (ucid, time) for the items committed next.
        AcLogScheduler.start(new AbstractStat() {
            @Override
            public void send(int i) {
                AcLogHelper.upload(i);
            }

            @Override
            public int logFlushInterval() {
                return LOG_FLUSH_INTERVAL;
            }

            @Override
            public int lowPrioritySendInterval() {
                return ALL_PRIORITY_SEND_INTERVAL;
            }

            @Override
            public int highPrioritySendInterval() {
                return HIGH_PRIORITY_SEND_INTERVAL;
            }

            @Override
            public void flush() {
                appender.refreshDynamicData();
                AcLogHelper.triggerPersist();
            }

        });

        // The static configuration is assigned before AppContextHelper.init is called, so it is
        // already in place when init runs.
        AppContextHelper.DEBUG = BuildConfig.DEBUG;
        AppContextHelper.DB_NAME = BuildConfig.DB_NAME;
        AppContextHelper.DB_VER = BuildConfig.DB_VER;
        AppContextHelper.DC_ID = BuildConfig.DC_ID;
        AppContextHelper.WA_ID = mContext.getString(R.string.lx_wa_id);
        AppContextHelper.WA_TEST_ID = mContext.getString(R.string.lx_wa_id_test);
        AppContextHelper.init(mContext);
        AppContextHelper.initAppContext(application.getApplicationContext());
        AppContextHelper.initApplication(application);

        // The utils.base AppContextHelper is a separate class with its own static fields, so it
        // gets the same context, application context and application as the lib one.
        cn.uc.gamesdk.utils.base.AppContextHelper.init(mContext);
        cn.uc.gamesdk.utils.base.AppContextHelper.initAppContext(application.getApplicationContext());
        cn.uc.gamesdk.utils.base.AppContextHelper.initApplication(application);
        cn.uc.gamesdk.utils.base.AppContextHelper.IS_OFFICIAL = true;
        cn.uc.gamesdk.utils.base.AppContextHelper.MAIN_FLOADER_NAME = BuildConfig.MAIN_FLOADER_NAME;
        AbsLogCommander.init(mContext);
        AppUtil.getCurApplicationInfo();// init apk info

        // InitProxyCommander measures the loader init time as the current time minus this value
        // when its init callback fires.
        CommonConst.initStartTime = System.currentTimeMillis();
        CommonConst.CLIENT_PARAM_KEY_VE = BuildConfig.VER;
        CommonConst.CLIENT_PARAM_KEY_SUB_VE = BuildConfig.SUB_VER;
        // Takes whatever BundleApp holds at this moment; BundleApp.init is what sets the name, and
        // in the flow shown InitProxyCommander.sdkInit calls it when sdk_init is invoked after
        // this constructor.
        CommonConst.CLIENT_PARAM_KEY_PACKAGE_NAME = BundleApp.getInstance().getPackageName();
        CommonConst.CLIENT_PARAM_KEY_VERSION_CODE = BuildConfig.VERSION_CODE;
        PersistedObjs.getInstance().putString("package_simple_name", getPackageSimpleName());
        appender.refreshDynamicData();

        UCLog.setPackageSimpleName(getPackageSimpleName());

        UIHandler.initialize();

        EventPipeline.setEventSystem(new SDKEventSystem());
    }

    private static Dispatcher instance;

    /**
     * Creates the dispatcher on the first call only; later calls return the same instance and
     * ignore the application passed in.
     */
    public static final IDispatcher createInstance(Application application) {
        if (instance == null) {
            instance = new Dispatcher(application);
        }
        return instance;
    }

    @Deprecated
    public LinkedList<IDispatcher> getDispatcherByFunc(String function) {
        return null;
    }
}
