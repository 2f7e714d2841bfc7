/*
 * Download defaults: the folder used when none is given, and the file-name marker that asks
 * FileDownload to take the name from the URL (compared by reference, so only this constant
 * matches).
 */
package cn.uc.gamesdk.lib.download;

import android.os.Environment;

import java.io.File;

public class DownloadConst {
    public static final String DEFAULT_FOLDER = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "ucgamesdk" + File.separator + "download";

    public static final String FILE_NAME_GUESS = new String("*guess*");
}
