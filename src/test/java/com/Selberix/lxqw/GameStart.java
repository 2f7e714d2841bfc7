package com.Selberix.lxqw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.LuaCall;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/**
 * The program's start, under Robolectric with the stand-ins: the SDK server stand-in starts on loopback and is set as
 * the app's server (route setting, RSA key), a pay key pair is written for the libeipsdk stand-in, Android creates
 * EjoySDKApplication and MainActivity, then a script plays the page's part and the Lua VM's part. A script line is
 * one of
 * <pre>
 *   page NAME MESSAGE            the page calls the native interface NAME (rest of the line is the message)
 *   lua invoke TYPE JSON         the VM calls LuaCall.invoke
 *   lua sync TYPE JSON           the VM calls LuaCall.sync_call; its reply is printed
 *   lua async TYPE CBID JSON     the VM calls LuaCall.async_call
 *   wait MILLIS                  time passes on the main thread
 *   screen show                  the person reads the screen (the activity on top and the app's windows over it, such
 *                                as the login status bar): its shown texts and the last toast
 *   screen type ID TEXT          ... types TEXT into the field with that resource id name
 *   screen click ID              ... taps the view with that resource id name
 *   screen sms MOBILE            ... reads the SMS code the server sent to MOBILE and types it into the code boxes
 *   await TEXT                   time passes (main thread and the SDK's worker threads) until a line with TEXT
 *                                comes back, at most 30 s
 *   server stop|start            the SDK server stand-in stops or starts again (same address)
 * </pre>
 * A screen line first waits (at most 5 s) for a screen over the game's, the view or the code boxes it needs; type,
 * click and sms print "screen: no ... shown" when there is none. Activities run as Android runs them: one the app
 * starts is created over the one on top, which pauses; one the app finishes is destroyed and the one below resumes.
 * After each line it prints what the page received ("page <- ") and what Lua polled with LuaCall.tick ("lua <- ").
 * Run: mvn -B -q test -Dtest=GameStart [-Dstart.script=FILE]; without a script it runs start/shell.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    /** Runs the script and returns the transcript, one line each. */
    public static List<String> run(List<String> script) {
        List<String> out = new ArrayList<>();
        SdkServer.start().install(RuntimeEnvironment.getApplication());
        // The pay key pair that the libeipsdk stand-in reads, made for this start.
        try {
            KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
            Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "eipsdk_keys.txt").toPath(),
                    Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()) + "\n"
                            + Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()) + "\n");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        sScreens.clear();
        sScreens.add(Robolectric.buildActivity(MainActivity.class).setup());
        EgretNativeAndroid page = EgretNativeAndroid.last();
        int seen = report(page, 0, out);
        for (String line : script) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            out.add("> " + line);
            String[] w = line.split(" ", 3);
            if (w[0].equals("page")) {
                page.callFromPage(w[1], w.length > 2 ? w[2] : "");
            } else if (w[0].equals("server")) {
                if (w[1].equals("stop")) {
                    SdkServer.start().stop();
                } else {
                    SdkServer.start();
                }
            } else if (w[0].equals("await")) {
                String text = line.substring(6);
                int from = out.size();
                for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
                        && out.subList(from, out.size()).stream().noneMatch(l -> l.contains(text)); ) {
                    seen = step(page, seen, out);
                }
            } else if (w[0].equals("screen")) {
                seen = screen(page, seen, w[1], w.length > 2 ? w[2] : "", out);
                for (int i = w[1].equals("show") ? 20 : 0; i < 20; i++) {
                    seen = step(page, seen, out);
                }
            } else if (w[0].equals("wait")) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(w[1])));
            } else {
                String[] v = w[2].split(" ", 2);
                String json = v.length > 1 ? v[1] : "{}";
                if (w[1].equals("invoke")) {
                    LuaCall.invoke(v[0], json, null);
                } else if (w[1].equals("sync")) {
                    out.add("sync = " + LuaCall.sync_call(v[0], json, null));
                } else {
                    String[] a = json.split(" ", 2);
                    LuaCall.async_call(v[0], Integer.parseInt(a[0]), a.length > 1 ? a[1] : "{}", null);
                }
            }
            seen = report(page, seen, out);
        }
        return out;
    }

    private static final List<ActivityController<? extends Activity>> sScreens = new ArrayList<>();

    /** The person at the screen; waits for what the verb needs (at most 5 s) as time passes. Returns seen. */
    private static int screen(EgretNativeAndroid page, int seen, String verb, String arg, List<String> out) {
        String[] a = arg.split(" ", 2);
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(a[0], "id", RuntimeEnvironment.getApplication().getPackageName());
        Predicate<View> match = verb.equals("sms") ? v -> v.getClass().getSimpleName().equals("SMSCodeEditText")
                : v -> v.getId() == id && id != 0;
        // show needs a screen over the game's: an activity the app started or a window of its own.
        Supplier<View> need = verb.equals("show")
                ? () -> roots().size() > 1 || sScreens.size() > 1 ? roots().get(0) : null
                : () -> shown(match);
        View v = need.get();
        for (long end = System.currentTimeMillis() + 5000; v == null && System.currentTimeMillis() < end; ) {
            seen = step(page, seen, out);
            v = need.get();
        }
        if (verb.equals("show")) {
            List<String> texts = new ArrayList<>();
            for (View root : roots()) {
                texts(root, texts);
            }
            out.add("screen: " + top().getClass().getSimpleName() + " " + texts + " toast: "
                    + ShadowToast.getTextOfLatestToast());
        } else if (v == null) {
            out.add("screen: no " + (verb.equals("sms") ? "code boxes" : a[0]) + " shown");
        } else if (verb.equals("sms")) {
            ((TextView) v).setText(SdkServer.start().smsCode(arg));
        } else if (verb.equals("type")) {
            ((TextView) v).setText(a.length > 1 ? a[1] : "");
        } else {
            v.performClick();
        }
        return seen;
    }

    /**
     * The activity on top, after Android has created the activities the app started (the one below pauses) and
     * destroyed those it finished (the one below resumes).
     */
    private static Activity top() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            try {
                Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
                sScreens.get(sScreens.size() - 1).pause();
                sScreens.add(Robolectric.buildActivity(c, i).setup());
            } catch (ClassNotFoundException e) {
                System.out.println("screen: no activity " + i.getComponent());
            }
        }
        while (sScreens.size() > 1 && sScreens.get(sScreens.size() - 1).get().isFinishing()) {
            ActivityController<? extends Activity> done = sScreens.remove(sScreens.size() - 1);
            done.pause();
            sScreens.get(sScreens.size() - 1).resume();
            done.stop().destroy();
        }
        return sScreens.get(sScreens.size() - 1).get();
    }

    /** The top activity's window and the app's windows over it (status bar, dialogs), not those of the ones below. */
    private static List<View> roots() {
        View decor = top().getWindow().getDecorView();
        List<View> roots = new ArrayList<>(List.of(decor));
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root != decor && sScreens.stream().noneMatch(c -> c.get().getWindow().getDecorView() == root)) {
                roots.add(root);
            }
        }
        return roots;
    }

    private static View shown(Predicate<View> match) {
        for (View root : roots()) {
            View v = shown(root, match);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T shown(View v, Predicate<View> match) {
        if (v == null || !v.isShown()) {
            return null;
        }
        if (match.test(v)) {
            return (T) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = shown(((ViewGroup) v).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void texts(View v, List<String> texts) {
        if (v == null || !v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    /** Time passes for 50 ms, on the main thread and (real time) for the SDK's threads; then reports. */
    private static int step(EgretNativeAndroid page, int seen, List<String> out) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        top();
        return report(page, seen, out);
    }

    private static int report(EgretNativeAndroid page, int seen, List<String> out) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String[]> sent = page.messagesToPage();
        for (String[] m : sent.subList(seen, sent.size())) {
            out.add("page <- " + m[0] + ": " + m[1]);
        }
        for (EjoySDK.LuaCallbackAction a; (a = LuaCall.tick()) != null; ) {
            out.add("lua <- " + a.event + " " + a.code + " " + a.data);
        }
        return sent.size();
    }

    @Test
    public void start() throws Exception {
        // The device has free storage (Robolectric reports none, which the SDK's init refuses).
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        String file = System.getProperty("start.script");
        List<String> script = file != null ? Files.readAllLines(Paths.get(file))
                : new String(GameStart.class.getResourceAsStream("/start/shell.txt").readAllBytes()).lines().toList();
        run(script).forEach(System.out::println);
    }
}
