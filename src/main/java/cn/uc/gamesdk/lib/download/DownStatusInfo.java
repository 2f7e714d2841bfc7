/*
 * Holds the state of one download keyed by its URL: the downloader's TaskInfo with size, progress
 * and full file path, a Status, and display data such as title, icon, package name and channel.
 * create() and infoToHistory() convert between this and a DownloadHistory record, joining and
 * splitting the file path on the way.
 */
package cn.uc.gamesdk.lib.download;

import cn.uc.downloadlib.inner.parameter.TaskInfo;
import cn.uc.gamesdk.lib.download.db.DownloadHistory;
import cn.uc.gamesdk.lib.path.Path;

import java.io.File;

public class DownStatusInfo {
    public enum Status {
        NOT_EXIST(0),
        DOWNLOADING(1),
        PAUSED(2),
        STOPPED(3),
        FINISHED(4);

        public int code;

        private Status(int code) {
            this.code = code;
        }

        /**
         * Maps a stored code back to its constant; any code not listed, such as 9, yields
         * NOT_EXIST rather than an exception.
         */
        public static Status valueOf(int code) {
            for (Status status : values()) {
                if (code == status.code) {
                    return status;
                }
            }
            
            return NOT_EXIST;
        }
    }
    private String mIconURL; //下载图标url
    private String mTitle; //下载游戏标题
    private String mPkgName; // 和下载的apk对应的pkgName
    private String mChannelID; // 下载所使用的渠道号

    private final String mUrl; // url本身承担了整个DownStatusInfo主键的作用
    private TaskInfo mTaskInfo = new TaskInfo();
    private Status mStatus = Status.NOT_EXIST;

    public DownStatusInfo(String url) {
        this.mTaskInfo = new TaskInfo();
        this.mUrl = url;
    }

    /**
     * Returns null for a null record; the saved directory and file name are joined into one path
     * for TaskInfo.mFileName, and the status code is decoded through Status.valueOf(int).
     */
    public static DownStatusInfo create(DownloadHistory history) {
        if (history == null) {
            return null;
        }

        DownStatusInfo info = new DownStatusInfo(history.mUrl);
        info.mTaskInfo.mFileSize = history.mSize;
        info.mTaskInfo.mFileName = new Path(history.mSavedPath).slash(history.mFileName).toString();
        info.mTaskInfo.mDownloadBytes = history.mDownloadBytes;
        info.mStatus = Status.valueOf(history.mStatus);
        info.mPkgName = history.mPkgName;
        info.mIconURL = history.mIconURL;
        info.mTitle = history.mTitle;
        info.mChannelID = history.mChannelID;
        return info;
    }

    /**
     * Splits the full path at the last File.separator: "/sdcard/downloads/game.apk" gives
     * savedPath "/sdcard/downloads" and fileName "game.apk". The path must be non-null and contain
     * a separator, or substring throws.
     */
    public static DownloadHistory infoToHistory(DownStatusInfo info) {
        String fileName = info.getTaskInfo().mFileName;
        int index = fileName.lastIndexOf(File.separator);
        String savedPath = fileName.substring(0, index);
        String fileNameR = fileName.substring(index + 1, fileName.length());
        DownloadHistory history = new DownloadHistory();
        history.mUrl = info.mUrl;
        history.mSize = info.mTaskInfo.mFileSize;
        history.mPkgName = info.mPkgName;
        history.mSavedPath = savedPath;
        history.mFileName = fileNameR;
        history.mDownloadBytes = info.hasDownBytes();
        history.mStatus = info.getStatus().code;
        history.mIconURL = info.mIconURL;
        history.mTitle = info.mTitle;
        history.mChannelID = info.mChannelID;
        return history;
    }

    public String getUrl() {
        return this.mUrl;
    }

    public TaskInfo getTaskInfo() {
        return this.mTaskInfo;
    }

    public long hasDownBytes() {
        return this.mTaskInfo.mDownloadBytes;
    }

    public long getSpeed() {
        return this.mTaskInfo.mDownloadSpeed;
    }

    public long getFileSize() {
        return this.mTaskInfo.mFileSize;
    }

    /**
     * Returns an empty string when there is no TaskInfo.
     */
    public String getFilePath() {
        return this.mTaskInfo == null ? "" : this.mTaskInfo.mFileName;
    }

    public void setIconURL(String url) {
        this.mIconURL = url;
    }

    public String getIconURL() {
        return this.mIconURL;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public void setPkgName(String pkg) {
        this.mPkgName = pkg;
    }

    public void setChannelID(String channelID) {
        this.mChannelID = channelID;
    }

    public String getChannelID() {
        return mChannelID;
    }

    /**
     * Synchronized setter, protected so only this package and subclasses change the status.
     */
    protected synchronized void updateStatus(Status status) {
        this.mStatus = status;
    }

    public Status getStatus() {
        return this.mStatus;
    }
}
