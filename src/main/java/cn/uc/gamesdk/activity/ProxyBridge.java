/*
 * Lets a host Activity run an activity class from another installed package. onCreate reads the
 * target class and package names from the host intent's extras and gets that package's Context,
 * first through createPackageContext and then from the ShellPluginContextManager weak cache. It
 * takes the plugin's resources, assets, class loader and theme, then builds the class through its
 * public no-arg constructor as an IProxyActivity. Later lifecycle, input, menu and result
 * callbacks are forwarded to that instance, and the getters hand the host the plugin's resources,
 * assets, class loader, theme and inflaters. attach, called by the constructor, must set the host
 * before onCreate reads its intent and application.
 */
package cn.uc.gamesdk.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import cn.uc.gamesdk.bridge.IProxyActivity;
import cn.uc.gamesdk.bridge.IProxyBridge;
import cn.uc.gamesdk.log.LogUtils;
import cn.uc.gamesdk.log.SdkLogger;

import java.lang.reflect.Constructor;

public class ProxyBridge implements IProxyBridge {

	private static final String TAG = ProxyBridge.class.getSimpleName();

	/**
	 * The real Activity the system started; its window, intent, theme and application are borrowed
	 * for the plugin.
	 */
	private Activity hostActivity;// 代理activity中的activity引用

	private Context pluginContext;// 插件的上下文

	/**
	 * Null until onCreate succeeds; most forwarders check it and drop the callback, but onKeyDown,
	 * onKeyUp, dispatchKeyEvent and onConfigurationChanged have no such check and assume onCreate
	 * succeeded.
	 */
	private IProxyActivity proxyActivity;// 插件activity的代理

	/**
	 * Taken from the "className" extra; if that extra is missing, resolveActivityInfo falls back
	 * to the first activity the package declares.
	 */
	private String className;// 插件activity的类名

	private String packageName;// 插件apk的包名

	private MenuInflater menuInflater;

	private Resources pluginResources;

	private AssetManager pluginAssets;

	private Resources.Theme pluginTheme;

	private PackageInfo packageInfo;

	private ActivityInfo activityInfo;

	private ClassLoader pluginClassLoader;

	public ProxyBridge(Activity activity) {

		attach(activity);
	}

	/**
	 * Finds the manifest entry for className in the plugin archive and makes sure it carries a
	 * nonzero theme for createTheme. Fallback order: the activity's own theme, else the
	 * application theme, else Theme_DeviceDefault on API 14 and up, else the platform Theme.
	 * Example: an activity theme of 0 with a nonzero application theme gives the application
	 * theme; both 0 on API 21 gives Theme_DeviceDefault.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void resolveActivityInfo() {

		// 获取包信息
		packageInfo = getPackageInfo(this.pluginContext);

		// With no declared activities, activityInfo stays null and createTheme does nothing.
		if (packageInfo.activities != null && packageInfo.activities.length > 0) {

			if (this.className == null) {
				this.className = packageInfo.activities[0].name;
			}

			int defaultTheme = packageInfo.applicationInfo.theme;

			for (ActivityInfo a : packageInfo.activities) {
				if (a.name.equals(this.className)) {
					this.activityInfo = a;

					// Writing the chosen theme back into activityInfo lets createTheme read a
					// single field.
					if (this.activityInfo.theme == 0) {
						if (defaultTheme != 0) {
							this.activityInfo.theme = defaultTheme;
						} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							this.activityInfo.theme = android.R.style.Theme_DeviceDefault;
						} else {
							this.activityInfo.theme = android.R.style.Theme;
						}
					}
				}
			}
		}
	}

	// 创建Theme
	private void createTheme() {

		// Without a matched activity, pluginTheme stays null and getTheme returns null.
		if (activityInfo != null) {

			try {

				if (activityInfo.theme > 0) {
					// The host takes the plugin theme id first, so the base theme copied below
					// already has it.
					hostActivity.setTheme(activityInfo.theme);
				}

				Resources.Theme superTheme = hostActivity.getTheme();// 从在manifest中配置了android:theme

				pluginTheme = pluginResources.newTheme();

				// Starting from the host's theme lets attributes the plugin style leaves out still
				// resolve; the plugin style is then applied with force true so its values win over
				// the host's.
				pluginTheme.setTo(superTheme);// 继承主题的,

				pluginTheme.applyStyle(activityInfo.theme, true);// 代理调用者主题设置成

			} catch (Exception e) {

				// Failures are only logged; the activity still starts with whatever pluginTheme
				// was reached.
				Log.w(TAG, "createTheme-error when create theme");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// 获取插件的类名
			Intent intent = hostActivity.getIntent();
			// Missing extras throw here and land in the catch below, which finishes the host.
			Bundle bundle = intent.getExtras();
			className = bundle.getString("className");
			packageName = bundle.getString("packageName");

			pluginContext = getPluginContextByPkgName(packageName);

			if (pluginContext == null) {
				throw new RuntimeException("获取插件的context失败！");
			}
			// 初始化插件资源
			// 加载插件资源
			// 加载主题
			attachPluginContext(pluginContext);

			// 启动插件的Activity
			Class<?> activityClass = pluginContext.getClassLoader()
					.loadClass(className);
			// The plugin class needs a public no-arg constructor.
			Constructor<?> constructor = activityClass.getConstructor();
			Object proxyActivityObj = constructor.newInstance();
			// The cast succeeds only if the plugin class implements the IProxyActivity type
			// visible to this class.
			this.proxyActivity = (IProxyActivity) proxyActivityObj;
			// 绑定activity的代理和插件中的activity
			this.proxyActivity.attach(hostActivity);
			// 调用activity的onCreate
			this.proxyActivity.onCreate(savedInstanceState);
		} catch (Exception e) {
			// Any failure along the way is logged, through SdkLogger when it exists, and the host
			// finishes, leaving proxyActivity null.
			String msg = String.format("创建Activity: %s 失败", className);
			if (SdkLogger.getInstance() != null) {
				SdkLogger.getInstance().e(TAG, "onCreate", msg, e, 2);
			} else {
				Log.e(TAG, LogUtils.join(msg, e));
			}
			hostActivity.finish();
		}
	}

	@Override
	public void attach(Activity proxyActivity) {

		this.hostActivity = proxyActivity;
	}

	/**
	 * resolveActivityInfo must run before createTheme so activityInfo is known, and
	 * pluginResources must be set first because createTheme builds the theme from them.
	 */
	private void attachPluginContext(Context pluginContext) {

		// 加载插件上下文
		this.pluginContext = pluginContext;
		// 获取插件的资源
		pluginAssets = this.pluginContext.getAssets();
		pluginResources = this.pluginContext.getResources();
		pluginClassLoader = this.pluginContext.getClassLoader();

		resolveActivityInfo();// 加载信息
		createTheme();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return proxyActivity.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return proxyActivity.onKeyUp(keyCode, event);
	}

	// 根据新的Configuration修改Configuration中不正确的DisplayMetrics
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The plugin resources get the new configuration and their current display metrics before
		// the plugin handles the change, so later lookups match, for example, a new orientation.
		DisplayMetrics dm = pluginResources.getDisplayMetrics();
		pluginResources.updateConfiguration(newConfig, dm);
		proxyActivity.onConfigurationChanged(newConfig);
	}

	// keyevent
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return proxyActivity.dispatchKeyEvent(event);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (proxyActivity != null) {
			proxyActivity.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {

		if (proxyActivity != null) {

			proxyActivity.onNewIntent(intent);
		}
	}

	@Override
	public void onDestroy() {

		if (proxyActivity != null) {

			proxyActivity.onDestroy();
		}
	}

	@Override
	public void onPause() {

		if (proxyActivity != null) {

			proxyActivity.onPause();
		}
	}

	@Override
	public void onResume() {

		if (proxyActivity != null) {

			proxyActivity.onResume();
		}
	}

	@Override
	public void onStart() {

		if (proxyActivity != null) {

			proxyActivity.onStart();
		}
	}

	@Override
	public void onRestart() {

		if (proxyActivity != null) {

			proxyActivity.onRestart();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (proxyActivity != null) {

			proxyActivity.onActivityResult(requestCode, resultCode, data);
		}
	}

	public LayoutInflater getLayoutInflater() {
		// A fresh inflater bound to the plugin context on each call, so layout ids resolve in the
		// plugin's resources.
		return LayoutInflater.from(this.pluginContext);
	}

	public MenuInflater getMenuInflater() {
		// Created once on first use and reused afterwards.
		if (menuInflater == null) {
			menuInflater = new MenuInflater(pluginContext);
		}
		return menuInflater;
	}

	// //////////////////Host override法////////////////////////////////
	public ClassLoader getClassLoader() {
		// These getters return null until onCreate has attached the plugin context.
		return pluginClassLoader;
	}

	public Resources getResource() {
		return pluginResources;
	}

	public AssetManager getAssetManager() {
		return pluginAssets;
	}

	public Resources.Theme getTheme() {
		return pluginTheme;
	}

	@Override
	public void onStop() {

		if (proxyActivity != null) {

			proxyActivity.onStop();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		if (proxyActivity != null) {

			proxyActivity.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

		if (proxyActivity != null) {

			proxyActivity.onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (proxyActivity != null) {

			return proxyActivity.onTouchEvent(event);
		}

		// Without a plugin instance the event is reported as not handled; the menu forwarders
		// below do the same.
		return false;
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {

		if (proxyActivity != null) {

			proxyActivity.onWindowAttributesChanged(params);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (proxyActivity != null) {

			proxyActivity.onWindowFocusChanged(hasFocus);
		}
	}

	@Override
	public void onBackPressed() {

		if (proxyActivity != null) {

			proxyActivity.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		if (proxyActivity != null) {

			return proxyActivity.onCreateOptionsMenu(menu);
		}

		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menu) {

		if (proxyActivity != null) {

			return proxyActivity.onOptionsItemSelected(menu);
		}

		return false;
	}

	public Context getContext() {
		return pluginContext;
	}

	/**
	 * 获取插件Context
	 */
	private Context getPluginContext(String packageName) {
		// Returns null for a null or empty name or a package that is not installed, logging the
		// error. CONTEXT_INCLUDE_CODE lets the context's class loader load the package's code.
		Context packageContext = null;
		// 加载插件到内存中
		if (packageName != null && packageName.length() > 0) {
			Application baseApplication = hostActivity.getApplication();
			try {
				packageContext = baseApplication.createPackageContext(
						packageName, Context.CONTEXT_INCLUDE_CODE
								| Context.CONTEXT_IGNORE_SECURITY
								| Context.CONTEXT_RESTRICTED);

			} catch (PackageManager.NameNotFoundException e) {
				String msg = String.format("创建pkg: %s 上下文失败", packageName);
				if (SdkLogger.getInstance() != null) {
					SdkLogger.getInstance().e(TAG, "getPluginContext", msg, e, 2);
				} else {
					Log.e(TAG, LogUtils.join(msg, e));
				}
			}
		}
		return packageContext;
	}

	/**
	 * 获取包信息
	 */
	private PackageInfo getPackageInfo(Context context) {
		// Parses the APK file at the context's sourceDir with GET_ACTIVITIES so the activities
		// array is filled in; getPackageArchiveInfo returns null if the file cannot be parsed.
		PackageManager pm = context.getPackageManager();
		PackageInfo computedPackageInfo = pm.getPackageArchiveInfo(context
				.getApplicationInfo().sourceDir, PackageManager.GET_ACTIVITIES);
		return computedPackageInfo;
	}

	private Context getPluginContextByPkgName(String packageName) {

		Context packageContext = null;

		// 加载插件到内存中
		if (packageName != null && packageName.length() > 0) {

			Application baseApplication = hostActivity.getApplication();
			try {

				packageContext = baseApplication.createPackageContext(
						packageName, Context.CONTEXT_INCLUDE_CODE
								| Context.CONTEXT_IGNORE_SECURITY
								| Context.CONTEXT_RESTRICTED);

			} catch (PackageManager.NameNotFoundException e) {

				String msg = String.format("创建pkg: %s 上下文失败", packageName);
				Log.e(TAG, msg);
			}
		}

		// If the system cannot create the context, the one last cached by
		// ShellPluginContextManager for this package is used; that may be null too, in which case
		// onCreate throws.
		if (packageContext == null) {
			Log.w(TAG,
					"getPluginContextByPkgName createPackageContext failed, 尝试通过缓存获取");
			packageContext = ShellPluginContextManager
					.getPluginContext(packageName);
			Log.d(TAG, "getPluginContextByPkgName ShellPluginContextManager getPluginContext context: "
					+ packageContext);
		}

		return packageContext;
	}
}
