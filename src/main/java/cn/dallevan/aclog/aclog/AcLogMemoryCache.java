package cn.dallevan.aclog.aclog;

import java.util.ArrayList;
import java.util.List;

/**
 * Memory stage of the pipeline: committed items are kept as upload content until flush writes them to the persist.
 */
public class AcLogMemoryCache implements IAcLogCache {

    private final IAcLogPersist mPersist;
    private List<Object[]> mItems = new ArrayList<Object[]>();

    public AcLogMemoryCache(IAcLogPersist persist) {
        mPersist = persist;
    }

    @Override
    public void addCache(AcLogItemBase item) {
        String content = item.buildUploadContent();
        if (content == null || content.isEmpty()) {
            return;
        }
        synchronized (this) {
            mItems.add(new Object[]{System.currentTimeMillis(), item.getPriority(), content});
        }
    }

    @Override
    public void flush() {
        List<Object[]> items;
        synchronized (this) {
            items = mItems;
            mItems = new ArrayList<Object[]>();
        }
        for (Object[] item : items) {
            mPersist.add((Long) item[0], (Integer) item[1], (String) item[2]);
        }
    }
}
