package com.torbenix.ejoysdk;

import static com.torbenix.ejoysdk.LuaVm.answer;
import static com.torbenix.ejoysdk.LuaVm.async;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Voice messages: MEDIA_START/STOP_RECORD, MEDIA_START/STOP_PLAY, MEDIA_DELETE and MEDIA_RECORD_DIR. */
@RunWith(RobolectricTestRunner.class)
public class MediaCallsTest {

    @Test
    public void recordPlayAndDeleteAVoiceMessage() throws Exception {
        Activity activity = LuaVm.start();
        String name = "{\"name\":\"v.aac\"}";
        assertEquals("no record permission", async("MEDIA_START_RECORD", 1, name).getString("message"));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(async("MEDIA_START_RECORD", 2, name).getBoolean("succ"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        JSONObject stop = async("MEDIA_STOP_RECORD", 3, "{}");
        assertEquals(1500, stop.getLong("duration"));
        File voice = new File(stop.getString("path"));
        assertEquals(LuaCall.sync_call("MEDIA_RECORD_DIR", "{}", null), voice.getParent());
        assertFalse(async("MEDIA_STOP_RECORD", 4, "{}").getBoolean("succ"));

        Files.write(voice.toPath(), new byte[64]); // what the microphone put there (the recorder shadow writes nothing)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        String path = "{\"path\":\"" + voice + "\"}";
        LuaCall.async_call("MEDIA_START_PLAY", 5, path, null);
        assertTrue(async("MEDIA_STOP_PLAY", 6, "{}").getBoolean("succ"));
        assertTrue(answer(5).getBoolean("succ"));
        assertFalse(async("MEDIA_STOP_PLAY", 7, "{}").getBoolean("succ"));
        LuaCall.async_call("MEDIA_START_PLAY", 8, path, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(answer(8).getBoolean("succ"));
        assertFalse(async("MEDIA_START_PLAY", 9, "{\"path\":\"" + voice + ".none\"}").getBoolean("succ"));

        assertTrue(async("MEDIA_DELETE", 10, path).getBoolean("succ"));
        assertFalse(voice.exists());
        assertFalse(async("MEDIA_DELETE", 11, path).getBoolean("succ"));
    }
}
