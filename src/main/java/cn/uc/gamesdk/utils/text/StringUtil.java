package cn.uc.gamesdk.utils.text;

import android.content.Context;
import android.net.Uri;
import android.util.Patterns;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import cn.uc.gamesdk.log.LogDateFormatter;

public class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** True when every one of the strings is non-empty. */
    public static boolean isNotEmpty(CharSequence... strs) {
        if (strs == null) {
            return false;
        }
        for (CharSequence s : strs) {
            if (isEmpty(s)) {
                return false;
            }
        }
        return true;
    }

    /** Null, empty, or only blanks. */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Null-safe; two nulls are equal. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equals(String a, String b, String c) {
        return equals(a, b) && equals(b, c);
    }

    public static String ensureNotNull(String s) {
        return s == null ? "" : s;
    }

    public static String ensureNotEmpty(String s, String def) {
        return isEmpty(s) ? def : s;
    }

    /** The current time in the pattern; a run of 'f' stands for the milliseconds. */
    public static String getCurrentDateTimeString(String pattern) {
        return LogDateFormatter.format(pattern, new Date()).toString();
    }

    /** Compares dotted versions part by part as numbers; a missing or non-numeric part is 0. */
    public static int versionCompare(String v1, String v2) {
        String[] a = ensureNotNull(v1).split("\\.");
        String[] b = ensureNotNull(v2).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parseInt(a[i], 0) : 0;
            int y = i < b.length ? parseInt(b[i], 0) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    public static boolean isUrl(String s) {
        return !isEmpty(s) && Patterns.WEB_URL.matcher(s).matches();
    }

    public static boolean isHttpUrl(String s) {
        return s != null && (s.regionMatches(true, 0, "http://", 0, 7) || s.regionMatches(true, 0, "https://", 0, 8));
    }

    public static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The name without its last ".suffix". */
    public static String trimSuffix(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** URL-encodes s as UTF-8; null gives "". */
    public static String encode(String s) {
        try {
            return URLEncoder.encode(ensureNotNull(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** The host of the url, or "" when it has none. */
    public static String getDomain(String url) {
        String host = isEmpty(url) ? null : Uri.parse(url).getHost();
        return ensureNotNull(host);
    }

    /** The last part of the context's package name. */
    public static String getPackageSimpleName(Context context) {
        String pkg = context == null ? "" : context.getPackageName();
        return pkg.substring(pkg.lastIndexOf('.') + 1);
    }
}
