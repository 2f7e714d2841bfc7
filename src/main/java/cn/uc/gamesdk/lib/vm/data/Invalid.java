/*
 * Groups do-nothing implementations of the loading listener, data converter and data source
 * interfaces, which can be used wherever a non-null instance is needed. The outer class is never
 * instantiated.
 */
package cn.uc.gamesdk.lib.vm.data;

import cn.uc.gamesdk.lib.vm.data.iface.IDataConverter;
import cn.uc.gamesdk.lib.vm.data.iface.IDataSource;
import cn.uc.gamesdk.lib.vm.data.iface.ILoadingListener;

@Deprecated
public class Invalid {
    //refuse construct this
    private Invalid() {
        // Throws even when the constructor is reached through reflection, so no instance of the
        // outer class can exist.
        throw new IllegalAccessError("Do not call this constructor.");
    }

    public final static class LoadingListener implements ILoadingListener<Object> {

        @Override
        public void onBegin(String key) {

        }

        @Override
        public void onProgress(String key, int progress) {

        }

        @Override
        public boolean onLoaded(String key, boolean success, Object data) {
            // Always returns false, whatever the key, flag or value.
            return false;
        }
    }

    public final static class DataConverter implements IDataConverter<Object, Object> {

        @Override
        public Object convert(Object data) {
            // Every input, null included, converts to null.
            return null;
        }
    }

    public final static class DataSource implements IDataSource<Object> {

        @Override
        public void setLoadingListener(ILoadingListener<Object> listener) {

        }

        @Override
        public void cancel() {

        }

        @Override
        public boolean load() {
            // Starts no work and never calls a listener, so callers see an immediate false.
            return false;
        }
    }
}
