/*
 * Shows one dashboard fragment chosen by class name through reflection. It keeps the current
 * connection in a static field that other code reads, and reads the remote config once per
 * creation. On recreation the fragment manager restores the previous fragment itself, so onCreate
 * adds a fragment only on first creation. onNewIntent rebuilds the same fragment class instead.
 * Key presses go to the fragment first when it is a DashboardNineFragment.
 */
package com.dorvobex.iptv.player.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.apks.realmpurple.sport.R;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.RemoteConfigModel;

import app.dashboard.DashboardNineFragment;
import app.iptv.player.core.base.BaseActivity;

/**
 * Launcher and host of the dashboard fragments: the extra "connectionInfoModel" becomes the current
 * connection, and the string extra "dashboard" names the fragment class in app.dashboard to show.
 */
public class DashBoardActivity extends BaseActivity {
    /**
     * This is static, so it outlives the activity and is overwritten by every onCreate and
     * onNewIntent.
     */
    public static ConnectionInfoModel currentConnection;
    public RemoteConfigModel remoteConfigModel;
    // No rewarded ad is loaded anywhere in the app, so this stays null.
    public RewardedAd rewardedAd;
    /**
     * Starts true for a fresh launch. onNewIntent clears it before the replacement fragment is
     * created, so that fragment sees false.
     */
    public boolean needsDataFetch = true;

    // The recording path counts as OTG when one was chosen and it lies outside the primary external storage.
    public static boolean isPathOtgSelected() {
        String path = MyApplication.getInstance().getPrefManager().getRecordingPath();
        return !path.isEmpty() && !path.startsWith(Environment.getExternalStorageDirectory().getPath());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        currentConnection = getIntent().getParcelableExtra("connectionInfoModel");
        remoteConfigModel = MyApplication.getRemoteConfig();
        if (savedInstanceState == null) {
            showDashboard(getIntent().getStringExtra("dashboard"));
        }
    }

    private void showDashboard(String name) {
        try {
            // A null name falls back to DashboardFragment. The class must live in app.dashboard,
            // be a Fragment and have an accessible no-argument constructor. Otherwise reflection
            // fails and the launch ends with an IllegalArgumentException.
            Fragment fragment = (Fragment) Class.forName("app.dashboard." + (name != null ? name : "DashboardFragment")).getDeclaredConstructor().newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_dashboard, fragment).commit();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No dashboard " + name, e);
        }
    }

    // FetchDataActivity brings this dashboard back (CLEAR_TOP|SINGLE_TOP): the same look loads again from the
    // database for the connection it carries, and the fetch is not asked for again.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        currentConnection = intent.getParcelableExtra("connectionInfoModel");
        needsDataFetch = false;
        // The simple name is enough because showDashboard adds the app.dashboard package back.
        // This line expects a fragment to already be in the container.
        showDashboard(getSupportFragmentManager().findFragmentById(R.id.fl_dashboard).getClass().getSimpleName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_dashboard);
        if (fragment instanceof DashboardNineFragment && ((DashboardNineFragment) fragment).handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
