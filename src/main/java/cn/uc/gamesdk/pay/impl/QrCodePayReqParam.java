/*
 * Request body of order.qrcode.queryDetail: the uuid read from the scanned pay code and the
 * session token of the signed-in user.
 */
package cn.uc.gamesdk.pay.impl;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QrCodePayReqParam {

    @Expose
    @SerializedName("uuid")
    public String uuid;

    @Expose
    @SerializedName("token")
    public String token;
}
