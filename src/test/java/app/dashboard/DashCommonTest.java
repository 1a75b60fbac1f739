/*
 * Runs the same dashboard checks on each of the seven layouts, picked by the name passed to
 * DashSeed.start. The checks cover the header, the expiry wording, the ticker, each tile's target
 * screen and extras, the VPN and recording gates, logout, and switching accounts. Each test seeds
 * the database and preferences through DashSeed.seed and then starts the activity. When a test
 * restarts the activity it stops the previous panel first, because every seed replaces
 * DashSeed.panel. Layout differences (F2's search and account name, F3's menu grid) are handled by
 * branching on the name.
 */
package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.activities.DashBoardActivity;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.database.DatabaseHelper;
import core.session.SessionState;

/** The jobs the seven dashboards share, run on each of them from the start (DashBoardActivity). */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class DashCommonTest {
    /**
     * The dashboard name from the parameter list; the dashboard intent extra picks which fragment
     * layout is built.
     */
    private final String name;
    /**
     * Set by start() or directly by a test, so that view() and text() always read the activity
     * started most recently.
     */
    private DashBoardActivity activity;

    public DashCommonTest(String name) {
        this.name = name;
    }

    /**
     * Every row is one test instance. The {0} pattern puts the dashboard name into each test's
     * display name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> dashboards() {
        return Arrays.asList(new Object[][]{{"DashboardFragment"}, {"DashboardFragment2"}, {"DashboardFragment3"},
                {"DashboardFragment4"}, {"DashboardFragment5"}, {"DashboardFiveFragment"}, {"DashboardFourFragment"}});
    }

    @After
    public void stopPanel() {
        // Only the panel from the last seed is stopped here, so tests that seed twice stop the
        // earlier panel themselves.
        DashSeed.panel.stop();
    }

    private DashBoardActivity start(String config) throws Exception {
        // The empty app name is stored in preferences; config may be null, which leaves the
        // dashboard with no remote config.
        activity = DashSeed.start(name, DashSeed.seed(config, ""));
        return activity;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        // Throws ClassCastException or NullPointerException if the id is not a TextView in the
        // current layout.
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void headerShowsAccountExpiryTickerAndConfiguredIcons() throws Exception {
        start(DashSeed.CONFIG);
        assertEquals("Living Room", text(R.id.tv_account_name));
        // F2 hides the account name unless the connection is a sub-profile.
        assertEquals(name.equals("DashboardFragment2") ? View.INVISIBLE : View.VISIBLE, view(R.id.tv_account_name).getVisibility());
        // This comes from the seeded user info row, whose expiry is DashSeed.EXPIRY, formatted in
        // the UTC default zone set by seed.
        assertEquals("01 Jan 2026", text(R.id.tv_expire_date));
        assertEquals(View.VISIBLE, view(R.id.rl_tickerinfo).getVisibility());
        assertEquals("News", text(R.id.txt_tickertitle));
        assertEquals("New films every Friday", text(R.id.txttickertext));
        // These follow the flags in CONFIG: showWIFI true, showSettings false, and app_mode
        // xstream, which keeps the switch-account icon hidden.
        assertEquals(View.VISIBLE, view(R.id.iv_wifi).getVisibility());
        assertEquals(View.GONE, view(R.id.iv_setting).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.iv_logout).getVisibility());
        assertEquals(View.GONE, view(R.id.iv_switch_account).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.iv_radio).getVisibility());
        assertNotNull(((android.widget.ImageView) view(R.id.app_logo)).getDrawable());
    }

    @Test
    public void expiryFromCodeLoginUnlimitedWithoutDateAndNaWhenNotANumber() throws Exception {
        ConnectionInfoModel code = DashSeed.seed(DashSeed.CONFIG, "");
        // In code mode the expiry is read from the JSON login data rather than from the user info
        // row. The expDate is the same EXPIRY, so the formatted date is unchanged.
        code.setIscodemode("true");
        code.setCodelogindata("{\"userInfo\":{\"expDate\":\"" + DashSeed.EXPIRY + "\"}}");
        activity = DashSeed.start(name, code);
        assertEquals("01 Jan 2026", text(R.id.tv_expire_date));
        // Stopped before seeding again, because the next seed replaces DashSeed.panel and the old
        // server would otherwise stay running.
        DashSeed.panel.stop();

        // With dashbord_ticker false the ticker row must be GONE, even though a notification is
        // still stored.
        ConnectionInfoModel plain = DashSeed.seed("{\"dashbord_ticker\":false}", "");
        com.dorvobex.iptv.player.models.XstreamUserInfoModel user = new com.dorvobex.iptv.player.models.XstreamUserInfoModel();
        user.setConnection_id(plain.getUid());
        // An empty expiry is expected to show as Unlimited.
        user.setExpiry_date("");
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).insertUserInfo(user);
        activity = DashSeed.start(name, plain);
        assertEquals("Unlimited", text(R.id.tv_expire_date));
        assertEquals(View.GONE, view(R.id.rl_tickerinfo).getVisibility());

        // A value that is not a number is expected to show as N/A. The assertion below expects the
        // dashboard to read this newer row for the same connection.
        user.setExpiry_date("soon");
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).insertUserInfo(user);
        activity = DashSeed.start(name, plain);
        assertEquals("N/A", text(R.id.tv_expire_date));
    }

    @Test
    public void withoutRemoteConfigTheDashboardShowsWithoutTicker() throws Exception {
        // With a null config no remote_config is stored, so the ticker stays hidden while the
        // account name still shows.
        start(null);
        assertEquals("Living Room", text(R.id.tv_account_name));
        assertEquals(View.GONE, view(R.id.rl_tickerinfo).getVisibility());
    }

    @Test
    public void withoutConnectionTheAccountIsUnknown() throws Exception {
        DashSeed.seed(DashSeed.CONFIG, "");
        // The database is seeded, but no connection is put in the intent, so the header falls back
        // to unknown.
        activity = DashSeed.start(name, null);
        assertEquals("unknown", text(R.id.tv_account_name));
    }

    /** Each shown tile and header icon starts its screen with the extras the code puts. */
    @Test
    public void tilesAndIconsStartTheirScreens() throws Exception {
        start(DashSeed.CONFIG);
        boolean f2 = name.equals("DashboardFragment2");
        // Each row holds a view id, the simple class name of the expected screen, an extra key (or
        // null), and the expected value. Values are compared as Objects, so 22 is boxed to Integer
        // and must equal the Integer extra; "live" must equal a String extra.
        Object[][] targets = {
                {R.id.ll_livetv, "CategoryListActivity", "media_type", "live"},
                {R.id.ll_movies, "CategoryListActivity", "media_type", "movie"},
                {R.id.ll_series, "CategoryListActivity", "media_type", "series"},
                {R.id.ll_epg, "CategoryListActivity", "media_type", "epg"},
                {R.id.ll_catch_up, "CategoryListActivity", "media_type", "catch_up"},
                {R.id.ll_search, f2 ? "CategoryListActivity" : "UniversalSearchHistoryLiveActivity", "media_type", f2 ? "24_7" : "universal_search"},
                {R.id.iv_search, f2 ? "CategoryListActivity" : "UniversalSearchHistoryLiveActivity", "media_type", f2 ? "24_7" : "universal_search"},
                {R.id.ll_recent, "UniversalSearchHistoryLiveActivity", "media_type", "universal_history"},
                {R.id.ll_favourite, "UniversalSearchHistoryLiveActivity", "media_type", "universal_favourite"},
                {R.id.ll_multi_screen, "MultiScreenActivity", null, null},
                {R.id.iv_app_list, "SettingsFragmentActivity", "req_tag", 22},
                {R.id.ll_app_list, "SettingsFragmentActivity", "req_tag", 22},
                {R.id.iv_lock_app_list, "SettingsFragmentActivity", "req_tag", 23},
                {R.id.ll_account, "SettingsFragmentActivity", "req_tag", 1},
                {R.id.ll_remotesupport, "SettingsFragmentActivity", "req_tag", 6},
                {R.id.ll_247, "CategoryListActivity", "media_type", "live"},
                {R.id.iv_reminder_list, "RemainderListActivity", "media_type", "catch_up"},
                {R.id.iv_radio, "LiveTVActivity", "media_type", "radio_streams"},
                {R.id.sport, "R3almActivity", null, null},
        };
        int clicked = 0;
        for (Object[] t : targets) {
            View v = view((int) t[0]);
            // Views that are missing or hidden in this layout are skipped, which lets one table
            // cover all seven dashboards.
            if (v == null || !v.isShown()) continue;
            v.performClick();
            // Each click's intent is taken off the queue right away, so later rows never see a
            // stale intent.
            Intent started = DashSeed.next();
            String what = activity.getResources().getResourceEntryName((int) t[0]);
            assertNotNull(what, started);
            // The regex drops everything up to the last dot, for example
            // ".activities.CategoryListActivity" becomes "CategoryListActivity".
            assertEquals(what, t[1], started.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            if (t[2] != null) assertEquals(what, t[3], started.getExtras().get((String) t[2]));
            // Every target except R3almActivity must also carry the connection.
            if (!"R3almActivity".equals(t[1])) assertNotNull(what, started.getParcelableExtra("connectionInfoModel"));
            clicked++;
        }
        // A lower bound on clicked rows guards against the loop silently skipping everything. F3
        // shows at least 5 of these views and the others at least 14.
        assertTrue(clicked >= (name.equals("DashboardFragment3") ? 5 : 14));
        view(R.id.iv_wifi).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, DashSeed.next().getAction());
        activity.findViewById(R.id.iv_refresh).performClick();
        // Refresh must start no screen.
        assertNull(DashSeed.next());
    }

    /** No rewarded ad is ever loaded, so VPN follows the remote config: its screen, or no permission. */
    @Test
    public void vpnFollowsTheRemoteConfigPastTheAdGate() throws Exception {
        // F3 opens VPN from its own menu grid.
        if (name.equals("DashboardFragment3")) return; // F3 opens VPN from its menu grid (DashFragment3Test)
        start(DashSeed.CONFIG);
        view(R.id.ll_vpn).performClick();
        Intent vpn = DashSeed.next();
        // In CONFIG, is_vpn_on is true, so the click reaches the settings screen with req_tag 19.
        assertEquals(19, vpn.getIntExtra("req_tag", 0));
        // A missing upgrade view counts as GONE, so layouts without it pass too.
        assertEquals(View.GONE, view(R.id.ll_upgrade_to_premium) == null ? View.GONE : view(R.id.ll_upgrade_to_premium).getVisibility());
        DashSeed.panel.stop();
        // Only the is_vpn_on flag is flipped, by exact string replacement. Any change to CONFIG's
        // spacing would make this replace do nothing.
        start(DashSeed.CONFIG.replace("\"is_vpn_on\":true", "\"is_vpn_on\":false"));
        view(R.id.ll_vpn).performClick();
        assertNull(DashSeed.next());
        assertEquals(activity.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
        DashSeed.panel.stop();
        // Clears the toast from the previous run, so the check below cannot pass on a stale
        // message.
        ShadowToast.reset();
        start(null);
        view(R.id.ll_vpn).performClick();
        assertNull(DashSeed.next());
        assertEquals(activity.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordingWithoutThePluginOpensItsSettings() throws Exception {
        if (name.equals("DashboardFragment3")) return; // from the menu grid in DashFragment3Test
        start(DashSeed.CONFIG);
        // No recording plugin is installed, so the tile opens settings with req_tag 12 and a
        // req_name.
        view(R.id.ll_recording).performClick();
        Intent settings = DashSeed.next();
        assertEquals("SettingsFragmentActivity", settings.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(12, settings.getIntExtra("req_tag", 0));
        assertNotNull(settings.getStringExtra("req_name"));
    }

    @Test
    public void logoutAsksFirstThenReturnsToLogin() throws Exception {
        start(DashSeed.CONFIG);
        // SessionState.loggedIn is static and is set here, so the test can see whether logout
        // cleared it.
        SessionState.loggedIn = true;
        view(R.id.iv_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Declining must leave the session logged in and start nothing.
        dialog.findViewById(R.id.btn_no).performClick();
        DashSeed.settle();
        assertTrue(SessionState.loggedIn);
        assertNull(DashSeed.next());
        view(R.id.iv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Advances the paused main looper by one second before settling, so that delayed work
        // posted after confirming can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DashSeed.settle();
        assertFalse(SessionState.loggedIn);
        assertEquals("PlaylistLoginActivity", DashSeed.next().getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }

    @Test
    public void switchAccountLogsOutWithoutAsking() throws Exception {
        // Switching app_mode to custom makes the switch-account icon visible, and logout then goes
        // to the custom login screen.
        start(DashSeed.CONFIG.replace("xstream", "custom"));
        assertEquals(View.VISIBLE, view(R.id.iv_switch_account).getVisibility());
        SessionState.loggedIn = true;
        // Unlike logout, no dialog is shown: the session is cleared and the login screen starts at
        // once.
        view(R.id.iv_switch_account).performClick();
        DashSeed.settle();
        assertFalse(SessionState.loggedIn);
        assertEquals("CustomLoginActivity", DashSeed.next().getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }
}
