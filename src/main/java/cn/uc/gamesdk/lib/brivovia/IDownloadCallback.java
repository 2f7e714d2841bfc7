/*
 * Events of one download task, keyed by its download id.
 */
package cn.uc.gamesdk.lib.brivovia;

public interface IDownloadCallback {
    void onStart(long downloadId);

    void onProgress(long downloadId, int progress);

    void onSpeed(long downloadId, long speed);

    void onStop(long downloadId);

    void onFail(long downloadId, int status);

    void onSuccess(long downloadId, String result);

    void onFinish(boolean result, long downloadId, int speedSecond);
}
