/*
 * Routes prompt() calls from pages in the WebView to native code by checking the prompt's default
 * value. A "gap:" prefix carries a JSON array that describes a service call, and its result is
 * returned to the page at once. "gap_poll:" fetches queued JavaScript, "gap_init:" delivers the
 * page's bridge config and makes the view visible, and "gap_wml:" triggers a limited number of
 * reloads. Any other prompt goes either to a native call or to a dialog. All of this needs a
 * JSCommandHandler to be set first; without one, prompts fall back to the platform default, while
 * console errors, load progress and full-screen video go to whichever optional handler, listener
 * or video delegate has been set.
 */
package cn.uc.gamesdk.lib.bridge.webview;

import android.net.Uri;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.uc.gamesdk.lib.bridge.ngJsBridge.DefaultFileChooser;
import cn.uc.gamesdk.lib.bridge.ngJsBridge.JSBridge;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.webview.VideoChromeClientDelegate;
import cn.uc.gamesdk.lib.webview.WebProgressListener;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebChromeClient基类，页面通过prompt发起的调用交给JSCommandHandler处理
 * 
 */
public class BridgeChromeClient extends WebChromeClient
{
    public static final String CLASS_NAME = "BridgeChromeClient";

    protected JSCommandHandler mJsCommandHandler;
    protected WebProgressListener mProgressListener;
    protected VideoChromeClientDelegate mVideoDelegate;
    
    /**
     * Holds a reload count per URL for the gap_wml prompt. It is created on the first such prompt
     * and never cleared, so the limit holds for as long as this client lives.
     */
    private HashMap<String, Integer> gapWmlUrlMap = null;

    public void setJSCommandHandler(JSCommandHandler handler)
    {
        mJsCommandHandler = handler;
    }

    public void setWebProgressListener(WebProgressListener progressListener)
    {
        mProgressListener = progressListener;
    }
    
    public void setVideoDelegate(VideoChromeClientDelegate videoDelegate)
    {
        mVideoDelegate = videoDelegate;
    }
    
    public boolean hasVideoDelegate()
    {
        return mVideoDelegate != null;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
    {
        // Returning false with no handler lets the WebView show its own default prompt dialog.
        if (null == mJsCommandHandler)
        {
            return false;
        }

        // Handle a special prompt as there is no other mechanic which allows
        // us to communicate JavaScript and native.
        if (null != defaultValue && defaultValue.length() > 3 && "gap:".equals(defaultValue.substring(0, 4)))
        {
            // The length check makes substring(0, 4) unable to throw. The text after the prefix
            // must be a JSON array of service, action, callbackId and an async flag, for example
            // gap:["S","a","cb1",true], while message carries the action arguments.
            JSONArray array;
            try
            {
                array = new JSONArray(defaultValue.substring(4));
                String service = array.getString(0);
                String action = array.getString(1);
                String callbackId = array.getString(2);
                boolean async = array.getBoolean(3);
                String r = mJsCommandHandler.exec(service, action, callbackId, message, async);
                // The handler's exec result becomes the return value of prompt() in the page, so
                // the call is synchronous from the page's side.
                result.confirm(r);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                // A malformed array, or a missing or wrongly typed element, cancels the prompt, so
                // prompt() returns null in the page.
                result.cancel();
            }

        }

        else if (null != defaultValue && "gap_poll:".equals(defaultValue))
        {
            // Bridge JS轮询时，返回待执行的JS
            result.confirm(mJsCommandHandler.getJavascript());
        }
        else if (null != defaultValue && "gap_init:".equals(defaultValue))
        {
            // 网页初始化完后通知native，并带上页面的bridge配置
            if (!StringUtil.isNullOrEmpty(message))
            {
                try
                {
                    // A config that is not a JSON object is only logged; the view is still shown
                    // and the prompt is still confirmed.
                    JSONObject bridgeChannel = new JSONObject(message);
                    mJsCommandHandler.onReceiveJsBridgeConfig(bridgeChannel);
                }
                catch (JSONException e)
                {
                    UCLog.warn(CLASS_NAME, "onJsPrompt", "页面bridgeConfig不是json对象, bridgeConfig=" + message);
                }
            }
            
            if (null != view)
            {
                // Showing the view here ties its display to the page reporting that its bridge has
                // finished initialising.
                view.setVisibility(View.VISIBLE);
            }
            
            result.confirm("OK");
        }
        else if (null != defaultValue && "gap_wml:".equals(defaultValue) && null != view)
        {
            /*
             * 处理嵌入WML网页的刷新 1.先在url中查找本次的url. 
             * 2.判断原记录是否存在. 如果存在且刷新过的次数小于3次，则刷新；不存在，记录后刷新.
             */
            if (null == url)
            {
                // A null URL is stored under one fixed placeholder key, so all such pages share a
                // single counter.
                url = "wml_hack_url";
            }

            if (null == gapWmlUrlMap)
            {
                gapWmlUrlMap = new HashMap<String, Integer>();
                // 第一次，不存在
                UCLog.debug(CLASS_NAME, "onJsPrompt", "gap_wml: url = " + url);
                gapWmlUrlMap.put(url, 0);
                view.reload();
            }
            else if (gapWmlUrlMap.containsKey(url))
            {
                int value = gapWmlUrlMap.get(url);
                // A URL seen for the first time is stored with 0 and reloaded. Later prompts
                // reload and increment while the count is below 3. So one URL reloads at most four
                // times (at counts 0, 1, 2 and 3), after which the prompt is only confirmed.
                if (value < 3)
                {
                    UCLog.debug(CLASS_NAME, "onJsPrompt", "gap_wml: url = " + url);
                    gapWmlUrlMap.put(url, value + 1);
                    view.reload();
                }
            }
            else
            {
                // 第一次，不存在
                gapWmlUrlMap.put(url, 0);
                view.reload();
            }

            result.confirm("OK");
        }
        else
        {   
            // This branch is also reached by a gap_wml prompt when view is null. Messages that
            // begin with the fixed clz JSON prefix go whole to JSBridge.callNative, and its
            // response is returned directly. Every other prompt goes to the handler's dialog,
            // which must later confirm or cancel the result.
            if ( message!= null && message.startsWith("{\"clz\":\"NineGameClient\""))
            {
                String response = JSBridge.callNative(view, message);
                result.confirm(response);
                return true;
            }
            
            mJsCommandHandler.showDialog(new JSCommandHandler.JSDialogParam(result, message, defaultValue));
        }
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage)
    {
        // console.error交给handler处理
        if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR && null != mJsCommandHandler)
        {
            String msg = consoleMessage.message();
            mJsCommandHandler.onErrorConsoleMessage(msg);
        }

        // Every message, error or not, is logged with its source and line number before the
        // default handling runs.
        UCLog.debug(consoleMessage.sourceId() + "[" + consoleMessage.lineNumber() + "] " + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        if (null != mProgressListener)
        {
            mProgressListener.onProgressChanged(view, newProgress);
        }

        super.onProgressChanged(view, newProgress);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
    {
        // The accept type and capture arguments are not passed on; each call hands the callback to
        // a new DefaultFileChooser.
        new DefaultFileChooser().openFileChooser(uploadMsg);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
    {
        openFileChooser(uploadMsg, acceptType, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg)
    {
        openFileChooser(uploadMsg, "*/*");
    }    
    
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback)
    {
        // With no video delegate, full-screen requests are ignored: the view is not shown and the
        // callback is not called.
        if (null != mVideoDelegate)
        {
            mVideoDelegate.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView()
    {
        if (null != mVideoDelegate)
        {
            mVideoDelegate.onHideCustomView();
        }
    }
    
    @Override
    public View getVideoLoadingProgressView() 
    {
        if (null != mVideoDelegate)
        {
            return mVideoDelegate.getVideoLoadingProgressView();
        }
        // With no delegate, the platform default loading view is used.
        return super.getVideoLoadingProgressView();
    }

    public boolean onBackPressed()
    {
        // Returns true only when a delegate exists and consumes the back press.
        // BridgeWebView.backHistory checks this before it touches history.
        return null != mVideoDelegate && mVideoDelegate.onBackPressed();
    }
    
    
}
