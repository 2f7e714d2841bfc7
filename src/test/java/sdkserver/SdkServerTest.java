package sdkserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.uc.gamesdk.lib.config.SystemConfig;
import cn.uc.gamesdk.lib.data.IJSONObject;
import cn.uc.gamesdk.lib.network.SdkHttpWorker;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.sdk.config.official.SystemConfigInitializer;
import cn.uc.gamesdk.lib.security.cipher.RSACipher;
import cn.uc.gamesdk.utils.settings.Prefs;

import java.security.KeyPairGenerator;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's own client code reaches the server stand-in through the route setting: the system config sync of init is
 * answered, and a sealed request is opened only when it is sealed with the stand-in's key.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkServerTest {
    private SdkServer mServer;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        cn.uc.gamesdk.AppContextHelper.init(app);
        cn.uc.gamesdk.lib.AppContextHelper.initAppContext(app);
        cn.uc.gamesdk.utils.base.AppContextHelper.initAppContext(app);
        PersistedObjs.getInstance().putBoolean("init_succ", true);
        mServer = SdkServer.start().install(app);
    }

    @Test
    public void systemConfigSyncIsAnswered() {
        GameData.instance().setGameID(654321);

        assertEquals(SystemConfigInitializer.SUCCESS, new SystemConfigInitializer().initFromServer());

        assertEquals(654321, (int) SystemConfig.instance().get("gameId", -1));
        assertFalse(Prefs.get("cn.uc.gamesdk.si", "").isEmpty());
        assertEquals(SdkServer.CONFIG_TIME, (long) Prefs.get("cn.uc.gamesdk.config.last.check.time", 0L));
    }

    @Test
    public void sealedRequestIsOpenedOnlyWithTheStandInsKey() throws Exception {
        IJSONObject log = () -> {
            try {
                return new JSONObject().put("logType", 4).put("content", "ev=start");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
        assertTrue(SdkHttpWorker.syncPost("log.collect.commonlog", log, "1.0").isSuccess());
        int received = mServer.logs().size();

        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        RSACipher.getInstance().updatePublicKey("3|" + Base64.getEncoder().encodeToString(gen.generateKeyPair().getPublic().getEncoded()));
        try {
            assertNotEquals(1, SdkHttpWorker.syncPost("log.collect.commonlog", log, "1.0").getCode());
            assertEquals(received, mServer.logs().size());
        } finally {
            RSACipher.getInstance().updatePublicKey(mServer.publicKey());
        }
    }
}
