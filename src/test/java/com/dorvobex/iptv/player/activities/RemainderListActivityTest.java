/*
 * Robolectric tests cover the reminder list. start() seeds a connection and three reminders placed
 * around the current time, opens the list activity and waits until its sections are bound.
 * Sections are RecyclerView rows told apart by view type, each a ReminderView with a title, a
 * count, an empty text and a grid of reminders, and the tests read them through section(). Clicks
 * on grid items then check playback of a running reminder, and deletion of a later one along with
 * its database row and alarm.
 */
package com.dorvobex.iptv.player.activities;

import static com.dorvobex.iptv.player.activities.ReminderSeed.MIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelModelforsc;
import com.dorvobex.iptv.player.services.MyIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.adapters.RecordingAdapter;

/**
 * The tall screen qualifier lets every section row fit on screen, which matters because section()
 * only sees rows the RecyclerView has attached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h2400dp")
public class RemainderListActivityTest {
    /**
     * Set by start() and read by the tests to compare uids and to schedule the matching alarm.
     */
    private ConnectionInfoModel connection;
    private LiveChannelModelforsc running, later, ended;

    /**
     * Times are relative to now: running spans 10 minutes ago to 50 minutes ahead, later starts
     * three days ahead and lasts 90 minutes, and ended ran from 90 to 30 minutes ago. The list
     * fills asynchronously, so start() waits for the view type 99 row to be attached.
     */
    private RemainderListActivity start() throws InterruptedException {
        connection = ReminderSeed.connection();
        long now = System.currentTimeMillis();
        running = ReminderSeed.reminder("Sport One", "Final", now - 10 * MIN, now + 50 * MIN);
        later = ReminderSeed.reminder("Film Four", "Heat", now + 3 * 24 * 60 * MIN, now + 3 * 24 * 60 * MIN + 90 * MIN);
        ended = ReminderSeed.reminder("News 24", "Morning", now - 90 * MIN, now - 30 * MIN);
        RemainderListActivity activity = Robolectric.buildActivity(RemainderListActivity.class,
                new Intent().putExtra("connectionInfoModel", connection)).setup().get();
        ReminderSeed.until(() -> section(activity, 99) != null);
        return activity;
    }

    /**
     * Returns the first attached row with the given view type, or null when no such row is
     * attached yet.
     */
    private static RecordingAdapter.ReminderView section(RemainderListActivity activity, int viewType) {
        RecyclerView list = activity.findViewById(R.id.recycler_reminders);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder.getItemViewType() == viewType) return (RecordingAdapter.ReminderView) holder.itemView;
        }
        return null;
    }

    @Test
    public void sortsRemindersIntoSectionsAndShowsEmptyText() throws Exception {
        RemainderListActivity activity = start();
        // As asserted, type 99 is the running section and 100 is the empty Today section, while
        // 102 and 103 each hold one reminder.
        RecordingAdapter.ReminderView current = section(activity, 99);
        assertEquals("Currently Running Reminder", current.titleText.getText().toString());
        assertEquals("1 Reminders", current.countText.getText().toString());
        assertEquals(1, current.gridView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, section(activity, 102).gridView.getVisibility());
        assertEquals("1 Reminders", section(activity, 102).countText.getText().toString());
        assertEquals("1 Reminders", section(activity, 103).countText.getText().toString());
        RecordingAdapter.ReminderView today = section(activity, 100);
        assertEquals(View.VISIBLE, today.emptyText.getVisibility());
        assertEquals("No Reminder found for Today", today.emptyText.getText().toString());
        assertEquals(View.GONE, today.gridView.getVisibility());
    }

    @Test
    public void clickOnRunningReminderPlaysIt() throws Exception {
        RemainderListActivity activity = start();
        section(activity, 99).gridView.getChildAt(0).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemainderTVActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(connection.getUid(), ((ConnectionInfoModel) play.getParcelableExtra("connectionInfoModel")).getUid());
        assertEquals("all", play.getStringExtra("currentlySelectedGroupName"));
        assertEquals("live_fullscreen", play.getStringExtra("media_type"));
        assertEquals("Final", ((LiveChannelModelforsc) play.getParcelableExtra("currentPlayingChannel")).getProgramme_title());
        RemainderTVActivity tv = Robolectric.buildActivity(RemainderTVActivity.class, play).setup().get();
        // Stream id 79 comes from ReminderSeed: a 7 followed by the nine characters of Sport One.
        assertEquals("http://127.0.0.1:8080/live/alice/secret/79.ts", shadowOf(tv.videoView).getVideoURIString());
    }

    @Test
    public void deleteAfterConfirmRemovesRowAlarmAndRefreshes() throws Exception {
        RemainderListActivity activity = start();
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm uses the uid as its request code plus the same target and flags that the
        // delete is expected to cancel, so the empty-alarm check below shows the delete removed
        // it.
        alarms.set(AlarmManager.RTC_WAKEUP, later.getStart_time(), PendingIntent.getBroadcast(app, (int) later.getUid(),
                new Intent(app, MyIntentService.class).putExtra("uid", later.getUid()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        section(activity, 102).gridView.getChildAt(0).performLongClick();
        RecyclerView popup = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_popup);
        // The popup's list fills asynchronously, so the test waits for both entries before
        // clicking the first one.
        ReminderSeed.until(() -> popup.getChildCount() == 2);
        popup.getChildAt(0).performClick();
        // The first entry asks for confirmation, and OK in that dialog performs the delete.
        ShadowDialog.getLatestDialog().findViewById(com.fof.android.vlcplayer.R.id.btn_ok).performClick();
        // Both the toast and the rebound section 102 with its grid hidden are awaited, because the
        // removal and refresh do not finish within the click.
        ReminderSeed.until(() -> "Reminder Removed Successfully".equals(ShadowToast.getTextOfLatestToast())
                && section(activity, 102) != null && section(activity, 102).gridView.getVisibility() == View.GONE);
        assertNull(ReminderSeed.stored(later.getUid()));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(View.GONE, section(activity, 102).titleText.getVisibility());
        assertEquals("1 Reminders", section(activity, 103).countText.getText().toString());
    }
}
