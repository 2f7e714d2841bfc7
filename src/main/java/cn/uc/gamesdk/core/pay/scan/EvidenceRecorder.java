/*
 * Carries one violation report (compressed stack text, rule ids, session id and scan time) and
 * converts it to and from JSON. BugSearchManager resets it each pass and fills it on a violation.
 * It serializes it with toJsonObject for both the file and the request, and rebuilds stored
 * reports with parse.
 */
package cn.uc.gamesdk.core.pay.scan;

import cn.uc.gamesdk.lib.data.IJSONObject;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.utils.zip.GzipUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 存储证据信息
 */
public class EvidenceRecorder implements IJSONObject {
    /** 证据堆栈 */
    @Expose
    @SerializedName(CONST_CLIENT_STACK)
    public String violationMessage;
    /** 违背规则ID */
    @Expose
    @SerializedName(CONST_CLIENT_RULE_ID)
    public String violationRuleId;
    /** 验证敏感用户会话ID */
    @Expose
    @SerializedName(CONST_CLIENT_SESSION_ID)
    public String sid;
    /** 被扫描时间 */
    @Expose
    @SerializedName(CONST_CLIENT_TIME)
    public Long scanTime;
    // JSON 字段名
    private static final String CONST_CLIENT_STACK = "violationMessage";
    private static final String CONST_CLIENT_RULE_ID = "violationRuleId";
    private static final String CONST_CLIENT_SESSION_ID = "sid";
    private static final String CONST_CLIENT_TIME = "scanTime";

    @Override
    public JSONObject toJsonObject() {
        // Goes through a Gson tree and back to a string so the result uses the SerializedName
        // keys. Returns null if org.json cannot parse that string.
        JsonObject jo = GsonUtil.toJsonTree(this);
        try {
            return new JSONObject(GsonUtil.gson().toJson(jo));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void reset() {
        // Empty strings rather than null, together with the current time, mark a recorder that
        // holds no violation yet.
        this.sid = "";
        this.violationMessage = "";
        this.violationRuleId = "";
        this.scanTime = System.currentTimeMillis();
    }

    public void setStackTrace(String stackTrace) {
        try {
            // If compression throws, violationMessage keeps its previous value, which is "" after
            // reset.
            this.violationMessage = GzipUtil.compress(stackTrace);
        } catch (Exception ex) {
        }
    }

    /**
     * parse
     */
    public static EvidenceRecorder parse(String json) {
        try {
            // All four keys are required. getString or getLong throws JSONException when one is
            // missing, and the method then returns null instead of a partly filled object.
            JSONObject jo = new JSONObject(json);
            EvidenceRecorder recorder = new EvidenceRecorder();
            recorder.violationRuleId = jo.getString(CONST_CLIENT_RULE_ID);
            recorder.violationMessage = jo.getString(CONST_CLIENT_STACK);
            recorder.sid = jo.getString(CONST_CLIENT_SESSION_ID);
            recorder.scanTime = jo.getLong(CONST_CLIENT_TIME);
            return recorder;
        } catch (JSONException e) {
            return null;
        }
    }
}
