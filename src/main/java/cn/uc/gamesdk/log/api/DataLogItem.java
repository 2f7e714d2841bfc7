/*
 * DataLogItem subclasses c with a private constructor, leaving the package-private build factory
 * as the only way to create one, so instances come from classes in this package such as
 * AcLogHelper.
 */
package cn.uc.gamesdk.log.api;

import com.selberix.aclog.a_2;
import com.selberix.aclog.c;

/**
 * A {@link c} implementation.
 *
 * Provides methods that only valued in this project.
 *
 *
 */
public class DataLogItem extends c {

    private DataLogItem(a_2 acLog, String evtName) {
        super(acLog, evtName);
    }

    static DataLogItem build(a_2 acLog, String evtName) {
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
