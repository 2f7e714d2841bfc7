/*
 * Wraps a Path as a file on disk that can be checked, deleted, renamed and opened for reading or
 * writing. Renaming and writing first ensure the parent folder through FileUtil. A successful
 * rename replaces mPath, so later calls act on the new location. Failures come back as false or
 * null rather than as exceptions. Returned streams are not kept, so closing them is left to the
 * caller.
 */
package cn.uc.gamesdk.lib.path;

import cn.uc.gamesdk.lib.stream.InputStreamable;
import cn.uc.gamesdk.lib.stream.OutputStreamable;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.stream.FileUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class FilePath implements InputStreamable, OutputStreamable {
    private static final String TAG = "FilePath";
    protected Path mPath;
    
    public FilePath(Path p) {
        mPath = p;
        Check.d(mPath != null);
    }
    
    public void delete(){
        FileUtil.deleteIfExist(mPath.toString());
    }
    
    public boolean exist(){
        return FileUtil.exist(mPath.toString());
    }
    
    public boolean renameTo(String p) {
        if (p == null) {
            return false;
        }
        // Compares the current path text with p exactly as given, before p is normalized, so an
        // equal string returns true without touching the disk.
        if (mPath.equals(p)) {
            return true;
        }
        // The copy is cleared and p is appended with slash, which prefixes a separator when p
        // lacks one: "data/x" becomes "/data/x".
        Path newFile = new Path(mPath).reset().slash(p);
        if (!FileUtil.ensureFolder(newFile.parentString())) {
            return false;
        }
        File oldName = new File(mPath.toString());
        File newName = new File(newFile.toString());
        // mPath is replaced only when File.renameTo reports success; on failure this object still
        // names the old file.
        boolean success = oldName.renameTo(newName);
        if (success) {
            mPath = newFile;
            return true;
        } else
            return false;
    }
    
    public boolean renameTo(Path p){
        if(p == null){
            return false;
        }
        return renameTo(p.toString());
    }
    
    public Path getPath(){
        return mPath;
    }
    
    public File toFile(){
        return new File(mPath.toString());
    }
    
    @Override
    public InputStream toInputStream() {
        if(!exist()){
            return null;
        }
        InputStream is = null;
        try {
            is = StreamUtil.createInputStream(mPath.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return is;
    }
    
    
    private OutputStream toOutputStream(boolean append){
        if(!FileUtil.ensureFolder(mPath.parentString())){
            return null;
        }
        OutputStream os = null;
        try {
            os = StreamUtil.createOutputStream(mPath.toString(),append);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return os;
    }
    
    @Override
    public OutputStream toAppendOutputStream() {
        return toOutputStream(true);
    }
    

    @Override
    public OutputStream toOutputStream() {
        return toOutputStream(false);
    }
    
    @Override
    public String toString() {
        return mPath.toString();
    }
}
