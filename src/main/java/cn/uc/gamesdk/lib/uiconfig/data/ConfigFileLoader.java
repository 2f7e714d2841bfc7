package cn.uc.gamesdk.lib.uiconfig.data;

import java.io.InputStream;

/**
 * 打开 UI 配置文件（*.json）
 */
public interface ConfigFileLoader {
    /** @return 文件不存在时为 null */
    InputStream getFileInputStream(String filePath);
}
