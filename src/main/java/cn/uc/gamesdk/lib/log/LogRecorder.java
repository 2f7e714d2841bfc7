/*
 * Appends text log entries to per-category files on external storage, and falls back to
 * app-internal storage for error and stat logs when the SD card is not mounted. Each entry is
 * formatted by LogUtils with class, method, message and the version given at creation, with
 * newlines turned into "<br>". writeLog then resolves the directory and an hour- or minute-stamped
 * file name and appends to the end of that file. The d, i, w and e methods also echo to logcat
 * through the constant DEBUG switch, and the logStatus methods write analysis records that carry
 * device data.
 */
package cn.uc.gamesdk.lib.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * 把日志写入内部存储或sd卡上的日志文件
 *
 */
class LogRecorder {

    private static final String TAG = "LogRecord";
    /**
     * Because this is a constant true, every d, i, w, e and status call also writes to logcat.
     */
    private static final boolean DEBUG = true;
    private String mVersion;
    /**
     * The tag becomes part of every file name, so recorders with different tags write to separate
     * files.
     */
    private String mTag;

    private Context mCtx = null;

    private LogRecorder(Context pCtx, String pVersion, String pTag) {
        mCtx = pCtx;
        mVersion = pVersion;
        mTag = pTag;


    }

    /**
     * A new recorder is built on every call; nothing is cached here.
     */
    public static final LogRecorder createInstance(Context pCtx, String pVersion, String pTag) {
        return new LogRecorder(pCtx, pVersion, pTag);
    }

    /**
     * 写日志文件
     *
     * @param pText
     * @param pType
     * @param pTag
     */
    public void writeLog(String pText, LogCatagory pType, String pTag) {
        String lLogsDir = getLogsDirByType(pType);
        // A null directory means no writable root was found, and the entry is dropped.
        if (null == lLogsDir) {
            return;
        }
        File lDir = new File(lLogsDir);

        if (!lDir.exists()) {
            // The mkdirs result is not checked; if the directory cannot be made, opening the file
            // below fails and the entry is lost.
            lDir.mkdirs();
        }
        String lFileName = getLogFileName(pType, pTag);
        RandomAccessFile lRaFile = null;
        // Any failure to open or write drops the entry without an error, and close is attempted in
        // every case.
        try {
            // Mode "rw" creates the file when missing, and the seek to its current length makes
            // each write an append instead of an overwrite.
            lRaFile = new RandomAccessFile(lLogsDir + File.separator + lFileName, "rw");
            lRaFile.seek(lRaFile.length());
            // The text is encoded with the platform default charset.
            lRaFile.write(getLogText(pText, pType).getBytes());
        } catch (Exception e) {

        } finally {
            if (null != lRaFile) {
                try {
                    lRaFile.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private String getLogsDirByType(LogCatagory pType) {
        // Categories other than ERROR and STAT stay on SDCARD even when it is unmounted;
        // getRootDir then returns null and the entry is dropped.
        LogLocation lPosition = LogLocation.SDCARD;
        // 错误和统计日志在sd卡不可用时写到内部存储
        if ((LogCatagory.ERROR == pType || LogCatagory.STAT == pType) &&
                !LogUtils.isSDCardMounted()) {
            lPosition = LogLocation.INTERNAL;
        }
        return getLogsDir(pType, lPosition);
    }

    @SuppressLint("DefaultLocale")
    private String getLogsDir(LogCatagory pType, LogLocation pPosition) {
        String lRootDir = getRootDir(mCtx, pPosition);
        String lLogsDir = null;

        if (null != lRootDir) {
            // Example: root "/sdcard" gives "/sdcard/<MAIN_FLOADER_NAME>/0/logs/", and debug then
            // appends "/debuglog", giving "logs//debuglog", which the filesystem reads as one
            // separator.
            lLogsDir = String.format("%s/%s/%d/logs/", lRootDir, AppContextHelper.MAIN_FLOADER_NAME,
                    Integer.valueOf(0));
            switch (pType) {
                case INFO:
                case DEBUG:
                    lLogsDir = String.format("%s/debuglog", lLogsDir);
                    break;
                case WARN:
                    lLogsDir = String.format("%s/warnlog", lLogsDir);
                    break;
                case ERROR:
                    if (pPosition == LogLocation.SDCARD) {
                        lLogsDir = String.format("%s/errlog", lLogsDir);
                    } else {
                        // Internal error and stat logs go straight under the root, such as
                        // "<filesDir>/errlog", not under the logs tree.
                        lLogsDir = String.format("%s/errlog", lRootDir);
                    }
                    break;
                case STAT:
                    if (pPosition == LogLocation.SDCARD) {
                        lLogsDir = String.format("%s/statlog", lLogsDir);
                    } else {
                        lLogsDir = String.format("%s/statlog", lRootDir);
                    }
                    break;
                case ANAL:
                    lLogsDir = String.format("%s/analog", lLogsDir);
                    break;
                default:
                    // Every LogCatagory constant has a case above, so this branch is not reached
                    // by the current constants.
                    lLogsDir = null;
                    break;
            }
        }

        return lLogsDir;
    }

    private String getLogFileName(LogCatagory pType, String pTag) {
        // Debug, info and warn files change every hour; error, stat and analysis files use minute
        // stamps, so they start a new file each minute.
        String lDate = LogUtils.getCurrentDateTimeString("yyyyMMddkk");
        if (pType == LogCatagory.ERROR || pType == LogCatagory.STAT || pType == LogCatagory.ANAL) {
            lDate = LogUtils.getCurrentDateTimeString("yyyyMMddkkmm");
        }
        String lName = null;
        // Example: WARN with tag "sdk" gives "warn_<stamp>.sdk.log".
        switch (pType) {
            case INFO:
            case DEBUG:
                lName = String.format("%s_%s.%s.%s", "debug", lDate, pTag, "log");
                break;
            case WARN:
                lName = String.format("%s_%s.%s.%s", "warn", lDate, pTag, "log");
                break;
            case ERROR:
                lName = String.format("%s_%s.%s.%s", "error", lDate, pTag, "log");
                break;
            case STAT:
                lName = String.format("%s_%s.%s.%s", "stat", lDate, pTag, "log");
                break;
            case ANAL:
                lName = String.format("%s_%s.%s.%s", "anal", lDate, pTag, "log");
                break;
            default:
                lName = String.format("%s_%s.%s.%s", "unknown", lDate, pTag, "log");
                break;
        }
        return lName;
    }

    private String getLogText(String pText, LogCatagory pType) {
        StringBuffer lBuilder = new StringBuffer();
        // 分析日志不加时间前缀
        if (pType != LogCatagory.ANAL) {
            lBuilder.append(LogUtils.getCurrentDateTimeString("yyyy-MM-dd kk:mm:ss.fff") + "`");
        }
        // Each entry ends with CRLF.
        lBuilder.append(pText + "\r\n");
        return lBuilder.toString();
    }


    /**
     * 取LogLocation对应的根路径
     *
     * @param pCtx
     * @param pPosition
     * @return
     */
    private String getRootDir(Context pCtx, LogLocation pPosition) {
        String lRootDir = null;
        switch (pPosition) {
            case INTERNAL:{
                // With no context there is no internal root, so internal-only entries are dropped.
                if (pCtx!=null) {
                    lRootDir = pCtx.getFilesDir().getPath();
                }
            }
            break;
            case SDCARD:{
                File lExtDir = Environment.getExternalStorageDirectory();
                // Unwritable external storage yields null, so the entry is skipped instead of
                // failing on open.
                if (null != lExtDir && lExtDir.canWrite()) {
                    lRootDir = lExtDir.getAbsolutePath();
                }
            }
            break;
        }
        return lRootDir;
    }
    
    public void d(String pClassName, String pMethodName, String pMsg) {
        String lTxt = createContent(pClassName, pMethodName, pMsg);
        if (DEBUG) {
            // Logcat receives only the raw message, while the file gets the formatted content.
            Log.d(TAG, pMsg);
        }

        writeLog(lTxt, LogCatagory.DEBUG, mTag);
    }
    
    public void i(String pClassName, String pMethodName, String pMsg) {
        String lTxt = createContent(pClassName, pMethodName, pMsg);
        if (DEBUG) {
            Log.i(TAG, pMsg);
        }
        writeLog(lTxt, LogCatagory.INFO, mTag);
    }
    
    public void w(String pClassName, String pMethodName, String pMsg, Exception pEx) {
        if (DEBUG) {
            Log.w(TAG, pMsg);
            if (null != pEx) {
                // With the DEBUG switch on, the stack trace also goes to standard error.
                pEx.printStackTrace();
            }
        }

        String lTxt = createContent(pClassName, pMethodName, LogUtils.join(pMsg, pEx));
        writeLog(lTxt, LogCatagory.WARN, mTag);
    }
    
    public void e(String pClassName, String pMethodName, String pMsg, Exception pEx, int pEType) {
        if (DEBUG) {
            Log.e(TAG, pMsg);
            if (null != pEx) {
                pEx.printStackTrace();
            }
        }
        String lMsg = LogUtils.join(pMsg, pEx);
        // Error entries bypass createContent to include "0" and the error type in the formatted
        // line, so newline cleanup is repeated here.
        String lTxt = LogUtils.logFormatter(pClassName, pMethodName, "0", String.valueOf(pEType), "", "", "",
                StringUtil.ensureNotNull(lMsg).replace("\n", "<br>").replace("\r", ""), mVersion);
        writeLog(lTxt, LogCatagory.ERROR, mTag);
    }
    
    public void logStatus(int nStatus) {
        logStatusWithData(nStatus, null);
    }

    public void logStatusWithCost(int nStatus, long costInNs) {
        Map<String, String> errdet = new HashMap<String, String>();
        // Example: a cost of 1500 is recorded as "1500ns".
        errdet.put("cost", String.valueOf(costInNs) + "ns");
        logStatusWithData(nStatus, errdet);
    }

    /**
     * Device details are gathered once per recorder on the first status call and reused; "status"
     * and "tm" are overwritten on each call.
     */
    private Map<String, String> mDeviceData = null;

    /**
     * 记录状态, 附带设备信息写入分析日志
     * @param nStatus
     * @param errdet
     */
    public void logStatusWithData(int nStatus, Map<String, String> errdet) {
        if (mDeviceData == null) {
            mDeviceData = new HashMap<String, String>();
            // Build.VERSION.SDK is the string form of the API level.
            mDeviceData.put("os", "API Level-" + Build.VERSION.SDK);
            mDeviceData.put("device", Build.MANUFACTURER + " " + Build.MODEL + "-" +Build.VERSION.RELEASE);
            mDeviceData.put("androidId", PhoneInfoUtil.getAndroidId());
            mDeviceData.put("installId", PhoneInfoUtil.getInstallId());
            mDeviceData.put("ver", mVersion);
        }
        mDeviceData.put("status", String.valueOf(nStatus));
        mDeviceData.put("tm", LogUtils.getCurrentDateTimeString("yyyy-MM-dd kk:mm:ss.fff"));
        String lTxt = LogUtils.logFormatter(mDeviceData, errdet);

        if (DEBUG) {
            Log.i(TAG, lTxt);
        }
        writeLog(lTxt, LogCatagory.ANAL, mTag);
    }
    
    private final String createContent(String pClassName, String pMethodName, String pMsg) {
        return LogUtils.logFormatter(pClassName, pMethodName,
                StringUtil.ensureNotNull(pMsg).replace("\n", "<br>").replace("\r", ""), mVersion);
    }
}
