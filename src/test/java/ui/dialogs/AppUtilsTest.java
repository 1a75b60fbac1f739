package ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.activities.CustomLoginActivity;
import com.dorvobex.iptv.player.activities.R3almActivity;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private static ConnectionInfoModel connection() {
        ConnectionInfoModel connection = new ConnectionInfoModel();
        connection.setDomain_url("http://127.0.0.1:8080");
        connection.setUsername("user");
        connection.setPassword("pass");
        return connection;
    }

    @Test
    public void streamUrlFollowsThePanelLayout() {
        assertEquals("http://127.0.0.1:8080/live/user/pass/42.ts",
                AppUtils.buildStreamUrl(MyApplication.getContext(), connection(), "live", "42", "ts"));
    }

    @Test
    public void logoutWithCustomLoginReturnsToTheLoginScreen() throws Exception {
        R3almActivity activity = Robolectric.buildActivity(R3almActivity.class).setup().get();
        RemoteConfigModel config = new Gson().fromJson("{\"app_mode\":\"custom\"}", RemoteConfigModel.class);
        AppUtils.logout(activity, connection(), config);
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(CustomLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_logout_or_switch_p", false));
        assertTrue(activity.isFinishing());
        assertFalse(AppUtils.isRewardedAdReady(null));
    }
}
