package cn.dallevan.base.config;

import com.google.gson.JsonObject;

import java.util.Map;

import cn.uc.gamesdk.param.SDKParams;

/**
 * The framework's settings as last given to init (there is no settings server): the plain
 * values (text, numbers, true/false) of the init params, e.g. "lxMockPayUrl". Null before init.
 */
public class SystemConfig {
    private static final SystemConfig INSTANCE = new SystemConfig();

    private JsonObject mCache;

    public static SystemConfig instance() {
        return INSTANCE;
    }

    public synchronized JsonObject getCache() {
        return mCache;
    }

    public synchronized void update(SDKParams params) {
        JsonObject cache = new JsonObject();
        for (Map.Entry<String, Object> e : params.getMap().entrySet()) {
            Object v = e.getValue();
            if (v instanceof String) {
                cache.addProperty(e.getKey(), (String) v);
            } else if (v instanceof Number) {
                cache.addProperty(e.getKey(), (Number) v);
            } else if (v instanceof Boolean) {
                cache.addProperty(e.getKey(), (Boolean) v);
            }
        }
        mCache = cache;
    }
}
