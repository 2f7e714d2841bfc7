/*
 * Produces and checks signatures over request data with a key fetched from the server for each
 * domain and version. genSign and verifySign pick the MD5 or RSA path from the mode string,
 * ignoring case; both paths call getKey. On a cache miss, getKey posts a blocking request, stores
 * any non-empty key under "domain_ver" in a shared static map, and returns it or an empty string.
 * MD5 signing hashes the data with the key appended and upper-cases the result, and verification
 * regenerates that value to compare it with the supplied signature. A key lookup can also refresh
 * the account's sid from the server reply.
 */
package cn.uc.gamesdk.core.bridge.service.ctrl;

import android.os.Bundle;

import cn.uc.gamesdk.core.network.requestdata.GetRSACertData;
import com.google.gson.JsonObject;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.SdkHttpWorker;
import cn.uc.gamesdk.lib.network.SdkResponse;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.loader.commanders.account.AccountCommander;
import cn.uc.gamesdk.utils.security.RSASignature;
import cn.uc.gamesdk.utils.security.SecurityUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * <li>描述 : 签名控制类</li>
 * 
 */
public class SignCtrl {

	private static final String CLASS_NAME = "SignCtrl";

	/** 签名方式：MD5 */
	public static final String SIGN_MODE_MD5 = "md5";
	/** 签名方式：RSA */
	public static final String SIGN_MODE_RSA = "rsa";

	/** 域名和密钥的映射 */
	private static HashMap<String, String> _domainKeyMap;

	/**
	 * Creates the shared map on first use; only the creation runs under the class lock, and
	 * callers then read and write the returned map directly.
	 */
	private synchronized static HashMap<String, String> getDomainKeyMap() {
		if (_domainKeyMap == null) {
			_domainKeyMap = new HashMap<String, String>();
		}
		return _domainKeyMap;
	}

	/**
	 * 初始化改域名对应的密钥
	 * 
	 * @param domain
	 */
	private static void initDomainKey(String domain, String ver) {
		// Keys are cached under domain + "_" + ver, e.g. domain "pay" and ver "2" give "pay_2"; a
		// hit skips the network request entirely.
		if (containsPayKey(domain,ver)) {
			return;
		}

		String payKey = retrievePayKey(domain,ver);
		// A failed or empty fetch stores nothing, so the next getKey call for the same pair asks
		// the server again.
		if (payKey == null || payKey.length() <= 0) {
			return;
		}
		
		getDomainKeyMap().put(domain+"_"+ver, payKey);
	}

	/**
	 * 从服务器获取域名对应的支付密钥
	 * 
	 * @param domain
	 * @return
	 */
	private static String retrievePayKey(String domain,String ver) {		
		// The request carries the stored sid together with the domain and version, and syncPost
		// makes the caller wait for the server's answer.
		GetRSACertData data = new GetRSACertData();
		data.setSid(PersistedObjs.getInstance().getString("sid"));
		data.setDomain(domain);
		data.setVer(ver);
		SdkResponse response = SdkHttpWorker.syncPost("pay.charge.config.getRSACert", data, BundleApp.getInstance().getPackageSimpleName());

	     if(response.isSuccess()){ 
	     	JSONObject dataJson = response.getDataJson();
		     	if(dataJson != null){
				try {
					
					//获取sid并刷新
					String sid = dataJson.optString("sid");
					// When the reply includes a sid, it is passed with its timeout (0 when absent,
					// as optInt defaults) to the account commander before the key is read.
					if(!StringUtil.isEmpty(sid)){
						int timeout = dataJson.optInt("timeout");
						
						Bundle params = new Bundle();
						params.putString("sid", sid);
						params.putInt("sid_timeout", timeout);
						AccountCommander.instance().funcAccountUpdateSid(params);
					}
					
					String certData = dataJson.optString("certData","");
					// The first two characters of certData are dropped; a value of length two or
					// less gives an empty string, as do a failed request, missing data or an
					// exception.
					if(certData!=null && certData.length()>2){
						return certData.substring(2, certData.length()); 
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}
		     	}
	     	
	     }else{
	     	return "";
	     }
	     return "";
	}

	private static boolean containsPayKey(String domain,String ver) {
		String contained = domain+"_"+ver;
		return getDomainKeyMap().containsKey(contained);
	}

	/**
	 * 通过域名获取支付密钥
	 * 
	 * @param domain
	 * @return
	 */
	public static String getKey(String domain,String ver) {
		// Fills the cache if needed and then reads it; an empty result means no key could be
		// obtained, which both signing paths turn into error code -10.
		initDomainKey(domain,ver);		
		if (containsPayKey(domain,ver)) {
			UCLog.debug(CLASS_NAME, "getKey", "从缓存获取域名密钥");
			String contained = domain+"_"+ver;
			return getDomainKeyMap().get(contained);
		} else {
			return "";
		}
	}

	public static SdkResponse verifySign(String data, String sign,
			String signMode, String domain, String ver) {
		if (signMode == null) {
			return SdkResponse.getErrorReponse(-1, "签名方式错误");
		}
		// "MD5" and "md5" both select the MD5 path; any other value, or null, gives error code -1.
		String signModeLowerCase = signMode.toLowerCase();
		if (SIGN_MODE_MD5.equals(signModeLowerCase)) {// MD5签名
			return verifySignMD5(data, sign, domain, ver);

		} else if (SIGN_MODE_RSA.equals(signModeLowerCase)) {// RSA签名
			return verifySignRSA(data, sign, domain, ver);
		}
		return SdkResponse.getErrorReponse(-1, "签名方式错误");
	}

	/**
	 * Returns an error response without looking at its arguments.
	 */
	private static SdkResponse verifySignRSA(String data, String sign,
			String domain, String ver) {
		SdkResponse reponse = null;
		String errorLog = "RSA签名没有数据";
		reponse = SdkResponse.getErrorReponseWithMsg(errorLog);
		return reponse;
	}

	private static SdkResponse verifySignMD5(String data, String sign,
			String domain, String ver) {
		// The expected signature is regenerated through the same key lookup; a failed generation,
		// such as no key, is passed back to the caller unchanged.
		SdkResponse response = genSignMD5(data, domain, ver);
		if (!response.isSuccess()) {
			return response;
		} else {
			JSONObject dataJson = response.getDataJson();
			String result = "";
			if (dataJson != null) {
				result = dataJson.optString("result", "");
			}
			// A success response only means the check ran; whether the signatures matched is the
			// boolean in the "result" field.
			JsonObject gson = new JsonObject();
			gson.addProperty("result", signEquals(result, sign));

			return SdkResponse.getSuccessResponse(
					gson.toString(), "验证签名调用成功");
		}
	}

	/**
	 * Compares UTF-8 bytes with MessageDigest.isEqual, so comparison time does not depend on where
	 * the first difference lies; a null on either side counts as a mismatch, and case matters
	 * against the upper-cased digest.
	 */
	private static boolean signEquals(String expected, String actual) {
		if (expected == null || actual == null) {
			return false;
		}
		Charset utf8 = Charset.forName("UTF-8");
		return MessageDigest.isEqual(expected.getBytes(utf8), actual.getBytes(utf8));
	}

	public static SdkResponse genSign(String data, String domain,String ver,String signMode) {
		if (signMode == null) {
			return SdkResponse.getErrorReponse(-1, "签名方式错误");
		}
		String signModeLowerCase = signMode.toLowerCase();
		if (SIGN_MODE_MD5.equals(signModeLowerCase)) {// MD5签名
			return genSignMD5(data, domain, ver);

		} else if (SIGN_MODE_RSA.equals(signModeLowerCase)) {// RSA签名
			return genSignRSA(data, domain, ver);
		}
		return SdkResponse.getErrorReponse(-1, "签名方式错误");
	}

	private static SdkResponse genSignRSA(String data, String domain, String ver) {
		// The cached key is used as the RSA private key; the debug line logs only whether one was
		// found, never the key itself.
		String privateKey = getKey(domain, ver);
		UCLog.debug(CLASS_NAME, "genSignRSA", "private key obtained = "+!StringUtil.isNullOrEmpty(privateKey));
		if (!StringUtil.isNullOrEmpty(privateKey)) {
			// 签名
			RSASignature signature = new RSASignature();
			String signResult = "";
			try {
				signResult = signature.sign(data, privateKey);
				JsonObject gson = new JsonObject();
				gson.addProperty("result", signResult);
				return SdkResponse.getSuccessResponse(
						gson.toString(), "生成RSA签名成功");
			} catch (Exception e) {
				e.printStackTrace();
				UCLog.warn(CLASS_NAME, "signResult", "生成RSA签名出错", e);
				return SdkResponse.getErrorReponseWithMsg("生成RSA签名出错");
			}
		} else {
			return SdkResponse.getErrorReponse(-10, "域名私钥获取失败");
		}
	}

	private static SdkResponse genSignMD5(String data, String domain, String ver) {
		String mKey = getKey(domain, ver);
		if (!StringUtil.isNullOrEmpty(mKey)) {
			// 签名
			String signResult = SecurityUtil.md5(data + mKey).toUpperCase();
			try {
				JsonObject gson = new JsonObject();
				gson.addProperty("result", signResult);
				return SdkResponse.getSuccessResponse(
						gson.toString(), "生成MD5签名成功");
			} catch (Exception e) {
				e.printStackTrace();
				UCLog.warn(CLASS_NAME, "signResult", "生成MD5签名失败", e);
				return SdkResponse.getErrorReponseWithMsg("生成MD5签名失败");
			}
		} else {
			return SdkResponse.getErrorReponse(-10, "域名密钥获取失败");
		}
	}
}
