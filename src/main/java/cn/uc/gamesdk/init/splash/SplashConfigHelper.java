/*
 * Loads a per-brand launcher.json from the app's assets and applies it to the splash views. The
 * constructor resolves the brand's resource path, then reads and parses the file into a
 * ConfigBean. When the path is empty or any step fails, the bean stays null and every custom
 * method leaves its view untouched. The custom methods turn drawable names from the config into
 * resource ids through getIdByName, which looks them up by reflection on R.drawable.
 */
package cn.uc.gamesdk.init.splash;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.sdk.model.Brand;
import cn.uc.gamesdk.lib.sdk.model.ResFlag;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.device.PathUtil;
import cn.uc.gamesdk.utils.display.DisplayUtil;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;
import cn.uc.gamesdk.utils.stream.StreamUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * 配置操作类
 * 
 */
public class SplashConfigHelper {

    // 初始化配置文件名称
    private static final String CONFIG_FILE_NAME = "launcher.json";

    /**
     * Null means there is no usable config, and every public method checks this first.
     */
    private ConfigBean mConfigBean = null;

    public SplashConfigHelper() {

        String resPath = ResFlag.forBrandID(Brand.getFromPref());
        // An empty path skips opening any asset.
        if (!"".equals(resPath)) {
            final String assetConfigPath = PathUtil.getAssetConfigPath(resPath)
                    + File.separator + CONFIG_FILE_NAME;
            AssetManager am = BundleApp.getInstance().getContext()
                    .getAssets();
            InputStream in = null;
            try {
                in = am.open(assetConfigPath);
                String configContent = StreamUtil.readText(in);

                mConfigBean = new ConfigBean(configContent);

            } catch (Exception e) {
                // Any failure while opening, reading or parsing is caught here and resets the
                // bean, so a broken file only disables customization.
                e.printStackTrace();
                mConfigBean = null;
            } finally {
                // Runs whether or not open succeeded, so in may still be null here.
                StreamUtil.close(in);
            }
        }

    }

    /**
     * 根据配置文件修改程序样式
     * 
     * @param framelayout
     */
    public void customLayout(FrameLayout framelayout) {
        if (framelayout != null && mConfigBean != null) {
            // A name that is not a drawable resolves to -1 through getIdByName.
            int bgId = getIdByName(mConfigBean.mBackgroundPath);
            if (bgId != -1) {
                framelayout.setBackgroundResource(bgId);
            }
        }
    }

    /**
     * 根据配置文件修改程序样式
     * 
     * @param logo
     */
    public void customLogo(ImageView logo) {
        if (logo != null && mConfigBean != null) {
            // Portrait picks logoVertical and otherwise logoTraverse. When visibile is false, GONE
            // hides the logo and it takes no layout space.
            if (mConfigBean.mLogoImageConfig.visibile) {

                // 设置图片
                logo.setImageResource(getIdByName(DisplayUtil.isPortrait() ? mConfigBean.mLogoImageConfig.logoVertical
                        : mConfigBean.mLogoImageConfig.logoTraverse));
            } else {
                logo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据配置文件修改程序样式
     * 
     * @param tips
     */
    public void customTips(TextView tips) {
        if (tips != null && mConfigBean != null) {
            if (mConfigBean.mTipsViewConfig.visibile) {
                // textColor must be a string that Color.parseColor accepts, such as #RRGGBB,
                // otherwise parseColor throws.
                tips.setTextColor(Color
                        .parseColor(mConfigBean.mTipsViewConfig.textColor));
                tips.setText(mConfigBean.mTipsViewConfig.text);
                // The size is in scaled pixels, and a missing textSize gives 0.
                tips.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        mConfigBean.mTipsViewConfig.textSize);

                if (mConfigBean.mTipsViewConfig.isCenter) {
                    // The cast requires the tip's parent to be a FrameLayout. Only the gravity is
                    // replaced, and the other layout values are kept.
                    FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) tips
                            .getLayoutParams();
                    fp.gravity = Gravity.CENTER_VERTICAL;
                    tips.setLayoutParams(fp);
                }
            } else {
                tips.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 利用反射获取drawable资源的id
     * 
     * @param name
     * @return 找不到时返回-1
     */
    private int getIdByName(String name) {
        // Stays -1 when the lookup or the field read throws one of the caught exceptions.
        int id = -1;
        Class<?> cls = R.drawable.class;
        Field field;
        try {
            field = ReflectionUtils.getField(cls, name, true);
            // R.drawable fields are static, so the receiver is null.
            id = field.getInt(null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return id;
    }
}
