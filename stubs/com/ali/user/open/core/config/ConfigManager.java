/*
 * Stand-in for the Ali member sign-in SDK (Taobao OAuth; no published artifact): sign-in is not
 * available here. Init is refused through its callback, and oauth fails through its callback.
 */
package com.ali.user.open.core.config;

public class ConfigManager {
    public static void setAppKeyIndex(int index) {
    }
}
