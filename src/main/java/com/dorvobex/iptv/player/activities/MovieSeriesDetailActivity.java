/*
 * Shows the detail fragment for one movie or series item passed in the Intent. onCreate sets the
 * layout, then reads the connection, the media model and the adapter position, which defaults to
 * -1 when absent. Only the media model is handed to the fragment, and each time it is shown an App
 * Center analytics event is tracked.
 */
package com.dorvobex.iptv.player.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.apks.realmpurple.sport.R;
import com.microsoft.appcenter.analytics.Analytics;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.iptv.player.core.base.BaseActivity;
import app.iptv.player.core.ui.MovieSeriesDetailFragment;
import app.utils.CommonUtils;

public class MovieSeriesDetailActivity extends BaseActivity {

    private static final String TAG = "MovieSeriesDetailActi";

    public ConnectionInfoModel connectionInfo;
    public BaseModel mediaModel;
    public int adapterPosition;

    private FragmentManager fragmentManager;
    private Fragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_series_detail);
        CommonUtils.prepareScreen(this);

        loadIntentData();
    }

    private void loadIntentData() {
        fragmentManager = getSupportFragmentManager();
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        mediaModel = getIntent().getParcelableExtra("media_model");
        adapterPosition = getIntent().getIntExtra("adapterpos", -1);
        showDetailFragment();
    }

    private void showDetailFragment() {
        Analytics.trackEvent("Movie Series Screen");

        // Replaces the container content with a new detail fragment tagged by its class name.
        fragment = MovieSeriesDetailFragment.newInstance(mediaModel, "");

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.fragment_container, fragment, fragment.getClass().getName());
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // Default back handling is followed by an explicit finish.
        super.onBackPressed();
        finish();
    }
}
