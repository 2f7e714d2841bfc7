package cn.ralvidor.ejoya.plugin;

import android.app.Application;

import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;

import java.util.EnumSet;
import java.util.Set;

/**
 * An ad plug-in: onCreate says which ad types it serves, generateAd loads one ad of such a type.
 */
public abstract class AbstractAdPlugin {

    private final Set<NGAPropertiesExtra.AdType> mSupportAdTypes = EnumSet.noneOf(NGAPropertiesExtra.AdType.class);

    public abstract void onCreate(Application application);

    public abstract void generateAd(NGAProperties properties, NGAPropertiesExtra.AdType adType) throws Exception;

    protected void addSupportAdType(NGAPropertiesExtra.AdType adType) {
        mSupportAdTypes.add(adType);
    }

    /** The host asks this before it hands the plug-in a request. */
    public boolean isSupportAdType(NGAPropertiesExtra.AdType adType) {
        return mSupportAdTypes.contains(adType);
    }
}
