/*
 * Builds the collect.realNameData submission: the constructor adds the persisted sid, and the
 * chained setters add realName, prcId, mobile, captchaId and captchaCode. There is no checkParams
 * override, so the base default lets through any subset of these fields.
 */
package cn.uc.gamesdk.lib.network.request;

import cn.uc.gamesdk.lib.persist.PersistedObjs;

public class SubmitRealnameRequest extends BaseRequest {
	public SubmitRealnameRequest() {
		this.mServices = "collect.realNameData";
		// sid is read once here, so the request carries whatever getString returns at construction
		// time.
		this.put("sid", PersistedObjs.getInstance().getString("sid"));
	}

	/**
	 * @param realName
	 * @return this
	 */
	public SubmitRealnameRequest setName(String realName) {
		this.put("realName", realName);
		return this;
	}

	/**
	 * @param prcId :identity card
	 * @return this
	 */
	public SubmitRealnameRequest setId(String prcId) {
		this.put("prcId", prcId);
		return this;
	}

	/**
	 * @param mobile :mobile number
	 * @return this
	 */
	public SubmitRealnameRequest setMobile(String mobile) {
		this.put("mobile", mobile);
		return this;
	}

	/**
	 * @param captchaId : captcha id
	 * @return this
	 */
	public SubmitRealnameRequest setCaptchaId(String captchaId) {
		this.put("captchaId", captchaId);
		return this;
	}

	/**
	 * @param captchaCode : captcha code
	 * @return this
	 */
	public SubmitRealnameRequest setCaptchaCode(String captchaCode) {
		this.put("captchaCode", captchaCode);
		return this;
	}
}
