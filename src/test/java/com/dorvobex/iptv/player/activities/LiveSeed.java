/*
 * Shared helpers for the live-screen tests. seed writes a connection, six channels and their EPG
 * rows to the database, stores the remote config and fakes media durations. start builds an
 * activity from an intent and settles it. The remaining helpers click, read rows and answer
 * dialogs, each followed by settle so that queued looper work and short delays run before the
 * caller checks anything. Channel numbers and names are uneven on purpose, so the sort tests have
 * something to reorder.
 */
package com.dorvobex.iptv.player.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.EPGModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.database.DatabaseHelper;

/** Seeds a connection (EPG: three coming programmes for 102, one for 103) whose channels lie in News, Sports 24, Archive (catch-up) and Adult (locked), and starts a live host on it. */
final class LiveSeed {
    /**
     * One minute in milliseconds, used for all EPG offsets.
     */
    static final long MIN = 60_000L;

    static ConnectionInfoModel seed(String type, String config) {
        Application app = RuntimeEnvironment.getApplication();
        // The config is overwritten on every seed, and commit writes it synchronously, before any
        // activity reads it.
        app.getSharedPreferences("app_prefs", 0).edit().putString("remote_config", config).commit();
        // Every media source reports a duration of 3,600,000 ms, one hour, with no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        ConnectionInfoModel c = new ConnectionInfoModel();
        c.setFriendly_name("Home");
        c.setDomain_url("http://127.0.0.1:8080");
        c.setUsername("alice");
        c.setPassword("secret");
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        db.addConnection(c);
        // Within News, 102 "alpha news" has num 1, 101 num 2 and 103 num 3; the lowercase name and
        // the numbers differ from insertion order so that both name and number sorts visibly
        // reorder.
        db.addChannels(type, Arrays.asList(channel(c, "101", 2, "Beta News", "News", false, false),
                channel(c, "102", 1, "alpha news", "News", false, false), channel(c, "103", 3, "Another", "News", false, false),
                channel(c, "201", 1, "Sport One", "Sports 24", false, false),
                channel(c, "301", 1, "Old Times", "Archive", true, false), channel(c, "401", 1, "Late Show", "Adult", false, true)));
        long now = System.currentTimeMillis();
        // For epg102 there is one past programme, the current Morning Show (started 10 minutes
        // ago, ends in 20) and three coming ones.
        db.addEpg(c.getUid(), "epg102", Arrays.asList(programme("Yesterday", now - 90 * MIN, now - 60 * MIN),
                programme("Morning Show", now - 10 * MIN, now + 20 * MIN), programme("Noon", now + 20 * MIN, now + 50 * MIN),
                programme("Evening", now + 50 * MIN, now + 80 * MIN), programme("Night", now + 80 * MIN, now + 90 * MIN)));
        // The single programme for 103 is running: it started 5 minutes ago and ends in 25.
        db.addEpg(c.getUid(), "epg103", Arrays.asList(programme("Talk", now - 5 * MIN, now + 25 * MIN)));
        return c;
    }

    static LiveChannelModel channel(ConnectionInfoModel c, String id, int num, String name, String category, boolean archive, boolean locked) {
        LiveChannelModel m = new LiveChannelModel();
        m.setConnection_id(c.getUid());
        m.setStream_id(id);
        m.setNum(num);
        m.setName(name);
        m.setCategory_name(category);
        // The EPG id is "epg" plus the stream id, e.g. epg102, which ties the channel to the rows
        // added under that key.
        m.setEpg_channel_id("epg" + id);
        m.setArchive(archive);
        m.setParental_control(locked);
        return m;
    }

    private static EPGModel programme(String title, long start, long end) {
        EPGModel m = new EPGModel();
        m.setProgramme_title(title);
        // Each description is the title plus " today", e.g. "Noon today".
        m.setProgramme_desc(title + " today");
        m.setStart_time(start);
        m.setEnd_time(end);
        return m;
    }

    static <T extends Activity> T start(Class<T> host, Intent intent) {
        // setClass sets the intent's component to the host, so an intent taken from another screen
        // can be replayed on it.
        T activity = Robolectric.buildActivity(host, intent.setClass(RuntimeEnvironment.getApplication(), host)).setup().get();
        settle();
        return activity;
    }

    /** Lets background tasks finish and the 300 ms info-bar delay pass. */
    static void settle() {
        // Ten rounds of 100 ms advance the looper one second, well past the 300 ms delay, with 200
        // ms of real sleep for background work.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static void clickIn(View item) {
        item.performClick();
        settle();
    }

    static View menu(Activity a, int item) {
        click(a, R.id.live_menu);
        // The menu opens as a popup window, so the item is looked up in the latest popup's content
        // view.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item);
    }

    /** Opens the sort dialog from the menu; returns whether row was preselected, then picks it. */
    static boolean sortBy(Activity a, int row) {
        clickIn(menu(a, R.id.linear_sorting));
        Dialog d = ShadowDialog.getLatestDialog();
        // Read before the click, because clicking the row selects it.
        boolean preselected = d.findViewById(row).isSelected();
        d.findViewById(row).performClick();
        clickIn(d.findViewById(com.fof.android.vlcplayer.R.id.btn_ok));
        return preselected;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    static List<String> rows(Activity a) {
        RecyclerView grid = a.findViewById(R.id.recycler_channels);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only attached children are read, so rows scrolled out of view are not listed.
            names.add(String.valueOf(((android.widget.TextView) grid.getChildAt(i).findViewById(R.id.tv_live_channel_name)).getText()));
        }
        return names;
    }

    static void clickRow(Activity a, int position) {
        RecyclerView grid = a.findViewById(R.id.recycler_channels);
        // position is an index among the attached children, not an adapter position.
        grid.getChildAt(position).performClick();
        settle();
    }

    static void focusFirstRow(Activity a) {
        RecyclerView grid = a.findViewById(R.id.recycler_channels);
        // Touch focus is requested and the shadow's current focus is also set, so that
        // getCurrentFocus returns this row.
        grid.getChildAt(0).requestFocusFromTouch();
        shadowOf(a).setCurrentFocus(grid.getChildAt(0));
    }

    /** Answers the open passcode dialog with code and OK. */
    static void answer(String code) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_password)).setText(code);
        d.findViewById(com.fof.android.vlcplayer.R.id.btn_ok).performClick();
        settle();
    }

    static String text(Activity a, int id) {
        return String.valueOf(((android.widget.TextView) a.findViewById(id)).getText());
    }

    static boolean shown(Activity a, int id) {
        // True only for VISIBLE; INVISIBLE and GONE both give false, and ancestors are not
        // checked.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
