/*
 * Turns a broadcast into one notification whose text is a string resource picked at random from a
 * list carried in the intent extras. onReceive gathers the resource ids and hands them, with the
 * type, to showNotification. showNotification makes sure the channel exists on newer Android
 * versions, then builds and posts the notification. Tapping the notification opens MainActivity
 * with the type as the "Note" extra.
 */
package com.RalraVio.Free.FileRecovery.ads.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.RalraVio.Free.FileRecovery.R;
import com.RalraVio.Free.FileRecovery.activities.MainActivity;

public class AlarmRelaxReceiver extends BroadcastReceiver {
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(final Context context, Intent intent) {
        // The extras hold a count and, for each i from 1 to count, a resource id stored under the
        // type plus i. With type "tip" and count 2, the ids come from "tip1" and "tip2", and a
        // missing id defaults to 1.
        int[] messages = new int[intent.getIntExtra("count", 1)];
        for (int i = 0; i < messages.length; i++) {
            messages[i] = intent.getIntExtra(intent.getStringExtra("type") + (i + 1), 1);
        }
        showNotification(context, messages, intent.getStringExtra("type"));
    }

    private void showNotification(Context context, int[] messages, String type) {
        NotificationManager notificationManager;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Channels exist only from Android O on; channel "0" is created once with high importance
        // and reused on later calls.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            assert notificationManager != null;
            @SuppressLint("WrongConstant") NotificationChannel channel = notificationManager.getNotificationChannel("0");
            if (channel == null) {
                channel = new NotificationChannel("0", "Translate", NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(true);
                // Durations in milliseconds alternate between off and on, starting with a 100 ms
                // wait.
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(channel);
            }
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "0");
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Pick one of the message string resources at random
        notificationBuilder.setContentText(context.getResources().getString((messages[(int) (Math.random() * messages.length)]))).setSound(alarmSound);
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.putExtra("Note", type);
        // NEW_TASK is needed to start an activity from a receiver's context, and CLEAR_TOP with
        // SINGLE_TOP reuses a running MainActivity instead of stacking a new one.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 matches any earlier PendingIntent; FLAG_UPDATE_CURRENT gives it this "Note".
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder
                .setContentTitle(context.getString(R.string.app_name))
                .setSmallIcon(R.drawable.logo)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setTicker("Translate")
                .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        @SuppressLint("WrongConstant") Notification notification = notificationBuilder.build();
        // The notification id is fixed at 0, so each new notification replaces the one still
        // shown.
        notificationManager.notify(0, notification);
    }
}
