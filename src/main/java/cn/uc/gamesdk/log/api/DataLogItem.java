/*
 * DataLogItem subclasses AcLogItem with a private constructor, leaving the package-private build factory
 * as the only way to create one, so instances come from classes in this package such as
 * AcLogHelper.
 */
package cn.uc.gamesdk.log.api;

import cn.dallevan.aclog.aclog.AcLog;
import cn.dallevan.aclog.aclog.AcLogItem;

/**
 * A {@link AcLogItem} implementation.
 *
 * Provides methods that only valued in this project.
 *
 *
 */
public class DataLogItem extends AcLogItem {

    private DataLogItem(AcLog acLog, String evtName) {
        super(acLog, evtName);
    }

    static DataLogItem build(AcLog acLog, String evtName) {
        return new DataLogItem(acLog, evtName);
    }

    /**
     * The inner field of return value would be persisted into local log cache file.
     *
     * @return the raw log content.
     */
    @Override
    protected String buildUploadContent() {
        return super.buildUploadContent();
    }
}
