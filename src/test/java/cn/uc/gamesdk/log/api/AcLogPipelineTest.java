package cn.uc.gamesdk.log.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.dallevan.aclog.aclog.AcLog;
import cn.dallevan.aclog.aclog.AcLogMemoryCache;
import cn.dallevan.aclog.aclog.IAcLogReport;
import cn.dallevan.aclog.aclog.IAcLogReportListener;
import cn.dallevan.aclog.aclog.StatInfoDao;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The stat log pipeline: a committed item waits in the memory cache, is flushed into the SQLite store and is
 * handed to the reporter in a batch of its priority; rows leave the store only after a successful upload.
 * Items are built as AcLogHelper builds them (DataLogItem on the AcLog), on a private AcLog rather than
 * AcLogHelper's process-wide one.
 */
@RunWith(RobolectricTestRunner.class)
public class AcLogPipelineTest {

    private final List<String> mReported = new ArrayList<String>();
    private boolean mReportSucceeds;
    private StatInfoDao mStore;
    private AcLog mAcLog;

    @Before
    public void setUp() {
        mStore = new StatInfoDao(RuntimeEnvironment.getApplication(), "aclog_test.db", null);
        mAcLog = new AcLog(new AcLogMemoryCache(mStore), mStore, new IAcLogReport() {
            @Override
            public void upload(String content, IAcLogReportListener listener) {
            }

            @Override
            public void upload(Collection<String> contents, IAcLogReportListener listener) {
                mReported.addAll(contents);
                if (mReportSucceeds) {
                    listener.onUploadSuccess();
                } else {
                    listener.onUploadFailed(new Exception("offline"));
                }
            }
        }, null);
    }

    @After
    public void tearDown() {
        mStore.close();
    }

    @Test
    public void committedItemIsUploadedFromStoreAndThenRemoved() throws Exception {
        mReportSucceeds = true;
        DataLogItem.build(mAcLog, "login").add("k", "v").addType("ANAL_STAT").addLt().commit();
        mAcLog.upload(2);
        assertTrue("still in the memory cache", mReported.isEmpty());

        mAcLog.triggerPersist();
        mAcLog.upload(2);

        assertEquals(1, mReported.size());
        JSONObject record = new JSONObject(mReported.get(0));
        assertEquals("login", record.getString("ac_action"));
        assertEquals("ANAL_STAT", record.getString("ac_type"));
        assertEquals("v", record.getJSONObject("ac_param").getString("k"));
        assertTrue(mStore.fetch(System.currentTimeMillis(), 1, 100).isEmpty());
    }

    @Test
    public void failedUploadKeepsRowsAndRealtimeSendSkipsNormalPriority() {
        DataLogItem.build(mAcLog, "pay").addType("STAT").commit();
        mAcLog.triggerPersist();

        mAcLog.upload(2);
        assertTrue(mReported.isEmpty());

        mAcLog.upload(1);
        assertEquals(1, mReported.size());
        assertEquals(1, mStore.fetch(System.currentTimeMillis(), 1, 100).size());
    }
}
