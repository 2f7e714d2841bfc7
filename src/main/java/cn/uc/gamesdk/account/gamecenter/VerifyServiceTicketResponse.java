/*
 * Holds the account data returned by service-ticket verification. It is filled from JSON through
 * the SerializedName keys and can be passed between components as a Parcelable. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them: clusterCode, ucid,
 * loginName, serviceTicket, then loginType. Adding a field means changing both methods together.
 */
package cn.uc.gamesdk.account.gamecenter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerifyServiceTicketResponse implements Parcelable {
	public static final String TAG = "VerifyServiceTicketResponse";
	public static final int LOGINTYPE_PASSWD = 1;
	public static final int LOGINTYPE_SMS = 2;
	public static final int LOGINTYPE_THIRDPARTY = 3;

	@SerializedName("clusterCode")
	@Expose
	protected String clusterCode;
	
	@SerializedName("ucid")
	@Expose
	protected String ucid = "";
	
	@SerializedName("loginName")
	@Expose
	protected String loginName;
	
	@SerializedName("serviceTicket")
	@Expose
	protected String serviceTicket;
	/**
     * 用户登录类型 1-密码登陆；2-短信验证码登陆；3-第三方登陆
     */
	@SerializedName("loginType")
	@Expose
	protected int loginType = LOGINTYPE_PASSWD;

	/**
	 * Must mirror writeToParcel field for field, or every later field is read from the wrong slot.
	 */
	protected VerifyServiceTicketResponse(Parcel in) {
		clusterCode = in.readString();
		ucid = in.readString();
		loginName = in.readString();
		serviceTicket = in.readString();
		loginType = in.readInt();
	}

	public VerifyServiceTicketResponse() {
	}

	public static final Creator<VerifyServiceTicketResponse> CREATOR = new Creator<VerifyServiceTicketResponse>() {
		@Override
		public VerifyServiceTicketResponse createFromParcel(Parcel in) {
			return new VerifyServiceTicketResponse(in);
		}

		@Override
		public VerifyServiceTicketResponse[] newArray(int size) {
			return new VerifyServiceTicketResponse[size];
		}
	};

	public String getUcid() {
		// Never returns null: a null or empty ucid, for example one read back from a parcel, comes
		// out as "".
		return TextUtils.isEmpty(ucid) ? "" : ucid;
	}

	public String getClusterCode() {
		return clusterCode;
	}

	public String getServiceTicket() {
		return serviceTicket;
	}
	
	public int getGameCenterLoginType() {
		return loginType;
	}

	public String getLoginName(){
		return loginName;
	}

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(clusterCode);
		dest.writeString(ucid);
		dest.writeString(loginName);
		dest.writeString(serviceTicket);
		dest.writeInt(loginType);
	}

}
