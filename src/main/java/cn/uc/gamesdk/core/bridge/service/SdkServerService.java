/*
 * Forwards bridge requests of the form {"url","service","data"} to the SDK server and turns the
 * reply into a ServiceResult. callSdkServer encrypts the fields that the shared service config
 * lists for the service, keeping their plain values, then adds the stored sid. An optional
 * interceptor may answer the call or inspect it before the synchronous post. A successful reply
 * may carry a new sid, which is passed on to the account layer. Code 133 refreshes the security
 * key and retries once with the plain values restored, because each pass encrypts again.
 */
package cn.uc.gamesdk.core.bridge.service;

import android.os.Bundle;

import cn.uc.gamesdk.core.bridge.service.ctrl.SdkServiceServiceConfigCtrl;
import cn.uc.gamesdk.lib.bridge.api.Service;
import cn.uc.gamesdk.lib.bridge.api.ServiceResult;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.SdkHttpWorker;
import cn.uc.gamesdk.lib.network.SdkResponse;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.security.SecurityCtrl;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.loader.commanders.account.AccountCommander;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>Description:</b> <br>
 * 与游戏服务器交互的服务<br>
 * 增加对敏感字段的加密<br>
 * 允许在发送请求前和得到结果后对其进行处理<br>
 */
public class SdkServerService extends Service {
    public static final String METHOD_CALL_SDK_SERVER = "callSdkServer";
    public static final String CLASS_NAME = "SdkServerService";
    /**
     * Optional hook set through setIntercept; while it is null every call goes straight to the
     * HTTP post.
     */
    private ISdkServerIntercept mInterceptor;

    /**
     * Both hooks run inside each pass of callSdkServer, so after a code 133 retry they are called
     * a second time for the same request.
     */
    public interface ISdkServerIntercept {
        /**
         * 在发送请求至服务器前，对信息进行化处理
         *
         * @param params 发送请求的参数，包括service、data等
         * @return 返回值为非null将不会再向游戏服务器发送请求，直接将其返回为js；返回值为null则向游戏服务器发送请求
         */
        public SdkResponse beforeRequest(JSONObject params);

        /**
         * 已经得到请求的返回结果，在将返回结果回传至页面前，对其进行处理
         *
         * @param response 请求后得到的返回结果
         */
        public void afterRequest(SdkResponse response);
    }

    @Override
    public ServiceResult execute(String action, JSONObject params, String callBackToken) {
        ServiceResult result = null;
        // Only callSdkServer is dispatched; any other action yields null rather than an error
        // result.
        if (METHOD_CALL_SDK_SERVER.equals(action)) {
            // A chance of 1 allows at most one resend after a code 133 reply.
            result = callSdkServer(1, params, callBackToken);
        }
        return result;
    }

    /**
     * 告诉Bridge框架此接口是sync还是async
     *
     * @param action
     * @return true 如果是sync，false如果是async
     */
    @Override
    public boolean isSynch(String action) {
        // Returns false for every action, including ones execute does not handle.
        return false;
    }

    /**
     * SDK向游戏服务器发起请求的方法<br>
     * <p>
     * 此方法被JS调用<br>
     * 本方法是请求游戏服务器公共部分入口<br>
     * </p>
     *
     * @param chance        安全key失效(code为133)时剩余的重发次数
     * @param paramObj      请求游戏服务器的参数信息。基本格式形如{"url":"","service":"","data":{此处为实际需要传递的数据}}<br>
     *                      其中的data属性为默认属性，有则加以解析，无则使用空对象<br>
     *                      service指的是需要调用游戏服务器那个方法
     * @param callBackToken 回调标识
     */
    public ServiceResult callSdkServer(int chance, final JSONObject paramObj, final String callBackToken) {
        // With no url the null is passed on to syncPost as is; a missing service becomes an empty
        // string, which processPassword rejects.
        String url = paramObj.optString("url", null);
        String service = paramObj.optString("service");
        // 待传递至游戏服务器的参数
        JSONObject dataObj = paramObj.optJSONObject("data");
        // A created object is not put back into paramObj, so a retry builds another empty one.
        if (dataObj == null) {
            dataObj = new JSONObject();
            UCLog.warn(CLASS_NAME, "callSdkServer", "paramObj 没有data传递");
        }
        // 如果Response中response code为133，需要用此备份恢复原密码，以便重发请求
        Map<String, String> originalPassword = new HashMap<String, String>();
        // When data was given, dataObj is the object held inside paramObj, so encryption changes
        // the caller's params in place; originalPassword keeps the plain values needed to undo
        // that before a retry.
        boolean proceRsSct = this.processPassword(service, dataObj, originalPassword);
        // 处理密码时发现异常，加密失败，请求结束
        if (!proceRsSct) {
            // The message is empty because processPassword has already logged the reason.
            return ServiceResultConverter.toErrorResult("");
        }
        SdkResponse response = null;
        try {
            // The sid is read again on each pass, so a retry sends whatever sid is stored at that
            // moment.
            dataObj.put("sid", PersistedObjs.getInstance().getString("sid"));
            if (mInterceptor != null) {
                // The interceptor sees paramObj after encryption and, when data was present, after
                // the sid was added; a non-null return skips the HTTP post entirely.
                response = mInterceptor.beforeRequest(paramObj);
            }
            if (response == null) {
                response = SdkHttpWorker.syncPost(url, service, dataObj.toString(), BundleApp.getInstance()
                        .getPackageSimpleName());
            }
            if (mInterceptor != null) {
                // Runs both for a posted reply and for one supplied by beforeRequest, before any
                // success or code check.
                mInterceptor.afterRequest(response);
            }
            // 请求返回的response的处理
            if (response.isSuccess()) {
                JSONObject dataJson = response.getDataJson();
                if (dataJson != null) {
                    String sid = dataJson.optString("sid");
                    // optInt gives 0 when timeout is missing, and that 0 is passed along with the
                    // sid.
                    int timeout = dataJson.optInt("timeout");
                    // Only a non-empty sid updates the account; e.g. data
                    // {"sid":"abc","timeout":3600} sends sid abc with sid_timeout 3600, while data
                    // without sid leaves the account as it is.
                    if (!StringUtil.isEmpty(sid)) {
                        Bundle ssoInfo = new Bundle();
                        ssoInfo.putString("sid", sid);
                        ssoInfo.putInt("sid_timeout", timeout);
                        AccountCommander.instance().funcAccountUpdateSid(ssoInfo);
                    }
                }
                // Returns the whole response JSON, not just its data part.
                return ServiceResultConverter.toSuccessResult(response.toJSONObject());
            } else {
                if (response.getCode() == 133) {
                    // Without a refreshed key a retry would fail the same way, so a failed update
                    // ends the call.
                    boolean uptRsSct = SecurityCtrl.updateSecurityKey(BundleApp.getInstance().getPackageSimpleName());
                    if (uptRsSct) {
                        if (chance > 0) {
                            // 恢复原密码后重新发送请求
                            Iterator<String> iterator = originalPassword.keySet().iterator();
                            String fieldName;
                            while (iterator.hasNext()) {
                                fieldName = iterator.next();
                                if (originalPassword.containsKey(fieldName)) {
                                    dataObj.remove(fieldName);
                                    dataObj.put(fieldName, originalPassword.get(fieldName));
                                } else {
                                    UCLog.error(CLASS_NAME, "callSdkServer", "对" + service
                                            + "重新发送请求时出现异常，重新发送请求中，无" + fieldName + "属性",
                                            null, 2,
                                            BundleApp.getInstance().getPackageSimpleName());
                                    return ServiceResultConverter.toErrorResult("网络错误。");
                                }
                            }
                            // Trace from execute: pass 1 gets 133 and recurses with chance 0; if
                            // that pass also gets 133 the key is refreshed again, but the chance
                            // check returns the network error.
                            return callSdkServer(chance - 1, paramObj, callBackToken);
                        } else {
                            return ServiceResultConverter.toErrorResult("网络错误。");
                        }
                    } else {
                        return ServiceResultConverter.toErrorResult("网络没有响应，请稍后再试");
                    }
                } else if (response.getCode() == 134) {// RSA认证失败
                    return ServiceResultConverter.toErrorResult("验证失败，请重新输入密码！");
                } else {
                    // Any other failure code passes the server's msg through as the error message.
                    return ServiceResultConverter.toErrorResult(response.getMsg());
                }
            }
        } catch (JSONException e) {
            // JSONException can come from adding the sid or from putting back restored values;
            // either way the error names the method and the exception message.
            UCLog.error(CLASS_NAME, "callSdkServer", "为请求添加sid异常，将影响请求的进行。请求的service为" + paramObj.optString("service"), null,
                    2, BundleApp.getInstance().getPackageSimpleName());
            return ServiceResultConverter.toErrorResult(METHOD_CALL_SDK_SERVER, e);
        }
    }

    /**
     * 对发往服务器的信息paramData中的password进行遍历<br>
     * 将值带有敏感信息的数据进行加密<br>
     * 返回加密是否成功
     *
     * @param service          请求的service名
     * @param paramDataObj     传递至服务器的参数
     * @param originalPassword 请求加密前对应的字段，便于在Response中code=133时，重新发送请求
     * @return 处理成功返回true，否则返回false
     */
    private boolean processPassword(final String service, final JSONObject paramDataObj,
                                    final Map<String, String> originalPassword) {
        // Each of these checks returns false, which makes callSdkServer stop without sending
        // anything.
        if (StringUtil.isEmpty(service)) {
            UCLog.error(CLASS_NAME, "processPassword", "传递过来的service为空！", null, 2,
                    BundleApp.getInstance().getPackageSimpleName());
            return false;
        }
        if (paramDataObj == null) {
            UCLog.error(CLASS_NAME, "processPassword", "传递过来的paramDataObj为空!", null,
                    2, BundleApp.getInstance().getPackageSimpleName());
            return false;
        }
        if (originalPassword == null) {
            UCLog.error(CLASS_NAME, "processPassword", "传递过来的originalPassword为空!", null,
                    2, BundleApp.getInstance().getPackageSimpleName());
            return false;
        }
        // 需要加密的字段(sdkserver需要加密的字段)
        JSONArray arrays = SdkServiceServiceConfigCtrl.getSdkServiceConfig();
        try {
            for (int i = 0; i < arrays.length(); i++) {
                final JSONObject obj = arrays.getJSONObject(i);
                final String serviceStr = obj.optString("service");
                // Only the first entry whose service matches is used; its loop ends with return
                // true, so later entries for the same service are ignored.
                if (!StringUtil.isEmpty(serviceStr) && service.equals(serviceStr)) {
                    final JSONArray fields = obj.getJSONArray("fields");
                    for (int k = 0; k < fields.length(); k++) {
                        final JSONObject filedObj = fields.getJSONObject(k);
                        String name = filedObj.optString("name");
                        // optInt yields 0 when securityFmt is absent, which falls to the default
                        // branch and fails the request.
                        int securityFmt = filedObj.optInt("securityFmt");
                        if (!StringUtil.isEmpty(name)) {
                            // getString throws when the data lacks a configured field, and the
                            // JSONException catch turns that into false.
                            String fieldValue = paramDataObj.getString(name);
                            // Stored before encryption so the plain value survives; with the
                            // example config and data {"password":"p"}, originalPassword becomes
                            // {"password":"p"} and data.password becomes encryptPassword(1, "p").
                            originalPassword.put(name, fieldValue);
                            switch (securityFmt) {
                                case 1:// RSA
                                    paramDataObj.put(name,
                                            SecurityCtrl.encryptPassword(1, fieldValue));
                                    break;
                                case 2:// md5
                                    paramDataObj.put(name,
                                            SecurityCtrl.encryptPassword(2, fieldValue));
                                    break;
                                default:
                                    UCLog.error(CLASS_NAME, "processPassword", "本地保存的"
                                            + "sdkServer_service_config.json" + "配置信息异常"
                                            + "，本地存储的文件内容为" + arrays.toString(), null, 2,
                                            BundleApp.getInstance().getPackageSimpleName());
                                    // Fields handled before this one stay encrypted in the data,
                                    // but the false return stops the request.
                                    return false;
                            }
                        } else {
                            UCLog.error(CLASS_NAME, "processPassword", "本地保存的"
                                    + "sdkServer_service_config.json" + "异常"
                                    + "，本地存储的文件内容为" + arrays.toString(), null, 2,
                                    BundleApp.getInstance().getPackageSimpleName());
                            return false;
                        }
                    }
                    return true;
                }
            }
        } catch (JSONException e) {
            UCLog.error(CLASS_NAME, "processPassword", "sdkServer_service_config.json" + "解析异常"
                    + "，本地存储的文件内容为" + arrays.toString(), null, 2,
                    BundleApp.getInstance().getPackageSimpleName());
            return false;
        } catch (Exception e) {
            UCLog.error(CLASS_NAME, "processPassword", "对密码进行RSA加密异常", null, 2,
                    BundleApp.getInstance().getPackageSimpleName());
            return false;
        }
        // A service with no config entry needs no encryption and passes unchanged.
        return true;
    }


    /**
     * Replaces any earlier interceptor; passing null turns interception off.
     */
    public void setIntercept(ISdkServerIntercept interceptor) {
        this.mInterceptor = interceptor;
    }
}
