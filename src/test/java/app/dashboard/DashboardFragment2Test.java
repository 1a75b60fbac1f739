/*
 * Checks, on a landscape television-sized screen, that the dashboard's clear-cache entry asks
 * before it acts. Cancelling the dialog leaves a file under the cache directory, and confirming
 * deletes the file and shows a toast. The dashboard is started through DashSeed with a seeded
 * connection, and the panel that DashSeed holds is stopped after every test.
 */
package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.activities.DashBoardActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class DashboardFragment2Test {

    @After
    public void stopPanel() {
        DashSeed.panel.stop();
    }

    @Test
    public void clearCacheAsksThenDeletesTheCache() throws Exception {
        DashBoardActivity activity = DashSeed.start("DashboardFragment2", DashSeed.seed(DashSeed.CONFIG, ""));
        File cached = new File(activity.getCacheDir(), "posters/p1.jpg");
        // Both calls must succeed so that the later existence checks test the dialog and not a
        // failed setup. mkdirs returns false when the directory already exists, which would also
        // fail here.
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        activity.findViewById(R.id.ll_clear_cache).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(cached.exists());
        // A second click opens a fresh dialog, and getLatestDialog returns that newer one rather
        // than the cancelled one.
        activity.findViewById(R.id.ll_clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(cached.exists());
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());
    }
}
