/*
 * Opens DialogMessageActivity with a "noti" JSON extra, either as a pushed message or as a
 * programme reminder built by ReminderSeed, and checks the dialog it shows. For reminders, each
 * dialog button writes a status to the stored reminder. That write is not yet visible when the
 * click returns, so statusAfter polls the database before the test checks the started intent, the
 * toast or the recording schedule. Programme times are offsets from now in minutes: running means
 * started ten minutes ago, future means starting in thirty.
 */
package com.dorvobex.iptv.player.activities;

import static com.dorvobex.iptv.player.activities.ReminderSeed.MIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelModelforsc;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.dashboard.TimeUtils;

@RunWith(RobolectricTestRunner.class)
public class DialogMessageActivityTest {
    /**
     * Both are set by openReminder and read afterwards by statusAfter and the assertions, so a
     * second openReminder replaces them.
     */
    private ConnectionInfoModel connection;
    private LiveChannelModelforsc reminder;

    private DialogMessageActivity open(Intent intent) {
        // setup runs create, start and resume, so the dialog is already showing when this returns.
        return Robolectric.buildActivity(DialogMessageActivity.class, intent).setup().get();
    }

    private DialogMessageActivity openReminder(long start, long end) {
        connection = ReminderSeed.connection();
        reminder = ReminderSeed.reminder("Sport One", "Final", start, end);
        // The reminder is passed both by uid and as its Gson JSON, and the "noti" JSON marks the
        // intent as a reminder.
        return open(new Intent().putExtra("connectionInfoModel", connection).putExtra("uid", reminder.getUid())
                .putExtra("noti", "{\"isreminder\":true}").putExtra("liveChannelModelforscstr", new Gson().toJson(reminder)));
    }

    private String statusAfter(int buttonId) throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        // Polls the stored reminder until some status is written, since the click records it after
        // it returns.
        ReminderSeed.until(() -> ReminderSeed.stored(reminder.getUid()).getStatus() != null);
        return ReminderSeed.stored(reminder.getUid()).getStatus();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void pushedNotificationShowsTitleMessageAndImage() {
        // isimage true and isvideo false should show the image view and hide the video player.
        DialogMessageActivity activity = open(new Intent().putExtra("noti",
                "{\"isreminder\":false,\"title\":\"Update\",\"msg\":\"New channels\",\"isvideo\":\"false\",\"isimage\":\"true\",\"imgUrl\":\"http://127.0.0.1:8080/n.png\"}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Update", text(dialog, R.id.txtTitle));
        assertEquals("New channels", text(dialog, R.id.txtDes));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.img_dialog).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_vdoplayer).getVisibility());
        // Clicking the update card is expected to close the activity.
        dialog.findViewById(R.id.cardUpdate).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reminderShowsChannelProgrammeTimesAndLogo() {
        long now = System.currentTimeMillis();
        openReminder(now + 30 * MIN, now + 90 * MIN);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The expected times use the pattern dd-MM-yyyy HH:mm in the default locale, start and end
        // joined by " - ".
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
        assertEquals("IPTV Player Reminds You", text(dialog, R.id.txtTitle));
        assertEquals("Sport One", text(dialog, R.id.live_classic_channel_name));
        assertEquals("Final", text(dialog, R.id.live_classic_current_epg_name));
        assertEquals(format.format(now + 30 * MIN) + " - " + format.format(now + 90 * MIN), text(dialog, R.id.live_classic_current_epg_time));
        // The remaining time counts from now to the end: 90 minutes, or 89 if a minute passes
        // between taking now and rendering; the trailing space is part of the text.
        assertTrue(text(dialog, R.id.live_remaining_programme_time).matches("(89|90) min "));
        assertEquals("Final tonight", text(dialog, R.id.live_classic_current_epg_description));
        assertNotNull(((ImageView) dialog.findViewById(R.id.live_full_channel_logo)).getDrawable());
    }

    @Test
    public void recordNowOnRunningProgrammeGoesToThePlugin() throws Exception {
        long now = System.currentTimeMillis();
        // A running programme: it began 10 minutes ago and ends in 50.
        DialogMessageActivity activity = openReminder(now - 10 * MIN, now + 50 * MIN);
        assertEquals("recordnow", statusAfter(R.id.cv_recordnow));
        Intent plugin = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsFragmentActivity.class.getName(), plugin.getComponent().getClassName());
        // The plugin intent must carry req_tag 12; 0 is the fallback when the extra is missing.
        assertEquals(12, plugin.getIntExtra("req_tag", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recordNowOnFutureProgrammeSavesScheduleWithItsEnd() throws Exception {
        long now = System.currentTimeMillis();
        // The extra 1234 ms in the end time means the stored end_time must go through
        // TimeUtils.adjustEndTime, which the assertion calls to get its expected value.
        openReminder(now + 30 * MIN, now + 90 * MIN + 1234);
        assertEquals("recordnow", statusAfter(R.id.cv_recordnow));
        assertEquals("Add to schedule recording successfully.", ShadowToast.getTextOfLatestToast());
        // The schedule row can appear later than the status, so the table is polled until it has a
        // row.
        ReminderSeed.until(() -> DatabaseUtils.queryNumEntries(ReminderSeed.db().getReadableDatabase(), "recording_schedules") > 0);
        try (Cursor c = ReminderSeed.db().getReadableDatabase().rawQuery("SELECT end_time, channel_name FROM recording_schedules", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(TimeUtils.adjustEndTime(now + 90 * MIN + 1234), c.getLong(0));
            assertEquals("Sport One", c.getString(1));
        }
    }

    @Test
    public void openShowPlaysTheChannel() throws Exception {
        long now = System.currentTimeMillis();
        DialogMessageActivity activity = openReminder(now - 10 * MIN, now + 50 * MIN);
        assertEquals("watched", statusAfter(R.id.cv_openshow));
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemainderTVActivity.class.getName(), play.getComponent().getClassName());
        // Connections are compared by uid because the parcelled extra is a separate object.
        assertEquals(connection.getUid(), ((ConnectionInfoModel) play.getParcelableExtra("connectionInfoModel")).getUid());
        assertEquals("live_fullscreen", play.getStringExtra("media_type"));
        assertEquals("Final", ((LiveChannelModelforsc) play.getParcelableExtra("currentPlayingChannel")).getProgramme_title());
    }

    @Test
    public void dismissAndBackSaveDismissed() throws Exception {
        long now = System.currentTimeMillis();
        DialogMessageActivity activity = openReminder(now - 10 * MIN, now + 50 * MIN);
        assertEquals("dismissed", statusAfter(R.id.cv_dismiss));
        assertTrue(activity.isFinishing());
        // Reopening replaces connection and reminder, so the next wait polls the new reminder's
        // uid.
        DialogMessageActivity second = openReminder(now - 10 * MIN, now + 50 * MIN);
        // Pressing back on the dialog must store the same dismissed status and finish the
        // activity.
        ShadowDialog.getLatestDialog().onBackPressed();
        ReminderSeed.until(() -> ReminderSeed.stored(reminder.getUid()).getStatus() != null);
        assertEquals("dismissed", ReminderSeed.stored(reminder.getUid()).getStatus());
        assertTrue(second.isFinishing());
    }
}
