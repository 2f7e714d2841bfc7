/*
 * Keeps a list of trusted domains and classifies URLs by whether their host falls inside one of
 * them. The list starts as two built-in domains and can be replaced by a JSON array of strings
 * passed to init. Empty, unparsable or empty-array input keeps the current list. calcSecurityLevel
 * returns unknown until init has received a non-empty list, safe for hosts inside a listed domain,
 * and warning otherwise. The state is static, so CookieHelper's cookie writes and every other
 * caller see the same list.
 */
package cn.uc.gamesdk.utils;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Locale;

public class UrlSecurityHelper {

    private static final String TAG = "UrlSecurityHelper";

    private static final String[] DEFAULT_WHITE_LIST_HOSTS = {"selberix.com", "torbenix.com"};

    /**
     * These level codes are only produced by calcSecurityLevel.
     */
    public static final int LEVEL_SAFE = 1;

    public static final int LEVEL_WARNING = 2;

    public static final int LEVEL_DANGER = 3;

    public static final int LEVEL_UNKNOWN = 4;

    private static UrlSecurityHelper sInstance;

    private static String[] sWhiteUrlArr = DEFAULT_WHITE_LIST_HOSTS;

    /**
     * Set only by init: it stays false until a non-empty list has been parsed, and a later empty
     * init sets it back to false even though the previous list is kept.
     */
    private static boolean sHasReceivedWhiteList;

    public static UrlSecurityHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UrlSecurityHelper();
        }
        return sInstance;
    }

    public void init(String flexWhiteListData) {
        sHasReceivedWhiteList = loadFlexWhiteData(flexWhiteListData);
    }

    private boolean loadFlexWhiteData(String data) {
        JSONArray jsonArray = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                jsonArray = new JSONArray(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int len = jsonArray != null ? jsonArray.length() : 0;
        String[] tempUrlArr = null;
        if (len > 0) {
            tempUrlArr = new String[len];
            for (int i = 0; i < len; i++) {
                // Each element is read as a string; empty entries stay in the array, but
                // isHostInDomain never matches them.
                tempUrlArr[i] = jsonArray.optString(i);
            }
        }
        updateWhiteRegexStr(tempUrlArr);
        // Returns true only when the array held at least one element.
        return len > 0;
    }

    public int calcSecurityLevel(String url) {
        if (!sHasReceivedWhiteList) {
            return LEVEL_UNKNOWN;
        }
        if (TextUtils.isEmpty(url)) {
            return LEVEL_UNKNOWN;
        }
        if (isUrlInWhiteList(url)) {
            return LEVEL_SAFE;
        } else if (isUrlInBlackList(url)) {
            return LEVEL_DANGER;
        } else {
            return LEVEL_WARNING;
        }
    }

    /**
     * Returns a copy, so callers cannot change the stored list through it.
     */
    public String[] getWhiteUrlArr() {
        String[] arr = new String[sWhiteUrlArr.length];
        System.arraycopy(sWhiteUrlArr, 0, arr, 0, sWhiteUrlArr.length);
        return arr;
    }

    private boolean isUrlInWhiteList(String url) {
        // URLs without a host, such as relative paths, give an empty host and are never treated as
        // white-listed.
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String white : sWhiteUrlArr) {
            if (isHostInDomain(host, white)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isHostInDomain(String host, String white) {
        if (TextUtils.isEmpty(white)) {
            return false;
        }
        String domain = (white.startsWith(".") ? white.substring(1) : white).toLowerCase(Locale.US);
        if (domain.length() == 0) {
            return false;
        }
        String lowerHost = host.toLowerCase(Locale.US);
        // A leading dot is ignored, so ".torbenix.com" and "torbenix.com" match alike. For "selberix.com",
        // the hosts "selberix.com" and "m.selberix.com" match, but "xaligames.com" does not,
        // because a dot is required before the domain.
        return lowerHost.equals(domain) || lowerHost.endsWith("." + domain);
    }

    /**
     * Null or empty input leaves the previous list in place, so the built-in domains remain the
     * fallback.
     */
    private static void updateWhiteRegexStr(String[] whiteUrlArr) {
        if (whiteUrlArr != null && whiteUrlArr.length > 0) {
            sWhiteUrlArr = whiteUrlArr;
        }
    }

    private static boolean isUrlInBlackList(String url) {
        return false;
    }

}
