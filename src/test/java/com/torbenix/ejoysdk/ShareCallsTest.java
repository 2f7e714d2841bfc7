package com.torbenix.ejoysdk;

import static com.torbenix.ejoysdk.LuaVm.async;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** SHARE_TO_SYSTEM/APP through EjoyFileProvider, local notifications, SEND_BROADCAST and the audio-mute calls. */
@RunWith(RobolectricTestRunner.class)
public class ShareCallsTest {

    @Test
    public void sharedPicturesReachTheOtherAppThroughTheProvider() throws Exception {
        Activity activity = LuaVm.start();
        File picture = new File(activity.getExternalCacheDir(), "shot.png");
        Files.write(picture.toPath(), "png".getBytes());
        assertTrue(async("SHARE_TO_SYSTEM", 1, "{\"message\":\"Join me\",\"media\":[{\"type\":\"image_url\",\"data\":\""
                + picture + "\"}]}").getBoolean("succ"));
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join me", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (Cursor file = activity.getContentResolver().query(uri, null, null, null, null)) {
            file.moveToFirst();
            assertEquals("shot.png", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(3, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertTrue(async("SHARE_TO_APP", 2, "{\"package_name\":\"com.chat\",\"image_url\":\"" + picture + "\"}").getBoolean("succ"));
        Intent direct = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.chat", direct.getPackage());
        assertEquals(uri.getLastPathSegment(), direct.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getLastPathSegment());
        assertEquals("copy to file provider fail", async("SHARE_TO_APP", 3, "{\"image_url\":\"" + picture + ".gone\"}").getString("message"));
    }

    @Test
    public void notificationsBroadcastsAndAudioMute() throws Exception {
        Activity activity = LuaVm.start();
        LuaCall.invoke("LOCAL_NOTIFICATION_INIT", "{}", null);
        assertTrue(new JSONObject(LuaCall.sync_call("ADD_LOCAL_NOTIFICATION",
                "{\"id\":5,\"title\":\"Energy\",\"content\":\"Full again\",\"delay\":60}", null)).getBoolean("succ"));
        assertFalse(new JSONObject(LuaCall.sync_call("ADD_LOCAL_NOTIFICATION", "{\"title\":\"x\"}", null)).getBoolean("succ"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        alarms.peekNextScheduledAlarm().operation.send();
        LuaVm.idle();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Energy", shadowOf(notifications).getNotification(5).extras.getString("android.title"));
        LuaCall.invoke("REMOVE_LOCAL_NOTIFICATION", "{\"id\":5}", null);
        LuaVm.idle();
        assertNull(shadowOf(notifications).getNotification(5));
        assertNull(alarms.peekNextScheduledAlarm());

        LuaCall.invoke("SEND_BROADCAST", "{\"action\":\"game.LEVEL_UP\",\"extras\":{\"level\":\"9\"}}", null);
        LuaVm.idle();
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent sent = broadcasts.get(broadcasts.size() - 1);
        assertEquals("game.LEVEL_UP", sent.getAction());
        assertEquals("9", sent.getStringExtra("level"));

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        assertTrue(new JSONObject(LuaCall.sync_call("SYSINFO_AUDIO_MUTE_INFO", "{}", null)).getBoolean("mute"));
        LuaCall.sync_call("START_LISTEN_AUDIO_MUTE_INFO", "{}", null);
        assertEquals("true", LuaCall.sync_call("IS_AUDIO_MUTE_LISTEN_OPEN", "{}", null));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        activity.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        assertFalse(new JSONObject(LuaVm.await(com.torbenix.ejoysdk.utils.AudioMuteManager.EVENT, 0).data).getBoolean("mute"));
        LuaCall.sync_call("STOP_LISTEN_AUDIO_MUTE_INFO", "{}", null);
        assertEquals("false", LuaCall.sync_call("IS_AUDIO_MUTE_LISTEN_OPEN", "{}", null));
    }
}
