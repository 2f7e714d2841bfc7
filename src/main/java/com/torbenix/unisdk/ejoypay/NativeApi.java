package com.torbenix.unisdk.ejoypay;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;

/**
 * JNI entry of libeipsdk, which fills the bundle with the pay RSA key pair. Returns 0 on success,
 * -1 or another code on failure.
 */
public class NativeApi {
    public static native int Initialize(Context context, Bundle keys, AssetManager assets, String filesDir);
}
