/*
 * Describes an app package the launcher handles: its package, versions, local copy and download
 * target, and the fields added to its statistics.
 */
package cn.uc.gamesdk.lib.ng.iface;

import java.io.File;
import java.util.Map;

public interface ApkFileInfo {
    String packageName();

    String appName();

    String scene();

    void setScene(String scene);

    File localFile();

    String destFilePath();

    String folderName();

    String fileName();

    boolean exists();

    int targetVersionCode();

    int currentVersionCode();

    boolean hasInstalled();

    boolean isSupportApk();

    boolean hasInstalledSupportApk();

    int appStatus();

    Map<String, String> buildStatExtraMap();
}
