package com.Selberix.lxqw;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The page's file store: every path the page gives is taken relative to a root under the app's
 * files dir, so "a/b.txt" and "/a/b.txt" name the same file.
 */
public class FileSystem {

    private final File root;

    public FileSystem(Activity activity) {
        root = activity.getFilesDir();
        root.mkdirs();
    }

    private File file(String path) {
        if (path == null || path.isEmpty()) {
            return root;
        }
        File result = root;
        for (String part : path.split("/")) {
            if (part.isEmpty() || part.equals(".")) {
                continue;
            }
            if (part.equals("..")) {
                if (!result.equals(root)) {
                    result = result.getParentFile();
                }
            } else {
                result = new File(result, part);
            }
        }
        return result;
    }

    public String getPath(String path) {
        return file(path).getPath();
    }

    public boolean mkdir(String path) {
        File dir = file(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes the file, or the folder with all it holds. */
    public boolean clearFile(String path) {
        return delete(file(path));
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

    public boolean fileExists(String path) {
        return file(path).exists();
    }

    /** Writes the whole file, making its folders first. False when it can't be written. */
    public boolean writeFile(String path, byte[] data) {
        File target = file(path);
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The whole file, or null when it is missing or can't be read. */
    public byte[] readFile(String path) {
        File source = file(path);
        if (!source.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(source)) {
            byte[] data = new byte[(int) source.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
