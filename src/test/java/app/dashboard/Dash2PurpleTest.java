/*
 * Checks the Purple dashboard: its menu grid of entries opening their screens, including in code
 * mode and without a remote config; its movie row; and the detail screen behind the parental code.
 * The movie row test adds a movie with a backdrop to the panel and stores two movies, one under
 * parental control. It checks that Glide is asked for that backdrop, that a wrong code starts
 * nothing and the right one opens detail, and that a FavoriteChangedEvent reloads the row. Screens
 * started by clicks are read through DashSeed.next().
 */
package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.bumptech.glide.request.SingleRequest;
import com.dorvobex.iptv.player.activities.DashBoardActivity;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.VodModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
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
import java.util.function.BooleanSupplier;

import app.database.DatabaseHelper;
import app.player.tv.core.events.FavoriteChangedEvent;
import local.PanelServer;

/** Purple: its menu grid, the movie row with the panel's backdrop, detail behind the parental code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class Dash2PurpleTest {
    private DashBoardActivity activity;

    @After
    public void stopPanel() {
        // Each test here seeds, so the panel is always set.
        DashSeed.panel.stop();
    }

    private static void await(BooleanSupplier done) {
        // Settles up to 100 times and stops early once done is true; it never fails by itself, so
        // callers assert the condition afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) DashSeed.settle();
    }

    private Intent openMenu(String label) {
        RecyclerView grid = activity.findViewById(R.id.recycler_connections);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // RecyclerView binds only positions near the screen, so each one is scrolled to before
            // its holder is read; otherwise findViewHolderForAdapterPosition could return null.
            grid.scrollToPosition(i);
            DashSeed.settle();
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            if (label.equals(((TextView) holder.itemView.findViewById(R.id.txt_menu_name)).getText().toString())) {
                holder.itemView.performClick();
                DashSeed.settle();
                // Returns whatever the click started, or null when it started nothing, as the
                // no-config VPN check expects.
                return DashSeed.next();
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    private static VodModel movie(ConnectionInfoModel c, String id, boolean parental) {
        // Every movie sits in the "Drama" category, and only the parental flag differs between the
        // seeded movies.
        VodModel m = new VodModel();
        m.setConnection_id(c.getUid());
        m.setStream_id(id);
        m.setName("Movie " + id);
        m.setCategory_name("Drama");
        m.setParental_control(parental);
        return m;
    }

    @Test
    public void menuGridOpensItsScreensAnd247InCodeMode() throws Exception {
        ConnectionInfoModel c = DashSeed.seed(DashSeed.CONFIG, "");
        activity = DashSeed.start("DashboardPurpleFragment", c);
        // The grid holds 12 menu entries with this config.
        assertEquals(12, ((RecyclerView) activity.findViewById(R.id.recycler_connections)).getAdapter().getItemCount());
        assertEquals("live", openMenu("Live TV").getStringExtra("media_type"));
        assertEquals("movie", openMenu("Movies").getStringExtra("media_type"));
        assertEquals("universal_favourite", openMenu("Favourites").getStringExtra("media_type"));
        assertEquals(19, openMenu("VPN").getIntExtra("req_tag", 0));
        Intent recording = openMenu("Recording");
        assertEquals(12, recording.getIntExtra("req_tag", 0));
        // Besides req_tag 12, the recording entry names its request with reqfor "Recording
        // Plugin".
        assertEquals("Recording Plugin", recording.getStringExtra("reqfor"));
        // Stops the first connection's panel before the second seed.
        DashSeed.panel.stop();

        ConnectionInfoModel code = DashSeed.seed(DashSeed.CONFIG, "Purple IPTV");
        // Marks the connection as code mode and gives it login JSON with the expiry and one Xtream
        // movie server.
        code.setIscodemode("true");
        code.setCodelogindata("{\"userInfo\":{\"expDate\":\"" + DashSeed.EXPIRY + "\"},\"serverInfo\":{\"movie\":"
                + "{\"type\":\"Xtream\",\"status\":true,\"username\":\"alice\",\"passowrd\":\"secret\"}}}");
        activity = DashSeed.start("DashboardPurpleFragment", code);
        assertEquals("24_7", openMenu("24/7").getStringExtra("media_type"));
        // The brand's in-app subscription shows the upgrade entry while the user is not subscribed.
        activity.findViewById(R.id.ll_upgrade_to_premium).performClick();
        assertEquals(20, DashSeed.next().getIntExtra("req_tag", 0));

        // Without a remote config the dashboard shows and its VPN entry says no permission.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0).edit().remove("remote_config").commit();
        activity = DashSeed.start("DashboardPurpleFragment", c);
        // Drains every queued intent so that openMenu's result comes only from the VPN click.
        while (DashSeed.next() != null) { } // drops the code-mode dashboard's fetch of its missing movies
        assertNull(openMenu("VPN"));
        assertEquals(activity.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void movieRowBackdropParentalDetailAndReloadOnFavourite() throws Exception {
        ConnectionInfoModel c = DashSeed.seed(DashSeed.CONFIG, "");
        PanelServer.Movie info = new PanelServer.Movie();
        info.streamId = "501";
        info.name = "Movie 501";
        // The backdrop address is only compared as the request's model, never expected to load.
        info.backdrop = "http://127.0.0.1:1/back501.jpg";
        DashSeed.panel.addMovie(info);
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // Movie 501 is parental and 502 is not, so position 0 needs the code.
        db.addMovies(Arrays.asList(movie(c, "501", true), movie(c, "502", false)));
        activity = DashSeed.start("DashboardPurpleFragment", c);
        RecyclerView row = activity.findViewById(R.id.vodserieshg);
        assertEquals(2, row.getAdapter().getItemCount());

        // The selected movie's info comes from the panel 1 s later and its backdrop is loaded behind the menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Glide's SingleRequest keeps the requested URL in a private field, read here by
        // reflection because the image itself never arrives.
        Field model = SingleRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        BooleanSupplier backdrop = () -> {
            // Glide stores the active request on the view under its custom view target tag; before
            // any load the tag is null and the check is false.
            Object request = activity.findViewById(R.id.iv_backgroundmanager).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            try {
                return request != null && info.backdrop.equals(model.get(request));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        };
        await(backdrop);
        assertEquals(true, backdrop.getAsBoolean());

        row.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog parental = ShadowDialog.getLatestDialog();
        ((EditText) parental.findViewById(R.id.et_password)).setText("1234");
        parental.findViewById(R.id.btn_ok).performClick();
        // The wrong code "1234" starts nothing; "0000" below is the code this seeded connection
        // accepts.
        assertNull(DashSeed.next());
        ((EditText) parental.findViewById(R.id.et_password)).setText("0000");
        parental.findViewById(R.id.btn_ok).performClick();
        Intent detail = DashSeed.next();
        assertEquals("MovieSeriesDetailActivity", detail.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("501", ((VodModel) detail.getParcelableExtra("media_model")).getStream_id());
        // adapterpos carries the clicked row position, 0 for Movie 501.
        assertEquals(0, detail.getIntExtra("adapterpos", -1));

        // While the reload waits for the worker, the row shows none of the items its list has dropped.
        db.addMovies(Arrays.asList(movie(c, "503", false)));
        CountDownLatch worker = DashSeed.holdWorker();
        try {
            // The event starts the reload, whose database read waits behind the held worker.
            EventBus.getDefault().post(new FavoriteChangedEvent());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // While the reload waits, position 0 has no bound holder, so the row shows none of the
            // dropped items.
            assertNull(row.findViewHolderForAdapterPosition(0));
        } finally {
            worker.countDown();
        }
        // After the release, waits until the reload has delivered all three movies.
        await(() -> row.getAdapter().getItemCount() == 3);
        assertEquals(3, row.getAdapter().getItemCount());
    }
}
