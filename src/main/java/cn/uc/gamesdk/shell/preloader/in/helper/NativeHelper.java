/*
 * Wraps a per-key cache of helpers, where only the "aes" key gets an S3Helper delegate that
 * receives the calls. Callers pass a method name, parameter types and arguments to init, then call
 * doAction to run it. For any other key, the cached helper has no delegate, so init does nothing
 * and doAction returns null.
 */
package cn.uc.gamesdk.shell.preloader.in.helper;

import cn.uc.gamesdk.preloader.in.iface.KeepMe;
import cn.uc.gamesdk.preloader.natives.S3Helper;

import java.util.HashMap;
import java.util.Map;

public class NativeHelper {

    private static final String CLASS_NAME = "NativeHelper";

    private cn.uc.gamesdk.preloader.in.iface.NativeHelper mNativeHelper;

    private static final Map<String, NativeHelper> sHelperInstances = new HashMap<String, NativeHelper>(1);

    @KeepMe
    public static final NativeHelper instance(final String key) {
        // Each instance is created once per key and then reused, including helpers for keys that
        // have no delegate.
        NativeHelper result = sHelperInstances.get(key);
        if (null == result) {
            try {
                result = new NativeHelper();
                if ("aes".equals(key)) {
                    result.mNativeHelper = new S3Helper();
                }
                sHelperInstances.put(key, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public final void init(final String methodName, final Class<?>[] paramTypes, final Object...params) {
        if (null != mNativeHelper) {
            mNativeHelper.init(methodName, paramTypes, params);
        }
    }

    public final Object doAction() {
        Object result = null;
        if (null != mNativeHelper) {
            try {
                result = mNativeHelper.doAction();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
