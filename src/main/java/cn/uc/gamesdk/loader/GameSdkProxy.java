/*
 * Front end that turns each public SDK call into a Bundle holding the caller's SDKParams under
 * "sdkParams" and passes it to the dispatcher along with a string action name. init must come
 * first, because it obtains the dispatcher and invokes "sdk_init", and a failed init result clears
 * the dispatcher again. While the dispatcher is null, every call returns without effect and getSid
 * yields an empty string.
 */
package cn.uc.gamesdk.loader;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.ISdk;
import cn.uc.gamesdk.even.EventPublisher;
import cn.uc.gamesdk.even.InnerEventKey;
import cn.uc.gamesdk.log.InitLog;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.param.SDKParams;
import cn.uc.gamesdk.preloader.in.iface.IDispatcher;

/**
 * sdk 转调器
 *
 */
public class GameSdkProxy implements ISdk {
	/*
	 * 所有功能
	 */
	private static final String loginAction = "login";
	private static final String payAction = "pay";
	private static final String submitExtendDataAction = "submit_extend_data";

	private static final String logoutAction = "logout";
	private static final String exitSdkAction = "exit_sdk";
	private static final String execNativeServiceAction = "exec_native_service";
	private static final String getCurrentSidAction = "get_current_sid";

	/**
	 * 转调器
	 */
	private IDispatcher dispatcher = null;

	@Override
	public void init(final Activity context, SDKParams params) {
		// With ve "3.0.5" the tag becomes "sdk_3.0.5"; with no params it stays "sdk_".
		String sdkV = "sdk_";

		if (params != null) {
			sdkV += params.get("ve", "");
		}

		dispatcher = Dispatcher.createInstance(context.getApplication());
		if (dispatcher != null) {
			// Defaults to now, but a caller-supplied initStartTime in the params, read as a Long,
			// replaces it so the load stat is measured from the caller's start time.
			Long initStartTime = System.currentTimeMillis();
			if (params != null) {
				initStartTime = params.get("initStartTime",
						initStartTime);
			}
			InitLog.statInitLoadLoaderSucc(initStartTime);
			Bundle args = new Bundle();
			args.putString("sdk_ve", sdkV);
			// The raw SDKParams travel along with the version tag; InitProxyCommander later reads
			// debugMode from this same "sdkParams" entry.
			args.putSerializable("sdkParams", params);
			dispatcher.invoke("sdk_init", args, context,
					new UCCallbackListener<String>() {
						@Override
						public void callback(int event, String data) {
							publishResult(event, data);
						}

						// Event 0 publishes 101; any other event publishes 102 and drops the
						// dispatcher, so later calls are ignored until init is called again.
						public void publishResult(int event, String data) {
							int eventPush = InnerEventKey.ON_SDK_INIT_SUCC;
							if (event != 0) {// 初始化失败
								dispatcher = null;
								eventPush = InnerEventKey.ON_SDK_INIT_FAIL;
							}
							EventPublisher.instance().publish(eventPush, data);// 初始化结果
						}
					});
		} else {
			dispatcher = null;
			EventPublisher.instance().publish(InnerEventKey.ON_SDK_INIT_FAIL, "初始化失败");// 初始化结果
		}
	}

	@Override
	public void login(Activity context, SDKParams params)
			throws IllegalArgumentException {
		Bundle args = new Bundle();
		args.putSerializable("sdkParams", params);
		// Passes a null listener; like the other action methods, this does nothing unless init has
		// succeeded.
		this.invokeDispatcher(loginAction, args, context, null);
	}

	@Override
	public void pay(Activity context, SDKParams params) {
		Bundle args = new Bundle();
		args.putSerializable("sdkParams", params);
		this.invokeDispatcher(payAction, args, context, null);
	}

	@Override
	public void submitRoleData(Activity context, SDKParams params) {
		Bundle args = new Bundle();
		args.putSerializable("sdkParams", params);
		this.invokeDispatcher(submitExtendDataAction, args, context, null);
	}

	@Override
	public void logout(Activity context, SDKParams params) {
		Bundle args = new Bundle();
		args.putSerializable("sdkParams", params);
		this.invokeDispatcher(logoutAction, args, context, null);
	}

	@Override
	public void exit(Activity context, SDKParams params) {
		Bundle args = new Bundle();
		args.putSerializable("sdkParams", params);
		this.invokeDispatcher(exitSdkAction, args, context, null);
	}

	@Override
	public void execute(Activity context, SDKParams params) {
		Bundle args = new Bundle();
		args.putSerializable("sdkParams", params);
		this.invokeDispatcher(execNativeServiceAction, args, context, null);
	}

	@Override
	public String getSid() {
		if (dispatcher == null)
			return "";

		// The sid lookup needs no params, context or listener, and the answer is read from the
		// "sid" key of the returned Bundle.
		Bundle result = this.invokeDispatcher(getCurrentSidAction, null, null,
				null);
		if (result != null)
			return result.getString("sid");

		return "";
	}

	private Bundle invokeDispatcher(String action, Bundle params,
                                    Activity context, UCCallbackListener<?> l) {
		if (dispatcher != null) {
			return dispatcher.invoke(action, params, context, l);
		}

		return null;
	}
}
