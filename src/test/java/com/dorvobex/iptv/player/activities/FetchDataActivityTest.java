/*
 * Runs FetchDataActivity from each screen that starts it against the seeded panel: refresh tiles
 * in settings, a code-login dashboard with an empty movie row, and a stale sub-profile chosen in
 * the profile chooser. Each run is followed to the dashboard intent it returns or to an error
 * toast. storeOldData adds a channel and a movie first, so a test can tell which media types were
 * replaced and which were left alone. The helpers pump the main looper with short real sleeps in
 * between, because fetch results arrive from off the looper. DashSeed.next hands on each started
 * intent in turn.
 */
package com.dorvobex.iptv.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;
import com.dorvobex.iptv.player.models.SeriesModel;
import com.dorvobex.iptv.player.models.VodModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.dashboard.DashSeed;
import app.database.DatabaseHelper;
import local.PanelServer;
import ui.dialogs.DialogHelper;

/** Each path that starts FetchDataActivity, as the user starts it, down to the dashboard (or the error toast). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1600dp-h700dp-land-television-mdpi")
public class FetchDataActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The database is a shared singleton, so rows written by one step are visible to every screen
     * the test opens.
     */
    private final DatabaseHelper db = DatabaseHelper.getInstance(app);
    /**
     * The same object as DashSeed.panel, kept so that a test can stop it part-way and the panel is
     * stopped after every test.
     */
    private PanelServer panel;
    private ConnectionInfoModel connection;

    /** The panel holds one category with one channel, movie and series each; the account also has a radio channel stored. */
    @Before
    public void seed() throws Exception {
        connection = DashSeed.seed(DashSeed.CONFIG, "Sample Player");
        panel = DashSeed.panel;
        panel.addCategory("live", "1", "News");
        PanelServer.Channel channel = new PanelServer.Channel();
        // num 3 and archive true let the tests check that the fetched channel keeps its catch-up
        // flag.
        channel.num = 3;
        channel.streamId = "101";
        channel.name = "News 24";
        channel.categoryId = "1";
        channel.archive = true;
        panel.addChannel(channel);
        panel.addCategory("vod", "7", "Drama");
        PanelServer.Movie movie = new PanelServer.Movie();
        movie.streamId = "m1";
        movie.name = "Alpha";
        movie.categoryId = "7";
        panel.addMovie(movie);
        panel.addCategory("series", "9", "Comedy");
        PanelServer.Series series = new PanelServer.Series();
        series.seriesId = "s1";
        series.name = "Office";
        series.categoryId = "9";
        panel.addSeries(series);
    }

    @After
    public void stopPanel() {
        panel.stop();
    }

    /** A live channel and a movie stored before the fetch. */
    private void storeOldData() {
        // Neither stored item gets a category, so names() shows them as "/null", which tells old
        // rows from fetched ones.
        LiveChannelModel channel = new LiveChannelModel();
        channel.setConnection_id(connection.getUid());
        channel.setName("Old channel");
        channel.setStream_id("1");
        db.addChannels(DatabaseHelper.LIVE, Collections.singletonList(channel));
        VodModel movie = new VodModel();
        movie.setConnection_id(connection.getUid());
        movie.setName("Old film");
        db.addMovies(Collections.singletonList(movie));
    }

    /** Runs the main looper (delays included) until done, at most about five seconds. */
    private static void until(BooleanSupplier done) {
        // Each round moves the looper clock 50 ms and sleeps 20 ms of real time, so 250 rounds
        // give 12.5 s of looper time and 5 s of sleep; on timeout it returns quietly and the
        // caller's assertions fail.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked so that the helper needs no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    /** The intent the refresh-data settings screen starts on a click of this tile. */
    private Intent settingsTile(int id) {
        // The settings screen is built with the extras it reads; the tile click then starts the
        // next activity, which is polled for below.
        Intent intent = new Intent(app, SettingsFragmentActivity.class).putExtra("req_tag", 17)
                .putExtra("req_name", "Settings").putExtra("connectionInfoModel", connection);
        Robolectric.buildActivity(SettingsFragmentActivity.class, intent).setup().get().findViewById(id).performClick();
        // peek leaves the intent queued so that DashSeed.next can take it.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return DashSeed.next();
    }

    /** Runs FetchDataActivity with the intent a screen started; the screen it shows next, or null. */
    private static Intent fetch(Intent started) {
        assertEquals(FetchDataActivity.class.getName(), started.getComponent().getClassName());
        FetchDataActivity activity = Robolectric.buildActivity(FetchDataActivity.class, started).setup().get();
        until(activity::isFinishing);
        // Asserted again because until() also returns on timeout.
        assertTrue(activity.isFinishing());
        // loadingDialog is a static field, and the fetch must have dismissed it by the time the
        // activity finishes.
        assertFalse(DialogHelper.loadingDialog.isShowing());
        // Null when the activity finished without starting any screen, as on a refused or failed
        // fetch.
        return DashSeed.next();
    }

    private static String names(List<? extends BaseModel> list) {
        // Builds "name/category;" for each item, e.g. "News 24/News;" for the fetched channel;
        // items of other types add only ";".
        StringBuilder s = new StringBuilder();
        for (BaseModel m : list) {
            if (m instanceof LiveChannelModel) s.append(((LiveChannelModel) m).getName()).append('/').append(((LiveChannelModel) m).getCategory_name());
            if (m instanceof VodModel) s.append(((VodModel) m).getName()).append('/').append(((VodModel) m).getCategory_name());
            if (m instanceof SeriesModel) s.append(((SeriesModel) m).getName()).append('/').append(((SeriesModel) m).getCategory_name());
            s.append(';');
        }
        return s.toString();
    }

    private void assertDashboardFor(ConnectionInfoModel expected, Intent next) {
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        // The flags must match exactly, so any additional flag fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
        // Compared by uid because the extra is a parcelled copy.
        assertEquals(expected.getUid(), next.<ConnectionInfoModel>getParcelableExtra("connectionInfoModel").getUid());
    }

    @Test
    public void refreshLiveTvFromSettingsReplacesTheLiveChannelsOnly() {
        storeOldData();
        assertDashboardFor(connection, fetch(settingsTile(R.id.text_clearlivetv)));
        List<LiveChannelModel> live = db.getChannels(connection.getUid(), false, DatabaseHelper.LIVE);
        assertEquals("News 24/News;", names(live));
        // The archive flag served by the panel survives the store.
        assertTrue(live.get(0).isArchive());
        // The radio channel the account already has survives a live refresh.
        assertEquals(1, db.getRadioChannels().size());
        // The old movie is untouched because only live was refreshed.
        assertEquals("Old film/null;", names(db.getMovies(connection.getUid(), "All")));
        // A successful live fetch records its update time on the connection.
        assertTrue(db.getAllConnections().get(0).getLast_live_updated_time() > 0);
    }

    /** Both looks whose movie row fetches; the dashboard brought back shows the fetched movie and fetches no more. */
    @Test
    public void codeLoginDashboardWithoutMoviesFetchesThemWithTheMovieAccountAndReturns() {
        // Code-login mode, with the movie account given in the codelogindata JSON that the fetch
        // is expected to use.
        connection.setIscodemode("true");
        connection.setUsername("code-login");
        connection.setCodelogindata("{\"serverInfo\":{\"movie\":{\"type\":\"Xtream\",\"status\":true,\"username\":\"alice\",\"passowrd\":\"secret\"}}}");
        for (String look : new String[]{"DashboardFragment3", "DashboardPurpleFragment"}) {
            // Movies are deleted before each look, so every dashboard finds its movie row empty
            // and starts a fetch.
            db.deleteMediaData(connection.getUid(), "movie");
            ActivityController<DashBoardActivity> dashboard = Robolectric.buildActivity(DashBoardActivity.class,
                    new Intent(app, DashBoardActivity.class).putExtra("connectionInfoModel", connection).putExtra("dashboard", look)).setup();
            // Lets the dashboard notice the missing movies and start FetchDataActivity before
            // DashSeed.next reads the intent.
            DashSeed.settle();
            Intent back = fetch(DashSeed.next());
            assertDashboardFor(connection, back);
            assertEquals("Alpha/Drama;", names(db.getMovies(connection.getUid(), "All")));
            // Only movies are fetched; the live list stays empty.
            assertEquals(0, db.getChannels(connection.getUid(), false, DatabaseHelper.LIVE).size());

            // The CLEAR_TOP and SINGLE_TOP intent is delivered to the running dashboard as a new
            // intent, which is how it would arrive there.
            dashboard.newIntent(back);
            DashSeed.settle();
            RecyclerView row = dashboard.get().findViewById(R.id.vodserieshg);
            assertEquals(look, dashboard.get().getSupportFragmentManager().findFragmentById(R.id.fl_dashboard).getClass().getSimpleName());
            assertEquals(1, row.getAdapter().getItemCount());
            assertFalse(dashboard.get().needsDataFetch);
            // No second fetch is started after the return.
            assertNull(DashSeed.next());
        }
    }

    @Test
    public void refreshAllFetchesEveryTypeAndClearsTheRequest() {
        storeOldData();
        Intent started = settingsTile(R.id.text_clearall);
        // Refresh-all starts with media_type live, and the test expects every other type fetched
        // in the same run.
        assertEquals("live", started.getStringExtra("media_type"));
        assertDashboardFor(connection, fetch(started));
        long uid = connection.getUid();
        assertEquals("News 24/News;", names(db.getChannels(uid, false, DatabaseHelper.LIVE)));
        // The 24/7 list receives the same panel channel as the live list.
        assertEquals("News 24/News;", names(db.getChannels(uid, false, DatabaseHelper.TYPE_247)));
        assertEquals("Alpha/Drama;", names(db.getMovies(uid, "All")));
        assertEquals("Office/Comedy;", names(db.getSeries(uid, "All")));
        // The fallback is true, so only a stored false makes this pass.
        assertFalse(app.getSharedPreferences("app_prefs", 0).getBoolean("refresh_required", true));
    }

    @Test
    public void choosingAStaleSubProfileFetchesItsDataAndOpensTheDashboard() {
        // Stores a remote config with sub_user_profile_max_limit set to 4 before the chooser
        // opens; commit writes it synchronously.
        app.getSharedPreferences("app_prefs", 0).edit().putString("remote_config", "{\"sub_user_profile_max_limit\":\"4\"}").commit();
        ConnectionInfoModel kid = new ConnectionInfoModel();
        kid.setParent_profile_id(connection.getUid());
        kid.setSub_profile_name("Kid");
        // An update time of -1 marks the sub-profile as stale, so choosing it has to fetch.
        kid.setLast_live_updated_time(-1);
        db.addConnection(kid);
        SubProfileActivity chooser = Robolectric.buildActivity(SubProfileActivity.class,
                new Intent(app, SubProfileActivity.class).putExtra("connectionInfoModel", connection)).setup().get();
        RecyclerView grid = chooser.findViewById(R.id.recycler_connections);
        // Waits for the grid to bind its first holder before clicking it.
        until(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertDashboardFor(kid, fetch(DashSeed.next()));
        assertEquals("News 24/News;", names(db.getChannels(kid.getUid(), false, DatabaseHelper.LIVE)));
        assertEquals("Alpha/Drama;", names(db.getMovies(kid.getUid(), "All")));
        assertEquals("Office/Comedy;", names(db.getSeries(kid.getUid(), "All")));
        // After the fetch the stored sub-profile no longer carries the -1 update time.
        assertNotEquals(-1, db.getSubProfiles(connection.getUid()).get(0).getLast_live_updated_time());
    }

    @Test
    public void refusedOrUnreachablePanelLeavesTheStoredDataAndSaysWhy() {
        storeOldData();
        // With a wrong password the panel refuses, the activity finishes without a next screen,
        // and the fetch_refused text is toasted.
        connection.setPassword("wrong");
        assertNull(fetch(settingsTile(R.id.text_clearmovie)));
        assertEquals(app.getString(R.string.fetch_refused), ShadowToast.getTextOfLatestToast());
        connection.setPassword("secret");
        // With the panel stopped it cannot be reached, and the toast must name its host.
        panel.stop();
        assertNull(fetch(settingsTile(R.id.text_clearlivetv)));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        // Neither failure touched the stored movie or channel.
        assertEquals("Old film/null;", names(db.getMovies(connection.getUid(), "All")));
        assertEquals("Old channel/null;", names(db.getChannels(connection.getUid(), false, DatabaseHelper.LIVE)));
    }
}
