/*
 * Sends one request body over HttpURLConnection and turns the outcome into an HttpResponse instead
 * of throwing. Callers configure the instance through the chained setters, then call post. post
 * checks connectivity and opens a connection, through the system default proxy when one is set. It
 * then writes the body, reads the whole reply into memory and closes the connection. The live
 * connection is kept in mUrlConnection so that a caller can disconnect it through shutdown during
 * the request, and doPost disconnects it at the end whether or not the request failed; mCanceled
 * then lets post report the resulting IOException as a cancel rather than a network error.
 */
package cn.uc.gamesdk.network.http;

import android.text.TextUtils;

import cn.uc.gamesdk.util.NetworkUtil;
import cn.uc.gamesdk.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class HttpRequest {

  public enum RequestMethod {
    GET, POST
  }

  private static final String DEFAULT_UA = "SDK";
  private static final int DEFAULT_TIMEOUT = 10;
  private String mUrl;
  /**
   * Stored in milliseconds and used for both the connect and the read timeout.
   */
  private int mTimeout;
  private volatile boolean mCanceled = false;
  private String mUA;
  private RequestMethod mMethod;
  private volatile HttpURLConnection mUrlConnection;

  public HttpRequest() {
    setTimeout(DEFAULT_TIMEOUT);
    setRequestMethod(RequestMethod.POST);
  }

  /**
   * Takes seconds, so the default 10 becomes 10000 ms; zero or negative values are ignored and the
   * previous timeout stays.
   */
  public HttpRequest setTimeout(int timeout) {
    if (timeout <= 0) {
      return this;
    }
    mTimeout = timeout * 1000;
    return this;
  }

  /**
   * A null or empty url is ignored; if no url was ever set, doPost returns ERR_NO_URL without
   * opening a connection.
   */
  public HttpRequest setUrl(String url) {
    if (TextUtils.isEmpty(url)) {
      return this;
    }
    mUrl = url;
    return this;
  }

  public HttpRequest setUA(String ua) {
    if (TextUtils.isEmpty(ua)) {
      return this;
    }
    mUA = ua;
    return this;
  }

  public HttpRequest setRequestMethod(RequestMethod method) {
    mMethod = method;
    return this;
  }

  public synchronized void shutdown() {
    // check before marking as canceled, otherwise the connection is never closed
    boolean shouldDisconnect = canShutDown();
    mCanceled = true;
    if (shouldDisconnect) {
      mUrlConnection.disconnect();
    }
    mUrlConnection = null;
  }

  private boolean canShutDown() {
    return (!mCanceled) && (mUrlConnection != null);
  }

  /**
   * Never throws. A missing network gives NO_NETWORK, and any IOException gives ERR_CANCEL if
   * shutdown has already run on this instance, otherwise ERR_NETWORK.
   * HttpURLConnection.getInputStream throws for HTTP error statuses, so those also arrive here as
   * failed responses rather than carrying their status code.
   */
  public HttpResponse post(byte[] body) {
    HttpResponse response;
    if (NetworkUtil.isNetworkAvailable()) {
      try {
        response = doPost(body);
      } catch (IOException e) {
        if (mCanceled) {
          response = HttpResponse.makeFailedResponse(HttpResponse.ERR_CANCEL,
              "\u53d6\u6d88\u8bf7\u6c42");
        } else {
          response = HttpResponse.makeFailedResponse(HttpResponse.ERR_NETWORK,
              "\u7f51\u7edc\u5f02\u5e38");
        }
      }
    } else {
      response = HttpResponse.makeFailedResponse(HttpResponse.NO_NETWORK,
          "\u6ca1\u6709\u7f51\u7edc");
    }

    return response;
  }

  private HttpResponse doPost(byte[] body) throws IOException {
    HttpResponse response = null;
    if (!TextUtils.isEmpty(mUrl)) {
      URL url = new URL(mUrl);
      HttpURLConnection conn;
      Proxy proxy = getProxy();
      if (proxy != null) {
        conn = (HttpURLConnection) url.openConnection(proxy);
      } else {
        conn = (HttpURLConnection) url.openConnection();
      }
      conn.setRequestMethod(mMethod.name());
      conn.setConnectTimeout(mTimeout);
      conn.setReadTimeout(mTimeout);
      conn.setDoOutput(true);
      conn.setUseCaches(false);
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      conn.setRequestProperty("User-Agent", mUA);
      // Published before call so that shutdown can reach the connection while the request is still
      // in progress.
      this.mUrlConnection = conn;
      try {
        response = call(body);
      } finally {
        // Runs whether call returns or throws; mCanceled is left as it is for post.
        synchronized (this) {
          conn.disconnect();
          mUrlConnection = null;
        }
      }
    } else {
      response = HttpResponse.makeFailedResponse(HttpResponse.ERR_NO_URL,
          "\u8bf7\u6c42\u5730\u5740\u4e3a\u7a7a");
    }

    return response;
  }

  private HttpResponse call(byte[] body) throws IOException {
    HttpURLConnection conn = mUrlConnection;
    if (conn == null) {
      throw new IOException("no connection");
    }
    // The body must be fully written and the stream closed before getResponseCode, which sends the
    // request and waits for the reply.
    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
    out.write(body);
    out.flush();
    out.close();
    return HttpResponse.buildResponse(conn.getResponseCode(),
        buildRespBody(conn.getInputStream()));
  }

  /**
   * Copies the stream in 1024-byte chunks until read returns -1, so the whole reply is held in
   * memory; an empty reply yields a zero-length array.
   */
  private byte[] buildRespBody(InputStream is) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] buf = new byte[1024];
    int len;
    while ((len = is.read(buf, 0, buf.length)) != -1) {
      baos.write(buf, 0, len);
    }
    byte[] bytes = baos.toByteArray();
    StreamUtil.close(baos);
    return bytes;
  }

  /**
   * Uses the system-wide proxy setting. A proxy is built only when a host is set and the port is
   * not -1; otherwise the connection goes direct.
   */
  private Proxy getProxy() {
    String host = android.net.Proxy.getDefaultHost();
    int port = android.net.Proxy.getDefaultPort();
    Proxy proxy = null;
    if (host != null && -1 != port) {
      InetSocketAddress sa = new InetSocketAddress(host, port);
      proxy = new Proxy(Proxy.Type.HTTP, sa);
    }
    return proxy;
  }
}
