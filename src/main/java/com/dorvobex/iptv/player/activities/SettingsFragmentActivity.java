/*
 * Hosts one settings page chosen by the request tag. onCreate sets the title, builds the matching
 * fragment and puts it in the container; for tag 5 it instead hides the container and fills a grid
 * with external players loaded from the database in a background task. The activity also listens
 * to the plugin fragment: choosing a plugin stores its package in the preferences and closes the
 * page, and installing one opens its URL. Binding exposes the settings button to the fragments and
 * must be built after the layout is set.
 */
package com.dorvobex.iptv.player.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.ExternalPlayerModel;
import com.dorvobex.iptv.player.models.RemoteConfigModel;

import java.util.List;

import app.adapters.ExternalPlayerAdapter;
import app.dashboard.SettingsPlayerSelectionFragment;
import app.dashboard.SettingsPluginFragment;
import app.dashboard.SettingsPrivateMenuFragment;
import app.dashboard.SettingsRefreshDataFragment;
import app.database.DatabaseHelper;
import app.iptv.player.core.base.BaseActivity;
import app.utils.AppConstants;
import core.tasks.BackgroundTask;
import ui.dialogs.AppUtils;

/**
 * Settings page named by the int extra "req_tag" (title from "req_name"): 23 private menu,
 * 12 plugins, 17 refresh data, AppConstants.REQ_TAG_PLAYER_SELECTION player selection, 5 the
 * installed external players. Other tags show the page without content.
 */
public class SettingsFragmentActivity extends BaseActivity implements SettingsPluginFragment.OnPluginInstallListener,
        SettingsPluginFragment.OnPluginSelectedListener {

    public ConnectionInfoModel connectionInfoModel;
    public RemoteConfigModel remoteConfigModel;
    /**
     * Created in onCreate after setContentView, and null before that.
     */
    public Binding binding;

    /** Views of activity_settings_fragment that the fragments use. */
    public static class Binding {
        public final View settingsButton;

        Binding(Activity activity) {
            // Found in the layout once; the button keeps its layout state except on the
            // player-selection page, where onCreate makes it visible.
            settingsButton = activity.findViewById(R.id.settings_button);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_fragment);
        binding = new Binding(this);
        Intent intent = getIntent();
        connectionInfoModel = intent.getParcelableExtra("connectionInfoModel");
        remoteConfigModel = MyApplication.getRemoteConfig();
        String reqName = intent.getStringExtra("req_name");
        ((TextView) findViewById(R.id.text_settings_title)).setText(reqName);
        // Without a tag, the default -1 matches no case, so the page shows only its title.
        int reqTag = intent.getIntExtra("req_tag", -1);
        Fragment fragment = null;
        switch (reqTag) {
            case 23:
                fragment = SettingsPrivateMenuFragment.newInstance(reqName, null);
                break;
            case 12:
                // The activity passes itself as both the install listener and the selection
                // listener.
                fragment = SettingsPluginFragment.newInstance(String.valueOf(reqTag), this, this, intent.getStringExtra("reqfor"));
                break;
            case 17:
                fragment = SettingsRefreshDataFragment.newInstance(String.valueOf(reqTag));
                break;
            case AppConstants.REQ_TAG_PLAYER_SELECTION:
                binding.settingsButton.setVisibility(View.VISIBLE);
                fragment = SettingsPlayerSelectionFragment.newInstance(reqName, null);
                break;
            case 5:
                // This page has no fragment: fragment stays null and the grid takes the
                // container's place.
                showExternalPlayers();
                break;
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.settings_fragment_container, fragment).commit();
        }
    }

    private void showExternalPlayers() {
        findViewById(R.id.settings_fragment_container).setVisibility(View.GONE);
        RecyclerView recycler = findViewById(R.id.recycler_external_players);
        recycler.setVisibility(View.VISIBLE);
        // Six columns on tablets, five otherwise.
        recycler.setLayoutManager(new GridLayoutManager(this, AppUtils.isTablet(this) ? 6 : 5));
        new BackgroundTask<Void, List<ExternalPlayerModel>>() {
            @Override
            public List<ExternalPlayerModel> doInBackground(Void... params) {
                return DatabaseHelper.getInstance(SettingsFragmentActivity.this).getExternalPlayers();
            }

            @Override
            public void onPostExecute(List<ExternalPlayerModel> players) {
                recycler.setAdapter(new ExternalPlayerAdapter(SettingsFragmentActivity.this, players, null));
            }
        }.execute();
    }

    @Override
    public void onPluginSelected(String package_name) {
        // The choice is saved first, and then the page closes.
        MyApplication.getInstance().getPrefManager().setSelectedPlugin(package_name);
        finish();
    }

    @Override
    public void onPluginInstall(int type, String package_name, String url) {
        // Opens the URL with whatever app handles ACTION_VIEW for it, while this activity stays
        // open.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
