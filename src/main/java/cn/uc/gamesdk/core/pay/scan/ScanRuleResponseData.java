/*
 * Gson-mapped model of the scan-config reply: a switch string, an interval, and a list of rules
 * whose keyword fields are comma-separated strings that SearchConfig.parse splits later.
 */
package cn.uc.gamesdk.core.pay.scan;

import cn.uc.gamesdk.lib.data.IJSONObject;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.json.GsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 规则解析
 */
public class ScanRuleResponseData implements IJSONObject {

    @Expose
    @SerializedName("scanIntervalTime")
    Integer scanIntervalTime;

    @Override
    public JSONObject toJsonObject() {
        JsonObject obj = GsonUtil.toJsonTree(this);
        try {
            return new JSONObject(GsonUtil.gson().toJson(obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when the Gson output cannot be re-parsed by org.json; the stack trace is
        // printed and null is returned instead of rethrowing.
        return null;
    }

    /**
     * scanSwitch: 1 open, 0 close
     */
    @Expose
    @SerializedName("scanSwitch")
    String scanSwitch;

    @Expose
    @SerializedName("scanRule")
    List<Rule> scanRule;

    public static class Rule {

        /**
         * rule Id
         */
        @Expose
        @SerializedName("id")
        public String id;

        /**
         * rule name
         */
        @Expose
        @SerializedName("name")
        public String name;

        /**
         * except package
         * <p/>
         * Extend: split sign ","
         */
        @Expose
        @SerializedName("excludeKeyword")
        public String excludeKeyword;

        /**
         * search keyword split sign ","
         */
        @Expose
        @SerializedName("searchKeyword")
        public String searchKeyword;

        /**
         * Exclude thread prefix
         *
         * Extend: split sign ","
         */
        @Expose
        @SerializedName("excludeThreadPrefix")
        public String excludeThreadPrefix;
    }
}
