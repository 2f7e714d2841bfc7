package com.torbenix.ta.audid.utils;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {
    /** Deletes the file, or the folder with all it holds. False for an empty path or a failed delete. */
    public static boolean delete(String path) {
        return !TextUtils.isEmpty(path) && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
