/*
 * Immutable settings for the permission flow: whether to open a dialog, whether to go to the
 * settings screen, and an int launch flag. They are built either from explicit values through
 * BuildConfig.build, or through defaultBuild, which reads one stored preference.
 */
package cn.uc.gamesdk.lib.permission;

import android.content.Intent;

public class PermissionConfig {
    public final boolean isOpenDialog;
    public final boolean isGotoSetting;
    public final int mFlage;

    private PermissionConfig(boolean isOpenDialog, boolean isGotoSetting,int flage) {
        this.isOpenDialog = isOpenDialog;
        this.isGotoSetting = isGotoSetting;
        this.mFlage = flage;
    }

    public static class BuildConfig {
        private final boolean isOpenDialog;
        private final boolean isGotoSetting;
        private final int mFlage;

        public BuildConfig(boolean isOpenDialog, boolean isGotoSetting, int flage) {
            this.isOpenDialog = isOpenDialog;
            this.isGotoSetting = isGotoSetting;
            this.mFlage = flage;
        }

        public static PermissionConfig defaultBuild() {
            int flag = Intent.FLAG_ACTIVITY_NEW_TASK;
            // isOpenDialog always comes out false here, and isGotoSetting equals the stored
            // DISABLE_DIALOG boolean, with false passed as its default.
            return new PermissionConfig(false, PermissionUtils.getPreferBoolean(PermissionConst.DISABLE_DIALOG,false) ,
                    flag);
        }

        public PermissionConfig build() {
            return new PermissionConfig(isOpenDialog, isGotoSetting ,mFlage);
        }
    }
}
