package com.torbenix.ejoysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.Selberix.lxqw.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Plays the Lua VM's part in the shell's tests: starts the game, calls LuaCall as the VM does, polls tick(). */
final class LuaVm {
    private static final List<EjoySDK.LuaCallbackAction> polled = new ArrayList<>();

    static Activity start() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        events();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Everything Lua has not taken yet, as "EVENT CODE DATA". */
    static List<String> events() {
        idle();
        for (EjoySDK.LuaCallbackAction a; (a = LuaCall.tick()) != null; ) {
            polled.add(a);
        }
        List<String> out = new ArrayList<>();
        polled.forEach(a -> out.add(a.event + " " + a.code + " " + a.data));
        polled.clear();
        return out;
    }

    /** Waits up to 10 s (the main thread idling) for that event and code; earlier others stay queued. */
    static EjoySDK.LuaCallbackAction await(String event, int code) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            idle();
            for (EjoySDK.LuaCallbackAction a; (a = LuaCall.tick()) != null; ) {
                polled.add(a);
            }
            for (EjoySDK.LuaCallbackAction a : polled) {
                if (a.event.equals(event) && a.code == code) {
                    polled.remove(a);
                    return a;
                }
            }
        }
        throw new AssertionError("no " + event + " " + code);
    }

    static JSONObject answer(int cbid) throws Exception {
        return new JSONObject(await("ASYNC_CALL", cbid).data);
    }

    static JSONObject async(String type, int cbid, String json) throws Exception {
        LuaCall.async_call(type, cbid, json, null);
        return answer(cbid);
    }
}
