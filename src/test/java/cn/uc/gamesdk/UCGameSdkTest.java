package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.param.SDKParams;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class UCGameSdkTest {

    private final List<String> failures = new ArrayList<>();

    private final SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = UCGameSdk.EVENT_INIT_FAILED)
        private void onInitFailed(String msg) {
            failures.add(msg);
        }
    };

    @Test
    public void callsNeedAnActivityAndInitRunsTheInitFlow() throws Exception {
        // The init stats go to the server stand-in, not to the hosts the code names.
        SdkServer.start().install(RuntimeEnvironment.getApplication());
        UCGameSdk sdk = UCGameSdk.defaultSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertThrows(AliLackActivityException.class, () -> sdk.initSdk(null, new SDKParams(), false));
        assertThrows(AliNotInitException.class, () -> sdk.login(activity, new SDKParams()));

        // Robolectric's device reports no free storage: the init flow's storage check refuses it.
        sdk.registerSDKEventReceiver(receiver);
        sdk.initSdk(activity, new SDKParams(), false);
        shadowOf(Looper.getMainLooper()).idle();
        sdk.unregisterSDKEventReceiver(receiver);
        assertEquals(1, failures.size());
        assertEquals("", sdk.getSid());
    }
}
