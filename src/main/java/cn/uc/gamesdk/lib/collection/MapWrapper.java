/*
 * Carries a Map through an Intent or a Bundle by wrapping it in a Serializable object. The map
 * goes in as a serializable extra and is unwrapped on the way out, so each put helper must be
 * paired with the matching get helper under the same key.
 */
package cn.uc.gamesdk.lib.collection;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.Map;

/**
 * 包装可序列化的 Map，用于通过 Intent、Bundle 传递
 */
public class MapWrapper<T extends Map & Serializable> implements Serializable {

    private final T map;

    public MapWrapper(T map) {
        this.map = map;
    }

    public T getMap() {
        return map;
    }

    public static <T extends Map & Serializable> void putMapExtra(Intent intent, String key, T map) {
        intent.putExtra(key, new MapWrapper<T>(map));
    }

    public static <T extends Map & Serializable> T getMapExtra(Intent intent, String key) throws ClassCastException {
        Serializable maper = intent.getSerializableExtra(key);
        // A missing key gives null. A value under the key that is not a MapWrapper throws
        // ClassCastException. The cast to T is unchecked, so a wrong T fails only where the map is
        // later used.
        return maper == null ? null : (T) ((MapWrapper) maper).getMap();
    }

    public static <T extends Map & Serializable> void putMapExtra(Bundle bundle, String key, T map) {
        // A null bundle is skipped without storing anything.
        if (bundle != null) bundle.putSerializable(key, new MapWrapper<T>(map));
    }

    public static <T extends Map & Serializable> T getMapExtra(Bundle bundle, String key) throws ClassCastException {
        Serializable maper = bundle.getSerializable(key);
        return maper == null ? null : (T) ((MapWrapper) maper).getMap();
    }

}
