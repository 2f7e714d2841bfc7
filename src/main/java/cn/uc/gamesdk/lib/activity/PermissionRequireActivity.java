/*
 * Hosts a runtime permission request for the PermissionRequireImpl singleton. onCreate attaches
 * this activity, reads the "permission" string array extra and hands it to requestPermissions, and
 * the system's answer is passed back to the singleton.
 */
package cn.uc.gamesdk.lib.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.permission.PermissionRequireImpl;

/**
 * 请求权限
 *
 */
public class PermissionRequireActivity extends TargetActivity {

    private static final String TAG = PermissionRequireActivity.class.getSimpleName();
    private String[] permissionArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UCLog.debug(TAG, "onCreate", "开始请求权限");

        PermissionRequireImpl.getInstance().attach(this);

        final Intent thisIntent = getIntent();
        String[] permissions = thisIntent.getStringArrayExtra("permission");
        // A missing or empty array finishes at once without any request, although the singleton
        // has already been attached.
        if ((permissions == null) || (permissions.length == 0)) {
            finish();
            return;
        }

        permissionArray = permissions;
        PermissionRequireImpl.getInstance().requestPermissions(this, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // The singleton sees the results before the base class handles them.
        PermissionRequireImpl.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
