/*
 * Sends stat events to the "log.collect.sdklog" service and keeps failed ones for a later retry.
 * The statEv overloads all lead to a LogParams with a log type, 64 unless given, which uploadLog
 * posts on NetworkThreadPool. A failed post appends the content to LogLocal's stat_<type>.log
 * file. uploadLogFromFile later reads every file in that directory, posts each one again with the
 * type parsed from its name, and deletes a file only after a successful post.
 */
package cn.uc.gamesdk.log;

import cn.uc.gamesdk.log.params.LogContentParams;
import cn.uc.gamesdk.log.params.LogParams;
import cn.uc.gamesdk.network.SimpleRequest;
import cn.uc.gamesdk.network.params.Params;
import cn.uc.gamesdk.util.NetworkThreadPool;
import cn.uc.gamesdk.util.StreamUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;

public class LogRemote {
    private final static String TAG = LogRemote.class.getSimpleName();
    private final static String LOG_SERVICE = "log.collect.sdklog";

    public static void statEv(final String ct, final String ac) {
		// A lost time of zero is sent when no duration applies.
		statEv(ct, ac, 0);
    }

	public static void statEv(final String ct, final String ac,
			final long lostTime) {
		LogContentParams params = new LogContentParams();
		params.setEvCt(ct);
		params.setEvAc(ac);
		params.setLosttime(lostTime);
		statEv(params);
    }

    public static void statEv(final Params params) {
		statEv(params, LogParams.LOG_TYPE_FLAG_64);
    }

	public static void statEv(final Params params,final int logType) {
		final LogParams logParams = new LogParams(params);
		logParams.setLogType(logType);
		uploadLog(logParams);
	}

    private static void uploadLog(final LogParams params) {
        NetworkThreadPool.execute(new Runnable() {
            public void run() {
                // The post runs on the thread pool, so statEv returns before the outcome is known
                // and never sees upload errors.
                if (SimpleRequest.build(LOG_SERVICE).post(params).isSucc()) {
					LogLocal.i(TAG, "uploadLog", "upload log succ");
                } else {
					LogLocal.i(TAG, "uploadLog", "upload log fail");
                    // 失败时记到文件中
					if (params != null && params.getContent() != null) {
						LogLocal.writeLogToFile(params.getLogType(),
								params.getContent());
                    }
                }
            }
        });
    }

    /**
     * 将文件中的日志上报到服务器
     */
    public static void uploadLogFromFile() {
        try {
            File[] files = LogLocal.getLogFiles();
            //读文件,上报
            if (files != null && files.length > 0) {
                int len = files.length;
                for (int i = 0; i < len; i ++) {
                    //获取日志内容
                    final File f = files[i];
                    final int logType = getLogType(f);
                    final long readLength = f.length();
                    String content = getLogContentFromFile(f);
                    // Files whose name yields no type (-1) or whose content is blank are skipped
                    // and stay on disk.
                    if (logType >= 0 && content != null && !"".equals(content.trim())) {
                        final LogParams params = new LogParams(content);
                        params.setLogType(logType);
                        //提交记录
                        NetworkThreadPool.execute(new Runnable() {
                            public void run() {
                                if (SimpleRequest.build(LOG_SERVICE).post(params).isSucc()) {
                                    LogLocal.i(TAG, "uploadLog", "upload log from file succ");
                                    // A file whose upload fails is kept, so the next call sends it
                                    // again.
                                    if (f.exists() && f.canWrite()) {
                                        removeUploadedPart(f, readLength);
                                    }
                                } else {
                                    LogLocal.i(TAG, "uploadLog", "upload log from file fail");
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
			LogLocal.w(TAG, "uploadLogFromFile", "", e);
        }
    }

    /**
     * 获取上报的日志类型
     * @param f
     * @return
     */
    private static int getLogType(File f) {
        int logType = -1;
        if (f != null && f.exists()) {
            String fileName = getFileNameNoEx(f.getName());
            // Splits at the first underscore only: "stat_64.log" becomes "stat_64", then ["stat",
            // "64"], giving 64. A name without an underscore keeps the default of -1.
            String[] fileNameSplit = fileName.split("_", 2);
            if (fileNameSplit.length > 1) {
				logType = convertToInt(fileNameSplit[1],
						-1);
            }
        }
        return logType;
    }

    private static String getLogContentFromFile(File f) {
        StringBuffer result = new StringBuffer();
        if (f != null && f.exists()) {
                FileReader fileReader = null;
                BufferedReader reader = null;
            try {
                    fileReader = new FileReader(f);
                    reader = new BufferedReader(fileReader, 1024);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine strips line endings, so CRLF is put back to match what
                        // writeLogToFile wrote.
                        result.append((line + "\r\n"));
                    }
            } catch (Exception e) {
					LogLocal.w(TAG, "getLogContentFromFile",
							"", e);
            } finally {
                    StreamUtil.close(reader);
                }
            }
            // For a missing file this is an empty string; after a read error it holds whatever was
            // read before the error.
            return result.toString();
    }

    private static void removeUploadedPart(File f, long uploadedLength) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(f, "rw");
            long remain = raf.length() - uploadedLength;
            if (remain <= 0) {
                raf.close();
                f.delete();
                return;
            }
            byte[] rest = new byte[(int) remain];
            raf.seek(uploadedLength);
            raf.readFully(rest);
            raf.seek(0);
            raf.write(rest);
            raf.setLength(remain);
        } catch (Exception e) {
            LogLocal.w(TAG, "removeUploadedPart", "", e);
        } finally {
            StreamUtil.close(raf);
        }
    }

    private static String getFileNameNoEx(String filename) {
        if (filename != null && filename.length() > 0) {
            int dot = filename.lastIndexOf('.');
            if ((dot >-1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

	/**
	 * Integers parse directly, and decimals are truncated, so "3.7" gives 3. Null, blank or
	 * non-numeric input gives defVal.
	 */
	private static final int convertToInt(final String src, final int defVal) {
		if (src == null || "".equals(src.trim())) {
            return defVal;
        }
        try {
            return Integer.valueOf(src);
        } catch (Exception ex1) {
            try {
                return Double.valueOf(src).intValue();
            } catch (Exception ex2) {
                return defVal;
            }
        }
    }

}
