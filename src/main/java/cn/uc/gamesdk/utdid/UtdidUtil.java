/*
 * Gets a device identifier by calling, through reflection, a static method taking a Context on a
 * class named by string, and caches the first non-empty result in a static field.
 */
package cn.uc.gamesdk.utdid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UtdidUtil {

    private static final String TAG = "UtdidUtil";
    /**
     * Empty means not yet fetched; a failed call leaves it empty, so the next call tries again.
     */
    private static String utdid = "";

    private static String invokeStaticString(Context context, String clazzName, String methodName)
            throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException,
            InvocationTargetException {
        Class clazz = Class.forName(clazzName);
        Method method = clazz.getMethod(methodName, new Class[]{Context.class});
        Object utdid = method.invoke(null, new Object[]{context});
        // A null result becomes "", any other result its String.valueOf.
        return utdid == null ? "" : String.valueOf(utdid);
    }

    public static String getUtdid(Context context) {

        if (!TextUtils.isEmpty(utdid)) {
            return utdid;
        }

        try {
            utdid = invokeStaticString(context, "com.ut.device.UTDevice", "getUtdid");
        } catch (Throwable th) {
            th.printStackTrace();
        }

        Log.w("", "loadUtdid utdid=" + utdid);
        return utdid;
    }
}
