/*
 * Holds the listeners that learn about initialization results: an ordered list that notifyInit
 * calls and one separate splash listener that notifySplash calls. Both run the callbacks
 * synchronously on the notifying thread, in list order, and clean empties both.
 */
package cn.uc.gamesdk.init.init;

import java.util.LinkedList;

/**初始过程中通知类
 *
 * callback invoked is in the thread which notify invoked
 */
public class InitializingNotifier {
    /**
     * 最后一个
     */
    public static final int LAST = -1;
    /**
     * 最前一个
     */
    public static final int FIRST = -2;
    public static final int SYNC_ACTIVITY = 1000;
    
    
    public static interface InitCallback<T> {
        void callback(int status, T value);
    }

    /**
     * The holder class loads on the first instance() call, so the single instance is created
     * lazily, and JVM class initialization creates it once.
     */
    private static class NOTIFIER_INSTANCE_HOLDER {
    	static InitializingNotifier INSTANCE = new InitializingNotifier();

    }
    public static final InitializingNotifier instance() {
        return NOTIFIER_INSTANCE_HOLDER.INSTANCE;
    }

    private InitializingNotifier() {}

    
    private LinkedList<InitCallback<String>> mInitListeners = new LinkedList<InitCallback<String>>();
    private InitCallback<String> mSplashListener;
    /**
     * 添加一个listener，将被添加到列表的最后面
     * @param callback
     */
    public void registeCallback(InitCallback<String> callback) {
        registeCallback(callback, LAST);
    }

    /** 添加一个listener，将被添加到列表的最前面
     * @param callback
     */
    public void registeCallbackAtFirst(InitCallback<String> callback) {
        registeCallback(callback, FIRST);
    }

    /**
     * Searches only the list; the splash listener is left untouched.
     */
    public void remove(InitCallback callback) {
        mInitListeners.remove(callback);
    }
    
    /** 注册SplashActivity的InitCallback对象 **/
    public void registeSplash(InitCallback initCallback) {
        // A single slot: each call replaces the previous splash listener, and null turns
        // notifySplash into a no-op.
        this.mSplashListener = initCallback;
    }
    
    /** 注册初始化结果监听，index为FIRST、LAST或列表中的位置；位置越界时不添加 **/
    public void registeCallback(InitCallback<String> callback, int index) {
        switch (index) {
        case FIRST:
            mInitListeners.addFirst(callback);
            break;
        case LAST:
            mInitListeners.addLast(callback);
            break;
        default:
            // An explicit index must lie strictly between 0 and size. With three listeners, index
            // 2 inserts before the last one, while index 0 or 3 is silently ignored, so FIRST and
            // LAST cover the two ends.
            if (index > 0 && index < mInitListeners.size()) {
                mInitListeners.add(index, callback);
            }
        }
    }

    
    /** 通知全部注册初始化的InitCallback
     * 
     * @param statusCode 状态码
     * @param msg 返回的string信息
     */
    public void notifyInit(int statusCode, String msg) {
        for (InitCallback<String> callback : mInitListeners) {
            callback.callback(statusCode, msg);
        }
    }
    
    public void clean() {
        mInitListeners.clear();
        mSplashListener = null;
    }
    
    /** 通知注册SplashActivity的InitCallback
     * 
     * @param statusCode 状态码
     * @param msg 返回的string信息
     */
    public void notifySplash(int statusCode, String msg) {
        if (mSplashListener!= null) {
            mSplashListener.callback(statusCode, msg);
        }
    }
}
