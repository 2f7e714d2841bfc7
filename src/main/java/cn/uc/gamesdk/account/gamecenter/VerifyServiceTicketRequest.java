/*
 * Request body pairing a game-center service ticket with its source, sent under the keys
 * serviceTicket and from.
 */
package cn.uc.gamesdk.account.gamecenter;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerifyServiceTicketRequest {
    @SerializedName("serviceTicket")
    @Expose
    private String gameCenterServiceTicket;
    @SerializedName("from")
    @Expose
    private String from = "unknow";

    public VerifyServiceTicketRequest(String gameCenterServiceTicket, String from) {
        this.gameCenterServiceTicket = gameCenterServiceTicket;
        // A null or empty from keeps the default "unknow", so the from field is never left empty.
        if (!TextUtils.isEmpty(from)) {
            this.from = from;
        }
    }

}
