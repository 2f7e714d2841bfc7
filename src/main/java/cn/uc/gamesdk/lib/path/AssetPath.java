/*
 * Opens a Path as a stream from the application's assets through the Context's AssetManager, using
 * whichever Context setContext stored most recently.
 */
package cn.uc.gamesdk.lib.path;

import android.content.Context;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.stream.InputStreamable;
import cn.uc.gamesdk.utils.base.Check;

import java.io.InputStream;

public class AssetPath implements InputStreamable {
    protected Context mContext;
    protected Path mPath;

    public AssetPath(Context c, Path p) {
        setContext(c);
        mPath = p;
        Check.d(mPath != null);
    }

    public void setContext(Context c) {
        mContext = c;
        Check.d(mContext != null);
    }

    @Override
    public InputStream toInputStream() {
        // Any Throwable, such as a missing asset, is logged as a warning and becomes a null
        // return.
        try {
            return mContext.getAssets().open(mPath.toString());
        } catch (Throwable e) {
            UCLog.warn("File " + mPath
                    + " doesn't exist in asset");
        }
        return null;
    }
}
