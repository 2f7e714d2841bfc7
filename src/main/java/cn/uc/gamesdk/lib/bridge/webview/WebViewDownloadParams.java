/*
 * Holds the details of one WebView download request: URL, user agent, content disposition, MIME
 * type and length. The fields are public and are set either directly or through the full
 * constructor.
 */
package cn.uc.gamesdk.lib.bridge.webview;

public class WebViewDownloadParams {

    public String mURL;
    public String mUserAgent;
    public String mContentDisposition;
    public String mMimeType;
    public long mContentLength;

    public WebViewDownloadParams() {
    }

    public WebViewDownloadParams(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        mURL = url;
        mUserAgent = userAgent;
        mContentDisposition = contentDisposition;
        mMimeType = mimeType;
        mContentLength = contentLength;
    }

    /**
     * mContentDisposition is left out of the text.
     */
    public String toString() {
        return "[URL:" + mURL + ", UserAgent:" + mUserAgent + ", MimeType:" + mMimeType + ", ContentLength:" + mContentLength + "]";
    }

}
