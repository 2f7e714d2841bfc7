/*
 * Sends one POST body to a URL and converts the reply into HttpResponseCommon. syncPost creates a
 * fresh worker per call, so each request has its own HttpConnectionCommon. The flow checks the
 * URL, posts, and parses the body, then lets the connection's response code override that parse.
 * Exceptions never escape: they are logged, and the call returns a FAIL result.
 */
package cn.uc.gamesdk.lib.network;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * UC中心http访问接口
 */
public class HttpWorkerCommon {

	private static final String CLASS_NAME = "HttpWorkerCommon";

	private HttpConnectionCommon httpConnCommon = null;

	public HttpWorkerCommon() {
		httpConnCommon = new HttpConnectionCommon();
	}

	/** 同步方式获取UC中心数据 */
	public static HttpResponseCommon syncPost(String url, String content)
			throws JSONException {
		return (new HttpWorkerCommon()).syncPostInternal(url, content);
	}

	/**
	 * The lock is on the new instance made by syncPost, so concurrent syncPost calls do not wait
	 * for each other.
	 */
	private synchronized HttpResponseCommon syncPostInternal(String url,
			String content) {
		String errorDefault = " url=" + url + ",errorMsg=";
		// 请求sdkserver的url不能为空
		if (StringUtil.isEmpty(url)) {
			UCLog.error(CLASS_NAME, "syncPostInternal", "error:" + errorDefault
					+ ",请求sdkserver的url为空!!! ", null, (byte) 2, "");
			// Returns code FAIL with a null msg.
			return HttpResponseCommon.getErrorReponse(null);
		}

		return parsePost(url, content);
	}

	private HttpResponseCommon parsePost(String url, String content) {
		String urlInfo = " url=" + url;
		String errorDefault = urlInfo + ",errorMsg=";
		UCLog.debug(CLASS_NAME, "parsePost", "request:" + urlInfo
				+ ",content=" + content);
		// getBytes and new String below use the platform default charset, so the body's encoding
		// depends on the device.
		byte[] params = content.getBytes();
		HttpResponseCommon response = null;

		try {
			byte[] serverResponse = httpConnCommon.getBodyStrByPost(url, params);
			 
			int responseCode = httpConnCommon.getResponseCode();
			String serverContent = new String(serverResponse);
			UCLog.debug(CLASS_NAME, "parsePost", "response:" + urlInfo
					+ ",content=" + serverContent);

			// The parsed result is the default; the checks below on the connection's response code
			// may replace it.
			response = new HttpResponseCommon(serverContent);

			errorDefault = urlInfo + ",responseCode=" + responseCode
					+ ",errorMsg=";
			String category = null;
			if (serverContent != null)
				category = serverContent.toLowerCase();

			// 主动断开
			if (responseCode == HttpConnectionCommon.ERR_CANCEL) {
				UCLog.debug(CLASS_NAME, "parsePost", "用户主动断开HTTP连接");
				response = HttpResponseCommon.getErrorReponse(
						HttpResponseCommon.ERR_CANCEL, "");
			} else if (responseCode == HttpConnectionCommon.ERR_NO_NEWORK) {
				UCLog.debug(CLASS_NAME, "parsePost", errorDefault
						+ "client not network,content=" + serverContent);
				response = HttpResponseCommon.getErrorReponse(
						HttpResponseCommon.NO_NETWORK, "没有网络");
			} else if (category != null) {
				if (category.indexOf("<html") != -1
						|| category.indexOf("<?xml") != -1) {
					if (category.indexOf("wlan") != -1) {
						UCLog.debug(CLASS_NAME, "parsePost", errorDefault
								+ "，category = wlan， content=" + serverContent);
					} else if (category.indexOf("authentication is required") != -1) {
						UCLog.debug(CLASS_NAME, "parsePost", errorDefault
								+ "，category = Authentication is required，"
								+ " content=" + serverContent);
					}
				} else if (category.indexOf("auth") != -1) {
					UCLog.debug(CLASS_NAME, "parsePost", errorDefault
							+ "，category = auth， content=" + serverContent);
				}
			}
		} catch (ConnectTimeoutException e) {
			UCLog.warn(CLASS_NAME, "parsePost", errorDefault + e.getMessage());
		} catch (ClientProtocolException e) {
			UCLog.warn(CLASS_NAME, "parsePost", errorDefault + e.getMessage());
		} catch (IOException e) {
			UCLog.warn(CLASS_NAME, "parsePost", errorDefault + e.getMessage());
		} catch (IllegalStateException e) {
			UCLog.error(CLASS_NAME, "parsePost", errorDefault + e.getMessage(),
					e, (byte) 2, "");
		} catch (Exception e) {
			UCLog.error(CLASS_NAME, "parsePost", errorDefault + e.getMessage(),
					e, (byte) 2, "");
		}

		// Still null only when an exception happened before parsing, for example an IOException
		// from getBodyStrByPost. That case becomes FAIL with msg "网络异常".
		if (response == null) {
			response = HttpResponseCommon.getErrorReponse("网络异常");
		}
		// After this the worker no longer holds a connection, so each instance serves a single
		// post.
		httpConnCommon = null;
		return response;
	}

	public void cancel() {
		httpConnCommon.cancel();
	}

}
