/*
 * Stored row of a download kept by SdkDownloadService, keyed by its URL.
 */
package cn.uc.gamesdk.lib.download.db;

import cn.uc.gamesdk.lib.sqlite.Column;
import cn.uc.gamesdk.lib.sqlite.TableName;

@TableName("download_history")
public class DownloadHistory {
    @Column(name = "url", id = true, notNull = true)
    public String mUrl;

    @Column(name = "size")
    public long mSize;

    @Column(name = "download_bytes")
    public long mDownloadBytes;

    @Column(name = "status")
    public int mStatus;

    @Column(name = "saved_path")
    public String mSavedPath;

    @Column(name = "file_name")
    public String mFileName;

    @Column(name = "pkg_name")
    public String mPkgName;

    @Column(name = "icon_url")
    public String mIconURL;

    @Column(name = "title")
    public String mTitle;

    @Column(name = "channel_id")
    public String mChannelID;
}
