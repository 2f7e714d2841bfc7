package com.torbenix.ejoysdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import com.torbenix.ejoysdk.EjoySDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether the player hears the game: the ringer mode and the music volume. While listening, each change goes to
 * Lua as event AUDIO_MUTE_EVENT (code 0) with the new info.
 */
public class AudioMuteManager {
    public static final String EVENT = "AUDIO_MUTE_EVENT";
    private static final AudioMuteManager instance = new AudioMuteManager();
    private BroadcastReceiver receiver;

    public static AudioMuteManager getInstance() {
        return instance;
    }

    /** {mute: ringer not normal or music volume 0, ringer_mode, volume, max_volume}. */
    public JSONObject getMuteInfo() {
        AudioManager audio = (AudioManager) EjoySDK.getInstance().getCtx().getSystemService(Context.AUDIO_SERVICE);
        JSONObject info = new JSONObject();
        try {
            int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            info.put("mute", audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL || volume == 0);
            info.put("ringer_mode", audio.getRingerMode());
            info.put("volume", volume);
            info.put("max_volume", audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    public synchronized void startListen() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                EjoySDK.getInstance().onLuaCallback(EVENT, 0, getMuteInfo(), null);
            }
        };
        IntentFilter filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        Context context = EjoySDK.getInstance().getCtx().getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public synchronized void stopListen() {
        if (receiver != null) {
            EjoySDK.getInstance().getCtx().getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public synchronized boolean isListenOpen() {
        return receiver != null;
    }
}
