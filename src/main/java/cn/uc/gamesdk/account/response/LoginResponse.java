/*
 * Gson model of the server's login reply. Only exposed fields with the serialized names shown are
 * mapped. String fields default to empty, so missing keys read as "" rather than null. The integer
 * flags are turned into booleans by the helper methods, which treat exactly 1 as true. The nested
 * open-test object decides whether the game service counts as opened.
 */
package cn.uc.gamesdk.account.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.utils.text.StringUtil;

public class LoginResponse {

    @Expose
    @SerializedName("ucid")
    public String mUCID = "";
    @Expose
    @SerializedName("token")
    public String mToken = "";
    @Expose
    @SerializedName("accountId")
    public String mAccountId = "";
    @Expose
    @SerializedName("isSharedPassword")
    public boolean mIsSharedPassword;
    @Expose
    @SerializedName("serviceTicket")
    public String mServiceTicket = "";
    @Expose
    @SerializedName("clusterCode")
    public String mClusterCode = "";
    /**
     * Kept as an int: any value except 1, including a missing key (default 0), means not a new
     * account.
     */
    @Expose
    @SerializedName("isNewAccount")
    private int mNewAccount = 0;
    @Expose
    @SerializedName("isAlpha")
    private int mIsAlpha = 0;

    @Expose
    @SerializedName("gameName")
    public String mGameName = "";

    @Expose
    @SerializedName("phone")
    public String mPhone = "";
    @Expose
    @SerializedName("areaCode")
    public String mAreaCode = "";

    /**
     * -1 stays in place when the reply has no timeout key.
     */
    @Expose
    @SerializedName("timeout")
    public int mTimeout = -1;

    /**
     * isServiceOpened is true only when this object exists and its status equals "A". If the
     * server sends null here, the result is false.
     */
    @Expose
    @SerializedName("openTestGame")
    private OpenTestGame mOpenTestGame = new OpenTestGame();

    @Expose
    @SerializedName("nickName")
    public String mNickName = "";

    @Expose
    @SerializedName("mobile")
    public String mMobile = "";

    @Expose
    @SerializedName("state")
    public Response.State mState = new Response.State();

    @SerializedName("accountOs")
    @Expose
    public String mAccountOs = "";

    public boolean isNewAccount() {
        return mNewAccount == 1;
    }

    public boolean isServiceOpened() {
        return mOpenTestGame != null ? StringUtil.equals("A", mOpenTestGame.status) : false;
    }

    public boolean isAlpha() {
        return mIsAlpha == 1;
    }

    static class OpenTestGame {
        @Expose
        @SerializedName("status")
        public String status = "";
    }
}
