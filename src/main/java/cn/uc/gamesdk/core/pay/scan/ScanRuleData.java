/*
 * Holds a session id plus device memory size, CPU core count and CPU clock speed, and converts
 * them to a JSONObject keyed by the SerializedName values. The fields are package-private, so they
 * can only be set from this package.
 */
package cn.uc.gamesdk.core.pay.scan;

import cn.uc.gamesdk.lib.data.IJSONObject;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.json.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 上传依据
 */
public class ScanRuleData implements IJSONObject {
    /** 用户会话id */
    @Expose
    @SerializedName("sid")
    String sid;
    /** 内存大小 */
    @Expose
    @SerializedName("memorySize")
    Long memorySize;
    /** 核芯个数 */
    @Expose
    @SerializedName("cpuCore")
    Integer cpuCore;
    /** 核心频率 */
    @Expose
    @SerializedName("cpuClockSpeed")
    Integer cpuClockSpeed;

    @Override
    public JSONObject toJsonObject() {
        JsonObject jo = GsonUtil.toJsonTree(this);
        // Uses the same Gson-to-org.json round trip as EvidenceRecorder and returns null if the
        // Gson output cannot be parsed.
        try {
            return new JSONObject(GsonUtil.gson().toJson(jo));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
