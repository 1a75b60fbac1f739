/*
 * Robolectric tests for LiveTVActivity247 on a 1280x720dp screen, using the static helpers from
 * LiveSeed. Each test seeds a connection of type DatabaseHelper.TYPE_247 and starts the activity
 * with that connection as the "connectionInfoModel" extra. The tests then check the shown texts,
 * the list rows, the player's URL, the intents started and whether the activity is finishing. The
 * shared activity field is set on every start so that player() reads the latest instance. One test
 * runs a local HTTP server against LiveClassicFragment.resolveRedirects.
 */
package com.dorvobex.iptv.player.activities;

import static com.dorvobex.iptv.player.activities.LiveSeed.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.views.LivePlayerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;

import app.database.DatabaseHelper;
import livetv.classic.LiveClassicFragment;

/** The 24/7 screen where it differs from the live one: its host members, refresh and report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class LiveTVActivity247Test {
    /**
     * The activity started most recently. open() and the tests that call start directly both
     * assign it, and player() reads from it, so it must be set before player() is used.
     */
    private LiveTVActivity247 activity;

    /**
     * Seeds 24/7 data with the given remote-config JSON and starts the activity. Passing "{}"
     * gives an empty config, while null is used to start with no config at all.
     */
    private LiveTVActivity247 open(String config) {
        ConnectionInfoModel connection = seed(DatabaseHelper.TYPE_247, config);
        activity = start(LiveTVActivity247.class, new Intent().putExtra("connectionInfoModel", connection));
        return activity;
    }

    private LivePlayerView player() {
        return activity.findViewById(R.id.live_player);
    }

    @Test
    public void opensA247CategoryPlaysAndGoesFullScreen() {
        open("{}");
        assertEquals("News", text(activity, R.id.text_channel_category_name));
        assertEquals(Arrays.asList("alpha news", "Beta News", "Another"), rows(activity));
        // The channel played on open is built as base/live/user/password/stream id .ts, and stream
        // 102 comes from the seed data.
        assertTrue(player().getUrl().endsWith("/live/alice/secret/102.ts"));
        clickRow(activity, 1);
        assertTrue(player().getUrl().endsWith("/101.ts"));
        // A second click on the row that is already playing goes full screen, so the list
        // container is hidden until back is pressed.
        clickRow(activity, 1);
        assertFalse(shown(activity, R.id.live_fragment_container));
        activity.onBackPressed();
        assertTrue(shown(activity, R.id.live_fragment_container));
    }

    @Test
    public void infoBarClearsNextAndAfterForAChannelWithFewerProgrammes() {
        open("{}");
        assertEquals("Noon", text(activity, R.id.live_classic_next_epg_name));
        // Row 2 has fewer programmes. The four next and after fields are joined and compared with
        // "" so that one assertion proves all of them were cleared.
        clickRow(activity, 2);
        assertEquals("Talk", text(activity, R.id.live_classic_current_epg_name));
        assertEquals("", text(activity, R.id.live_classic_next_epg_name) + text(activity, R.id.live_classic_next_epg_time)
                + text(activity, R.id.live_classic_sec_next_epg_name) + text(activity, R.id.live_classic_sec_next_epg_time));
    }

    @Test
    public void leftWrapsToTheLockedCategoryBehindTheCode() {
        open("{}");
        // Focus must be on the first row for DPAD_LEFT to switch category. Stepping left from the
        // first category wraps to the locked one, and the code prompt must be answered before its
        // name shows.
        focusFirstRow(activity);
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        settle();
        answer("0000");
        assertEquals("Adult", text(activity, R.id.text_channel_category_name));
        clickRow(activity, 0);
        assertTrue(player().getUrl().endsWith("/401.ts"));
    }

    @Test
    public void refreshAsks247DataAndReportNeedsOnlyTheAddresses() {
        // Only the two report addresses are given, with no mail-server fields, yet the report item
        // is still visible.
        open("{\"report_issue_from_email\":\"app@example.com\",\"report_issue_to_email\":\"help@example.com\"}");
        assertTrue(menu(activity, R.id.linear_report_app).getVisibility() == View.VISIBLE);
        clickIn(menu(activity, R.id.linear_refresh));
        // Refresh starts another activity with media_type "24_7" and finishes this screen.
        Intent refresh = shadowOf(activity).getNextStartedActivity();
        assertEquals("24_7", refresh.getStringExtra("media_type"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sortIsKeptAndPreselectedUnderThe247Setting() {
        // The connection is seeded once and reused for both starts, so the sort saved under the
        // 24/7 setting applies to the second start.
        ConnectionInfoModel connection = seed(DatabaseHelper.TYPE_247, "{}");
        activity = start(LiveTVActivity247.class, new Intent().putExtra("connectionInfoModel", connection));
        sortBy(activity, R.id.ll_za);
        activity.finish();
        activity = start(LiveTVActivity247.class, new Intent().putExtra("connectionInfoModel", connection));
        assertEquals(Arrays.asList("Beta News", "Another", "alpha news"), rows(activity));
        // On the second start the list is already in Z-A order, and sortBy on ll_za returns true;
        // the test name takes this as the option being preselected.
        assertTrue(sortBy(activity, R.id.ll_za));
    }

    @Test
    public void aspectGoesToTheLivePlayer() {
        open("{}");
        click(activity, R.id.mAspect);
        click(activity, R.id.mAspect);
        // After two aspect clicks, an exact 640x640 measure gives a height of 360, which is 640 ×
        // 9 / 16, a 16:9 frame.
        player().measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        assertEquals(360, player().getMeasuredHeight());
    }

    @Test
    public void castOffWithoutRemoteConfigKeepsTheScreenUsable() {
        // Starts with a null config to show that casting off still leaves row clicks working.
        open(null);
        click(activity, R.id.btn_cast_off);
        clickRow(activity, 1);
        assertTrue(player().getUrl().endsWith("/101.ts"));
    }

    @Test
    public void castUrlKeepsThePortOfARelativeRedirect() throws Exception {
        // Port 0 lets the OS pick a free port. The handler returns 302 with a relative Location
        // only for /live/1.m3u8 and 200 for every other path, so following the redirect must keep
        // the server's port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean moved = exchange.getRequestURI().getPath().equals("/live/1.m3u8");
            exchange.getResponseHeaders().add("Location", "/hls/1.m3u8");
            exchange.sendResponseHeaders(moved ? 302 : 200, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            assertEquals(base + "/hls/1.m3u8", LiveClassicFragment.resolveRedirects(new URL(base + "/live/1.m3u8")).toString());
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server bound.
            server.stop(0);
        }
    }

    @Test
    public void favouritesComeFirstAsTheirOwnCategory() {
        ConnectionInfoModel connection = seed(DatabaseHelper.TYPE_247, "{}");
        // Stream 201 is marked favourite with raw SQL before the start, so the FAVOURITES category
        // exists when the activity loads.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("UPDATE channels SET favourite=1 WHERE type=? AND stream_id=?", new Object[]{DatabaseHelper.TYPE_247, "201"});
        activity = start(LiveTVActivity247.class, new Intent().putExtra("connectionInfoModel", connection));
        assertEquals("FAVOURITES", text(activity, R.id.text_channel_category_name));
        assertEquals(Arrays.asList("Sport One"), rows(activity));
        clickRow(activity, 0);
        // Playing a row from the favourites list keeps currentCategory as FAVOURITES rather than
        // the channel's own category.
        assertEquals("FAVOURITES", activity.currentCategory);
    }
}
