/*
 * Writes the channel id into a downloaded APK before it is installed.
 */
package cn.uc.gamesdk.lib.ng.iface;

import java.io.File;

public interface ApkChannelUpdater {
    void update(File apkFile, String channelID);
}
