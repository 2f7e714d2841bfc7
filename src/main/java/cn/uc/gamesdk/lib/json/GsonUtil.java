/*
 * Keeps two shared Gson instances that both serialize only fields marked with the Expose
 * annotation: one writes null fields and one leaves them out. It also adds helpers to parse text
 * or bytes into a JsonObject and to merge one JsonObject into another. Parse failures are printed
 * and returned as null rather than thrown, so callers must check the result.
 */
package cn.uc.gamesdk.lib.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * gson工具
 *
 */
public class GsonUtil {

    /**
     * 序列化null字段, 只处理带Expose注解的字段
     */
    private static final Gson GSON = new GsonBuilder().serializeNulls().excludeFieldsWithoutExposeAnnotation().create();

    private static final Gson GSON_FOR_SERVER = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static Gson gson() {
        return GSON;
    }

    /**
     * 不序列化null字段, 只处理带Expose注解的字段
     * @return
     */
    public static Gson gsonForServer() {
        return GSON_FOR_SERVER;
    }
    
    public static JsonObject toJsonTree(Object src) {
        // getAsJsonObject throws when src serializes to anything but a JSON object, such as a
        // primitive, an array or JSON null.
        return GSON.toJsonTree(src).getAsJsonObject();
    }

    public static JsonObject toJsonObject(String json) {
        try {
            // Every Throwable is caught below, including null input and text that parses to a
            // non-object, so any such case returns null.
            JsonElement element = (new JsonParser()).parse(new JsonReader(new StringReader(json)));
            return element.getAsJsonObject();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JsonObject toJsonObject(byte[] data) {
        // The bytes are decoded with the platform default charset.
        return toJsonObject(new String(data));
    }

    /**
     * 将src中的成员合并到target中, 冲突时以src为准
     * @param target
     * @param src
     * @return target
     */
    public static JsonObject merge(JsonObject target, JsonObject src) {
        // If either side is null nothing is merged and target comes back as given, possibly null.
        if (null == target || null == src) {
            return target;
        }
        Set<Map.Entry<String, JsonElement>> entrys = src.entrySet();
        for (Iterator<Map.Entry<String, JsonElement>> it = entrys.iterator(); it.hasNext();) {
            Map.Entry<String, JsonElement> entry = it.next();
            String key = entry.getKey();
            JsonElement value = entry.getValue();

            JsonElement curValue = target.get(key);
            // A key missing from target simply takes src's element.
            if (null == curValue) {
                target.add(entry.getKey(), value);
            } else {
                /*
                 * 如果target,src都是JsonObject,则递归合并
                 */
                if (value.getClass() == curValue.getClass()) {
                	// Only two JsonObjects are merged recursively, in place inside target; arrays,
                	// primitives and mismatched types are replaced by src's value. Example: target
                	// {"a":{"x":1,"y":2}} with src {"a":{"y":3},"b":[1]} becomes
                	// {"a":{"x":1,"y":3},"b":[1]}.
                	if (value instanceof JsonObject) {
                		target.add(entry.getKey(), merge((JsonObject) curValue, (JsonObject) value));
                	} else {
                		target.add(entry.getKey(), value);
                	}
                }else {
                	target.add(entry.getKey(), value);
                }
            }

        }
        return target;
    }
}
