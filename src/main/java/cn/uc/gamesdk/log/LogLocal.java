/*
 * Keeps a local store of stat logs under <app data dir>/ucgamesdk/logs/log_shell, one file per log
 * type, named stat_<type>.log. writeLogToFile appends to these files and getLogFiles lists them,
 * so LogRemote can save uploads that failed and resend them later.
 */
package cn.uc.gamesdk.log;

import cn.uc.gamesdk.AppContextHelper;

import java.io.File;
import java.io.RandomAccessFile;

public class LogLocal {
    private static final String TAG = LogLocal.class.getSimpleName();
    private static final boolean DEBUG = false;

    private static final String createContent(final String tag, final String method, final String msg) {
        // Newlines become "<br>" and carriage returns are dropped, so one entry stays on one line;
        // a null message becomes empty.
        return LogUtils.logFormatter(tag, method, msg == null ? "" : msg.replace("\n", "<br>").replace("\r", ""));
    }

    public static void d(final String tag, final String method, final String msg) {
    }

    public static void i(final String tag, final String method, final String msg) {
    }

    public static void w(final String tag, final String method, final String msg, final Exception ex) {
    }

    public static void e(final String tag, final String method, final String msg, final Exception ex) {
    }

    /**
     * 写入日志文件
     * @param ac
     * @param content
     */
    public static void writeLogToFile(int ac, String content) {
        // getLogFileName also creates the log directory, so the file can be opened here.
        String fileName = getLogFileName(ac);
        if (fileName != null) {
            RandomAccessFile randomFile = null;
            try {
                // 打开一个随机访问文件流，按读写方式
                randomFile = new RandomAccessFile(fileName, "rw");
                // Seeking to the current length turns every write into an append, and each entry
                // ends with CRLF.
                randomFile.seek(randomFile.length());
                //记在文件末尾
                randomFile.write((content + "\r\n").getBytes());
            } catch (Exception ex) {
                LogLocal.w(TAG, "writeLogToFile", "", ex);
            } finally {
                if (randomFile != null) {
                    try {
                        randomFile.close();
                    } catch (Exception e) {
                        LogLocal.w(TAG, "writeLogToFile", "", e);
                    }
                }
            }
        }
    }

    public static String getLogFileName(int logType) {
        String path = getLogRootPath();
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        // A type of 64 gives "stat_64.log"; LogRemote.getLogType parses the number back out of
        // this name.
        String fileName = String.format("%s_%s.%s", "stat", logType, "log");
        return path + File.separator + fileName;
    }

    public static File[] getLogFiles() {
        String path = getLogRootPath();
        File f = new File(path);
        if (f.exists()) {
            return f.listFiles();
        }
        // Returns null, not an empty array, when the directory has never been created.
        return null;
    }

    private static String getLogRootPath() {
        // The parent of getFilesDir() is the app's private data directory.
        String appRootDir = AppContextHelper.appContext().getFilesDir().getParent();
		return String.format("%s/ucgamesdk/logs/log_shell", appRootDir);
    }
}
