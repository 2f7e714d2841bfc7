/*
 * Holds one process-wide map from business ID to entry URL, created lazily by the holder class. It
 * is backed by ConcurrentHashMap, so threads can update and read it without extra locking.
 */
package cn.uc.gamesdk.lib.sdk.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Deprecated
public class BusinessEntryCollection {
    
    private Map<String, String> mEntryUrlMap;

    protected BusinessEntryCollection() {
        mEntryUrlMap = new ConcurrentHashMap<String, String>();
    }
    
    public static BusinessEntryCollection instance() {
        return InstanceHolder.INSTANCE;
    }
    
    public boolean exist(String bizId) {
        return mEntryUrlMap.containsKey(bizId);
    }
    
    /**
     * ConcurrentHashMap rejects nulls, so a null bizId or entryUrl throws NullPointerException
     * here, as a null bizId does in get and exist.
     */
    public void update(String bizId, String entryUrl) {
        mEntryUrlMap.put(bizId, entryUrl);
    }

    public String get(String bizId) {
        return mEntryUrlMap.get(bizId);
    }
    
    public boolean isEmpty() {
        return mEntryUrlMap.isEmpty();
    }

    private static class InstanceHolder {
        private static BusinessEntryCollection INSTANCE = new BusinessEntryCollection();
    }

}
