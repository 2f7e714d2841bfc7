/*
 * Collects service-and-payload pairs in the order they are added and serializes them with the
 * server Gson as one JSON array. Each element is an object with "service" and "data" members, so
 * several service calls can travel in a single body.
 */
package cn.uc.gamesdk.lib.network.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MultiRequestData {
    private List<Item> mItems = new ArrayList<>();

    public MultiRequestData() {
    }

    public String getAsJsonString() {
        return GsonUtil.gsonForServer().toJson(mItems);
    }

    /**
     * Silently drops a pair whose service name is empty or null or whose payload is null, so the
     * array never holds half-filled items.
     */
    public void addService(String service, Object data) {
        if (StringUtil.isNotEmpty(service) && data != null) {
            mItems.add(new Item(service, data));
        }
    }

    private static class Item {
        @Expose
        @SerializedName("service")
        public String mService;
        @Expose
        @SerializedName("data")
        public Object mData;

        public Item() {}

        public Item(String service, Object data) {
            this.mService = service;
            this.mData = data;
        }
    }
}
