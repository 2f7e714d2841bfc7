package com.torbenix.ejoysdk;

import static com.torbenix.ejoysdk.LuaVm.async;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import com.torbenix.ejoysdk.browser.BrowserDialogFragment;
import com.torbenix.ejoysdk.browser.BrowserWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WEBVIEW_OPEN/CLOSE/CALL_JS/CALLBACK_JS/CAPTURE/IS_OPENED, and the page's jsinterface:// calls back to Lua. */
@RunWith(RobolectricTestRunner.class)
public class WebViewCallsTest {
    private static final String PAGE = "https://game.test/help/";

    /** The page calls prompt("jsinterface://", {name, args, id}); returns what the prompt answers it. */
    private static JSONObject pageCalls(BrowserWebView view, String url, String call) throws Exception {
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                answer[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        shadowOf(view).getWebChromeClient().onJsPrompt(view, url, "jsinterface://", call, result);
        return new JSONObject(answer[0]);
    }

    @Test
    public void webViewOpensTalksBothWaysAndCloses() throws Exception {
        Activity activity = LuaVm.start();
        assertFalse(async("WEBVIEW_CAPTURE", 1, "{}").getBoolean("succ"));
        LuaCall.invoke("WEBVIEW_OPEN", "{\"url\":\"" + PAGE + "\",\"close_event_data\":\"help\",\"injection\":"
                + "[{\"url\":\"" + PAGE + "\",\"startupData\":{\"uid\":7}}]}", null);
        LuaVm.idle();
        assertEquals("true", LuaCall.sync_call("WEBVIEW_IS_OPENED", "{}", null));
        BrowserWebView view = ((BrowserDialogFragment) activity.getFragmentManager().findFragmentByTag("EjoyWebView")).getWebView();
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
        shadowOf(view).performSuccessfulPageLoadClientCallbacks();
        view.loadUrl(PAGE + "faq"); // the page goes on to another address
        assertEquals(PAGE + "faq", new JSONObject(LuaVm.await("WEBVIEW_EVENT", 2).data).getString("url"));

        assertEquals(7, pageCalls(view, PAGE, "{\"name\":\"getStartupData\"}").getJSONObject("retval").getInt("uid"));
        pageCalls(view, PAGE, "{\"name\":\"notifyLua\",\"args\":{\"buy\":3},\"id\":\"9\"}");
        JSONObject notified = new JSONObject(LuaVm.await("WEBVIEW_EVENT", 0).data);
        assertEquals(3, notified.getJSONObject("args").getInt("buy"));
        assertEquals("9", notified.getString("cbid"));
        LuaCall.invoke("WEBVIEW_CALLBACK_JS", "{\"id\":\"9\",\"args\":{\"ok\":true}}", null);
        LuaVm.idle();
        assertEquals("if(ejoysdk && ejoysdk.nativeCallback) ejoysdk.nativeCallback(9,{\"ok\":true})",
                shadowOf(view).getLastEvaluatedJavascript());
        LuaCall.invoke("WEBVIEW_CALL_JS", "{\"script\":\"show(1)\"}", null);
        LuaVm.idle();
        assertEquals("show(1)", shadowOf(view).getLastEvaluatedJavascript());
        assertEquals("not allow in current domain", pageCalls(view, "https://other.test/", "{\"name\":\"closeBrowser\"}").getString("error"));
        assertTrue(pageCalls(view, PAGE, "{\"name\":\"noSuch\"}").getString("error").contains("Not Support"));

        // Robolectric's WebView has no size (its provider never sets a frame), so a capture has nothing to draw.
        assertFalse(async("WEBVIEW_CAPTURE", 2, "{}").getBoolean("succ"));
        pageCalls(view, PAGE, "{\"name\":\"closeBrowser\"}");
        LuaVm.idle();
        assertEquals("help", new JSONObject(LuaVm.await("WEBVIEW_EVENT", 1).data).getString("args"));
        assertEquals("false", LuaCall.sync_call("WEBVIEW_IS_OPENED", "{}", null));
        LuaCall.invoke("WEBVIEW_OPEN", "{\"url\":\"" + PAGE + "\",\"close_event_data\":\"again\"}", null);
        LuaVm.idle();
        LuaCall.invoke("WEBVIEW_CLOSE", "{}", null);
        LuaVm.idle();
        assertEquals("again", new JSONObject(LuaVm.await("WEBVIEW_EVENT", 1).data).getString("args"));
        assertEquals("false", LuaCall.sync_call("WEBVIEW_IS_OPENED", "{}", null));
    }
}
