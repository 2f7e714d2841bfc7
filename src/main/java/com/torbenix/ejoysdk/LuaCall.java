/*
 * Routes requests from Lua to native Android features by a string call type, through three static
 * entry points. async_call runs its handler on the UI thread and answers later under a callback
 * id. sync_call answers at once with result text. invoke fires a command with no answer and passes
 * any type it does not handle itself to uiInvoke, which runs on the UI thread. Each entry point
 * parses its JSON argument first and drops the request if parsing fails. Replies and events go
 * back to Lua through EjoySDK.onLuaCallback under names such as ASYNC_CALL, WEBVIEW_EVENT,
 * GPB_EVENT and UNISDK_EVENT. The instance side maps unisdk event type names to event codes in
 * init, and forwards adapter output to an optional JSHandler.
 */
package com.torbenix.ejoysdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torbenix.ejoysdk.apmhelper.EjoyDeviceInfo;
import com.torbenix.ejoysdk.broadcast.BroadcastManager;
import com.torbenix.ejoysdk.grant.GrantDelegate;
import com.torbenix.ejoysdk.grant.GrantDelegateV2;
import com.torbenix.ejoysdk.grant.GrantManager;
import com.torbenix.ejoysdk.push.LocalNotificationManager;
import com.torbenix.ejoysdk.res.EjoyRes;
import com.torbenix.ejoysdk.scan.base.ScanQrCode;
import com.torbenix.ejoysdk.share.SystemShare;
import com.torbenix.ejoysdk.utils.AudioMuteManager;
import com.torbenix.ejoysdk.utils.EjoyUtils;
import com.torbenix.ejoysdk.utils.GpuUtil;
import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.ejoysdk.utils.QRCodeUtil;
import com.torbenix.ta.audid.utils.FileUtils;
import com.torbenix.unisdk.SDKProxy;
import com.torbenix.unisdk.SDKProxyInterface;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the Call hooks for unisdk events and adapter output. The static members need no
 * instance, but the event table and the JSHandler belong to whichever instance had init and
 * setHandler called on it.
 */
public class LuaCall extends Call {
    /**
     * Event name and code used by dispatchLuaMessage, which always sends code 2
     * (EVENT_LUA_B64_INVOKE) under LUA_CALL_EVENT.
     */
    private static final String LUA_EVENT = "LUA_CALL_EVENT";
    private static final int EVENT_LUA_PLAIN_INVOKE = 1;
    private static final int EVENT_LUA_B64_INVOKE = 2;

    /**
     * Event name under which onUnisdkEvent forwards channel events, with one of the UNISDK_EVENT_*
     * codes as the integer.
     */
    private static final String UNISDK_EVENT = "UNISDK_EVENT";
    /**
     * Matched in getSDKVersionName to choose the reflection path instead of asking an SDKProxy
     * adapter.
     */
    private static final String SDK_NAME_UNITY_SDK = "UNITYSDK";
    private static final String TAG = "LuaCall";

    /**
     * Codes sent to Lua for each unisdk event type. init maps the type names to these values, and
     * "alipay_result" shares code 3 with "pay".
     */
    private static final int UNISDK_EVENT_LOGIN = 1;
    private static final int UNISDK_EVENT_LOGOUT = 2;
    private static final int UNISDK_EVENT_PAY = 3;
    private static final int UNISDK_EVENT_EVENT = 4;
    private static final int UNISDK_EVENT_INIT = 5;
    private static final int UNISDK_EVENT_EXIT = 6;
    private static final int UNISDK_EVENT_SWITCH = 7;

    /**
     * Null until init runs, so onUnisdkEvent depends on init having been called on the same
     * instance first.
     */
    private Map<String, Integer> unisdkEvents;

    /**
     * Parses on the caller's thread, then posts the handler to the UI thread. Each handler
     * receives cbid and reports back later, for example through onAsyncCallResponse, which sends
     * the reply as ASYNC_CALL with that same cbid. chunk is passed along untouched as an optional
     * binary payload.
     */
    public static void async_call(final String call_type, final int cbid, final String json, final byte[] chunk) {
        final JSONObject params;
        try {
            params = new JSONObject(json);
        } catch (JSONException ex) {
            Log.d("ejoysdk", "async call json error " + json);
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // call_type is matched exactly and case-sensitively; a switch on a null String
                // throws inside the posted runnable.
                switch (call_type) {
                    case "HTTP_HEADERS": {
                        EjoyHttp.getHeaders(cbid, params, chunk);
                        break;
                    }
                    case "HTTP_ADD_CERT": {
                        EjoyHttp.addCert(cbid, params, chunk);
                        break;
                    }

                    case "HTTP_GET": {
                        EjoyHttp.get(cbid, params, chunk);
                        break;
                    }

                    case "HTTP_POST": {
                        EjoyHttp.post(cbid, params, chunk);
                        break;
                    }

                    // Three permission types go to three different handlers; only
                    // DETECT_PERMISSION also passes the SDK context.
                    case "DETECT_PERMISSION": {
                        GrantManager.checkPermission(EjoySDK.getInstance().getCtx(), cbid, params);
                        break;
                    }
                    case "CHECK_PERMISSION":
                        GrantDelegate.checkPermission(cbid, params);
                        break;
                    case "CHECK_PERMISSION_V2": {
                        GrantDelegateV2.checkPermission(cbid, params);
                        break;
                    }

                    case "MODAL_OPEN": {
                        EjoyModal.open(cbid, params, chunk);
                        break;
                    }

                    case "TIMER_ONCE": {
                        EjoyTimer.once(cbid, params, chunk);
                        break;
                    }

                    case "MEDIA_START_RECORD": {
                        // The media cases log the raw request JSON under a tag equal to the call
                        // type before dispatching.
                        Log.d("MEDIA_START_RECORD", json);
                        EJoyMedia.startRecord(EjoySDK.getInstance().getCtx(),cbid, params, chunk);
                        break;
                    }

                    case "MEDIA_STOP_RECORD": {
                        Log.d("MEDIA_STOP_RECORD", json);
                        EJoyMedia.stopRecord(EjoySDK.getInstance().getCtx(),cbid, params, chunk);
                        break;
                    }

                    case "MEDIA_START_PLAY": {
                        Log.d("MEDIA_START_PLAY", json);
                        EJoyMedia.startPlay(cbid, params, chunk);
                        break;
                    }

                    case "MEDIA_STOP_PLAY": {
                        Log.d("MEDIA_STOP_PLAY", json);
                        EJoyMedia.stopPlay(cbid, params, chunk);
                        break;
                    }

                    case "MEDIA_DELETE": {
                        Log.d("MEDIA_DELETE", json);
                        EJoyMedia.delete(cbid, params, chunk);
                        break;
                    }

                    case "UNISDK_ASYNC_CALL": {
                        Log.d("UNISDK_ASYNC_CALL", json);
                        LuaCall.unisdkAsyncCall(cbid, params, chunk);
                        break;
                    }

                    case "QRCODE_SCAN": {
                        Log.d("QRCODE_SCAN", json);
                        ScanQrCode.getInstance().scan(EjoySDK.getInstance().getCtx(),cbid, params);
                        break;
                    }
                    // The sync table has the same name and returns the id inline; this variant
                    // only takes cbid and answers later.
                    case "GET_GOOGLE_ADVERTISING_ID": {
                        EjoySysinfo.getGoogleAdvertisingIdAsync(cbid);
                        break;
                    }
                    // The V2 memory and battery variants answer through cbid, while the sync
                    // SYSINFO_MEMORY and SYSINFO_BATTERY return directly.
                    case "SYSINFO_MEMORY_V2": {
                        EjoyDeviceInfo.getInstance().getMemoryInfo(cbid);
                        break;
                    }
                    case "SYSINFO_CPU_USAGE": {
                        EjoyDeviceInfo.getInstance().getCpuData(cbid);
                        break;
                    }
                    case "SYSINFO_BATTERY_V2": {
                        EjoySysinfo.getBatteryV2(cbid);
                        break;
                    }
                    case "SHARE_TO_SYSTEM": {
                        SystemShare.share(cbid, params, chunk);
                        break;
                    }
                    case "SHARE_TO_APP": {
                        SystemShare.shareToApp(cbid, params, chunk);
                        break;
                    }
                    case "WEBVIEW_CAPTURE": {
                        EjoyWebView.capture(cbid, params, chunk);
                        break;
                    }

                    case "SAVE_TO_ALBUM": {
                        EjoyUtils.savePhotoToAlbum(cbid, params, chunk);
                        break;
                    }

                    // The type key must be sent exactly as spelled here for this case to match.
                    case "RELASE_BUILTIN_RES": {
                        EjoyUtils.releaseFromAssets(cbid, params, chunk);
                        break;
                    }

                    case "UNZIP": {
                        EjoyUtils.unzip(cbid, params, chunk);
                        break;
                    }

                    case "APP_REVIEWS": {
                        EjoyUtils.appReviews(cbid, params, chunk);
                        break;
                    }

                    case "GET_GPU_INFO": {
                        GpuUtil.getGpuInfoWithCbid(cbid, params, chunk);
                        break;
                    }

                    // Unknown types are only logged, and no reply is ever sent for cbid.
                    default:
                        Log.d("ejoysdk", "async call type " + call_type + " not found");
                }
            }
        };

        // getCtx() provides runOnUiThread, which runs the handler immediately if already on the
        // main thread and queues it otherwise, so every case above starts on the main thread.
        EjoySDK.getInstance().getCtx().runOnUiThread(runnable);
    }

    /**
     * Answers on the calling thread and returns the result as text. It returns null when the JSON
     * does not parse, when the type is unknown, and for action-only cases that leave result unset
     * (monitor start/stop, MODAL_CLOSE, UPATE_CUTOUT_INFO, audio listen start/stop). Callers
     * cannot tell these null results apart.
     */
    public static String sync_call(String call_type, final String json, byte[] chunk) {

        // Parsing failure returns null, the same value an unknown type or an action-only case
        // gives.
        JSONObject params;
        try {
            params = new JSONObject(json);
        } catch (JSONException ex) {
            Log.d("ejoysdk", "sync call json error " + json);
            return null;
        }

        // Each case either sets result to a value whose toString() is the reply, or leaves it null.
        Object result = null;
        switch (call_type) {
            case "SYSINFO_DEVICE_ANDROID_ID": {
                // This case and the other value-returning sysinfo cases pass through whatever
                // object the getter returns; its toString() becomes the reply.
                result = EjoySysinfo.getDeviceWithAndroidId(params, chunk);
                break;
            }

            case "SYSINFO_DEVICE_ID": {
                result = EjoySysinfo.deviceId();
                break;
            }

            case "GET_UTDID": {
                // toResultJson wraps a bare value so the reply is always a JSON object; for
                // example a UTDID of "abc" becomes {"value":"abc"}, and a null id becomes {}
                // because JSONObject drops null puts.
                result = toResultJson(EjoySysinfo.getUtdid());
                break;
            }

            case "GET_OAID": {
                result = toResultJson(EjoySysinfo.getOAID());
                break;
            }

            case "GET_UUID": {
                result = toResultJson(EjoySysinfo.getUuid());
                break;
            }

            case "SYSINFO_BATTERY": {
                result = EjoySysinfo.getBattery();
                break;
            }

            case "SYSINFO_LAUNCH_BATTERY": {
                // Reads a snapshot that EjoySDK holds in launchBatteryInfo and converts it to
                // JSON; it does not query the battery now.
                result = EjoySDK.getInstance().launchBatteryInfo.convertJsonObj();
                break;
            }

            case "SYSINFO_NETWORK_TYPE": {
                result = EjoySysinfo.getNetworkType();
                break;
            }

            case "SYSINFO_NETWORK_TYPE_NAME": {
                result = EjoySysinfo.getNetworkTypeName();
                break;
            }

            case "SYSINFO_NETWORK_CURRENT_STATE": {
                // The reply is the current status value taken from EjoySDK's network-state object,
                // not a fresh system query.
                result = EjoySDK.getInstance().getNetworkCurrentState().getNetStatus().getValue();
                break;
            }

            case "SYSINFO_NETWORK_MONITOR_START": {
                EjoySDK.getInstance().networkMonitorStart();
                break;
            }

            case "SYSINFO_NETWORK_MONITOR_STOP": {
                EjoySDK.getInstance().networkMonitorStop();
                break;
            }

            case "SYSINFO_SCREEN": {
                result = EjoySysinfo.getScreen(params, chunk);
                break;
            }

            // Starts sampling only; readings are fetched through the async SYSINFO_CPU_USAGE type,
            // and SYSINFO_CPU_MONITOR_ENABLE reports the switch state.
            case "SYSINFO_CPU_START_MONITOR": {
                EjoyDeviceInfo.getInstance().startCpuMonitor();
                break;
            }

            case "SYSINFO_CPU_STOP_MONITOR": {
                EjoyDeviceInfo.getInstance().stopCpuMonitor();
                break;
            }

            case "SYSINFO_CPU_MONITOR_ENABLE": {
                result = EjoyDeviceInfo.getInstance().getMonitorEnable();
                break;
            }

            case "SYSINFO_MEMORY": {
                result = EjoySysinfo.getMemory(EjoySDK.getInstance().getCtx());
                break;
            }

            case "SYSINFO_STORAGE": {
                result = EjoySysinfo.getStorage(EjoySDK.getInstance().getCtx());
                break;
            }

            case "GET_STORAGE_INFO": {
                result = EjoySysinfo.getStorageInfo(EjoySDK.getInstance().getCtx());
                break;
            }

            // Kills this app's own process. The empty string, rather than null, is what a caller
            // would get if control ever returned.
            case "KILL_APP": {
                android.os.Process.killProcess(android.os.Process.myPid());
                return "";
            }

            case "SYSINFO_OPENGL": {
                result = EjoySysinfo.getOpenGLInfo(params, chunk);
                break;
            }

            case "SYSINFO_APP_NAME": {
                result = EjoySysinfo.getAppName();
                break;
            }

            case "SYSINFO_APP_VERSION_CODE": {
                result = EjoySysinfo.getAppVersionCode();
                break;
            }

            case "SYSINFO_APP_VERSION_NAME": {
                result = EjoySysinfo.getAppVersionName();
                break;
            }

            case "SYSINFO_OS_VERSION": {
                result = EjoySysinfo.getOSVersion();
                break;
            }

            case "SYSINFO_MODEL": {
                result = EjoySysinfo.getModel();
                break;
            }

            case "SYSINFO_PACKAGE_NAME": {
                result = EjoySysinfo.getPackageName();
                break;
            }

            case "SYSINFO_BRAND": {
                result = EjoySysinfo.getBrand();
                break;
            }

            case "SYSINFO_STATIC_LIST": {
                result = EjoySysinfo.getDeviceStaticInfo();
                break;
            }

            case "SYSINFO_WIFI_INFO": {
                result = EjoySysinfo.getWifiInfo();
                break;
            }

            case "SYSINFO_MOBILE_INFO": {
                result = EjoySysinfo.getMobileInfo();
                break;
            }

            case "SYSINFO_VPN_CONNECTED": {
                result = EjoySysinfo.isVPNConnected();
                break;
            }

            // The SDKProxy singleton reports on every adapter it manages, so this result depends
            // on the adapters it has loaded.
            case "GET_SDK_INFOS": {
                result = SDKProxy.getInstance().getSDKInfos();
                break;
            }

            case "KEYSTORE_GET": {
                result = EjoyUtils.getKey(params, chunk);
                break;
            }

            case "GET_MANIFEST_META_DATA": {
                result = EjoyUtils.getMetaData(params);
                break;
            }

            case "WEBVIEW_IS_OPENED": {
                result = EjoyWebView.isOpened(params, chunk);
                break;
            }

            case "UNISDK_GET_ABILITY": {
                // Returns {"sdks":[...]} listing adapters that report the requested ability; see
                // unisdkAbility.
                result = unisdkAbility(params, chunk);
                break;
            }

            case "MEDIA_RECORD_DIR": {
                Log.d("MEDIA_RECORD_DIR", json);
                result = EJoyMedia.get_record_dir();
                break;
            }
            case "GET_GOOGLE_ADVERTISING_ID": {
                result = toResultJson(EjoySysinfo.getGoogleAdvertisingId());
                break;
            }
            case "GET_CUTOUT_INFO": {
                result = toResultJson(EjoySysinfo.getCutoutInfo());
                break;
            }
            case "GET_SDK_VERSION_NAME": {
                // Wrapped as {"value":"<version>"}, with an empty string when the name is missing
                // or unknown.
                result = toResultJson(getSDKVersionName(params));
                break;
            }

            case "ADD_LOCAL_NOTIFICATION": {
                result = LocalNotificationManager.addLocalNotification(EjoySDK.getInstance().getCtx(), params);
                break;
            }

            case "GET_EXT_STG_DIR": {
                Log.d("GET_EXT_STG_DIR", json);
                result = EjoyUtils.get_ext_stg_dir(EjoySDK.getInstance().getCtx());
                break;
            }

            case "GET_DATA_DIR": {
                result = EjoyUtils.getDataPath(EjoySDK.getInstance().getCtx());
                break;
            }

            case "HAS_PKG_INSTALLED": {
                // optString returns an empty string when pkgName is absent, and that empty name is
                // still passed to the check.
                String packageName = params.optString("pkgName");
                result = EjoySysinfo.hasPkgInstalled(EjoySDK.getInstance().getCtx(), packageName);
                break;
            }

            // Both types reply "{}"; the caller learns support from getting a non-null reply, not
            // from its content.
            case "SUPPORT_SAVE_TO_ALBUM":
            case "SUPPORT_COMPLIANCE_CHECK": {
                result = new JSONObject();
                break;
            }
            case "SUPPORT_APP_REVIEWS": {
                result = EjoyUtils.isSupportedAppReviews();
                break;
            }
            case "FILE_DELETE": {
                // A missing path falls back to an empty string. The reply is "{}" whatever
                // FileUtils.delete does, so the caller cannot learn whether anything was removed.
                String path = params.optString("path", "");
                FileUtils.delete(path);
                result = new JSONObject();
                break;
            }
            case "SYSINFO_CAN_OPEN_URL": {
                result = EjoySysinfo.canOpenUrl(params);
                break;
            }
            case "MODAL_CLOSE": {
                EjoyModal.close();
                break;
            }
            case "IS_SUPPORT_HANDLING_FILE_CACHE":
            case "IS_SUPPORT_HARDWARE_INFO": {
                // Replies {"value":true}, hard-coding support for both features.
                result = toResultJson(true);
                break;
            }
            case "OPEN_PERMISSION_SETTING": {
                result = toResultJson(GrantManager.gotoPermissionSetting(EjoySDK.getInstance().getCtx()));
                break;
            }
            case "GET_REQUESTED_PERMISSIONS": {
                // Converted to a JSONArray and wrapped, e.g. two permissions become
                // {"value":["P1","P2"]}.
                String[] permissions = EjoyUtils.getRequestedPermissions();
                JSONArray array = new JSONArray(Arrays.asList(permissions));
                result = toResultJson(array);
                break;
            }
            case "COPY_CLIPBOARD": {
                result = EjoyUtils.copyToClipboard(params);
                break;
            }
            case "GET_LUA_RES_LOCATION": {
                result = EjoyRes.getLuaResLocation();
                break;
            }
            case "SYSINFO_LAUNCH_TIME": {
                // Reads EjoySDK's stored launchTime field directly; its value is fixed by EjoySDK.
                result = EjoySDK.getInstance().launchTime;
                break;
            }

            case "UPATE_CUTOUT_INFO": {
                // Stores a manual cutout value that the GET_CUTOUT_INFO case can then read; it
                // gives no reply itself.
                EjoySysinfo.setManualCutoutInfo(params);
                break;
            }
            case "SYSINFO_AUDIO_MUTE_INFO": {
                result = AudioMuteManager.getInstance().getMuteInfo();
                break;
            }
            case "START_LISTEN_AUDIO_MUTE_INFO": {
                AudioMuteManager.getInstance().startListen();
                break;
            }
            case "STOP_LISTEN_AUDIO_MUTE_INFO": {
                AudioMuteManager.getInstance().stopListen();
                break;
            }
            case "IS_AUDIO_MUTE_LISTEN_OPEN": {
                result = AudioMuteManager.getInstance().isListenOpen();
                break;
            }
            case "UNISDK_SYNC_CALL": {
                Log.d("UNISDK_SYNC_CALL", json);
                // unisdkSyncCall returns null when routing keys are missing or the adapter reply
                // is not JSON, so those failures reach the caller as null.
                result = unisdkSyncCall(params, chunk);
                break;
            }
            default:
                // Unknown types fall out with result still null.
                Log.d("ejoysdk", "sync call type " + call_type + " not found");
        }

        // Strings, numbers, booleans and JSON values all travel as their toString() text. For
        // example, a boolean result becomes "true", and a JSONObject becomes its JSON text.
        return result != null ? result.toString() : null;
    }

    /**
     * A short list of cheap commands runs directly on the caller's thread. Every other type goes
     * through uiInvoke to the main thread, so a typo reaches uiInvoke's not-found log rather than
     * this switch.
     */
    public static void invoke(String call_type, String json, byte[] chunk) {
        JSONObject params;
        try {
            params = new JSONObject(json);
        } catch (JSONException ex) {
            Log.d("ejoysdk", "invoke json error " + json);
            return;
        }
        // Logs only the type; uiInvoke also logs the params once it runs.
        LogUtil.d(TAG, "invoke received, call_type:" + call_type);

        switch (call_type) {
            case "OPEN_LOG": {
                LogUtil.openLog(params);
                break;
            }
            case "KEYSTORE_SET": {
                EjoyUtils.setKey(params, chunk);
                break;
            }
            case "LOG_PARAMS": {
                LogUtil.i("[ejoysdk lua] log params: " + params.toString());
                break;
            }
            case "KEYSTORE_DELETE": {
                EjoyUtils.deleteKey(params, chunk);
                break;
            }

            case "KEYSTORE_CLEAR": {
                EjoyUtils.clearData(params, chunk);
                break;
            }

            case "GOTO_APPLICATION_SETTINGS":{
                EjoyPermissionHelper.gotoAppSettings(EjoySDK.getInstance().getCtx());
                break;
            }
            case "LUA_ADAPTER_OUTPUT": {
                // A missing message key becomes an empty string, which is still forwarded to the
                // SDKCall singleton.
                String logMsg = params.optString("message");
                SDKCall.getInstance().onLuaAdapterOutput(logMsg);
                break;
            }
            case "HTTP_UPDATE_CONFIG": {
                EjoyHttp.updateConfig(params);
                break;
            }
            default:
                // No allow-list here: every unlisted type is posted to the UI thread, and only
                // uiInvoke decides whether it is known.
                uiInvoke(call_type, params, chunk);
        }
    }

    /**
     * Runs each command on the main thread through runOnUiThread, for features that touch views,
     * dialogs or unisdk flows. No result goes back to Lua from here.
     */
    private static void uiInvoke(final String call_type, final JSONObject params, final byte[] chunk) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // params is never null when called from invoke, but the log guards against it
                // anyway.
                LogUtil.d(TAG,"uiInvoke received, call_type:" + call_type + " params:" + (params != null ? params.toString() : ""));
                switch (call_type) {
                    case "WEBVIEW_OPEN": {
                        EjoyWebView.open(params, chunk);
                        break;
                    }

                    case "WEBVIEW_CLOSE": {
                        EjoyWebView.close(params, chunk);
                        break;
                    }

                    case "TOAST_OPEN": {
                        EjoyToast.open(params, chunk);
                        break;
                    }

                    case "LOADING_SHOW": {
                        EjoyLoading.show(params);
                        break;
                    }

                    case "LOADING_DISMISS": {
                        EjoyLoading.dismiss();
                        break;
                    }

                    case "SYSINFO_OPEN_URL": {
                        EjoySysinfo.openUrl(params, chunk);
                        break;
                    }

                    case "UNISDK_INIT": {
                        // The unisdk helpers below read channel and other keys from params; a
                        // missing required key is caught inside them, and the command is skipped.
                        LuaCall.unisdkInit(params, chunk);
                        break;
                    }

                    case "UNISDK_LOGIN": {
                        LuaCall.unisdkLogin(params, chunk);
                        break;
                    }

                    case "UNISDK_LOGOUT": {
                        LuaCall.unisdkLogout(params, chunk);
                        break;
                    }

                    case "UNISDK_PAY": {
                        LuaCall.unisdkPay(params, chunk);
                        break;
                    }

                    case "UNISDK_SET_PLAYER_INFO": {
                        LuaCall.unisdkSetPlayerInfo(params, chunk);
                        break;
                    }

                    case "UNISDK_CAST": {
                        LuaCall.unisdkCast(params, chunk);
                        break;
                    }

                    case "UNISDK_EXIT": {
                        LuaCall.unisdkExit(params, chunk);
                        break;
                    }

                    case "REMOVE_LOCAL_NOTIFICATION": {
                        LocalNotificationManager.removeLocalNotification(EjoySDK.getInstance().getCtx(), params);
                        break;
                    }
                    case "LOCAL_NOTIFICATION_INIT": {
                        LocalNotificationManager.onLuaInitFinish();
                        break;
                    }
                    case "SHOW_QRCODE": {
                        QRCodeUtil.showQRCode(params);
                        break;
                    }
                    case "WEBVIEW_CALLBACK_JS": {
                        EjoyWebView.callbackJS(params);
                        break;
                    }
                    case "WEBVIEW_CALL_JS": {
                        EjoyWebView.callJS(params);
                        break;
                    }
                    case "SEND_BROADCAST": {
                        BroadcastManager.getInstance().sendBroadcast(params);
                        break;
                    }
                    default:
                        // Unknown command types are only logged, and Lua receives nothing.
                        Log.d("ejoysdk", "invoke type " + call_type + "not found");
                }
            }
        };

        EjoySDK.getInstance().getCtx().runOnUiThread(runnable);
    }

    /**
     * Package-private and null until setHandler is called; onLuaAdapterOutput forwards to it only
     * when set.
     */
    JSHandler handler;

    public void setHandler(JSHandler handler) {
        this.handler = handler;
    }

    @Override
    void onLuaAdapterOutput(String json) {
        super.onLuaAdapterOutput(json);
        if(handler != null){
            this.handler.sendToJS(json);
        }
    }

    /**
     * Pushes a message into Lua under LUA_CALL_EVENT with code EVENT_LUA_B64_INVOKE and no binary
     * chunk; the JSON is sent as given.
     */
    public void dispatchLuaMessage(String json){
        EjoySDK.getInstance().onLuaCallback(LUA_EVENT, EVENT_LUA_B64_INVOKE, json, null);
    }

    /**
     * Lets the Lua side pull one queued callback action from EjoySDK per call; what an empty queue
     * yields is decided by pollAction.
     */
    public static EjoySDK.LuaCallbackAction tick() {
        return EjoySDK.getInstance().pollAction();
    }


    /**
     * Standard reply path for async_call handlers: Lua matches the ASYNC_CALL event to its pending
     * request by cbid.
     */
    public static void onAsyncCallResponse(int cbid, JSONObject params, byte[] chunk) {
        sendEventToLua("ASYNC_CALL", cbid, params, chunk);
    }

    public static void sendWebViewEvent(int cbid, JSONObject params, byte[] chunk) {
        sendEventToLua("WEBVIEW_EVENT", cbid, params, chunk);
    }

    /**
     * params must be non-null, because it is turned into text before being handed to EjoySDK
     * together with cbid and chunk.
     */
    public static void sendEventToLua(String eventName, int cbid, JSONObject params, byte[] chunk) {
        String json = params.toString();
        EjoySDK.getInstance().onLuaCallback(eventName, cbid, json, chunk);
    }

    /**
     * Carries a billing event code in the integer slot instead of a callback id, under the
     * GPB_EVENT name.
     */
    public static void sendGooglePlayBillingEvent(int event, JSONObject params, byte[] chunk) {
        String json = params.toString();
        EjoySDK.getInstance().onLuaCallback("GPB_EVENT", event, json, chunk);
    }

    /**
     * Passes the nested "params" object, or null when params or that key is absent; init is still
     * requested either way.
     */
    private static void unisdkInit(JSONObject params, byte[] chunk) {
        JSONObject unisdkParams = null;
        if (params != null)
            unisdkParams = params.optJSONObject("params");
        EjoySDK.getInstance().initUnisdk(unisdkParams);
    }

    /**
     * channel and params are both required. If either is missing the JSONException is printed and
     * login is never called, with no reply to Lua.
     */
    private static void unisdkLogin(JSONObject params, byte[] chunk) {
        try {
            String channel = params.getString("channel");
            JSONObject p = params.getJSONObject("params");
            EjoySDK.getInstance().login(channel, p);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void unisdkLogout(JSONObject params, byte[] chunk) {
        try {
            String channel = params.getString("channel");
            EjoySDK.getInstance().logout(channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs channel, orderId and a nested params object; a missing key skips the payment request
     * entirely and only prints the exception.
     */
    private static void unisdkPay(JSONObject params, byte[] chunk) {
        try {
            String channel = params.getString("channel");
            String orderId = params.getString("orderId");
            JSONObject p = params.getJSONObject("params");
            EjoySDK.getInstance().pay(channel, orderId, p);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the version source by name. "EJOYSDK" gives a fixed string, "UNITYSDK" reads a
     * BuildConfig field by reflection, and any other name asks the matching SDKProxy adapter. A
     * missing or empty name, or any lookup failure, returns an empty string.
     */
    private static String getSDKVersionName(JSONObject params) {
        String sdkName = "";
        if (params != null) {
            sdkName = params.optString("name");
        }

        String versionName = "";
        if (!TextUtils.isEmpty(sdkName)) {
            if ("EJOYSDK".equals(sdkName)) {
                versionName = "2.2.4";
            } else if (SDK_NAME_UNITY_SDK.equals(sdkName)) {

                try {
                    // Reflection means the Unity SDK does not have to be compiled in; the static
                    // field is read with get(null), and each failure is logged and leaves
                    // versionName empty.
                    Class buildConfigClass = Class.forName("com.torbenix.unitysdk.BuildConfig");
                    Field versionNameField = buildConfigClass.getField("VERSION_NAME");
                    versionName = String.valueOf(versionNameField.get(null));
                } catch (ClassNotFoundException e) {
                    LogUtil.e(TAG, e.getMessage());
                } catch (NoSuchFieldException e) {
                    LogUtil.e(TAG, e.getMessage());
                } catch (IllegalAccessException e) {
                    LogUtil.e(TAG, e.getMessage());
                }

            } else {
                // An unknown adapter name gives null here, leaving the empty version string.
                SDKProxyInterface sdkAdapter = SDKProxy.getInstance().getSDKAdapter(sdkName);
                if (sdkAdapter != null) {
                    versionName = sdkAdapter.getSDKVersionName();
                }
            }
        }
        return versionName;
    }

    /**
     * Always returns a JSONObject. For example, ability "pay" with adapters A and B gives
     * {"sdks":["A","B"]}, while a missing ability key throws before the put and leaves {}.
     */
    private static JSONObject unisdkAbility(JSONObject params, byte[] chunk) {
        JSONObject result = new JSONObject();

        try {
            String ability = params.getString("ability");
            ArrayList<String> array = SDKProxy.getInstance().getSDKByAbility(ability);
            JSONArray arr = new JSONArray();
            if (array != null) {
                for (String name : array) {
                    arr.put(name);
                }
            }

            result.put("sdks", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Strips the routing keys so the adapter sees only its payload; for example
     * {"channel":"c","type":"t","x":1} is forwarded as {"x":1}. The removal changes the params
     * object itself.
     */
    private static void unisdkAsyncCall(int cbid, JSONObject params, byte[] chunk) {
        try {
            String channel = params.getString("channel");
            String call_type = params.getString("type");
            params.remove("channel");
            params.remove("type");
            SDKProxy.getInstance().jsonAsyncCall(channel, call_type, cbid, params.toString(), chunk);
        } catch (JSONException e) {
        }
    }

    /**
     * Uses the same routing-key stripping as unisdkAsyncCall, then parses the adapter's text
     * reply. A null reply, reply text that is not a JSON object, or a missing channel or type all
     * give null.
     */
    private static JSONObject unisdkSyncCall(JSONObject params, byte[] chunk) {
        try {
            String channel = params.getString("channel");
            String call_type = params.getString("type");
            params.remove("channel");
            params.remove("type");
            String result = SDKProxy.getInstance().jsonSyncCall(channel, call_type, params.toString(), chunk);
            if (result != null) {
                return new JSONObject(result);
            }
        } catch (JSONException e) {
        }

        return null;
    }

    /**
     * Here "type" names the player-info kind and is passed on as an argument; unlike the cast and
     * call helpers, nothing is stripped from params, and only the nested params object is sent.
     */
    private static void unisdkSetPlayerInfo(JSONObject params, byte[] chunk) {
        try {
            String channel = params.getString("channel");
            String infoType = params.getString("type");
            JSONObject p = params.getJSONObject("params");
            EjoySDK.getInstance().setPlayerInfo(channel, infoType, p);
        } catch (JSONException e) {

        }
    }

    /**
     * Fire-and-forget variant of unisdkAsyncCall: routing keys are stripped the same way, but
     * there is no cbid and no reply.
     */
    private static void unisdkCast(JSONObject params, byte[] chunk) {
        try {
            String channel = params.getString("channel");
            String call_type = params.getString("type");
            params.remove("channel");
            params.remove("type");
            SDKProxy.getInstance().jsonCast(channel, call_type, params.toString(), chunk);
        } catch (JSONException e) {
        }
    }

    private static void unisdkExit(JSONObject params, byte[] chunk) {
        try {
            String channel = params.getString("channel");
            EjoySDK.getInstance().exit(channel);
        } catch (JSONException e) {
        }
    }

    /**
     * Wraps any value under the "value" key. A null value leaves the object empty, and a value
     * JSONObject rejects, such as a non-finite double, is caught and also yields {}.
     */
    private static JSONObject toResultJson(Object value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("value", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    void init(Context context) {
        this.unisdkEvents = new HashMap<>();
        unisdkEvents.put("init", UNISDK_EVENT_INIT);
        unisdkEvents.put("login", UNISDK_EVENT_LOGIN);
        unisdkEvents.put("logout", UNISDK_EVENT_LOGOUT);
        unisdkEvents.put("pay", UNISDK_EVENT_PAY);
        unisdkEvents.put("exit", UNISDK_EVENT_EXIT);
        unisdkEvents.put("event", UNISDK_EVENT_EVENT);
        unisdkEvents.put("alipay_result", UNISDK_EVENT_PAY);
    }

    @Override
    void onUnisdkEvent(String channel, String type, JSONObject params, byte[] chunk) {
        LogUtil.i("LuaCall onUnisdkEvent channel: " + channel + " ,type: " + type + ", params: " + params.toString());
        int event = this.unisdkEvents.get(type);
        EjoySDK.getInstance().onLuaCallback(UNISDK_EVENT, event, params, chunk);
    }

    @Override
    void onAsyncCallback(String channel, String type, String cbid, JSONObject params, byte[] chunk) {

    }

    @Override
    void onUnisdkAsyncCallback(String channel, String type, String cbid, JSONObject params, byte[] chunk) {
        EjoySDK.getInstance().onLuaCallback("ASYNC_CALL", Integer.valueOf(cbid), params, chunk);
    }

    @Override
    void onEvent(String channel, String type, JSONObject params, byte[] chunk) {

    }
}
