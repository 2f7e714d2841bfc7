/*
 * Holds back the success step of an automatic login until the tips dialog has been shown for a
 * configured time. It then passes success to the next handler. onSuccess posts a runnable to the
 * UI handler for the remaining time and reports the event as taken. A global event pipeline exists
 * only while a delay is pending, so that event 117 can cancel the runnable. After either outcome,
 * both the runnable and the pipeline are released.
 */
package cn.uc.gamesdk.account.response;

import cn.uc.gamesdk.lib.config.SystemConfig;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPipeline;
import cn.uc.gamesdk.lib.vm.event.Subscribe;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.Looper.UIHandler;

/** 登录成功后，都要进行一段展示时间的弹框，在此处理此过程 */
public class ResultDelayHandler extends BaseResponseHandler {
	
	private GlobalEventPipeline mEventPipeline;
	private Runnable mDelayRunnable;

	public ResultDelayHandler(ResponseHandler next) {
		super(next);
	}

	/** @return 已进入延迟等待时返回TRUE；否则返回FALSE */
	@Override
	public boolean onSuccess() {
		
		if (super.onSuccess()) {
			return true;
		}
		
		// 游戏主动请求的登录，直接下一步即可
		if (!isAutoLogin()) {
			return false;
		}
		
		// Zero means the tips have already been shown long enough, so the chain goes on at once.
		long delayTime = getDelayTime();
		if (delayTime == 0) {
			return false;
		}
		
		ensureEventPipeline();
		ensureDelayRunnable();
		UIHandler.postDelayed(mDelayRunnable,delayTime);//延迟一段时间之后执行
		return true;
	}	

	private void ensureEventPipeline() {
		if (mEventPipeline == null) {
			mEventPipeline = new GlobalEventPipeline();
			// Registers this object's @Subscribe methods, so that onAutoLoginCanceled can receive
			// event 117 while a delay is pending.
			mEventPipeline.scanGlobalSubscriber(this, BaseResponseHandler.class);
		}
	}

	private void ensureDelayRunnable() {
		if (mDelayRunnable != null) {
			return;
		}
		mDelayRunnable = new Runnable() {
			@Override
			public void run() {
				ResponseHandler next = getNextHandler();
				if (next != null) {
					next.onNextSuccess();
				}
				// Clearing the field lets a later onSuccess build a fresh runnable, and it tells
				// onAutoLoginCanceled there is nothing left to cancel.
				mDelayRunnable = null;
				destroyEventPipeline();
			}
		};
	}

	@Subscribe(eventID = SDKEvent.ACCOUNT_SWITCH_USER)
	void onAutoLoginCanceled() {
		if (mDelayRunnable == null) {
			return;
		}
		UIHandler.removeCallbacks(mDelayRunnable);
		mDelayRunnable = null;
		destroyEventPipeline();
	}
	
	private void destroyEventPipeline() {
		if (mEventPipeline != null) {
			mEventPipeline.destroy();
			mEventPipeline = null;
		}
	}

	/**
	 * 获取登录展示成功的延迟时间，如果无需延迟则返回0
	 * 
	 * @return 返回延迟的时间，单位：毫秒
	 * */
	public long getDelayTime() {
		// 如果是手动登录则不需要延时
		if (!isAutoLogin()) {
			return 0;
		}		
		
		// 如果已经过了显示时长，则不需要延时
		long periodStayed = System.currentTimeMillis() - getAutoStartTime();
		int timeShowShould = SystemConfig.instance().get(
				"loginTipsShowTime", 3); // 秒
		// Multiplying by 1000L keeps the product in long. With the default of 3 s the target is
		// 3000 ms. If 1200 ms have passed since the auto start, 1800 is returned; if 3500 ms have
		// passed, 0 is returned.
		long periodShouldStay = timeShowShould * 1000L; // 毫秒
		if (periodStayed >= periodShouldStay) {
			return 0;
		} else {
			long delayMillis = periodShouldStay - periodStayed;
			UCLog.debug("", "", "登录成功,准备延迟通知,延迟" + delayMillis + "ms",BundleApp.getInstance().getPackageSimpleName());
			return delayMillis;
		}
	}

}
