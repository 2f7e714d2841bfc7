/*
 * Supplies the dialing codes for the country picker. A remotely configured int array read through
 * SystemConfig is preferred. The packaged resource array lx_countrycode_array is used whenever the
 * remote value is missing or empty. Each call reads the configuration again, so nothing is cached
 * here.
 */
package cn.uc.gamesdk.account.view.countrycode;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.config.SystemConfig;
import com.google.gson.reflect.TypeToken;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.collection.CollectionUtil;

public class CountryCodeData {
	private static final String TAG = "CountryCodeData#";

	/** 配置中使用的区域码数组key */
	private static final String REMOTE_CONFIG_COUNTRY_CODE_ARRAY_KEY = "countryCodeArrayConfig";

	/**
	 * 描述: 返回区域码数组<br/>
	 * <p>
	 * <li>优先使用 SystemConfig#getCollection 取得远端数据</li>
	 * <li>没有,使用本地数据</li>
	 * </p>
	 * @return 返回区域码数组
	 */
	public static int[] getCountryCodeArray() {
		int[] collection = (int[]) SystemConfig.instance().getCollection(REMOTE_CONFIG_COUNTRY_CODE_ARRAY_KEY, new TypeToken<int[]>(){
		}.getType());

		// An empty remote array counts as absent, so a configured [] still falls back to the
		// bundled list.
		if (!CollectionUtil.isEmpty(collection)) {
			UCLog.debug(TAG + " getCountryCodeArray from remote success");
			return collection;
		}

		UCLog.debug(TAG + " getCountryCodeArray use default");
		return BundleApp.getInstance().getContext().getResources().getIntArray(R.array.lx_countrycode_array);
	}
}
