/*
 * Parses the bundled service XML asset into a cached ServiceEntryConfig, exposed through a lazily
 * created singleton. init must supply the AssetManager before the first load. load then reads each
 * service element into an entry list and maps each url-filter value to a service name. The result
 * is cached on success, while a failure leaves it null so the next load parses again.
 */
package cn.uc.gamesdk.core.bridge;

import android.content.res.AssetManager;

import cn.uc.gamesdk.lib.bridge.api.ServiceConfigLoader;
import cn.uc.gamesdk.lib.bridge.api.ServiceEntryConfig;
import cn.uc.gamesdk.utils.stream.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class H5ServiceConfigHolder implements ServiceConfigLoader {

    private ServiceEntryConfig mConfig;
    private AssetManager mAssetManager;

    private H5ServiceConfigHolder() {
    }

    public static H5ServiceConfigHolder instance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Must be called before load; otherwise load fails on the null manager and returns null.
     */
    public void init(AssetManager assetManager) {
        this.mAssetManager = assetManager;
    }

    @Override
    public synchronized ServiceEntryConfig load() {
        if(mConfig != null) {
            return mConfig;
        }
        InputStream inputStream = null;
        try {
            inputStream = mAssetManager.open(
                BridgeConfig.ASSET_PATH_SERVICE_XML);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setValidating(false);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inputStream, null);
            // Starting at -1 instead of the parser's current event makes the first pass skip the
            // tag checks and just advance with next().
            int eventType = -1;
            String tagName;
            String name = "";
            String value = "";
            boolean onload = false;
            mConfig = new ServiceEntryConfig();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    tagName = parser.getName();
                    if ("service".equals(tagName)) {
                        name = parser.getAttributeValue(null, "name");
                        value = parser.getAttributeValue(null, "value");
                        onload = "true".equals(parser.getAttributeValue(null,
                            "onload"));
                        mConfig.mServices.add(new ServiceEntryConfig.Entry(name,
                            value, onload));
                    } else if ("url-filter".equals(tagName)) {
                        // url-filter 归属于前面最近的 service
                        value = parser.getAttributeValue(null, "value");
                        // A url-filter that appears before any service is mapped to the empty
                        // starting name.
                        mConfig.mFilterUrlOfServiceMap.put(value, name);
                    }
                }
                // Errors from next() are printed and not rethrown, so they never reach the outer
                // catch.
                try {
                    eventType = parser.next();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Discarding the partly filled config keeps the cache empty, so a later load parses
            // the asset again.
            mConfig = null;
        } finally {
            StreamUtil.close(inputStream);
        }
        return mConfig;
    }


    private static class InstanceHolder {
        private static H5ServiceConfigHolder INSTANCE = new H5ServiceConfigHolder();
    }
}
