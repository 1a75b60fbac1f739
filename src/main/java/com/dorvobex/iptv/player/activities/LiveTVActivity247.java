/*
 * 24/7 host built on LiveHostActivity. It loads the connection's 24/7 categories and their
 * favourites, plays and casts channels like live TV, and routes keys and back to its fragment
 * while the list is shown. Unlike LiveTVActivity it has no radio mode and no resume-in-full-screen
 * mode.
 */
package com.dorvobex.iptv.player.activities;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.LiveChannel247WithEpgModel;
import com.dorvobex.iptv.player.models.LiveChannelModel247;
import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.dorvobex.iptv.player.views.LivePlayerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.database.DatabaseHelper;
import app.utils.AppConstants;
import livetv.classic.LiveClassicFragment;

/** 24/7 channels: the channel list of livetv.classic.LiveClassicFragment over the player. */
public class LiveTVActivity247 extends LiveHostActivity<LiveChannelModel247> {
    /** The 24/7 FAVOURITES; other 24/7 categories load from the database. */
    public Map<String, List<BaseModel>> channelMap = new HashMap<>();
    public LivePlayerView livePlayer;
    public String mediaType = "24_7";
    public RemoteConfigModel subscriptionConfig;
    private LiveClassicFragment fragment;

    public static boolean isWithEpgModel(BaseModel model) {
        return model instanceof LiveChannel247WithEpgModel;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        livePlayer = player();
        subscriptionConfig = remoteConfig;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void loadCategories() {
        if (connectionInfoModel != null) {
            // The double cast only changes the compile-time type; the elements are not checked
            // here, so the database must return 24/7 models for this type.
            categoryList.addAll((List<LiveChannelModel247>) (List<?>) DatabaseHelper.getInstance(this)
                    .getChannels(connectionInfoModel.getUid(), true, DatabaseHelper.TYPE_247));
            // When favourites exist, FAVOURITES becomes the first category and therefore the
            // default one.
            addFavourites(DatabaseHelper.TYPE_247, channelMap, new LiveChannelModel247());
        }
    }

    @Override
    protected Fragment createFragment() {
        fragment = LiveClassicFragment.newInstance(null, null);
        return fragment;
    }

    @Override
    protected LiveChannelModel247 channelOf(BaseModel model) {
        // Unwraps EPG list items so that lookups and URLs use the channel's own stream id.
        return isWithEpgModel(model) ? ((LiveChannel247WithEpgModel) model).getLiveTVModel() : (LiveChannelModel247) model;
    }

    public int getCurrentCategoryPosition() {
        return categoryIndex();
    }

    public int getPlayingChannelPosition(List<BaseModel> channels) {
        return playingIndex(channels);
    }

    public void playChannel(LiveChannelModel247 channel) {
        // Plays locally and hands the same URL to the fragment for casting.
        fragment.playOnCast(playUrl(channel));
    }

    /** 1 shows the player full screen, any other value the channel list beside it. */
    public void openFullScreen(int mode) {
        showFullScreen(mode == 1);
    }

    /** The secondary in-app player is the same player view, chosen as 24/7 player in the settings. */
    public boolean isSecondaryPlayer() {
        return AppConstants.PLAYER_ALTERNATE.equals(MyApplication.getInstance().getPrefManager().get247Player());
    }

    public void changeSecondaryAspectRatio() {
        livePlayer.autochnageaspectratio();
    }

    /** Casting started: the local player stops. */
    public void onCastConnected() {
        livePlayer.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys reach the fragment only outside full screen; keys the fragment declines go to the
        // activity.
        return (!fullScreen && fragment.handleKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (fullScreen) {
            // In full screen, back returns to the list; otherwise the fragment may consume it
            // before the activity closes.
            openFullScreen(0);
        } else if (!fragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }
}
