/*
 * Schedules one daily wake-up broadcast for free users and can post a reminder notification that
 * opens MainActivity. onStartCommand checks two preferences, so scheduleAlarm runs only the first
 * time a "FREE" user starts the service. The alarm then repeats through AlarmManager on its own
 * without this service. The handler keeps a counter in preferences and calls showNotification when
 * the counter reaches its threshold.
 */
package com.RalraVio.Free.FileRecovery.ads.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.RalraVio.Free.FileRecovery.R;
import com.RalraVio.Free.FileRecovery.activities.MainActivity;
import com.RalraVio.Free.FileRecovery.ads.receiver.AlarmRelaxReceiver;
import com.RalraVio.Free.FileRecovery.utils.Preferences;

import java.util.Calendar;
import java.util.Timer;

@SuppressLint("Registered")
public class ServiceAds extends Service {

    private Context context;
    /**
     * Static, so every instance of the service shares this one Timer.
     */
    private static Timer timer = new Timer();

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The stored pay value is compared without case, so "free" and "FREE" both qualify.
        if(Preferences.getStringPref(Preferences.PAY_KEY, this).equalsIgnoreCase("FREE")){
            if(!Preferences.readBoolean(Preferences.FALSE_VALUE, this)){
                // The flag is set before scheduling, so the alarm is registered only once, even
                // across restarts.
                Preferences.writeBoolean(Preferences.FALSE_VALUE, true, this);
                scheduleAlarm(20, 30);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, and the flag
        // above keeps a second alarm from being added.
        return Service.START_STICKY;
    }

    private void scheduleAlarm(int hour, int minute) {

        Intent intentAlarm = new Intent(this, AlarmRelaxReceiver.class);

        // Only the 20:30 slot adds extras: a "type", a "count" of 2, and two string resource ids
        // passed as ints.
        if (hour == 20 && minute == 30) {
            intentAlarm.putExtra("type", "Old");
            intentAlarm.putExtra("count", 2);
            intentAlarm.putExtra("Old1", R.string.notiOld1);
            intentAlarm.putExtra("Old2", R.string.notiOld2);

        }


        // The request code is hour + minute (50 for 20:30), so another time with the same sum
        // would share this PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,  hour + minute, intentAlarm, 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();


        // Hour and minute are set on today's date, while seconds and milliseconds keep their
        // current values.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // A time that has already passed moves to tomorrow; called at 21:00, the first run becomes
        // 20:30 the next day.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        assert alarmManager != null;
        //set if fixed repeat with fixed time and fixed interval

        alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY,
                pendingIntent
        );

    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }


    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Each message raises the stored counter by one; it is read back from preferences
            // rather than held in memory.
            Preferences.putIntPref(Preferences.OLD_KEY, Preferences.getIntPref(Preferences.OLD_KEY, context) + 1, context);

            // At exactly 129600 the counter resets to 0, so a notification appears once every
            // 129600 messages.
            if(Preferences.getIntPref(Preferences.OLD_KEY, context) == 129600){
                Preferences.putIntPref(Preferences.OLD_KEY, 0, context);

                int[] msg1 = new int[5];
                showNotification(getApplicationContext(), msg1);
            }


        }
    };


    private void showNotification(Context context, int[] msg) {


        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            assert notificationManager != null;
            // Channel "0" is created only if missing, because settings on an existing channel are
            // not changed by recreating it.
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel("0");

            if (notificationChannel == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level
                notificationChannel = new NotificationChannel("0", "Calm", importance);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "0");



        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("Note", "again");
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity instead of stacking a new one,
        // and NEW_TASK is needed when starting from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with this intent's
        // "Note" value.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);


        builder.setContentTitle(context.getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_launcher_background)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setTicker("Translate")
                .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});


        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The index is (int)(random * (length − 1) + 1) − 1; for length 5 that gives 0 to 3, so
        // the last entry is never picked.
        builder.setContentText(getResources().getString(msg[(int) (Math.random() * (msg.length - 1) + 1) - 1]));

        builder.setSound(soundUri);

        Notification notification = builder.build();
        assert notificationManager != null;
        // Notification id 0 is always used, so each new notice replaces the one before it.
        notificationManager.notify(0, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }


}
