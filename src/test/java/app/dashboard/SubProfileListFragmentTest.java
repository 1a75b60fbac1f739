/*
 * Exercises the sub-profile list in SubProfileActivity for a portal parent connection backed by a
 * local PanelServer. The tests cover the add card under the remote-config limit, adding a profile
 * and auto-login of the default or last-used profile after a panel account check. They also cover
 * taps that fetch data or fall back to the list on failure, the long-press menu, and switching or
 * logging out. Each test seeds the panel account and the parent, writes remote_config into
 * app_prefs, adds sub-profiles through profile, then opens the activity. Panel and database work
 * runs asynchronously, so helpers poll with until instead of asserting straight after a click.
 */
package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.activities.CustomLoginActivity;
import com.dorvobex.iptv.player.activities.DashBoardActivity;
import com.dorvobex.iptv.player.activities.FetchDataActivity;
import com.dorvobex.iptv.player.activities.PlaylistLoginActivity;
import com.dorvobex.iptv.player.activities.SubProfileActivity;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.database.DatabaseHelper;
import local.PanelServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class SubProfileListFragmentTest {
    /**
     * A new server per test instance, started in seed and stopped in stop.
     */
    private final PanelServer panel = new PanelServer();
    private Application app;
    private DatabaseHelper db;
    private ConnectionInfoModel parent;

    @Before
    public void seed() throws Exception {
        panel.start();
        // The panel answers for this account with status Active; one test re-adds the account with
        // a null status to reach the failure path.
        panel.addAccount("alice", "secret", "Active", 0, 1);
        app = RuntimeEnvironment.getApplication();
        db = DatabaseHelper.getInstance(app);
        parent = new ConnectionInfoModel();
        parent.setFriendly_name("Home");
        parent.setType("portal");
        parent.setDomain_url(panel.url());
        parent.setUsername("alice");
        parent.setPassword("secret");
        // Stored before any sub-profile so that profile can read its uid as the parent id.
        db.addConnection(parent);
        // Default config: a limit of 4 profiles and default_sub_profile on.
        config("");
    }

    @After
    public void stop() {
        panel.stop();
    }

    /**
     * more is spliced inside the JSON object, so it must begin with a comma. A repeated key such
     * as sub_user_profile_max_limit lands after the first one, and the limit-2 test expects the
     * later value to apply.
     */
    private void config(String more) {
        app.getSharedPreferences("app_prefs", 0).edit()
                .putString("remote_config", "{\"sub_user_profile_max_limit\":\"4\",\"default_sub_profile\":true" + more + "}").commit();
    }

    /**
     * Adds a sub-profile under parent with the flags that auto-login reads. Tests pass 0 or -1 for
     * updated, and with -1 a tap leads to FetchDataActivity instead of the dashboard.
     */
    private ConnectionInfoModel profile(String name, boolean isDefault, boolean lastUsed, long updated) {
        ConnectionInfoModel p = new ConnectionInfoModel();
        p.setParent_profile_id(parent.getUid());
        p.setSub_profile_name(name);
        p.setIs_default_sub_login_profile(isDefault);
        p.setLast_sub_profile_login(lastUsed);
        p.setLast_live_updated_time(updated);
        db.addConnection(p);
        return p;
    }

    private SubProfileActivity open() {
        // The parent goes in as the connectionInfoModel extra; setup runs the activity up to
        // resumed, and the wait ends once the progress view is GONE.
        Intent intent = new Intent(app, SubProfileActivity.class).putExtra("connectionInfoModel", parent);
        SubProfileActivity activity = Robolectric.buildActivity(SubProfileActivity.class, intent).setup().get();
        until(() -> activity.findViewById(R.id.progress_playlist).getVisibility() == View.GONE);
        return activity;
    }

    /** Runs the main looper (200 ms delays included) until done and a little more, at most about 5 s. */
    static void until(BooleanSupplier done) {
        // Runs at most 250 rounds of 50 ms looper time plus 20 ms real sleep, about 5 s of wall
        // time. It stops once done has held for 10 rounds, so a condition already true returns
        // after 10 rounds. The sleep lets background threads reach the panel and the database
        // while the looper is idle. A timeout fails nothing by itself; the caller's assertions do.
        for (int i = 0, after = 0; i < 250 && after < 10; i++) {
            if (done.getAsBoolean()) after++;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked so until needs no throws clause in the
                // lambdas and tests.
                throw new IllegalStateException(e);
            }
        }
    }

    private static RecyclerView grid(SubProfileActivity a) {
        return a.findViewById(R.id.recycler_connections);
    }

    private static View card(SubProfileActivity a, int position) {
        // Throws a NullPointerException when the position has no laid-out holder.
        return grid(a).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String cardName(SubProfileActivity a, int position) {
        return ((TextView) card(a, position).findViewById(R.id.txt_sub_profile_name)).getText().toString();
    }

    /** Long-presses a card and picks the menu entry with this label. */
    private void menu(SubProfileActivity a, int position, int label, BooleanSupplier done) {
        card(a, position).performLongClick();
        // The popup appears asynchronously, so its list is read only once it is showing.
        until(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        RecyclerView items = popup.getContentView().findViewById(R.id.recycler_popup);
        // Each row's item view is itself a TextView, matched by its text against the label's
        // string resource.
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            View row = items.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row).getText().toString().equals(a.getString(label))) {
                row.performClick();
                until(done);
                // Picking an entry must close the popup.
                assertFalse(popup.isShowing());
                return;
            }
        }
        // Reached only when no row carries the label.
        throw new AssertionError("no menu entry " + a.getString(label));
    }

    private static Intent started(SubProfileActivity a, Class<?> target) {
        // Waits until a start is recorded, then consumes it, so a second call sees the following
        // start; the target's class name must match.
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(target.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void listsProfilesWithAddCardUnderLimit() {
        profile("Dad", false, false, 0);
        profile("Kid", false, false, 0);
        SubProfileActivity a = open();
        // Two profiles under a limit of 4 give three cards, the last being the add card.
        assertEquals(3, grid(a).getAdapter().getItemCount());
        assertEquals("Dad", cardName(a, 0));
        assertEquals("Kid", cardName(a, 1));
        assertEquals(a.getString(R.string.add_profiles), cardName(a, 2));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_add_new_user_top).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_no_user_found).getVisibility());
        // The add card has no menu: performLongClick reports it was not handled.
        assertFalse(card(a, 2).performLongClick());
        assertEquals(a.getString(R.string.change_playlist), ((TextView) a.findViewById(R.id.txt_0)).getText().toString());
        // Neither profile is default or last used, so nothing starts on its own.
        assertNull(shadowOf(a).getNextStartedActivity());
        // A limit of 2 with two profiles drops the add card and hides the top add button.
        config(",\"sub_user_profile_max_limit\":\"2\"");
        a = open();
        assertEquals(2, grid(a).getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.ll_add_new_user_top).getVisibility());
    }

    @Test
    public void emptyListOpensFormThatAddsProfile() {
        SubProfileActivity a = open();
        // With no profiles, the grid is hidden and ll_no_user_found opens the form.
        assertEquals(View.GONE, grid(a).getVisibility());
        a.findViewById(R.id.ll_no_user_found).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.sub_profile_form).getVisibility());
        ((TextView) a.findViewById(R.id.et_sub_profile_name)).setText("Gran");
        a.findViewById(R.id.btn_sub_profile_save).performClick();
        until(() -> grid(a).getVisibility() == View.VISIBLE);
        assertEquals("Gran", cardName(a, 0));
        // The new profile takes the parent's friendly name.
        assertEquals("Home", db.getSubProfiles(parent.getUid()).get(0).getFriendly_name());
    }

    @Test
    public void defaultProfileLogsInAfterPanelCheck() {
        // Dad was last used but Kid is default, and the default is the one that logs in.
        profile("Dad", false, true, 0);
        ConnectionInfoModel kid = profile("Kid", true, false, 0);
        SubProfileActivity a = open();
        Intent next = started(a, DashBoardActivity.class);
        assertEquals(kid.getUid(), next.<ConnectionInfoModel>getParcelableExtra("connectionInfoModel").getUid());
        // The panel check stored the account status under the parent's uid before the dashboard
        // started.
        assertEquals("Active", db.getUserInfo(parent.getUid()).getAccount_status());
        assertTrue(a.isFinishing());
    }

    @Test
    public void defaultProfileStopsWhenThePanelGivesNoTextStatus() {
        // Re-adding the account replaces its status with null for the rest of this test.
        panel.addAccount("alice", "secret", null, 0, 1);
        profile("Kid", true, false, 0);
        SubProfileActivity a = open();
        // Waits for both the public failure flag and the reloaded list.
        until(() -> a.autoLoginFailed && grid(a).getAdapter() != null);
        assertEquals(a.getString(R.string.str_error_account_no_longer_active), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void lastUsedProfileLogsInWhenNoDefault() {
        profile("Dad", false, false, 0);
        ConnectionInfoModel kid = profile("Kid", false, true, 0);
        SubProfileActivity a = open();
        Intent next = started(a, DashBoardActivity.class);
        ConnectionInfoModel entered = next.getParcelableExtra("connectionInfoModel");
        assertEquals(kid.getUid(), entered.getUid());
        // Seeded as 0, the time is set by the login before the dashboard starts.
        assertTrue(entered.getLast_live_updated_time() > 0);
    }

    @Test
    public void noAutoLoginWhenConfigOrForcedListSaysSo() {
        profile("Kid", true, true, 0);
        // disable_auto_login stops the login even for a profile that is both default and last
        // used.
        config(",\"disable_auto_login\":true");
        assertNull(shadowOf(open()).getNextStartedActivity());
        config(",\"default_sub_profile\":false");
        // With default_sub_profile off and profile_list_forced set, the list also stays open.
        app.getSharedPreferences("app_prefs", 0).edit().putBoolean("profile_list_forced", true).commit();
        SubProfileActivity a = open();
        assertNull(shadowOf(a).getNextStartedActivity());
        // One profile plus the add card.
        assertEquals(2, grid(a).getAdapter().getItemCount());
    }

    @Test
    public void tapChecksPortalAccountThenFetchesNewProfile() {
        // -1 makes the tap go on to FetchDataActivity for this profile.
        ConnectionInfoModel kid = profile("Kid", false, false, -1);
        SubProfileActivity a = open();
        card(a, 0).performClick();
        Intent next = started(a, FetchDataActivity.class);
        assertEquals(kid.getUid(), next.<ConnectionInfoModel>getParcelableExtra("connectionInfoModel").getUid());
    }

    @Test
    public void tapOnRefusedAccountReturnsToListWithAutoLoginOff() {
        // The panel refuses the stored password, so the tap's account check fails.
        parent.setPassword("wrong");
        db.updateConnection(parent);
        profile("Kid", false, false, -1);
        SubProfileActivity a = open();
        card(a, 0).performClick();
        until(() -> a.autoLoginFailed && grid(a).getAdapter() != null);
        assertEquals(a.getString(R.string.str_error_account_no_longer_active), ShadowToast.getTextOfLatestToast());
        assertTrue(a.autoLoginFailed);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Kid", cardName(a, 0));
    }

    @Test
    public void tapOnUnreachablePanelReturnsToList() {
        // The test expects no panel at this address.
        parent.setDomain_url("http://127.0.0.1:1");
        db.updateConnection(parent);
        profile("Kid", false, false, -1);
        SubProfileActivity a = open();
        card(a, 0).performClick();
        until(() -> a.autoLoginFailed && grid(a).getAdapter() != null);
        assertTrue(a.autoLoginFailed);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(View.VISIBLE, grid(a).getVisibility());
    }

    @Test
    public void menuSetsAndRemovesDefault() {
        profile("Dad", false, false, 0);
        ConnectionInfoModel kid = profile("Kid", false, false, 0);
        SubProfileActivity a = open();
        // The done condition waits for any toast because none has been shown yet in this test.
        menu(a, 1, R.string.set_as_default_profile, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Default profile set successfully", ShadowToast.getTextOfLatestToast());
        // The flag lands on the second profile, Kid.
        assertTrue(db.getSubProfiles(parent.getUid()).get(1).isIs_default_sub_login_profile());
        assertNull(shadowOf(a).getNextStartedActivity());
        // On a default profile the same menu offers removal, and this wait needs the new toast
        // text.
        menu(a, 1, R.string.remove_as_default_profile, () -> ShadowToast.getTextOfLatestToast().contains("removed"));
        assertEquals("Default profile removed successfully", ShadowToast.getTextOfLatestToast());
        for (ConnectionInfoModel p : db.getSubProfiles(parent.getUid())) assertFalse(p.isIs_default_sub_login_profile());
        // Removing the default keeps the list order.
        assertEquals(kid.getUid(), db.getSubProfiles(parent.getUid()).get(1).getUid());
    }

    @Test
    public void menuEditsAndDeletesProfile() {
        profile("Dad", false, false, 0);
        profile("Kid", false, false, 0);
        SubProfileActivity a = open();
        // Edit opens the form filled from the card.
        menu(a, 0, R.string.edit_profile, () -> a.findViewById(R.id.sub_profile_form).getVisibility() == View.VISIBLE);
        TextView name = a.findViewById(R.id.et_sub_profile_name);
        assertEquals("Dad", name.getText().toString());
        name.setText("Mum");
        a.findViewById(R.id.btn_sub_profile_save).performClick();
        // The grid and its adapter are checked for null because the list is rebuilt after saving.
        until(() -> grid(a) != null && grid(a).getAdapter() != null && "Mum".equals(cardName(a, 0)));
        assertEquals("Mum", db.getSubProfiles(parent.getUid()).get(0).getSub_profile_name());
        assertEquals("Mum", cardName(a, 0));
        // Deleting position 1 leaves one profile plus the add card.
        menu(a, 1, R.string.str_delete, () -> grid(a).getAdapter().getItemCount() == 2);
        assertEquals(1, db.getSubProfiles(parent.getUid()).size());
        assertEquals(2, grid(a).getAdapter().getItemCount());
    }

    @Test
    public void switchOpensPlaylistLoginOrLogsOutWithCustomLogin() {
        SubProfileActivity a = open();
        a.findViewById(R.id.ll_switch_profile).performClick();
        // Outside custom mode, switching starts PlaylistLoginActivity with the switch flag,
        // finishes the list and records profile_switch_requested.
        assertTrue(started(a, PlaylistLoginActivity.class).getBooleanExtra("is_logout_or_switch_p", false));
        assertTrue(a.isFinishing());
        assertTrue(app.getSharedPreferences("app_prefs", 0).getBoolean("profile_switch_requested", false));

        // With app_mode custom and a logged-in user, the button is labelled as logout.
        config(",\"app_mode\":\"custom\"");
        app.getSharedPreferences("app_prefs", 0).edit().putBoolean("user_logged_in", true).commit();
        a = open();
        assertEquals(a.getString(R.string.fragment_live_logout), ((TextView) a.findViewById(R.id.txt_0)).getText().toString());
        a.findViewById(R.id.ll_switch_profile).performClick();
        assertTrue(started(a, CustomLoginActivity.class).getBooleanExtra("is_logout_or_switch_p", false));
        // Logging out through CustomLoginActivity clears user_logged_in.
        assertFalse(app.getSharedPreferences("app_prefs", 0).getBoolean("user_logged_in", true));
    }
}
