package cn.uc.gamesdk.utils.stream;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    public static boolean exist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean exists(String path) {
        return exist(path);
    }

    /** Deletes the file, or the folder with all it holds. */
    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        return f.delete();
    }

    public static boolean deleteIfExist(String path) {
        return !exist(path) || delete(path);
    }

    /** Makes the folder and its parents; true when it exists afterwards. */
    public static boolean ensureDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean ensureFolder(String path) {
        return ensureDir(path);
    }

    /** Creates the file (and its folder) when it is missing. */
    public static boolean ensureFile(String path) {
        File f = new File(path);
        if (f.exists()) {
            return true;
        }
        try {
            File parent = f.getParentFile();
            return (parent == null || ensureDir(parent.getPath())) && f.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** Replaces the file with a new empty one. */
    public static boolean ensureNewFile(String path) {
        File f = new File(path);
        if (f.exists() && !delete(f)) {
            return false;
        }
        return ensureFile(path);
    }

    public static boolean write(String path, byte[] data) {
        FileOutputStream out = null;
        try {
            File f = new File(path);
            File parent = f.getParentFile();
            if (parent != null) {
                ensureDir(parent.getPath());
            }
            out = new FileOutputStream(f);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            StreamUtil.close(out);
        }
    }

    public static boolean write(String path, String text) {
        return text != null && write(path, text.getBytes(StandardCharsets.UTF_8));
    }

    public static String readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return StreamUtil.readText(in);
        } finally {
            StreamUtil.close(in);
        }
    }

    public static String readFile(String path) throws IOException {
        return readFile(new File(path));
    }

    public static String readAssetFile(AssetManager assets, String name) throws IOException {
        InputStream in = assets.open(name);
        try {
            return StreamUtil.readText(in);
        } finally {
            StreamUtil.close(in);
        }
    }

    public static long lastModified(File file) {
        return file == null ? 0 : file.lastModified();
    }

    public static File getSdcardFile(String path) {
        return new File(path);
    }

    /** The files of dir except the one named exclude; null when dir cannot be listed. */
    public static File[] listFile(File dir, final String exclude) {
        return dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File d, String name) {
                return !name.equals(exclude);
            }
        });
    }
}
