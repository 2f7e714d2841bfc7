package cn.uc.gamesdk.lib.data;

import org.json.JSONObject;

/**
 * 可转为 JSONObject 的数据
 */
public interface IJSONObject {
    JSONObject toJsonObject();
}
