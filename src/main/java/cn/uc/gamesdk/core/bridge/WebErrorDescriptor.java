/*
 * Turns a WebView load error code and description into a short user-facing message, refining
 * host-lookup failures by network state and by the description text; callers share one instance
 * through instance().
 */
package cn.uc.gamesdk.core.bridge;

import cn.uc.gamesdk.utils.net.NetWorkUtil;

public class WebErrorDescriptor{
    protected static final String ERR_ADDRESS_UNREACHABLE = "net::ERR_ADDRESS_UNREACHABLE";
    protected static final String ERR_NAME_NOT_RESOLVED = "net::ERR_NAME_NOT_RESOLVED";
    private static WebErrorDescriptor DEFAULT = new WebErrorDescriptor();

    public static WebErrorDescriptor instance(){
        return DEFAULT;
    }

    public String format(int errorCode, String description) {
        String message;
        // These are the WebViewClient timeout and host-lookup codes; the int ERR_NAME_NOT_RESOLVED
        // hides the string field of the same name only inside format.
        final int ERR_TIMED_OUT = -8;
        final int ERR_NAME_NOT_RESOLVED = -2;

        switch (errorCode) {
            case ERR_TIMED_OUT: {
                message = "网络加载较慢。如果有问题，请返回游戏后重试。";
                break;
            }
            case ERR_NAME_NOT_RESOLVED: {
                message = formatHostLookupError(description);
                break;
            }
            default:
                message = "网络没有响应，请稍后再试。";
        }

        return message;
    }

    /**
     * Checked in order: no network or an unreachable address first, then a failed name resolution
     * compared case-insensitively, else a generic message. For example, with the network up and
     * description "net::ERR_NAME_NOT_RESOLVED", the domain-resolution message is returned.
     */
    private String formatHostLookupError(String description) {
        String message;
        if (!NetWorkUtil.isNetworkAvailable()
                || ERR_ADDRESS_UNREACHABLE.equals(description)) {
            message = "无法访问网络，请稍后再试。";
        } else if (ERR_NAME_NOT_RESOLVED.equalsIgnoreCase(description)) {
            message = "域名解析错误。";
        } else {
            message = "打不开网页，请稍后再试。";
        }
        return message;
    }

}
