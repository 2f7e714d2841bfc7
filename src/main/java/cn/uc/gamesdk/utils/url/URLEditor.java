package cn.uc.gamesdk.utils.url;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and edits the query of a url, keeping the order of its parameters and its fragment.
 * Values are percent-decoded when read and encoded when put. A lenient editor (forAllOkURL)
 * returns a value that is not valid percent-encoding as written; a strict one returns null.
 */
public class URLEditor {

    private final String mBase;
    private final String mFragment;
    private final boolean mLenient;
    private final Map<String, String> mQuery = new LinkedHashMap<String, String>();

    public URLEditor(String url, boolean lenient) {
        mLenient = lenient;
        String u = url == null ? "" : url;
        int hash = u.indexOf('#');
        mFragment = hash < 0 ? null : u.substring(hash + 1);
        u = hash < 0 ? u : u.substring(0, hash);
        int q = u.indexOf('?');
        mBase = q < 0 ? u : u.substring(0, q);
        if (q >= 0) {
            for (String pair : u.substring(q + 1).split("&")) {
                if (pair.length() > 0) {
                    int eq = pair.indexOf('=');
                    mQuery.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
                }
            }
        }
    }

    public static URLEditor forURL(String url) {
        return new URLEditor(url, false);
    }

    public static URLEditor forAllOkURL(String url) {
        return new URLEditor(url, true);
    }

    public boolean containsQuery(String key) {
        return mQuery.containsKey(key);
    }

    /** The decoded value, null when the key is absent. */
    public String getQuery(String key) {
        String raw = mQuery.get(key);
        if (raw == null) {
            return null;
        }
        try {
            return URLDecoder.decode(raw, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return mLenient ? raw : null;
        }
    }

    /** Sets the key to the value (a null value to ""), replacing any earlier value in place. */
    public URLEditor putQuery(String key, String value) {
        try {
            mQuery.put(key, URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            mQuery.put(key, value);
        }
        return this;
    }

    public URLEditor removeQuery(String key) {
        mQuery.remove(key);
        return this;
    }

    public String toURL() {
        StringBuilder sb = new StringBuilder(mBase);
        char sep = '?';
        for (Map.Entry<String, String> e : mQuery.entrySet()) {
            sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
            sep = '&';
        }
        if (mFragment != null) {
            sb.append('#').append(mFragment);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return toURL();
    }
}
