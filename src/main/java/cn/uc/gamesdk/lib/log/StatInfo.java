/*
 * Builds one statistics record as a sorted key/value map, sends it through UCStat.newStat and logs
 * a filtered copy. obtain takes an instance from a per-thread pool and refills the common
 * parameters (time, ids, versions, game and channel, brand, Android levels) plus any pull-up info;
 * callers then chain setters and put calls before send. send passes the map on, prints an index
 * line and the filtered line, and returns the instance to the pool, so it must not be used
 * afterwards. A biz id packs type and id into one long as id * 100 + type.
 */
package cn.uc.gamesdk.lib.log;

import android.os.Build;
import android.text.TextUtils;

import cn.uc.gamesdk.lib.AppContextHelper;
import cn.uc.gamesdk.lib.collection.LinkedPool;
import cn.uc.gamesdk.lib.collection.LinkedPoolable;
import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.network.SdkResponse;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.protocol.ClientExtraInfo;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.sdk.model.Brand;
import cn.uc.gamesdk.lib.sdk.model.PullUpInfo;
import cn.uc.gamesdk.lib.vm.data.remote.RemoteResponse;
import cn.uc.gamesdk.log.manipulate.UCStat;
import cn.uc.gamesdk.utils.settings.Prefs;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class StatInfo implements LinkedPoolable {
    // ==================================================================
    // 公共参数
    // ==================================================================
    public static final String KEY_TIME = "time";
    public static final String KEY_CSID = "csid";
    public static final String KEY_PLATFORM = "platform"; /* 流量来源，为android */
    public static final String KEY_UCID = "ucid"; /* 用户ID */
    public static final String KEY_CVE = "cve"; /* SDK版本号 */
    public static final String KEY_VER = "ver"; /* SDK版本号 */
    public static final String KEY_SI = "si";
    public static final String KEY_GAME_ID = "gameid";
    public static final String KEY_GAME_ID2 = "gameId";
    public static final String KEY_CHANNEL_ID = "channelid";
    public static final String KEY_CHANNEL_ID2 = "channelId";
    public static final String KEY_BRAND_ID = "brandId";
    public static final String KEY_ANDROID_VERSION = "androidVersion";
    public static final String KEY_ANDROID_TARGET_VERSION = "targetVersion";
    public static final String KEY_UTDID = "utdid";

    public static final String KEY_BIZ_ID = "bizId";
    public static final String KEY_BIZ_TYPE = "bizType";
    public static final String KEY_BIZ_RESULT = "bizResult"; /* 业务结果：1：成功 */
    public static final String KEY_BIZ_RESP_CODE = "bizRespCode"; /* 业务结果码，表示业务的完成程度 */

    public static final int RES_CODE_0 = 0;
    public static final int RES_CODE_1 = 1;
    public static final int RES_CODE_99 = 99;

    public static final int TYPE_JUDGE = 1; /* 判断 */
    public static final int TYPE_DISPLAY = 2; /* 显示 */
    public static final int TYPE_CLICK = 3; /* 点击 */
    public static final int TYPE_REMOTE = 4; /* 远程请求 */
    public static final int TYPE_ACTION = 5; /* 用户动作 */
    public static final int TYPE_EVENT = 6; /* 事件，如推送 */

    private static final int MAX_RECYCLED = 16;
    private static final String SEPRATOR = "`";
    /**
     * Each thread has its own pool, and recycle returns an instance to the pool of whichever
     * thread calls it.
     */
    private static final ThreadLocal<LinkedPool<StatInfo>> sPool = new ThreadLocal<LinkedPool<StatInfo>>();

    /**
     * Shared by all threads and read by every obtain; set through updatePullUpInfo, and null means
     * no pull-up keys are added.
     */
    private static PullUpInfo mPullUpInfo = null;

    /**
     * Sequence number printed before each filtered log line; increaseIndex wraps it back to 0.
     */
    private static long sIndex = 0;

    private static final String PM_TAG = "newStatForPM";

    /**
     * TreeMap keeps keys sorted, so both formatted strings list keys alphabetically, with "gameId"
     * and "gameid" as separate entries.
     */
    private final TreeMap<String, String> statMap = new TreeMap<String, String>();
    /**
     * Keys shown in the filtered log line; put and putAll add to it and remove does not, but only
     * keys still in statMap are printed.
     */
    private HashSet<String> mKeysForPM = new HashSet<String>();

    private static LinkedPool<StatInfo> getPool() {
        LinkedPool<StatInfo> pool = sPool.get();
        if (pool == null) {
            // A pool is created lazily on first use in each thread, with MAX_RECYCLED as its limit
            // and a factory that calls the private constructor.
            pool = new LinkedPool<StatInfo>(MAX_RECYCLED, new LinkedPool.Creator<StatInfo>() {
                @Override
                public StatInfo create() {
                    return new StatInfo();
                }
            });
            sPool.set(pool);
        }
        return pool;
    }

    private StatInfo() {
        // These four keys are always present after updatePublicParams, so the filtered line always
        // has at least one pair and a trailing separator to drop.
        mKeysForPM.add("bizId");
        mKeysForPM.add("bizType");
        mKeysForPM.add("bizResult");
        mKeysForPM.add("bizRespCode");
    }

    private void updatePublicParams() {
        // Clearing first matters because a pooled instance still holds the previous record's keys.
        statMap.clear();
        mKeysForPM.clear();
        mKeysForPM.add(KEY_BIZ_ID);
        mKeysForPM.add(KEY_BIZ_TYPE);
        mKeysForPM.add(KEY_BIZ_RESULT);
        mKeysForPM.add(KEY_BIZ_RESP_CODE);

        statMap.put(KEY_TIME, "" + System.currentTimeMillis());
        statMap.put(KEY_CSID, ClientExtraInfo.getCSID());
        statMap.put(KEY_PLATFORM, "android");
        statMap.put(KEY_UCID, PersistedObjs.getInstance().getString("ucid"));
        String cve = CommonConst.CLIENT_PARAM_KEY_VE;
        // CLIENT_PARAM_KEY_VE may be null; it is then stored as "" under both cve and ver.
        if(cve == null) cve = "";
        statMap.put(KEY_CVE, cve);
        statMap.put(KEY_VER, cve);
        String si = Prefs.get("cn.uc.gamesdk.si", "");
        statMap.put(KEY_SI, si);
        statMap.put(KEY_GAME_ID, "" + GameData.instance().gameID());
        statMap.put(KEY_GAME_ID2, "" + GameData.instance().gameID());
        statMap.put(KEY_CHANNEL_ID, StringUtil.ensureNotNull(GameData.instance().channelID()));
        statMap.put(KEY_CHANNEL_ID2, StringUtil.ensureNotNull(GameData.instance().channelID()));
        statMap.put(KEY_BRAND_ID, Brand.current());
        statMap.put(KEY_ANDROID_VERSION, "" + Build.VERSION.SDK_INT);
        statMap.put(KEY_ANDROID_TARGET_VERSION, "" + AppContextHelper.appContext().getApplicationInfo().targetSdkVersion);
        // utdid is added only when non-empty, so that key may be missing from a record.
        addUtdid();

        // The biz fields are reset to "" so every record carries them even when no setter is
        // called.
        statMap.put(KEY_BIZ_ID, "");
        statMap.put(KEY_BIZ_TYPE, "");
        statMap.put(KEY_BIZ_RESULT, "");
        statMap.put(KEY_BIZ_RESP_CODE, "");
    }

    public static StatInfo obtain() {
        // Public parameters are refreshed at obtain time, so the time field records when the
        // record was started, not when it was sent.
        final StatInfo info = getPool().obtain();
        info.updatePublicParams();

        // append pullup related info automatically if exists
        final PullUpInfo pullUpInfo = mPullUpInfo;
        // The static field is copied to a local once so all four checks see the same object; empty
        // fields are skipped.
        if (pullUpInfo != null) {
            if (!TextUtils.isEmpty(pullUpInfo.brandId)) {
                info.put("pullUpBrandId", pullUpInfo.brandId);
            }
            if (!TextUtils.isEmpty(pullUpInfo.from)) {
                info.put("pullUpFrom", pullUpInfo.from);
            }
            if (!TextUtils.isEmpty(pullUpInfo.bizId)) {
                info.put("pullUpBizId", pullUpInfo.bizId);
            }
            if (!TextUtils.isEmpty(pullUpInfo.creator)) {
                info.put("pullUpCreator", pullUpInfo.creator);
            }
        }

        return info;
    }

    public static void updatePullUpInfo(final PullUpInfo pi) {
        mPullUpInfo = pi;
    }

    public static StatInfo obtain(final String key, final String val) {
        return obtain().put(key, val);
    }

    /**
     * After recycle, the next obtain on this thread may hand out this instance again and clear its
     * map.
     */
    public final void recycle() {
        getPool().recycle(this);
    }

    public StatInfo setBizId(long id) {
        // Reverses formatBizId: 123403 gives bizType 3 and bizId 1234.
        long bizType = id % 100;
        long bizId = id / 100;
        statMap.put(KEY_BIZ_ID, "" + bizId);
        statMap.put(KEY_BIZ_TYPE, "" + bizType);
        return this;
    }

    public StatInfo setBizResult(int code) {
        statMap.put(KEY_BIZ_RESULT, "" + code);
        return this;
    }

    public StatInfo setBizResult(String bizResult) {
        statMap.put(KEY_BIZ_RESULT, bizResult);
        return this;
    }

    public StatInfo setBizResult(boolean result) {
        statMap.put(KEY_BIZ_RESULT, "" + (result ? 1 : 0));
        return this;
    }

    public StatInfo setBizRespCode(int code) {
        statMap.put(KEY_BIZ_RESP_CODE, String.valueOf(code));
        return this;
    }

    public StatInfo setBizResponse(Response response) {
        int bizResult;
        int bizRespCode;
        if(response != null) {
            // Success maps to 1 and failure to 0, with the response's own code as the response
            // code.
            bizResult = (response.success() ? RES_CODE_1 : RES_CODE_0);
            bizRespCode = response.code();
        } else {
            // A null response is recorded as result 99 with response code -5.
            bizResult = RES_CODE_99;
            bizRespCode =Response.NO_RESPONSE;
        }
        statMap.put(KEY_BIZ_RESULT, "" + bizResult);
        statMap.put(KEY_BIZ_RESP_CODE, "" + bizRespCode);
        return this;
    }

    @Deprecated
    public StatInfo setBizResponse(SdkResponse response) {
        int bizResult;
        int bizRespCode;
        if(response != null) {
            bizResult = (response.isSuccess() ? RES_CODE_1 : RES_CODE_0);
            bizRespCode = response.getCode();
        } else {
            bizResult = RES_CODE_99;
            bizRespCode =SdkResponse.NO_RESPONSE;
        }
        statMap.put(KEY_BIZ_RESULT, "" + bizResult);
        statMap.put(KEY_BIZ_RESP_CODE, "" + bizRespCode);
        return this;
    }

    @Deprecated
    public StatInfo setBizResponse(RemoteResponse<JSONObject> response) {
        int bizResult;
        int bizRespCode;
        if (response != null) {
            bizResult = (response.mSucc ? RES_CODE_1 : RES_CODE_0);
            // On success the response code is recorded as 1 rather than the error code field.
            bizRespCode = (response.mSucc ? RES_CODE_1 : response.mErrorCode);
        } else {
            bizResult = RES_CODE_99;
            bizRespCode = -5;
        }
        statMap.put(KEY_BIZ_RESULT, "" + bizResult);
        statMap.put(KEY_BIZ_RESP_CODE, "" + bizRespCode);
        return this;
    }

    private StatInfo addUtdid() {
        String utdid = ClientExtraInfo.getUTDID();
        if(!StringUtil.isEmpty(utdid)) {
            statMap.put(KEY_UTDID, utdid);
        }
        return this;
    }

    public StatInfo put(String key, String value) {
        // Null values are stored as "" so the output shows no "null", unlike putAll, which copies
        // values as given; the key is also marked for the filtered log.
        value = (value == null ? "" : value);
        statMap.put(key, value);
        mKeysForPM.add(key);
        return this;
    }

    public StatInfo putAll(Map<String,String> pairs) {
        if(pairs!=null) {
            statMap.putAll(pairs);
            mKeysForPM.addAll(pairs.keySet());
        }
        return this;
    }

    public StatInfo remove(String key) {
        statMap.remove(key);
        return this;
    }

    public void send() {
        // The map is passed on and the filtered line printed before recycle, because a later
        // obtain on this thread clears statMap.
        UCStat.newStat(statMap, null);
        printSystemLogForPM();
        recycle();
    }

    @Override
    public String toString() {
        return statFormat();
    }

    public Map<String,String> getRawMap() {
        // Returns a copy, so changes to it do not reach the record.
        return new TreeMap<String, String>(statMap);
    }

    private String increaseIndex() {
        long id;
        synchronized (StatInfo.class) {
            id = sIndex++;
            // The counter goes back to 0 once it reaches Long.MAX_VALUE.
            if(sIndex == Long.MAX_VALUE) sIndex = 0;
        }
        // The returned line is the index framed by a fixed run of separator characters.
        return String.format("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014%s\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014", id);
    }

    private void printSystemLogForPM() {
        String log = statFormatForPM();
        UCLog.info(increaseIndex());
        UCLog.info(log);
    }

    private String statFormat() {
        // Returns null for an empty map; otherwise key=value pairs joined by backticks, such as
        // "a=1`b=2", once the last separator is removed.
        if(statMap.size() == 0) return null;
        Iterator<String> iterator = statMap.keySet().iterator();
        StringBuilder stringBuilder = new StringBuilder();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = statMap.get(key);
            stringBuilder.append(key);
            stringBuilder.append("=");
            stringBuilder.append(value);
            stringBuilder.append(SEPRATOR);
        }
        stringBuilder.deleteCharAt(stringBuilder.length() -1);
        return stringBuilder.toString();
    }

    private String statFormatForPM() {
        if (statMap.size() == 0) return null;
        Iterator<String> iterator = statMap.keySet().iterator();
        StringBuilder stringBuilder = new StringBuilder();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Keys not in mKeysForPM are skipped, so common parameters stored directly into
            // statMap are left out, while pull-up keys added through put are printed.
            if (!mKeysForPM.contains(key)) continue;
            String value = statMap.get(key);
            stringBuilder.append(key);
            stringBuilder.append("=");
            stringBuilder.append(value);
            stringBuilder.append(SEPRATOR);
        }
        stringBuilder.deleteCharAt(stringBuilder.length() -1);
        return stringBuilder.toString();
    }

    /**
     * Link slot required by LinkedPoolable, read and written through getNext and setNext.
     */
    private Object mNext = null;

    @Override
    public Object getNext() {
        return mNext;
    }
    @Override
    public void setNext(Object that) {
        mNext = that;
    }

    public static long formatBizId(int bizType, long bizId) {
        // Packs the type into the last two decimal digits: bizType 3 and bizId 1234 give 123403; a
        // bizType outside 0 to 99 would not split back into the same values.
        return bizId * 100 + bizType;
    }
}
