/*
 * Holds the outcome of one update POST: either the HTTP status and body text, or a negative local
 * code (-1 bad parameters, -2 I/O) with a null body. success is true only for 200, so local codes
 * and every other HTTP status count as failure.
 */
package cn.uc.gamesdk.lib.network.tenrai.update;

import okhttp3.Response;

import java.io.IOException;

public class TenraiResponse {
    public static final int SUCC = 200;
    public static final int ERR_PARAMS = -1;
    public static final int ERR_IO = -2;

    private String responseBody;
    private int code;

    private TenraiResponse(int code) {
        this.code = code;
    }

    public TenraiResponse() {
    }

    public static TenraiResponse makeErrorResponse(int code) {
        return new TenraiResponse(code);
    }

    /**
     * Reading the bytes uses up the OkHttp body. A read IOException goes up to syncPost, which
     * turns it into ERR_IO. The text is decoded with the platform default charset.
     */
    public static TenraiResponse makeResponse(Response response)
            throws IOException {
        TenraiResponse resp = new TenraiResponse();
        resp.code = response.code();
        byte[] data = response.body().bytes();
        if (null != data) {
            resp.responseBody = new String(data);
        }
        return resp;
    }

    public boolean success() {
        return SUCC == getCode();
    }

    public int getCode() {
        return code;
    }

    public String getRespData() {
        return responseBody;
    }
}
