/*
 * Shows and removes the confirmation view (download, install or quit download) whose buttons call
 * the controller's ask actions.
 */
package cn.uc.gamesdk.lib.ng.iface;

import cn.uc.gamesdk.lib.ng.LauncherController;
import cn.uc.gamesdk.lib.ng.config.AskViewConfig;

public interface AskViewHandler {
    void show(AskViewConfig config, LauncherController controller);

    void dismiss(LauncherController controller);
}
