/*
 * Initialization failure codes. Each constant stores an int that is handed out as a string.
 */
package cn.uc.gamesdk.init.ctrls;

/** 定义初始化错误的错误码 */
public  enum InitError
{
	// 错误码
	/** 重复调用初始化  */
	INIT_DUPLICATE_INVOKE(410),
	/** 提交参数错误 */
	CHECK_PARAMS_FAIL(411),
	/** 无法成功启动初始化页面  */
	START_SPLASH_FAIL(412),
	/** 更新证书失败 */
	UPDATE_PUBKEY_FAIL(413),

	/**
	 * Internal and external storage shortages have separate codes, 421 and 422.
	 */
	INTERNAL_STORAGE_NOT_ENOUGH(421), EXTERNAL_STORAGE_NOT_ENOUGH(422),

	CHECK_RESOURCE_FAIL(423),
	/** 未命中的品牌 */
	CHECK_BRAND_ID_FAIL(425),
	/** 内置实体文件为空或文件带问题 */
	CHECK_SYSTEM_CONFIG(426),
	/** 其他错误 */
	UNKNOW(400);

	private int mCode;

	private InitError(int code)
	{
		this.mCode = code;
	}

	/**
	 * Returns the decimal text of the code; for example, CHECK_PARAMS_FAIL yields "411".
	 */
	public String getCode()
	{
		return String.valueOf(mCode);
	}
}
