/*
 * A WebView that acts as its own JavaScript bridge. It is the JSCommandHandler for its
 * BridgeChromeClient, sends gap: prompt calls to a ServiceManager, and answers polls with queued
 * JavaScript from a CallbackServer. A static ServiceConfigLoader must be set before any instance
 * is built, because construction creates the service manager, the web view client and the chrome
 * client, in that order. Besides the platform history it keeps its own stack of loaded URLs and a
 * current URL, which loading, page callbacks and the history methods update. finish tears the
 * bridge down only once.
 */
package cn.uc.gamesdk.lib.bridge.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import cn.uc.gamesdk.lib.bridge.api.BridgeInterface;
import cn.uc.gamesdk.lib.bridge.api.IService;
import cn.uc.gamesdk.lib.bridge.api.ServiceConfigLoader;
import cn.uc.gamesdk.lib.bridge.api.ServiceManager;
import cn.uc.gamesdk.lib.bridge.api.ServiceResult;
import cn.uc.gamesdk.lib.bridge.assist.UrlWithParams;
import cn.uc.gamesdk.lib.callback.UniversalCallback;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.sdk.model.SDKUrlNavigableConfigHolder;
import cn.uc.gamesdk.lib.utils.SyncCookies;
import cn.uc.gamesdk.lib.webview.BaseWebView;
import cn.uc.gamesdk.lib.webview.FulllScreenVideoDelegate;
import cn.uc.gamesdk.lib.webview.WebViewContextWrapper;
import cn.uc.gamesdk.lib.webview.WebViewStat;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.UrlSecurityHelper;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Stack;

import org.json.JSONObject;

/**
 * 带JS Bridge服务的WebView
 * 
 */
public class BridgeWebView extends BaseWebView implements	BridgeInterface, IWebContainer, JSCommandHandler
{
	private static final String CLASS_NAME = "BridgeWebView";
    private static final String JAVASCRIPT = "javascript:";

	// Service
	private static ServiceConfigLoader mServiceConfigLoader;
	/**
	 * Static, so one appender applies to URLs loaded by every instance; when it is null, URLs load
	 * unchanged.
	 */
	private static IUrlParamsAppend mUrlParamsAppend;
	protected ServiceManager mServiceManager;
	protected CallbackServer mCallbackServer;
	/**
	 * A URL is pushed for each non-javascript URL given to loadUrl or postUrl, and by
	 * onUpdateWebViewHistory. Nothing here pops it; only clearBridgeHistory empties it.
	 */
	public Stack<String> mURLs = new Stack<String>();
	/**
	 * Set by loadUrl, postUrl and onPageStarted, and read by getCurrentDomain and
	 * clearBridgeHistory.
	 */
	public String mCurrentURL = null;
	private BridgeKeyboardFilter mKeyboardFilter;
	private boolean mBoundBackKey = false;

	/**
	 * Makes finish run its teardown at most once.
	 */
	private boolean mFinished = false;
	
	public BridgeWebView(Context context) {
		super(context);
        init();
	}
	
	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public static void setServiceConfigLoader(ServiceConfigLoader serviceConfigLoader) 
	{
		mServiceConfigLoader = serviceConfigLoader;
	}
	
	public static void setUrlParamsAppend(IUrlParamsAppend urlParamsAppend)
	{
		mUrlParamsAppend = urlParamsAppend;
	}
	
	private void init()
	{
		// The check fails when no loader has been set, because initServiceManager passes the
		// static loader to the service manager.
		Check.d(null != mServiceConfigLoader, "You must call setServiceConfigLoader first.");
		
		// The service manager is built before the clients, so exec has a target by the time the
		// chrome client can deliver prompts.
		initServiceManager();
		
		initWebViewClient();
		
		initChromeClient();

	}
	
	private void initServiceManager()
	{
		mServiceManager = new ServiceManager(this, this);
		mServiceManager.init(mServiceConfigLoader);
		mCallbackServer = new CallbackServer();
	}
	
	public IService getService(String serviceName)
	{
		if(null != mServiceManager)
		{
			return mServiceManager.getService(serviceName);
		}
		return null;
	 }
	
	protected BridgeWebViewClient initWebViewClient()
	{
		BridgeWebViewClient client;
		// Platform versions above HONEYCOMB get the BridgeWebViewClient11 variant.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
		{
			client = new BridgeWebViewClient11(this);
		}
		else
		{
			client = new BridgeWebViewClient(this);
		}
		
		client.setOverrideUrlLoadingDelegate(new BridgeWebViewClient.OverrideUrlLoadingDelegate() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) 
            {
				if(StringUtil.isEmpty(url))
				{
					return false;
				}
				
				// The http prefix also matches https. Empty URLs and other schemes return false,
				// so the WebView loads them itself.
				if (!url.startsWith("http")) 
				{
					return false;
				}
	
				if(UrlWithParams.getInstance().containsSdkParam(url))
				{
					// URLs carrying SDK parameters go to UrlRouteLoader, and its load result
					// decides whether the WebView skips its own navigation.
					return new UrlRouteLoader.Builder().url(url).webview(BridgeWebView.this).load();
				}
				if(UrlWithParams.getInstance().containsUCParam(url))
				{
				    // URLs for which containsUCParam is true go through this class's loadUrl, so
				    // parameters are appended and the URL is pushed onto mURLs.
				    loadUrl(url);
					return true;
				}
				return false;
            }
		});
		
		setWebViewClient(client);
		
		client.setWebProgressListener(this);
		
		return client;
	}
	
	protected  BridgeChromeClient initChromeClient()
	{
		BridgeChromeClient client = new BridgeChromeClient();
		
		client.setJSCommandHandler(this);
		client.setWebProgressListener(this);
		Activity activity = WebViewContextWrapper.toActivity(getContext());
		if (null != activity)
		{
			// The video delegate is set only when the context resolves to an Activity;
			// setEnableHardwareAccelerated checks for it.
			client.setVideoDelegate(new FulllScreenVideoDelegate(activity));
		}
		
		setWebChromeClient(client);
		
		return client;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(null==mKeyboardFilter) {
			// Created only on the first attach. The parent must be a ViewGroup, because it holds
			// the hidden input field.
			mKeyboardFilter = new BridgeKeyboardFilter((ViewGroup)getParent());
		}
	}

    @Override
	public void setEnableHardwareAccelerated(boolean enableHardwareAccelerated)
	{
		super.setEnableHardwareAccelerated(enableHardwareAccelerated);
		if (enableHardwareAccelerated)
		{
			WebChromeClient chromeClient = getWebChromeClient();
			// Turning on hardware acceleration fails this check unless the chrome client is a
			// BridgeChromeClient that has a video delegate.
			if (!(chromeClient instanceof BridgeChromeClient) || !((BridgeChromeClient) chromeClient).hasVideoDelegate())
			{
				Check.d(false, "需要全屏播放视频支持,用硬件加速,必须已设置VideoDelegate,chromeClient:" + chromeClient + ",");
			}
		}
	}

	
	@Override
	public void destroy() 
	{
		// 延迟到UI线程的下一次消息处理时再销毁
		UIHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				// The platform destroy runs on a later UI message, after this call has already
				// cleared the service objects below.
				BridgeWebView.super.destroy();
			}
		}, 0);
		
		if(null != mServiceManager)
		{
			mServiceManager.clearServiceObjects();
		}

		// With the filter gone, showKeyboard does nothing.
		mKeyboardFilter = null;
	}

	@Override
	public boolean canGoBack()
	{
	    try
	    {
    		WebBackForwardList history = copyBackForwardList();
    		
    		// A history of at most two entries defers to SDKUrlNavigableConfigHolder for the
    		// current URL. A longer one allows back only when the current index is above 1; for
    		// example, a size of 5 with index 1 returns false, so going back from index 1 to index
    		// 0 is refused.
    		if (null == history || history.getSize() <= 2)
    		{
    		    if (SDKUrlNavigableConfigHolder.instance().canGoBack(this.getUrl()))
    		    {
        			return super.canGoBack();
    		    }
    		    else
    		    {
    		        return false;
    		    }
    		}
    		else
    		{
                return history.getCurrentIndex() > 1;
    		}
	    }
	    catch (NullPointerException e)
	    {
	        // A NullPointerException anywhere in the history lookup counts as having no back step.
	        return false;
	    }
		
	}

	@Override
	public void loadUrl(String url)
	{
	    WebViewStat.request(url);
        
	    SyncCookies.syncCookies(); 
        // A null URL shows a toast and returns. On a later UI message it also finishes the bridge,
        // but only if mURLs is empty.
        if (url == null)
        {
            UIHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mURLs.isEmpty())
                    {
                        finish();
                    }
                }
            });
            AppContextHelper.toast("网址为空");
            return;
        }
        
        // javascript: URLs run script in the current page and are not recorded. about:blank is
        // recorded but gets no parameters appended.
        if(!url.startsWith(JAVASCRIPT))
		{
			if (null != mUrlParamsAppend && !"about:blank".equals(url))
			{
				url = mUrlParamsAppend.appendForUrl(url);
			}
			mCurrentURL = url;
			
	
			mURLs.push(url);
		}
        
        UCLog.debug(CLASS_NAME, "loadUrl", String.format("BridgeWebView: url=%s", url));
        
		super.loadUrl(url);
		

	}
	
	
	@Override
	public void postUrl(String url, byte[] postData)
	{
	    WebViewStat.request(url);
        SyncCookies.syncCookies(); 
        if (url == null)
        {
            UIHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mURLs.isEmpty())
                    {
                        finish();
                    }
                }
            });
            AppContextHelper.toast("网址为空");
            return;
        }

        // Unlike loadUrl, POST URLs get their parameter values replaced instead of appended, and
        // this happens before the javascript: check.
        url = UrlWithParams.getInstance().replaceUrlParameterValues(url);
        UCLog.debug(CLASS_NAME, "postUrl", String.format("BridgeWebView: url=%s", url));
	    if(!url.startsWith(JAVASCRIPT))
	    {
	    	mCurrentURL = url; 
	    	mURLs.push(url);
	    }
	    
		super.postUrl(url, postData);
	}
	
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) 
	{
	    WebViewStat.start(url);
		// Keeps mCurrentURL matched to the page the WebView reports as starting, which can differ
		// from the URL last given to loadUrl.
		mCurrentURL = url;
		
		super.onPageStarted(view, url, favicon);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) 
	{
	    WebViewStat.finish(url);
	
		super.onPageFinished(view, url);
	}
	
	@Override
	public void onReceivedError(final WebView webView, int errorCode, String description, String failingUrl) 
	{
	    WebViewStat.error(errorCode, description, failingUrl);
	    
		super.onReceivedError(webView, errorCode, description, failingUrl);
	}

	@Override
	public String exec(String service, String action, String callbackId, String actionArgs, boolean async)
	{
		// Called from the chrome client's gap: prompt handling; the string returned becomes the
		// prompt's result in the page.
		return mServiceManager.exec(service, action, callbackId, actionArgs, async);
	}
	
	@Override
	public ServiceResult onH5Call(String service, JSONObject args)
	{
		// No H5 calls are handled here; both overloads return null.
		return null;
	}

	@Override
	public ServiceResult onH5Call(String service, JSONObject args, String callId)
	{
		return null;
	}

	@Override
	public String getJavascript()
	{
		// Answers the gap_poll prompt with the pending JavaScript that the callback server
		// returns.
		return mCallbackServer.getJavascript();
	}
	
	@Override
	public void sendJavascript(String js)
	{
		UCLog.debug(CLASS_NAME, "sendJavascript", js);
		if(null != mCallbackServer)
		{
			mCallbackServer.sendJavascript(js);
		}
	}
	
	@Override
	public Bundle getIntentData()
	{
		return null;
	}
	
	@Override
	public void setUIConfig(JSONObject bridgeUIConfig)
	{
	}

	@Override
	public void onErrorConsoleMessage(String msg)
	{
	}

	@Override
	public void onReceiveJsBridgeConfig(JSONObject config)
	{
	}
	
    public void onUpdateWebViewHistory(String url)
    {   
        if(null == url || url.isEmpty())
        {
            return;
        }

        // Pushes only when the URL differs from the top of the stack; for example, with [a, b],
        // the URL b leaves it unchanged, while a gives [a, b, a].
        if (mURLs.isEmpty() || !url.equals(mURLs.peek()))
        {
            mURLs.push(url);
        }
    }
    
    @Override
    public void onExitSDK(JSONObject cfg)
    {
    }

    @Override
    public void showDialog(JSDialogParam param)
    {
        // Shows the page's prompt natively: the message is the dialog text, and the default value
        // prefills the input field.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

        alertDialog.setMessage(param.mMessage);
        
        final EditText input = new EditText(getContext());
        if(null != param.mDefaultEditValue)
        {
        	input.setText(param.mDefaultEditValue);
        }
        alertDialog.setView(input);
        //设置窗体不可取消
        alertDialog.setCancelable(false);
        
        // The dialog cannot be cancelled, so the JsPromptResult is settled only by OK, which
        // confirms with the typed text, or by Cancel.
        alertDialog.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String text = input.getText().toString();
                param.mJsPromptResult.confirm(text);
            }
        });
        alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                param.mJsPromptResult.cancel();
            }
        });
        alertDialog.create();
        alertDialog.show();
    }

	@Override
	public void clearBridgeHistory()
	{
		try
		{
			// After both histories are cleared, the stack holds just the current URL, or nothing
			// if mCurrentURL is null.
			mURLs.clear();
			clearHistory();
			if(null!=mCurrentURL) 
			{
				mURLs.push(mCurrentURL);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean isUrlWhiteListed(String url)
	{
		// Returns true only when UrlSecurityHelper rates the URL at LEVEL_SAFE.
		return UrlSecurityHelper.getInstance().calcSecurityLevel(url) == UrlSecurityHelper.LEVEL_SAFE;
	}

	@Override
	public boolean backHistory()
	{
		WebChromeClient chromeClient = getWebChromeClient();
		if (null != chromeClient && chromeClient instanceof BridgeChromeClient)
		{
			BridgeChromeClient client = (BridgeChromeClient) chromeClient;
			// The video delegate gets the back press first.
			if (client.onBackPressed())
			{
				return true;
			}
		}
		
	    if(canGoBack())
	    {
			WebBackForwardList history = copyBackForwardList();
			int nowIndex = history.getCurrentIndex();
			// A true result from canGoBack means an entry exists before the current index.
			String url = history.getItemAtIndex(nowIndex-1).getUrl();
			// 转义后放入JS单引号字符串
			String escapedUrl = null == url ? null : url.replace("\\", "\\\\").replace("'", "\\'");
			// Backslashes are escaped before quotes so that the added escape characters are not
			// doubled again; a null URL goes in as the text null. The event script runs in the
			// current page before goBack, and being a javascript: URL it is not pushed onto mURLs.
			loadUrl("javascript:try{bridge.fireDocumentEvent('bridgebackhistory', {'historyToBack' : '" + escapedUrl + "' }); }catch(e){console.log(e);};");
			goBack();
			return true;
	    }
	    else
	    {
	        return false;
	    }
	}
	
	
	
	@Override
	public Stack<String> getUrls()
	{
		return mURLs;
	}
	
	@Override
	public String getCurrentDomain()
	{
		String domain = null;
		try
		{
			domain = new URL(mCurrentURL).getHost();
			if(StringUtil.isNullOrEmpty(domain))
			{
				domain = "localhost";
			}
			UCLog.debug(CLASS_NAME, "getCurrentDomain", "domain = " + domain);
		}
		catch (MalformedURLException e)
		{
			UCLog.debug(CLASS_NAME, "getCurrentDomain", "domain获取失败 ");
		}
		return domain;
	}
	
	
	@Override
	public void bindBackButton(boolean bound)
	{
		// Only stores the flag, which isBackKeyBound returns.
		mBoundBackKey = bound;
	}
	
	public boolean isBackKeyBound()
	{
		return mBoundBackKey;
	}


	@Override
	public void showKeyboard(boolean passwordMode, String text, String hint, UniversalCallback<String> callback) {
		if(null != mKeyboardFilter) {
			mKeyboardFilter.showKeyboard(passwordMode, text, hint, callback);
		}
	}

	@Override
	public void finish() 
	{
	    if (mFinished) {
	        return;
        }

        mFinished = true;
	    destoryBridgeRes();
	}
	
    private void destoryBridgeRes()
	{
		stopLoading();
		// The destroy event is fired into the current page before about:blank replaces it, and
		// about:blank is pushed onto mURLs. The services are torn down last.
		loadUrl("javascript:try{bridge.require('bridge/channel').onDestroy.fire();}catch(e){console.log('exception firing destroy event from native');};");
	    
		loadUrl("about:blank");
		
		if(null != mServiceManager)
        {
            mServiceManager.onDestroy();
        }
	}
	
	@Override
	public void setBackgroundColor(String color)
	{
		try
		{
			// A color string that cannot be parsed is caught, and the background stays unchanged.
			setBackgroundColor(Color.parseColor(color));
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
	}

}
