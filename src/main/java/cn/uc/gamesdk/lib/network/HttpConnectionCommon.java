/*
 * Performs HTTP GET and POST requests for the SDK and reports the outcome through the instance's
 * responseCode and httpStatusCode fields, which every request method overwrites. The two GET
 * methods build a fresh HttpClient from buildDefalutHttpClient, read the body as text and recurse
 * when a redirect is found. getBodyStrByPost picks HttpURLConnection or HttpClient by platform
 * level and proxy need, and returns raw bytes. While a POST runs, its connection or client is kept
 * in a field so that cancel(), called from elsewhere, can abort it. The POST then reports
 * ERR_CANCEL instead of throwing.
 */
package cn.uc.gamesdk.lib.network;

import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.net.APNUtil;
import cn.uc.gamesdk.utils.net.NetWorkUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpConnectionCommon{
	private static final String CLASS_NAME = "HttpConnectionCommon";
	
	// http code
	public static final int ERR_NO_NEWORK = -1;
	public static final int ERR_NO_RESPONSE = -2;
	public static final int ERR_TIME_OUT = -3;
	/**
	 * The ERR_ codes are negative so they cannot collide with real HTTP status codes stored in
	 * responseCode.
	 */
	public static final int ERR_CANCEL = -4;
	
	private static final String CHARSET_UTF8 = "UTF-8";
	/**
	 * Both timeouts are in milliseconds. getTIMEOUT picks 30000 when APNUtil says a proxy is
	 * needed and 10000 otherwise, for both connect and read.
	 */
	private static final int TIMEOUT_CMWAP = 30 * 1000;
	private static final int TIMEOUT = 10 * 1000;
	
	public static int getTIMEOUT() {
		return APNUtil.needSetProxy() ? TIMEOUT_CMWAP : TIMEOUT;
	}

	protected static final String HEADER_CONTENT_TYPE = "content-type";
	protected static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	
	protected static final String CONTENT_TYPE_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
	protected static final String ACCEPT_ENCODING_GZIP = "gzip";

	protected HttpHost proxy = null; // 代理host
	protected int responseCode; // http 返回码（如果是未知则为非200的错误码）
	private String _redirectUrl = null;
	/**
	 * Set only when a response status actually arrives, so after a failed request it still holds
	 * -1 or the previous request's status, while responseCode holds an ERR_ code.
	 */
	private int httpStatusCode = -1;
	
	//HttpUrlCOnnection 使用
	private volatile HttpURLConnection httpUrlConCommon = null;
	/**
	 * Together with httpUrlConCommon, holds the in-flight POST connection so cancel() can abort
	 * it. Both are reset to null in each POST method's finally block.
	 */
	private volatile HttpClient httpClientCommon = null;
	/**
	 * Set by cancel() and checked by the POST methods. Only their finally blocks reset it, so a
	 * cancel() with no POST running makes the next POST return null with ERR_CANCEL.
	 */
	private volatile boolean isCancel = false;
	
	public HttpConnectionCommon() {
		// The default proxy is captured once at construction and is applied only by the two GET
		// methods.
		proxy = APNUtil.getDefaultProxyHost();
	}
	
	public int getResponseCode() {
		return responseCode;
	}
	
	public int getHttpStatusCode() {
		return httpStatusCode;
	}
	
	public boolean hasRedirectUrl() {
		return _redirectUrl != null;
	}

	public String getRedirectUrl() {
		return _redirectUrl;
	}

	/**
	 * Returns "" with ERR_NO_NEWORK when offline. On any exception it logs only the first line of
	 * the exception text and returns whatever body text was read, possibly empty.
	 */
	public String getBodyStrByGet(String urlAddr, HashMap<String,String> paramMap) {
		if (!NetWorkUtil.isNetworkAvailable()) {
			responseCode = ERR_NO_NEWORK;
			return "";
		}
		DefaultHttpClient httpClient = null;

		HttpResponse response = null;
		StringBuilder strBuffer = new StringBuilder();
		String redirectUrl = "";
		BufferedReader br = null;
		String line;

		// Keys are appended as they are and values are URL-encoded; see encodeUrlWithParams.
		String tempUrlAddr = encodeUrlWithParams(urlAddr, paramMap);
		UCLog.debug(CLASS_NAME, "getBodyStrByGet", tempUrlAddr);

		String httpRequestDetail = "Http Request " + "Get UrlAddr:" + tempUrlAddr + "\n";

		try {
			httpClient = buildDefalutHttpClient();
			if(httpClient != null){
				
				HttpParams httpParams = httpClient.getParams();
				
				// This is set after buildDefalutHttpClient has applied the APN proxy, so a
				// non-null constructor proxy overrides it.
				if (proxy != null) {
					httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
					UCLog.debug(CLASS_NAME, "getBodyStrByGet", proxy.getHostName() + ","
							+ proxy.getPort());
				} else{
					UCLog.debug(CLASS_NAME, "getBodyStrByGet", "proxy is null");
				}
					
				
				HttpGet httpGet = new HttpGet(tempUrlAddr);
				httpGet.addHeader("Accept", "*/*");
				httpGet.setHeader(HEADER_ACCEPT_ENCODING, ACCEPT_ENCODING_GZIP);
				
				// Cookies held by the WebView CookieManager for this URL are sent, so the request
				// shares the WebView's session.
				String cookiesString = getCookieString(tempUrlAddr);
				if (cookiesString != null && cookiesString.length() > 0) {
					httpGet.setHeader("Cookie", cookiesString );
				}
				
				response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
	
				br = new BufferedReader(new InputStreamReader(entity.getContent()), 1024);
	
				// readLine strips line endings and each line is re-terminated with CRLF, so a body
				// "a\nb" comes back as "a\r\nb\r\n".
				while ((line = br.readLine()) != null) {
					strBuffer.append(line);
					strBuffer.append("\r\n");
				}
	
				// Copies cookies the server set into the WebView CookieManager. This must happen
				// before the client is shut down in finally, while its cookie store is still
				// available.
				synCookies(tempUrlAddr, httpClient);

				// A non-empty result here triggers the recursive request below.
				redirectUrl = WmlUtil.getWmlRedirectURL(strBuffer.toString(), response, tempUrlAddr);
			}
		} catch (ClientProtocolException e) {
			UCLog.error(CLASS_NAME, "getBodyStrByGet", httpRequestDetail + e.toString().split("\n|\r")[0], null, 2, "");
		} catch (IOException e) {
			UCLog.error(CLASS_NAME, "getBodyStrByGet", httpRequestDetail + e.toString().split("\n|\r")[0], null, 2, "");
		} catch (IllegalStateException e) {
			UCLog.error(CLASS_NAME, "getBodyStrByGet", httpRequestDetail + e.toString().split("\n|\r")[0], null, 2, "");
		} catch (Exception e) {
			UCLog.error(CLASS_NAME, "getBodyStrByGet", httpRequestDetail + e.toString().split("\n|\r")[0], null, 2, "");
		} finally {
			// Runs on success and on failure: the status code if any response arrived, otherwise
			// ERR_NO_RESPONSE.
			if (response != null) {
				responseCode = response.getStatusLine().getStatusCode();
				httpStatusCode = responseCode;
			} else {
				responseCode = ERR_NO_RESPONSE; // 没有正常返回
			}

			try {
				if (br != null)
					br.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// Each call builds its own client and connection manager, so shutting it down frees
			// that request's connections only.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		
		UCLog.debug(CLASS_NAME, "getBodyStrByGet", strBuffer.toString());
		// The redirect URL is fetched as is, with an empty parameter map, and recursion continues
		// as long as each page yields another redirect URL.
		if (redirectUrl != null && redirectUrl.length() > 0) {
			return getBodyStrByGet(redirectUrl, new HashMap<String, String>());
		} else {
			return strBuffer.toString();
		}
	}

	/**
	 * 不自动跟随跳转的GET请求，配合WmlUtil.getWmlRedirectURL()获取中间跳转的URL，
	 * 并处理301,302,303,307等页面跳转状态
	 */
	public String getBodyStrWithRedirect(String address,
			HashMap<String, String> params) {
		if (!NetWorkUtil.isNetworkAvailable()) {
			responseCode = ERR_NO_NEWORK;
			return "";
		}
		DefaultHttpClient httpClient = null;
		HttpResponse response = null;
		StringBuilder strBuffer = new StringBuilder();
		BufferedReader br = null;
		String line;
		String redirectUrl = "";

		address = encodeUrlWithParams(address, params);
		UCLog.debug(CLASS_NAME, "getBodyStrWithRedirect", address);

		String httpRequestDetail = "Http Request " + "Get UrlAddr:" + address + "\n";

		try {
			httpClient = buildDefalutHttpClient();
			if(httpClient != null){
				
				HttpParams httpParams = httpClient.getParams();
				
				// Automatic redirects are off so that 3xx statuses reach the switch below, where
				// the Location header is recorded in _redirectUrl before being followed.
				HttpClientParams.setRedirecting(httpParams, false);
				
				if (proxy != null) {

					httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
					UCLog.debug(CLASS_NAME, "getBodyStrWithRedirect", proxy.getHostName() + ","
							+ proxy.getPort());
				} else{
					UCLog.debug(CLASS_NAME, "getBodyStrWithRedirect", "proxy is null");
				}
					
				HttpGet httpGet = new HttpGet(address);
				httpGet.addHeader("Accept", "*/*");
				httpGet.setHeader(HEADER_ACCEPT_ENCODING, ACCEPT_ENCODING_GZIP);

				// Unlike getBodyStrByGet, no WebView cookies are sent and none are synced back.
				response = httpClient.execute(httpGet);
				UCLog.debug(CLASS_NAME, "getBodyStrWithRedirect", "getStatusLine = "
						+ response.getStatusLine().toString());
				HttpEntity entity = response.getEntity();

				br = new BufferedReader(new InputStreamReader(entity.getContent()),
						1024);

				while ((line = br.readLine()) != null) {
					strBuffer.append(line);
					strBuffer.append("\r\n");
				}

				redirectUrl = WmlUtil.getWmlRedirectURL(strBuffer.toString(), response, address);
			}
		} catch (ClientProtocolException e) {
			UCLog.error(CLASS_NAME, "getBodyStrWithRedirect", httpRequestDetail + e.toString().split("\n|\r")[0], null, 2, "");
		} catch (IOException e) {
			UCLog.error(CLASS_NAME, "getBodyStrWithRedirect", httpRequestDetail + e.toString().split("\n|\r")[0], null, 63, "");
		} catch (IllegalStateException e) {
			UCLog.error(CLASS_NAME, "getBodyStrWithRedirect", httpRequestDetail + e.toString().split("\n|\r")[0], null, 2, "");
		} catch (Exception e) {
			UCLog.error(CLASS_NAME, "getBodyStrWithRedirect", httpRequestDetail + e.toString().split("\n|\r")[0], null, 2, "");
		} finally {
			if (response != null) {
				responseCode = response.getStatusLine().getStatusCode();
				httpStatusCode = responseCode;
			} else {
				responseCode = ERR_NO_RESPONSE; // 没有正常返回
			}
			try {
				if (br != null){
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		UCLog.debug(CLASS_NAME, "getBodyStrWithRedirect", strBuffer.toString());

		// responseCode was set in finally, so a request that got no response (ERR_NO_RESPONSE)
		// falls to the default branch.
		switch (responseCode) {
		case HttpStatus.SC_MOVED_PERMANENTLY:
		case HttpStatus.SC_MOVED_TEMPORARILY:
		case HttpStatus.SC_SEE_OTHER:
		case HttpStatus.SC_TEMPORARY_REDIRECT:
			// HttpClient matches header names case-insensitively, so "location" finds "Location".
			// With several headers, the last value wins.
			Header[] locationHeader = response.getHeaders(HEADER_LOCATION);
			for (Header header : locationHeader) {
				_redirectUrl = header.getValue();
				UCLog.debug(CLASS_NAME, "getBodyStrWithRedirect", "_redirectUrl = " + _redirectUrl);
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
			return getBodyStrWithRedirect(_redirectUrl, new HashMap<String, String>());
		default:
			// On the default branch the client is shut down before any WML redirect is followed
			// recursively.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
			
			if (redirectUrl != null && redirectUrl.length() > 0) {
				return getBodyStrWithRedirect(redirectUrl, new HashMap<String, String>());
			} else {
				return strBuffer.toString();
			}
		}
	}

	/**
	 * 判断网络连接可用
	 * 
	 * @return
	 */
	public boolean isConnect() {
		// True only when an active network exists and is in the CONNECTED state.
		NetworkInfo info = AppContextHelper.getConnectivityManager().getActiveNetworkInfo();
		return info != null && info.getState() == NetworkInfo.State.CONNECTED;
	}

	public byte[] getBodyStrByPost(String addr, byte[] postBodys)
			throws ClientProtocolException, IOException {
		//SDK >= 9 使用java.net.HttpUrlConnection
		//需要代理或SDK <= 7时使用 org.apache.http.client.HttpClient
		//其余情况使用java.net.HttpUrlConnection
		int SDK_INT = Integer.parseInt(Build.VERSION.SDK);
		// Dispatch example: level 10 uses HttpURLConnection; level 8 uses HttpClient when a proxy
		// is needed and HttpURLConnection otherwise; level 7 uses HttpClient.
		if(SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
			return getBodyStrByPostHttpUrlConnection(addr, postBodys);
		}else if(APNUtil.needSetProxy()){
			return getBodyStrByPostHttpClient(addr, postBodys);
		}else{
			if(SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1){
				return getBodyStrByPostHttpClient(addr, postBodys);
			}else{
				return getBodyStrByPostHttpUrlConnection(addr, postBodys);
			}
		}
	}
	
	/**
	 * 使用Note:网络POST使用
	 * 
	 * @param addr 
	 * 			请求地址
	 * @param postBodys
	 * 			请求参数，字节数组
	 * @return 服务器返回的数据，字节数组类型
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private byte[] getBodyStrByPostHttpClient(String addr, byte[] postBodys)
			throws ClientProtocolException, IOException {
		
		if (!NetWorkUtil.isNetworkAvailable()) {
			responseCode = ERR_NO_NEWORK;
			return null;
		}
		byte[] result = null;
		
		HttpResponse response = null;
		try {
			// create client instance
			httpClientCommon = buildDefalutHttpClient();
			
			HttpPost httpPost = new HttpPost(addr);
			
			httpPost.setHeader(HEADER_ACCEPT_ENCODING, ACCEPT_ENCODING_GZIP);
			httpPost.setEntity(new ByteArrayEntity(postBodys));
			
			// Checked after the client is built but before execute, so a cancel that arrived
			// earlier skips sending. The finally block then sets ERR_CANCEL.
			if (isCancel) {
				return null;
			}
			
			response = httpClientCommon.execute(httpPost);
			// The response interceptor has already swapped in a gunzipping entity when
			// Content-Encoding lists gzip, so these bytes are decoded.
			result = EntityUtils.toByteArray(response.getEntity());
			
			httpClientCommon.getConnectionManager().shutdown();
			httpClientCommon = null;
		} catch (ClientProtocolException e) {
			// cancel() shuts down the connection manager, which surfaces here as an exception.
			// When the flag is set, that exception is turned into ERR_CANCEL instead of being
			// rethrown.
			if(isCancel){
				UCLog.debug(CLASS_NAME, "getBodyStrByPostHttpClient", "主动断开HTTP连接");
				responseCode = ERR_CANCEL;
			}else{
				throw e;
			}
		} catch (IOException e) {
			if(isCancel){
				UCLog.debug(CLASS_NAME, "getBodyStrByPostHttpClient", "主动断开HTTP连接");
				responseCode = ERR_CANCEL;
			}else{
				throw e;
			}
		} finally {
			if (response != null) {
				responseCode = response.getStatusLine().getStatusCode();
				httpStatusCode = responseCode;
			} else {
				responseCode = ERR_NO_RESPONSE; // 没有正常返回
			}
			// A cancellation overrides any status and discards any result, even one fully read.
			if(isCancel){
				responseCode = ERR_CANCEL;
				result = null;
			}
			isCancel = false;
			if (httpClientCommon != null) {
				httpClientCommon.getConnectionManager().shutdown();
			}
			httpUrlConCommon = null;
			httpClientCommon = null;
		}
		return result;
	}
	
	/**
	 * Builds a client with http on port 80 and https on port 443, the getTIMEOUT value for connect
	 * and read, and a thread-safe connection manager. It also sets the APN proxy when one is
	 * needed.
	 */
	protected static DefaultHttpClient buildDefalutHttpClient() {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		// https 使用系统默认的证书校验和主机名校验
		schemeRegistry
				.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		BasicHttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				getTIMEOUT());
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, getTIMEOUT());
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
				httpParameters, schemeRegistry);
		DefaultHttpClient httpClient = new DefaultHttpClient(cm,
				httpParameters);
		// The proxy is set only when APNUtil reports both a need and a non-null proxy IP.
		// Otherwise the client connects directly.
		checkAndSettingProxy(httpClient);
		//请求未指定Accept-Encoding时添加gzip，响应为gzip时自动解压
		//----------------------------------------------------
		httpClient
				.addRequestInterceptor(new HttpRequestInterceptor() {
					@Override
					public void process(final HttpRequest request,
							final org.apache.http.protocol.HttpContext context)
							throws HttpException, IOException {
						// The GET and HttpClient POST methods here set Accept-Encoding themselves,
						// so the interceptor leaves those requests as they are.
						if (!request.containsHeader("Accept-Encoding")) {
							request.addHeader("Accept-Encoding", "gzip");
						}
					}
				});
		
		httpClient.addResponseInterceptor(new HttpResponseInterceptor(){
		    @Override
			public void process(
		            final HttpResponse response,
		            final org.apache.http.protocol.HttpContext context) throws HttpException, IOException{
		            HttpEntity entity = response.getEntity();
		            if(entity == null){
		                return;
		            }
		            // The codec elements are checked one by one, so a header such as "gzip" or "x,
		            // gzip" triggers decompression, matched case-insensitively.
		            Header ceheader = entity.getContentEncoding();
		            if(ceheader != null){
		                HeaderElement[] codecs = ceheader.getElements();
		                for(int i = 0;i < codecs.length;i++){
		                    if(ACCEPT_ENCODING_GZIP.equalsIgnoreCase(codecs[i].getName())){
		                        response.setEntity(new GzipDecompressingEntity(response.getEntity()));
		                        return;
		                    }
		                }
		            }
		    }
		});
		//----------------------------------------------------------
		return httpClient;
	}

	/**
	 * Wraps an entity so that reads go through a GZIPInputStream, decoding the compressed body on
	 * the fly.
	 */
	public static class GzipDecompressingEntity extends HttpEntityWrapper {

		public GzipDecompressingEntity(final HttpEntity entity) {
			super(entity);
		}

		public InputStream getContent() throws IOException, IllegalStateException { 
			// the wrapped entity's getContent() decides about repeatability 
			InputStream wrappedin = wrappedEntity.getContent();
			// Each call wraps a new stream from the wrapped entity, so this can be read more than
			// once only if the wrapped entity allows it.
			return new GZIPInputStream(wrappedin);
		}

		public long getContentLength() {
			// length of ungzipped content is not known
			return -1;
		}
	}
	
	/**
	 * 使用HttpUrlConnection发送POST请求
	 * 通过系统属性设置代理，并关闭http.keepAlive
	 */
	private byte[] getBodyStrByPostHttpUrlConnection(String addr, byte[] postBodys)
			throws ClientProtocolException, IOException {
		
		if (!NetWorkUtil.isNetworkAvailable()) {
			responseCode = ERR_NO_NEWORK;
			return null;
		}
		
		byte[] result = null;
		
		DataOutputStream paramsOut = null;
		try{
			// The connection is stored in the field before any network activity so that cancel()
			// can call disconnect on it.
			httpUrlConCommon = (HttpURLConnection) new URL(addr).openConnection();
			httpUrlConCommon.setConnectTimeout(getTIMEOUT());
			httpUrlConCommon.setReadTimeout(getTIMEOUT());
			httpUrlConCommon.setDoOutput(true);
			httpUrlConCommon.setDoInput(true);
			httpUrlConCommon.setRequestMethod("POST");
			httpUrlConCommon.setUseCaches(false);
			httpUrlConCommon.setInstanceFollowRedirects(true);
			httpUrlConCommon.setRequestProperty("Content-Type", CONTENT_TYPE_X_WWW_FORM_URLENCODED);
			
			//设置代理
			System.setProperty("http.keepAlive", "false");
			// These are process-wide system properties and affect every HttpURLConnection in the
			// app. They are set before connect() so that this connection picks them up.
			if(APNUtil.needSetProxy()) {
				String proxyHost = APNUtil.getApnProxyIP();
				if(proxyHost != null){
					System.setProperty("http.proxyHost", proxyHost);
					System.setProperty("http.proxyPort", String.valueOf(APNUtil.getApnPortInt()));
				}else{
					System.clearProperty("http.proxyHost");
					System.clearProperty("http.proxyPort");
				}
			} else {
				System.clearProperty("http.proxyHost");
				System.clearProperty("http.proxyPort");
			}
			// Opens a connection to the specified URL.
			httpUrlConCommon.connect();
			// A cancel() that disconnected during connect() is caught here before the body is
			// written; the finally block turns it into ERR_CANCEL.
			if (isCancel){
				return result;
			}
			paramsOut = new DataOutputStream(httpUrlConCommon.getOutputStream());
			paramsOut.write(postBodys);
			paramsOut.flush();
			// Reading the response code completes the request, so the status is recorded even if
			// getInputStream below throws, as it does for error statuses, and the IOException
			// propagates.
			responseCode = httpUrlConCommon.getResponseCode();
			httpStatusCode = responseCode;
			paramsOut.close();
			
			// Redirects are followed automatically, so these bytes come from the final response.
			result =  InputStreamTOByte(httpUrlConCommon.getInputStream());
			httpUrlConCommon.disconnect();
		} catch (ClientProtocolException e) {
			if(isCancel){
				UCLog.debug(CLASS_NAME, "getBodyStrByPostHttpUrlConnection", "主动断开HTTP连接");
				responseCode = ERR_CANCEL;
			}else{
				throw e;
			}
		} catch (IOException e) {
			if(isCancel){
				UCLog.debug(CLASS_NAME, "getBodyStrByPostHttpUrlConnection", "主动断开HTTP连接");
				responseCode = ERR_CANCEL;
			}else{
				throw e;
			}
		} finally{
			// As in the HttpClient path, cancellation overrides both the status and the result,
			// and the flag is cleared for the next request.
			if(isCancel){
				responseCode = ERR_CANCEL;
				result = null;
			}
			isCancel = false;
			if (paramsOut != null) {
				try {
					paramsOut.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (httpUrlConCommon != null) {
				httpUrlConCommon.disconnect();
			}
			httpUrlConCommon = null;
			httpClientCommon = null;
		}
		return result;
	}
	
	/**
	 * Copies the stream in chunks of up to 1024 bytes until end of stream. The caller owns the
	 * stream, and it is not closed here.
	 */
	private static byte[] InputStreamTOByte(InputStream in) throws IOException{
		
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		byte imgdata[] = new byte[1024];
		while ((ch = in.read(imgdata, 0, 1024)) != -1) {
			bytestream.write(imgdata, 0, ch);
		}
		return bytestream.toByteArray();
		
	}

	/**
	 * The map is empty or null: the URL is returned unchanged. Example: {a="x y", b=null} gives
	 * url + "?a=x+y&b=" or "?b=&a=x+y", since HashMap order is unspecified and URLEncoder turns
	 * spaces into "+".
	 */
	public String encodeUrlWithParams(String url, HashMap<String, String> params) {
		StringBuilder strBuffer = new StringBuilder("");
		if(params != null && params.size() > 0){
			for (Map.Entry<String, String> entry : params.entrySet()) {
				try {
					strBuffer.append(entry.getKey());
					strBuffer.append("=");
					String paraValue = entry.getValue();
					if(entry.getValue() == null)
						paraValue = "";
					strBuffer.append(URLEncoder.encode(paraValue, CHARSET_UTF8));
					strBuffer.append("&");
				} catch (UnsupportedEncodingException e) {
					UCLog.warn(CLASS_NAME, "encodeUrlWithParams", "", e);
				} catch (Exception e) {
					UCLog.warn(CLASS_NAME, "encodeUrlWithParams", "", e);
				}
			}
			String param = strBuffer.toString();
			// The trailing "&" is cut off. A "?" is always added, even if the URL already has a
			// query.
			url = url + "?" + (param.length() > 0 ? param.substring(0, strBuffer.length() - 1) : param);
		}
		return url;
	}

	/**
	 * Applies the APN proxy to the client's default route only when both a proxy need and a proxy
	 * IP are present.
	 */
	private static void checkAndSettingProxy(DefaultHttpClient httpClient) {
		if(APNUtil.needSetProxy()) {
			String proxyHost = APNUtil.getApnProxyIP();
			if(proxyHost != null){
				HttpHost proxy = new HttpHost(proxyHost, APNUtil.getApnPortInt());
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
		}
	}

	/**
	 * Returns whatever the WebView CookieManager holds for the URL, possibly null. The caller
	 * checks for null and empty before sending.
	 */
	private String getCookieString(String urlAddr) {
		CookieManager cookieManager = CookieManager.getInstance();
		return cookieManager.getCookie(urlAddr);
	}

	/**
	 * Copies every cookie in the client's store into the WebView CookieManager under urlAddr.
	 * CookieSyncManager.createInstance must run before getInstance is used for sync().
	 */
	public void synCookies(String urlAddr, DefaultHttpClient httpClient) {
		CookieSyncManager.createInstance(AppContextHelper.appContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		List<Cookie> cookies = httpClient.getCookieStore().getCookies();
		String cookie = "";
		for (Cookie tempcookie : cookies) {
			cookie = tempcookie.getName() + "=" + tempcookie.getValue();

			if (tempcookie.getDomain() != null) {
				cookie = cookie + "; Domain=" + tempcookie.getDomain();
			}

			if (tempcookie.getPath() != null) {
				cookie = cookie + "; Path=" + tempcookie.getPath();
			}

			if (tempcookie.getExpiryDate() != null) {
				cookie = cookie + "; Expires=" + tempcookie.getExpiryDate().toGMTString();
			}

			// The ";" added here is removed again just below, so a cookie with name sid, value 1
			// and path "/" is stored as "sid=1; Path=/".
			cookie = cookie + ";";
			if (cookie.length() > 0) {
				cookie = cookie.substring(0, cookie.length() - 1);
			}

			cookieManager.setCookie(urlAddr, cookie);
			cookieManager.removeExpiredCookie();

			CookieSyncManager.getInstance().sync();
		}
	}
	
	/**
	 * Sets the flag before aborting, so when the aborted POST catches its exception it already
	 * sees isCancel and reports ERR_CANCEL instead of throwing.
	 */
	public void cancel(){
		isCancel = true;
		HttpURLConnection urlCon = httpUrlConCommon;
		if(urlCon != null){
			urlCon.disconnect();
		}
		
		HttpClient client = httpClientCommon;
		if(client != null){
			client.getConnectionManager().shutdown();
		}
	}
	/**
	 * Used by getBodyStrWithRedirect to read the redirect target of a 3xx response.
	 */
	private static final String HEADER_LOCATION = "location";
}
