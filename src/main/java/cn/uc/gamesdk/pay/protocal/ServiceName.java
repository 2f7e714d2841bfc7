package cn.uc.gamesdk.pay.protocal;

/**
 * 支付相关接口名称
 */
public interface ServiceName {
	
	/**
	 * @Description: 查询二维码订单详情
	 */
	public static final String PAY_QRCODE_QUERY_DETAIL = "order.qrcode.queryDetail";

}
