/*
 * Static payment helpers. One maps a payment result code to the code reported through the
 * order-submit callback. The other runs an Alipay payment and posts its result string to a
 * Handler.
 */
package cn.uc.gamesdk.core.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.uc.gamesdk.core.assist.UCCallbackListenersSets;
import cn.uc.gamesdk.open.OrderInfo;

import com.alipay.sdk.app.PayTask;

public class PayCtrl {
	/**
	 * 支付后通知 CP 支付结果
	 * 
	 * @param order
	 *            订单信息
	 * @param co
	 *            支付结果码
	 */
	public static void payNotifyCp(OrderInfo order, int co) {
		int resultCode = 0;
		// Mapping traced: co 1 gives 0, -4 gives -10, 11 gives -11, and any other value, such as
		// 0, gives -2.
		switch (co) {
		case 1:
			resultCode = 0;
			order.setPayWay(order.getPayWay());
			order.setPayWayName(order.getPayWayName());
			break;
		case -4:
			resultCode = -10;
			break;
		case 11:
			resultCode = -11;
			break;
		default:
			resultCode = -2;
			break;
		}

		UCCallbackListenersSets.callbackOrderSubmitResult(resultCode, order);
	}

	public static void simpleAlipay(Activity context, final String payInfo,
			final Handler mHandler) {
		// 构造PayTask 对象
		PayTask alipay = new PayTask(context);
		// 调用支付接口，获取支付结果
		String result = alipay.pay(payInfo, true);

		// The string returned by pay is posted with what=1, so the handler's thread receives the
		// result instead of this one.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

}
