package cn.uc.gamesdk.utils.net;

import android.webkit.URLUtil;

public class UrlHelper {

    /** The file name the url's last path segment suggests, e.g. "a.apk" for http://h/x/a.apk?v=1. */
    public static String guessFileName(String url) {
        return URLUtil.guessFileName(url, null, null);
    }
}
