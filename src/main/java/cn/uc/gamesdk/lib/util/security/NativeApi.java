/*
 * Declares static native methods whose code lives in a shared library. The static block loads that
 * library by absolute path from the app's data directory when the class first initializes, so it
 * has to load before any native call can run.
 */
package cn.uc.gamesdk.lib.util.security;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;

import cn.uc.gamesdk.lib.AppContextHelper;

public class NativeApi {

	private final static String TAG = "NativeApi";

	static {
		Runtime.getRuntime().load(
				AppContextHelper.appContext().getApplicationContext()
						.getApplicationInfo().dataDir + "/lib/libugps.so");
	}

	public static native int Initialize(Context pConext, Bundle dat,
			AssetManager am, String assetName);

	public static native byte[] signData(int appId, byte[] data, int len);

	public static native byte[] vaildData(int appId, byte[] type, int len);

	public static native String getVersion();
}
