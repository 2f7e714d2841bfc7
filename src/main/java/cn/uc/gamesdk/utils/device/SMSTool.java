/*
 * Opens the system messaging screen with an optional recipient and prefilled text, without sending
 * anything; the result is whatever AppContextHelper.startActivity reports.
 */
package cn.uc.gamesdk.utils.device;

import android.content.Intent;
import android.net.Uri;

import cn.uc.gamesdk.utils.base.AppContextHelper;

/**
 * 短信工具
 */
public class SMSTool {
	/**
	 * 生成短信,只生成但不发送
	 * 
	 * @param msgBody
	 *            内容
	 */
	public boolean launchSMSActivity(String phoneNo, String msgBody) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SENDTO);

		if (phoneNo != null) {
			intent.setData(Uri.parse("smsto:" + phoneNo));
		} else {
			// Without a phone number the intent carries a bare smsto: URI, so that a messaging
			// app still resolves it.
			intent.setData(Uri.parse("smsto:"));
		}

		if (msgBody != null) {
			intent.putExtra("sms_body", msgBody);
		}
		return AppContextHelper.startActivity(intent);
	}
}
