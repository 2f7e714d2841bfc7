package cn.uc.gamesdk.lib.data;

import org.json.JSONArray;

/**
 * 可转为 JSONArray 的数据
 */
public interface IJSONArray {
    JSONArray toJsonArray();
}
