package cn.uc.gamesdk.bridge.permission;

import android.os.Bundle;

/**
 * Result of a permission request: each permission granted or denied, then all of them (name to granted) at the end.
 */
public interface PermissionResultCallbackBridge {

	void onGranted(String permission);

	void onDenied(String permission);

	void finished(Bundle result);
}
