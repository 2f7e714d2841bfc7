/*
 * Singleton that holds the product name. init reads it once from the "product" key of a properties
 * file in the app assets, and "ucgamesdk" is the default.
 */
package cn.uc.gamesdk.lib.sdk.model;

import android.content.Context;

import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.stream.StreamUtil;

import java.io.InputStream;
import java.util.Properties;

public class Product {

    private static final String ASSET_SDK_INFO = "ucgamesdk/config/sdk_info.txt";
    private static final String KEY_PRODUCT = "product";

    private String mProductName;

    public static Product instance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context applicationContext) {
        // With a null context the name stays unset, so getName returns null until a later init
        // succeeds.
        if (applicationContext == null) {
            Check.d(false);
            return;
        }
        String product = "ucgamesdk";// 默认的productName
        InputStream is = null;
        try {
            Properties p = new Properties();
            is = applicationContext.getAssets().open(ASSET_SDK_INFO);
            if (is != null) {
                p.load(is);
                product = p.getProperty(KEY_PRODUCT);
                // A missing or empty key falls back to the default. A missing asset or a load
                // error is caught below, and the default is kept there as well.
                if (product == null || product.isEmpty()) {
                    product = "ucgamesdk";
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including when open failed and is is still null.
            StreamUtil.close(is);
        }

        mProductName = product;
    }

    public String getName() {
        return mProductName;
    }

    private static class InstanceHolder {
        private static final Product INSTANCE = new Product();
    }
}
