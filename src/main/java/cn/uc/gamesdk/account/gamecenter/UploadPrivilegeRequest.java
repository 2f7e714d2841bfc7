/*
 * Carries a token and a privilege-info string as a request body; each field is written under the
 * key named in its SerializedName annotation.
 */
package cn.uc.gamesdk.account.gamecenter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadPrivilegeRequest {
	@SerializedName("token")
    @Expose
	private String token;
	
	@SerializedName("privilegeInfo")
    @Expose
	private String privilegeInfo;
	
	
	public UploadPrivilegeRequest(String token, String privilegeInfo) {
		super();
		this.token = token;
		this.privilegeInfo = privilegeInfo;
	}

	
	
}
