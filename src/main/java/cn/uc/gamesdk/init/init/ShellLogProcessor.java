/*
 * Removes the SDK's log directories from device storage as a low-priority file task. deleteLogsDir
 * queues one Runnable that clears four kinds of directory for game id 0 and then, when GameData
 * holds a nonzero game id, for that id as well. Each delete helper picks the external storage root
 * when LogUtils reports it mounted, otherwise the app's internal files dir. It builds a path of
 * the form root/lingxihuyu/<id>/<kind>/ and hands it to a recursive delete. Every failure is
 * swallowed, so one bad directory never stops the rest.
 */
package cn.uc.gamesdk.init.init;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.log.LogUtils;
import cn.uc.gamesdk.log.consts.LogLocation;

import java.io.File;

/**
 * shell日志的销毁
 */
public class ShellLogProcessor {
    /**
     * Returns at once and the deletion runs later on TaskPool's low-priority file queue, so
     * callers cannot assume the directories are gone when this returns.
     */
    public static void deleteLogsDir(final Context context) {
        TaskPool.postFileTaskLow(new Runnable() {
            @Override
            public void run() {
                deleteLogDir(context, 0);
                deleteGwLog(context, 0);
                deleteShellWaLog(context, 0);
                deleteWaLog(context, 0);

                // Id 0 is always cleaned. The game-specific tree is cleaned only when GameData
                // reports a nonzero id at the moment the Runnable runs, not when it was posted.
                int gameId = GameData.instance().gameID();
                if (gameId != 0) {
                    deleteLogDir(context, gameId);
                    deleteGwLog(context, gameId);
                    deleteWaLog(context, gameId);
                    deleteShellWaLog(context, gameId);
                }

            }
        });
    }

    private static void deleteWaLog(Context context, int gameId) {
        // Throwable is caught and ignored, so a failure here does not stop the remaining deletions
        // in the Runnable.
        try {
            // Storage mounting is checked on every call, so a run cleans only one of the SDCARD
            // and INTERNAL trees for each directory kind.
            String waLogsDir = LogUtils.isSDCardMouted() ? getWaLogsDir(context,
                    LogLocation.SDCARD, gameId) : getWaLogsDir(context,
                    LogLocation.INTERNAL, gameId);
            if (TextUtils.isEmpty(waLogsDir)) {
                return;
            }
            deleteDir(waLogsDir);
        } catch (Throwable e) {
        }
    }

    private static void deleteGwLog(Context context, int gameId) {
        try {
            String gwPackCacheDir = LogUtils.isSDCardMouted() ? getGwLogsDir(context,
                    LogLocation.SDCARD, gameId) : getGwLogsDir(context,
                    LogLocation.INTERNAL, gameId);
            if (TextUtils.isEmpty(gwPackCacheDir)) {
                return;
            }
            deleteDir(gwPackCacheDir);
        } catch (Throwable e) {
        }
    }

    private static void deleteShellWaLog(Context context, int gameId) {
        try {
            String waLogsDir = LogUtils.isSDCardMouted() ? getShellWaLogsDir(context,
                    LogLocation.SDCARD, gameId) : getShellWaLogsDir(context,
                    LogLocation.INTERNAL, gameId);
            if (TextUtils.isEmpty(waLogsDir)) {
                return;
            }
            deleteDir(waLogsDir);
        } catch (Throwable e) {
        }
    }

    /**
     * 删除空间下面的文件夹目录中的日志文件，以及此目录
     *
     * @param context
     * @param gameId
     */
    private static void deleteLogDir(Context context, int gameId) {
        try {
            String logsDir = getLogsDir(context, gameId);
            if (TextUtils.isEmpty(logsDir)) {
                return;
            }
            deleteDir(logsDir);
        } catch (Throwable e) {
        }
    }

    /**
     * 删除目录下的所有文件
     *
     * @param path
     */
    private static void deleteDir(String path) {
        File file = new File(path);
        deleteDirWihtFile(file);
    }

    /**
     * 删除目录及目录下面的文件
     *
     * @param dir 要删除的目录的文件路径
     */
    private static void deleteDirWihtFile(File dir) {
        // A null, missing or non-directory path is ignored. Plain files are only deleted as
        // children of a directory.
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        // listFiles returns null on an I/O error or missing permission. In that case only the
        // directory itself is attempted, and that fails if the directory is not empty.
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isFile())
                    file.delete(); // 删除所有文件
                else if (file.isDirectory())
                    deleteDirWihtFile(file); // 递规的方式删除文件夹
            }
        }
        // Runs after the children are handled so that the directory can be empty. File.delete
        // returns false instead of throwing when anything is left, and the result is ignored.
        dir.delete();// 删除目录本身
    }

    private static String getLogsDir(Context context, int gameId) {
        String logsDir = LogUtils.isSDCardMouted() ? getLogsDir(context,
                LogLocation.SDCARD, gameId) : getLogsDir(context,
                LogLocation.INTERNAL, gameId);
        return logsDir;
    }

    @SuppressLint("DefaultLocale")
    private static String getLogsDir(Context context, LogLocation location, int gameId) {
        // For INTERNAL with gameId 1234 this yields <filesDir>/lingxihuyu/1234/logs/.
        // String.format renders a null root as the text null, so the result is never empty. Such a
        // relative path is then skipped by deleteDirWihtFile unless it exists as a directory.
        return String.format("%s/lingxihuyu/%d/logs/", getRootDir(context,
                location), gameId);
    }

    @SuppressLint("DefaultLocale")
    private static String getWaLogsDir(Context context, LogLocation location, int gameId) {
        return String.format("%s/lingxihuyu/%d/wa_upload/", getRootDir(context,
                location), gameId);
    }

    @SuppressLint("DefaultLocale")
    private static String getShellWaLogsDir(Context context, LogLocation location, int gameId) {
        return String.format("%s/lingxihuyu/%d/wa/", getRootDir(context,
                location), gameId);
    }

    @SuppressLint("DefaultLocale")
    private static String getGwLogsDir(Context context, LogLocation location, int gameId) {
        return String.format("%s/lingxihuyu/%d/logs/", getRootDir(context,
                location), gameId);
    }

    /**
     * Returns null when external storage is absent or not writable, or when INTERNAL is asked for
     * without a context.
     */
    private static String getRootDir(Context context, LogLocation location) {
        switch (location) {
            case SDCARD:
                File file = Environment.getExternalStorageDirectory();
                if (file == null) {
                    return null;
                } else if (!file.canWrite()) {
                    return null;
                } else {
                    return file.getAbsolutePath();
                }
            case INTERNAL:
                if (context != null) {
                    return context.getFilesDir().getPath();
                } else {
                    return null;
                }
            default:
                return null;
        }
    }
}
