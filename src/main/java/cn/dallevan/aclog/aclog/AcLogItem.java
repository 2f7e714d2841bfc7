/*
 * Models a general event log entry as two string maps: mKeyData holds the reserved "ac_" fields
 * (action, category, label, from, type, realtime flag and others), while the base class's
 * mContentData holds free-form parameters. Setters chain and fill the maps. On commit or upload,
 * appendPublicParams adds path-derived from fields, group and order ids for realtime items, and
 * the appender's values. Output is either a backtick-separated key=value string or a JSON object
 * in which the parameters are nested under "ac_param". The presence of "ac_lt" decides whether the
 * item counts as realtime or normal priority.
 */
package cn.dallevan.aclog.aclog;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 一般事件日志
 */
public class AcLogItem extends AcLogItemBase<AcLogItem> {

    static {
        // Fills the base class's shared reserved set; these keys cannot be written as free-form
        // parameters through add(key, value).
        reservedWords.add("ac_action");
        reservedWords.add("ac_param");
        reservedWords.add("ac_ct");
        reservedWords.add("ac_lb");
        reservedWords.add("ac_count");
        reservedWords.add("ac_from1");
        reservedWords.add("ac_from2");
        reservedWords.add("ac_type");
        reservedWords.add("ac_item");
        reservedWords.add("ac_lt");
        reservedWords.add("ac_group_id");
        reservedWords.add("ac_order_id");
    }

    /**
     * A ConcurrentHashMap rejects null values, so the action passed to the constructor must not be
     * null.
     */
    private ConcurrentHashMap<String, String> mKeyData = new ConcurrentHashMap<String, String>();

    /**
     * Recorded by addFrom; a non-null mAddedFrom makes addFromLog treat the from field as set
     * explicitly.
     */
    private String mAddedFrom;
    private String mAddedColumn;

    protected AcLogItem(AcLog acLog, String action) {
        super(acLog);
        addAction(action);
    }

    static AcLogItem build(AcLog acLog, String action) {
        return new AcLogItem(acLog, action);
    }

    @Override
    public AcLogItem add(String key, String value) {
        // Empty or null values are dropped, and reserved keys are silently ignored instead of
        // being stored.
        if (TextUtils.isEmpty(value)) {
            return this;
        }
        if (!isReservedKey(key)) {
            mContentData.put(key, value);
        }
        return this;
    }

    @Override
    public AcLogItem add(Map<String, String> map) {
        // Unlike add(key, value), the map form routes reserved keys into mKeyData and keeps empty
        // strings; only null values are skipped.
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                final String key = entry.getKey();
                final String value = entry.getValue();
                if (value != null) {
                    if (!isReservedKey(key)) {
                        mContentData.put(key, value);
                    } else {
                        mKeyData.put(key, value);
                    }
                }
            }
        }
        return this;
    }

    public boolean isLt() {
        return mKeyData.containsKey("ac_lt");
    }

    /**
     * Marks the item realtime: it raises getPriority to 2 and makes appendPublicParams stamp the
     * group and order ids.
     */
    public AcLogItem addLt() {
        mKeyData.put("ac_lt", "1");
        return this;
    }

    public AcLogItem addCt(String category) {
        if (!TextUtils.isEmpty(category)) {
            mKeyData.put("ac_ct", category);
        }
        return this;
    }

    public AcLogItem addLb(String label) {
        if (!TextUtils.isEmpty(label)) {
            mKeyData.put("ac_lb", label);
        }
        return this;
    }

    /**
     * Stored as a string; for example, count(3) stores "3".
     */
    public AcLogItem count(int count) {
        mKeyData.put("ac_count", Integer.toString(count));
        return this;
    }

    private AcLogItem addAction(String value) {
        mKeyData.put("ac_action", value);
        return this;
    }

    public AcLogItem addType(String type) {
        if (!TextUtils.isEmpty(type)) {
            mKeyData.put("ac_type", type);
        }
        return this;
    }

    public AcLogItem addItem(String item) {
        if (!TextUtils.isEmpty(item)) {
            mKeyData.put("ac_item", item);
        }
        return this;
    }

    /**
     *
     * @params pre  = page or fragment or block
     * @params from = button or block
     */
    public AcLogItem addFrom(String pre, String from) {
        // For example, ("home", "banner") gives ac_from1 = "home-banner", ("home", null) gives
        // "home", and (null, "banner") gives "banner".
        mAddedFrom = pre;
        mAddedColumn = from;
        StringBuilder buffer = new StringBuilder();
        if (!TextUtils.isEmpty(pre)) {
            buffer.append(pre);
        }
        if (!TextUtils.isEmpty(from)) {
            if (buffer.length() > 0) {
                buffer.append('-');
            }
            buffer.append(from);
        }
        final String value = buffer.toString();
        // When both parts are empty, ac_from1 is left untouched, but mAddedFrom still holds
        // whatever pre was.
        if (!TextUtils.isEmpty(value)) {
            mKeyData.put("ac_from1", value);
        }
        return this;
    }

    /**
     * Sends this item straight away instead of caching it; beforeCommit runs first so the public
     * fields are present in the uploaded content.
     */
    public void upload() {
        if (mAcLog == null) {
            return;
        }
        beforeCommit();
        mAcLog.uploadAsync(this);
    }

    @Override
    protected void appendPublicParams() {
        // append from log
        addFromLog();
        // append order id and group id
        if (mKeyData.containsKey("ac_lt")) {
            // The order id is the current time in milliseconds, so two items committed in the same
            // millisecond get the same value.
            mKeyData.put("ac_group_id", String.valueOf(mAcLog.getAcGroupId()));
            mKeyData.put("ac_order_id", String.valueOf(System.currentTimeMillis()));
        }
        // append user define params
        IAcLogAppender appender = mAcLog.getAcLogAppender();
        if (appender != null) {
            // Appender keys are written into mKeyData as given, so an appender key equal to a
            // reserved key replaces that field; empty appender values are skipped.
            String[] appenderKeySets = appender.appenderKeySets();
            if (appenderKeySets != null && appenderKeySets.length > 0) {
                for (String key : appenderKeySets) {
                    if (!TextUtils.isEmpty(appender.getAppenderValue(key))) {
                        mKeyData.put(key, appender.getAppenderValue(key));
                    }
                }
            }
        }
        if (L.isDebug()) {
            L.d("aclog#body#commit#" + this.toString());
        }
    }

    private void addFromLog() {
        // First and second stages are taken from positions 0 and 1 of the queue's two-element
        // list; with fewer elements the missing stages stay null.
        List<String> list = AcLogPathQueue.getInstance().getLastTwoElement();
        String firstStage = null;
        String secondStage = null;
        int listSize = list.size();
        if (listSize >= 2) {
            firstStage = list.get(0);
            secondStage = list.get(1);
        } else if (listSize == 1) {
            firstStage = list.get(0);
        }
        if (mAddedFrom != null) { // from set explicitly
            if (firstStage != null) {
                // For example, with mAddedFrom "home", a first stage of "search" gives ac_from2 =
                // "search". A first stage of "home-banner" contains "home", so the second stage is
                // used, if there is one.
                if (!firstStage.contains(mAddedFrom)) { // different page or fragment
                    mKeyData.put("ac_from2", firstStage);
                } else if (secondStage != null) { // same page or fragment, and has history page or fragment
                    mKeyData.put("ac_from2", secondStage);
                }
            }
        } else { // from taken from the path queue
            if (firstStage != null) {
                // In this branch ac_from1 is overwritten by the queue's first stage, even when
                // addFrom had already set it from the column alone.
                mKeyData.put("ac_from1", firstStage);
            }
            if (secondStage != null) {
                mKeyData.put("ac_from2", secondStage);
            }
        }
    }

    public String getParamString() {
        // Returns "" when there are no parameters, so toString leaves out the ac_param pair in
        // that case.
        if (mContentData.size() > 0) {
            return getParamJSONObject().toString();
        }
        return "";
    }

    public JSONObject getParamJSONObject() {
        return map2Json(mContentData);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        // Produces, for example, "ac_action=click`ac_ct=home`ac_param={"k":"v"}`"; the order of
        // the key fields follows the map's iteration order.
        for (Map.Entry<String, String> entry : mKeyData.entrySet()) {
            b.append(entry.getKey());
            b.append("=");
            b.append(entry.getValue());
            b.append("`");
        }

        if (mContentData.size() > 0) {
            b.append("ac_param");
            b.append("=");
            b.append(getParamString());
            b.append("`");
        }
        return b.toString();
    }

    public JSONObject toJsonObject() {
        try {
            // ac_param is always present here, as an empty object when there are no parameters;
            // any exception falls back to an empty JSON object.
            return map2Json(mKeyData)
                    .put("ac_param", getParamJSONObject());
        } catch (Exception e) {
            L.e(e);
        }
        return new JSONObject();
    }

    private JSONObject map2Json(Map<String, String> values) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (Throwable e) {
            L.e(e);
        }
        return jsonObject;
    }

    @Override
    protected int getPriority() {
        // Realtime (2) when ac_lt is set, otherwise normal (1); this is the priority under which a
        // failed direct upload is persisted.
        return isLt() ? ACLOG_PRIORITY_REALTIME : ACLOG_PRIORITY_NORMAL;
    }

    @Override
    protected String buildUploadContent() {
        // This JSON string is what AcLog uploads directly or writes to the store.
        return this.toJsonObject().toString();
    }
}
