/*
 * Static methods that page scripts reach through JSBridge, plus helpers for answering them.
 * chooseImage opens the picker through DefaultFileChooser, records the picked content Uri in
 * sChosenUris, and answers with a URL on the page's own host that carries the encoded Uri.
 * isChosenUri checks a Uri against that record. Replies are JSON objects with data, result and msg
 * keys sent through JSBridge.callbackJS.
 */
package cn.uc.gamesdk.lib.bridge.ngJsBridge;

import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridgeProvider {
    
    private final static String KEY_DATA = "data";
	private final static String KEY_MSG = "msg";
	private final static String KEY_RESULT = "result";
	
	public static final String SESSION_KEY_ACTION_MORE_CLICKED = "actionMoreClicked";
	public static final String SESSION_KEY_GIFT_NEW_COUNT = "UCGC.gift.newCount";
	public static final String KEY_TEXT_LINK_REG = "native_text_link_reg";
    public static final String KEY_CALLBACK_ID = "callbackId";
    public static final String KEY_IMAGE_DISABLE = "image_disabled";
    public static final String KEY_SUPPORT_H5_FILE_UPLOAD = "support_h5_file_upload";
    private static final Map<String, Integer> mEnvMap = new HashMap<String, Integer>(); 
    /**
     * Holds the string form of each Uri delivered by chooseImage; the synchronized wrapper
     * serializes each add and contains call.
     */
    private static final Set<String> sChosenUris = Collections.synchronizedSet(new HashSet<String>());

    /**
     * True for a uri that chooseImage handed to a page, in plain or encoded form.
     */
    public static boolean isChosenUri(String uri) {
        // The decoded check lets a lookup match when given the Uri.encode form that
        // getDataForInterceptUri puts into the page URL.
        return sChosenUris.contains(uri) || sChosenUris.contains(Uri.decode(uri));
    }
    
    public static JSONObject genCallbackJson(boolean success, String msg, Object data) {
        JSONObject json = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a null data leaves the data key out.
            json.put(KEY_DATA, data);
            json.put(KEY_RESULT, success);
            json.put(KEY_MSG, msg);
        } catch (JSONException e) {
        }
        return json;
    }
    
    public static void chooseImage(final WebView webView, final JSONObject jsonObj) {
        // Without args there is no callbackId, so nothing is opened and the page gets no reply.
        if (jsonObj == null) {
            return;
        }
        showImageChooser(new ValueCallback<Uri>() {

            @Override
            public void onReceiveValue(Uri value) {
                // A cancelled pick arrives as null and gives a null array, yet the reply still
                // reports success.
                JSONArray array = getDataForInterceptUri(webView, value);
                callbackJS(webView, jsonObj, true, "", array);
            }
        });
    }
    
    /*
     * 自定义URI Scheme
     */
    protected static JSONArray customUriScheme(Uri contentUri) {
    	JSONArray array = new JSONArray();
    	StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("imguri").append(":").append(Uri.encode(contentUri.toString()));
        array.put(sBuilder);
        return array;
    }
    
    public static void showImageChooser(ValueCallback<Uri> mUploadMessage) {
        new DefaultFileChooser().openFileChooser(mUploadMessage);
    }
    
    /*
     * 拦截到image uri后，生成当前页面所在主机下供h5读取该图片的地址
     */
    private static JSONArray getDataForInterceptUri(WebView webView, Uri contentUri) {
        if (contentUri == null)
            return null;
        sChosenUris.add(contentUri.toString());
        JSONArray array = new JSONArray();
        // Only scheme, host and port of the current page are kept; a port of -1 means none, so it
        // is omitted.
        Uri uri = Uri.parse(webView.getUrl());
        String portStr = uri.getPort() == -1 ? "" : ":" + uri.getPort();
        String protocol = uri.getScheme();
        String urlStr = protocol + "://" + uri.getHost() + portStr + "/9game.cn/api/webresp/fromUri";
        try {
            String encodeStr = Uri.encode(contentUri.toString());
            JSONObject json = new JSONObject();
            json.put("uri", encodeStr);
            StringBuilder sBuilder = new StringBuilder();
            sBuilder.append(BusinessUtils.insertParamsToUrl(json, urlStr, false, false));
            array.put(sBuilder.toString());
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return array;
    }
    
    /**
     * @return 查询到的值，如果传入不支持的key，则返回null
     */
    public static String getEnv(WebView web , JSONObject param){
    	try {
    	    // system_version is the only supported key and returns the Android release string; any
    	    // other or missing key gives null, which JSBridge turns into an empty string.
    	    if ("system_version".equals(param.getString("key"))) {
    	        return Build.VERSION.RELEASE;
    	    }
        } catch (JSONException e) {
        }
		return null;
    }
    
    public static void callbackJS(WebView web, JSONObject params, boolean result, String msg, Object data) {
        // optString yields an empty string, not null, when callbackId is absent.
        callbackJS(web, params.optString("callbackId"), result, msg, data);
    }
    
    public static void callbackJS(final WebView web, String callbackId, boolean result, String msg, Object data) {
        if (callbackId != null) {
            JSBridge.callbackJS(web, callbackId, genCallbackJson(result, msg, data));
        }
    }
   
}
