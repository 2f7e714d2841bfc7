/*
 * Sends a service request to the SDK server as an encrypted HTTP POST and turns the reply into an
 * SdkResponse. Every static syncPost overload and every instance method wraps its data in
 * RequestParams and passes it to syncPostInternal. That method picks a URL and calls parsePost,
 * and on codes -4 or -5 it hands an HttpHandler to the shared retry handler so that parsePost is
 * repeated against other addresses. parsePost seals the body with boxingPost, sends it through
 * this instance's HttpConnection and opens the reply with unboxingResponse, using the same
 * per-request AES key for both steps. Workers come from a replaceable static Factory, and cancel
 * reaches the connection from another thread.
 */
package cn.uc.gamesdk.lib.network;

import android.text.TextUtils;
import android.util.Pair;

import cn.uc.gamesdk.lib.callback.UniversalCallback;
import cn.uc.gamesdk.lib.config.SystemConfig;
import cn.uc.gamesdk.lib.data.IJSONArray;
import cn.uc.gamesdk.lib.data.IJSONObject;
import cn.uc.gamesdk.lib.log.DebugLog;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.log.UCStat;
import cn.uc.gamesdk.lib.network.params.RequestParams;
import cn.uc.gamesdk.lib.network.request.BaseRequest;
import cn.uc.gamesdk.lib.network.tenrai.INetworkRetryHandler;
import cn.uc.gamesdk.lib.network.tenrai.stat.TenraiLogConfig;
import cn.uc.gamesdk.lib.security.cipher.AESCipher;
import cn.uc.gamesdk.lib.security.cipher.RSACipher;
import cn.uc.gamesdk.utils.json.JsonUtil;
import cn.uc.gamesdk.utils.security.Base64;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 网络请求核心
 * 
 * 
 */
@Deprecated
public class SdkHttpWorker{
	private static final String CLASS_NAME = "SdkHttpWorker";

	/**
	 * Connection owned by this worker; syncPostInternal sets it to null when it finishes, and
	 * cancel checks for that.
	 */
	private HttpConnection _httpConn = null;

	/**
	 * Shared by every worker; syncPostInternal uses it whenever the first attempt ends with code
	 * -4 or -5.
	 */
	private static INetworkRetryHandler mNetworkRetryHandler ;
	/**
	 * Default factory builds a plain worker; every static syncPost and asyncPost gets its worker
	 * through this.
	 */
	private static Factory mFactory = new Factory() {
		@Override
		public SdkHttpWorker create() {
			return new SdkHttpWorker();
		}
	};

	public SdkHttpWorker() {
		_httpConn = new HttpConnection();
	}

	public static Factory setFactory(Factory f) {
		// Returns the previous factory so a caller can restore it later.
		Factory tmp = mFactory;
		mFactory = f;
		return tmp;
	}

	public static SdkHttpWorker newSdkHttpWorker() {
		return mFactory.create();
	}
	public static void setNetworkRetryHandler(INetworkRetryHandler handler){
		mNetworkRetryHandler = handler;
	}
	/**
	 * 通过http请求post同步向sdkServer发送请求
	 * 
	 * @param url 服务端地址
	 * @param service a.b.c格式的服务
	 * @param params 上层数据
	 * @param needSessionId 是否需要sessionId
	 * @param ve 版本号
	 * @return SDKResp
	 */
	public static SdkResponse syncPost(String url, String service, IJSONObject params,boolean needSessionId, String ve) {
		// Builds the payload with the session-id flag; an empty url makes syncPostInternal look
		// the address up by service.
		RequestParams requestParams = new RequestParams(service, needSessionId, ve);
		requestParams.setData(params);
		return newSdkHttpWorker().syncPostInternal(url, requestParams.toString(), service);
	}
	
	/**
	 * 通过http请求post同步向sdkServer发送请求
	 * 
	 * @param url 服务端地址
	 * @param service a.b.c格式的服务
	 * @param object IJSONObject或IJSONArray格式的上层数据
	 * @param ve 版本号
	 * @return SDKResp
	 */
	public static SdkResponse syncPost(String url, String service, Object object, String ve) {
		RequestParams requestParams = new RequestParams(service, ve);
		// An object of any other type leaves the payload without data instead of failing.
		if (object instanceof IJSONObject) {
			requestParams.setData((IJSONObject) object);
		} else if (object instanceof IJSONArray) {
			requestParams.setDataArray((IJSONArray) object);
		}
		return newSdkHttpWorker().syncPostInternal(url, requestParams.toString(), service);
	}
	
	/**
	 * 通过http请求post同步向sdkServer发送请求<br>
	 * 
	 * @param service a.b.c格式的服务
	 * @param params 上层数据
	 * @param ve 版本号
	 * @return SDKResp
	 */
	public static SdkResponse syncPost(String service, IJSONObject params, String ve) {
		RequestParams requestParams = new RequestParams(service, ve);
		requestParams.setData(params);
		// A null url means the server address is resolved from the service name.
		return newSdkHttpWorker().syncPostInternal(null, requestParams.toString(), service);
	}
	/**
	 * 通过http请求post同步向sdkServer发送请求<br>
	 * 
	 * @param request 请求对象，同时提供服务名和上层数据
	 * @param ve 版本号
	 * @return SDKResp
	 */
	public static SdkResponse syncPost(BaseRequest request, String ve) {
		// The request is passed as the params argument, so BaseRequest must be an IJSONObject, and
		// its own service name picks the endpoint.
		return syncPost(request.getService(), request, ve);
	}
	/**
	 * 
	 * @param url 服务端地址
	 * @param service a.b.c格式的服务
	 * @param params json字符串格式的上层数据
	 * @param value 版本号
	 * @return SDKResp
	 */
	public static SdkResponse syncPost(String url, String service, String params, String value){
		RequestParams requestParams = new RequestParams(service, value);
		// The data arrives already serialized as JSON text and is set unchanged.
		requestParams.setDataJsonStr(params);
		return newSdkHttpWorker().syncPostInternal(url, requestParams.toString(), service);
	}
	/**
	 * 通过http请求post同步向sdkServer发送请求<br>
	 * 
	 * @param service a.b.c格式的服务
	 * @param params 上层数据
	 * @param ve 版本号
	 * @return SDKResp
	 */
	public SdkResponse syncPostForInstance(String service, IJSONObject params, String ve) {
	    // Same as the static three-argument syncPost, but it runs on this instance, so cancel on
	    // this object can reach its connection.
	    RequestParams requestParams = new RequestParams(service, ve);
        requestParams.setData(params);
        return syncPostInternal(null, requestParams.toString(), service);
	}
	/**
	 * 通过POST请求发送到SDKServer
	 * 
	 * @param service a.b.c格式的服务
	 * @param params 请求的参数
	 * @param ve 版本号
	 * @return 服务器返回的结果
	 */
	public SdkResponse request(String service, IJSONObject params, String ve) {
		// Same effect as syncPostForInstance.
		RequestParams requestParams = new RequestParams(service, ve);
		requestParams.setData(params);
		return syncPostInternal(null, requestParams.toString(), service);
	}
	
	protected synchronized SdkResponse syncPostInternal(String url, String params, String service) {
		if (_httpConn == null) {
			_httpConn = new HttpConnection();
		}
		// Synchronized so that two calls on one worker never use the shared connection at the same
		// time.
		SdkResponse result = null;
		if (StringUtil.isEmpty(url)) {
			url = SdkServerUrl.getUrl(service);
		}
		String logString = " url=" + url + ",service=" + service;
		String errorString = logString + ",errorMsg=";
		// The lookup can also yield nothing; then a generic service error is returned without any
		// network call.
		if (StringUtil.isNullOrEmpty(url)) {
			UCLog.error(CLASS_NAME, "syncPostInternal", "error:" + errorString + ",请求sdkserver的url为空!!! ", null, 2);
			return SdkResponse.getErrorReponseWithService(service);
		}
		// First attempt; isFirst is true, so parsePost may retry on its own once if the reply is
		// unreadable.
		result = parsePost(url, params, service, true);
		if(result != null && mNetworkRetryHandler != null){
			// With a retry handler set, codes -4 and -5 resend the same body through it; it calls
			// HttpHandler.tryThis with other addresses; the handler's latest response replaces the
			// first one.
			switch(result.getCode()){
				case SdkResponse.NO_RESPONSE:
				case SdkResponse.NO_INIT:
					HttpHandler handler = new HttpHandler(params,service);
					mNetworkRetryHandler.tryAgain(url, handler);
					result = handler.getResponse();
					break;
			}
		}
		// getResponse is null if the retry handler never called tryThis, so a null still becomes a
		// service error and callers never receive null.
		result = result == null ? SdkResponse.getErrorReponseWithService(service) : result;
		// After this, cancel finds no connection and does nothing.
		_httpConn = null;
		return result;
	}

	private SdkResponse parsePost(String url, String params, String service,boolean isFirst) {
        // Copy used only for logging, with each password value masked: "password":"abc" becomes
        // "password":"*". The params that are sent stay unchanged.
        String logParams = params;
        SdkResponse result = null;
        String logString = " url=" + url + ",service=" + service;
        String errorString = logString + ",errorMsg=";

        if (params.contains("\"password\":\"")) {
            logParams = params.replaceAll("\"password\":\".*?\"", "\"password\":\"*\"");
        }
        UCLog.debug(CLASS_NAME, "parsePost", "request:" + logString + ",content=" + logParams);
        
        byte[] responseBodyBytes = null;
        // Both codes start at 0 so the finally block can tell how far the request got; they stay 0
        // if sending threw before unboxing.
        int httpStatusCode = 0;
        int serverStatusCode = 0;

        // Bodies of the account, ngaccount, ucid and auth services also go to DebugLog, with
        // passwords masked.
        if (service.startsWith("account") || service.startsWith("ngaccount") || service.startsWith("ucid")
                || service.startsWith("auth")) {
            DebugLog.log(DebugLog.LogLevel.DEBUG, "request:" + logString + ", content=" + logParams);
        }
        
        try {
            // The AES key spec from boxing must be kept for unboxing, because the reply is
            // encrypted with that same key.
            Pair<AESCipher.KeySpec, byte[]> kvPair =
                    boxingPost(params);
            AESCipher.KeySpec kvKeySpec = kvPair.first;
            byte[] kvData = kvPair.second;
            responseBodyBytes = _httpConn.getBodyStrByPost(url, kvData);
            httpStatusCode = _httpConn.getResponseCode();
            Pair<Integer, String> resp = unboxingResponse(kvKeySpec,
                    responseBodyBytes);
            // This is Integer.MIN_VALUE when unboxing threw before reading the code, which matches
            // no branch below except the final else.
            serverStatusCode = resp.first;
            String decryptContent = resp.second;

            if (service.startsWith("account") || service.startsWith("ngaccount") ||
                    service.startsWith("ucid") || service.startsWith("auth")) {
                DebugLog.log(DebugLog.LogLevel.DEBUG,
                        "response:" + logString + ", decrypted content=" + decryptContent);
            }
            
            // -1 is also the value unboxing gives when the reply JSON lacks a "c" field; result
            // stays null and the finally block supplies the error.
            if (serverStatusCode == -1) {
                // server decrypting failed
                UCLog.error(CLASS_NAME, "parsePost", errorString + "server failed to decrypt request data" + ",content="
                                + (responseBodyBytes != null ? new String(responseBodyBytes) : null), null,
                        61);
            } else if (serverStatusCode > 0 && !TextUtils.isEmpty(decryptContent)) {
                // Success needs both a positive server code and decrypted text; the log copy masks
                // passwords the same way the request does.
                String logContent = decryptContent;
                if(decryptContent.contains("\"password\":\"")) {
                    logContent = decryptContent.replaceAll("\"password\":\".*?\"", "\"password\":\"*\"");                  
                }
                UCLog.debug(CLASS_NAME, "parsePost", "response:" + logString + ",content=" + logContent);
                result = new SdkResponse(service, decryptContent);
            } else if (httpStatusCode == HttpConnection.ERR_CANCEL) {
                UCLog.debug(CLASS_NAME, "parsePost", "用户主动断开HTTP连接");
                result = SdkResponse.getErrorReponse(SdkResponse.ERR_CANCEL, "");
            } else {
                // The remaining failure logs include the HTTP code.
                errorString = logString + ",responseCode=" + httpStatusCode + ",errorMsg=";

                // -1 from the connection is only logged; result stays null and becomes the generic
                // error.
                if (httpStatusCode == HttpConnection.ERR_NO_NEWORK) {
                    UCLog.debug(CLASS_NAME, "parsePost", errorString + "client not network" + ",content="
                            + (responseBodyBytes != null ? new String(responseBodyBytes) : null));
                } else {
                    if (responseBodyBytes != null) {
                        String content = new String(responseBodyBytes);
                        String htmlContent = content.toLowerCase();
                        // HTML or XML bodies are sorted by content: those mentioning wlan or
                        // "authentication is required" are only logged, and any other gets one
                        // retry.
                        if ((htmlContent.indexOf("<html") != -1) || (htmlContent.indexOf("<?xml") != -1)) {
                            if (htmlContent.indexOf("wlan") != -1) {
                                UCLog.debug(CLASS_NAME, "parsePost", errorString
                                        + "response decode failed，category = wlan，" + " content=" + content);
                            } else if (htmlContent.indexOf("authentication is required") != -1) {
                                UCLog.debug(CLASS_NAME, "parsePost", errorString + "response decode failed，category = " +
                                        "Authentication is required，" + " content=" + content);
                            } else if(isFirst){
                        	    //处理下运营商这样的极端情况，第一次出现时重试一次
                            	UCLog.debug(CLASS_NAME, "parsePost", errorString + "response decode failed,content="
                                        + content);
                            	// Recursive call with isFirst false, so at most one extra attempt
                            	// is made; its result, including the default from its own finally
                            	// block, becomes this call's result.
                            	result = parsePost(url,params, service,false);
                            }else {
                                //继续出现这种情况就直接报错了
                                UCLog.error(CLASS_NAME, "parsePost", errorString + "response decode failed,content="
                                                + content, null, 61);
                            }
                        } else if (htmlContent.indexOf("auth") != -1) {
                            // A non-markup body containing "auth" is logged without a retry.
                            UCLog.debug(CLASS_NAME, "parsePost", errorString
                                    + "response decode failed，category = auth，" + " content=" + content);
                        } else {
                            // Any other unreadable body also gets a single retry, and a second
                            // failure is logged as an error.
                            if(isFirst){
                        	    //处理下运营商这样的极端情况，第一次出现时重试一次
                            	UCLog.debug(CLASS_NAME, "parsePost", errorString + "response decode failed,content="
                                        + content);
                            	result = parsePost(url,params, service,false);
                            }else {
                                //继续出现这种情况就直接报错了
                                UCLog.error(CLASS_NAME, "parsePost", errorString + "response decode failed,content="
                                                + content, null, 61);
                            }
                        }
                    }
                }
            }
        } catch (ConnectTimeoutException cte) {
            UCLog.warn(CLASS_NAME, "parsePost", errorString + cte.getMessage());
        } catch (ClientProtocolException cpe) {
            UCLog.warn(CLASS_NAME, "parsePost", errorString + cpe.getMessage());
        } catch (IOException ioe) {
            // Read again so the finally block can see the HTTP code, for example 507, even when
            // reading the body failed.
            httpStatusCode = _httpConn.getResponseCode();
            UCLog.warn(CLASS_NAME, "parsePost", errorString + ioe.getMessage());
        } catch (IllegalStateException ise) {
            UCLog.error(CLASS_NAME, "parsePost", errorString + ise.getMessage(), ise, 2);
        } catch (Exception e) {
            UCLog.error(CLASS_NAME, "parsePost", errorString + e.getMessage(), e, 2);
        } finally {
            // Every failed path arrives here with a null result. Only the log collection service
            // gets the -6 "ignore request" response, for server code -1 or HTTP 507; everything
            // else gets the service error.
            if (null == result) {
                if ("log.collect.sdklog".equals(service)
                        && (serverStatusCode == -1 || httpStatusCode == HttpConnection.HTTP_IGNORE)) {
                    result = SdkResponse.getErrorReponse(SdkResponse.SERVER_IGNORE, "ignore request");
                } else {
                    result = SdkResponse.getErrorReponseWithService(service);
                }
            }
        }
        // Only the retry call (isFirst false) records netRetrySucc or netRetryFail, so the stat
        // shows the outcome of the second attempt.
        if(!isFirst){
	        if(result.isSuccess()){
	        	UCStat.stat("netRetrySucc", "S", "");
	        }else{
	        	UCStat.stat("netRetryFail", "S", "");
	        }
        }
        return result;
    }

	// 上传的时候用aes，密钥用rsa加密
	private Pair<AESCipher.KeySpec, byte[]> boxingPost(String dataJson)
			throws Exception {
		// A fresh AES key and IV are made for each request and RSA-encrypted with the public key.
		// The JSON sent carries them as k and i, the key version as v, and the AES-encrypted,
		// Base64-encoded body as d.
		AESCipher.KeySpec kvKeySpec = AESCipher.getInstance().randomKey();
		int publicKeyVer = RSACipher.getInstance().getPublicKeyVer();
		String key = RSACipher.getInstance().encryptWithPublicKeyToBase64(kvKeySpec.getKey());
		String iv = RSACipher.getInstance().encryptWithPublicKeyToBase64(kvKeySpec.getIv());
		String data = Base64.encode(AESCipher.getInstance().encrypt(dataJson.getBytes(),
				kvKeySpec.getKey(), kvKeySpec.getIv()));
		JSONObject kvReqJObj = JsonUtil.build("v", publicKeyVer, "k", key, "i", iv, "d", data);
		String kvReqData = kvReqJObj.toString();
		// The plain key spec is returned with the bytes so the caller can decrypt the reply.
		Pair<AESCipher.KeySpec, byte[]> kvPair = Pair.create(kvKeySpec, kvReqData.getBytes());
		UCLog.debug(CLASS_NAME, "boxingPost", "dataJson:" + kvReqData);
		return kvPair;
	}

	// 恢复返回的明文
	private Pair<Integer, String> unboxingResponse(AESCipher.KeySpec kvKeySpec, byte[] rawContent) {
		String plainContent = null;
		// Integer.MIN_VALUE stays only if parsing the reply threw; a parsed reply without a "c"
		// field gives -1.
		int code = Integer.MIN_VALUE;

		try {
			String respStr = new String(rawContent); // rawContent is
														// json-formatted
			JSONObject respJObj = JsonUtil.from(respStr);
			// The code is read before decrypting, so it survives a Base64 or AES failure, in which
			// case plainContent stays null.
			code = respJObj.optInt("c", -1);
			byte[] contentData = Base64.decode(respJObj.optString("d"));
			byte[] key = kvKeySpec.getKey();
			byte[] iv = kvKeySpec.getIv();
			plainContent = new String(AESCipher.getInstance().decrypt(contentData, key, iv));
			UCLog.debug(CLASS_NAME, "unboxingResponse", "respStr:" + respStr);
		} catch (Exception e) {
			// Any failure, including a null body, is only logged; the pair returns whatever values
			// were reached.
			UCLog.warn(CLASS_NAME, "unboxingResponse", e.getMessage());
		}

		return Pair.create(code, plainContent);
	}

	/**
	 * 取消请求 注意：只是ucsdk层面的取消，不保证执行，异步调用
	 */
	public void cancel() {
		// Copied to a local because syncPostInternal may set the field to null between the check
		// and the call.
		HttpConnection connection = _httpConn;
		if (connection != null) {
			connection.cancel();
		}
	}

	/**
	 * 按备用地址重试请求的处理器
	 * 
	 */
	private class HttpHandler implements INetworkRetryHandler.IClient{
		private String mBody;
		private String mService;
		private SdkResponse mResponse ;
		private boolean mNeedStatRequestFailed;
		private TenraiLogConfig mLogConfig;
		public HttpHandler(String body,String service){
			mBody = body;
			mService = service;
			mLogConfig = SystemConfig.instance().get(TenraiLogConfig.class);
			// Decided once per handler: failed attempts are counted only when TenraiLogConfig
			// enables request logging and the service is not log collection.
			mNeedStatRequestFailed = needStatIPRequest(mService);
		}
		@Override
		public boolean tryThis(String ip) {
			boolean result = true;
			// Each address is used as the full URL with isFirst true, so it can get its own single
			// retry; only the latest response is kept for getResponse.
			mResponse =  parsePost(ip, mBody, mService, true);
			int code = mResponse.getCode();
			// Only -4 and -5 report failure; every other code, including other errors, returns
			// true.
			switch(code){
				case SdkResponse.NO_RESPONSE:	
				case SdkResponse.NO_INIT:
				result = false;
				break;
				default:
					result = true;
				break;
			}
			if(!result && mNeedStatRequestFailed){
				UCStat.statLog("st_request_by_ip_failed");
			}
			return result;
		}

		@Override
		public int getCode() {
			SdkResponse response = mResponse;
			// Reports -5 before any attempt, the same code that starts a retry.
			return response != null ? response.getCode() : SdkResponse.NO_RESPONSE;
		}
		public SdkResponse getResponse(){
			return mResponse;
		}		
		private boolean needStatIPRequest(String service) {
			return mLogConfig.logRequest() && !"log.collect.sdklog".equals(service);
		}
	}
	/**
	 * 简单异步请求
	 * 
	 * @param service
	 * @param params
	 * @param sdkListener
	 * @param ve
	 */
	public static void asyncPost(final String service, final IJSONObject params, final UniversalCallback<SdkResponse> sdkListener, final String ve) {
		// Starts a new thread on every call; the listener always gets code -2 with whatever
		// response came back, on that background thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SdkResponse response = SdkHttpWorker.syncPost(null, service, params, ve);
				sdkListener.callback(-2, response);
			}
		}).start();
	}
	
	public interface Factory {
		SdkHttpWorker create();
	}
}
