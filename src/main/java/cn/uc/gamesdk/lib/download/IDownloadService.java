/*
 * Downloads kept by URL: start one, pause, resume or stop it, and read its status.
 */
package cn.uc.gamesdk.lib.download;

public interface IDownloadService {
    boolean download(DownTaskInfo info);

    boolean pause(String url);

    boolean resume(String url);

    boolean stop(String url);

    DownStatusInfo query(String url);
}
