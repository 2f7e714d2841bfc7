/*
 * Handle passed to listeners once an ad is ready, letting callers show or close that ad.
 */
package cn.ralvidor.ejoya.properties;

public interface NGAdController {
    void showAd();

    /** Shows with placement options; controllers that take none just show. */
    default void showAd(org.json.JSONObject showExtParams) { showAd(); }

    /**
     * 手动关闭Ad
     */
    void closeAd();
}
