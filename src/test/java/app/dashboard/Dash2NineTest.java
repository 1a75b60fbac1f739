/*
 * Covers the external-app shortcut row of the Nine dashboard through Robolectric's package manager
 * and the app database. The first test registers a launcher activity so the add dialog lists it.
 * It then ticks it, expects the pick to be stored and shown in the row, launches it by click and
 * checks that D-pad left moves focus to the add button. The second stores a shortcut for a package
 * that was never registered and expects its click to start nothing.
 */
package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.activities.DashBoardActivity;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.ExternalAppModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import app.database.DatabaseHelper;

/** Nine's shortcut row: add an installed app through the dialog, launch it, D-pad left to the add button;
 *  a shortcut whose app is gone starts nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class Dash2NineTest {

    @After
    public void stopPanel() {
        // Both tests here seed a connection, which sets the panel, so no null check is needed.
        DashSeed.panel.stop();
    }

    private static View row(RecyclerView grid, String appName) {
        // Only children that are attached now are searched, so a row scrolled out of view is not
        // found; a miss throws an AssertionError naming the app.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (appName.equals(((TextView) child.findViewById(R.id.txt_app_name)).getText().toString())) return child;
        }
        throw new AssertionError("no row " + appName);
    }

    @Test
    public void addAnAppLaunchItAndGoLeftToTheAddButton() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName tube = new ComponentName("com.example.tube", "com.example.tube.Main");
        // The label "Tube" is the text the dialog and the row show and that row() matches on.
        pm.addActivityIfNotPresent(tube).nonLocalizedLabel = "Tube";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers the activity under MAIN with the LAUNCHER category, making it a launchable app
        // the dialog can list.
        pm.addIntentFilterForActivity(tube, launcher);

        DashBoardActivity activity = DashSeed.start("DashboardNineFragment", DashSeed.seed(DashSeed.CONFIG, ""));
        // Before any app is stored the row shows its empty view and hides the list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewnotfound).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_apps).getVisibility());

        activity.findViewById(R.id.ll_addapps1).performClick();
        DashSeed.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_appsdialog);
        row(list, "Tube").performClick();
        DashSeed.settle();
        // The row is looked up again after the settle, so the checkbox is read from the row as it
        // is bound now.
        assertTrue(((CheckBox) row(list, "Tube").findViewById(R.id.cb_app_added)).isChecked());
        // Ticking alone already writes the app to the database, before OK is pressed.
        assertEquals("com.example.tube", DatabaseHelper.getInstance(activity).getExternalApps().get(0).getPlayer_package_name());
        dialog.findViewById(R.id.btn_ok).performClick();
        DashSeed.settle();
        assertFalse(dialog.isShowing());

        RecyclerView apps = activity.findViewById(R.id.rv_apps);
        assertEquals(View.VISIBLE, apps.getVisibility());
        assertEquals(1, apps.getAdapter().getItemCount());
        View item = row(apps, "Tube");
        item.performClick();
        assertEquals("com.example.tube", DashSeed.next().getComponent().getPackageName());

        item.requestFocus();
        shadowOf(activity).setCurrentFocus(item); // Robolectric does not track the window's focus itself
        DashSeed.settle();
        // dispatchKeyEvent returns true only when the key was consumed, and the focus check then
        // proves where it went.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
        assertTrue(activity.findViewById(R.id.ll_addapps1).isFocused());
    }

    @Test
    public void shortcutOfAnUninstalledAppStartsNothing() throws Exception {
        ConnectionInfoModel c = DashSeed.seed(DashSeed.CONFIG, "");
        ExternalAppModel gone = new ExternalAppModel();
        gone.setPlayer_name("Gone");
        // No activity is registered for this package, so launching the shortcut has nothing to
        // resolve to.
        gone.setPlayer_package_name("com.example.gone");
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).addExternalApp(gone);
        DashBoardActivity activity = DashSeed.start("DashboardNineFragment", c);
        RecyclerView apps = activity.findViewById(R.id.rv_apps);
        assertEquals(View.VISIBLE, apps.getVisibility());
        row(apps, "Gone").performClick();
        // The click must neither start an intent nor crash.
        assertNull(DashSeed.next());
    }
}
