package com.torbenix.ejoysdk.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/** Posts a notification that LocalNotificationManager scheduled; tapping it opens the game. */
public class LocalNotificationReceiver extends BroadcastReceiver {
    static final String EXTRA_ID = "ejoysdk_notification_id";
    static final String EXTRA_TITLE = "ejoysdk_notification_title";
    static final String EXTRA_CONTENT = "ejoysdk_notification_content";

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalNotificationManager.createChannel(context);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, LocalNotificationManager.CHANNEL_ID)
                : new Notification.Builder(context);
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                        : android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_CONTENT))
                .setAutoCancel(true);
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(intent.getIntExtra(EXTRA_ID, 0), builder.build());
    }
}
