/*
 * Coordinates the account login lifecycle. requestLogin blocks concurrent requests and records the
 * pay switch, then launches either the auto-login view model with the last login record or the
 * manual login view model chosen by BrandAdapter. Results arrive as global events through the
 * inner AccountEventPipeline, which routes them to onHttpLoginSucc or onHttpLoginFailed. Success
 * refreshes the SID, shows the welcome status bar and writes session cookies; dispatchLoginResult
 * then runs real-name auth before notifying the game and optionally starting pay init, a password
 * prompt or a guest phone-binding prompt. mIsLogining and mLoginLingerMgr are shared state, set by
 * a request and cleared on result, logout or cancellation.
 */
package cn.uc.gamesdk.account.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.activity.AccountMainActivity;
import cn.uc.gamesdk.account.adv.IAdvProvider;
import cn.uc.gamesdk.account.auto.AutoLoginVM;
import cn.uc.gamesdk.account.auto.CanAutoLoginDetector;
import cn.uc.gamesdk.account.baseVM.AccountCheckInfo;
import cn.uc.gamesdk.account.baseVM.AccountCheckRequestParams;
import cn.uc.gamesdk.account.baseVM.BaseLoginVM;
import cn.uc.gamesdk.account.baseVM.PasswordSetting;
import cn.uc.gamesdk.account.brand.BrandAdapter;
import cn.uc.gamesdk.account.brand.lingxi.LingxiConst;
import cn.uc.gamesdk.account.config.AccountConfig;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.constants.MessageKey;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.gamecenter.VerifyServiceTicketResponse;
import cn.uc.gamesdk.account.guest.GuestAuthConfig;
import cn.uc.gamesdk.account.guest.GuestBindPhoneDialogView;
import cn.uc.gamesdk.account.guest.GuestBindPhoneVM;
import cn.uc.gamesdk.account.guest.GuestIDProvider;
import cn.uc.gamesdk.account.history.LoginHistoryLoader;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.response.LoginResponse;
import cn.uc.gamesdk.account.utils.AccountUtil;
import cn.uc.gamesdk.account.utils.LoginStat;
import cn.uc.gamesdk.account.view.AccountSensitiveHandler;
import cn.uc.gamesdk.account.wa.AccountWaLog;
import cn.uc.gamesdk.even.EventPublisher;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.config.SystemConfig;
import cn.uc.gamesdk.lib.controller.IController;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.lib.network.protocol.ClientExtraInfo;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.sdk.User;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPipeline;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.lib.vm.event.RunOn;
import cn.uc.gamesdk.lib.vm.event.Subscribe;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.loader.commanders.core.RealNameAuthCommander;
import cn.uc.gamesdk.loader.commanders.pay.PayCommander;
import cn.uc.gamesdk.log.api.AcLogHelper;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.param.SDKParams;
import cn.uc.gamesdk.utils.CookieHelper;
import cn.uc.gamesdk.utils.Looper.AsyncHandler;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.SafeSystemConfig;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.settings.Prefs;
import cn.uc.gamesdk.utils.test.PositiveKeyEnsurance;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class UCController implements IAccountInterface, IController {
	private static final String TAG = "UCController";

	/**
	 * Prefix of a preference key; dispatchLoginResult appends the account id, so the guest
	 * bind-phone prompt count is kept separately for each account.
	 */
	String PREF_SDK_LOGIN_SUCCESS_GUEST_BIND_SHOW_NUM = "pref_sdk_login_success_guest_bind_show_num";

	private static final int PERMISSION_SCENE_ID_SYNC_ACCOUNT_HISTORY = 102; //场景ID-同步账号历史

	/**
	 * Updated on every successful login except token login (type 720) and on silent login; its SID
	 * refresh is cancelled on logout and plugin unplug.
	 */
	private final SIDManager mSidManager = new SIDManager();
	private final H5ServiceCommander mH5Service = new H5ServiceCommander();
	/**
	 * Created lazily by ensureLoginLingerManager and set to null whenever the status bar is hidden
	 * or a login finishes, so each login starts with a fresh instance.
	 */
	private LoginLingerManager mLoginLingerMgr;
	/**
	 * True from requestLogin until dispatchLoginResult; while set, further login requests are
	 * ignored.
	 */
	private boolean mIsLogining;
	/** The caller's listener of the login in progress: told the result with the game (code 0 and the sid, or FAIL). */
	private UCCallbackListener<?> mLoginCallback;
	/**
	 * Subscribes its handlers when constructed; onPluginUnplug destroys it and sets it to null.
	 */
	private AccountEventPipeline mEventPipeline = new AccountEventPipeline();

	/**
	 * Together with mHistorySyncListener, lets a listener registered before completion be called
	 * once when notifySyncHistoryComplete runs.
	 */
	private boolean mIsSyncHistoryComplete = false;
	private ICompleteListener mHistorySyncListener = null;

	/**
	 * Holds the view model created for a silent login so onLoginSilentSucc can tear it down
	 * afterwards.
	 */
	private BaseLoginVM mCurrentLoginVM;
	private PasswordSetting mPasswordSetting = new PasswordSetting();

    /** 是否不支持支付*/
    private boolean doNotPay = false;
	/** 支付开关参数**/
	private static final String PAY_SWITCH_PARAMS_KEY = "do_not_pay";

	/**
	 * The ParamKey check runs only when the persisted "debug" flag is true.
	 */
	public UCController() {
		if (PersistedObjs.getInstance().getBoolean("debug")) {
			checkKeys();
		}
	}

	@Override
	public void init() {
	}

	/**
	 * Marks local history sync complete at once, which releases any listener registered earlier,
	 * then sends stat 20700001 with a false result.
	 */
	@Override
	public void preload() {
		UCLog.debug("init#",
				"syncLocalLoginHistory",
				"init#preload");

		notifySyncHistoryComplete();
			StatInfo.obtain().setBizId(20700001L).setBizResult(false).send();
	}

	/**
	 * After completion the listener is called immediately and not stored; before it, the listener
	 * replaces any earlier one, so only the last one registered is notified. A null listener is
	 * accepted.
	 */
	@Override
	public synchronized void registerLocalHistorySyncComplete(ICompleteListener completeListener) {
		if (mIsSyncHistoryComplete) {
			if (completeListener != null) {
				completeListener.onComplete();
			}
			return;
		}
		mHistorySyncListener = completeListener;
	}

	/**
	 * Runs on a low-priority file task; the finally block makes sure completion is signalled even
	 * if the logging throws.
	 */
	public void syncLocalLoginHistory() {
		TaskPool.postFileTaskLow( new Runnable() {
			public void run(){
				long begin = System.currentTimeMillis();
				try {
					UCLog.debug("init#",
										"syncLocalLoginHistory",
										"init#data after login history preload complete:"
											+ (System.currentTimeMillis() - begin));
				} finally {
					notifySyncHistoryComplete();
				}
			}
		});
	}

	/**
	 * The flag is set before the callback, so a listener that registers again is answered at once;
	 * clearing the listener means it fires at most once.
	 */
	private synchronized void notifySyncHistoryComplete() {
		mIsSyncHistoryComplete = true;

		if (mHistorySyncListener != null)  {
			mHistorySyncListener.onComplete();
			mHistorySyncListener = null;
		}
	}

	/**
	 * Runs PositiveKeyEnsurance on the ParamKey class by name; it is reached only from the
	 * constructor in debug mode.
	 */
	private void checkKeys() {
		final PositiveKeyEnsurance ensurance = new PositiveKeyEnsurance(ParamKey.class.getName());
		ensurance.ensure();
	}

	/**
	 * Reuses an existing manager and creates one only when none is held.
	 */
	private void ensureLoginLingerManager() {
		if (mLoginLingerMgr != null) {
			return;
		}
		mLoginLingerMgr = new LoginLingerManager(this);
	}

	@Override
	public void requestLogin(Bundle reqParamsBundle, UCCallbackListener<?> reqCallbackListener) {
		// A duplicate request returns silently, and no callback is invoked.
		if (mIsLogining) {
			UCLog.debug("Account", "", "正在登录,请不要重复发起登录请求");
			return;
		}

		// Hides the status bar left by a previous session and drops its manager, so the new
		// attempt starts clean.
		if (mLoginLingerMgr != null) {
			mLoginLingerMgr.hideLoginStatusBar();
			mLoginLingerMgr = null;
		}
		// 处理是否支持支付问题
		if(reqParamsBundle!=null&&reqParamsBundle.containsKey("sdkParams")&&reqParamsBundle.get("sdkParams") instanceof SDKParams){
			SDKParams sdkParams = (SDKParams) reqParamsBundle.get("sdkParams");
			if(sdkParams!=null && sdkParams.contains(PAY_SWITCH_PARAMS_KEY)){
				doNotPay = sdkParams.get(PAY_SWITCH_PARAMS_KEY,false);
				Log.i(TAG,"get do not pay param >> "+doNotPay);
			}
		}

		// The flag and the cleared "login_succ" are set before event 136 and before the flow
		// starts, so a re-entrant request during launch is rejected.
		mIsLogining = true;
		mLoginCallback = reqCallbackListener;
		PersistedObjs.getInstance().putBoolean("login_succ", false);
		GlobalEventPublisher.instance().publish(SDKEvent.ACCOUNT_REQUEST_LOGIN_BEGIN, null);
		handleRequestLogin(reqParamsBundle);
	}

	/**
	 * Reuses the stored history for the response's ucid, refreshing its ST with an empty third
	 * argument, or else builds a new record carrying the ucid.
	 */
	private void doGameCenterLogin(VerifyServiceTicketResponse response) {
		UCLog.debug("gamecenter", "", "游戏中心st登录");
        String ucid = response.getUcid();
		STLoginHistory history = LoginHistoryLoader.instance().getHistoryByUCID(ucid);
		if (history != null) {
			history.updateST(response.getClusterCode(), response.getServiceTicket(), "");
		} else {
			history = new STLoginHistory(response.getServiceTicket(), response.getClusterCode());
            history.mUCID = ucid;
		}

		// Maps login type 1 to account type 0, type 2 to 3 with the phone number, and type 3 to
		// 703 with the nickname. Any other value fails Check.d and returns without starting a
		// login.
		switch (response.getGameCenterLoginType()) {
			case 1:
				history.mAccountType = AccountType.UC;
				break;
			case 2:
				history.mAccountType = AccountType.PHONE;
				history.setPhoneNum(response.getLoginName());
				break;
			case 3:
				history.mAccountType = AccountType.GAME_CENTER;
				history.mNickName = response.getLoginName();
				break;
			default:
				Check.d(false, "Invalid login type from VerifyServiceTicketResponse : " + response.getGameCenterLoginType());
				return;
		}
        //塞入st登陆的埋点上报
        boolean isYouKu = false;
		// The switch counts as on only when the config value is exactly 1 (default 0).
		int youkuActivityOn = SystemConfig.instance().get("youkuActivitySwitch", 0);
        if(youkuActivityOn == 1){
            isYouKu = true;
        }
        // Stat 20500001 has result true for type 703 and false for type 0; any other type sends
        // its account type as "from".
        if(history.mAccountType == AccountType.GAME_CENTER){
            if (isYouKu){
                Prefs.put("perfs_key_local_has_yk_logined", 1);
                PersistedObjs.getInstance().putBoolean("watting_for_show_yk_tips", false);
            }
            StatInfo.obtain().setBizId(20500001L).setBizResult(true).send();
        }else if(history.mAccountType == AccountType.UC){
            StatInfo.obtain().setBizId(20500001L).setBizResult(false).send();
        }else{
            StatInfo.obtain().setBizId(20500001L).put("from", String.valueOf(history.mAccountType)).send();
        }
		UCLog.debug("gamecenter", "", "构建登录登录历史，以便st自动登录 : " + history.toString()+" accountType "+history.mAccountType);
		// Opens the account activity on AutoLoginVM with the history under key 5020 and the
		// account type under 5013.
		AccountMainActivity
				.start(AutoLoginVM.class, Params.obtain(ParamKey.LOGIN_LAST_RECORD, history)
						.put(ParamKey.LOGIN_ACCOUNT_TYPE, history.mAccountType));
	}

	/**
	 * Returns true only when params are non-null, request_login_type is 1 and a
	 * VerifyServiceTicketResponse is present; otherwise it starts nothing.
	 */
	private boolean tryGameCenterLogin(Bundle params) {
		if (params == null) {
			return false;
		}
		if (params.getInt("request_login_type") != 1) {
			return false;
		}
		VerifyServiceTicketResponse response = params.getParcelable("VerifyServiceTicketResponse");
		if (response == null) {
			return false;
		}
		doGameCenterLogin(response);
		return true;
	}

	protected void handleRequestLogin(Bundle reqParams) {
		// The detector supplies both the decision and the last login record; on the manual path
		// the record is still passed on and may be null.
		CanAutoLoginDetector autoLoginDetector = CanAutoLoginDetector.create();
		boolean canAutoLogin = autoLoginDetector.test();
		STLoginHistory lastLoginHistory = autoLoginDetector.getLastLoginRecord();

		if (canAutoLogin) {
			//自动登录
			IAdvProvider advProvider = BrandAdapter.getAutoLoginAdvProvider();
			Params param = Params.obtain( ).put(ParamKey.LOGIN_LAST_RECORD, lastLoginHistory)
											   .put(ParamKey.AUTO_LOGIN_ADV_PROVIDER, advProvider);
			// The ad provider is prepared before the auto-login view model is launched with it
			// under key 5021.
			advProvider.prepare();
			BrandAdapter.getLoginVMLauncher()
					.launch(AutoLoginVM.class,
							param);
			param.recycle();
		} else {
			//手动登录
			loginManual(lastLoginHistory);
		}
	}


	/**
	 * The view model class comes from the BrandAdapter selector; lastHistory is null when reached
	 * from cancellation or a failed real-name auth.
	 */
	protected void loginManual(final STLoginHistory lastHistory) {
		Class loginVMClass = BrandAdapter.getVMSelector( ).chooseLoginVM( );

		Params param = Params.obtain().put(ParamKey.LOGIN_LAST_RECORD, lastHistory);
		BrandAdapter.getLoginVMLauncher()
				.launch(loginVMClass, param);
		param.recycle();

		// Stat 10001001 with result 4 is sent each time the manual login screen is launched.
		StatInfo.obtain().setBizId(10001001L).setBizResult(4).send();
	}

	@Override
	public void requestLogout(Bundle reqParams) {
		// Without a logged-in user, the login flag is cleared and event 14 with code -11 is
		// published instead of logging out.
		if (!User.hasLogin()) {
			mIsLogining = false;
			EventPublisher.instance().publish(14,
											  -11,
											  "没有进行登录，请在登录成功后再调用logout功能！");
			return;
		}

		// An auto login still in progress is cancelled first, so its status bar and persisted
		// state are reset before logout.
		if (mIsLogining) {
			cancelAutoLogin(Params.bolt( ));
		}

		logout(true);
	}

	@Override
	public Bundle onH5Callback(Bundle h5TransArgs) {
		// Passes the H5 arguments under key 5061 and reads the reply from 5062, which is null if
		// the service set none, before recycling the Params.
		Params param = Params.obtain( );
		param.put(ParamKey.H5_SERVICE_PARAMS, h5TransArgs);
		mH5Service.processH5Call(param);
		Bundle rsp = param.get(ParamKey.H5_RESULT, null);
		param.recycle( );
		return rsp;
	}

	protected void onHttpLoginSucc(Params params) {
		// Token login (720) succeeds without a LoginResponse; every other type, including the
		// default -1, needs one under key 5014 or returns without notifying.
		int accountType = Params.get(params, ParamKey.LOGIN_ACCOUNT_TYPE, AccountType.INVALID);
		if (accountType == AccountType.OFFLINE) {
			notifyLoginSuccess(accountType, null, params);
		} else {
			LoginResponse loginRspInfo = Params.get(params, ParamKey.LOGIN_RESPONSE_DATA, null);
			if (loginRspInfo == null) {
				UCLog.warn(TAG, "", "Login response must be post to here");
				Check.d(false, "Login response must be post to here");
				return;
			}

			notifyLoginSuccess(accountType, loginRspInfo, params);
		}
	}

	/**
	 * Runs for every HTTP login success; loginRspInfo is null only for type 720.
	 */
	private void notifyLoginSuccess(int accountType, LoginResponse loginRspInfo, Params params) {
		//维护SID
		//token登录不更新sid
		if (accountType != AccountType.OFFLINE)
			mSidManager.onLoginSucc(loginRspInfo);

		//显示开始游戏的状态栏
		ensureLoginLingerManager();
		mLoginLingerMgr.showWelcomeStatusBar(params, loginRspInfo);

		//游客需要单独Cookie
		Map<String, String> cookies = new HashMap<>();
		//type=4表示游客登录
		if (accountType == AccountType.GUEST) {
			// Guests get userid "-1" plus the guest id and the persisted sid; every other account
			// gets its ucid, server ticket and sid.
			cookies.put("lingxi_userid", "-1");
			cookies.put("lingxi_guestid", GuestIDProvider.Instance.get());
			cookies.put("lingxi_guest_token", PersistedObjs.getInstance().getString("sid"));
		} else {
			cookies.put("lingxi_userid", String.valueOf(PersistedObjs.getInstance().getInt("ucid")));
			cookies.put("lingxi_user_st", PersistedObjs.getInstance().getString("server_ticket"));
			cookies.put("lingxi_user_token", PersistedObjs.getInstance().getString("sid"));
		}

		// If the response is missing or has an empty nickname, the masked display form of the
		// persisted phone with area code is used.
		String nickName = loginRspInfo != null ? loginRspInfo.mNickName : "";

		cookies.put("lingxi_user_nickname",
                TextUtils.isEmpty(nickName)
                ? AccountSensitiveHandler.getDisplay (PersistedObjs.getInstance().getString("persist_key_phone_with_area_code"))
                : nickName);
		cookies.put("lingxi_utdid", ClientExtraInfo.getUTDID());

		CookieHelper.setCookie(BundleApp.getInstance().getContext().getApplicationContext(), cookies);
	}

	@Override
	public Bundle getCurrentSID() {
		Bundle b = new Bundle();
		// The SID is stored under a key read from a string resource, not a literal.
		b.putString(BundleApp.getInstance().getContext().getString(R.string.lx_params_sid), User.getSID());
		return b;
	}

	@Override
	public void scanAuthSubmitData(final Bundle params, final UCCallbackListener listener) {
		// The request runs on AsyncHandler, so the listener is invoked on that thread rather than
		// the UI thread.
		AsyncHandler.post(new Runnable() {

			@Override
			public void run() {
				StatInfo.obtain().setBizId(19000606L).send();

				// The QR code uuid from the caller is paired with the current persisted sid as the
				// token.
				QrCodeLoginReqParam reqParam = new QrCodeLoginReqParam();
				reqParam.uuid = params.getString("uuid");
				reqParam.token = PersistedObjs.getInstance().getString("sid");

				Response response = SDKHttpRequest.thisService("account.qrcode.login")
						.jsonData(reqParam)
						.post( );

				Bundle bd = new Bundle();
				// On failure the bundle also carries the response code and message.
				if (Response.success(response)) {
					bd.putBoolean("result", true);
				} else {
					bd.putBoolean("result", false);
					bd.putInt("errCode", response.code( ));
					bd.putString("errMsg", response.msg());
				}
				listener.onResult(bd);
			}

		});
	}

	@Override
	public void updateSIDFromOutside(Bundle params) {
		mSidManager.updateSIDFromOutside(params);
	}

	/**
	 * Mirrors the logout cleanup: status bar hidden, sid cleared and the same cookie set removed,
	 * with a null LoginResponse passed on.
	 */
	protected void onHttpLoginFailed(Params params) {
		//登录失败隐藏状态栏
		if (mLoginLingerMgr != null) {
			mLoginLingerMgr.hideLoginStatusBar();
			mLoginLingerMgr = null;
		}

		PersistedObjs.getInstance().putString("sid", "");
		dispatchLoginResult(params, null);
		CookieHelper.removeCookies(BundleApp.getInstance().getContext().getApplicationContext(), "lingxi_userid", "lingxi_user_st", "lingxi_user_token", "lingxi_user_nickname", "lingxi_guestid", "lingxi_guest_token", "lingxi_utdid");
	}

	/**
	 * notifyCP is false when handleMessage cancels an auto login, so the game is not told about
	 * that logout.
	 */
	protected void logout(boolean notifyCP) {
		mLoginLingerMgr = null;

		AccountConfig.instance().forceShowLogin(true);
		PersistedObjs.getInstance().putString("sid", "");
		PersistedObjs.getInstance().putBoolean("login_succ", false);
		GameData.instance( ).setGameAlphaTest(false);
		GameData.instance().setGameServiceOpened(true);
		// Stops any scheduled SID refresh, so a cleared session is not refreshed again.
		mSidManager.cancelRefreshSID(null);
		CookieHelper.removeCookies(BundleApp.getInstance().getContext().getApplicationContext(), "lingxi_userid", "lingxi_user_st", "lingxi_user_token", "lingxi_user_nickname", "lingxi_guestid", "lingxi_guest_token", "lingxi_utdid");

		if (notifyCP) {
			UCLog.debug(TAG, "logout", "通知账号登出成功");
			GlobalEventPublisher.instance( )
								.publish(SDKEvent.ACCOUNT_LOGOUT, null);
			EventPublisher.instance()
							 .publish(13, "退出登录！");
		}
	}

	/**
	 * Shared by cancellation and failed real-name auth: it clears "login_succ", forces the login
	 * screen and blanks the persisted ucid string.
	 */
	private void cancelAutoLoginBefore() {
		PersistedObjs.getInstance().putBoolean("login_succ", false);
		AccountConfig.instance().forceShowLogin(true);
		PersistedObjs.getInstance().putString("ucid", "");
	}

	protected boolean cancelAutoLogin(Params params) {
		cancelAutoLoginBefore();

		UCLog.debug(TAG, "Switch", "cancel auto login clicked.");
		// With no status-bar manager there is nothing to cancel; persisted state has already been
		// reset and the method still returns true.
		if (mLoginLingerMgr == null) {
			Check.d(false, "");
			return true;
		}

		PersistedObjs.getInstance().putInt("persist_key_account_type", -1);
		mLoginLingerMgr.cancelAutoLogin(params);

		// If the welcome bar is already showing, the login request has returned and manual login
		// opens directly; otherwise event 117 goes out over the pipeline.
		if (mLoginLingerMgr.isWelcomeShowing()) {
			UCLog.debug("", "", "登录请求返回后状态栏切换账号点击");
			loginManual(null);
		} else {
			UCLog.debug("", "", "登录中状态栏切换账号点击");
			mEventPipeline.publish(SDKEvent.ACCOUNT_SWITCH_USER, null);
		}
		return true;
	}

	@Override
	public void onPluginUnplug(Bundle params, UCCallbackListener clogoutCallback) {
		// The null check makes repeated unplugs harmless; after this no login events are handled
		// here.
		mSidManager.cancelRefreshSID(null);
		if (mEventPipeline != null) {
			mEventPipeline.destroy();
			mEventPipeline = null;
		}
	}

	@Override
	public void setLogoutCallback(UCCallbackListener logoutCallback) {
	}

	@Override
	public boolean processCommand(int what, Params params) {
		return true;
	}

	/**
	 * Unknown codes still return true; any exception, including a null params in cases 1 and 4, is
	 * logged and makes the method return false.
	 */
	@Override
	public boolean handleMessage(int what, Params params) {
		try {
			switch (what) {
			case MessageKey.ON_LOGIN_STATUS_BAR_SWITCH_CLICK:
				StatInfo.obtain().setBizId(LingxiConst.STAT.AUTO_LOGIN_SWITCH_ACCOUNT).send();
				cancelAutoLogin(null);
				logout(false);
				break;

			case MessageKey.ON_LOGIN_WELCOME_TIPS_CLOSE:
				// Marks the result as a success before dispatch, which takes the LoginResponse
				// from key 5014.
				params.put(ParamKey.LOGIN_RESULT, true);
				dispatchLoginResult(params, params.get(ParamKey.LOGIN_RESPONSE_DATA));
				mLoginLingerMgr = null;
				break;

			case MessageKey.ON_LOGIN_GUEST_BIND_PHONE:
				Params.obtain(params);
				GuestBindPhoneVM.show();
				break;

				//手机注册/登录成功之后设置密码
			case MessageKey.ON_LOGIN_SET_PASSWORD:
				// Keys 101, 102 and 103 carry the mobile number, service ticket and cluster code
				// for the password-setting prompt.
				params = Params.obtain(params);
				String mobile = params.get(PasswordSetting.KEY_PHONE_NUM);
				String st = params.get(PasswordSetting.KEY_SERVICE_TICKET);
				String clusterCode = params.get(PasswordSetting.KEY_CLUSTER_CODE);


				mPasswordSetting.showPasswordSetting(null, mobile, clusterCode, st);
				break;

			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Check.d(e);
			UCLog.error("Account", "handleMessage", "", e, 2);
		}
		return false;
	}

	protected boolean dispatchLoginResult(Params params, LoginResponse loginRsp) {
		// Cleared first, so a new login request is accepted even while real-name auth is still
		// pending.
		mIsLogining = false;
		boolean isLoginSucc = Params.get(params, ParamKey.LOGIN_RESULT, false);
		boolean isAutoLogin = Params.get(params, ParamKey.CURRENT_AUTO_LOGIN, false);
		if (isLoginSucc) {
			final int accountType = Params.get(params, ParamKey.LOGIN_ACCOUNT_TYPE, -1);
			PersistedObjs.getInstance().putInt("persist_key_account_type", accountType);

			//登录后进入实名认证的流程
			Bundle bundle = new Bundle();
			bundle.putBoolean("forceUpdateUserAgeInfo", false);
			bundle.putString("biz", "login");
			bundle.putString("from", "aliGameOfficial");


			// The game is notified only from this callback, after real-name auth returns, while
			// history and failure-status updates below run synchronously first.
			RealNameAuthCommander.instance().startRealNameAuth(bundle, new UCCallbackListener<String>(){

				@Override
				public void callback(int code, String msg) {
				}

				@Override
				public void onResult(Bundle rsp) {

					int authResult = rsp.getInt("statusCode");

					//状态码11、139时回到手动登录
					if (11 != authResult
							&& 139 != authResult) {
						EventPublisher.instance().publish((4), User.getSID());
						notifyLoginCallback(0, User.getSID());
						UCLog.debug(TAG, "dispatchLoginResult", "通知CP,sid:" + (StringUtil.isEmpty(User.getSID()) ? "null" : "not null"));

						//全局传递登录事件
						GlobalEventPublisher.instance()
					                            .publish(SDKEvent.ACCOUNT_LOGIN_SUCC_NOTICE_FINISHED, null);
						AccountWaLog.statLoginSuccess();

						LoginStat.loginSuccess(isAutoLogin);

						//游客不调用支付init
						if (accountType != 4 && !doNotPay) {
							callPayInit( );
						}

						//检查并显示 修改密码框，只针对手机登录 或者手机绑定
						if(loginRsp != null){
							UCLog.debug("UCController checkAndShowPasswordSetting, mobile:"
									+ loginRsp.mMobile+", st:"+(TextUtils.isEmpty(loginRsp.mServiceTicket) ? "null" : "not null"));
							String mobileAndArea = PersistedObjs.getInstance().getString("persist_key_phone_with_area_code");
							// Prompts only when a persisted phone exists, the response has a
							// service ticket and cluster code, and it lacks both phone and area
							// code. Element 0 of the split is the area code and element 1 the
							// phone.
							if(! TextUtils.isEmpty(mobileAndArea) && !TextUtils.isEmpty(loginRsp.mServiceTicket) && !TextUtils.isEmpty(loginRsp.mClusterCode) && TextUtils.isEmpty(loginRsp.mPhone) && TextUtils.isEmpty(loginRsp.mAreaCode)){
								String[] mPhoneInfo = AccountUtil.splitAreaCodeAndPhone(mobileAndArea); //mPhoneInfo 0 is area code, 1 is area mobile
								AccountCheckRequestParams accountCheckRequestParams = new AccountCheckRequestParams(mPhoneInfo[1], mPhoneInfo[0]);

								AccountCheckInfo checkInfo = PasswordSetting.checkAccountStatusCached(accountCheckRequestParams); //check 密码设置状态 sync
								// The dialog opens only when the cached check reports hasPassword
								// == 0; a null check result shows nothing.
								if(checkInfo != null && checkInfo.hasPassword == 0){
									UCLog.warn("UCController showPasswordSetting check false, user has not set password, start show set password dialog!");
									mPasswordSetting.showPasswordSetting(null, mobileAndArea, loginRsp.mClusterCode, loginRsp.mServiceTicket);
								}
							}
						}
						//游客一键登陆  直接弹出快速绑定手机号界面
						if(accountType == AccountType.GUEST){
							//展示快速绑定手机号入口

							try{
								GuestAuthConfig guestAuthConfig = SafeSystemConfig.get(GuestAuthConfig.class);
								if(guestAuthConfig != null){
									if(!TextUtils.isEmpty(guestAuthConfig.iapTips)){
										GuestBindPhoneDialogView.sConfigHint = guestAuthConfig.iapTips;
									}
									// The count is stored per account id, and the prompt is posted
									// to the UI thread only when the count is 0 and popupBindPhone
									// is set. The count rises at once, so the prompt is scheduled
									// at most once per account.
									String tag = PREF_SDK_LOGIN_SUCCESS_GUEST_BIND_SHOW_NUM + loginRsp.mAccountId;

									int showNum = Prefs.get(tag, 0);
									if(showNum == 0 && guestAuthConfig.popupBindPhone){//不强制绑定手机号  自动弹框 只弹框一次
										UIHandler.post(new Runnable() {
											@Override
											public void run() {
												GuestBindPhoneVM.show( );
											}
										});
										Prefs.put(tag, showNum + 1);
									}
								}
							}catch (Exception e){
								// A config or preference error only logs a warning and does not
								// affect the login result.
								UCLog.warn(e.getMessage());
							}
						}
					} else {
						cancelAutoLoginBefore();
						//退回手动登陆
						loginManual(null);
					}
				}
			});

			//登录成功

			LoginHistoryLoader.instance().setLogined();
			LoginLastErrorStatus.resetLastLoginFailStatus();
		} else {
			String logoutMsg = "登录取消";
			int logoutCode = 71001;

			int lastErrCode = 0;
			String lastErrMsg = null;
			String lastSubErrcode = null;

			// With a custom error, code 5017 (default 71002) and message 5024 replace the default
			// 71001; otherwise the last recorded login error is appended.
			boolean hasCustomError = Params.get(params, ParamKey.BACK_BY_DESTROY, false);
			if (hasCustomError) {
				logoutCode = Params.get(params, ParamKey.LOGIN_RESPONSE_CODE, 71002);
				logoutMsg = Params.get(params, ParamKey.LOGIN_RESPONSE_MESSAGE, null);
			} else {
				lastErrCode = LoginLastErrorStatus.getLastErrCode();
				if (lastErrCode != 0) {
					lastErrMsg = LoginLastErrorStatus.getLastErrMsg();
					lastSubErrcode = LoginLastErrorStatus.getLastSubErrCode();
				}
			}

			// Example: code 71001 with last error 500 "x" and sub-code "s" gives
			// "71001-登录取消[500-x]" for the log and "71001-登录取消-500-s" for the game.
			String lastErrMsgForUCLog = logoutCode + "-" + logoutMsg;
			String lastErrMsgForCP = logoutCode + "-" + logoutMsg;
			if (lastErrCode != 0) {
				lastErrMsgForUCLog = lastErrMsgForUCLog + "[" + lastErrCode + "-" + lastErrMsg + "]";
				lastErrMsgForCP = lastErrMsgForCP + "-" + lastErrCode;
				if (!TextUtils.isEmpty(lastSubErrcode)) {
					lastErrMsgForCP = lastErrMsgForCP + "-" + lastSubErrcode;
				}
			}

			EventPublisher.instance()
							 .publish(5, "登录失败, " + lastErrMsgForCP);
			notifyLoginCallback(UCCallbackListener.FAIL, "登录失败, " + lastErrMsgForCP);
		    UCLog.debug(TAG, "dispatchLoginResult", "通知CP登录失败:" + lastErrMsgForUCLog + ", 失败内容：" + lastErrMsgForCP);
			statLoginFailed(logoutCode, lastErrMsgForUCLog, params);
		}

		// Runs on both the success and failure paths.
		AcLogHelper.triggerPersist();
		return true;
	}

	/**
	 * Records the failure with its auto-login flag, plus an extra stat when the game service is
	 * not opened.
	 */
	private void statLoginFailed(int logoutCode, String lastErrMsgForUCLog, Params params) {
		//false 表示登录失败
		boolean isAutoLogin = Params.get(params, ParamKey.CURRENT_AUTO_LOGIN, false);
		LoginStat.loginResult(false, logoutCode, lastErrMsgForUCLog, isAutoLogin);
		AccountWaLog.statLoginFailed();
		if (!GameData.instance( ).gameServiceOpened()) {
			AccountWaLog.statGameNotPrepared();
		}
	}

	private void notifyLoginCallback(int code, String data) {
		UCCallbackListener<?> callback = mLoginCallback;
		mLoginCallback = null;
		if (callback != null) {
			Bundle rsp = new Bundle();
			rsp.putInt("code", code);
			rsp.putString("data", data);
			callback.onResult(rsp);
		}
	}

	private void callPayInit() {
		PayCommander.instance().funcPayInit(null);
	}

	protected class AccountEventPipeline extends GlobalEventPipeline {

		public AccountEventPipeline() {
			scanGlobalSubscriber(this);
		}

		@Subscribe(eventID = SDKEvent.ACCOUNT_AUTO_LOGIN_BEGIN, on = RunOn.UI)
		private void onAutoLoginBegin(Params data) {
			UCLog.debug(TAG, "", "登录Auto login begin", BundleApp.getInstance().getPackageSimpleName());
			// Ensures a status-bar manager exists before delegating the auto-login start.
			ensureLoginLingerManager();
			mLoginLingerMgr.onAutoLoginBegin(data);
		}

		@Subscribe(eventID = SDKEvent.ACCOUNT_AUTO_LOGIN_FAILED, on = RunOn.UI)
		private void onAutoLoginFailed(Params data) {
			UCLog.debug(TAG, "", "登录Auto login failed", BundleApp.getInstance().getPackageSimpleName());
			// Unlike an interrupt, a failure also drops the manager, so the next attempt creates a
			// new one.
			if (mLoginLingerMgr != null) {
				mLoginLingerMgr.hideLoginStatusBar();
				mLoginLingerMgr = null;
			}
		}

		@Subscribe(eventID = SDKEvent.ACCOUNT_AUTO_LOGIN_INTERRUPT, on = RunOn.UI)
		private void onAutoLoginInterrupt() {
			UCLog.debug(TAG, "", "登录Auto login interrupt", BundleApp.getInstance().getPackageSimpleName());
			// Hides the bar but keeps the manager.
			if (mLoginLingerMgr != null) {
				mLoginLingerMgr.hideLoginStatusBar();
			}
		}

		@Subscribe(eventID = SDKEvent.ACCOUNT_LOGIN_SUCC)
		private void onHttpLoginSucc(Params data) {
			UCLog.debug(TAG, "", "登录http login succ", BundleApp.getInstance().getPackageSimpleName());
			UCController.this.onHttpLoginSucc(data);
		}

		@Subscribe(eventID = SDKEvent.ACCOUNT_LOGIN_FAILED)
		private void onHttpLoginFailed(Params data) {
			UCLog.debug(TAG, "", "登录http login failed", BundleApp.getInstance().getPackageSimpleName());
			UCController.this.onHttpLoginFailed(data);
		}

		@Subscribe(eventID = SDKEvent.ACCOUNT_NEED_LOGIN)
		private void onLoginNeeded() {
			// Starts a full login with no params or listener; it is ignored while mIsLogining is
			// set.
			requestLogin(null, null);
		}

		@Subscribe(eventID = SDKEvent.ACCOUNT_LOGIN_SILENT)
		private void onRequestLoginSilent() {
			// Drives an AutoLoginVM directly without a launcher, entering it with key 5104 set to
			// true; getClass() here is the pipeline's class.
			mCurrentLoginVM = new AutoLoginVM(null);
			Params p = Params.obtain(ParamKey.LOGIN_SILENT, true);
			mCurrentLoginVM.onEntering(false, getClass(), p);
			p.recycle();
		}

		@Subscribe(eventID = SDKEvent.ACCONT_LOGIN_SILENT_SUCC)
		private void onLoginSilentSucc(LoginResponse rsp) {
			// The SID is always updated; the view model is then left, marked left and destroyed in
			// that order, and cleared so a later silent login starts anew.
			mSidManager.onLoginSucc(rsp);

			if (mCurrentLoginVM != null) {
				mCurrentLoginVM.onLeaving(true, null);
				mCurrentLoginVM.onLeaved(true, null);
				mCurrentLoginVM.destroy();
				mCurrentLoginVM = null;
			}
		}
	}
}
