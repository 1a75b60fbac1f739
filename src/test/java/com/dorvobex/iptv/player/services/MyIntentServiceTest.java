/*
 * Checks the path from alarm to dialog. A broadcast PendingIntent for MyIntentService is set on
 * AlarmManager, and the shadow alarm manager fires it. After the main looper runs, a
 * DialogMessageActivity must have been started carrying the uid, noti and liveChannelModelforscstr
 * extras unchanged.
 */
package com.dorvobex.iptv.player.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorvobex.iptv.player.activities.DialogMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyIntentServiceTest {
    @Test
    public void firedAlarmOpensTheReminderDialog() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent alarm = new Intent(app, MyIntentService.class).putExtra("uid", 7L)
                .putExtra("noti", "{\"isreminder\":true}").putExtra("liveChannelModelforscstr", "{\"name\":\"Sport One\"}");
        // Trigger time 0 is already past; the shadow's fireAlarm delivers it. FLAG_IMMUTABLE is
        // set because recent Android versions require a mutability flag on every PendingIntent.
        alarms.set(AlarmManager.RTC_WAKEUP, 0, PendingIntent.getBroadcast(app, 7, alarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        // Delivery is posted to the main looper, so no activity start is recorded until idle()
        // runs it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogMessageActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(7L, shown.getLongExtra("uid", -1));
        assertEquals("{\"isreminder\":true}", shown.getStringExtra("noti"));
        assertEquals("{\"name\":\"Sport One\"}", shown.getStringExtra("liveChannelModelforscstr"));
    }
}
