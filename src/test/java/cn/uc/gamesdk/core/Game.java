package cn.uc.gamesdk.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.EditText;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.view.verifycode.SMSCodeEditText;

import com.Selberix.lxqw.GameStart;
import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.LuaCall;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import sdkserver.SdkServer;

/**
 * Plays the game (the start, with the SDK's init through Lua), the Lua VM's UNISDK calls on the LINGXI channel and
 * the person at the screen (opens what the SDK starts, as Android would; types and clicks) for the SDK job tests.
 */
final class Game {
    /** The screen the SDK opened last. */
    Activity screen;

    Game() {
        this("{}");
    }

    /** Starts the game and inits the SDK through Lua with the init params given (JSON). */
    Game(String initParams) {
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        GameStart.run(List.of("lua invoke UNISDK_INIT {\"params\":" + initParams + "}", "await \"LINGXI\""));
    }

    /** Signs in on the SDK's login screen with a phone number and the SMS code the server sent. */
    Game login(String mobile) {
        lua("UNISDK_LOGIN", "{}");
        type(R.id.et_login_account, mobile).click(R.id.btn_login);
        find(SMSCodeEditText.class).setText(SdkServer.start().smsCode(mobile));
        settle(2000);
        return this;
    }

    /** The page calls the SDK page bridge as its script would: prompt(args, "gap:[service, action, callbackId, sync]"). */
    static JSONObject bridge(WebView page, String service, String action, String args) throws JSONException {
        return prompt(page, service, action, args, true).getJSONObject("message");
    }

    /** The page's bridge prompt and the bridge's whole answer. */
    static JSONObject prompt(WebView page, String service, String action, String args, boolean async) throws JSONException {
        String[] answer = new String[1];
        shadowOf(page).getWebChromeClient().onJsPrompt(page, shadowOf(page).getLastLoadedUrl(), args,
                "gap:[\"" + service + "\",\"" + action + "\",\"cb\"," + async + "]",
                new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult()));
        return new JSONObject(answer[0]);
    }

    /** Lua calls UNISDK_TYPE on the LINGXI channel with the params (the whole call JSON when it names a channel). */
    List<String> lua(String type, String params) {
        String json = params.contains("\"channel\"") ? params
                : "{\"channel\":\"LINGXI\",\"type\":\"enter\",\"orderId\":\"o1\",\"params\":" + params + "}";
        if (type.equals("UNISDK_ASYNC_CALL")) {
            LuaCall.async_call(type, 1, json, null);
        } else {
            LuaCall.invoke(type, json, null);
        }
        settle(2000);
        return polled();
    }

    /** The UNISDK_EVENTs (and other callbacks) Lua polls now. */
    List<String> polled() {
        List<String> out = new ArrayList<>();
        for (EjoySDK.LuaCallbackAction a; (a = LuaCall.tick()) != null; ) {
            out.add(a.event + " " + a.code + " " + a.data);
        }
        return out;
    }

    /** The JSON of the one UNISDK_EVENT of kind n (3 pay, 4 channel call, 6 exit) among the polled lines. */
    static JSONObject event(List<String> polled, int n) throws JSONException {
        List<String> found = polled.stream().filter(l -> l.startsWith("UNISDK_EVENT " + n + " ")).toList();
        if (found.size() != 1) {
            throw new AssertionError("one UNISDK_EVENT " + n + " expected: " + polled);
        }
        return new JSONObject(found.get(0).substring(15));
    }

    /** Real time passes for the SDK's threads and the stand-in server while the main thread runs; opens what was started. */
    void settle(long millis) {
        for (long t = 0; t < millis; t += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                try {
                    screen = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName())
                            .asSubclass(Activity.class), i).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Waits (up to 10 s) until the screen shows the view: on a slow machine the SDK opens its screens later. */
    private View view(int id) {
        for (long t = 0; t < 10000 && (screen == null || screen.findViewById(id) == null); t += 100) {
            settle(100);
        }
        return screen.findViewById(id);
    }

    Game type(int id, String text) {
        EditText e = (EditText) view(id);
        e.requestFocus();
        e.setText(text);
        settle(300);
        return this;
    }

    Game click(int id) {
        view(id).performClick();
        settle(1500);
        return this;
    }

    <T> T find(Class<T> type) {
        return find(screen.getWindow().getDecorView(), type);
    }

    @SuppressWarnings("unchecked")
    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return (T) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
