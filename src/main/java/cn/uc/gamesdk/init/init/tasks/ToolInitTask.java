/*
 * Runs the auxiliary step of SDK initialization. It starts foreground/background tracking,
 * installs the preference accessor and the network retry handler, and mirrors a stored
 * init-statistics switch into SwitchCollection. It then starts the activity detector and registers
 * a UTDID provider that loads its value lazily. The accessor is installed before the Prefs read
 * because data access needs it first.
 */
package cn.uc.gamesdk.init.init.tasks;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.uc.gamesdk.lib.initflow.IInitTask;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.lib.network.protocol.ClientExtraInfo;
import cn.uc.gamesdk.lib.network.tenrai.TenraiHandler;
import cn.uc.gamesdk.lib.sdk.model.SwitchCollection;
import cn.uc.gamesdk.lib.setting.AppPrefAccessor;
import cn.uc.gamesdk.lib.system.ForeBackgroundState;
import cn.uc.gamesdk.lib.vm.data.pref.PrefDataSource;
import cn.uc.gamesdk.utils.activity.ActivityDetector;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.settings.Prefs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 辅助初始化任务。负责辅助的初始化流程
 * 
 */
public class ToolInitTask implements IInitTask {
	public static final String NAME = "it_tool";
	private static final String TAG = "init#" + NAME;

	private Context mContext;

	public ToolInitTask(Context context) {
		this.mContext = context;
	}

	@Override
	public void execute() {
		ForeBackgroundState.instance().init();
		PrefDataSource.setPrefAccessor(new AppPrefAccessor());//任何数据访问前,需设置一个PreferenceAccessor
		SDKHttpRequest.setNetworkRetryHandler(new TenraiHandler());// 网络异常时的重试处理
		// A stored value of 0, or no stored value, means off; any non-zero value turns the
		// initstat switch on.
		int initStatSwitch = Prefs.get("cn.uc.gamesdk.initstat.switch", 0);
		SwitchCollection.put("initstat", initStatSwitch != 0);
		setupActivityDetector(mContext);
		setupUTDID();
	}


	private void setupActivityDetector(Context context) {
		// A non-Activity context is accepted; the detector then starts without a prepared
		// activity.
		if (context instanceof Activity) {
			ActivityDetector.instance().prepare((Activity) context);
		}
		ActivityDetector.instance().start();
	}

	/**
	 * Calls a static method of the named class that takes a Context, via reflection. A missing
	 * class or method throws, and a null return becomes the empty string, so nothing is cached.
	 */
	private static String loadUtdid(Context context, String argClassName, String argMethodName)
			throws ClassNotFoundException, NoSuchMethodException,
			IllegalAccessException, InvocationTargetException {
		Class<?> utdClass = Class.forName(argClassName);
		Method utdMeth = utdClass.getMethod(argMethodName, Context.class);
		Object utdid = utdMeth.invoke(null, context);
		return utdid == null ? "" : String.valueOf(utdid);
	}

	/**
	 * Cache shared by every provider instance; an empty value means not loaded yet.
	 */
	private static String utdid = "";

	/**
	 * 设置UTDID提供者，首次取值时通过反射加载并缓存
	 */
	private void setupUTDID() {
		ClientExtraInfo.setUTDIDProvider(new ClientExtraInfo.UTDIDProvider() {

			@Override
			public String getValue() {
				// The reflective load is retried on every call until a non-empty value is cached.
				// A failed load leaves utdid unchanged and returns it as it is.
				if (!TextUtils.isEmpty(utdid)) {
					return utdid;
				}

				try {
					utdid = loadUtdid(AppContextHelper.appContext(), "com.ut.device.UTDevice", "getUtdid");
				} catch (Throwable e) {
					e.printStackTrace();
				}

				UCLog.warn(TAG + "loadUtdid utdid=" + utdid);

				return utdid;
			}
		});
	}

}
