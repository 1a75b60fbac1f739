/*
 * Runs one set of dashboard checks against eight dashboard fragments, each hosted in
 * DashBoardActivity through DashSeed.start with the fragment's name. The parameterized runner
 * makes one instance per name, so every test runs eight times and branches on name where a
 * dashboard lacks a view or handles it differently. A test seeds a connection with or without a
 * remote config and starts the activity. It then clicks views and reads the started intent from
 * DashSeed.next(), which gives null when nothing was started. The panel that DashSeed keeps is
 * stopped after every test.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.activities.DashBoardActivity;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.XstreamUserInfoModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.database.DatabaseHelper;
import core.session.SessionState;

/** The jobs the eight dashboards of part 2 share, run on each from the start (DashBoardActivity). */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class Dash2CommonTest {
    /**
     * The fragment name this instance runs on; tests match substrings such as "Teqiq", "Purple" or
     * "Six" against it to pick the expected behaviour.
     */
    private final String name;
    private DashBoardActivity activity;

    public Dash2CommonTest(String name) {
        this.name = name;
    }

    /**
     * The "{0}" pattern names each run after its fragment, so a failure report shows which
     * dashboard failed.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> dashboards() {
        return Arrays.asList(new Object[][]{{"DashboardSixFragment"}, {"DashboardSevenFragment"}, {"DashboardEightFragment"},
                {"DashboardNineFragment"}, {"DashboardElevenFragment"}, {"DashboardPurpleFragment"},
                {"DashboardTeqiqFragment"}, {"DashboardMastermindFragment"}});
    }

    @After
    public void stopPanel() {
        // DashSeed.panel is static and is only set once something has seeded, so the null check
        // covers a run that returns before starting anything, such as the VPN test on Seven.
        if (DashSeed.panel != null) DashSeed.panel.stop();
    }

    private void start(String config) throws Exception {
        // The config string becomes the stored remote config; passing null, as the VPN test does,
        // seeds a connection with no remote config at all.
        activity = DashSeed.start(name, DashSeed.seed(config, ""));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static String screen(Intent intent) {
        // The greedy ".*\\." removes everything up to the last dot, so "a.b.PlaylistLoginActivity"
        // becomes "PlaylistLoginActivity"; the intent must be non-null and carry a component.
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void headerShowsAccountExpiryTickerAndConfiguredIcons() throws Exception {
        // Every expected value below comes from DashSeed.CONFIG and the seeded connection. With
        // this config the settings and switch-account icons stay hidden; the switch icon only
        // appears once the config says "custom", as switchAccountLogsOutWithoutAsking shows.
        start(DashSeed.CONFIG);
        assertEquals("Living Room", text(R.id.tv_account_name));
        assertEquals("01 Jan 2026", text(R.id.tv_expire_date));
        assertEquals(View.VISIBLE, view(R.id.rl_tickerinfo).getVisibility());
        assertEquals("News", text(R.id.txt_tickertitle));
        assertEquals("New films every Friday", text(R.id.txttickertext));
        assertEquals(View.VISIBLE, view(R.id.iv_wifi).getVisibility());
        assertEquals(View.GONE, view(R.id.iv_setting).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.iv_logout).getVisibility());
        assertEquals(View.GONE, view(R.id.iv_switch_account).getVisibility());
        // Teqiq has no radio; the others show the icon once a radio channel is stored.
        assertEquals(name.contains("Teqiq") ? View.GONE : View.VISIBLE, view(R.id.iv_radio).getVisibility());
        // Only checks that some drawable was set on the logo, not which one.
        assertNotNull(((ImageView) view(R.id.app_logo)).getDrawable());
    }

    /** Without a stored remote config the dashboard still shows, with no ticker; a stored expiry that is not a number shows as N/A. */
    @Test
    public void withoutRemoteConfigNoTickerAndNonNumericExpiryNa() throws Exception {
        // A null config stores no remote config, so the ticker must stay hidden.
        ConnectionInfoModel c = DashSeed.seed(null, "");
        XstreamUserInfoModel user = new XstreamUserInfoModel();
        user.setConnection_id(c.getUid());
        // The expiry "soon" cannot be read as a number, which is what makes the header fall back
        // to N/A.
        user.setExpiry_date("soon");
        // The user info is written before the activity starts so the dashboard finds it on its
        // first load.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).insertUserInfo(user);
        activity = DashSeed.start(name, c);
        assertEquals("Living Room", text(R.id.tv_account_name));
        assertEquals(View.GONE, view(R.id.rl_tickerinfo).getVisibility());
        assertEquals("N/A", text(R.id.tv_expire_date));
    }

    /** Each shown tile and header icon starts its screen with the extras the code puts. */
    @Test
    public void tilesAndIconsStartTheirScreens() throws Exception {
        start(DashSeed.CONFIG);
        // Each row holds the clicked view id, the expected screen's short class name, an extra key
        // and its expected value; a null key checks only the screen.
        Object[][] targets = {
                {R.id.ll_livetv, "CategoryListActivity", "media_type", "live"},
                {R.id.ll_movies, "CategoryListActivity", "media_type", "movie"},
                {R.id.ll_series, "CategoryListActivity", "media_type", "series"},
                {R.id.ll_24_7channel, "CategoryListActivity", "media_type", "24_7"},
                {R.id.ll_epg, "CategoryListActivity", "media_type", "epg"},
                {R.id.ll_catch_up, "CategoryListActivity", "media_type", "catch_up"},
                {R.id.ll_search, "UniversalSearchHistoryLiveActivity", "media_type", "universal_search"},
                {R.id.iv_search, "UniversalSearchHistoryLiveActivity", "media_type", "universal_search"},
                {R.id.ll_recent, "UniversalSearchHistoryLiveActivity", "media_type", "universal_history"},
                {R.id.ll_favourite, "UniversalSearchHistoryLiveActivity", "media_type", "universal_favourite"},
                {R.id.ll_multi_screen, "MultiScreenActivity", null, null},
                {R.id.iv_app_list, "SettingsFragmentActivity", "req_tag", 22},
                {R.id.ll_app_list, "SettingsFragmentActivity", "req_tag", 22},
                {R.id.iv_lock_app_list, "SettingsFragmentActivity", "req_tag", 23},
                {R.id.ll_account, "SettingsFragmentActivity", "req_tag", 1},
                {R.id.ll_refresh_data, "SettingsFragmentActivity", "req_tag", 17},
                {R.id.ll_refreshdata, "SettingsFragmentActivity", "req_tag", 17},
                {R.id.iv_reminder_list, "RemainderListActivity", "media_type", "catch_up"},
                {R.id.iv_radio, "LiveTVActivity", "media_type", "radio_streams"},
                {R.id.sport, "R3almActivity", null, null},
        };
        // Counts the tiles that were really clicked; the floor asserted after the loop makes sure
        // the skips did not pass the test by skipping almost everything.
        int clicked = 0;
        for (Object[] t : targets) {
            View v = view((int) t[0]);
            // Teqiq's ll_app_list is its on-demand app tile (Dash2TeqiqTest).
            if (v == null || !v.isShown() || (name.contains("Teqiq") && (int) t[0] == R.id.ll_app_list)) continue;
            v.performClick();
            // Settles first so that a start posted to a looper has happened before next() is read.
            DashSeed.settle();
            Intent started = DashSeed.next();
            // The resource entry name serves as the assertion message, so a failure names the
            // tile, e.g. "ll_movies".
            String what = activity.getResources().getResourceEntryName((int) t[0]);
            assertNotNull(what, started);
            // Every screen except R3almActivity must receive the connection.
            if (!t[1].equals("R3almActivity")) assertNotNull(what, started.getParcelableExtra("connectionInfoModel"));
            assertEquals(what, t[1], screen(started));
            // The req_tag values are boxed Integers, so they only match if the activity puts an
            // int extra; a long or string extra would fail here.
            if (t[2] != null) assertEquals(what, t[3], started.getExtras().get((String) t[2]));
            clicked++;
        }
        // Worked floor: Purple needs at least 6 clicked tiles, Teqiq 12, every other dashboard 15.
        assertTrue(clicked >= (name.contains("Purple") ? 6 : name.contains("Teqiq") ? 12 : 15));
        view(R.id.iv_wifi).performClick();
        // The wifi icon opens the system Wi-Fi settings by action, not by component, so only the
        // action is compared.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, DashSeed.next().getAction());
        view(R.id.iv_refresh).performClick();
        Intent refresh = DashSeed.next();
        // Only Six handles the refresh icon.
        if (name.contains("Six")) assertEquals(17, refresh.getIntExtra("req_tag", 0));
        else assertNull(refresh);
        // The recording plugin is not installed: its settings screen. Purple's entry is in its menu grid.
        if (!view(R.id.ll_recording).isShown()) return;
        view(R.id.ll_recording).performClick();
        Intent recording = DashSeed.next();
        assertEquals("SettingsFragmentActivity", screen(recording));
        assertEquals(12, recording.getIntExtra("req_tag", 0));
        assertNotNull(recording.getStringExtra("req_name"));
    }

    /** No rewarded ad is ever loaded, so VPN follows the remote config: its screen, or no permission. */
    @Test
    public void vpnFollowsTheRemoteConfigPastTheAdGate() throws Exception {
        // Seven and Teqiq leave ll_vpn unbound, and Purple reaches VPN through its menu grid, so
        // these three skip the test.
        if (name.matches(".*(Seven|Teqiq|Purple).*")) return; // not bound in Seven and Teqiq; Purple's is in its menu grid
        start(DashSeed.CONFIG);
        view(R.id.ll_vpn).performClick();
        // With "is_vpn_on":true the VPN tile opens settings with req_tag 19.
        assertEquals(19, DashSeed.next().getIntExtra("req_tag", 0));
        DashSeed.panel.stop();
        // Flips the VPN flag by plain text replacement; if CONFIG ever stops containing that exact
        // text, nothing flips and the toast check fails instead.
        start(DashSeed.CONFIG.replace("\"is_vpn_on\":true", "\"is_vpn_on\":false"));
        view(R.id.ll_vpn).performClick();
        assertNull(DashSeed.next());
        assertEquals(activity.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
        DashSeed.panel.stop();
        // The reset makes sure the third check cannot pass on the toast left by the second.
        ShadowToast.reset();
        // The last case has no remote config at all, and it too must refuse with the no-permission
        // toast.
        start(null);
        view(R.id.ll_vpn).performClick();
        assertNull(DashSeed.next());
        assertEquals(activity.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutAsksFirstThenReturnsToLogin() throws Exception {
        start(DashSeed.CONFIG);
        // The flag is set by hand so that the later false proves logout cleared it.
        SessionState.loggedIn = true;
        view(R.id.iv_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Answering no keeps the session and starts nothing.
        dialog.findViewById(R.id.btn_no).performClick();
        DashSeed.settle();
        assertTrue(SessionState.loggedIn);
        assertNull(DashSeed.next());
        view(R.id.iv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Advances the main looper by a second so that work posted with a delay after the yes
        // click runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DashSeed.settle();
        assertFalse(SessionState.loggedIn);
        assertEquals("PlaylistLoginActivity", screen(DashSeed.next()));
    }

    @Test
    public void switchAccountLogsOutWithoutAsking() throws Exception {
        // Replaces every "xstream" in the config with "custom". That shows the switch-account
        // icon, and leaving goes to CustomLoginActivity instead of PlaylistLoginActivity.
        start(DashSeed.CONFIG.replace("xstream", "custom"));
        assertEquals(View.VISIBLE, view(R.id.iv_switch_account).getVisibility());
        SessionState.loggedIn = true;
        // No dialog is expected here; the click alone clears the session.
        view(R.id.iv_switch_account).performClick();
        DashSeed.settle();
        assertFalse(SessionState.loggedIn);
        assertEquals("CustomLoginActivity", screen(DashSeed.next()));
    }

    /** Seven, Eight, Nine and Eleven: the profile header asks "switch profile?" (or "Logout?") first. */
    @Test
    public void playlistHeaderAsksThenSwitches() throws Exception {
        // Only these four dashboards have the playlist header; the rest end here.
        if (!name.matches(".*(Seven|Eight|Nine|Eleven).*")) return;
        start(DashSeed.CONFIG.replace("xstream", "custom"));
        View header = view(R.id.llplaylist);
        header.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to switch profile?", ((TextView) dialog.findViewById(R.id.text_instruction)).getText().toString());
        // The title is read as the first child of the instruction text's parent, so this check
        // depends on the dialog layout keeping the title first.
        assertEquals("Please confirm", ((TextView) ((ViewGroup) dialog.findViewById(R.id.text_instruction).getParent()).getChildAt(0)).getText().toString());
        // Cancelling must start nothing, and the session flag is only set after this so the later
        // false comes from the confirmed switch.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertNull(DashSeed.next());
        SessionState.loggedIn = true;
        header.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        DashSeed.settle();
        assertFalse(SessionState.loggedIn);
        assertEquals("CustomLoginActivity", screen(DashSeed.next()));
    }
}
