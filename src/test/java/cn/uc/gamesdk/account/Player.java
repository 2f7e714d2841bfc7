package cn.uc.gamesdk.account;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.activity.AccountMainActivity;
import cn.uc.gamesdk.account.view.verifycode.SMSCodeEditText;
import cn.uc.gamesdk.lib.ui.navigation.stack.NavigationStack;

import com.Selberix.lxqw.GameStart;
import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.LuaCall;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/**
 * Plays the game and the person at the screen for the account tests: the start (GameStart) with the SDK's init, the
 * Lua VM's UNISDK calls, and the login screens of AccountMainActivity (type, click, read what is shown).
 */
final class Player {
    static final SdkServer SERVER = SdkServer.start();
    private static final List<String> PENDING = new ArrayList<>();
    private Activity mScreen;
    /** What Lua polled once the SDK's init has answered. */
    final List<String> started;

    /** Starts the game and inits the SDK through Lua (UNISDK_INIT), as the start script does. */
    Player() {
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        List<String> out = GameStart.run(List.of("lua invoke UNISDK_INIT {\"params\":{}}"));
        if (out.stream().noneMatch(l -> l.contains("UNISDK_EVENT 5") && l.contains("LINGXI"))) {
            until(() -> !PENDING.isEmpty(), 15000);
        }
        started = polled();
    }

    /** The session id in the login event Lua received, checked against the server's; fails when there is none. */
    static String loggedIn(List<String> events) throws Exception {
        String event = events.stream().filter(e -> e.startsWith("UNISDK_EVENT 1 ")).findFirst().orElse(null);
        assertNotNull("no login event in " + events, event);
        JSONObject result = new JSONObject(event.substring("UNISDK_EVENT 1 ".length()));
        assertEquals(0, result.getInt("code"));
        String sid = new JSONObject(result.getString("objCheckLoginEx")).getString("mChannelToken");
        assertNotNull(SERVER.accountOfSid(sid));
        return sid;
    }

    /** The game asks for the session id (UNISDK_SYNC_CALL getSid). */
    String sid() {
        try {
            return new JSONObject(sync("getSid")).getString("sid");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** UNISDK_LOGIN opens the phone screen; the mobile gets an SMS code, which logs in. Returns the sid. */
    String smsLogin(String mobile) throws Exception {
        assertEquals(List.of(), lua("UNISDK_LOGIN"));
        assertEquals("LingxiPhoneLoginView", pageName());
        type(R.id.et_login_account, mobile).click(R.id.btn_login);
        until(() -> SERVER.smsCode(mobile) != null, 5000);
        return loggedIn(code(SERVER.smsCode(mobile)).lua(null, 5000));
    }

    /** Lua calls UNISDK_TYPE on the LINGXI channel; returns the UNISDK_EVENTs Lua polls within the time given. */
    List<String> lua(String type, long millis) {
        if (type != null) {
            LuaCall.invoke(type, "{\"channel\":\"LINGXI\",\"params\":{}}", null);
        }
        until(() -> !PENDING.isEmpty() || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null,
                millis);
        settle(200);
        return polled();
    }

    List<String> lua(String type) {
        return lua(type, 10000);
    }

    String sync(String callType) {
        return LuaCall.sync_call("UNISDK_SYNC_CALL", "{\"channel\":\"LINGXI\",\"type\":\"" + callType + "\"}", null);
    }

    /** What Lua has polled since the last call. */
    static List<String> polled() {
        drain();
        List<String> out = new ArrayList<>(PENDING);
        PENDING.clear();
        return out;
    }

    private static void drain() {
        for (EjoySDK.LuaCallbackAction a; (a = LuaCall.tick()) != null; ) {
            PENDING.add(a.event + " " + a.code + " " + a.data);
        }
    }

    /** Time passes, for the SDK's threads and the stand-in server as for the main thread, until done or millis. */
    static void until(BooleanSupplier done, long millis) {
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drain();
        }
    }

    static void settle(long millis) {
        until(() -> false, millis);
    }

    /** Waits until the screen answers: another page, a toast, a dialog or something for Lua. */
    private void answered(Runnable action) {
        View page = page();
        Object toast = ShadowToast.getLatestToast();
        Object dialog = ShadowDialog.getLatestDialog();
        action.run();
        until(() -> page() != page || ShadowToast.getLatestToast() != toast || ShadowDialog.getLatestDialog() != dialog
                || !PENDING.isEmpty(), 5000);
        settle(300);
    }

    /** The page on top of the account activity the SDK opened last (opens it as Android would), or null. */
    View page() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(AccountMainActivity.class.getName())) {
                mScreen = Robolectric.buildActivity(AccountMainActivity.class, i).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        if (mScreen == null || mScreen.isFinishing()) {
            return null;
        }
        NavigationStack stack = find(mScreen.getWindow().getDecorView(), NavigationStack.class);
        View top = null;
        for (int i = 0; stack != null && i < stack.getChildCount(); i++) {
            if (stack.getChildAt(i).getVisibility() == View.VISIBLE) {
                top = stack.getChildAt(i);
            }
        }
        return top;
    }

    /** Name of the page on top ("LingxiPhoneLoginView", ...) or "none". */
    String pageName() {
        View p = page();
        return p == null ? "none" : p.getClass().getSimpleName();
    }

    <T extends View> T view(int id) {
        View p = page();
        T v = p == null ? null : p.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + id + " on " + pageName());
        }
        return v;
    }

    Player type(int id, String text) {
        EditText e = view(id);
        e.requestFocus();
        e.setText(text);
        settle(100);
        return this;
    }

    Player click(int id) {
        View v = view(id);
        answered(v::performClick);
        return this;
    }

    /** Types the SMS code into the code boxes. */
    Player code(String code) {
        SMSCodeEditText e = find(page(), SMSCodeEditText.class);
        answered(() -> e.setText(code));
        return this;
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** A view shown in a window of its own over the activity (the login status bar), or null. */
    static <T extends View> T overlay(int id) throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        T found = null;
        for (Object root : new ArrayList<>((List<?>) views.get(global))) {
            T v = ((View) root).findViewById(id);
            found = v != null && v.isShown() ? v : found;
        }
        return found;
    }

    static String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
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
