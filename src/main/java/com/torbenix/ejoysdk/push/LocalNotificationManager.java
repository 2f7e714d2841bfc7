package com.torbenix.ejoysdk.push;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torbenix.ejoysdk.EjoySDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notifications the game schedules for later ("your energy is full"). ADD_LOCAL_NOTIFICATION {id, title, content,
 * delay (seconds)} sets an alarm that makes LocalNotificationReceiver post it; REMOVE_LOCAL_NOTIFICATION {id}
 * cancels the alarm and takes a posted one away; LOCAL_NOTIFICATION_INIT (the game is up) clears those shown.
 */
public class LocalNotificationManager {
    static final String CHANNEL_ID = "ejoysdk_local";

    private static PendingIntent alarmIntent(Context context, int id, String title, String content) {
        Intent intent = new Intent(context, LocalNotificationReceiver.class)
                .putExtra(LocalNotificationReceiver.EXTRA_ID, id)
                .putExtra(LocalNotificationReceiver.EXTRA_TITLE, title)
                .putExtra(LocalNotificationReceiver.EXTRA_CONTENT, content);
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Game", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /** Answers {succ, id}; no id: succ false. */
    public static JSONObject addLocalNotification(Activity activity, JSONObject params) {
        JSONObject result = new JSONObject();
        try {
            boolean succ = params.has("id");
            if (succ) {
                int id = params.optInt("id");
                AlarmManager alarm = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + params.optLong("delay", 0) * 1000,
                        alarmIntent(activity, id, params.optString("title"), params.optString("content")));
                result.put("id", id);
            }
            result.put("succ", succ);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void removeLocalNotification(Activity activity, JSONObject params) {
        int id = params.optInt("id");
        ((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent(activity, id, null, null));
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    public static void onLuaInitFinish() {
        Context context = EjoySDK.getInstance().getCtx();
        createChannel(context);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
