/*
 * Robolectric tests cover the dashboard's Settings tile at a TV landscape configuration. Each test
 * seeds a dashboard config JSON through DashSeed, where a string replace flips showSettings or
 * adds a passcode, then starts the dashboard and clicks the tile. Intents started by the dashboard
 * and the settings list are read back with DashSeed.next() and built with open(), which settles
 * background work before the asserts. DashSeed.panel is stopped after every test.
 */
package com.dorvobex.iptv.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dashboard.DashSeed;
import app.utils.AppConstants;

/** The dashboard's Settings tile: its gate, the settings list and the screens the list opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class SettingListActivityTest {
    private ConnectionInfoModel connection;
    private DashBoardActivity dashboard;

    @After
    public void stopPanel() {
        DashSeed.panel.stop();
    }

    /**
     * Depending on the config, the click starts the settings list, shows a passcode dialog or
     * shows only a toast.
     */
    private void clickSettings(String config) throws Exception {
        connection = DashSeed.seed(config, "");
        dashboard = DashSeed.start("DashboardFragment", connection);
        dashboard.findViewById(R.id.ll_settings).performClick();
    }

    private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        DashSeed.settle();
        return activity;
    }

    /**
     * Clicks the first settings row whose text contains name and returns the intent that
     * DashSeed.next() reports, without building the activity.
     */
    private static Intent pick(SettingListActivity list, String name) {
        shadowOf((ListView) list.findViewById(R.id.list_settings)).clickFirstItemContainingText(name);
        return DashSeed.next();
    }

    @Test
    public void settingsTileListsTheSettingsScreensAndKeepsAChosenPlayer() throws Exception {
        clickSettings(DashSeed.CONFIG.replace("\"showSettings\":false", "\"showSettings\":true"));
        SettingListActivity list = open(SettingListActivity.class, DashSeed.next());
        // names and tags are paired by index. Each entry must start a SettingsFragmentActivity
        // with that req_tag, and the count check makes these four the whole list.
        String[] names = {AppConstants.PLAYER_SETTINGS_NAME, AppConstants.REQ_RECORDING_PLUGIN, AppConstants.REQ_REFRESH_DATA, AppConstants.REQ_LOCK_APP_LIST};
        int[] tags = {AppConstants.REQ_TAG_PLAYER_SELECTION, 12, 17, 23};
        assertEquals(names.length, ((ListView) list.findViewById(R.id.list_settings)).getCount());
        for (int i = 0; i < names.length; i++) {
            Intent intent = pick(list, names[i]);
            assertEquals(tags[i], intent.getIntExtra("req_tag", 0));
            assertEquals(connection.getUid(), ((ConnectionInfoModel) intent.getParcelableExtra("connectionInfoModel")).getUid());
            SettingsFragmentActivity screen = open(SettingsFragmentActivity.class, intent);
            assertEquals(names[i], ((TextView) screen.findViewById(R.id.text_settings_title)).getText().toString());
            assertNotNull(names[i], screen.getSupportFragmentManager().findFragmentById(R.id.settings_fragment_container));
        }
        // Only the recording plugin entry is checked for the reqfor extra.
        assertEquals("Recording Plugin", pick(list, AppConstants.REQ_RECORDING_PLUGIN).getStringExtra("reqfor"));

        SettingsFragmentActivity players = open(SettingsFragmentActivity.class, pick(list, AppConstants.PLAYER_SETTINGS_NAME));
        players.findViewById(R.id.ps_tv_movie).performClick();
        DashSeed.settle();
        // The popup's list has no rows until it is measured and laid out. Row 1 is then the
        // alternate player, as the reopened screen confirms.
        RecyclerView popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_popup);
        popup.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        popup.layout(0, 0, 800, 800);
        popup.getChildAt(1).performClick();
        // Reading the choice from a fresh screen instance shows that it was stored, not only
        // displayed.
        players = open(SettingsFragmentActivity.class, pick(list, AppConstants.PLAYER_SETTINGS_NAME));
        assertEquals(AppConstants.PLAYER_ALTERNATE, ((TextView) players.findViewById(R.id.ps_tv_movie)).getText().toString());
    }

    @Test
    public void passcodeProtectedSettingsOpenOnlyWithTheRightPasscode() throws Exception {
        // Settings are off but a passcode is set, so the tile asks for the passcode instead of
        // refusing.
        clickSettings(DashSeed.CONFIG.replace("\"showSettings\":false", "\"showSettings\":false,\"app_settings_passcode\":\"4321\""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText passcode = dialog.findViewById(R.id.et_password);
        passcode.setText("1234");
        dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_ok).performClick();
        // A wrong passcode sets an error on the field, keeps the dialog open and starts nothing.
        assertEquals(dashboard.getString(R.string.str_error_incorrect_passcode), String.valueOf(passcode.getError()));
        assertNull(DashSeed.next());
        passcode.setText("4321");
        dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(SettingListActivity.class.getName(), DashSeed.next().getComponent().getClassName());
    }

    @Test
    public void settingsNotAllowedAndWithoutPasscodeOnlyToast() throws Exception {
        // The unchanged config has settings off and no passcode, so the tile only shows the
        // no-permission toast.
        clickSettings(DashSeed.CONFIG);
        assertNull(DashSeed.next());
        assertEquals(dashboard.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
    }
}
