/*
 * Opens SDK screens for a business key by building an Android Bundle of page parameters and
 * starting the matching activity. The enterSdkUI overloads funnel into two paths. One reads a JSON
 * uiGetParams and may pick a native target. The other maps business names to H5 entry keys. Both
 * pass a numeric target type to showView, which normalises it and chooses SdkWebViewActivity or
 * SdkFloatViewActivity. Before opening, checkLoginStatus consults BusinessHelper and diverts to
 * account login when a listed business lacks the persisted "login_succ" flag. Main-window
 * redirects are published as global event 201 instead of starting an activity.
 */
package cn.uc.gamesdk.core.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.gamesdk.core.brand.BrandAdapter;
import cn.uc.gamesdk.core.entrance.activity.SdkFloatViewActivity;
import cn.uc.gamesdk.core.entrance.activity.SdkWebViewActivity;
import cn.uc.gamesdk.core.pay.PayConfig;
import cn.uc.gamesdk.lib.activity.TargetActivity;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.config.SystemConfig;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.loader.commanders.account.AccountCommander;
import cn.uc.gamesdk.loader.utils.ActivityUtils;
import cn.uc.gamesdk.utils.activity.ActivityUtil;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.base.UCApplication;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UILoader {
    private static final String SHOW_TYPE_WEBVIEW = "webview";
    private static final String SHOW_TYPE_NATIVE = "native";

    public static final String UI_GETPARAMS = "uiGetParams";
    public static final String UI_HASH = "uiHash";

    /**
     * One static instance, so its cached login-required list is shared by every call in this
     * class.
     */
    private static final BusinessHelper businessHelper = new BusinessHelper();

    /**
     * 业务重定向
     */
    private static HashSet<String> mRedirectBusiness = new HashSet<String>();
    static {
        // Names here are tested after transferToNewBusiness, so old aliases such as "user" match
        // through "accountCenter".
        mRedirectBusiness.add("IM");
        mRedirectBusiness.add("accountCenter");
        mRedirectBusiness.add("activepage");
        mRedirectBusiness.add("welfare");
        mRedirectBusiness.add("updatePassword");
        mRedirectBusiness.add("user_center_coupon");
        mRedirectBusiness.add("user_center_payHistory");
        mRedirectBusiness.add("uPoints");
        mRedirectBusiness.add("accountSecurityMode");
        mRedirectBusiness.add("bbs");//论坛
        mRedirectBusiness.add("feedback");//反馈
        mRedirectBusiness.add("strategy");//攻略
        mRedirectBusiness.add("codecenter");//礼包
        mRedirectBusiness.add("mall");//商城
    }

    private static HashMap<String, String> mTransferBusiness = new HashMap<String, String>();
    static {
        // Old keys map to current ones and unlisted keys pass through unchanged, e.g. "user"
        // becomes "accountCenter" while "pay" stays "pay".
        mTransferBusiness.put("accountCenter", "accountCenter");
        mTransferBusiness.put("user_center", "accountCenter");
        mTransferBusiness.put("user", "accountCenter");
        mTransferBusiness.put("userCenter", "accountCenter");
    }

    /**
     * 老的业务类型映射到新的业务类型
     */
    private static String transferToNewBusiness(String business) {
        if(mTransferBusiness.containsKey(business)) {
            return mTransferBusiness.get(business);
        } else {
            return business;
        }
    }

    /**
     * 某些情况下浮游窗口某些功能需要重定向到主界面<br>
     * @return 新类型 or空(不重定向)
     */
    private static String needRedirect(String business) {
        // isFloatWindowEnabled returns false, so this returns "" and every caller takes its
        // non-redirect branch.
        if (isFloatWindowEnabled()) {
            String newBusiness = transferToNewBusiness(business);
            // When enabled, the translated name is both tested and returned, e.g. "userCenter"
            // yields "accountCenter", which is in the set.
            if (mRedirectBusiness.contains(newBusiness)) {
                return newBusiness;
            }
        }
        return "";
    }

    public static final String NATIVE_PAGE_ID = "nativePageId";

    public static void enterPostPage(int uiType, String businessName, String param) {
        // showView adds method "post" for target 20 and then reduces it to 16, so the page opens
        // in the web view activity.
        enterSdkUI(uiType, businessName, param, 20);
    }

    public static void enterFloatWindow(String businessName) {
        // Target 48 is the one showView maps to SdkFloatViewActivity.
        enterSdkUI(businessName, "", 48);
    }

    public static void enterSdkNativeUI(String businessName) {
        enterSdkUI(businessName, "", 32);
    }

    /**
     * 跳转到SDK原生页面
     */

    public static void jumpToNativeUI(int nativePageId, String uiBusiness){
        Bundle params = new Bundle();
        params.putString("uiBusiness", uiBusiness);
        params.putInt(NATIVE_PAGE_ID, nativePageId);
        showView(19,params );
    }

    public static void enterSdkUI(String businessName) {
        // 99 is the uiType carried in redirect events; the target type defaults to 16, the web
        // view.
        enterSdkUI(99, businessName);
    }

    public static void enterSdkUI(int uiType, String businessName) {
        enterSdkUI(uiType, businessName, "", 16);
    }

    public static void enterSdkUI(String businessName, String param) {
        enterSdkUI(businessName, param, 16);
    }

    public static void enterSdkUI(String businessName, String param,
                                  String uiGetParams) {
        enterSdkUI(99, businessName, param, uiGetParams);
    }

    public static void enterSdkUI(int uiType, String businessName, String param,
                                  String uiGetParams) {
        // Without a redirect the call continues with an empty newBusinessName, so the next
        // overload's login check runs on businessName.
        if (!TextUtils.isEmpty(needRedirect(businessName))) { // 重定向到主窗口
            GlobalEventPublisher.instance().publish(
                    SDKEvent.ENTER_BUSINESS_PAGE,
                    Params.bolt(10, Integer.valueOf(uiType)).put(
                            11,
                            transferToNewBusiness(businessName)));
        }
        else {
            enterSdkUI(businessName, param, uiGetParams, "");
        }
    }

    public static void enterSdkUI(String businessName, String param,
                                  String uiGetParams, String newBusinessName) {
        enterSdkUI(99, businessName, param, uiGetParams, newBusinessName);
    }

    public static void enterSdkUI(int uiType, String businessName, String param,
                                  String uiGetParams, String newBusinessName) {

        // Checks newBusinessName when set, else businessName; when param and uiGetParams are both
        // empty, the delegated overload checks the chosen name again.
        if(!checkLoginStatus(StringUtil.isNotEmpty(newBusinessName) ? newBusinessName : businessName)) return;

        String showType = SHOW_TYPE_WEBVIEW;
        int uiTargetType = 16;
        // Unparsable JSON is printed and the default "webview" kept; a parsed object without
        // "showType" yields "". Only "native" switches the target to 32.
        if (StringUtil.isNotEmpty(uiGetParams)) {
            try {
                JSONObject json = new JSONObject(uiGetParams);
                showType = json.optString("showType");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (SHOW_TYPE_NATIVE.equals(showType)) {
            uiTargetType = 32;
        }

        // With any page parameter the bundle is built here, with businessName as h5EntryKey and
        // newBusinessName as uiBusiness. Otherwise the call goes through the name-to-H5-key
        // mapping, preferring newBusinessName when set. E.g. uiGetParams {"showType":"native"}
        // sends target 32 straight to showView.
        if (StringUtil.isNotEmpty(param) || StringUtil.isNotEmpty(uiGetParams)) {
            Bundle params = new Bundle();
            params.putString("h5EntryKey", businessName);
            params.putString("uiBusiness", newBusinessName);
            params.putString(UI_HASH, param);
            params.putString(UI_GETPARAMS, uiGetParams);
            showView(uiTargetType, params);
        } else if (StringUtil.isNotEmpty(newBusinessName))
            UILoader.enterSdkUI(uiType, newBusinessName, "", uiTargetType);
        else
            UILoader.enterSdkUI(uiType, businessName, "", uiTargetType);

    }
    public static void enterSdkUI(String businessName, String param, int uiTargetType){
        enterSdkUI(99, businessName, param, uiTargetType);
    }
    public static void enterSdkUI(int uiType, String businessName, String param, int uiTargetType) {
        // The login check comes first, so neither a redirect event nor a page happens for a listed
        // business until "login_succ" is set.
        if(!checkLoginStatus(businessName)) return;

        // 重定向到主窗口
        if (!TextUtils.isEmpty(needRedirect(businessName))) {
            GlobalEventPublisher.instance().publish(
                    SDKEvent.ENTER_BUSINESS_PAGE,
                    Params.bolt(10, Integer.valueOf(uiType)).put(
                            11,
                            transferToNewBusiness(businessName)));
        }
        // 按业务选择H5入口
        else if ("login".equals(businessName)) {
            // Only "userCenter" and "bindPhone" get an H5 key that differs from the business name:
            // "user_center" and "accountSecurityMode_BindPhone".
            enterSdkWebUI("login", businessName, param,
                    uiTargetType);
        } else if ("pay".equals(businessName)) {
            enterSdkWebUI("pay", businessName, param, uiTargetType);
        } else if ("userCenter".equals(businessName)) {
            enterSdkWebUI("user_center", businessName,
                    param, uiTargetType);
        }else if("alpha_code".equals(businessName)){
            enterSdkWebUI("alpha_code", businessName,
                    param, uiTargetType);
        }else if("game_not_open".equals(businessName)){
            enterSdkWebUI("game_not_open", businessName,
                    param, uiTargetType);
        } else if ("bindPhone".equals(businessName)) {
            enterSdkWebUI(
                    "accountSecurityMode_BindPhone",
                    businessName, param, uiTargetType);
        } else {
            // These two names replace the caller's target. "playvideo" becomes 18, later reduced
            // to 16 with hardware acceleration on. "displayWebPage" becomes 17, which opens the
            // web view like 16.
            if ("playvideo".equals(businessName)) {
                uiTargetType = 18;
            }
            if ("displayWebPage".equals(businessName)) {
                uiTargetType = 17;
            }
            enterSdkWebUI(businessName, businessName, param, uiTargetType);
        }
    }

    /**
     * 进入SDK的H5 页面
     * @param h5EntryUrlKey URL键值
     * @param businessName  业务名称
     * @param uiHash   	URL扩展值
     */
    private static void enterSdkWebUI(String h5EntryUrlKey, String businessName, String uiHash, int uiTargetType) {
        Bundle params = new Bundle();
        params.putString("h5EntryKey", h5EntryUrlKey);
        params.putString("uiBusiness", businessName);
        // The hash value travels under "url" in the bundle.
        params.putString("url", uiHash);

        if ("forget_pwd".equals(businessName)) {
            params.putString("method", "post");
        }

        // Pay pages turn hardware acceleration off and take orientation and fullScreen from
        // PayConfig; for targets 16 and 17, showView later replaces that orientation with 0.
        if ("pay".equals(h5EntryUrlKey)) {
            params.putBoolean("isHardwareAccelerated", false);
            PayConfig payConfig = SystemConfig.instance().get(PayConfig.class);
            params.putInt("orientation", payConfig.orientation);
            params.putBoolean("fullScreen", payConfig.fullScreen);
        }

        showView(uiTargetType, params);
    }

    public static void enterSdkWebUI(String uiBusiness, String url, int uiTargetType, Map<String, Object> formExtra) {
        Bundle params = new Bundle();
        params.putString("uiBusiness", uiBusiness);
        params.putString("url", url);

        if ("forget_pwd".equals(uiBusiness)) {
            params.putString("method", "post");
        }

        if ("pay".equals(uiBusiness)) {
            params.putBoolean("isHardwareAccelerated", false);
        }

        // Only String, Integer, Long and Boolean values are copied. Entries with a null key or
        // value are skipped, and any other type fails Check.d and is left out.
        if (formExtra != null) {
            for (java.util.Map.Entry<String, Object> entry : formExtra.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (entry.getValue() instanceof String) {
                    params.putString(entry.getKey(), (String) entry.getValue());
                } else if (entry.getValue() instanceof Integer) {
                    params.putInt(entry.getKey(), (Integer) entry.getValue());
                } else if (entry.getValue() instanceof Long) {
                    params.putLong(entry.getKey(), (Long) entry.getValue());
                } else if (entry.getValue() instanceof Boolean) {
                    params.putBoolean(entry.getKey(), (Boolean) entry.getValue());
                } else {
                    Check.d(false, "Invalid type:" + entry.getValue().getClass());
                }

            }
        }

        showView(uiTargetType, params);
    }


    private static void showView(int uiTargetType, Bundle param) {
        // 18 and 20 add their extra (hardware acceleration, method POST) and are masked with 0xf0
        // to their base type: 18 = 0x12 becomes 0x10 = 16, and 20 = 0x14 also becomes 16. Other
        // values pass through unchanged.
        switch (uiTargetType) {
            case 18:
                param.putBoolean("isHardwareAccelerated", true);
                uiTargetType &= 0xf0;
                break;
            case 20:
                param.putString("method", "post");
                uiTargetType &= 0xf0;
                break;
        }

        Class targetClass = null;
        // Only 16 and 17 (web view, orientation forced to 0) and 48 (float view) have an activity;
        // any other value, e.g. 19 or 32, throws IllegalArgumentException after Check.d.
        switch (uiTargetType) {
            case 16:
            case 17:
                targetClass = SdkWebViewActivity.class;
                param.putInt("orientation", 0);
                break;
            case 48:
                targetClass = SdkFloatViewActivity.class;
                break;
            default:
                targetClass = null;
                break;
        }
        Check.d(targetClass != null);
        if (targetClass != null) {
            BundleApp.getInstance().getContext().getPackageName();
            String targetClsName = targetClass.getName();

            Intent intent = new Intent();
            // activitySelect gets the top TargetActivity, the application context and the intent,
            // and returns the context used to open the target class.
            Context context = ActivityUtil.activitySelect(TargetActivity.getTop(),
                    BundleApp.getInstance().getContext().getApplicationContext(),
                    intent, targetClsName);
            // The whole bundle travels as a single "data" extra.
            intent.putExtra("data", param);

            ActivityUtils.openActivity(context, intent, targetClsName);
        } else {
            throw new IllegalArgumentException("未找到type匹配的窗口类型");
        }

    }


    /**
     * 外部（CP）入口
     * @param type 屏幕方向类型
     * @param businessKey 业务键值
     */
    public static void enterBusinessFromCp(final int type,
                                             final String businessKey, int windowType) {
        // This path skips needRedirect and the name mapping; only the login check applies.
        if(!checkLoginStatus(businessKey)) return;

        String key = "";
        // Only "bindPhone" gets an H5 entry key; every other key sends an empty one, with
        // uiBusiness set and "from" = "cp".
        if ("bindPhone".equals(businessKey)) {
            key = "accountSecurityMode_BindPhone";
        }
        Bundle params = new Bundle();
        params.putString("h5EntryKey", key);
        params.putString("uiBusiness", businessKey);
        params.putString("from", "cp");

        // type 1 and 2 pass through as orientation and anything else becomes 0; for windowType 16
        // or 17, showView resets it to 0.
        if (type == 1) {
            params.putInt("orientation", 1);
        } else if (type == 2) {
            params.putInt("orientation", 2);
        } else {
            params.putInt("orientation", 0);
        }
        showView(windowType, params);
    }

    /**
     * 通过全局事件进入浮窗业务
     *
     * @param businessName 业务名称
     */
    public static void enterFloatWindow(String businessName, String param) {
        // Publishes the same event 201 as a redirect: uiType 99 under key 10, the name under 11
        // and param under 60003. No login check is made here.
        Params params = Params.bolt(10, Integer.valueOf(99)).put(
                11, businessName).put(
                60003, param);
        GlobalEventPublisher.instance().publish(SDKEvent.ENTER_BUSINESS_PAGE, params);
    }

    /**
     * 使用系统浏览器打开链接
     */
    public static boolean enterBrowser(String url) {
        try {
            // 运行载入页面
            url = BrandAdapter.getUrlParamsAppend()
                    .appendForUrl(url);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            BundleApp bundleContext = BundleApp.getInstance();
            Context ctx = bundleContext.getContext();
            // Without a context it returns false and starts nothing.
            if (ctx != null) {
                if (!(ctx instanceof Activity)) {
                    // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a
                    // non-Activity context.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                ctx.startActivity(i);
                return true;
            }
        } catch (Exception e) {
            // Any failure, such as no app handling ACTION_VIEW, is logged with a toast and gives
            // false.
            UCLog.warn("UILoader", "enterBrowser", "Error loading url "
                    + url + e.getMessage());
            AppContextHelper.toast("请检查是否存在可用浏览器");
        }
        return false;
    }

    private static boolean checkLoginStatus(String bn) {
        // Returns true for businesses not listed in business_setting.json; for listed ones the
        // result is the persisted "login_succ" flag. A false result has already shown a toast and
        // started login, so callers just return.
        if (businessHelper.needLogin(bn)) {
            // 需要登录
            boolean loginSucc = PersistedObjs.getInstance().getBoolean("login_succ");
            if (loginSucc) {
                // 账号已登录
                return true;
            } else {
                // 账号未登录
                UCApplication.toast("请重新登录");
                // 引导进入登录页面
                AccountCommander.instance().funcAccountLogin(null, null);
                return false;
            }
        } else {
            return true;
        }
    }

    public static boolean isFloatWindowEnabled() {
        return false;
    }
}
