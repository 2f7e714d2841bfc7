/*
 * Throttles downloads across all threads through one shared instance. Readers report received
 * bytes with receiveBytes and call checkSleep, which sleeps until the current time window ends
 * once that window's byte budget is used up. setLimit converts a speed in units of 1024 bytes per
 * second and a window length in seconds into a byte budget and a window in milliseconds. A budget
 * of zero or less turns throttling off.
 */
package com.torbenix.ejoysdk.http;

import com.torbenix.ejoysdk.utils.LogUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class HttpLimitSpeed {
    private static final String TAG = "HttpLimitSpeed";
    private static HttpLimitSpeed s_instance = new HttpLimitSpeed();
    public static HttpLimitSpeed getInstance(){
        return s_instance;
    }

    private static final int MIN_SLEEP_TIME = 100; //ms
    private volatile int limitDownLoadBytes;
    private volatile long limitTimeInterval;
    private double mLimitSpeed; //kps
    private double mIntervalTime; //s
    private volatile long finishLimitTime = 0;
    private AtomicInteger curDownLoadBytes = new AtomicInteger(0);
    private AtomicInteger mToReceiveBytesTaskCount = new AtomicInteger(0);
    private volatile int mMaxDownloadTaskCount = 0;
    //kps_limit in units of 1024 bytes per second, interval_limit in seconds
    public void setLimit(double kps_limit, float interval_limit) {
        limitTimeInterval = (long)(interval_limit*1000.0f);
        // Example: setLimit(100, 0.5) gives a 500 ms window and a budget of 100 × 1024 × 0.5 =
        // 51200 bytes.
        limitDownLoadBytes = (int)(kps_limit * 1024.0f * interval_limit);
        mLimitSpeed = kps_limit;
        mIntervalTime = interval_limit;
        LogUtil.i(TAG, " kps_limit: " + kps_limit + ", interval_limit:" + interval_limit + ", limitDownLoadBytes:" + limitDownLoadBytes + ", limitTimeInterval:" + limitTimeInterval);
    }

    public void receiveBytes(int len) {
        if (limitDownLoadBytes <= 0) {
            return;
        }
        curDownLoadBytes.addAndGet(len);
        int bufferSize = HttpResponseHandler.getReadBufferSize();
        // A read of at most half the read buffer decrements the counter that checkSleep(true)
        // increments.
        if (len <= bufferSize / 2) {
            mToReceiveBytesTaskCount.decrementAndGet();
        }
    }

    /**
     * Returns true after sleeping until the window ends, either when the budget is spent or, with
     * check set, when the counter exceeds budget divided by buffer size (51200 with an 8192-byte
     * buffer allows 6). Otherwise the first caller past the end of the window resets the counters
     * under the lock.
     */
    public boolean checkSleep(boolean check) {
        if (limitDownLoadBytes <= 0) {
            return false;
        }
        long t_now = System.currentTimeMillis();
        long sleepTime = 0;
        if (curDownLoadBytes.get() >= limitDownLoadBytes) {
            sleepTime = finishLimitTime - t_now;
        }else if (check && mToReceiveBytesTaskCount.get() > mMaxDownloadTaskCount) {
            sleepTime = finishLimitTime - t_now;
        }
        if (sleepTime > 0) {
            // The interrupt flag is restored, and the call still returns true.
            try { Thread.sleep(sleepTime); } catch (InterruptedException e) { e.printStackTrace(); Thread.currentThread().interrupt();}
            return true;
        }
        synchronized (this) {
            t_now = System.currentTimeMillis();
            if (finishLimitTime == 0L || t_now >= finishLimitTime) {
                finishLimitTime = t_now + limitTimeInterval;
                curDownLoadBytes.set(0);
                mToReceiveBytesTaskCount.set(0);
                int bufferSize = HttpResponseHandler.getReadBufferSize();
                mMaxDownloadTaskCount = limitDownLoadBytes/bufferSize;
            }
        }
        if (check) {
            mToReceiveBytesTaskCount.incrementAndGet();
        }
        return false;
    }

}
