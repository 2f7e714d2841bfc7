/*
 * Stand-in for the Egret native runtime (an engine, not rebuilt). It renders nothing and runs no page: it keeps the
 * interfaces the activity registers, so that the page's part (the README's start, or a test) can call them by name
 * with callFromPage, and it records every message the activity sends to the page (messagesToPage).
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    private static EgretNativeAndroid sLast;

    public final Config config = new Config();
    private final FrameLayout rootFrameLayout;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final List<String[]> messagesToPage = new ArrayList<>();
    private String url;

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
        sLast = this;
    }

    /** The runtime created last, as the page sees it. */
    public static EgretNativeAndroid last() {
        return sLast;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        this.url = url;
        return true;
    }

    public String getUrl() {
        return url;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    public void callExternalInterface(String name, String message) {
        synchronized (messagesToPage) {
            messagesToPage.add(new String[]{name, message});
        }
    }

    /** What the page does: calls the native function registered under name. False when none is. */
    public boolean callFromPage(String name, String message) {
        INativePlayer.INativeInterface nativeInterface = interfaces.get(name);
        if (nativeInterface == null) {
            return false;
        }
        nativeInterface.callback(message);
        return true;
    }

    /** Every (name, message) the activity has sent to the page so far, oldest first. */
    public List<String[]> messagesToPage() {
        synchronized (messagesToPage) {
            return new ArrayList<>(messagesToPage);
        }
    }

    /** Nothing renders, so there is nothing to pause or resume. */
    public void pause() {
    }

    public void resume() {
    }
}
