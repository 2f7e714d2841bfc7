/*
 * Opens the annotation's path as an InputStream, from the file system or from the application's
 * assets, and gives it to the subclass's loadFromStream. loadData opens the stream, and closes it
 * after parsing, on the background thread that LocalDataSource provides.
 */
package cn.uc.gamesdk.lib.vm.data.local;

import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.stream.StreamUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@Deprecated
public abstract class StreamDataSource<T> extends LocalDataSource<T> {
    protected InputStream createStream() {
        InputStream in = null;

        // Type 0 is read as a file path and type 1 as an asset name. An open failure or any other
        // type leaves the stream null.
        switch (super.localType()) {
            case 0: // FILE
                try {
                    in = new FileInputStream(super.path());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Check.d(e);
                }
                break;
            case 1: // ASSETS
                try {
                    in = AppContextHelper.appContext().getAssets().open(super.path());
                } catch (IOException e) {
                    e.printStackTrace();
                    Check.d(e);
                }
                break;
            default:
                Check.d(false, "Only FILE and ASSETS are supported, see Local class.");
                break;
        }
        return in;
    }

    @Override
    protected boolean loadData() {
        InputStream in = createStream();

        if (in == null) {
            // When the stream could not be opened, loadFromStream is never called and the load
            // reports false.
            return false;
        }

        boolean res;
        try {
            res = loadFromStream(in);
        } finally {
            // The stream is closed here right after parsing, so a subclass has to finish reading
            // inside loadFromStream.
            StreamUtil.close(in);
        }

        return res;
    }

    protected abstract boolean loadFromStream(InputStream in);
}
