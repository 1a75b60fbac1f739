/*
 * Drives DashboardFragment3 under Robolectric against a seeded connection and the local panel. The
 * menu grid must start the right screens, and the movie row must list the seeded movies and load
 * the focused movie's backdrop. The row must also open detail directly or behind the parental-code
 * dialog, and reload on a FavoriteChangedEvent. In code-login mode with no movies, the dashboard
 * must first start a fetch. Movies go both to DatabaseHelper and to the panel so that the row and
 * the panel's info answer agree. Started intents are taken one at a time from DashSeed.next after
 * DashSeed.settle lets pending work run.
 */
package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.HorizontalGridView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.activities.DashBoardActivity;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.MediaInfoModel;
import com.dorvobex.iptv.player.models.VodModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import app.database.DatabaseHelper;
import app.player.tv.core.events.FavoriteChangedEvent;
import local.PanelServer;

/** F3's own jobs: menu grid, movie row, focused-movie backdrop, movie detail and reload on a favourite change. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1600dp-h700dp-land-television-mdpi")
public class DashboardFragment3Test {
    /**
     * Seeded before each test; every started dashboard and every added movie uses its uid.
     */
    private ConnectionInfoModel connection;
    private DashBoardActivity activity;

    @Before
    public void seed() throws Exception {
        connection = DashSeed.seed(DashSeed.CONFIG, "Sample Player");
    }

    @After
    public void stopPanel() {
        DashSeed.panel.stop();
    }

    /**
     * Takes flat triples of stream id, name and parental flag, so the argument count must be a
     * multiple of three. For example, "m1", "Alpha", "false" makes one unlocked movie in category
     * Drama. Each movie is stored on its own and mirrored to the panel with a backdrop URL built
     * from its id, which backdrop later expects back.
     */
    private void addMovies(String... idNameLocked) {
        for (int i = 0; i < idNameLocked.length; i += 3) {
            VodModel m = new VodModel();
            m.setConnection_id(connection.getUid());
            m.setStream_id(idNameLocked[i]);
            m.setName(idNameLocked[i + 1]);
            m.setCategory_name("Drama");
            m.setParental_control(Boolean.parseBoolean(idNameLocked[i + 2]));
            DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).addMovies(Arrays.asList(m));
            PanelServer.Movie p = new PanelServer.Movie();
            p.streamId = m.getStream_id();
            p.name = m.getName();
            p.backdrop = "http://127.0.0.1:9/backdrop_" + m.getStream_id() + ".jpg";
            DashSeed.panel.addMovie(p);
        }
    }

    private HorizontalGridView grid(int id) {
        return activity.findViewById(id);
    }

    /**
     * Clicks the menu card at that adapter position, lets pending work settle and returns the
     * intent the click started. The test reads the result as null when a click started nothing.
     */
    private Intent clickMenu(int position) {
        grid(R.id.recycler_connections).findViewHolderForAdapterPosition(position).itemView.performClick();
        DashSeed.settle();
        return DashSeed.next();
    }

    @Test
    public void menuGridStartsTheScreensOfItsEntries() throws Exception {
        activity = DashSeed.start("DashboardFragment3", connection);
        // This connection gives twelve entries; the code-login test below expects thirteen.
        assertEquals(12, grid(R.id.recycler_connections).getAdapter().getItemCount());
        assertEquals("universal_search", clickMenu(0).getStringExtra("media_type"));
        assertEquals("live", clickMenu(1).getStringExtra("media_type"));
        assertEquals("epg", clickMenu(2).getStringExtra("media_type"));
        // Position 5 is checked by its req_tag extra; the same position is the one that starts
        // nothing once remote_config is removed.
        assertEquals(19, clickMenu(5).getIntExtra("req_tag", 0));
        assertEquals("universal_favourite", clickMenu(6).getStringExtra("media_type"));
        assertEquals("catch_up", clickMenu(8).getStringExtra("media_type"));
        Intent recording = clickMenu(9);
        assertEquals(12, recording.getIntExtra("req_tag", 0));
        assertEquals("Recording Plugin", recording.getStringExtra("reqfor"));
        assertEquals("com.dorvobex.iptv.player.activities.MultiScreenActivity", clickMenu(10).getComponent().getClassName());
        // "Sample Player" with in-app subscriptions on and no subscription offers the upgrade.
        View upgrade = activity.findViewById(R.id.ll_upgrade_to_premium);
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        upgrade.performClick();
        assertEquals(20, DashSeed.next().getIntExtra("req_tag", 0));

        // Without a remote config the dashboard shows and its VPN entry says no permission.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0).edit().remove("remote_config").commit();
        // A new dashboard is started after the preference change rather than reusing the old
        // activity.
        activity = DashSeed.start("DashboardFragment3", connection);
        assertNull(clickMenu(5));
        assertEquals(activity.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void movieRowOpensDetailBehindTheParentalCodeAndShowsTheFocusedBackdrop() throws Exception {
        // m2 is locked, so position 0 exercises the direct path and position 1 the parental-code
        // path.
        addMovies("m1", "Alpha", "false", "m2", "Bravo", "true");
        activity = DashSeed.start("DashboardFragment3", connection);
        HorizontalGridView row = grid(R.id.vodserieshg);
        assertEquals(2, row.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.text_no_data_found).getVisibility());

        row.setSelectedPosition(1);
        // Advancing the looper 1100 ms lets delayed work after the selection run; settleUntil then
        // waits until the panel's answer has reached the callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        DashSeed.settleUntil(() -> backdrop() != null);
        // Matches the URL that addMovies built for m2, so the backdrop follows the focused item
        // and not the first one.
        assertEquals("http://127.0.0.1:9/backdrop_m2.jpg", backdrop());

        row.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = DashSeed.next();
        assertEquals("com.dorvobex.iptv.player.activities.MovieSeriesDetailActivity", detail.getComponent().getClassName());
        // The detail intent carries the clicked adapter position.
        assertEquals(0, detail.getIntExtra("adapterpos", -1));

        row.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The locked movie starts nothing until the code dialog is confirmed.
        assertNull(DashSeed.next());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_password)).setText("0000");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // After the code is accepted, detail opens for position 1.
        assertEquals(1, DashSeed.next().getIntExtra("adapterpos", -1));
    }

    @Test
    public void favouriteChangeReloadsTheMovieRow() throws Exception {
        activity = DashSeed.start("DashboardFragment3", connection);
        // With no movies stored, the no-data text is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_no_data_found).getVisibility());
        addMovies("m7", "Echo", "false");
        // The event alone triggers the reload, and settle lets it finish before the count is read.
        EventBus.getDefault().post(new FavoriteChangedEvent());
        DashSeed.settle();
        assertEquals(1, grid(R.id.vodserieshg).getAdapter().getItemCount());

        // While the reload waits for the worker, the row shows none of the items its list has dropped.
        addMovies("m8", "Foxtrot", "false");
        // holdWorker returns a latch that keeps the worker blocked until countDown. The finally
        // block releases it even if the assertion fails, so settleUntil and later tests are not
        // left waiting.
        CountDownLatch worker = DashSeed.holdWorker();
        try {
            EventBus.getDefault().post(new FavoriteChangedEvent());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A missing holder at position 0 means the row draws no stale item while the new list
            // is pending.
            assertNull(grid(R.id.vodserieshg).findViewHolderForAdapterPosition(0));
        } finally {
            worker.countDown();
        }
        // Waits for the released worker to deliver both movies.
        DashSeed.settleUntil(() -> grid(R.id.vodserieshg).getAdapter().getItemCount() == 2);
        assertEquals(2, grid(R.id.vodserieshg).getAdapter().getItemCount());
    }

    @Test
    public void codeLoginWithoutMoviesFetchesThemFirst() throws Exception {
        // Code mode with login data whose serverInfo holds a movie entry; because no movies are
        // stored, starting the dashboard should start FetchDataActivity for media_type movie.
        connection.setIscodemode("true");
        connection.setCodelogindata("{\"serverInfo\":{\"movie\":{\"type\":\"Xtream\",\"status\":true,\"username\":\"alice\",\"passowrd\":\"secret\"}}}");
        activity = DashSeed.start("DashboardFragment3", connection);
        Intent fetch = DashSeed.next();
        assertEquals("com.dorvobex.iptv.player.activities.FetchDataActivity", fetch.getComponent().getClassName());
        assertEquals("movie", fetch.getStringExtra("media_type"));
        // Code mode adds one menu entry, giving 13 against the usual 12.
        assertEquals(13, grid(R.id.recycler_connections).getAdapter().getItemCount());
    }

    /** The backdrop URL the fragment took from the panel's get_vod_info answer, null before one. */
    private String backdrop() {
        try {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.fl_dashboard);
            // Reads the private field mediaInfoCallback of the fragment in fl_dashboard, then the
            // public field mediaInfo of the object it holds, since getField finds only public
            // fields.
            Field callback = DashboardFragment3.class.getDeclaredField("mediaInfoCallback");
            callback.setAccessible(true);
            Object cb = callback.get(f);
            MediaInfoModel info = (MediaInfoModel) cb.getClass().getField("mediaInfo").get(cb);
            // Returning null while no info has arrived keeps settleUntil polling.
            return info == null ? null : info.getBack_image();
        } catch (ReflectiveOperationException e) {
            // A missing field becomes an assertion failure, so a renamed field fails the test
            // instead of looking like "not loaded yet".
            throw new AssertionError(e);
        }
    }
}
