package cn.ralvidor.ejoya;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.ralvidor.ejoya.base.properties.NativeProperties;
import cn.ralvidor.ejoya.plugin.AbstractAdPlugin;
import cn.ralvidor.ejoya.plugin.gromore.GroMoreAdPlugin;
import cn.ralvidor.ejoya.plugin.toutiao.ToutiaoAdPlugin;
import cn.ralvidor.ejoya.plugin.toutiao.ToutiaoNativeAdPlugin;
import cn.ralvidor.ejoya.properties.NGABannerProperties;
import cn.ralvidor.ejoya.properties.NGAInsertProperties;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.properties.NGAVideoProperties;
import cn.ralvidor.ejoya.properties.NGAWelcomeProperties;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra.AdType;
import cn.ralvidor.ejoya.stat.access.BizLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Each ad kind through its plug-in and AdHostExample: a person sees the ad, taps it, closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdPluginsTest {

    private Activity activity;
    private FrameLayout container;
    private AdHostExample.Listener listener;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        listener = new AdHostExample.Listener(container);
    }

    @Test
    public void banner() throws Exception {
        request(new ToutiaoAdPlugin(), new NGABannerProperties(activity, "app", "pos", container), AdType.BANNER);
        tapAdThenClose(container);
        assertEquals(asList("ready", "show", "click", "close"), listener.events);
        assertStats("fetch_success", "imp", "click", "close");
    }

    @Test
    public void insert() throws Exception {
        request(new GroMoreAdPlugin(), new NGAInsertProperties(activity, "app", "pos"), AdType.INSERT);
        tapAdThenClose(null);
        assertEquals(asList("ready", "show", "click", "close"), listener.events);
        assertStats("fetch_success", "imp", "click", "close");
    }

    @Test
    public void rewardVideo() throws Exception {
        request(new GroMoreAdPlugin(), new NGAVideoProperties(activity, "app", "pos"), AdType.VIDEO);
        tapAdThenClose(null);
        assertEquals(asList("ready", "show", "click", "reward", "close"), listener.events);
        assertStats("fetch_success", "imp", "video_play", "click", "video_play_success", "video_play_complete", "close");
    }

    @Test
    public void splash() throws Exception {
        request(new ToutiaoAdPlugin(), new NGAWelcomeProperties(activity, "app", "pos", container), AdType.WELCOME);
        tapAdThenClose(container);
        assertEquals(asList("ready", "show", "click", "close"), listener.events);
        assertStats("imp", "click", "close");
    }

    @Test
    public void nativeAd() throws Exception {
        request(new ToutiaoNativeAdPlugin(), new NativeProperties(activity, "app", "pos", new HashMap<String, Object>()), AdType.NATIVE);
        idle();
        TextView ad = (TextView) container.getChildAt(0);
        assertEquals("Ad slot | View details", ad.getText().toString());
        ad.performClick();
        listener.controller.closeAd();
        assertEquals(asList("ready", "show", "click", "close"), listener.events);
        assertStats("fetch_success", "imp", "click", "close");
    }

    @SuppressWarnings("unchecked")
    private void request(AbstractAdPlugin plugin, NGAProperties properties, AdType type) throws Exception {
        properties.setListener(listener);
        AdHostExample.request(plugin, properties, type, "media", "slot");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The person sees the ad (in root or, with root null, in the dialog it opened), taps it, then closes it. */
    private static void tapAdThenClose(View root) {
        idle();
        if (root == null) {
            root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        }
        View close = root.findViewWithTag("tt_close");
        ((View) close.getParent()).performClick();
        close.performClick();
        idle();
    }

    /** The stats recorded, in order, all for the one impression. */
    private static void assertStats(String... keys) {
        List<String> recorded = new ArrayList<>();
        Set<String> impIds = new HashSet<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(BizLog.class.getName())) {
            recorded.add(item.msg.substring(0, item.msg.indexOf(' ')));
            impIds.add(item.msg.replaceAll(".*imp_id=([^,}]*).*", "$1"));
        }
        assertEquals(asList(keys), recorded);
        assertEquals(1, impIds.size());
        assertTrue(impIds.iterator().next().length() > 30);
    }
}
