/*
 * Base for the live-TV screens. It reads the connection and the starting category from the intent,
 * lets the subclass fill categoryList, falls back to the first category, and then attaches the
 * subclass's list fragment. The subclass supplies how to load categories, which fragment to show
 * and how to unwrap a list item into its channel model. The shared helpers find the current
 * category and the playing channel, build and play stream URLs, and switch the player between
 * preview and full screen.
 */
package com.dorvobex.iptv.player.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.apks.realmpurple.sport.R;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;
import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.dorvobex.iptv.player.views.LivePlayerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.database.DatabaseHelper;
import app.iptv.player.core.base.BaseActivity;
import app.utils.CommonUtils;
import ui.dialogs.AppUtils;

/**
 * What both live-TV hosts share: the player behind the channel-list fragment, the connection, the
 * categories and the current channel, and the fullscreen switch.
 */
public abstract class LiveHostActivity<C extends LiveChannelModel> extends BaseActivity {
    public ConnectionInfoModel connectionInfoModel;
    public String currentCategory;
    public List<C> categoryList = new ArrayList<>();
    public BaseModel currentlyPlayingModel;
    /** No rewarded ad is ever loaded, so this stays null. */
    public RewardedAd rewardedAd;
    protected RemoteConfigModel remoteConfig;
    protected boolean fullScreen;
    private View fragmentContainer;

    /** Fills categoryList; currentCategory is the category that the start names, if any. */
    protected abstract void loadCategories();

    protected abstract Fragment createFragment();

    protected abstract C channelOf(BaseModel model);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tv);
        fragmentContainer = findViewById(R.id.live_fragment_container);
        connectionInfoModel = getIntent().getParcelableExtra("connectionInfoModel");
        remoteConfig = MyApplication.getRemoteConfig();
        // Read before loadCategories so that the subclass can keep or replace it.
        currentCategory = getIntent().getStringExtra("currentlySelectedGroupName");
        loadCategories();
        // Runs after loadCategories, so when favourites exist the fallback is FAVOURITES, which
        // addFavourites puts at index 0.
        if (currentCategory == null && !categoryList.isEmpty()) {
            currentCategory = categoryList.get(0).getCategory_name();
        }
        // commitNow attaches the fragment before onCreate returns, so subclass code after
        // super.onCreate already has it in place.
        getSupportFragmentManager().beginTransaction().replace(R.id.live_fragment_container, createFragment()).commitNow();
    }

    /** Puts the connection's favourite channels of a type first, as the category FAVOURITES, when there are any. */
    protected void addFavourites(String type, Map<String, List<BaseModel>> channelsByCategory, C row) {
        List<BaseModel> favourites = DatabaseHelper.getInstance(this).getFavouriteChannels(connectionInfoModel.getUid(), type, CommonUtils.isWithEpgMode());
        if (!favourites.isEmpty()) {
            // The passed row only serves as the category entry; its name links it to the
            // FAVOURITES key of the map.
            row.setCategory_name("FAVOURITES");
            categoryList.add(0, row);
            channelsByCategory.put("FAVOURITES", favourites);
        }
    }

    protected int categoryIndex() {
        for (int i = 0; i < categoryList.size(); i++) {
            // Matching is by name; with currentCategory null or not in the list, the result is -1.
            if (categoryList.get(i).getCategory_name().equals(currentCategory)) {
                return i;
            }
        }
        return -1;
    }

    protected int playingIndex(List<BaseModel> channels) {
        if (currentlyPlayingModel == null || channels == null) {
            return -1;
        }
        // Both sides go through channelOf, so a plain channel and an EPG wrapper holding the same
        // stream id count as the same channel.
        String streamId = channelOf(currentlyPlayingModel).getStream_id();
        for (int i = 0; i < channels.size(); i++) {
            if (channelOf(channels.get(i)).getStream_id().equals(streamId)) {
                return i;
            }
        }
        return -1;
    }

    /** Plays the channel in the player and returns its stream URL. */
    protected String playUrl(C channel) {
        // A stream id containing "http" is played as it is; any other id becomes a live URL with
        // the ts extension, built by AppUtils from the connection.
        String url = channel.getStream_id().contains("http") ? channel.getStream_id()
                : AppUtils.buildStreamUrl(this, connectionInfoModel, "live", channel.getStream_id(), "ts");
        player().play(url);
        return url;
    }

    protected void showFullScreen(boolean on) {
        fullScreen = on;
        // Full screen hides the list and stretches the player; otherwise the player goes back to
        // the preview box beside the list, sized from dimension resources. The cast below assumes
        // that the player's parent is a FrameLayout.
        fragmentContainer.setVisibility(on ? View.GONE : View.VISIBLE);
        Resources res = getResources();
        LivePlayerView player = player();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) player.getLayoutParams();
        lp.height = on ? ViewGroup.LayoutParams.MATCH_PARENT : res.getDimensionPixelSize(R.dimen.live_preview_height);
        lp.setMarginStart(on ? 0 : res.getDimensionPixelSize(R.dimen.live_list_width));
        lp.topMargin = on ? 0 : res.getDimensionPixelSize(R.dimen.live_bar_height);
        player.setLayoutParams(lp);
    }

    protected LivePlayerView player() {
        // Looked up on every call; subclasses cache it after super.onCreate, once the layout
        // exists.
        return findViewById(R.id.live_player);
    }

    /** Casting ended: the current channel plays here again. */
    public void onCastDisconnected() {
        if (currentlyPlayingModel != null) {
            playUrl(channelOf(currentlyPlayingModel));
        }
    }

    @Override
    protected void onDestroy() {
        // Released before the activity tears down, so playback stops with the screen.
        player().release();
        super.onDestroy();
    }
}
