/*
 * Deprecated holder for a single asset-backed resource reader and a config file loader that reads
 * through that reader. Both are created once, when the class is initialized, and are shared
 * through static getters.
 */
package cn.uc.gamesdk.account.utils;

import cn.uc.gamesdk.lib.res.SDkAssetResources;
import cn.uc.gamesdk.lib.uiconfig.data.ConfigFileLoader;
import cn.uc.gamesdk.loader.BundleApp;

import java.io.InputStream;

@Deprecated
public class ModuleResources {
	/**
	 * Created during class initialization, so BundleApp must already hold a context the first time
	 * this class is used.
	 */
	private static SDkAssetResources INSTANCE = new
			SDkAssetResources(BundleApp.getInstance()
			.getContext().getResources().getAssets());
	private static ConfigFileLoader mUIConfigFileLoader = new UIConfigFileLoader();

	public static SDkAssetResources getDefault() {
		return INSTANCE;
	}

	public static ConfigFileLoader getUIConfigFileLoader() {
		return mUIConfigFileLoader;
	}

	private static class UIConfigFileLoader implements ConfigFileLoader {

		@Override
		public InputStream getFileInputStream(String pFilePath) {
			// Config file paths resolve through the same shared reader that getDefault returns.
			return INSTANCE.getConfig(pFilePath);
		}
	}
}
