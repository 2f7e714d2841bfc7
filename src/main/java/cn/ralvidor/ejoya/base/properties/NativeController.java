package cn.ralvidor.ejoya.base.properties;

import cn.ralvidor.ejoya.properties.NGAdController;

import java.util.List;

/**
 * The loaded native ads; showAd does nothing, the host renders each ad and calls its exposure.
 */
public interface NativeController extends NGAdController {
    List<NativeAdData> getAdList();
}
