package cn.uc.gamesdk.core.bridge.service;

import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

import cn.uc.gamesdk.lib.bridge.api.Service;
import cn.uc.gamesdk.lib.bridge.api.ServiceResult;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.utils.security.AppOpsChecker;
import cn.uc.gamesdk.utils.text.StringUtil;

import org.json.JSONObject;

/**
 * 
 * 此类为sdk提供了电话和短信方法接口
 *
 */
public class PhoneService extends Service {
	
	public static final String CLASS_NAME = "PhoneService";

	public static final String METHOD_SMS_SEND_MESSAGE = "smsSendMessage";
	
	public static final String METHOD_TEL = "tel";

	@Override
	public boolean isSynch(String methodName) {
		return true;
	}

	@Override
	public ServiceResult execute(String methodName, JSONObject data, String callbackId) {

		if(METHOD_SMS_SEND_MESSAGE.equals(methodName)) {
			
			return smsSendMessage(data);
		} else if(METHOD_TEL.equals(methodName)) {
			
			return handleTel(data);
		}
		
		return null;
	}
	
	/**
	 * 发送短信接口
	 * @param data {dstAddr,text}
	 */
	public ServiceResult smsSendMessage(JSONObject data) {
		
		String dstAddr = data.optString("dstAddr");
		String text = data.optString("text");
		
		// SIM卡是否可用
		boolean available = PhoneInfoUtil.getSimState();
		if(!available) {
			String msg = "SIM卡不可用";
			UCLog.debug(CLASS_NAME, METHOD_SMS_SEND_MESSAGE, msg);
			// SIM卡不可用
			return ServiceResultConverter.toErrorResult(msg); 
		}
		
		// 检测应用程序是否有发送短信的权限
		boolean  hasPermission = AppOpsChecker.hasPermission(AppContextHelper.appContext(), "android.permission.SEND_SMS");
		if(!hasPermission) {
			String msg = "应用程序没有发送短信的权限";
			UCLog.debug(CLASS_NAME, METHOD_SMS_SEND_MESSAGE, msg);
			// 无发送短信权限
			return ServiceResultConverter.toErrorResult(msg); 
		}
		
		try {
			
			if(StringUtil.isNotEmpty(dstAddr) && StringUtil.isNotEmpty(text)) {
				
				SmsManager.getDefault().sendTextMessage(dstAddr, null, text, null, null);
			}
			
		} catch(Exception e) {
			
			UCLog.error(CLASS_NAME, METHOD_SMS_SEND_MESSAGE, "",
					e, 2, BundleApp.getInstance().getPackageSimpleName());
			// 发送短信报错
			return ServiceResultConverter.toErrorResult("发送短信失败"); 
		}
		
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	
	/**
	 * 打开电话
	 * @param data {number}
	 */
	public ServiceResult handleTel(JSONObject data) {
		
		// 检测应用程序是否有拨号权限
		boolean hasPermission = AppOpsChecker.hasPermission(AppContextHelper.appContext(), "android.permission.CALL_PHONE");
		if(!hasPermission) {	
			// 无拨号权限
			return ServiceResultConverter.toErrorResult("应用程序没有拨号的权限");
		}
		
		String phoneNumber = data.optString("number");
		if(StringUtil.isEmpty(phoneNumber)) {
			return ServiceResultConverter.toErrorResult("拨号不能为空");
		}
		
		Intent it = new Intent();
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.setAction(Intent.ACTION_CALL);
		it.setData(Uri.parse("tel:" + phoneNumber));
		if(mWebView != null) {
			mWebView.getContext().startActivity(it);
		}
		
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

}
