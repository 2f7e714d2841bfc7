package cn.ralvidor.ejoya.base.properties;

import cn.ralvidor.ejoya.properties.NGAdListener;

import java.util.Map;

public interface NativeListener extends NGAdListener {
    void onAdStatusChanged(NativeAdData adData, int status, Map<String, String> extraParam);
}
