/*
 * Checks the three tiles the Teqiq dashboard adds. The on-demand tile shows a not-installed toast
 * until a launchable activity for that package is registered, and then it starts that component.
 * The Wi-Fi and Android tiles start the matching system settings actions. Each click is read back
 * with DashSeed.next, so every started intent is consumed before the next click.
 */
package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.activities.DashBoardActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Teqiq's own tiles: the on-demand app, Wi-Fi and Android settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class Dash2TeqiqTest {

    @After
    public void stopPanel() {
        // DashSeed.seed starts a new PanelServer for each test, so it is stopped here even when an
        // assertion has failed.
        DashSeed.panel.stop();
    }

    @Test
    public void onDemandAppAndSettingsTiles() throws Exception {
        DashBoardActivity activity = DashSeed.start("DashboardTeqiqFragment", DashSeed.seed(DashSeed.CONFIG, ""));
        // With no matching package registered, the tile must start nothing and must toast the
        // not-installed string instead.
        activity.findViewById(R.id.ll_app_list).performClick();
        assertNull(DashSeed.next());
        assertEquals(activity.getString(R.string.str_error_app_not_installed), ShadowToast.getTextOfLatestToast());

        // Registers the activity and adds a MAIN/LAUNCHER filter for it, so the shadow package
        // manager can resolve a launch intent for the package. An activity without that filter
        // would still count as not launchable.
        ComponentName onDemand = new ComponentName("com.teqiq.teqiqondemand", "com.teqiq.teqiqondemand.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(onDemand);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(onDemand, launcher);
        activity.findViewById(R.id.ll_app_list).performClick();
        assertEquals(onDemand, DashSeed.next().getComponent());

        activity.findViewById(R.id.ll_wifi_setting).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, DashSeed.next().getAction());
        activity.findViewById(R.id.ll_android_setting).performClick();
        assertEquals(Settings.ACTION_SETTINGS, DashSeed.next().getAction());
    }
}
