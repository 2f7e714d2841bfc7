package cn.uc.gamesdk.utils.stream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopy {

    /** Writes in to the file at path (replacing it unless overwrite is false); the stream stays open. */
    public boolean copy(InputStream in, String path, boolean overwrite) {
        if (in == null || (!overwrite && new File(path).exists())) {
            return false;
        }
        File parent = new File(path).getParentFile();
        if (parent != null) {
            FileUtil.ensureDir(parent.getPath());
        }
        OutputStream out = null;
        try {
            out = StreamUtil.createOutputStream(path, false);
            StreamUtil.io(in, out);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            StreamUtil.close(out);
        }
    }
}
