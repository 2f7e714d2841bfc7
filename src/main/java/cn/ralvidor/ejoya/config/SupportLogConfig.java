package cn.ralvidor.ejoya.config;

/**
 * Which optional stat keys are sent.
 */
public class SupportLogConfig {

    /** Optional keys stay off: no config turns them on. */
    public static boolean uploadEnable(String key) {
        return false;
    }
}
