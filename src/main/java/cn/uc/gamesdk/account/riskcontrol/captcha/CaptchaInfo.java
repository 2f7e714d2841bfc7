/*
 * Captcha id and image returned by the server, mapped by Gson through the annotated JSON field
 * names.
 */
package cn.uc.gamesdk.account.riskcontrol.captcha;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CaptchaInfo {

	@Expose
	@SerializedName("captchaId")
	public String captchaId;

	@Expose
	@SerializedName("captchaImage")
	public String captchaImage;

	public CaptchaInfo() {
	}

	/**
	 * Built from page arguments in CaptchaVM.
	 */
	public CaptchaInfo(String captchaId, String captchaImage) {
		this.captchaId = captchaId;
		this.captchaImage = captchaImage;
	}
}
