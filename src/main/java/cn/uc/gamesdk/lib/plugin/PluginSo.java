/*
 * Copies a plugin's native libraries out of its APK into a per-plugin directory under the data
 * path and records where each copy went. from() derives the APK path and plugin name from a
 * Context, builds the name map, then runs checkLocalSo. checkLocalSo opens the APK as a zip and
 * calls releaseSo once per library, storing each returned path. A process id saved in Prefs
 * decides whether earlier copies are deleted or kept beside a new numbered file.
 */
package cn.uc.gamesdk.lib.plugin;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.device.Storage;
import cn.uc.gamesdk.utils.settings.Prefs;
import cn.uc.gamesdk.utils.stream.FileCopy;
import cn.uc.gamesdk.utils.stream.FileUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.ZipEntry;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

@Deprecated
public class PluginSo {
    private static final String SDK_LOCAL_LIB_PATH = Storage.getDataPath() + "/ucgamesdk/lib";

    private static final String PREF_PROC_ID = "cn.uc.gamesdk.proc.id.for.plugin";

    protected String mApkFullPath;

    protected String mPluginName;

    /**
     * Maps each raw library name to its extracted path. The value is "" until checkLocalSo runs,
     * and stays "" when extraction fails.
     */
    protected Map<String, String> mLibsMap = new HashMap<String, String>();

    protected PluginSo(final String apkFullPath, final String pluginName, final String... libs) {
        this.mApkFullPath = apkFullPath;
        this.mPluginName = pluginName;
        for (String fullname : libs) {
            String rawname;
            // The name is cut at its first dot, so "libfoo.so" becomes "libfoo". A name that
            // starts with a dot, or has none, is kept whole.
            int index = fullname.indexOf(".");
            if (index > 0) {
                rawname = fullname.substring(0, index);
            } else {
                rawname = fullname;
            }
            mLibsMap.put(rawname, "");
        }
    }

    protected void checkLocalSo() {
        ZipFile zipFile = null;
        boolean ownProc = false;
        final int id = Process.myPid();
        // ownProc is true only when the saved pid equals the current one, meaning an earlier call
        // in this same process already extracted files. The new pid is saved before extraction
        // starts.
        if (id == Prefs.get(PREF_PROC_ID, 0)) {
            ownProc = true;
        }
        Prefs.put(PREF_PROC_ID, id);

        FileUtil.ensureDir(SDK_LOCAL_LIB_PATH + "/" + mPluginName);

        try {
            zipFile = new ZipFile(new File(mApkFullPath));
            String fullPath, key;
            for (Entry<String, String> entry : mLibsMap.entrySet()) {
                key = entry.getKey();
                // Failures are not thrown. A library that cannot be released is recorded as "",
                // and an exception while opening the APK leaves the remaining entries unchanged.
                fullPath = releaseSo(zipFile, key, ownProc);
                entry.setValue(fullPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Check.d(e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    protected String releaseSo(final ZipFile zipFile, final String libname, boolean ownProc) {
        String fullname = "";
        // The zip entry name is the ABI prefix plus libname plus ".so", for example
        // "lib/armeabi/libfoo.so". A missing entry returns "".
        ZipEntry zipEntry = zipFile.getEntry(selectABI() + libname + ".so");
        if (zipEntry != null) {
            InputStream is = null;
            try {
                is = zipFile.getInputStream(zipEntry);
            } catch (IOException e) {
                e.printStackTrace();
                Check.d(e);
                return fullname;
            }
            String binLibPath = SDK_LOCAL_LIB_PATH + "/" + mPluginName + "/";
            fullname = binLibPath + libname + ".so";
            if (ownProc) {
                // Same process id as recorded: release under a new numbered name instead of replacing
                int index = 0;
                do {
                    fullname = binLibPath + libname + (index++) + ".so";
                } while (FileUtil.exists(fullname));
            } else {
                // Deletes every file in the plugin directory named libname, optionally followed by
                // a number, plus ".so". This includes numbered copies left by earlier calls, before
                // the plain name is reused.
                deleteUselessSo(binLibPath, libname);
            }
            FileCopy fileCopy = new FileCopy();
            // The result is "" if the copy fails. The input stream is closed whether or not the
            // copy succeeds.
            if (!fileCopy.copy(is, fullname, true)) {
                fullname = "";
            }
            StreamUtil.close(is);
        }
        return fullname;
    }

    private static void deleteUselessSo(String dir, String libname) {
        File file = new File(dir);
        if (file.exists() && file.isDirectory()) {
            File[] childs = file.listFiles();
            if (childs == null) {
                return;
            }
            for (int i = 0; i < childs.length; i++) {
                if (childs[i].getName().matches(Pattern.quote(libname) + "\\d*\\.so")) {
                    childs[i].delete();
                }
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{Plugin:");
        sb.append(mPluginName);
        sb.append("\n");
        for (Entry<String, String> entry : mLibsMap.entrySet()) {
            sb.append(entry.getKey());
            sb.append(":");
            sb.append(entry.getValue());
            sb.append("\n");
        }
        sb.append("}");
        return sb.toString();
    }

    public String getLocalFullPath(String libname) {
        String ret = "";
        if (TextUtils.isEmpty(libname)) {
            return ret;
        }
        for (Entry<String, String> entry : mLibsMap.entrySet()) {
            // A library is matched by substring, so "libfoo.so" finds key "libfoo". When several
            // keys match, the last one in HashMap iteration order wins.
            if (libname.contains(entry.getKey())) {
                ret = entry.getValue();
            }
        }
        return ret;
    }

    /**
     * Example: package "com.example.core" gives plugin name "core". A package with no dot, or one
     * ending in a dot, is rejected. Extraction runs before the object is returned.
     */
    public static PluginSo from(Context context, String... libs) {
        if (context == null || libs == null || libs.length == 0) {
            throw new IllegalArgumentException("Parameters cannot be empty.");
        }
        String apkFullPath = context.getPackageCodePath();
        String packageName = context.getPackageName();
        int index = packageName.lastIndexOf(".");
        if (index < 0) {
            throw new IllegalArgumentException("Invalid plugin context object:" + context);
        }
        index++;
        String pluginName = packageName.substring(index, packageName.length());
        if (TextUtils.isEmpty(pluginName)) {
            throw new IllegalArgumentException("Invalid plugin context object:" + context);
        }
        PluginSo pluginSo = new PluginSo(apkFullPath, pluginName, libs);
        pluginSo.checkLocalSo();
        return pluginSo;
    }

    protected String selectABI() {
        // Always the armeabi folder. Subclasses can override this protected method to read from
        // another ABI directory.
        return "lib/armeabi/";
    }
}
