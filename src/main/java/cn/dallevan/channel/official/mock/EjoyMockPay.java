/*
 * Decides whether a mock payment page can be used, and opens it in an Ejoy SDK webview. The page
 * URL comes from the "lxMockPayUrl" key of the SystemConfig cache, and isSupport also requires
 * that the EjoySDK class can be loaded. openPay registers two callbacks that share static state.
 * The response callback records the orderStatus and msg that the page reports. The close callback
 * then turns the last recorded status into exactly one listener call, so the outcome is delivered
 * only when the page closes.
 */
package cn.dallevan.channel.official.mock;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.dallevan.base.config.SystemConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import cn.dallevan.base.log.LogHelper;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.lua.LuaCallback;
import com.torbenix.ejoysdk.lua.LuaResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EjoyMockPay {
    private static final String TAG = "EjoyMockPay";
    /**
     * Codes compared against the page's orderStatus; 0 also means the page reported nothing, which
     * the close callback treats as a cancellation.
     */
    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_SUCC = 1;
    private static final int STATUS_EXPIRED = 2;
    private static final int STATUS_FAILED = 3;

    private static final String TYPE_PAY_RESULT = "win_pay_center_pay_result";
    private static final String KEY_TYPE = "type";
    private static final String KEY_PARAMS = "params";
    private static final String KEY_ORDER_STATUS = "orderStatus";
    private static final String KEY_MSG = "msg";
    private static final String KEY_ARGS = "args";

    /**
     * Written by the response callback and read by the close callback; being static, it is shared
     * by every openPay call, and each new call resets it.
     */
    private static int mPayStatus = 0;
    private static String mPayErrMsg;

    public interface OnPayResultListener {
        void onCancelled();

        void onFailed(String errMsg);

        void onSuccess();
    }

    /**
     * 支持判断
     */
    public static boolean isSupport() {
        // Both conditions must hold: a non-empty URL in the cache and a loadable EjoySDK class, so
        // a missing library reports false instead of failing later.
        boolean support = !TextUtils.isEmpty(getMockPayUrl());
        try {
            Class.forName("com.torbenix.ejoysdk.EjoySDK");
        } catch (ClassNotFoundException e) {
            support = false;
            LogHelper.w("ejoysdk not found, skip with no support");
        }
        return support;
    }

    /**
     * 从cache里读取mockpayurl
     */
    public static String getMockPayUrl() {
        try {
            JsonObject jsonObject = SystemConfig.instance().getCache();
            if (jsonObject != null) {
                // Parses the cache's string form into a new JsonObject before reading the key.
                jsonObject = GsonUtil.toJsonObject(jsonObject.toString());
            }
            if (jsonObject != null) {
                LogHelper.d(TAG, jsonObject.toString());
                JsonElement e = jsonObject.get("lxMockPayUrl");
                if (e != null) {
                    String mockPayUrl = e.getAsString();
                    LogHelper.d(TAG, "mockPayUrl:\n" + mockPayUrl);
                    // An empty URL string counts as absent, so the method returns null.
                    if (!StringUtil.isEmpty(mockPayUrl)) {
                        return mockPayUrl;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 拉起mockpay页面付款
     *
     * @param params 参数
     * @param listener 结果监听
     */
    public static void openPay(Map<String, String> params, final OnPayResultListener listener) {
        // Clearing the previous result means that a page closed without reporting ends in
        // onCancelled, not in a stale outcome.
        mPayStatus = STATUS_DEFAULT;
        mPayErrMsg = null;
        String mockPayUrl = getMockPayUrl();
        // Expects isSupport to have returned true, since the URL comes from the same lookup; only
        // that URL's host goes into the host list passed to the webview.
        List<String> host = new ArrayList<>();
        String string = Uri.parse(mockPayUrl).getHost();
        host.add(string);
        LogHelper.d(TAG, "white host:" + string);
        LuaCallback onResponseCallback = new LuaCallback() {
            @Override
            public void onResp(LuaResponse resp) {
                // Only successful responses whose data is a JSONArray are read, and only the
                // "args" object of the first element.
                if (resp != null && resp.succ && resp.data instanceof JSONArray) {
                    JSONArray data = (JSONArray) resp.data;
                    Log.d(TAG, "onJsCallback:" + data);
                    int length = data != null ? data.length() : 0;
                    if (length > 0) {
                        JSONObject argsObj = data.optJSONObject(0).optJSONObject(KEY_ARGS);
                        if (argsObj == null) {
                            Log.d(TAG, "argsObj is null");
                            return;
                        }
                        String type = argsObj.optString(KEY_TYPE);
                        Log.d(TAG, "onResp type:" + type);
                        // Messages of any other type leave the recorded status and message
                        // unchanged.
                        if (TYPE_PAY_RESULT.equals(type)) {
                            JSONObject paramObj = argsObj.optJSONObject(KEY_PARAMS);
                            Log.d(TAG, "onResp params:" + paramObj);
                            if (paramObj != null) {
                                // A missing orderStatus reads as 0 and so ends as a cancellation;
                                // for example, orderStatus 1 makes the close callback call
                                // onSuccess.
                                mPayStatus = paramObj.optInt(KEY_ORDER_STATUS);
                                Log.d(TAG, "onResp update pay status:" + mPayStatus);
                                mPayErrMsg = paramObj.optString(KEY_MSG);
                            }
                        }
                    }
                } else {
                    // A failed or malformed response stores resp.code as the status, or -1 when
                    // resp is null; the close callback then maps it like an orderStatus, so -1
                    // reaches onFailed with this message.
                    mPayStatus = -1;
                    mPayErrMsg = "unknownc error";
                    if (resp != null) {
                        mPayStatus = resp.code;
                        mPayErrMsg = resp.msg;
                    }
                    LogHelper.w(TAG, "onResp data invalid, code:" + mPayStatus + ", msg:" + mPayErrMsg);
                }
            }
        };
        LuaCallback onCloseCallback = new LuaCallback() {
            @Override
            public void onResp(LuaResponse resp) {
                LogHelper.w(TAG, "onCloseCallback:" + mPayStatus + ", msg:" + mPayErrMsg);
                // For example: 0 calls onCancelled, 1 calls onSuccess, and 2, 3 or any other code
                // calls onFailed with the last stored message.
                switch (mPayStatus) {
                    case STATUS_DEFAULT:
                        if (listener != null) {
                            listener.onCancelled();
                        }
                        break;
                    case STATUS_SUCC:
                        if (listener != null) {
                            listener.onSuccess();
                        }
                        break;
                    case STATUS_EXPIRED:
                    case STATUS_FAILED:
                    default:
                        if (listener != null) {
                            listener.onFailed(mPayErrMsg);
                        }
                        break;
                }
            }
        };
        Map<String, Object> options = new HashMap<>();
        options.put("use_fragment", false);
        // Arguments in order: page URL, host list, caller's params, options, then the response and
        // close callbacks.
        EjoySDK.getInstance().invoke(
                "ejoysdk",
                "open_webview_with_options",
                mockPayUrl, host, params, options, onResponseCallback, onCloseCallback);
    }
}
