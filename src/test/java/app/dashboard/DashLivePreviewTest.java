/*
 * Checks the live preview on the Five and Four dashboards. seedNews stores two News channels with
 * 102 as the recent one, and source() builds the stream address the player is expected to use.
 * ShadowMediaPlayer media info decides whether playback starts or fails. field() reads private
 * fragment state through reflection: the player and the error counter. A held background worker
 * shows that taps before the channel lookup finishes are ignored.
 */
package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.activities.DashBoardActivity;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.database.DatabaseHelper;

/** Five and Four: the live preview plays the last played channel, and a tap opens it full screen;
 *  a stream that keeps failing ends in the no-content text. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class DashLivePreviewTest {
    private final String name;

    /**
     * Takes one of the two names from dashboards(), which picks the fragment layout passed to
     * DashSeed.start.
     */
    public DashLivePreviewTest(String name) {
        this.name = name;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> dashboards() {
        return Arrays.asList(new Object[][]{{"DashboardFiveFragment"}, {"DashboardFourFragment"}});
    }

    @After
    public void stopPanel() {
        // Stops the panel from the last seed; the no-connection test stops its first panel by hand
        // before seeding again.
        DashSeed.panel.stop();
    }

    @Test
    public void previewPlaysTheLastPlayedChannelAndOpensItFullScreen() throws Exception {
        ConnectionInfoModel connection = seedNews();
        // Registers the data source for channel 102 with a 60000 ms duration and no preparation
        // delay, so prepare completes at once. A URL that does not match source() would get no
        // media info.
        ShadowMediaPlayer.addMediaInfo(source("102"), new ShadowMediaPlayer.MediaInfo(60000, 0));

        DashBoardActivity activity = DashSeed.start(name, connection);
        // The player is a private fragment field, so it is read through field() and then wrapped
        // in its shadow.
        ShadowMediaPlayer player = shadowOf((MediaPlayer) field(activity, "mediaPlayer"));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(source("102"), player.getDataSource());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar_player).getVisibility());

        activity.findViewById(R.id.fl_player).performClick();
        Intent full = DashSeed.next();
        // A tap on the preview must open the full-screen player for the recent channel's group,
        // News.
        assertEquals("com.dorvobex.iptv.player.activities.LiveTVActivity", full.getComponent().getClassName());
        assertEquals("live_fullscreen", full.getStringExtra("media_type"));
        assertEquals("News", full.getStringExtra("currentlySelectedGroupName"));
    }

    @Test
    public void withoutChannelsTheNoContentTextShowsAndTapsDoNothing() throws Exception {
        DashBoardActivity activity = DashSeed.start(name, DashSeed.seed(DashSeed.CONFIG, ""));
        // The seed has only a radio channel and no live channels, so there is nothing to preview.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_content).getVisibility());
        activity.findViewById(R.id.fl_player).performClick();
        assertNull(DashSeed.next());
    }

    @Test
    public void aStreamThatKeepsFailingEndsInNoContentAfterTheGroup() throws Exception {
        ConnectionInfoModel connection = seedNews();
        for (String id : new String[]{"101", "102"}) {
            ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(60000, 0);
            // Each stream reports MEDIA_ERROR_UNKNOWN 10 ms into playback, so every retry in the
            // group fails as well.
            failing.scheduleErrorAtOffset(10, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            ShadowMediaPlayer.addMediaInfo(source(id), failing);
        }
        DashBoardActivity activity = DashSeed.start(name, connection);
        // Eight rounds of 50 ms looper time plus a settle give the failures and retries room to
        // run on the paused looper and the background worker.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            DashSeed.settle();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_content).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar_player).getVisibility());
        assertEquals(2, field(activity, "errorCount")); // the last played channel, then index 1; index 2 is past the group
    }

    @Test
    public void aTapBeforeTheChannelLookupDoesNothingAndWithoutConnectionNoContentShows() throws Exception {
        ConnectionInfoModel connection = seedNews();
        ShadowMediaPlayer.addMediaInfo(source("102"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Blocks the single BackgroundTask worker, so the channel lookup cannot finish while the
        // tap below happens.
        CountDownLatch release = DashSeed.holdWorker();
        DashBoardActivity activity;
        try {
            activity = DashSeed.start(name, connection);
            activity.findViewById(R.id.fl_player).performClick();
            assertNull(DashSeed.next());
        } finally {
            release.countDown();
        }
        // Once the worker is free, settle lets the lookup finish, and the same tap then opens full
        // screen.
        DashSeed.settle();
        activity.findViewById(R.id.fl_player).performClick();
        assertEquals("live_fullscreen", DashSeed.next().getStringExtra("media_type"));

        DashSeed.panel.stop();
        // Re-seeds the database and preferences for the restart; the previous panel was stopped
        // just above.
        DashSeed.seed(DashSeed.CONFIG, "");
        activity = DashSeed.start(name, null); // the launcher starts the dashboard without a connection
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_content).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar_player).getVisibility());
    }

    /** Channels 101 and 102 in News, 102 played last. */
    private ConnectionInfoModel seedNews() throws Exception {
        // The channels and recent entry are keyed by this connection's uid; the radio channel 901
        // from seed stays in its own table.
        ConnectionInfoModel connection = DashSeed.seed(DashSeed.CONFIG, "");
        List<LiveChannelModel> channels = new ArrayList<>();
        for (String id : new String[]{"101", "102"}) {
            LiveChannelModel c = new LiveChannelModel();
            c.setConnection_id(connection.getUid());
            c.setStream_id(id);
            c.setName("Channel " + id);
            c.setCategory_name("News");
            channels.add(c);
        }
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.addChannels(DatabaseHelper.LIVE, channels);
        // Marks 102 as last played, so the preview starts on 102 rather than on the first channel,
        // 101.
        db.addRecentChannel(connection.getUid(), "102");
        return connection;
    }

    private DataSource source(String id) {
        // The path embeds the username and password from seed, alice and secret, under the current
        // panel's URL. It must be built after seeding, because each seed creates a new panel.
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(DashSeed.panel.url() + "/live/alice/secret/" + id + ".ts"));
    }

    private Object field(DashBoardActivity activity, String name) throws Exception {
        // Looks up the dashboard fragment in its container. getDeclaredField only finds fields
        // declared on that exact class, not on its superclasses.
        Object fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fl_dashboard);
        Field f = fragment.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(fragment);
    }
}
