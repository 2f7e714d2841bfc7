package com.torbenix.ejoysdk.modal.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.torbenix.ejoysdk.EjoySDK;

import java.util.ArrayList;
import java.util.List;

/** One category of the settings list: its name, description and the permissions it stands for. */
class PermissionInfo {
    String name;
    String desc;
    private final List<String> permissions = new ArrayList<>();

    PermissionInfo(String category, String desc) {
        this.name = category;
        this.desc = desc;
    }

    void addPermission(String permission) {
        permissions.add(permission);
    }

    /** 1 when every permission of the category is granted, else 0. */
    int getStatus() {
        Activity activity = EjoySDK.getInstance().getCtx();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return 0;
            }
        }
        return 1;
    }
}
