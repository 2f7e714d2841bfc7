/*
 * Holds the server payload for an upstream SMS login: the code to send, an identifier for later
 * polling, and one gateway per carrier. Gson fills the fields through the serialized names.
 * getGateway picks a gateway by one of the carrier constants.
 */
package cn.uc.gamesdk.account.onekey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SMSDynamicCode {
    public static final int CMCC = 0;
    public static final int UNICOM = 1;
    public static final int TELE = 2;

    @Expose
    @SerializedName("upSmsCode")
    private String mSMSCode = "";

    @Expose
    @SerializedName("uniqueIdentifier")
    private String mUniqId = "";

    @Expose
    @SerializedName("cmccIsp")
    private String cmccIsp = "";

    @Expose
    @SerializedName("unicomIsp")
    private String unicomIsp = "";

    @Expose
    @SerializedName("telecomIsp")
    private String telecomIsp = "";

    /**
     * Only 0, 1 and 2 select a gateway. Any other type falls through the switch and returns "".
     */
    public String getGateway(int type) {
        String res= "";
        switch (type) {
            case CMCC:
                res = cmccIsp;
                break;
            case UNICOM:
                res = unicomIsp;
                break;
            case TELE:
                res = telecomIsp;
                break;
        }
        return res;
    }

    public String getSmsCode() {
        return this.mSMSCode;
    }

    public String getUniqId() {
        return this.mUniqId;
    }
}
