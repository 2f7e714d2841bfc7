/*
 * Holds the uuid and token for QR-code login; Gson serializes them under those same names.
 */
package cn.uc.gamesdk.account.controller;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 扫码登录时的参数信息封装类.
 */
public class QrCodeLoginReqParam {

    @Expose
    @SerializedName("uuid")
    protected String uuid;

    @Expose
    @SerializedName("token")
    protected String token;
}
