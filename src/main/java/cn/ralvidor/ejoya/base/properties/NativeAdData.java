package cn.ralvidor.ejoya.base.properties;

import cn.ralvidor.ejoya.properties.NGANativeAdData;

/**
 * One native ad that the host renders itself, and closes when done.
 */
public interface NativeAdData extends NGANativeAdData {
    boolean hasClose();

    void closeAd();
}
