/*
 * Test helpers for the reminder tests: connection() and reminder() write rows through the app's
 * database singleton and return the models, stored() reads a reminder back by uid, and until()
 * polls a condition while running the main looper.
 */
package com.dorvobex.iptv.player.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelModelforsc;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.database.DatabaseHelper;

/** A connection and reminders in the database; runs the main looper until background tasks are done. */
final class ReminderSeed {
    /**
     * Milliseconds in one minute, used to place reminder times.
     */
    static final long MIN = 60_000L;

    static DatabaseHelper db() {
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    static ConnectionInfoModel connection() {
        ConnectionInfoModel c = new ConnectionInfoModel();
        c.setFriendly_name("Home");
        c.setDomain_url("http://127.0.0.1:8080");
        c.setUsername("alice");
        c.setPassword("secret");
        db().addConnection(c);
        return c;
    }

    static LiveChannelModelforsc reminder(String channel, String title, long start, long end) {
        LiveChannelModelforsc m = new LiveChannelModelforsc();
        // The stream id is a 7 followed by the name's length, so Sport One gives 79 and News 24
        // gives 77; names of equal length get the same id.
        m.setStream_id("7" + channel.length());
        m.setName(channel);
        m.setProgramme_title(title);
        m.setProgramme_desc(title + " tonight");
        m.setStream_icon("http://127.0.0.1:8080/logo.png");
        m.setStart_time(start);
        m.setEnd_time(end);
        db().addReminder(m);
        return m;
    }

    /**
     * Scans every stored reminder for the uid; null means the row is gone.
     */
    static LiveChannelModelforsc stored(long uid) {
        for (LiveChannelModelforsc m : db().getReminders()) if (m.getUid() == uid) return m;
        return null;
    }

    /**
     * Polls up to 200 rounds of idling the looper and sleeping 10 ms, about two seconds at most.
     * It never fails on timeout, so a condition that stays false shows up in the caller's asserts.
     * The final idle runs work posted after the last check.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
