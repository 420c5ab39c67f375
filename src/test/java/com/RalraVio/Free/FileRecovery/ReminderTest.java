/*
 * Checks the daily reminder that ServiceAds schedules for free users. Each test starts the service
 * under Robolectric, reads the alarm back from the shadow AlarmManager, then broadcasts the
 * alarm's saved intent and inspects the notification that results. setUp clears shared app state
 * through Screens and caches both managers, so every test starts with no alarms queued.
 * scheduledReminder checks the alarm's shape and returns its intent, which deliver turns into one
 * posted notification.
 */
package com.RalraVio.Free.FileRecovery;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.RalraVio.Free.FileRecovery.activities.MainActivity;
import com.RalraVio.Free.FileRecovery.ads.receiver.AlarmRelaxReceiver;
import com.RalraVio.Free.FileRecovery.ads.service.ServiceAds;
import com.RalraVio.Free.FileRecovery.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        Screens.reset();
        alarms = shadowOf((AlarmManager) Screens.app().getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) Screens.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void startService() {
        // Creates the service and sends it one start command with flags 0 and start id 1, which is
        // the step that sets the reminder.
        Robolectric.buildService(ServiceAds.class).create().startCommand(0, 1);
    }

    private Intent scheduledReminder() {
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Exactly one alarm must exist, so a second start of the service that queued another alarm
        // fails here.
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // Trigger time is read in the default time zone, so the reminder must fire at 20:30 local
        // time and then repeat every INTERVAL_DAY.
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        return shadowOf(alarm.operation).getSavedIntent();
    }

    private String deliver(Intent reminder) {
        Screens.app().sendBroadcast(reminder);
        // Idling zero seconds runs the queued broadcast on the main looper, so the receiver has
        // posted its notification before it is read.
        Screens.idle(0);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("0", shown.getChannelId());
        assertEquals("File Recovery", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        return shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void serviceSetsTheDailyReminderOnceWhileFree() {
        Preferences.putStringPref(Screens.app(), Preferences.PAY_KEY, "FREE");
        startService();
        Intent reminder = scheduledReminder();
        assertEquals(AlarmRelaxReceiver.class.getName(), reminder.getComponent().getClassName());
        // Starting again must still leave one alarm; the size check inside scheduledReminder does
        // the asserting.
        startService();
        scheduledReminder();
    }

    @Test
    public void paidSetsNoReminder() {
        Preferences.putStringPref(Screens.app(), Preferences.PAY_KEY, "PAY");
        startService();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void reminderShowsEitherGivenMessageAndOpensTheHomeScreen() {
        Preferences.putStringPref(Screens.app(), Preferences.PAY_KEY, "FREE");
        startService();
        Intent reminder = scheduledReminder();
        Set<String> messages = new HashSet<>();
        // If the text is chosen at random, forty deliveries leave little chance of missing one
        // message. The set must equal exactly notiOld1 and notiOld2, so any third text also fails.
        for (int i = 0; i < 40; i++) {
            messages.add(deliver(reminder));
        }
        assertEquals(new HashSet<>(Arrays.asList(Screens.app().getString(R.string.notiOld1),
                Screens.app().getString(R.string.notiOld2))), messages);
    }
}
