/*
 * Helpers that keep request parameters in the last path segment of a URL, in the form
 * /k1=v1&k2=v2, rather than in a query string. getParamsInUrl reads that segment into a JSONObject
 * and genParamUrlString writes one back. insertParamsToUrl combines the two: it strips an existing
 * parameter segment, merges old and new keys, and re-appends the result before any query.
 * getQueryStr reads the ordinary ?query part.
 */
package cn.uc.gamesdk.lib.bridge.ngJsBridge;

import android.net.Uri;
import android.text.TextUtils;

import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessUtils {
    
	/**
	 * 把指定的参数插入到URL中
	 * @param params 要插入的参数
	 * @param url 原URL
	 * @param forceMge URL中的参数优先，如果相同字段名，传入的参数会被URL中的字段替换
	 * @param decode 是否要解码被encode的参数
	 * @return 插入参数后的URL
	 */
	public static String insertParamsToUrl(JSONObject params, String url, boolean forceMge, boolean decode) {
        if (params != null && params.length() > 0 && url != null) {
            url = url.trim();
            int protocolEndIndex = url.indexOf(':');
            int firstSlashIndex = url.indexOf('/', protocolEndIndex);
            int firstQuestionIndex = url.indexOf("?", protocolEndIndex);

            JSONObject mergedParams = null;
            String mergePath = "";

            mergedParams = getParamsInUrl(url, decode);

            // When '?' comes before the first slash after the scheme colon, everything from that
            // slash onward is set aside and re-appended after the new segment.
            if (firstQuestionIndex > 0 && firstSlashIndex > 0 && firstQuestionIndex < firstSlashIndex) {
                mergePath = url.substring(firstSlashIndex);
                url = url.substring(0, firstSlashIndex);
            }

            StringBuilder strBu = null;
            if (firstQuestionIndex > 0) {
                strBu = new StringBuilder(url.substring(0, firstQuestionIndex));
                if (mergePath.length() == 0) {
                    mergePath = url.substring(firstQuestionIndex);
                }
            } else {
                strBu = new StringBuilder(url);
            }
            if (mergedParams.length() > 0) {
                strBu.setLength(strBu.lastIndexOf("/", strBu.length() - 2));
            }

            // forceMge lets values already in the URL overwrite the passed params; otherwise the
            // passed params overwrite the URL's. With k=1 in the URL and params {k:2}, forceMge
            // gives k=1, otherwise k=2.
            if (forceMge) {
                Iterator<String> keys = mergedParams.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        params.put(key, mergedParams.getString(key));
                    } catch (JSONException e) {
                    }
                }
            } else {
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        mergedParams.put(key, params.getString(key));
                    } catch (JSONException e) {
                    }
                }
                params = mergedParams;
            }
            
            url = strBu.append(genParamUrlString(params)).toString() + mergePath;
        }

        // One trailing backslash is removed, whether or not parameters were inserted.
        if (!TextUtils.isEmpty(url)) {
            url = url.trim();
            if (url.charAt(url.length() - 1) == '\\') {
                url = url.substring(0, url.length() - 1);
            }
        }
        return url;
    }

    /**
     * 取得URL最后一段路径中的参数 （uri/e=tt)
     */
    public static JSONObject getParamsInUrl(String url, boolean decode) {
        // Pieces are split on '&' and then on their first '='; a piece with no '=' is skipped, so
        // a=1&b yields {a:"1"}. A URL with no path segment yields an empty object.
        String path = getLastSegment(url);
        if (path == null)
            return new JSONObject();
        JSONObject params = new JSONObject();
        int endIndex = path.length();
        int start = 0;
        int end = 0;
        do {
            end = path.indexOf('&', start);
            if (end == -1) {
                end = endIndex;
            }
            int separator = path.indexOf('=', start);
            if (separator > end || separator == -1) {
                separator = end;
            }
            if (separator != end) {
            	String key = path.substring(start, separator);
                String value = path.substring(separator + 1, end);
                if (decode) value = Uri.decode(value);
                try {
                	// Only decoded values are tried as JSON, so a=%7B%22x%22%3A1%7D becomes the
                	// nested object {x:1}, while undecoded text always stays a string.
                	if (decode) {//解码时才会根据是否为json格式进行转换
                		if(isGoodJson(value)){
                			params.put(key, new JSONObject(value));
                		}else{
                			params.put(key, value);
                		}
                	}else{
                		params.put(key, value);
                	}
                } catch (JSONException e) {
                }
            }
            start = end + 1;
        } while (start < endIndex);
        return params;
    }
    
    /**
     * get query string
     */
    public static String getQueryStr(String url) {
        if (url != null) {
            int schemeIndex = url.indexOf(':');
            int firstQuestionIndex = url.indexOf("?", schemeIndex);
            if (firstQuestionIndex != -1) {
                int poundIndex = url.indexOf('#', schemeIndex);
                return (poundIndex < firstQuestionIndex) ? url.substring(firstQuestionIndex + 1) : url.substring(
                        firstQuestionIndex + 1, poundIndex);
            }
        }
        return null;
    }
    
    public static String getLastSegment(String url) {
        Uri uri = Uri.parse(url);
        return uri.getLastPathSegment();
    }
    
    public static String genParamUrlString(JSONObject params) {
        StringBuilder strBuilder = null;
        if (params != null && params.length() > 0) {
            strBuilder = new StringBuilder("/");
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    // Values go in as getString returns them, without URL encoding; a nested
                    // object is written as its JSON text.
                    strBuilder.append(key + "=" + params.getString(key) + "&");
                } catch (JSONException e) {
                }
            }
        }
        String paramStr = (strBuilder != null) ? strBuilder.toString() : "";
        if (!TextUtils.isEmpty(paramStr) && paramStr.endsWith("&")) {
            return paramStr.substring(0, paramStr.length() - 1);
        }
        return paramStr;
    }
    
    /**
     * True only for non-empty text that parses as a JSONObject; JSON arrays and scalars count as
     * false.
     */
    private static boolean isGoodJson(String json) {
    	if (StringUtil.isEmpty(json))
    		return false;
        try {
            new JSONObject(json);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }
	
}
