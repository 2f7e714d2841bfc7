package cn.uc.gamesdk.network.params;

import org.json.JSONObject;

/**
 * A request parameter bean that renders itself as JSON.
 */
public interface IParams {

    JSONObject toJsonObject();
}
