/*
 * Writes name=value cookies into the WebView cookie store for every host on the UrlSecurityHelper
 * white list, and clears them by writing empty values. A host without a leading dot that is not an
 * IP address gets a dot prepended so the cookie covers its subdomains. Batch operations set every
 * cookie first and then persist once, while the single-cookie setter persists right away. Below
 * API 21, CookieSyncManager wraps each write and sync; newer versions use CookieManager directly.
 */
package cn.uc.gamesdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Patterns;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.uc.gamesdk.lib.log.UCLog;

import java.util.Map;

public class CookieHelper {

    private static final String TAG = "cookie#";

    /**
     * A null map does nothing, but an empty map still triggers a flush.
     */
    public static void setCookie(Context context, Map<String, String> params) {
        if (params == null) {
            return;
        }
        for (String key : params.keySet()) {
            setCookieForWhiteHost(context, key, params.get(key), false);
        }
        flushCookies(context);
    }

    /**
     * Cookie names shared by callers of setCookie and removeCookies.
     */
    public interface CookieKey {
        String LINGXI_USERID = "lingxi_userid";
        String LINGXI_USER_ST = "lingxi_user_st";
        String LINGXI_USER_NICKNAME = "lingxi_user_nickname";
        String LINGXI_GUESTID = "lingxi_guestid";
        String LINGXI_UTDID = "lingxi_utdid";
        /**
         * 游客 token
         */
        String LINGXI_GUEST_TOKEN = "lingxi_guest_token";

        /**
         * 用户 token
         */
        String LINGXI_USER_TOKEN = "lingxi_user_token";
    }

    public static void setCookie(Context context, String key, String value) {
        setCookieForWhiteHost(context, key, value, true);
    }

    public static void removeCookies(Context context, String... keys) {
        if (null == keys || keys.length == 0) {
            return;
        }
        for (String key : keys) {
            // Removal writes "key=" with an empty value instead of expiring the cookie, so the
            // name stays present with no value.
            setCookieForWhiteHost(context, key, "", false);
        }
        flushCookies(context);
    }

    private static void setCookieForWhiteHost(Context context, String key, String value,
                                              boolean flush) {
        UrlSecurityHelper helper = UrlSecurityHelper.getInstance();
        // getWhiteUrlArr returns a copy, so a list update during the loop does not change the
        // hosts visited.
        String[] arr = helper.getWhiteUrlArr();
        for (String host: arr){
            if (!host.startsWith(".") && !Patterns.IP_ADDRESS.matcher(host).matches()) {
                host = "." + host;
            }
            setCookieValue(context, host, String.format("%s=%s", key, value));
        }
        if (flush) {
            flushCookies(context);
        }
    }

    @SuppressLint("NewApi")
    private static void setCookieValue(Context context, String host, String value) {
        // CookieSyncManager is only needed below API 21, where startSync and stopSync bracket the
        // single write.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager manager = CookieSyncManager.createInstance(context);
            manager.startSync();
            doSetCookieValue(host, value);
            manager.stopSync();
        } else {
            doSetCookieValue(host, value);
        }
    }

    private static void doSetCookieValue(String host, String value) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(host, value);
        } catch (Exception e) {
            UCLog.warn("setCookie failed:" + e + ", value:" + value);
        }
    }

    @SuppressLint("NewApi")
    private static void flushCookies(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // createInstance must run before getInstance, which throws if no instance has been
            // created yet.
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }
}
