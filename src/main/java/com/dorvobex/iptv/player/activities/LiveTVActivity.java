/*
 * Live TV and radio host. loadCategories picks radio channels from the database grouped by
 * category, or else the live categories plus favourites. In live_fullscreen mode it also takes the
 * channel to resume, which onCreate then plays full screen once the fragment exists. Keys and back
 * go to the fragment while the list is shown; in full screen, back only returns to the list.
 */
package com.dorvobex.iptv.player.activities;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;
import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.dorvobex.iptv.player.views.LivePlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dashboard.LiveClassicFragment;
import app.database.DatabaseHelper;
import app.utils.AppConstants;

/**
 * Live TV (and radio with media_type "radio_streams"): the channel list of app.dashboard.LiveClassicFragment
 * over the player. media_type "live_fullscreen" starts with currentPlayingChannel full screen.
 */
public class LiveTVActivity extends LiveHostActivity<LiveChannelModel> {
    /** Radio channels by category, or the live FAVOURITES; other live categories load from the database. */
    public Map<String, List<BaseModel>> categoryChannelMap = new HashMap<>();
    /**
     * The same view as player(), kept once the layout has been set in super.onCreate.
     */
    public LivePlayerView videoView;
    public String sortTitle = "live";
    public RemoteConfigModel subscriptionModel;
    private LiveClassicFragment fragment;

    public static boolean isEpgModel(BaseModel model) {
        return model instanceof LiveChannelWithEpgModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = player();
        subscriptionModel = remoteConfig;
        // currentlyPlayingModel is only set by loadCategories, which runs inside super.onCreate,
        // so this check already sees it.
        if ("live_fullscreen".equals(getIntent().getStringExtra("media_type")) && currentlyPlayingModel != null) {
            playChannel(channelOf(currentlyPlayingModel));
            setScreenMode(1);
        }
    }

    @Override
    protected void loadCategories() {
        String mediaType = getIntent().getStringExtra("media_type");
        if ("radio_streams".equals(mediaType)) {
            // Only the connection's own radio channels are used. The first channel seen in each
            // category stands in for that category in categoryList, and the map collects all of
            // the category's channels. Example: channels A (news), B (music) and C (news) give the
            // categories [A, B] and news → [A, C].
            for (LiveChannelModel channel : DatabaseHelper.getInstance(this).getRadioChannels()) {
                if (channel.getConnection_id() != connectionInfoModel.getUid()) continue;
                List<BaseModel> channels = categoryChannelMap.get(channel.getCategory_name());
                if (channels == null) {
                    channels = new ArrayList<>();
                    categoryChannelMap.put(channel.getCategory_name(), channels);
                    categoryList.add(channel);
                }
                channels.add(channel);
            }
        } else if (connectionInfoModel != null) {
            categoryList.addAll(DatabaseHelper.getInstance(this).getChannels(connectionInfoModel.getUid(), true, DatabaseHelper.LIVE));
            // Favourites are added for live only, not for radio.
            addFavourites(DatabaseHelper.LIVE, categoryChannelMap, new LiveChannelModel());
        }
        if ("live_fullscreen".equals(mediaType)) {
            currentlyPlayingModel = getIntent().getParcelableExtra("currentPlayingChannel");
        }
    }

    @Override
    protected Fragment createFragment() {
        fragment = LiveClassicFragment.newInstance(null, null);
        return fragment;
    }

    @Override
    protected LiveChannelModel channelOf(BaseModel model) {
        // EPG list items wrap the channel; the wrapper is removed so that stream ids and URLs come
        // from the channel itself.
        return isEpgModel(model) ? ((LiveChannelWithEpgModel) model).getLiveTVModel() : (LiveChannelModel) model;
    }

    public int getCurrentCategoryIndex() {
        return categoryIndex();
    }

    public int getPlayingPosition(List<BaseModel> channels) {
        return playingIndex(channels);
    }

    public void playChannel(LiveChannelModel channel) {
        // Plays locally and hands the same URL to the fragment for casting.
        fragment.playOnCast(playUrl(channel));
    }

    /** 1 shows the player full screen, any other value the channel list beside it. */
    public void setScreenMode(int mode) {
        showFullScreen(mode == 1);
    }

    /** The alternate in-app player is the same player view, chosen as live player in the settings. */
    public boolean isAltPlayerActive() {
        return AppConstants.PLAYER_ALTERNATE.equals(MyApplication.getInstance().getPrefManager().getLiveTvPlayer());
    }

    public void changeAspectRatio() {
        videoView.autochnageaspectratio();
    }

    /** Casting started: the local player stops. */
    public void onCastStarted() {
        videoView.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In full screen the fragment never sees keys; otherwise the activity handles a key only
        // when the fragment declines it.
        return (!fullScreen && fragment.handleKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen, then closes the fragment's search, and only then leaves
        // the activity.
        if (fullScreen) {
            setScreenMode(0);
        } else if (!fragment.hideSearchIfShown()) {
            super.onBackPressed();
        }
    }
}
