/*
 * Handle passed to listeners once an ad is ready, letting callers show or close that ad.
 */
package cn.ralvidor.ejoya.properties;

public interface NGAdController {
    void showAd();

    /**
     * 手动关闭Ad
     */
    void closeAd();
}
