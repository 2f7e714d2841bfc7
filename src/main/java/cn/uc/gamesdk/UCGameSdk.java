/*
 * The SDK's entry point for the game: one process-wide instance that checks each call and hands it
 * to GameSdkProxy. initSdk first sets up what the SDK reads before any flow runs (the application
 * context, the version, the game parameters, the log) and puts "ve" and "initStartTime" into the
 * params. The proxy reports init as internal events 101/102; the facade turns them into the public
 * events 1 (success) and 2 (failure, with the reason) and keeps the init state, so every other call
 * made before a successful init throws AliNotInitException. A call without an activity throws
 * AliLackActivityException.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;

import cn.uc.gamesdk.even.BaseReceiver;
import cn.uc.gamesdk.even.EventPublisher;
import cn.uc.gamesdk.even.InnerEventKey;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.loader.BuildConfig;
import cn.uc.gamesdk.loader.GameSdkProxy;
import cn.uc.gamesdk.log.InitLog;
import cn.uc.gamesdk.log.LogHelper;
import cn.uc.gamesdk.network.params.GameParams;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.param.SDKParams;

public class UCGameSdk {
    /** Public init events, as the game's receivers subscribe to them. */
    public static final int EVENT_INIT_SUCC = 1;
    public static final int EVENT_INIT_FAILED = 2;

    private static final UCGameSdk INSTANCE = new UCGameSdk();

    private final ISdk mProxy = new GameSdkProxy();
    private volatile boolean mInited;
    private long mInitStartTime;

    /** Held here because receivers are reached through weak references. */
    private final SDKEventReceiver mInitReceiver = new SDKEventReceiver() {
        @Subscribe(event = InnerEventKey.ON_SDK_INIT_SUCC)
        private void onInitSucc(String msg) {
            mInited = true;
            InitLog.statInitSucc(mInitStartTime);
            EventPublisher.instance().publish(EVENT_INIT_SUCC);
        }

        @Subscribe(event = InnerEventKey.ON_SDK_INIT_FAIL)
        private void onInitFailed(String msg) {
            mInited = false;
            InitLog.statInitFail(mInitStartTime);
            EventPublisher.instance().publish(EVENT_INIT_FAILED, msg);
        }
    };

    private UCGameSdk() {
        BaseReceiver.register(mInitReceiver);
    }

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        BaseReceiver.register(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        BaseReceiver.unregister(receiver);
    }

    /**
     * Starts init; the result arrives as event 1 or 2. The flag's meaning is not known (the channel
     * passes false) and it is not used.
     */
    public void initSdk(Activity activity, SDKParams params, boolean flag) throws AliLackActivityException {
        checkActivity(activity);
        if (params == null) {
            params = new SDKParams();
        }
        mInitStartTime = System.currentTimeMillis();
        prepare(activity.getApplicationContext(), params);
        params.put("ve", BuildConfig.VER);
        params.put("initStartTime", mInitStartTime);
        InitLog.statInitStart();
        mProxy.init(activity, params);
    }

    /** What the SDK reads before its own init runs. */
    private void prepare(Context app, SDKParams params) {
        AppContextHelper.initAppContext(app);
        AppContextHelper.init(app);
        SDKVersion.setSDKVersion(BuildConfig.VER);
        GameParams.INSTANCE.setGameParams(params.get("gameParams", (GameParamInfo) null))
                .setDebug(params.get("debugMode", false));
        LogHelper.init(app, BuildConfig.VER);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkReady(activity);
        mProxy.login(activity, params);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkReady(activity);
        mProxy.pay(activity, params);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkReady(activity);
        mProxy.submitRoleData(activity, params);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkReady(activity);
        mProxy.logout(activity, params);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkReady(activity);
        mProxy.exit(activity, params);
    }

    public void execute(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkReady(activity);
        mProxy.execute(activity, params);
    }

    /** The current session id, or "" while there is none. */
    public String getSid() {
        String sid = mProxy.getSid();
        return sid == null ? "" : sid;
    }

    private static void checkActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("activity is null");
        }
    }

    private void checkReady(Activity activity) throws AliLackActivityException, AliNotInitException {
        checkActivity(activity);
        if (!mInited) {
            throw new AliNotInitException("SDK is not initialized");
        }
    }
}
