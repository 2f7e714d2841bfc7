/*
 * Generic base for key-value stat items that can time steps, merge maps without overwriting and
 * cap the uploaded line length. The length limit, reserved-key detector and overflow monitor are
 * static, so setting them affects every KVStat at once. checkLength only reports an oversized map
 * to the monitor, while buildUploadContent truncates it. Methods return this cast to T, so T must
 * be the concrete subclass for chained calls to keep their type.
 */
package cn.uc.gamesdk.log.api;

import cn.dallevan.aclog.aclog.AcLog;
import cn.dallevan.aclog.aclog.AcLogItemBase;

import java.util.HashMap;
import java.util.Map;

/**
 * A stat log item supporting KV pairs referenced by {@link Map}
 *
 *
 * @see AcLogItemBase
 * @see java.util.Map
 */
public abstract class KVStat<T> extends AcLogItemBase<T> {

    protected static final String COST = "cost";

    /**
     * Limit to the max single line length, default value is
     * 2048
     *
     * @param maxSingleLength the max length of a single log line.
     */
    public static void setMaxSingleLength(int maxSingleLength) {
        // Zero or negative limits are ignored and the previous value is kept.
        if (maxSingleLength > 0) {
            sMaxSingleLength = maxSingleLength;
        }
    }

    /**
     * Set the detector which defines the reserved key work
     * in your log processing flow.
     *
     * @param keyWordDetector
     * @see AcLogItemBase#isReservedKey(String)
     */
    public static void setKeyWordDetector(KeyWordDetector keyWordDetector) {
        KVStat.sKeyWordDetector = keyWordDetector;
    }

    public static void setLengthMonitor(LengthMonitor lengthMonitor) {
        KVStat.sLengthMonitor = lengthMonitor;
    }

    public KVStat(AcLog acLog) {
        super(acLog);
    }

    static {
        // Makes "cost" a reserved word for all instances once the class loads.
        reservedWords.add(COST);
    }

    /**
     * 逐个添加，如果键名已存在则放弃
     *
     * @param source
     * @return
     */
    protected T addIfNotExist(Map<String, String> source) {
        if (source != null) {
            for (Map.Entry<String, String> entry : source.entrySet()) {
                // Existing keys win: only keys absent from mContentData are added.
                if (!mContentData.containsKey(entry.getKey())) {
                    addDirectly(entry.getKey(), entry.getValue());
                }
            }
        }
        return (T) this;
    }

    public T cost() {
        return cost(COST);
    }

    public T cost(String key) {
        // Records milliseconds since creation or the previous cost call, then resets the start:
        // created at 1000, cost at 1250 stores "250", and the next at 1400 stores "150".
        long now = System.currentTimeMillis();
        addDirectly(key, String.valueOf(now - mStartTime));
        mStartTime = now;
        return (T) this;
    }

    protected int maxLength() {
        return sMaxSingleLength;
    }

    protected int kvLength(String key, String value) {
        // Counts key, value and the '=' sign, with a null value as zero: ("cost", "250") gives 8.
        // The backtick separator is not counted here.
        return key.length() + (value == null ? 0 : value.length()) + 1;
    }

    private boolean exceedMaxLength() {
        int length = 0;
        for (Map.Entry<String, String> entry : mContentData.entrySet()) {
            length += kvLength(entry.getKey(), entry.getValue());
            if (length > maxLength()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void checkLength() {
        if (exceedMaxLength()) {
            LengthMonitor l = sLengthMonitor;
            if (l != null) {
                // The monitor gets a copy, so it cannot change the item's own data.
                l.onExceedMaxLength(new HashMap<String, String>(mContentData));
            }
        }
    }

    @Override
    protected String buildUploadContent() {
        if (mContentData.isEmpty()) {
            return "";
        }
        int maxLengthOnce = maxLength();
        StringBuilder buff = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : mContentData.entrySet()) {
                // Stops at the first pair that would overflow, so it and all later pairs are
                // dropped; with limit 10, a=1 then b=22 gives "a=1`b=22" (8 chars).
                if (buff.length() + kvLength(entry.getKey(), entry.getValue()) > maxLengthOnce) {
                    break;
                }
                buff.append(entry.getKey()).append("=").append(entry.getValue()).append("`");
            }
            // Removes the trailing backtick; any exception in building is caught and yields "".
            buff.deleteCharAt(buff.length() - 1);
            return buff.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected boolean isReservedKey(String key) {
        if (super.isReservedKey(key)) {
            return true;
        }
        KeyWordDetector detector = sKeyWordDetector;
        return detector != null && detector.isReserved(key);
    }

    //接口定义
    public interface KeyWordDetector {

        boolean isReserved(String key);
    }

    public interface LengthMonitor {

        void onExceedMaxLength(Map<String, String> content);
    }

    protected static KeyWordDetector sKeyWordDetector;

    protected static LengthMonitor sLengthMonitor;

    protected static int sMaxSingleLength = 2048;

    private long mStartTime = System.currentTimeMillis();
}
