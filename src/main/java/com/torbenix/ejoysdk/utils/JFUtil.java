package com.torbenix.ejoysdk.utils;

import java.util.HashMap;

/** Statistics events (经分). No statistics service is linked into the shell: events go to the log. */
public class JFUtil {
    public static void uploadEvent(String action, HashMap<String, String> params) {
        LogUtil.i("JFUtil", "event " + action + " " + params);
    }
}
