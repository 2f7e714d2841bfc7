/*
 * Routes account calls (login, logout, session ID, logout callback, QR-scan submit, guest phone
 * binding) to one shared controller, and holds most of them until asynchronous account
 * initialization has finished. funcInit starts accountInit, which posts a network task that
 * creates the controller if needed and waits for local login history to sync. The sync callback
 * runs doInitAccount, marks the state initialized and drains the queued listeners. Calls wrapped
 * in doAfterInit run at once after that point and are queued before it. Whichever of preload or
 * init runs first creates the controller, and Brand.current() chooses the brand initializer.
 */
package cn.uc.gamesdk.loader.commanders.account;

import android.os.Bundle;

import cn.uc.gamesdk.account.brand.Aligame_UGC_Initializer;
import cn.uc.gamesdk.account.brand.AlipayInitializer;
import cn.uc.gamesdk.account.brand.BrandAdapter;
import cn.uc.gamesdk.account.brand.LingXiInitializer;
import cn.uc.gamesdk.account.brand.SAGwInitializer;
import cn.uc.gamesdk.account.brand.SQ_RT_Initializer;
import cn.uc.gamesdk.account.brand.SX_Initializer;
import cn.uc.gamesdk.account.brand.TaobaoInitializer;
import cn.uc.gamesdk.account.brand.UC_JY_Initializer;
import cn.uc.gamesdk.account.brand.YoukuInitializer;
import cn.uc.gamesdk.account.brand.lingxi.bind3rd.OneClick.OneClickHelper;
import cn.uc.gamesdk.account.brand.lingxi.other.OtherLoginView;
import cn.uc.gamesdk.account.controller.IAccountInterface;
import cn.uc.gamesdk.account.controller.ICompleteListener;
import cn.uc.gamesdk.account.controller.LoginControllerProxy;
import cn.uc.gamesdk.account.controller.UCController;
import cn.uc.gamesdk.account.guest.GuestBindPhoneDialogVM;
import cn.uc.gamesdk.account.guest.GuestIDProvider;
import cn.uc.gamesdk.account.history.LoginHistoryLoader;
import cn.uc.gamesdk.account.utils.LoginStat;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.sdk.brand.BrandUtil;
import cn.uc.gamesdk.lib.sdk.model.Brand;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;
import cn.uc.gamesdk.utils.settings.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountCommander {
    private final static String TAG = "AccountCommander";
	private static class InstanceHolder {
		private final static AccountCommander INSTANCE = new AccountCommander();
	}

	public static AccountCommander instance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Static and created only through checkAndInitAccountCtrl. The methods that call it without
	 * doAfterInit need preload or init to have created it first.
	 */
	private static IAccountInterface acountCtr;
	private final static int INIT_STATE_NOT_INIT = 0;
	private final static int INIT_STATE_INITTED = 1;
	private final static int INIT_STATE_INITTING = 2;
	/**
	 * Goes from NOT_INIT to INITTING in accountInit, then to INITTED once the history sync
	 * callback finishes, and back to NOT_INIT if the init task throws.
	 */
	private int mInitState = INIT_STATE_NOT_INIT;
	/**
	 * Holds work queued by doAfterInit before initialization. It is guarded by its own monitor and
	 * cleared after each entry has been run once.
	 */
	private List<ICompleteListener> mInitListeners = new ArrayList();
	/**
	 * Maps brand codes to initializer classes, and several codes share one class: "SQ" and "RT"
	 * both use SQ_RT_Initializer, and "UC" and "JY" both use UC_JY_Initializer.
	 */
	private static Map<String, Class> initializerMap = new HashMap();
	
	static
	{
		initializerMap.put("UC", UC_JY_Initializer.class);
		initializerMap.put("JY", UC_JY_Initializer.class);
		initializerMap.put("ALIGAME", LingXiInitializer.class);
		initializerMap.put("UGC", Aligame_UGC_Initializer.class);
		initializerMap.put("SX", SX_Initializer.class);
		initializerMap.put("SQ", SQ_RT_Initializer.class);
		initializerMap.put("RT", SQ_RT_Initializer.class);
		initializerMap.put("ALIPAY", AlipayInitializer.class);
		initializerMap.put("SA_U", SAGwInitializer.class);
		initializerMap.put("SA_GW", SAGwInitializer.class);
		initializerMap.put("TAOBAO", TaobaoInitializer.class);
		initializerMap.put("YK", YoukuInitializer.class);
	}

	/**
	 * The class-level lock makes the null check and the creation atomic, so preload and the init
	 * task, which run on different pools, create only one controller between them.
	 */
	private static synchronized void checkAndInitAccountCtrl() {
		if (null == acountCtr) {
			acountCtr = createAccountCtrl();
		}
	}

	/**
	 * Callers only see the LoginControllerProxy, which wraps the UCController set as its
	 * principal.
	 */
	private static IAccountInterface createAccountCtrl() {
		UCController controller = new UCController();
		LoginControllerProxy proxy = new LoginControllerProxy();
		proxy.setPrincipal(controller);
		return proxy;
	}

	/**
	 * Reports the account type of the last login as a statistic. A type of -1 (no history) sends
	 * nothing, 0 maps to result 1, 3 maps to result 2, and any other type, such as 5, maps to
	 * result 3.
	 */
	private void statLastLoginType() {
		int lastAccountType = LoginHistoryLoader.instance().lastAccountType();
		int bizResult;
		switch (lastAccountType) {
			case -1:
				// 无登录历史，不上报
				return;
			case 0:
				bizResult = 1;
				break;
			case 3:
				bizResult = 2;
				break;
			default:
				bizResult = 3;
				break;
		}

		StatInfo.obtain()
				.setBizId(10000501L)
				.setBizResult(bizResult)
				.send();
	}

	/**
	 * Unknown brands fall back to the "ALIGAME" entry, so a brand of "XYZ" initializes
	 * LingXiInitializer while "SX" uses SX_Initializer. Failures to construct or init are only
	 * printed, and the isPrepared check then reports an incomplete adapter instead of throwing.
	 */
	private void initBrandAdapter() {
		String curBrand = Brand.current();
		Class clazz = initializerMap.get(curBrand);
		if (clazz == null) {
			UCLog.warn(TAG, "initBrandAdapter", curBrand + "找不到对应品牌，选择阿里游戏官方作为默认品牌：" + "ALIGAME");
			clazz = initializerMap.get("ALIGAME");
		}
		try {
			BrandAdapter.Initializer initializer = (BrandAdapter.Initializer)ReflectionUtils.construct(clazz);
			if (initializer != null) {
				initializer.init();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (!BrandAdapter.isPrepared()) {
			Check.d(false, "You must initialize " + BrandUtil.invalidFieldName(BrandAdapter.class)
							+ " for channel " + curBrand);
			UCLog.warn(TAG, "", "Account:BrandAdapter初始化不完整,brand:" + curBrand);
		}
	}

	/***
	 * 预加载账号模块
	 */
	public void funcAccountPreload() {
		UCLog.debug("init#", "funcAccountPreload", "init# start account preload");
		checkAndInitAccountCtrl();
		acountCtr.preload();
	}

	/**
	 * 登录
	 */
	public Bundle funcAccountLogin(final Bundle data, final UCCallbackListener<?> callback) {
		// The login request, its invoke statistic and the previous-login-type statistic all run
		// after initialization. The method itself returns null, so results arrive through
		// callback.
		doAfterInit(new ICompleteListener() {
			@Override
			public void onComplete() {
				LoginStat.invokeLogin();
				acountCtr.requestLogin(data, callback);
				statLastLoginType();
			}
		});

		return null;
	}

	public Bundle funcAccountLogout(final Bundle data) {
		doAfterInit(new ICompleteListener() {
			@Override
			public void onComplete() {
				acountCtr.requestLogout(data);
			}
		});
		return null;
	}
	
	/**
	 * Not queued: it goes straight to the controller, so it relies on preload or init having
	 * created it.
	 */
	public Bundle funcAccountH5Callback(Bundle bundle) {
		return acountCtr.onH5Callback(bundle);
	}

	public Bundle funcAccountUpdateSid(final Bundle data) {
		doAfterInit(new ICompleteListener() {
			@Override
			public void onComplete() {
				acountCtr.updateSIDFromOutside(data);
			}
		});

		return null;
	}

	/**
	 * Like funcAccountH5Callback, it reads the controller directly without waiting for
	 * initialization.
	 */
	public Bundle funcAccountGetCurrentSid() {
		return acountCtr.getCurrentSID();
	}

	public Bundle funcAccountSetLogoutCallback(final UCCallbackListener<?> logoutCallback) {
		doAfterInit(new ICompleteListener() {
			@Override
			public void onComplete() {
				acountCtr.setLogoutCallback(logoutCallback);
			}
		});
		return null;
	}

	public Bundle funcInit() {
		accountInit();
		return null;
	}

	/**
	 * Also bypasses doAfterInit and calls the controller directly.
	 */
	public Bundle funcUnplug(Bundle bundle, UCCallbackListener<?> ucCallbackListener) {
		acountCtr.onPluginUnplug(bundle, ucCallbackListener);
		return null;
	}
	
	public void scanAuthSubmitData(final Bundle data, final UCCallbackListener<?> callback) {
		doAfterInit(new ICompleteListener() {
			@Override
			public void onComplete() {
				acountCtr.scanAuthSubmitData(data, callback);
			}
		});
	}
	
	public void callGuestBindPhone() {
        doAfterInit(new ICompleteListener() {
            @Override
            public void onComplete() {
                BrandAdapter.getLoginVMLauncher().launch(GuestBindPhoneDialogVM.class, null);
            }
        });
	}

	/**
	 * The state becomes INITTING before the task is posted, and any listener queued meanwhile
	 * waits until the sync callback runs.
	 */
	private void accountInit() {
		mInitState = INIT_STATE_INITTING;
		OneClickHelper.preload();
		OtherLoginView.preloadLoginIcons();
		TaskPool.postNetworkTaskHigh(new Runnable() {
			@Override
			public void run() {
				try {
					// Init may come before the preload that creates the controller (another pool).
					checkAndInitAccountCtrl();
					// Account setup is deferred until the controller reports that the local login
					// history sync is complete.
					acountCtr.registerLocalHistorySyncComplete(new ICompleteListener() {
						@Override
						public void onComplete() {
							doInitAccount();
							// The state is set before the listener lock is taken. A doAfterInit
							// caller that gets the lock after the drain therefore sees INITTED and
							// runs directly, instead of adding to a list that will not be drained
							// again.
							mInitState = INIT_STATE_INITTED;
							synchronized (mInitListeners) {
								for (ICompleteListener listener : mInitListeners) {
									listener.onComplete();
								}
								mInitListeners.clear();
							}
						}
					});
				} catch (Exception e) {
					// A failure while creating or registering resets the state, so a later
					// funcInit can start over. Listeners that were already queued stay in the
					// list.
					mInitState = INIT_STATE_NOT_INIT;
				}
			}
		});
	}

	/**
	 * The brand adapter is set up before the controller's init. If no guest ID exists, one is
	 * seeded from the stored preference value, which is an empty string when absent.
	 */
	private void doInitAccount() {
		initBrandAdapter();
		checkAndInitAccountCtrl();

		if(!GuestIDProvider.Instance.exist()) {
			String genid = Prefs.get("cn.uc.gamesdk.si", "");
			GuestIDProvider.Instance.set(genid);
		}
		acountCtr.init();
	}

	/**
	 * Checks the state without the lock as a fast path, then checks again under the lock so that
	 * no listener is added after the queue was drained. When init is done, the listener runs on
	 * the calling thread.
	 */
	private void doAfterInit(ICompleteListener onCompleteObserver) {
		if (mInitState == INIT_STATE_INITTED) {
			onCompleteObserver.onComplete();
		} else {
			synchronized (mInitListeners) {
				if (mInitState == INIT_STATE_INITTED) {
					onCompleteObserver.onComplete();
				} else {
					mInitListeners.add(onCompleteObserver);
				}
			}
		}
	}


}
