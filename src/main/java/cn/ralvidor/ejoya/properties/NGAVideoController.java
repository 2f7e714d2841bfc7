/*
 * Video controller adding a cache check and destroyAd to NGAdController.
 */
package cn.ralvidor.ejoya.properties;

public interface NGAVideoController extends NGAdController {

    boolean hasCacheAd();

    void destroyAd();

}
