/*
 * Reads the "log" config section into Config through SystemConfig and passes its values to
 * LogUpload. initLogConfig derives the upload flag from two fields: an upload value of 0 makes the
 * flag 0, and any other value makes the flag equal to level. The size limit is applied in every
 * case.
 */
package cn.uc.gamesdk.core.log;

import cn.uc.gamesdk.lib.config.ConfigObj;
import cn.uc.gamesdk.lib.config.SystemConfig;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.log.manipulate.LogUpload;

/**
 * 加载 log 配置
 */
public class LogConfigInitializer {

    public void initLogConfig() {
        Config config = SystemConfig.instance().get(Config.class);
        // With the defaults upload=1 and level=63, the else branch runs and the flag becomes 63. A
        // config with upload=0 sets the flag to 0 whatever level holds.
        if (config.upload == 0)
            LogUpload.setLogUploadFlag(config.upload);
        else {
            LogUpload.setLogUploadFlag(config.level);
        }
        LogUpload.setLogLimitSize(config.size);

    }

    @ConfigObj("log")
    public static class Config {
        @Expose
        @SerializedName("size")
        private int size = 10;

        @Expose
        @SerializedName("level")
        private int level = 63;

        @Expose
        @SerializedName("upload")
        private int upload = 1;

        @Expose
        @SerializedName("flushInterval")
        private int flushInterval = 10 * 1000;
        @Expose
        @SerializedName("highPrioritySend")
        private int highPrioritySend = 30 * 1000;
        @Expose
        @SerializedName("lowPrioritySend")
        private int lowPrioritySend = 120 * 1000;

    }
}
