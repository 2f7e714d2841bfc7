package cn.ralvidor.ejoya.config;

/**
 * Splash ad settings.
 */
public class SplashAdConfig {

    private static final SplashAdConfig CONFIG = new SplashAdConfig();

    /** Milliseconds a splash ad may take, loading and showing together. */
    public long limitTime = 5000;

    public static SplashAdConfig getConfig() {
        return CONFIG;
    }
}
