/*
 * Lists four settings pages and, for the clicked one, opens SettingsFragmentActivity with its
 * name, its tag and the connection.
 */
package com.dorvobex.iptv.player.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;

import app.iptv.player.core.base.BaseActivity;
import app.utils.AppConstants;

/** The settings screens of SettingsFragmentActivity; a click opens one with the extras the dashboards put. */
public class SettingListActivity extends BaseActivity {
    private static final String[] NAMES = {AppConstants.PLAYER_SETTINGS_NAME, AppConstants.REQ_RECORDING_PLUGIN,
            AppConstants.REQ_REFRESH_DATA, AppConstants.REQ_LOCK_APP_LIST};
    /**
     * Parallel to NAMES: position i opens NAMES[i] with TAGS[i], so both arrays must keep the same
     * order and length. 12, 17 and 23 are the plugin, refresh-data and private-menu tags that
     * SettingsFragmentActivity switches on.
     */
    private static final int[] TAGS = {AppConstants.REQ_TAG_PLAYER_SELECTION, 12, 17, 23};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_list);
        ConnectionInfoModel connectionInfoModel = getIntent().getParcelableExtra("connectionInfoModel");
        ListView list = findViewById(R.id.list_settings);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, NAMES));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, SettingsFragmentActivity.class);
            intent.putExtra("connectionInfoModel", connectionInfoModel);
            intent.putExtra("req_name", NAMES[position]);
            intent.putExtra("req_tag", TAGS[position]);
            // Only the plugin page gets reqfor, which SettingsFragmentActivity passes on to
            // SettingsPluginFragment.
            if (TAGS[position] == 12) intent.putExtra("reqfor", "Recording Plugin");
            startActivity(intent);
        });
    }
}
