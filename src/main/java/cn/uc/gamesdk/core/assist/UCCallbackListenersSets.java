/*
 * Keeps the game's result listeners in static fields and delivers each result on the UI thread
 * through UIHandler.post, recording a stat event along the way. Pay and user-center results go to
 * their single listener. Other screens' results go to a listener looked up by business name. Login
 * codes 0, -600 and -11 are held in a cache keyed by status code until flushCallbackLoginCache
 * posts them, while every other login code is posted at once. A result that finds no listener is
 * dropped.
 */
package cn.uc.gamesdk.core.assist;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.log.UCStat;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.utils.Looper.UIHandler;

import java.util.HashMap;

public class UCCallbackListenersSets {
    private static final String CLASS_NAME = "UCCallbackListenersSets";
    private static UCCallbackListener<OrderInfo> _orderSubmitListener;
    private static UCCallbackListener<String> _userCenterListener;
    private static UCCallbackListener<String> _loginListener;
    /**
     * Holds at most one pending login Runnable per status code, because put replaces an earlier
     * entry under the same code. Only the keys 0, -600 and -11 are ever stored.
     */
    private static HashMap<Integer, Runnable> _loginResultCallbackCache = new HashMap<Integer, Runnable>();
    /**
     * Listeners keyed by business name. A second put under the same name replaces the first.
     */
    private static HashMap<String, UCCallbackListener<String>> enterUIListenersMap = new HashMap<String, UCCallbackListener<String>>();

    public static void setOrderSubmitListener(UCCallbackListener<OrderInfo> orderSubmitListener) {
        _orderSubmitListener = orderSubmitListener;
    }

    public static UCCallbackListener<OrderInfo> getOrderSubmitListener() {
        return _orderSubmitListener;
    }

    public static void callbackOrderSubmitResult(final int statusCode, final OrderInfo orderInfo) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // The null check runs inside the posted Runnable, so the listener in place when
                // the UI thread runs it is the one called. Status 0 is recorded as S and any other
                // code as A.
                if (_orderSubmitListener != null) {
                    if (statusCode == 0) {
                        UCStat.stat("pay", "S", "");
                    } else {
                        UCStat.stat("pay", "A", "");
                    }
                    UCLog.info(CLASS_NAME, "callbackOrderSubmitResult", String.format("支付回调:code=%d,orderId=%s", statusCode, orderInfo == null ? "empty" : orderInfo.getOrderId()), BundleApp.getInstance().getPackageSimpleName());
                    _orderSubmitListener.callback(statusCode, orderInfo);
                }
            }
        });
    }

    public static void callbackUserCenterResult(final int statusCode, final String msg) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (_userCenterListener != null) {
                    if (statusCode == 0) {
                        UCStat.stat("userCenter", "S", "");
                    } else {
                        UCStat.stat("userCenter", "A", "");
                    }
                    _userCenterListener.callback(statusCode, msg);
                }
            }
        });
    }

    public static synchronized void putEnterUIListener(String key, UCCallbackListener<String> listener) {
        enterUIListenersMap.put(key, listener);
    }

    public static void callbackResult(final String business, final int statusCode, final String msg) {
        // The lookup happens on the calling thread, so a listener registered after this call is
        // not used. With no listener, nothing is posted and no stat is recorded. The stat here is
        // always S, whatever the status code.
        final UCCallbackListener<String> listener = enterUIListenersMap.get(business);
        if(listener != null) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    UCStat.stat(business, "S", "");
                    listener.callback(statusCode, msg);
                }
            });
        }
    }

    public static void setLoginListener(UCCallbackListener<String> loginListener) {
        _loginListener = loginListener;
    }

    public static void callbackLoginResult(final int statusCode, final String msg) {
        UCLog.debug(CLASS_NAME, "callbackLoginResult", "code=" + statusCode + ", msg=" + msg);
        
        // Without a login listener the result is discarded rather than cached, so a later flush
        // cannot deliver it.
        if (_loginListener == null) {
            return;
        }
        // 成功、退出与未登录的结果先缓存，待 flushCallbackLoginCache 时再回调
        if (statusCode == 0
                || statusCode == -600) {
            // Success (0) and -600 are cached. Only -600 records an S login stat, after the
            // listener runs.
            Runnable loginCallback = new Runnable() {
                @Override
                public void run() {
                    if (_loginListener == null) {
                        return;
                    }
                    _loginListener.callback(statusCode, msg);
                    if (statusCode == -600) {
                        UCStat.stat("login", "S", "");
                    }
                }
            };
            _loginResultCallbackCache.put(statusCode, loginCallback);
        } else if (statusCode == -11) {
            // Code -11 is cached too. This Runnable does not re-check the listener, so the
            // listener has to stay set until the flush posts it.
            Runnable loginCallback = new Runnable() {
                @Override
                public void run() {
                    _loginListener.callback(statusCode, msg);
                }
            };
            _loginResultCallbackCache.put(statusCode, loginCallback);
        } else {
            // All other codes are posted immediately and counted as an A login stat.
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (_loginListener != null) {
                        UCStat.stat("login", "A", "");
                        _loginListener.callback(statusCode, msg);
                    }
                }
            });
        }
    }

    @Deprecated
    public static void flushCallbackLoginCache() {
        // The success entry is read before the inner callback, which is invoked synchronously just
        // below with callback(-2, null), so both reads see the same cache.
        final Runnable runSuccCallback = _loginResultCallbackCache.get(
                0);
        
        new UCCallbackListener<Integer>() {
            @Override
            public void callback(int statusCode, Integer data) {
                Runnable runnable = _loginResultCallbackCache.get(-11);
                
                // Success takes precedence. When both 0 and -11 are cached, only success is posted
                // and clear discards -11. For example, a cache holding {0, -11, -600} posts
                // success and then -600.
                if (runSuccCallback != null) {
                    UCLog.debug(CLASS_NAME, "flushCallbackLoginCache", "回调登录成功");
                    UIHandler.post(runSuccCallback);
                } else if (runnable != null) {
                    UCLog.debug(CLASS_NAME, "flushCallbackLoginCache", "回调未登录");
                    UIHandler.post(runnable);
                }
                
                runnable = _loginResultCallbackCache.get(-600);
                if (runnable != null) {
                    UCLog.debug(CLASS_NAME, "flushCallbackLoginCache", "回调登录退出");
                    UIHandler.post(runnable);
                }
                // Clearing after posting empties the cache, so each cached result is delivered at
                // most once and a flush of an empty cache posts nothing.
                _loginResultCallbackCache.clear();
            }
        }.callback(-2, null);
    }

}
