package cn.uc.gamesdk.utils.net;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.uc.gamesdk.utils.CookieHelper;
import cn.uc.gamesdk.utils.base.AppContextHelper;

public class CookiesUtil {

    /** Sets "name=value" cookies on every white-listed host through CookieHelper. */
    public static void setCookies(String... cookies) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String c : cookies) {
            int eq = c == null ? -1 : c.indexOf('=');
            if (eq > 0) {
                map.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
            }
        }
        CookieHelper.setCookie(AppContextHelper.appContext(), map);
    }
}
