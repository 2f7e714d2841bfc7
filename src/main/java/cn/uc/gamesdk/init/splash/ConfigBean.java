/*
 * Parses a JSON string into the public fields marked with the nested Key annotation, using
 * reflection. The constructor parses the text once and passes it to setValue. For each public
 * field, setValue reads the key and value type from the annotation and copies the matching JSON
 * value. Fields typed as JSONObject hold nested beans, which setValue fills recursively.
 * LogoConfig and TipsViewConfig inherit the margin and visibility fields of BaseConfig, and
 * getFields also returns inherited public fields, so those are filled from the same nested object.
 */
package cn.uc.gamesdk.init.splash;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页的配置文件ConfigBean
 * 
 */

@SuppressWarnings("rawtypes")
public class ConfigBean {

    /** in json(input) */
    @Key(key = "bgNormalPath")
    public String mBackgroundPath = "";

    /**
     * Nested bean filled in place from the logoImageConfig object. It must start non-null, because
     * setValue reflects on the existing instance and never creates one.
     */
    @Key(key = "logoImageConfig", type = JSONObject.class)
    public LogoConfig mLogoImageConfig = new LogoConfig();

    @Key(key = "tipsViewConfig", type = JSONObject.class)
    public TipsViewConfig mTipsViewConfig = new TipsViewConfig();

    protected class LogoConfig extends BaseConfig {
        @Key(key = "logoTraverse")
        public String logoTraverse;
        @Key(key = "logoVertical")
        public String logoVertical;

        public LogoConfig() {
            super();
        }
    }

    protected class TipsViewConfig extends BaseConfig {
        @Key(key = "text")
        public String text;

        @Key(key = "textColor")
        public String textColor;

        @Key(key = "textSize", type = int.class)
        public int textSize;

        @Key(key = "isCenter", type = boolean.class)
        public boolean isCenter;

        public TipsViewConfig() {
            super();
        }
    }

    private class BaseConfig {
        @Key(key = "bottomMarginVertical", type = int.class)
        public int bottomMarginVertical;

        @Key(key = "bottomMarginTraverse", type = int.class)
        public int bottomMarginTraverse;

        @Key(key = "visibile", type = boolean.class)
        public boolean visibile;
    }

    /**
     * Throws JSONException when content is not valid JSON. Absent keys give the opt defaults
     * (empty string, 0, false). For example, {"tipsViewConfig":{"textSize":14}} yields textSize
     * 14, text "" and visibile false.
     */
    public ConfigBean(String content) throws JSONException,
            InstantiationException, IllegalAccessException {
        setValue(this, new JSONObject(content));
    }

    /**
     * 按照字段上的Key注解，把json中的值写入对象的公有字段
     * 
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    private void setValue(Object object, JSONObject json)
            throws InstantiationException, IllegalAccessException {
        for (Field field : object.getClass().getFields()) {
            Key annotation = field.getAnnotation(Key.class);
            if (annotation != null) {
                field.setAccessible(true);
                // The current value is read first because the JSONObject branch reuses the
                // existing nested instance instead of allocating one.
                Object oldValue = field.get(object);
                String key = annotation.key();
                Class type = annotation.type();
                // An annotation type other than the four handled here leaves the field unchanged.
                if (String.class == type) {
                    field.set(object, json.optString(key));
                } else if (int.class == type) {
                    field.set(object, json.optInt(key));
                } else if (boolean.class == type) {
                    field.set(object, json.optBoolean(key));
                } else if (JSONObject.class == type) {
                    JSONObject subJson = json.optJSONObject(key);
                    if (subJson == null) {
                        subJson = new JSONObject();
                    }
                    // Recurses into the held bean and then writes the same instance back, so the
                    // field keeps its identity.
                    setValue(oldValue, subJson);
                    field.set(object, oldValue);
                }
            }
        }
    }

    /**
     * 标明字段对应的json键名及值类型
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    private static @interface Key {
        String key();

        /**
         * Defaults to String, so plain string fields only need the key.
         */
        Class<?> type() default String.class;
    }
}
