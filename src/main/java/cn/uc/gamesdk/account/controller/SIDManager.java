/*
 * Keeps the session id (SID) alive. After a login, or when a SID is delivered from outside, it
 * stores the SID and arms a delayed task on AsyncHandler. That task posts an account.refreshLogin
 * request to the network task pool. A successful refresh stores the new token and recomputes the
 * interval, while a failure with a code above 1 publishes global event 123. If the timer fires
 * while offline, a connectivity receiver waits for a connection and then starts the refresh.
 * mLastTimeRefreshSID and mRefreshSIDDuration are shared by all these paths to decide the next
 * delay.
 */
package cn.uc.gamesdk.account.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.gamesdk.account.response.LoginResponse;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.log.TechStatusConst;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.lib.network.protocol.ReqParamWithSID;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.sdk.User;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.log.api.AcLogHelper;
import cn.uc.gamesdk.utils.Looper.AsyncHandler;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.net.NetWorkUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.lang.ref.WeakReference;

/**
 * SID管理类(包括下发和定时刷新)
 *
 */
public class SIDManager {

	/**
	 * 上一次刷新SID的时间
	 */
	protected long mLastTimeRefreshSID;

	/**
	 * 定时下发SID的时间间隔(默认15分钟)
	 */
	protected long mRefreshSIDDuration = 1000 * 60 * 15;

	/**
	 * 网络状态监听器
	 */
	protected NetworkStateReceiver mNetworkStateReceiver;

	/**
	 * 定时刷新SID逻辑
	 */
	private Runnable mRefreshSIDTimer = new Runnable() {
		public void run() {
			if(NetWorkUtil.isNetworkAvailable()) {
				// 有网络则直接刷新SID
				processRefreshSIDCommand();
			} else {
				// 没有网络,注册监听网络状态的监听器
				UCLog.debug("Account", "", "定时刷新SID, 没有网络, 注册网络状态监听器");
				// One receiver instance is reused, so cancelRefreshSID and the receiver itself
				// unregister the same object that was registered.
				if(mNetworkStateReceiver == null) {
					mNetworkStateReceiver = new NetworkStateReceiver(SIDManager.this);
				}
				AppContextHelper.registerReceiver(mNetworkStateReceiver, ConnectivityManager.CONNECTIVITY_ACTION);
			}
		};
	};

	/**
	 * 在线程池中执行刷新SID的请求
	 */
	private void processRefreshSIDCommand() {
		UCLog.debug("Account", "", "执行刷新SID的HTTP请求");
		
		// 放在线程池中执行
		TaskPool.postNetworkTaskNormal(new Runnable() {
			public void run() {
				// This runs on a pool thread. The timer is posted again after mRefreshSIDDuration
				// whether or not the request succeeded, so a failed refresh is retried one
				// interval later.
				refreshSID(null);
				// 按刷新间隔再次启动定时器
				AsyncHandler.removeCallbacks(mRefreshSIDTimer);
				AsyncHandler.postDelayed(mRefreshSIDTimer, mRefreshSIDDuration);
			}
		});
	}

	/**
	 * 刷新SID的HTTP请求
	 * 
	 * @param command
	 * @return
	 */
	private boolean refreshSID(Params command) {
		Response response = SDKHttpRequest.
				thisService("account.refreshLogin").
				jsonData(new ReqParamWithSID()).post();
		if(Response.success(response)) {
			UCLog.debug("Account", "", "刷新SID的HTTP请求成功");
			
			// On success the token is stored, and the interval is recomputed from the server's
			// mTimeout, which is given in seconds.
			LoginResponse sr = response.get(LoginResponse.class);
			updateSID(sr);
			
			/** 刷新成功后刷新定时下发SID的间隔时间 */
			startRefreshSIDTimer(sr.mTimeout);
		} else {
			// Only codes above 1 publish event 123; any other failure just waits for the next
			// timer round.
			if(response.code() > 1) {
				/** SID无效, 需要重新登录(这里是在后台) */
				UCLog.warn("Account", "", "本地SID失效,准备发起后台重新登录");
				GlobalEventPublisher.instance().publish(SDKEvent.ACCOUNT_LOGIN_SILENT, null);
			}
		}
		return true;
	}

	/**
	 * 登录成功后调用本方法用于维持SID
	 * @param sr
	 */
	public void onLoginSucc(LoginResponse sr) {
		// updateSID must run first because it resets mLastTimeRefreshSID, so startRefreshSIDTimer
		// sees almost no elapsed time and waits a full interval.
		updateSID(sr);
		startRefreshSIDTimer(sr.mTimeout);
	}

	/**
	 * 更新SID
	 * @param sr
	 */
	private void updateSID(LoginResponse sr) {
		UCLog.debug("Account", "", "更新SID");
		PersistedObjs.getInstance().putString("sid", sr.mToken);
		/** 记录处理产生<刷新SID>请求的时间 */
		mLastTimeRefreshSID = System.currentTimeMillis();
	}

	/**
	 * SID从外部刷新
	 * @param bundle
	 */
	public void updateSIDFromOutside(Bundle bundle) {
		String sid = bundle.getString("sid");
		// A missing or empty sid only records a stat log with status -1, leaving the stored SID
		// and the timer unchanged.
		if(TextUtils.isEmpty(sid)) {
			UCLog.debug("Account", "", "下发刷新的SID为null");
			// 刷新SID为null
			AcLogHelper.newAnalStatLogItem("ctAccountSid")
			                  .add("ver", CommonConst.CLIENT_PARAM_KEY_VE)
			                  .add("status", -1 + "")
			                  .addCt(TechStatusConst.CATEGORY_CORE)
			                  .addLt()
			                  .commit();
		} else {
			// An identical SID changes nothing: not the stored value, the timestamp or the timer.
			if(!StringUtil.equals(User.getSID(), sid)) {
				// 下发了新的SID, 更新SID
				PersistedObjs.getInstance().putString("sid", sid);
				/** 记录处理产生<刷新SID>请求的时间 */
				mLastTimeRefreshSID = System.currentTimeMillis();
				
				/** 刷新定时下发SID的间隔时间 */
				if(bundle.containsKey("sid_timeout")) {
					// sid_timeout is treated as seconds, like LoginResponse.mTimeout, because
					// startRefreshSIDTimer multiplies it by 1000.
					startRefreshSIDTimer(bundle.getInt("sid_timeout"));
				}
			} 
		}
		
	}

	/**
	 * 启动刷新SID定时器
	 * @param timeout
	 * @return
	 */
	private boolean startRefreshSIDTimer(long timeout) {
		UCLog.debug("Account", "", "下发刷新SID的间隔" + timeout + "S");
		long delayRefresh = 0;
		// This is the time elapsed since the SID was last stored. Subtracting it keeps the
		// original deadline when the timer is rescheduled, instead of restarting the full
		// interval.
		long preCheckTimerAwakeDelay = System.currentTimeMillis() - mLastTimeRefreshSID;
		// Example: a timeout of 3600 s becomes 3,600,000 ms, which is above the 15-minute floor,
		// so the interval is 45 minutes. With 10 minutes already elapsed, the next refresh is
		// posted in 35 minutes. A timeout of 600 s falls below the floor and gives a 15-minute
		// interval.
		timeout *= 1000;
		/** 最短15分钟刷新一次SID */
		if(timeout < 1000 * 60 * 15) {
			/** 定时刷新SID的时间设置为15分钟(用户操作游戏也会刷新SID) */
			mRefreshSIDDuration = 1000 * 60 * 15;
		} else {
			/** 服务器会给出一个超时时间(用户操作游戏也会刷新SID), 拿到这个时间后提前15分钟刷新 */
			mRefreshSIDDuration = (timeout - 1000 * 60 * 15);
		}
		
		if(preCheckTimerAwakeDelay >= mRefreshSIDDuration) {
			// 尽快刷新一次
			delayRefresh = 0;
		} else {
			// 还未到刷新间隔, 等待剩余的时间
			delayRefresh = mRefreshSIDDuration - preCheckTimerAwakeDelay;
		}
		
		// 避免同时多次启动定时器
		AsyncHandler.removeCallbacks(mRefreshSIDTimer);
		
		UCLog.debug("Account", "", "下一次刷新SID的间隔" + (delayRefresh / 1000) + "S");
		AsyncHandler.postDelayed(mRefreshSIDTimer, delayRefresh);
		return true;
	}
	
	/**
	 * 取消刷新SID
	 * @param command
	 */
	public void cancelRefreshSID(Params command) {
		// 取消定时器
		AsyncHandler.removeCallbacks(mRefreshSIDTimer);
		
		// 取消网络状态监听
		if(mNetworkStateReceiver != null) {
			AppContextHelper.appContext().unregisterReceiver(mNetworkStateReceiver);
			mNetworkStateReceiver = null;
		}
	}
	
	/**
	 * 网络状态监听器(这里只处理连接成功的情况)
	 *
	 */
    private static class NetworkStateReceiver extends BroadcastReceiver {
    	
    	private WeakReference<SIDManager> mController;
    	
    	public NetworkStateReceiver(SIDManager controller) {
    		mController = new WeakReference<SIDManager>(controller);
    	}
    	
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// The receiver holds the manager weakly. If the manager has been collected, the
			// receiver unregisters itself and does nothing else.
			SIDManager controller = mController.get();
			if (controller == null) {
				AppContextHelper.appContext().unregisterReceiver(this);
				return;
			}
			
			String action = intent.getAction();
			if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				return;
			}

			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            
            // Only a connected active network triggers the refresh. Other connectivity broadcasts
            // leave the receiver registered for the next change.
            if (activeNetInfo != null && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {				
            	controller.processRefreshSIDCommand();
				AppContextHelper.appContext().unregisterReceiver(this);
				// Clearing the field lets the next offline timer create and register a fresh
				// receiver.
				controller.mNetworkStateReceiver = null;
			}
		}
    }
	
}
