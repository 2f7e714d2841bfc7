package cn.dallevan.channel.official.pay;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A scanned order's detail: {"orderInfo": {...}, "roleInfo": {...}}, amount in cents; the role
 * info is kept as it came.
 */
public class QrCodePayResponse {
    @Expose
    @SerializedName("orderInfo")
    public OrderInfo mOrderInfo;
    @Expose
    @SerializedName("roleInfo")
    public JsonObject mRoleInfo;

    public static class OrderInfo {
        @Expose
        public String cpOrderId;
        @Expose
        public int amount;
        @Expose
        public String payCallbackURL;
        @Expose
        public String cpOrderParam;
        @Expose
        public String payProductName;
        @Expose
        public String payProductID;
        @Expose
        public String payProductDescribe;
    }
}
