/*
 * Describes one download to hand to the downloader: URL, save directory, file name, package name
 * and optional anti-hijack data. Builder.build() fills in what the caller left out: a default
 * directory, which it also creates, and a file name guessed from the URL. It always ends the
 * directory with a separator, and getTaskParam() then turns these fields into the downloader's
 * TaskParam.
 */
package cn.uc.gamesdk.lib.download;

import android.text.TextUtils;

import cn.uc.downloadlib.inner.parameter.TaskParam;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.path.Path;
import cn.uc.gamesdk.utils.device.PathUtil;
import cn.uc.gamesdk.utils.device.Storage;
import cn.uc.gamesdk.utils.net.UrlHelper;
import cn.uc.gamesdk.utils.stream.FileUtil;

import java.io.File;

public class DownTaskInfo {
    public static class Builder {
        private final String url;
        private AntiHijackWrapper mAntiHiJackInfo;
        private String mSavePath;
        private String mFileName;
        private String mPkgName;
        
        private static final String DOWNLOAD_PATH = "downloads";

        public Builder(String url) {
            this.url = url;
        }
        
        public Builder setAntiInfo(AntiHijackWrapper info) {
            this.mAntiHiJackInfo = info;
            return this;
        }

        public Builder setSavePath(String path) {
            this.mSavePath = path;
            return this;
        }

        public Builder setFileName(String name) {
            this.mFileName = name;
            return this;
        }

        public Builder setPkgName(String pkgName) {
                this.mPkgName = pkgName;
                return this;
        }
        
        public DownTaskInfo build() {
            DownTaskInfo info = new DownTaskInfo(url);
            info.mAntiHiJackInfo = mAntiHiJackInfo;
            // A directory is created only when the default is chosen; a caller-supplied path is
            // used as given.
            if (TextUtils.isEmpty(mSavePath)) {
                mSavePath = getDefaultPath();
                FileUtil.ensureDir(mSavePath);
            }
            // Ensures a trailing separator, so "/data/x" becomes "/data/x/"; the default path
            // already has one.
            if (!mSavePath.endsWith(File.separator)) {
                mSavePath += File.separator;
            }

            if (TextUtils.isEmpty(mFileName)) {
                mFileName = guessFileName();
            }

            // build() has written the resolved defaults back into the builder's fields, so
            // building again reuses them.
            info.mSavePath = mSavePath;
            info.mFileName = mFileName;
            info.mPkgName = mPkgName;
            return info;
        }
        
        private String guessFileName() {
            return UrlHelper.guessFileName(this.url);
        }
        
        /**
         * With the SD card mounted: SDK SD card path, then downloads, then the game ID; otherwise
         * SDK data path, then downloads, with no game ID level; both end with a separator.
         */
        private String getDefaultPath() {
            Path path;
            if (Storage.isSDCardMouted()) {
                path = new Path(PathUtil.getSdkSDCardPath());
                path.slash(DOWNLOAD_PATH);
                path.slash(String.valueOf(GameData.instance().gameID()));
            } else {
                path = new Path(PathUtil.getSdkDataPath());
                path.slash(DOWNLOAD_PATH);
            }
            return path.toString() + File.separator;
        }
    }
    
    private String mSavePath;
    private String mFileName;
    private String mPkgName;
    private final String mUrl;
    private AntiHijackWrapper mAntiHiJackInfo = null;
    private TaskParam mTaskParam = null;
    
    private DownTaskInfo(String url) {
        this.mUrl = url;
    }
    
    public String getUrl() {
        return mUrl;
    }
    
    public String getSavedPath() {
        return mSavePath;
    }
    
    public String getFileName() {
        return mFileName;
    }

    public String getPkgName() {
        return mPkgName;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("url=");
        sb.append(mUrl);
        
        sb.append(", path=");
        sb.append(mSavePath);
        
        sb.append(", fileName=");
        sb.append(mFileName);
        
        return sb.toString();
    }
    
    public TaskParam getTaskParam() {
        // Created on first call and cached, so every caller shares one TaskParam; mFilePath is the
        // directory with its trailing separator, separate from mFileName.
        if (mTaskParam == null) {
            mTaskParam = new TaskParam();
            mTaskParam.mFilePath = mSavePath;
            mTaskParam.mUrl = getUrl();
            mTaskParam.mFileName = this.mFileName;
        }
        return mTaskParam;
    }

    /**
     * Empty string when there is no anti-hijack data; may still be null when the wrapper holds no
     * HTTPS URL.
     */
    public String getHttpsUrl() {
        if (mAntiHiJackInfo != null) {
            return mAntiHiJackInfo.httpsUrl;
        } else {
            return "";
        }
    }
}
