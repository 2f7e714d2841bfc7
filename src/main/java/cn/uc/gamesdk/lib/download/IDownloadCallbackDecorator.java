/*
 * A download callback that other callbacks can be linked to, so a second start of the same URL
 * also gets the events of the task already running; the linked one remembers its parent to unlink.
 */
package cn.uc.gamesdk.lib.download;

import cn.uc.gamesdk.lib.brivovia.IDownloadCallback;

public interface IDownloadCallbackDecorator {
    void decorate(IDownloadCallback callback);

    void unDecorate(IDownloadCallback callback);

    void setParentCallback(IDownloadCallback parentCb);
}
