/*
 * Checks the live-channel preview on five dashboards. It covers which stored channel plays, what a
 * tap on the player passes to full screen, the state with no channels, streams that always fail,
 * and a tap made before the channel lookup finishes. Every MediaPlayer the code creates is
 * recorded through ShadowMediaPlayer's create listener, and a media info provider decides each
 * source's length and errors. Channels are written to the database before DashSeed.start, so the
 * dashboard finds them on its first load, except in the test that adds them after a resume.
 */
package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.activities.DashBoardActivity;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import app.database.DatabaseHelper;

/** The live preview of Six, Seven, Eight, Nine and Eleven: which channel plays, the tap to full screen,
 *  a stream that keeps failing, and a tap before the channel is known. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class Dash2PreviewTest {
    private final String name;
    /**
     * The shadows of every MediaPlayer created during one test, in creation order, filled by the
     * create listener set in players().
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    public Dash2PreviewTest(String name) {
        this.name = name;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> dashboards() {
        return Arrays.asList(new Object[][]{{"DashboardSixFragment"}, {"DashboardSevenFragment"}, {"DashboardEightFragment"},
                {"DashboardNineFragment"}, {"DashboardElevenFragment"}});
    }

    @Before
    public void players() {
        // By default every data source reports a 60000 ms length and prepares with no delay, so
        // playback reaches STARTED without errors.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The listener keeps each player's shadow, so assertions can later find a player by its
        // data source and state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void stopPanel() {
        DashSeed.panel.stop();
    }

    private static LiveChannelModel channel(ConnectionInfoModel c, String id, String category) {
        // The channel belongs to the seeded connection through its uid, and its name is built from
        // the id, e.g. "Channel 101".
        LiveChannelModel m = new LiveChannelModel();
        m.setConnection_id(c.getUid());
        m.setName("Channel " + id);
        m.setStream_id(id);
        m.setCategory_name(category);
        return m;
    }

    private ConnectionInfoModel seedChannels() throws Exception {
        ConnectionInfoModel c = DashSeed.seed(DashSeed.CONFIG, "");
        // Three channels: 101 and 102 in News, then 201 in Sports. News is stored first, so 101 is
        // the expected default, and both 101 and 102 share the group "News".
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).addChannels(DatabaseHelper.LIVE,
                Arrays.asList(channel(c, "101", "News"), channel(c, "102", "News"), channel(c, "201", "Sports")));
        return c;
    }

    /** The preview plays streamId; a tap opens it full screen in LiveTVActivity with its group. */
    private void assertPlaysAndOpens(ConnectionInfoModel c, String streamId) {
        DashBoardActivity activity = DashSeed.start(name, c);
        // The expected address joins the connection's domain, the seeded username and password,
        // and the stream id with ".ts", e.g. ".../live/<user>/<password>/101.ts".
        String url = c.getDomain_url() + "/live/alice/secret/" + streamId + ".ts";
        // Any one player with that source in STARTED passes, so players opened earlier for other
        // channels do not fail the check.
        assertTrue(name + " plays " + url, players.stream().anyMatch(p -> DataSource.toDataSource(url).equals(p.getDataSource())
                && p.getState() == ShadowMediaPlayer.State.STARTED));
        activity.findViewById(R.id.fl_player).performClick();
        Intent full = DashSeed.next();
        assertEquals("live_fullscreen", full.getStringExtra("media_type"));
        assertEquals(streamId, ((LiveChannelWithEpgModel) full.getParcelableExtra("currentPlayingChannel")).getLiveTVModel().getStream_id());
        // Both 101 and 102 belong to News, so the group is "News" whichever of them plays.
        assertEquals("News", full.getStringExtra("currentlySelectedGroupName"));
        assertEquals(c.getUid(), ((ConnectionInfoModel) full.getParcelableExtra("connectionInfoModel")).getUid());
    }

    @Test
    public void previewPlaysTheFirstChannelOfTheFirstCategory() throws Exception {
        assertPlaysAndOpens(seedChannels(), "101");
    }

    /** Shown before any channel is stored, the preview says so and taps do nothing; once channels
     *  arrive, the next resume plays the first one and the tap opens it again. */
    @Test
    public void previewRecoversWhenChannelsArriveLater() throws Exception {
        // Nine is left out because it never shows txt_no_content.
        if (name.contains("Nine")) return; // Nine has no "no content" state
        ConnectionInfoModel c = DashSeed.seed(DashSeed.CONFIG, "");
        // The activity is built by hand instead of through DashSeed.start, so the controller is
        // kept for the later pause and resume.
        ActivityController<DashBoardActivity> controller = Robolectric.buildActivity(DashBoardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DashBoardActivity.class).putExtra("connectionInfoModel", c).putExtra("dashboard", name)).setup();
        DashSeed.settle();
        DashBoardActivity activity = controller.get();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.txt_no_content).getVisibility());
        activity.findViewById(R.id.fl_player).performClick();
        // With no channel known, the tap starts nothing.
        assertNull(DashSeed.next());
        DatabaseHelper.getInstance(activity).addChannels(DatabaseHelper.LIVE, Arrays.asList(channel(c, "101", "News")));
        // The pause and resume make the preview look up its channel again, now with 101 stored.
        controller.pause().resume();
        DashSeed.settle();
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.txt_no_content).getVisibility());
        activity.findViewById(R.id.fl_player).performClick();
        assertEquals("101", ((LiveChannelWithEpgModel) DashSeed.next().getParcelableExtra("currentPlayingChannel")).getLiveTVModel().getStream_id());
    }

    /** The last played channel wins over the category; Nine takes the favourite channel instead. */
    @Test
    public void previewPlaysTheLastPlayedChannel() throws Exception {
        ConnectionInfoModel c = seedChannels();
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // Nine reads the favourite channel where the others read the recent one, so each variant
        // marks 102 its own way.
        if (name.contains("Nine")) db.setLiveFavourite(c.getUid(), "102", true);
        else db.addRecentChannel(c.getUid(), "102");
        assertPlaysAndOpens(c, "102");
    }

    /** Every stream fails: the retries walk the first category once (not the last played or
     *  favourite channel again and again), then stop in the no-content state. */
    @Test
    public void previewWhoseStreamsKeepFailingStopsRetrying() throws Exception {
        AtomicInteger loads = new AtomicInteger();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            loads.incrementAndGet();
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 0);
            // Each source now schedules MEDIA_ERROR_UNKNOWN 1 ms into playback, so every channel
            // fails as soon as it starts.
            info.scheduleErrorAtOffset(1, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return info;
        });
        ConnectionInfoModel c = seedChannels();
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        if (name.contains("Nine")) db.setLiveFavourite(c.getUid(), "102", true);
        else db.addRecentChannel(c.getUid(), "102");
        DashBoardActivity activity = DashSeed.start(name, c);
        // Waits for the first load, so the counting below starts from a preview that has begun.
        DashSeed.settleUntil(() -> loads.get() > 0);
        playOn();
        int settled = loads.get();
        playOn();
        // A second two-second window adds no loads, which shows the retries have stopped rather
        // than slowed down.
        assertEquals("no further loads", settled, loads.get());
        // The range needs more than one attempt yet only a few. With 102 tried first and then
        // News' 101 and 102, a single walk stays within 2 to 6.
        assertTrue(name + " loads " + settled, settled >= 2 && settled <= 6);
        if (!name.contains("Nine")) { // Nine has no "no content" state
            assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.txt_no_content).getVisibility());
            assertEquals(android.view.View.GONE, activity.findViewById(R.id.progressBar_player).getVisibility());
        }
        // After giving up, the preview has no channel, so the tap starts nothing.
        activity.findViewById(R.id.fl_player).performClick();
        assertNull(DashSeed.next());
    }

    /** Lets the preview play on for two seconds of looper time while background loads finish. */
    private static void playOn() throws InterruptedException {
        // Twenty rounds of 100 ms give two seconds of looper time. The 20 ms real sleep lets
        // background threads finish loads between the idles.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** A tap on the preview while the channel lookup still waits on the worker thread starts nothing. */
    @Test
    public void tapBeforeTheChannelIsKnownDoesNothing() throws Exception {
        ConnectionInfoModel c = seedChannels();
        // The latch keeps the worker waiting, so the channel lookup cannot finish before the tap.
        CountDownLatch release = DashSeed.holdWorker();
        try {
            DashBoardActivity activity = DashSeed.start(name, c);
            activity.findViewById(R.id.fl_player).performClick();
            assertNull(DashSeed.next());
        } finally {
            // Releases the worker even when an assertion fails, so no held work is left behind.
            release.countDown();
        }
        // Lets the released lookup finish before teardown stops the panel.
        DashSeed.settle();
    }
}
