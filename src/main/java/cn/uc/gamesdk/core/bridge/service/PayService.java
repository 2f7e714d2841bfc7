package cn.uc.gamesdk.core.bridge.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cn.uc.gamesdk.core.pay.PayCtrl;
import cn.uc.gamesdk.core.pay.alipay.BaseHelper;
import cn.uc.gamesdk.lib.bridge.api.Service;
import cn.uc.gamesdk.lib.bridge.api.ServiceResult;
import cn.uc.gamesdk.lib.bridge.webview.IWebContainer;
import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.plugin.PluginContextWrapper;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.lib.webview.WebViewContextWrapper;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.PaymentInfo;
import cn.uc.gamesdk.utils.pkg.AppUtil;
import cn.uc.gamesdk.utils.security.Base64;
import cn.uc.gamesdk.utils.text.StringUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayService extends Service {

	private static final String CLASS_NAME = "PayService";
	
	private static final String METHOD_GET_PAYMENT_INFO = "getPaymentInfo";
	private static final String METHOD_PAY_NOTIFY_CP = "payNotifyCp";
	private static final String METHOD_EXIT_SDK = "exitSdk";
	private static final String METHOD_AES_ENCRYPT = "aesEncrypt";
	private static final String METHOD_GET_SUPPORTS = "getSupports";
	private static final String METHOD_SIMPLE_ALIPAY = "simpleAlipay";
	
	@Override
	public boolean isSynch(String methodName) {
		return true;
	}

	@Override
	public ServiceResult execute(String methodName, JSONObject data, String callbackId) {

		if(METHOD_GET_PAYMENT_INFO.equals(methodName)) {
			return getPaymentInfo();
		} else if(METHOD_PAY_NOTIFY_CP.equals(methodName)) {
			return payNotifyCp(data);
		} else if(METHOD_EXIT_SDK.equals(methodName)) {
			return exitSdk(data);
		} else if(METHOD_AES_ENCRYPT.equals(methodName)) {
			return aesEncrypt(data);
		} else if(METHOD_GET_SUPPORTS.equals(methodName)) {
			return getSupports();
		} else if(METHOD_SIMPLE_ALIPAY.equals(methodName)) {
			return simpleAlipay(data, callbackId);
		}
		
		return null;
	}
	
	/**
	 * 获取支付信息
	 */
	public ServiceResult getPaymentInfo(){
		
		PaymentInfo paymentInfo = (PaymentInfo) PersistedObjs.getInstance().getParcelable("payment_info");
		if(paymentInfo == null){
			paymentInfo = new PaymentInfo();
		}
		
		JSONObject json = null;
		try {
			json = paymentInfo.toJson();
			json.put("transactionNumCP", paymentInfo.getCpOrderId());
		} catch (JSONException e) {
			UCLog.error(CLASS_NAME, METHOD_GET_PAYMENT_INFO, paymentInfo.toString(),
					null, 2, BundleApp.getInstance().getPackageSimpleName());
			// 处理异常
			return ServiceResultConverter.toErrorResult(METHOD_GET_PAYMENT_INFO, e);
		} catch (NumberFormatException e) {
			UCLog.warn(CLASS_NAME, METHOD_GET_PAYMENT_INFO, "转换double类型报错", e);
			// 处理异常
			return ServiceResultConverter.toErrorResult(METHOD_GET_PAYMENT_INFO, e);
		}
		
		return ServiceResultConverter.toWrapSuccessResult(json);
	}
	
	/**
	 * 通知CP支付完成
	 */
	public ServiceResult payNotifyCp(JSONObject data){
		
		OrderInfo order = new OrderInfo();
		
		order.setOrderId(data.optString("orderId"));
		order.setOrderAmount((float)data.optDouble("orderAmount"));
		order.setPayWay(data.optInt("payWay"));
		order.setPayWayName(data.optString("payWayName"));
		
		int code = data.optInt("code", 1);
		
		PayCtrl.payNotifyCp(order, code);
		
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	
	/**
	 * 退出sdk
	 */
	private ServiceResult exitSdk(final JSONObject data) {

		if(mBridge instanceof IWebContainer) {
			((IWebContainer)mBridge).onExitSDK(data);
		}

		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	
	/**
	 * AES对称加密
	 */
	private ServiceResult aesEncrypt(JSONObject data) {
		
		String key = data.optString("key", "");
		String plaintext = data.optString("plaintext", "");
		
		if(key == null || key.length() != 16) {
			return ServiceResultConverter.toErrorResult("key格式不对");
		}
		
		try {
			
			byte[] raw = key.getBytes();
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(raw);
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
			byte[] encrypted = cipher.doFinal(plaintext.getBytes("UTF-8"));
			String base64Text = new String(Base64.encode(encrypted));
			
			JSONObject json = new JSONObject();
			json.put("ciphertext", base64Text);
			
			return ServiceResultConverter.toWrapSuccessResult(json);
			
		} catch(Exception e) {
			return ServiceResultConverter.toErrorResult("AES加密失败", e); 
		}
	}
	
	/**
	 * 调用支付宝简单支付
	 * @param data {"payInfo": ""}
	 */
	private ServiceResult simpleAlipay(JSONObject data, final String callbackId) {

		if(!checkClassLoaderHasSimpleAlipayClass()) {
			return ServiceResultConverter.toErrorResult("不存在支付宝智能SDK");
		}
		
		final String payInfo = data.optString("payInfo", null);
		final Handler callbackHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					
					String strRet = (String) msg.obj;
					UCLog.debug(CLASS_NAME, METHOD_SIMPLE_ALIPAY, "in callbackHandler " +
							"支付宝智能SDK回调结果=" + strRet);
					
					switch ( msg.what ) {
						case 1:  {
							
							if(strRet != null) {
								
								try {
									JSONObject json = BaseHelper.string2JSON(strRet, ";");
									
									if(json != null && !json.has("rawResult")) {
										json.put("rawResult", strRet);
									}
									
									ServiceResult result = ServiceResultConverter
											.toWrapSuccessResult(json);
									
									mBridge.sendJavascript(result.toSuccessCallbackString(callbackId));
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
							
							break;
						}
						case 2: {
							break;
						}
						default:
							break;
					}
				} catch(Exception e) {
					UCLog.error(CLASS_NAME, METHOD_SIMPLE_ALIPAY, "", e, 2,
							BundleApp.getInstance().getPackageSimpleName());
				}
			}
		};

		TaskPool.postNetworkTaskHigh(new Runnable() {
			
			@Override
			public void run() {
				
				//兼容插件环境下，获取base Activity的兼容性代码
				Context context = mWebView.getContext();
				Activity activity = null;
				if (context instanceof WebViewContextWrapper) {
					context = ((WebViewContextWrapper) context).getBaseContext();
				}
				if (context instanceof Activity) {
					activity = (Activity) context;
				} else if(context instanceof PluginContextWrapper) {
					activity = ((PluginContextWrapper) context).getHostActivity();
				}
				
				if(activity != null) {
					// 支付动作
					PayCtrl.simpleAlipay(activity, payInfo, callbackHandler);
				} else {
					UCLog.warn(CLASS_NAME, METHOD_SIMPLE_ALIPAY, "非法的context类型，无法找到匹配的activiy对象");
					ServiceResult errorResult = ServiceResultConverter.toErrorResult("无法找到匹配的activiy对象");
					mBridge.sendJavascript(errorResult.toSuccessCallbackString(callbackId));
				}
			}
		});
		
		ServiceResult result = new ServiceResult(ServiceResult.Status.NO_RESULT);
		result.setKeepCallback(true);
		return result;
	}

	/**
	 * 获取sdk所支持的支付方式
	 * @return 所支持的支付方式名称数组
	 */
	private ServiceResult getSupports() {
		
		JSONArray data = new JSONArray();
		
		boolean hasSimpleAlipay = checkClassLoaderHasSimpleAlipayClass(); 
		// 支付宝智能
		if(hasSimpleAlipay) {
			data.put("simpleAlipay");
		}

		// 支付宝普通
		data.put("alixPay");
		
		// aes加密
		data.put("aesEncrypt");
		
		// 微信
		if(hasWechatPay() && checkWechatVersion()) {
			data.put("wechat");
		}
		
		// QQ
		if(hasQQPay() && checkQQVersion()) {
			data.put("qq");
		}
		
		if(AppUtil.isInstalled("com.eg.android.AlipayGphone", "9.6.9")) {
			data.put("uriScheme");
			data.put("quickPay");
		} else if(AppUtil.isInstalled("com.eg.android.AlipayGphone")) {
			data.put("uriScheme");
		}
		
		// 支付宝快登
		if(checkClassLoaderHasAlipayAuthClass() && checkSdkVersionHasSimpleAlipayFunction()) {
			data.put("alipayAuth");
		}
		
		return ServiceResultConverter.toWrapSuccessResult(data);
	}
	
	/**
	 * 是否支持QQ支付
	 */
	private boolean hasQQPay() {

        if(!AppUtil.isInstalled("com.tencent.mobileqq"))
            return false;

        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("mqqapi://"));
        intent.setPackage("com.tencent.mobileqq");

        return  AppUtil.supportLaunchIntent(intent);
    }
	
	/**
	 * 检测qq版本
	 */
	private boolean checkQQVersion() {
		String verName = AppUtil.getInstalledAppVerName("com.tencent.mobileqq");
		return StringUtil.versionCompare(verName, "5.3") >= 0;
	}

	/**
	 * 微信是否可使用
	 */
	private boolean hasWechatPay() {
		
		boolean isInstalled = AppUtil.isInstalled("com.tencent.mm");
		
		if(!isInstalled) {
			return false;
		} 
		
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("weixin://"));
		intent.setPackage("com.tencent.mm");
		
		return  AppUtil.supportLaunchIntent(intent);
    }
	
	/**
	 * 检测微信版本
	 */
	private boolean checkWechatVersion() {
		
		String verName = AppUtil.getInstalledAppVerName("com.tencent.mm");
		return StringUtil.versionCompare(verName, "6.0.2") >= 0;
	}
	
	/**
	 * 检测sdk版本是否支持智能支付宝的功能
	 */
	private static boolean checkSdkVersionHasSimpleAlipayFunction() {
		
		boolean result = false;
		try {
			
			String[] versionArray = CommonConst.CLIENT_PARAM_KEY_VE.split("\\.");
			if(versionArray != null && versionArray.length >= 1) {
				int x = StringUtil.parseInt(versionArray[0], 0);
				if(x > 6) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 是否存在支付宝智能SDK的接口
	 */
	private static boolean checkClassLoaderHasSimpleAlipayClass() {

		boolean result = false;
		try {
			Class.forName("com.alipay.sdk.app.PayTask");
			result = true;
		} catch(ClassNotFoundException e) {
			UCLog.debug(CLASS_NAME, METHOD_GET_SUPPORTS, "不存在智能SDK");
		}
		
		return result;
	}
	
	/**
	 * 是否存在支付宝快登的接口
	 */
	private static boolean checkClassLoaderHasAlipayAuthClass() {
		
		boolean result = false;
		try {
			Class.forName("com.alipay.sdk.app.AuthTask");
			result = true;
		} catch(ClassNotFoundException e) {
			UCLog.debug(CLASS_NAME, METHOD_GET_SUPPORTS, "AuthTask 不存在");
		}
		
		return result;
	}

}
