/*
 * Lazily created singleton that opens business pages on request and reacts to bridge results for
 * phone binding. handleShowPage rejects an empty business type with event 21; otherwise it enters
 * the business through UILoader, publishes event 20 and records a statistic for bindPhone. Its
 * inner receiver subscribes to the global event pipeline when the singleton is built. It handles
 * event 22 messages and republishes bindPhone outcomes as event 110001 with a code/msg JSON.
 */
package cn.uc.gamesdk.core.ctrl;

import android.os.Bundle;

import cn.uc.gamesdk.core.entrance.UILoader;
import cn.uc.gamesdk.core.stat.ShowPageBizLog;
import cn.uc.gamesdk.even.EventPublisher;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPipeline;
import cn.uc.gamesdk.lib.vm.event.Subscribe;
import cn.uc.gamesdk.utils.text.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主业务控制器
 */
public class NativeServiceController {
	private static final String TAG = "NativeServiceController" ;
	
	/** 服务名 Native端显示页面 */
	public static final String ACTION_SHOW_PAGE = "showPage";		
	
	/**
	 * Built together with the instance, so the subscription starts as soon as instance() is first
	 * called.
	 */
	private EventReceiver mEventReceiver = new EventReceiver();
	
	/**
	 * The holder class is initialised on the first call to instance(), giving one lazily built
	 * instance without explicit locking.
	 */
	private static class InstanceHolder {
    	private static NativeServiceController INSTANCE = new NativeServiceController();
	}

    public static NativeServiceController instance() {
        return InstanceHolder.INSTANCE;
    }
    
	private NativeServiceController() {
		
	}
	
	private class EventReceiver extends GlobalEventPipeline {

		public EventReceiver() {
			// Registers this object's @Subscribe methods with the pipeline; without it
			// onBridgeMessage would never be called.
			scanGlobalSubscriber(this) ;
		}
		
		@Subscribe(eventID = 22)
		private void onBridgeMessage(Params params) {
			Bundle uiRequestBundle = (Bundle)params.get(23) ;
			JSONObject uiResultJson = (JSONObject)params.get(24) ;		
			// Without a request bundle there is no business name to act on, so the message is
			// ignored.
			if (uiRequestBundle==null) {
				return;
			}
			if (uiRequestBundle.containsKey("uiBusiness")) {
				String uiBusiness = uiRequestBundle.getString("uiBusiness");
				try {				
					if("bindPhone".equals(uiBusiness)) {
						JSONObject jsonBindPhone = new JSONObject();
						if (uiResultJson!=null) {
							// Status 1 gives the success message and stat 1, 0 gives failure and
							// stat 0, and any other value gives failure and stat 99; a missing
							// status reads as 0.
							int status = uiResultJson.optInt("status");
		            		jsonBindPhone.put("code", 	uiResultJson.optInt("status"));
		            		jsonBindPhone.put("msg",  	(status==1) ? "绑定成功" : "绑定失败") ;	
		            		if (status==1) {
		        				ShowPageBizLog.statBindPhoneResult(1);
		        			} else if (status==0) {
		        				ShowPageBizLog.statBindPhoneResult(0);
		        			} else {
		        				ShowPageBizLog.statBindPhoneResult(99);
		        			}
		            	}		
						// Published even when uiResultJson is null, in which case the payload is
						// the empty object "{}".
						EventPublisher.instance().publish(110001, uiBusiness, jsonBindPhone.toString());
					}
				} catch (JSONException exp) {
					UCLog.error(TAG, "onBridgeMessage", "jsonBindPhone", exp) ;
				} 
			}
		}
	}
	
    /**
     * 请求Native层显示业务所对应的页面
     */
	public void handleShowPage(final String businessType, int screenOrientation) {
		// Covers both null and empty business types, which never reach UILoader.
		if(StringUtil.isEmpty(businessType)) {
			EventPublisher.instance().publish(21, "business is empty");
			return ;
		}
		
		UILoader.enterBusinessFromCp(screenOrientation, businessType, 16);
		
		EventPublisher.instance().publish(20, "");	
		if("bindPhone".equals(businessType)){
			ShowPageBizLog.statBindPhoneOpen();
		}
	}
}
