/*
 * IDownloadCallback whose events all do nothing, so a listener overrides only the ones it needs.
 */
package cn.uc.gamesdk.lib.brivovia;

public class SimpleDownloadCallback implements IDownloadCallback {
    @Override
    public void onStart(long downloadId) {
    }

    @Override
    public void onProgress(long downloadId, int progress) {
    }

    @Override
    public void onSpeed(long downloadId, long speed) {
    }

    @Override
    public void onStop(long downloadId) {
    }

    @Override
    public void onFail(long downloadId, int status) {
    }

    @Override
    public void onSuccess(long downloadId, String result) {
    }

    @Override
    public void onFinish(boolean result, long downloadId, int speedSecond) {
    }
}
