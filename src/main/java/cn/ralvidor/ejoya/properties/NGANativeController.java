/*
 * Native controller whose ads are read through getAdList; showAd is kept but deprecated.
 */
package cn.ralvidor.ejoya.properties;

import java.util.List;

public interface NGANativeController extends NGAdController {

    @Deprecated
    @Override
    void showAd();

    List<NGANativeAdData> getAdList();
}
