/*
 * Robolectric tests drive SettingsFragmentActivity through its intent extras and check what each
 * screen shows, what it writes to app_prefs and which activities it starts. setUp stores a
 * remote_config JSON and one connection through the DatabaseHelper singleton. open() then builds
 * the activity with that connection and a request tag, and settle() drains background work so
 * lists and preferences are final before assertions run. Tests seed the database or the shadow
 * package manager before open(), click rows that rows() lays out by hand, and read results through
 * prefs(), started() and ShadowToast.
 */
package com.dorvobex.iptv.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.ExternalPlayerModel;
import com.dorvobex.iptv.player.models.PrivateMenuModel;
import com.dorvobex.iptv.player.models.plugins.PluginsModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.database.DatabaseHelper;
import app.utils.AppConstants;
import core.tasks.BackgroundTask;

/**
 * The fixed 1280x720 dp qualifier gives every test the same screen configuration, so the resources
 * chosen do not vary between runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class SettingsFragmentActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Rows added through this helper before open() are the ones the tests expect the activity to
     * list.
     */
    private final DatabaseHelper db = DatabaseHelper.getInstance(app);
    private ConnectionInfoModel connection;
    /**
     * Replaced by every open(), so text(int), shown and started always read the most recently
     * opened activity.
     */
    private SettingsFragmentActivity activity;

    @Before
    public void setUp() {
        // With both flags on, the catch-up and cloud time-shift rows are expected to be visible;
        // rowsFollowConnectionAndConfig later overwrites this with both flags off.
        config("{\"catch_up\":true,\"cloudTimeShift\":true}");
        connection = new ConnectionInfoModel();
        connection.setFriendly_name("Home");
        connection.setDomain_url("http://127.0.0.1:8080");
        // The same object also travels as the connectionInfoModel extra, so setter calls made on
        // it later reach the next open() through the intent, not through this database row.
        db.addConnection(connection);
    }

    private void config(String json) {
        // commit() is synchronous, so the value is already stored when the activity opened next
        // reads it.
        prefs().edit().putString("remote_config", json).commit();
    }

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; the assertions only see the activity's writes because both sides
        // use the app_prefs name.
        return app.getSharedPreferences("app_prefs", 0);
    }

    private SettingsFragmentActivity open(int tag, String reqfor) {
        Intent intent = new Intent(app, SettingsFragmentActivity.class).putExtra("req_tag", tag)
                .putExtra("req_name", "Settings").putExtra("connectionInfoModel", connection).putExtra("reqfor", reqfor);
        // setup() runs create through resume and makes the activity visible, so the screen is
        // fully bound before settle() waits for its loads.
        activity = Robolectric.buildActivity(SettingsFragmentActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Waits until every background task started so far has posted its result, then runs the main looper. */
    private static void settle() {
        // A one-element array, because the anonymous task can only capture effectively final
        // locals but must still flip the flag.
        boolean[] done = {false};
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                done[0] = true;
            }
        }.execute();
        // At most 500 rounds of 20 ms looper time plus 10 ms real sleep, about 5 s of wall time;
        // the sleep gives the worker thread time to run, and if done never flips the loop just
        // ends without failing here.
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A last 100 ms of looper time flushes anything posted after the marker task finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static List<View> rows(RecyclerView list) {
        // RecyclerView creates no children until it is measured and laid out, so an exact
        // 1200x1400 pass is forced; rows that fall beyond that area are not attached and are
        // missing from the result.
        list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1200, 1400);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /**
     * Throws ClassCastException if the view is not a TextView; popup rows and list cells passed
     * here must be TextViews themselves.
     */
    private static String text(View v) {
        return String.valueOf(((TextView) v).getText());
    }

    private String text(int id) {
        return text(activity.findViewById(id));
    }

    /**
     * GONE and INVISIBLE both count as not shown.
     */
    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Makes installed-package lookups find the package, but adds no launcher activity; resolve()
     * supplies that separately.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Each call pops one started intent, oldest first, and returns null when none is left, so
     * every assertion consumes the intent it checks.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Index-aligned with PLAYER_KEYS: the choice made on PLAYER_ROWS[i] is saved under
     * PLAYER_KEYS[i].
     */
    private static final int[] PLAYER_ROWS = {R.id.ps_tv_live_tv, R.id.ps_tv_movie, R.id.ps_tv_series, R.id.ps_tv_epg,
            R.id.ps_tv_prime_video, R.id.ps_tv_cloudtimeshift, R.id.ps_tv_catchup, R.id.ps_tv__247};
    private static final String[] PLAYER_KEYS = {"live_tv_player", "movie_player", "series_player", "epg_player",
            "prime_video_player", "cloud_time_shift_player", "catchup_player", "247_player"};

    @Test
    public void choosesAPlayerPerKindFromThePopupAndKeepsIt() {
        ExternalPlayerModel vlc = new ExternalPlayerModel();
        vlc.setPlayer_name("VLC");
        vlc.setPlayer_package_name("org.videolan.vlc");
        db.addExternalPlayer(vlc);
        open(AppConstants.REQ_TAG_PLAYER_SELECTION, null);
        // The three choices in popup order. Row i picks options[i % 3], so movie (i = 1) gets
        // PLAYER_ALTERNATE and series (i = 2) gets the stored external package.
        String[] options = {AppConstants.DEFAULT_PLAYER, AppConstants.PLAYER_ALTERNATE, "org.videolan.vlc"};
        for (int i = 0; i < PLAYER_ROWS.length; i++) {
            activity.findViewById(PLAYER_ROWS[i]).performClick();
            settle();
            // The popup is read from the latest PopupWindow the shadow application recorded, so
            // each row click must open a new one.
            List<View> popup = rows(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_popup));
            // The two built-in entries come first, then each stored external player, then a Close
            // row.
            assertEquals(Arrays.asList(AppConstants.DEFAULT_PLAYER, AppConstants.PLAYER_ALTERNATE, "org.videolan.vlc", "Close"),
                    Arrays.asList(text(popup.get(0)), text(popup.get(1)), text(popup.get(2)), text(popup.get(3))));
            popup.get(i % 3).performClick();
            // Picking a row closes the popup and writes the key right away, with no settle()
            // needed.
            assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
            assertEquals(options[i % 3], prefs().getString(PLAYER_KEYS[i], null));
        }
        // Only four kinds are checked for a changed flag; the other four are not asserted either
        // way.
        assertTrue(prefs().getBoolean("live_player_changed", false));
        assertTrue(prefs().getBoolean("movie_player_changed", false));
        assertTrue(prefs().getBoolean("series_player_changed", false));
        assertTrue(prefs().getBoolean("catchup_player_changed", false));

        activity.findViewById(R.id.ps_tv_movie).performClick();
        settle();
        // Index 3 is Close. It must leave movie_player at PLAYER_ALTERNATE, which the loop chose
        // because 1 % 3 = 1.
        rows(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_popup)).get(3).performClick();
        assertEquals(AppConstants.PLAYER_ALTERNATE, prefs().getString("movie_player", null));
        // Reopening proves the rows read their labels back from preferences and not from state
        // held by the old activity.
        open(AppConstants.REQ_TAG_PLAYER_SELECTION, null);
        assertEquals(AppConstants.PLAYER_ALTERNATE, text(R.id.ps_tv_movie));
        assertEquals("org.videolan.vlc", text(R.id.ps_tv_series));
    }

    @Test
    public void resetSetsEveryKindToTheDefaultPlayer() {
        for (String key : PLAYER_KEYS) prefs().edit().putString(key, "org.videolan.vlc").commit();
        open(AppConstants.REQ_TAG_PLAYER_SELECTION, null);
        assertEquals("org.videolan.vlc", text(R.id.ps_tv_live_tv));
        // Reset rewrites all eight keys and relabels the rows at once, without settle().
        activity.findViewById(R.id.tv_btn_reset).performClick();
        for (int i = 0; i < PLAYER_ROWS.length; i++) {
            assertEquals(AppConstants.DEFAULT_PLAYER, prefs().getString(PLAYER_KEYS[i], null));
            assertEquals(AppConstants.DEFAULT_PLAYER, text(PLAYER_ROWS[i]));
        }
        activity.findViewById(R.id.tv_btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowsFollowConnectionAndConfigAndSettingsButtonOpensPlayerList() {
        open(AppConstants.REQ_TAG_PLAYER_SELECTION, null);
        // Baseline: no code mode is set on the connection, so the 24/7 row is hidden, while both
        // remote flags keep the other two rows visible.
        assertFalse(shown(R.id.ll_tv_247));
        assertTrue(shown(R.id.ll_tv_catchup));
        assertTrue(shown(R.id.ll_tv_cloudtimeshift));
        activity.binding.settingsButton.performClick();
        Intent next = started();
        assertEquals(SettingsFragmentActivity.class.getName(), next.getComponent().getClassName());
        // Tag 5 is the same tag that externalPlayerListShowsEachPlayerWithNameAndIcon opens to
        // list the stored players.
        assertEquals(5, next.getIntExtra("req_tag", 0));
        assertEquals(AppConstants.PLAYER_SETTINGS_NAME, next.getStringExtra("req_name"));
        assertTrue(next.getBooleanExtra("isFromPlayerSelection", false));
        // Compared by uid, which identifies the connection whatever object the extra yields.
        assertEquals(connection.getUid(), ((ConnectionInfoModel) next.getParcelableExtra("connectionInfoModel")).getUid());

        config("{\"catch_up\":false,\"cloudTimeShift\":false}");
        // Both remote flags off plus code mode on must hide catch-up and cloud time-shift and show
        // 24/7.
        connection.setIscodemode("true");
        open(AppConstants.REQ_TAG_PLAYER_SELECTION, null);
        assertTrue(shown(R.id.ll_tv_247));
        assertFalse(shown(R.id.ll_tv_catchup));
        assertFalse(shown(R.id.ll_tv_cloudtimeshift));
    }

    private void menu(String pkg, String url) {
        PrivateMenuModel m = new PrivateMenuModel();
        m.setAddition_app_pkg(pkg);
        m.setAddition_app_url(url);
        db.addPrivateMenu(m);
    }

    @Test
    public void privateMenuOpensTheAppOrItsUrlAndShowsErrorWhenEmpty() {
        // With no private-menu rows stored, tag 23 shows only the error text.
        open(23, null);
        assertTrue(shown(R.id.text_error));
        assertFalse(shown(R.id.recycler_app_list));

        menu("com.example.tools", "http://127.0.0.1/tools");
        // This second package is never installed, so clicking its row falls back to its URL.
        menu("com.example.missing", "http://127.0.0.1/get");
        install("com.example.tools");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.tools");
        // A launcher ResolveInfo is needed for a launch intent to resolve to the package;
        // install() alone adds no activities.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, resolve("com.example.tools"));
        open(23, null);
        assertFalse(shown(R.id.text_error));
        List<View> grid = rows(activity.findViewById(R.id.recycler_app_list));
        // Rows keep insertion order: index 0 is the installed package and index 1 the missing one.
        assertEquals("com.example.tools", text(grid.get(0)));
        grid.get(0).performClick();
        assertEquals("com.example.tools", started().getComponent().getPackageName());
        grid.get(1).performClick();
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/get", browser.getDataString());
    }

    private static android.content.pm.ResolveInfo resolve(String pkg) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        return info;
    }

    private void plugin(String pkg, String apk, String store) {
        PluginsModel p = new PluginsModel();
        p.setPkg_name(pkg);
        p.setApk_url(apk);
        p.setPlaystore_url(store);
        db.addPlugin(p);
    }

    @Test
    public void pluginsSelectAnInstalledOneAndInstallMissingOnesByType() {
        // Three plugins cover the cases: installed, missing with only an APK URL, and missing with
        // only a store URL.
        plugin("com.example.rec", "http://127.0.0.1/rec.apk", "");
        plugin("com.example.apk", "http://127.0.0.1/apk.apk", "");
        plugin("com.example.store", "", "http://127.0.0.1/store");
        install("com.example.rec");
        open(12, "Recording Plugin");
        // Asserted straight after opening; the reqfor text is part of the toast.
        assertEquals("Please install Recording Plugin", ShadowToast.getTextOfLatestToast());
        List<View> list = rows(activity.findViewById(R.id.rv_plugin));
        assertEquals("com.example.store", text(list.get(2)));
        // A missing plugin starts a view of whichever URL it has: row 1 its APK link, row 2 its
        // store link.
        list.get(1).performClick();
        assertEquals("http://127.0.0.1/apk.apk", started().getDataString());
        list.get(2).performClick();
        assertEquals("http://127.0.0.1/store", started().getDataString());
        // Clicked last, because selecting the installed plugin saves selected_plugin and finishes
        // the activity.
        list.get(0).performClick();
        assertEquals("com.example.rec", prefs().getString("selected_plugin", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshStartsFetchDataForOneTypeOrAllWithTheFlags() {
        open(17, null);
        // Without code mode the 24/7 refresh row stays hidden.
        assertFalse(shown(R.id.text_clearlivetv247));
        assertEquals(activity.getString(R.string.refresh_movie), text(R.id.text_clearmovie));
        activity.findViewById(R.id.text_clearmovie).performClick();
        Intent movie = started();
        assertEquals(FetchDataActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals("movie", movie.getStringExtra("media_type"));
        assertTrue(movie.getBooleanExtra("fromMain", false) && movie.getBooleanExtra("isfromsetting", false) && movie.getBooleanExtra("isrefresh", false));
        assertEquals(connection.getUid(), ((ConnectionInfoModel) movie.getParcelableExtra("connectionInfoModel")).getUid());
        // Refreshing a single type leaves refresh_required unwritten; only the clear-all path sets
        // it.
        assertFalse(prefs().contains("refresh_required"));

        activity.findViewById(R.id.text_clearall).performClick();
        // Clear-all does background work before it starts the next activity, so settle() is needed
        // here but not after the single-type click.
        settle();
        Intent all = started();
        assertEquals("live", all.getStringExtra("media_type"));
        assertTrue(all.getBooleanExtra("isrefresh", false));
        assertTrue(prefs().getBoolean("refresh_required", false));
        assertTrue(prefs().getBoolean("reload_required", false));

        // Code mode on reveals the 24/7 row, whose refresh uses media_type 24_7.
        connection.setIscodemode("true");
        open(17, null);
        activity.findViewById(R.id.text_clearlivetv247).performClick();
        assertEquals("24_7", started().getStringExtra("media_type"));
    }

    @Test
    public void externalPlayerListShowsEachPlayerWithNameAndIcon() {
        for (String name : new String[]{"VLC", "MX"}) {
            ExternalPlayerModel p = new ExternalPlayerModel();
            p.setPlayer_name(name);
            p.setPlayer_package_name("com.example." + name.toLowerCase());
            db.addExternalPlayer(p);
        }
        // Only the first player's package gets an icon, so the second card's null drawable check
        // depends on the second having none.
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.vlc", new ColorDrawable(Color.GREEN));
        open(5, null);
        // On tag 5 the fragment container is hidden and the player list is shown instead.
        assertFalse(shown(R.id.settings_fragment_container));
        List<View> cards = rows(activity.findViewById(R.id.recycler_external_players));
        assertEquals(2, cards.size());
        assertEquals("VLC", text(cards.get(0).findViewById(R.id.app_name)));
        assertEquals("MX", text(cards.get(1).findViewById(R.id.app_name)));
        // Icons load after the rows appear, so settle() runs before the image checks.
        settle();
        assertTrue(((ImageView) cards.get(0).findViewById(R.id.app_image)).getDrawable() != null);
        assertNull(((ImageView) cards.get(1).findViewById(R.id.app_image)).getDrawable());

        // Tag 1 attaches no fragment to the container.
        open(1, null);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.settings_fragment_container));
    }
}
