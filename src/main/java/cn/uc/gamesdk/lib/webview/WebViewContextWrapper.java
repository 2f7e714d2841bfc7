/*
 * Answers getResources and getAssets from a Resources object chosen at construction, while every
 * other call goes to the wrapped context. By default this is the base context's Resources. When
 * the base context, or the host activity behind a PluginContextWrapper, is the ProxyActivity
 * class, that activity's private mResources field is read by reflection instead.
 */
package cn.uc.gamesdk.lib.webview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.plugin.PluginContextWrapper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;

public class WebViewContextWrapper extends ContextWrapper {

	private static final String TAG = "WebViewContextWrapper";

	public WebViewContextWrapper(Context base) {
		super(base);
		mResources = base.getResources();
		if (base instanceof PluginContextWrapper) {
			base = ((PluginContextWrapper) base).getHostActivity();
		}
		if (base instanceof Activity) {
			Activity activity = (Activity) base;
			if (("cn.uc.gamesdk.activity.ProxyActivity".equals(
					activity.getClass().getName()))) {
				try {
					// If the reflective read fails, a warning is logged and the base context's
					// Resources stay in use.
					mResources = (Resources) ReflectionUtils.getFieldValue(
							activity, "mResources", true);
				} catch (Exception e) {
					UCLog.warn(TAG, "<init>",
							"can not get resource from activity");
				}
			}
		}
	}

	public static Activity toActivity(Context cont) {
		if (cont == null) {
			Check.d(false);
			return null;
		}
		// Unwraps one level so PluginContextWrapper.toActivity sees the wrapped context; a null
		// context returns null.
		if (cont instanceof WebViewContextWrapper) {
			cont = ((WebViewContextWrapper) cont).getBaseContext();
		}
		return PluginContextWrapper.toActivity(cont);
	}

	public Resources getResources() {
		return mResources;
	}

	public AssetManager getAssets() {
		return mResources.getAssets();
	}

	private Resources mResources;
}
