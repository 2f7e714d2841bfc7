/*
 * Welcome-ad listener that adds countdown ticks and its own error-code base, 15000.
 */
package cn.ralvidor.ejoya.properties;

public interface NGAWelcomeListener extends NGAdListener {
    int ON_ERROR_AD_CODE_WELCOME_BASE = 15000;

    /**
     * 倒计时回调
     */
    void onTimeTickAd(long time);
}
