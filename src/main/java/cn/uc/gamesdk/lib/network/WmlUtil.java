/*
 * Extracts a redirect target from a WML page: getWmlRedirectURL checks the status and
 * Content-Type, then has parseGameRedirectUrl pull the onenterforward href, returning "" when
 * nothing usable is found.
 */
package cn.uc.gamesdk.lib.network;

import android.text.TextUtils;

import cn.uc.gamesdk.lib.log.UCLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class WmlUtil {
	private final static String WML_CONTENT_TYPE = "text/vnd.wap.wml";
	private final static String HTTP_CONTENT_TYPE = "Content-Type";
	/**
	 * 从wml内容中获取游戏跳转的URL
	 * @param entityText 如果mime content type 是WMl时，返回其中的实体字符串内容
	 * @param response http请求返回对象
	 * @param contentType mineType如:"text/vnd.wap.wml"
	 * @return 返回游戏需要重定向的跳转URL
	 */
	public static String getWmlRedirectURL(String entityText, HttpResponse response, String contentType){
		// Any status other than 200 yields an empty string before headers are read.
		if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) return "";//对于非200，当出错处理，此处不作处理。
		Header type = response.getFirstHeader(HTTP_CONTENT_TYPE);
		if(type != null){
			// Substring match, so a value with parameters such as a charset still counts as WML.
			if(type.getValue().indexOf(WML_CONTENT_TYPE)>-1){//wml格式所需的
				UCLog.debug("WmlUtil", "getWmlRedirectURL", "wml content type");
				String url = parseGameRedirectUrl(entityText);
				UCLog.debug("WmlUtil", "getWmlRedirectURL", "wml redirect url:"+url);
				return url;
			}else{
				return "";
			}
		}else{
			return "";
		}
	}
	/**
	 * 从wml的onenterforward事件中解析跳转地址
	 * @param html
	 * @return
	 */
	public static String parseGameRedirectUrl(String html){
		// The pattern needs CRLF between the onevent and go tags; since '.' stops at line ends,
		// the greedy group runs to the last closing pair on that line.
		String patternHtml = "<onevent\\stype=\\\"onenterforward\\\">\r\n<go\\shref=\\\"(.*)\\\"><\\/go><\\/onevent>";
		Pattern pattern = Pattern.compile(patternHtml);
		Matcher matcher = pattern.matcher(html);
		String url = "";
		if(matcher.find()){
			if(matcher.groupCount()>=1){
				url = matcher.group(1);
				if(!TextUtils.isEmpty(url)){//需要替换HTML符号
					url = url.replace("&amp;", "&");
					boolean validUrl = url.startsWith("http://") || url.startsWith("https://");
					return validUrl ? url : "";
				}
			}
		}
		return "";
	}
}
