/*
 * Builds and fills the row of alternative login entries. The constructor inflates the layout and
 * registers each entry's view, text and icon under an integer login type (0 guest, 1 Alipay, 2
 * Taobao, 3 one-click, 4 phone), together with a local support flag. updateLoginConfig then reads
 * LXLoginConfig and drops the current login type, plus unsupported entries that are not forced. It
 * fills titles, icons and colours from the config or its built-in defaults, re-adds the surviving
 * views to the container and sends display statistics. Taps reach OtherLoginVM through the action
 * names in the @VMBindTo annotations.
 */
package cn.uc.gamesdk.account.brand.lingxi.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.brand.lingxi.LingxiConst;
import cn.uc.gamesdk.account.brand.lingxi.bind3rd.OneClick.OneClickHelper;
import cn.uc.gamesdk.account.brand.lingxi.configs.LXLoginConfig;
import cn.uc.gamesdk.account.brand.lingxi.configs.LXLoginConfig.LXLoginConfigItem;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.sdk.model.Brand;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.lib.vm.BaseViewModel;
import cn.uc.gamesdk.lib.vm.IVMSupport;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.utils.SafeSystemConfig;
import cn.uc.gamesdk.utils.cache.ImageLruCache;
import cn.uc.gamesdk.utils.device.Storage;
import cn.uc.gamesdk.utils.security.SecurityUtil;
import cn.uc.gamesdk.utils.stream.FileUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherLoginView extends LinearLayout implements IVMSupport {
    private static final String TAG = "lingxi#";

    /**
     * Maps a brand name to the fallback entry type; an empty brand or one not listed here leads
     * updateLoginConfig to keep type 4 (phone).
     */
    private static Map<String, Integer> BRAND_DEFAULT_LOGIN_TYPES = new HashMap<>();

    static {
        BRAND_DEFAULT_LOGIN_TYPES.put("ALIPAY", LXLoginConfig.LOGIN_TYPE_ALIPAY);
        BRAND_DEFAULT_LOGIN_TYPES.put("TAOBAO", LXLoginConfig.LOGIN_TYPE_TAOBAO);
        BRAND_DEFAULT_LOGIN_TYPES.put("ALIGAME", LXLoginConfig.LOGIN_TYPE_LX_PHONE);
    }

    /**
     * 保存 每个登录选项的控件 以及 对应类型
     */
    private class OtherLoginItem {
        View loginView;
        TextView loginText;
        ImageView loginIcon;
        /**
         * Starts true, so the guest and phone entries always count as supported; the Alipay,
         * Taobao and one-click entries overwrite it in the constructor.
         */
        boolean isLocalSupport = true;
    }

    // 登录选项控件结构
    @VMBindTo("PROP_OTHER_LOGIN_TITLE_VISIBILITY")
    private final View mOtherLoginTitle;
    /**
     * Holds only the entries chosen by the most recent updateLoginConfig, which empties it before
     * refilling it.
     */
    private final LinearLayout mLoginContainer;

    // 游客登录
    @VMBindTo(OtherLoginVM.ACTION_GUEST_LOGIN_CLICK)
    private final View mGuestLoginView;
    private final TextView mGuestLoginText;
    private final ImageView mGuestLoginIcon;

    // 支付宝登录
    @VMBindTo(OtherLoginVM.ACTION_ALIPAY_LOGIN_CLICK)
    private final View mAlipayLoginView;
    private final TextView mAlipayLoginText;
    private final ImageView mAlipayLoginIcon;
    // 淘宝登录
    @VMBindTo(OtherLoginVM.ACTION_TAOBAO_LOGIN_CLICK)
    private final View mTaobaoLoginView;
    private final TextView mTaobaoLoginText;
    private final ImageView mTaobaoLoginIcon;

    // 手机登录
    @VMBindTo(OtherLoginVM.ACTION_PHONE_LOGIN_CLICK)
    private final View mLxLoginView;
    private final TextView mLxLoginText;
    private final ImageView mLxLoginIcon;

    // 一键登录
    @VMBindTo(OtherLoginVM.ACTION_ONEKEY_LOGIN_CLICK)
    private final View mOneClickLoginView;
    private final TextView mOneClickLoginText;
    private final ImageView mOneClickLoginIcon;

    private BaseViewModel mBaseViewModel;

    @Override
    public void onBindViewModel(BaseViewModel viewModel) {
        this.mBaseViewModel = viewModel;
    }

    /**
     * Keyed by LXLoginConfigItem.type; a configured type with no entry here is never shown and is
     * not counted.
     */
    private SparseArray<OtherLoginItem> otherLoginItems = new SparseArray<>();

    public OtherLoginView(Context context) {
        this(context, null);
    }

    public OtherLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OtherLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before the findViewById calls below, because they look up
        // the entry views inside it.
        LayoutInflater.from(context).inflate(R.layout.lx_lingxi_other_login, this);

        // 登录方式标题
        mOtherLoginTitle = findViewById(R.id.ll_other_login_title);
        // 显示登录方式按钮的容器
        mLoginContainer = findViewById(R.id.ll_other_container);

        // 游客
        mGuestLoginView = findViewById(R.id.ll_guest_login);
        mGuestLoginText = findViewById(R.id.tv_guest_login);
        mGuestLoginIcon = findViewById(R.id.iv_guest_login);
        OtherLoginItem otherLoginItem = new OtherLoginItem();
        otherLoginItem.loginView = mGuestLoginView;
        otherLoginItem.loginText = mGuestLoginText;
        otherLoginItem.loginIcon = mGuestLoginIcon;
        otherLoginItems.put(LXLoginConfig.LOGIN_TYPE_GUEST, otherLoginItem);

        // 支付宝
        mAlipayLoginView = findViewById(R.id.ll_alipay_login);
        mAlipayLoginText = findViewById(R.id.tv_alipay_login);
        mAlipayLoginIcon = findViewById(R.id.iv_alipay_login);
        OtherLoginItem otherAlipayLoginItem = new OtherLoginItem();
        otherAlipayLoginItem.loginView = mAlipayLoginView;
        otherAlipayLoginItem.loginText = mAlipayLoginText;
        otherAlipayLoginItem.loginIcon = mAlipayLoginIcon;
        // The support flag is computed once, at construction, and updateLoginConfig does not
        // refresh it.
        otherAlipayLoginItem.isLocalSupport = LXLoginConfig.isAlipayInstalled();
        otherLoginItems.put(LXLoginConfig.LOGIN_TYPE_ALIPAY, otherAlipayLoginItem);

        // 淘宝
        mTaobaoLoginView = findViewById(R.id.ll_taobao_login);
        mTaobaoLoginText = findViewById(R.id.tv_taobao_login);
        mTaobaoLoginIcon = findViewById(R.id.iv_taobao_login);
        OtherLoginItem otherTaobaoLoginItem = new OtherLoginItem();
        otherTaobaoLoginItem.loginView = mTaobaoLoginView;
        otherTaobaoLoginItem.loginText = mTaobaoLoginText;
        otherTaobaoLoginItem.loginIcon = mTaobaoLoginIcon;
        otherTaobaoLoginItem.isLocalSupport = LXLoginConfig.isTaobaoInstalled();
        otherLoginItems.put(LXLoginConfig.LOGIN_TYPE_TAOBAO, otherTaobaoLoginItem);

        // 手机
        mLxLoginView = findViewById(R.id.ll_lx_phone_login);
        mLxLoginText = findViewById(R.id.tv_lx_phone_login);
        mLxLoginIcon = findViewById(R.id.iv_lx_phone_login);
        OtherLoginItem otherLxLoginItem = new OtherLoginItem();
        otherLxLoginItem.loginView = mLxLoginView;
        otherLxLoginItem.loginText = mLxLoginText;
        otherLxLoginItem.loginIcon = mLxLoginIcon;
        // Phone is stored under key 4 and one-click under key 3, so the keys do not follow the
        // order in which the entries are built here.
        otherLoginItems.put(LXLoginConfig.LOGIN_TYPE_LX_PHONE, otherLxLoginItem);

        // 一键登录
        mOneClickLoginView = findViewById(R.id.ll_one_click_login);
        mOneClickLoginText = findViewById(R.id.tv_one_click_login);
        mOneClickLoginIcon = findViewById(R.id.iv_one_click_login);
        OtherLoginItem otherOneClickLoginItem = new OtherLoginItem();
        otherOneClickLoginItem.loginView = mOneClickLoginView;
        otherOneClickLoginItem.loginText = mOneClickLoginText;
        otherOneClickLoginItem.loginIcon = mOneClickLoginIcon;
        otherOneClickLoginItem.isLocalSupport = isOneClickAvailable();
        otherLoginItems.put(LXLoginConfig.LOGIN_TYPE_ONE_CLICK, otherOneClickLoginItem);
    }

    /**
     * Fills the blank fields of a config item from the built-in default for its type, writing into
     * the item object itself. The list that updateLoginConfig iterates is a shallow copy, so its
     * items are the same objects as in the config, and the filled values stay on them. An unknown
     * type returns with the item unchanged. A null style is replaced by the default's style object
     * before colour and icon are checked.
     */
    private void fillWithDefault(LXLoginConfig.LXLoginConfigItem item) {
        int type = item.type;
        LXLoginConfig.LXLoginConfigItem defaultItem = LXLoginConfig.LOGIN_TYPE_TO_DEFAULT.get(type);
        if (defaultItem == null) {
            return;
        }
        if (TextUtils.isEmpty(item.title)) {
            item.title = defaultItem.title;
        }
        if (TextUtils.isEmpty(item.preferredTitle)) {
            item.preferredTitle = defaultItem.preferredTitle;
        }
        if (item.style == null) {
            item.style = defaultItem.style;
        }
        if (TextUtils.isEmpty(item.style.font_color)) {
            item.style.font_color = defaultItem.style.font_color;
        }
        if (TextUtils.isEmpty(item.style.icon)) {
            item.style.icon = defaultItem.style.icon;
        }
    }

    /**
     * 按配置更新三方登录入口
     *
     * @param loginType 当前登录类型, 不在入口中显示
     */
    public void updateLoginConfig(int loginType) {
        LXLoginConfig loginConfig = SafeSystemConfig.get(LXLoginConfig.class);

        UCLog.debug(TAG, "updateLoginConfig", "按配置更新三方登录入口, 当前登录 type: " + loginType);

        // With no config the method returns early, leaving the entries from any earlier update in
        // the container.
        if (loginConfig == null) {
            return;
        }

        UCLog.debug(TAG + "updateLoginConfig loginConfig: " + loginConfig.items.size());
        UCLog.debug(TAG + "updateLoginConfig loginConfig: " + loginConfig.toString());

        // 先清空已经填充好的控件
        mLoginContainer.removeAllViews();

        // 可显示的登录方式不超过2个时, 采用 preferredTitle
        boolean usePreferredTitle = (getAvaliabledItemsCount(loginConfig.items) <= 2);

        // 按照配置里的登录方式填充
        // 默认所有的登录方式
        ArrayList<LXLoginConfig.LXLoginConfigItem> loginItems = new ArrayList<>(loginConfig.items);
        // Type 4 (phone) is used unless the current brand maps to another type. For brand TAOBAO
        // it becomes 2, so a user who logged in by phone (type 4) gets a Taobao entry appended
        // when the config has none.
        int defaultLoginType = LXLoginConfig.LOGIN_TYPE_LX_PHONE;
        String brand = Brand.current();
        if (!TextUtils.isEmpty(brand)) {
            Integer defaultTypeForBrand = BRAND_DEFAULT_LOGIN_TYPES.get(brand);
            if (defaultTypeForBrand != null) {
                defaultLoginType = defaultTypeForBrand;
                UCLog.warn(TAG + "find default login type for current brand: " + brand + ", defaultLoginType:" + defaultLoginType);
            } else {
                UCLog.warn(TAG + "use phone default login type for current brand: " + brand);
            }
        }
        // If the user is already on the default type, nothing is added, since that type would be
        // skipped below anyway. Otherwise the loop stops at the first config item of the default
        // type; if there is none, the built-in default item is appended to the working copy, not
        // to the config list.
        if (loginType != defaultLoginType) {
            // 如果当前登录的不是默认的登录方式, 且配置里没有默认登录方式, 则添加默认登录方式
            boolean hasTypeInConfig = false;
            for (LXLoginConfigItem loginConfigItem : loginConfig.items) {
                if (loginConfigItem.type == defaultLoginType) {
                    hasTypeInConfig = true;
                } else {
                    hasTypeInConfig = false;
                }
                if (hasTypeInConfig) {
                    break;
                }
            }
            if (!hasTypeInConfig) {
                loginItems.add(LXLoginConfig.LOGIN_TYPE_TO_DEFAULT.get(defaultLoginType));
            }
        }
        // The config order sets the order in the container, and an appended default comes last.
        // Each item must pass three filters: its type differs from the current login type, an
        // entry is registered for that type, and the entry is supported locally or forced.
        for (LXLoginConfig.LXLoginConfigItem loginItem : loginItems) {
            if (loginItem.type == loginType) {
                // 跳过当前登录的类型
                continue;
            }
            OtherLoginItem otherLoginItem = otherLoginItems.get(loginItem.type);
            if (otherLoginItem == null) {
                continue;
            }
            if (!otherLoginItem.isLocalSupport && !loginItem.forceShow) {
                UCLog.warn(TAG + "updateLoginConfig 本地不支持，且不强制显示 " + otherLoginItem.loginText);
                continue;
            }
            fillWithDefault(loginItem);
            // The count behind this choice comes from the raw config list, before the current type
            // is skipped and before any default is appended. With config types 1 and 4, both
            // supported, the count is 2, so preferred titles are used.
            if (usePreferredTitle) {
                otherLoginItem.loginText.setText(loginItem.preferredTitle);
            } else {
                otherLoginItem.loginText.setText(loginItem.title);
            }
            boolean hasShowByUrl = false;
            // An icon string that looks like a URL is looked up only in the local file cache;
            // nothing is downloaded here. On a cache miss, or for a value that is not a URL, the
            // string is then tried as a drawable resource name. getIdentifier returns 0 when
            // nothing matches, and the icon then keeps whatever image it already had.
            if (StringUtil.isHttpUrl(loginItem.style.icon) ||
                    StringUtil.isUrl(loginItem.style.icon)) {
                Bitmap bitmap = getIconBitmap(loginItem.style.icon);
                if (bitmap != null) {
                    otherLoginItem.loginIcon.setImageBitmap(bitmap);
                    hasShowByUrl = true;
                }
            }

            if (!hasShowByUrl) {
                int resId = getContext().getResources().getIdentifier(loginItem.style.icon,
                        "drawable", getContext().getPackageName());
                if (resId != 0) {
                    otherLoginItem.loginIcon.setImageResource(resId);
                }
            }

            // The colour stays 0 when the string is empty or Color.parseColor rejects it. A parsed
            // value of 0 (fully transparent) is treated the same way, so in all these cases the
            // text colour is left as it was.
            int textColor = 0;
            try {
                if (!TextUtils.isEmpty(loginItem.style.font_color)) {
                    textColor = Color.parseColor(loginItem.style.font_color);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (textColor != 0) {
                otherLoginItem.loginText.setTextColor(textColor);
            }

            // Each update re-attaches the same view objects, so text, icon or colour set by an
            // earlier update remain when a later one sets nothing new.
            mLoginContainer.addView(otherLoginItem.loginView);
        }

        // The whole view is hidden when no entry passed the filters.
        if (mLoginContainer.getChildCount() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
        statOtherLogin();
    }

    /**
     * Sends one display statistic each for Alipay, Taobao and one-click. The result is 1 when the
     * entry view currently has a parent, which the addView in updateLoginConfig gives it, and 0
     * otherwise.
     */
    private void statOtherLogin() {
        // 支付宝登录  显示了支付宝登录图标的量
        if (mAlipayLoginView != null) {
            StatInfo.obtain().setBizId(LingxiConst.STAT.ALIPAY_ENTRY_SHOW).setBizResult(mAlipayLoginView.getParent() != null ? 1 : 0).send();
        }
        // 淘宝登录  显示淘宝登录图标的量
        if (mTaobaoLoginView != null) {
            StatInfo.obtain().setBizId(LingxiConst.STAT.TAOBAO_ENTRY_SHOW).setBizResult(mTaobaoLoginView.getParent() != null ? 1 : 0).send();
        }
        // 一键登录  显示一键登录图标的量
        if (mOneClickLoginView != null) {
            StatInfo.obtain().setBizId(LingxiConst.STAT.ONE_CLICK_ENTRY_SHOW).setBizResult(mOneClickLoginView.getParent() != null ? 1 : 0).send();
        }
    }

    /**
     * 获取本地支持并且要显示出来的item数量
     *
     * @param items 配置的显示登录
     * @return 显示数量
     */
    private int getAvaliabledItemsCount(List<LXLoginConfig.LXLoginConfigItem> items) {
        // Counts config items that have a registered entry and are either supported locally or
        // forced to show; repeated items of the same type are each counted.
        int count = 0;
        for (LXLoginConfigItem item : items) {
            OtherLoginItem loginItem = otherLoginItems.get(item.type);
            if (loginItem == null) {
                continue;
            }
            if (loginItem.isLocalSupport || item.forceShow) {
                count++;
            }
        }
        return count;
    }


    private boolean isOneClickAvailable() {
        return OneClickHelper.isOneClickOpen();
    }

    /**
     * UI层使用的图片缓存路径
     */
    private final String IMAGE_CACHE_PATH = Storage.getCacheDir();

    /**
     * 根据URL从本地缓存获取图片
     *
     * @param url 图片地址
     * @return 缓存的图片, 没有缓存时返回 null
     */
    private Bitmap getIconBitmap(String url) {
        // The cache file is named by the MD5 of the URL under the storage cache directory. A
        // missing or zero-length file gives null, so the caller falls back to a drawable name;
        // decodeFile can still return null for a file it cannot decode.
        String fileName = IMAGE_CACHE_PATH + File.separator + SecurityUtil.md5(url);
        if (FileUtil.exists(fileName) && FileUtil.getSdcardFile(fileName).length() != 0L) {
            return BitmapFactory.decodeFile(fileName);
        }
        return null;
    }

    /**
     * Being static, this can run before any view exists. For each configured non-empty icon it
     * posts a high-priority network task that asks ImageLruCache for the bitmap. The icon is
     * copied into a final local because the anonymous Runnable captures it.
     */
    public static void preloadLoginIcons() {
        LXLoginConfig loginConfig = SafeSystemConfig.get(LXLoginConfig.class);
        if (loginConfig == null || loginConfig.items == null) {
            return;
        }

        for (LXLoginConfigItem item : loginConfig.items) {
            final String icon = item.style == null ? null : item.style.icon;
            if (!TextUtils.isEmpty(icon)) {
                TaskPool.postNetworkTaskHigh(new Runnable() {

                    @Override
                    public void run() {
                        ImageLruCache.getInstance().getBitmap(icon);
                    }
                });
            }
        }
    }
}
