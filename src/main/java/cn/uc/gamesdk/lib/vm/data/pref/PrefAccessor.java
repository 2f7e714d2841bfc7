package cn.uc.gamesdk.lib.vm.data.pref;

/**
 * 偏好设置的读写接口。
 */
public interface PrefAccessor {
    int get(String key, int defValue);

    void put(String key, int value);

    boolean get(String key, boolean defValue);

    void put(String key, boolean value);

    String get(String key, String defValue);

    void put(String key, String value);

    long get(String key, long defValue);

    void put(String key, long value);

    float get(String key, float defValue);

    void put(String key, float value);
}
