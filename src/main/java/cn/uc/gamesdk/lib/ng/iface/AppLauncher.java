/*
 * Starts the installed app with the launch parameters.
 */
package cn.uc.gamesdk.lib.ng.iface;

import cn.uc.gamesdk.lib.ng.pullup.LaunchParams;

public interface AppLauncher {
    void launch(LaunchParams params);
}
