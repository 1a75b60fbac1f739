/*
 * Drives the classic live-TV screen inside LiveTVActivity: a category header with left and right
 * arrows, a channel list, an EPG info bar for the focused channel, search, an overflow menu and
 * Cast playback. onCreateView binds the views and calls initCategoryAndLoad, which leads through
 * applyCategory to loadChannelsAsync; that fills channelList from the activity's category cache or
 * the database, reapplies the saved sort, may auto-play the first channel, and hands the list to
 * showChannels. Selecting a row goes through showCurrentChannel, which schedules loadEpgInfoBar
 * after a short delay. Clicks go through onChannelClickLive or onChannelClickGrid, which play in
 * the activity, switch screen mode, use an active target or launch an external player. The
 * fragment shares categoryList, currentCategory and currentlyPlayingModel with the host activity,
 * and it registers its Cast and network listeners in onResume and removes them in onPause.
 */
package app.dashboard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.google.android.gms.cast.MediaInfo;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.activities.DashBoardActivity;
import com.dorvobex.iptv.player.activities.FetchDataActivity;
import com.dorvobex.iptv.player.activities.LiveTVActivity;
import com.dorvobex.iptv.player.activities.SettingListActivity;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.EPGModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;
import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.dorvobex.iptv.player.views.LiveVerticalGridView;
import com.dorvobex.iptv.player.views.SearchEditTextView;
import com.dorvobex.iptv.player.views.WDate;
import com.dorvobex.iptv.player.views.WDigitalClock;

import androidx.annotation.NonNull;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import app.common.report.IssueReporter;
import core.tasks.BackgroundTask;
import app.tv.player.core.adapters.ChannelAdapter;
import app.database.DatabaseHelper;
import ui.dialogs.AppUtils;
import ui.dialogs.DialogListeners;
import ui.dialogs.DialogHelper;
import app.utils.AppConstants;
import app.utils.CommonUtils;
import app.iptv.player.core.utils.ConnectionListener;
import app.iptv.player.core.utils.NetworkMonitor;
import app.iptv.player.core.utils.PlaybackState;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * One onClick handles every view that bindViews registers with this listener and dispatches on the
 * view id. The aspect button and the grid rows use their own listeners instead.
 */
public class LiveClassicFragment extends Fragment implements View.OnClickListener {

    /**
     * Set to true in playOnCast once a queue load is sent, and set back to false when the Cast
     * session ends or fails. While it is true, taps on the player view are ignored. It is static,
     * so every instance of this fragment reads the same value.
     */
    public static boolean castPlaying = false;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "LiveClassicFragment";
    /**
     * Written in onCreate from FetchDataActivity.isCodeLogin for the current connection. It is
     * static, so the value stays after this instance is gone.
     */
    public static boolean fromFetchData = false;
    /**
     * Holds the channels of the current category. The items are either LiveChannelWithEpgModel or
     * LiveChannelModel, and code here decides which by testing the first element. After a cache
     * hit in loadChannelsAsync this is the same list object held in the activity's
     * categoryChannelMap.
     */
    public List<BaseModel> channelList = new ArrayList<>();
    public ConnectionInfoModel connectionInfo;
    public ProgressDialog progressDialog;
    public MediaRouteButton mediaRouteButton;
    public MediaInfo castMediaInfo;
    public String castUrl = "";
    /**
     * Set to true when a parental passcode dialog for a FAVOURITES channel is cancelled, and set
     * to false on success. A later click on the playing channel in onChannelClickLive then asks
     * for the code again.
     */
    public boolean pendingParentalCheck = false;
    public Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted 15 seconds after setP2pIndicatorVisible(true). It swaps the P2P view to its faded
     * background, and it is removed before each new post so that the delay restarts.
     */
    public Runnable p2pHideTask = new Runnable() {
        @Override
        public void run() {
            p2pView.setBackground(activity.getResources().getDrawable(R.drawable.bg_p2p_alpha));
        }
    };
    public HashMap<String, String> extraParams;
    /**
     * Updated by the grid's selection listener. handleKeyDown reads it to decide whether D-pad up
     * should leave the list for the search controls, which happens only at row 0.
     */
    public int selectedPosition;
    /**
     * showCurrentChannel removes any pending updateTask here and reposts it after 300 ms. When the
     * user scrolls quickly, the EPG is loaded once, for the row where the selection stops.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    @SuppressLint("StaticFieldLeak")
    public Runnable updateTask = () -> loadEpgInfoBar();
    private String mParam1;
    private String mParam2;
    private LiveTVActivity activity;
    /**
     * Receives rate updates from NetworkMonitor and moves the text update onto the UI thread with
     * runOnUiThread. The speed text changes only while the date-and-speed preference is on. The
     * listener is added in onResume and removed in onPause.
     */
    private ConnectionListener networkListener = new ConnectionListener() {
        @Override
        public void onSpeedChanged(final double downloadRate, final double uploadRate) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    String dowmloadspeed = CommonUtils.formatSpeed(downloadRate, false);
                    String uploadspeed = CommonUtils.formatSpeed(uploadRate, false);

                    if (MyApplication.getInstance().getPrefManager().isShowDateAndSpeed()) {
                        downloadSpeedView.setText(CommonUtils.formatSpeedText(dowmloadspeed, uploadspeed));

                    }
                }
            });
        }
    };
    private CastContext castContext;
    private CastSession castSession;

    private SimpleDateFormat timeFormat;
    private SessionManagerListener<CastSession> sessionListener;
    private NetworkMonitor networkMonitor;
    /**
     * The last model passed to showCurrentChannel, which may be null. loadEpgInfoBar copies it
     * into a final local before starting its task, so a later selection cannot change which
     * channel a running task describes.
     */
    private BaseModel currentModel = null;
    private RelativeLayout channelLayout;
    private LinearLayout liveLayout;
    private RelativeLayout channelTopLayout;
    private TextView categoryNameView;
    private ImageView leftCategoryButton;
    private ImageView rightCategoryButton;
    private LiveVerticalGridView channelGrid;
    private ProgressBar channelProgressBar;
    private TextView noChannelView;
    private WDate dateView;
    private WDigitalClock clockView;
    private TextView channelNameView;
    private TextView p2pIndicator;
    private View p2pView;
    private LinearLayout epgDetailsLayout;
    private TextView currentEpgTimeView;
    private TextView currentEpgNameView;
    private TextView currentEpgDescriptionView;
    private ProgressBar epgProgressBar;
    private View playerView;
    private TextView downloadSpeedView;
    private TextView nextEpgTimeView;
    private TextView nextEpgNameView;
    private TextView secondNextEpgTimeView;
    private TextView secondNextEpgNameView;
    private TextView noEpgView;
    private FrameLayout castFrame;
    private ImageView castOnButton;
    private ImageView castOffButton;
    private ImageView searchButton;
    private ImageView aspectButton;
    private ImageView menuButton;
    private RelativeLayout searchHeader;
    private ImageView searchBackButton;
    private SearchEditTextView searchEditText;
    private ImageView searchCancelButton;
    /**
     * Rebuilt each time showChannels runs. sortChannels only calls notifyDataSetChanged on it,
     * because the list is sorted in place.
     */
    private ChannelAdapter channelAdapter;
    private RemoteConfigModel remoteConfig;
    /**
     * At most one menu popup is tracked. showMenuPopup dismisses the previous one before it builds
     * a new one, and each menu item dismisses it before acting.
     */
    private PopupWindow popupWindow;

    /**
     * Steps back one category from the activity's current index, wrapping from the first category
     * to the last. With five categories, index 0 leads to index 4 and index 3 leads to index 2.
     * Nothing happens while categoryList is null or the current index is -1.
     * activity.currentCategory is updated before the skip test, so a skipped category still
     * becomes the activity's current one until the next step.
     */
    private void playPrevious() {
        if (activity.categoryList == null || activity.getCurrentCategoryIndex() == -1) {
            return;
        }
        int position = activity.getCurrentCategoryIndex();
        LiveChannelModel liveStreamModel;
        if (position == 0) {
            liveStreamModel = activity.categoryList.get(activity.categoryList.size() - 1); // Start again
        } else {
            liveStreamModel = activity.categoryList.get(position - 1);
        }
        activity.currentCategory = liveStreamModel.getCategory_name();

        // Archive categories are always skipped. When only24HourCategories is set, so is every
        // category whose name lacks "24". The recursive call then steps one further in the same
        // direction, until it comes back round to the category shown.
        if (liveStreamModel.isArchive() || (
                !liveStreamModel.getCategory_name().contains("24")
                        && AppConstants.only24HourCategories)) {
            if (!liveStreamModel.getCategory_name().contentEquals(categoryNameView.getText())) {
                playPrevious();
            }
            return;
        }

        // A locked category is passed to checkParentalAndPlay with "left". If the passcode is
        // cancelled, stepping then continues leftwards past it.
        if (liveStreamModel.isParental_control()) {
            checkParentalAndPlay("left", liveStreamModel);
        } else {
            applyCategory(liveStreamModel.getCategory_name());
        }
    }

    /**
     * Mirrors playPrevious in the other direction. The last index wraps to 0, so with five
     * categories index 4 leads to 0. The same archive and "24" skip rules apply, and the loop
     * stops once it comes back to the name in the header.
     */
    private void playNext() {
        CommonUtils.log("right123_","onRightClick");
        CommonUtils.log("right123_",activity.categoryList+"");
        if (activity.categoryList == null || activity.getCurrentCategoryIndex() == -1) {
            return;
        }
        int position = activity.getCurrentCategoryIndex();
        LiveChannelModel liveStreamModel;
        if (position == activity.categoryList.size() - 1) {
            liveStreamModel = activity.categoryList.get(0); // Start again
        } else {
            liveStreamModel = activity.categoryList.get(position + 1);
        }
        activity.currentCategory = liveStreamModel.getCategory_name();

        if (liveStreamModel.isArchive() || (
                !liveStreamModel.getCategory_name().contains("24")
                        && AppConstants.only24HourCategories)) {
            if (!liveStreamModel.getCategory_name().contentEquals(categoryNameView.getText())) {
                playNext();
            }
            return;
        }

        if (liveStreamModel.isParental_control()) {
            checkParentalAndPlay("right", liveStreamModel);
        } else {
            applyCategory(liveStreamModel.getCategory_name());
        }
    }

    /**
     * Matches a case-insensitive substring of each channel name against the key. Channels with a
     * null name are left out, and an empty key keeps every named channel. For example, "new" keeps
     * "News One" and "Brand New". channelList itself is not changed, so clearing the search can
     * show the full list again. Nothing happens on a null or empty list.
     */
    private void filterChannels(String key) {
        if (channelList == null || channelList.isEmpty()) {
            return;
        }
        // The first element decides the model type for the whole list, so this relies on a
        // category never mixing LiveChannelWithEpgModel and LiveChannelModel items.
        if (LiveTVActivity.isEpgModel(channelList.get(0))) {
            List<LiveChannelWithEpgModel> filterList = new ArrayList<>();
            for (int i = 0; i < channelList.size(); i++) {
                LiveChannelWithEpgModel lp = (LiveChannelWithEpgModel) channelList.get(i);
                String name = lp.getLiveTVModel().getName();
                if (name != null) {
                    if (name.toLowerCase().contains(key.toLowerCase())) {
                        filterList.add(lp);
                    }
                }
            }

            // showChannels rebuilds the adapter with only the matches and moves focus to the grid.
            // The search field takes focus back below only while the search header is open.
            showChannels(new ArrayList<BaseModel>(filterList));

            if (searchHeader.getVisibility() != View.VISIBLE) {
                return;
            }
        } else {
            List<LiveChannelModel> filterList = new ArrayList<>();
            for (int i = 0; i < channelList.size(); i++) {
                LiveChannelModel lp = (LiveChannelModel) channelList.get(i);
                String name = lp.getName();
                if (name != null) {
                    if (name.toLowerCase().contains(key.toLowerCase())) {
                        filterList.add(lp);
                    }
                }
            }

            showChannels(new ArrayList<BaseModel>(filterList));
            if (searchHeader.getVisibility() != View.VISIBLE) {
                return;
            }
        }
        searchEditText.requestFocus();
    }

    /**
     * Saves the choice first, then sorts channelList in place. Case 1 orders by channel number
     * ascending: numbers 12 and 3 give 12 - 3 = 9, which is positive, so 3 comes first. Case 3
     * orders by name A to Z ignoring case, and case 4 from Z to A by swapping the operands. Any
     * other value compares as 0 and leaves the order as it was. Nothing happens on an empty list.
     */
    private void sortChannels(final int sortBy) {
        if (channelList == null || channelList.size() <= 0) {
            return;
        }
        saveSortOrder(sortBy);

        // Any exception during the sort, such as a null name in cases 3 or 4, is dropped without a
        // message. The adapter is still notified afterwards.
        try {
            Collections.sort(channelList, new Comparator<BaseModel>() {
                @Override
                public int compare(BaseModel first, BaseModel second) {
                    int ret = 0;
                    switch (sortBy) {
                        case 1:
                            // As in filterChannels, the type of the first argument is assumed to
                            // be the type of the second.
                            if (LiveTVActivity.isEpgModel(first)) {
                                ret = (int) (((LiveChannelWithEpgModel) first).getLiveTVModel().getNum() - ((LiveChannelWithEpgModel) second).getLiveTVModel().getNum());
                            } else {
                                ret = (int) (((LiveChannelModel) first).getNum() - ((LiveChannelModel) second).getNum());
                            }
                            return ret;

                        case 3:
                            if (LiveTVActivity.isEpgModel(first)) {
                                ret = ((LiveChannelWithEpgModel) first).getLiveTVModel().getName().compareToIgnoreCase(((LiveChannelWithEpgModel) second).getLiveTVModel().getName());
                            } else {
                                ret = ((LiveChannelModel) first).getName().compareToIgnoreCase(((LiveChannelModel) second).getName());
                            }
                            return ret;

                        case 4:
                            if (LiveTVActivity.isEpgModel(first)) {
                                ret = ((LiveChannelWithEpgModel) second).getLiveTVModel().getName().compareToIgnoreCase(((LiveChannelWithEpgModel) first).getLiveTVModel().getName());
                            } else {
                                ret = ((LiveChannelModel) second).getName().compareToIgnoreCase(((LiveChannelModel) first).getName());
                            }
                            return ret;
                    }
                    return ret;
                }
            });
        } catch (Exception e) {
        }

        if (channelAdapter != null) {
            channelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The stored value is read back by loadChannelsAsync, which reapplies this sort after each
     * category load.
     */
    private void saveSortOrder(int sortBy) {
        MyApplication.getInstance().getPrefManager().setLiveSortType(sortBy);
    }

    /**
     * A stream_id that contains "http" is used as the whole URL. Any other stream_id is turned
     * into a live stream URL with a "ts" extension from the connection details. When the built URL
     * is null, no external player is launched.
     */
    private void playChannelWithPackage(LiveChannelModel liveModel, String pkgName) {
        String url;

        if (liveModel.getStream_id().contains("http")) {
            url = liveModel.getStream_id();
        } else {
            url = AppUtils.buildStreamUrl(activity, connectionInfo, "live", liveModel.getStream_id(), "ts");
        }
        if (url != null) {
            AppUtils.playWithExternalPlayer(activity, pkgName, url);
        }
    }

    /**
     * Builds a fresh ChannelAdapter over modelList. That list may be channelList or a filtered
     * copy, and the click callbacks index into it. TV devices get a single non-looping column,
     * while other devices get a one-column GridLayoutManager. The list scrolls to the playing
     * channel when that channel is in modelList. A null or empty list hides the grid and gives the
     * "no channel" view focus instead, so key handling still sees a known view.
     */
    private void showChannels(final List<BaseModel> modelList) {
        // A one-element array lets the selection listener below replace the highlighted row view,
        // because an anonymous class can only capture effectively final locals.
        final View[] currentPlayingView = {null};
        if (modelList != null && modelList.size() > 0) {
            channelGrid.setVisibility(View.VISIBLE);
            noChannelView.setVisibility(View.GONE);

            channelAdapter = new ChannelAdapter(activity,
                    modelList, activity.currentlyPlayingModel, true,
                    new ChannelAdapter.Listener() {
                        @Override
                        public void onItemFocused(int position) {

                        }

                        @Override
                        public void onItemUnfocused(int position) {

                        }

                        @Override
                        public void onChannelClick(RecyclerView.ViewHolder holder, LiveChannelModel liveModel, int position, String type, boolean key) {
                            onChannelClickGrid(modelList, liveModel, position, type, key);
                        }

                        @Override
                        public void onChannelLiveClick(RecyclerView.ViewHolder holder, LiveChannelModel liveModel, int position) {
                            onChannelClickLive(modelList, liveModel, position, AppConstants.DEFAULT_PLAYER);
                            // A tap on the live area of a row always uses the default player, and
                            // then the info bar is refreshed for that row's model.
                            showCurrentChannel(modelList.get(position));
                        }
                    }, connectionInfo);

            if (AppUtils.isTvDevice(activity)) {
                channelGrid.setNumColumns(1);
                channelGrid.setLoop(false);
            } else {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 1);
                channelGrid.setLayoutManager(gridLayoutManager);
            }
            channelGrid.setPreserveFocusAfterLayout(true);
            channelGrid.setAdapter(channelAdapter);


            // getPlayingPosition returns -1 when the playing channel is not in this list, and then
            // the selection is left alone.
            int playingPosition = activity.getPlayingPosition(modelList);
            if (playingPosition != -1) {
                channelGrid.setSelectedPosition(playingPosition);
                channelGrid.scrollToPosition(playingPosition);
            }

            channelGrid.setOnChildViewHolderSelectedListener(new androidx.leanback.widget.OnChildViewHolderSelectedListener() {
                        @Override
                        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder holder, int position, int subposition) {
                            // Moves the selected state from the previous row view to this one,
                            // updates the channel name and EPG, and records selectedPosition for
                            // handleKeyDown. Any exception, including a failed cast of the holder,
                            // is printed and the update is skipped.
                            super.onChildViewHolderSelected(parent, holder, position, subposition);
                            try {
                                if (currentPlayingView[0] != null) {
                                    currentPlayingView[0].setSelected(false);
                                }
                                currentPlayingView[0] = ((ChannelAdapter.ChannelViewHolder) holder).itemLayout;
                                currentPlayingView[0].setSelected(true);

                                showCurrentChannel(modelList.get(position));

                                selectedPosition = position;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
            );

            // Gives the list focus so that D-pad keys land on the channels and handleKeyDown sees
            // a channel item as focused.
            channelGrid.requestFocus();

            LiveChannelModel liveChannelModel = null;
            if (LiveTVActivity.isEpgModel(activity.currentlyPlayingModel)) {
                liveChannelModel = ((LiveChannelWithEpgModel) activity.currentlyPlayingModel).getLiveTVModel();
            } else {
                liveChannelModel = (LiveChannelModel) activity.currentlyPlayingModel;
            }
            // After the list is built, the info bar shows the playing channel rather than the
            // first row, until the selection listener reports a row.
            showCurrentChannel(liveChannelModel);
        } else {
            channelGrid.setVisibility(View.GONE);
            noChannelView.setVisibility(View.VISIBLE);
            noChannelView.requestFocus();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void saveRecentPlay(final LiveChannelModel liveChannelModel) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                DatabaseHelper.getInstance(activity).addRecentChannel(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id());
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void showCurrentChannel(BaseModel baseModel) {
        if (baseModel != null) {
            LiveChannelModel liveChannelModel = null;
            if (LiveTVActivity.isEpgModel(baseModel)) {
                liveChannelModel = ((LiveChannelWithEpgModel) baseModel).getLiveTVModel();
            } else {
                liveChannelModel = (LiveChannelModel) baseModel;
            }
            channelNameView.setText(liveChannelModel.getName());
            channelNameView.setSelected(true);
        }
        currentModel = baseModel;
        epgDetailsLayout.setVisibility(View.INVISIBLE);
        noEpgView.setVisibility(View.INVISIBLE);
        handler.removeCallbacks(updateTask);
        handler.postDelayed(updateTask, 300);
    }

    private void handleCastClick() {

    }

    /**
     * Maps session start and resume to onConnected, and session end and both failure callbacks to
     * onDisconnected. The other callbacks are ignored. The listener is built only on non-TV
     * devices in bindViews, added to the session manager in onResume and removed in onPause.
     */
    private void createCastCallback() {
        //init callback
        sessionListener = new SessionManagerListener<CastSession>() {
            @Override
            public void onSessionEnded(CastSession session, int error) {
                onDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                onDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                onConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onDisconnected();
            }

            @Override
            public void onSessionStarting(CastSession session) {
            }

            @Override
            public void onSessionEnding(CastSession session) {

            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
            }

            // Keeps the new session and loads the current castMediaInfo from the start with
            // autoplay. loadRemoteMedia returns without loading when no media has been prepared by
            // playOnCast.
            private void onConnected(CastSession session) {
                castSession = session;
                Log.e(TAG, "onApplicationConnected: called");
                loadRemoteMedia(0, true);

            }

            // Clears castPlaying, so taps on the player view work again, and lets the activity
            // restore local playback state.
            private void onDisconnected() {
                Log.e(TAG, "onApplicationDisconnected: called");
                castPlaying = false;
                activity.onCastDisconnected();
            }
        };
    }

    /**
     * This runs on view creation and again after the archive toggle. Only the first call starts
     * the NetworkMonitor.
     */
    private void initCategoryAndLoad() {
        // The archive toggle reaches this method after flipping the preference, so the category in
        // the header is loaded again under the new setting.
        applyCategory(activity.currentCategory);

        if (networkMonitor == null) {
            networkMonitor = new NetworkMonitor(NetworkMonitor.Mode.ALL);
            networkMonitor.start();
        }

    }

    /**
     * Looks up every view, attaches the click handlers and sets up Cast. onCreateView calls it
     * before initCategoryAndLoad, because loading writes to these views.
     */
    private void bindViews(View rootView) {
        Log.e(TAG, "bindViews: ");

        channelLayout = rootView.findViewById(R.id.ll_channel);
        liveLayout = rootView.findViewById(R.id.ll_live);
        channelTopLayout = rootView.findViewById(R.id.rl_channel_top);
        categoryNameView = rootView.findViewById(R.id.text_channel_category_name);
        leftCategoryButton = rootView.findViewById(R.id.iv_left_category);
        rightCategoryButton = rootView.findViewById(R.id.iv_right_category);

        channelGrid = rootView.findViewById(R.id.recycler_channels);
        channelProgressBar = rootView.findViewById(R.id.channel_progressBar);
        noChannelView = rootView.findViewById(R.id.live_classic_no_channel);
        dateView = rootView.findViewById(R.id.live_date);
        clockView = rootView.findViewById(R.id.live_clock);
        channelNameView = rootView.findViewById(R.id.live_classic_channel_name);
        p2pIndicator = rootView.findViewById(R.id.p2pindicator);
        p2pView = rootView.findViewById(R.id.view_p2p);
        epgDetailsLayout = rootView.findViewById(R.id.ll_epg_details);
        currentEpgTimeView = rootView.findViewById(R.id.live_classic_current_epg_time);
        currentEpgNameView = rootView.findViewById(R.id.live_classic_current_epg_name);
        currentEpgDescriptionView = rootView.findViewById(R.id.live_classic_current_epg_description);
        epgProgressBar = rootView.findViewById(R.id.live_classic_epg_progress);
        playerView = rootView.findViewById(R.id.player_view);
        downloadSpeedView = rootView.findViewById(R.id.text_downloadspeed);
        nextEpgTimeView = rootView.findViewById(R.id.live_classic_next_epg_time);
        nextEpgNameView = rootView.findViewById(R.id.live_classic_next_epg_name);
        secondNextEpgTimeView = rootView.findViewById(R.id.live_classic_sec_next_epg_time);
        secondNextEpgNameView = rootView.findViewById(R.id.live_classic_sec_next_epg_name);
        noEpgView = rootView.findViewById(R.id.live_classic_no_epg);
        castFrame = rootView.findViewById(R.id.frame_cast);
        castOnButton = rootView.findViewById(R.id.btn_cast_on);
        castOffButton = rootView.findViewById(R.id.btn_cast_off);
        searchButton = rootView.findViewById(R.id.live_search);
        aspectButton = rootView.findViewById(R.id.mAspect);
        menuButton = rootView.findViewById(R.id.live_menu);
        searchHeader = rootView.findViewById(R.id.rl_search_header);
        searchBackButton = rootView.findViewById(R.id.iv_search_back);
        searchEditText = rootView.findViewById(R.id.et_search);
        searchCancelButton = rootView.findViewById(R.id.btn_search_cancel);


        leftCategoryButton.setOnClickListener(this);
        rightCategoryButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        castOnButton.setOnClickListener(this);
        castOffButton.setOnClickListener(this);
        searchBackButton.setOnClickListener(this);
        searchCancelButton.setOnClickListener(this);
        playerView.setOnClickListener(this);

        mediaRouteButton = rootView.findViewById(R.id.mediaRouteButton);
        // The route button is hidden on TV devices. It is also hidden when CastContext cannot be
        // obtained; castContext then stays null, so onResume and onPause skip listener
        // registration.
        CastButtonFactory.setUpMediaRouteButton(activity, mediaRouteButton);

        if (!AppUtils.isTvDevice(activity)) {
            mediaRouteButton.setVisibility(View.VISIBLE);
            try {
                createCastCallback();
                castContext = CastContext.getSharedInstance(activity);
                castSession = castContext.getSessionManager().getCurrentCastSession();
            } catch (Exception e) {
                e.printStackTrace();

                mediaRouteButton.setVisibility(View.GONE);
            }
        } else {
            mediaRouteButton.setVisibility(View.GONE);
        }


        // Each search event from the custom text view filters the current channelList again.
        searchEditText.setSearchListener(new SearchEditTextView.SearchListener() {
            @Override
            public void onSearch(CharSequence value) {
                filterChannels(value.toString());
            }
        });

        setupAspectButton();

        // The date view follows the same preference that gates the speed text in networkListener.
        boolean showDate= MyApplication.getInstance().getPrefManager().isShowDateAndSpeed();

        View dateLayout = rootView.findViewById(R.id.live_date);
        if(showDate){
            dateLayout.setVisibility(View.VISIBLE);
        } else {
            dateLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Asks for the parental passcode for a locked category. On success the category is applied. On
     * cancel, stepping continues in the direction named by key, "left" or "right", so the locked
     * category is passed over. A null or unlocked model also just steps again in that direction.
     */
    private void checkParentalAndPlay(final String key, final LiveChannelModel liveStreamModel) {
        if (liveStreamModel != null && liveStreamModel.isParental_control()) {
            DialogHelper.showParentalControlDialog(activity, new DialogListeners.PasscodeListener() {
                @Override
                public void onCancel(Dialog dialog) {
                    if (key.equals("left")) {
                        playPrevious();
                    } else if (key.equals("right")) {
                        playNext();
                    }
                }

                @Override
                public void onSuccess(Dialog dialog) {
                    applyCategory(liveStreamModel.getCategory_name());
                }
            });
        } else {
            if (key.equals("left")) {
                playPrevious();
            } else if (key.equals("right")) {
                playNext();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadChannelsAsync(final String category) {
        new BackgroundTask<Void, Void>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // The progress bar stays visible until onPostExecute, and the "no channel" view is
                // hidden so it does not show behind it.
                channelProgressBar.setVisibility(View.VISIBLE);
                noChannelView.setVisibility(View.GONE);
            }

            @Override
            public Void doInBackground(Void... params) {
                if (connectionInfo != null) {
                    if (activity.categoryChannelMap != null && activity.categoryChannelMap.containsKey(category)) {
                        Log.e(TAG, "doInBackground: from map");

                        // channelList now refers to the very list held in categoryChannelMap, not
                        // a copy. The sort in onPostExecute therefore reorders the cached list in
                        // place.
                        channelList = activity.categoryChannelMap.get(category);

                    } else {
                        Log.e(TAG, "doInBackground: from db.........0:" + MyApplication.getInstance().getPrefManager().isShowArchive());
                        // Archive off selects the getChannels and getFilteredChannels families.
                        // Archive on selects the getArchiveChannels and getFilteredArchiveChannels
                        // families. The filtered queries are always passed false as their last
                        // argument here.
                        if (!MyApplication.getInstance().getPrefManager().isShowArchive()) {
                            Log.e(TAG, "doInBackground: from db...........1:" + MyApplication.getInstance().getPrefManager().isChannelFilterEnabled());
                            if (!MyApplication.getInstance().getPrefManager().isChannelFilterEnabled()) {
                                Log.e(TAG, "doInBackground: from db...........2:" + category);
                                if (CommonUtils.isWithEpgMode()) {
                                    // A non-empty list is replaced, not cleared, so the list the
                                    // grid still shows is not changed on the background thread.
                                    if (channelList == null) {
                                        channelList = new ArrayList<>();
                                    }
                                    if (!channelList.isEmpty()) {
                                        channelList = new ArrayList<>();
                                    }
                                    channelList.addAll(DatabaseHelper.getInstance(activity).getChannelsWithEpg(connectionInfo.getUid(), category));
                                } else {
                                    if (channelList == null) {
                                        channelList = new ArrayList<>();
                                    }
                                    if (!channelList.isEmpty()) {
                                        channelList = new ArrayList<>();
                                    }
                                    channelList.addAll(DatabaseHelper.getInstance(activity).getChannels(connectionInfo.getUid(), category));
                                }
                                Log.e(TAG, "doInBackground: channelList :" + channelList.size());


                            } else {
                                Log.e(TAG, "doInBackground: from db...........3:" + category);

                                if (CommonUtils.isWithEpgMode()) {
                                    if (channelList == null) {
                                        channelList = new ArrayList<>();
                                    }
                                    if (!channelList.isEmpty()) {
                                        channelList = new ArrayList<>();
                                    }
                                    channelList.addAll(DatabaseHelper.getInstance(activity).getFilteredChannelsWithEpg(connectionInfo.getUid(), category, false));
                                } else {
                                    if (channelList == null) {
                                        channelList = new ArrayList<>();
                                    }
                                    if (!channelList.isEmpty()) {
                                        channelList = new ArrayList<>();
                                    }
                                    channelList.addAll(DatabaseHelper.getInstance(activity).getFilteredChannels(connectionInfo.getUid(), category, false));
                                }

                            }
                        } else {

                            Log.e(TAG, "doInBackground: from db...........4:" + MyApplication.getInstance().getPrefManager().isChannelFilterEnabled());

                            if (!MyApplication.getInstance().getPrefManager().isChannelFilterEnabled()) {
                                Log.e(TAG, "doInBackground: from db...........5:" + category);
                                if (CommonUtils.isWithEpgMode()) {
                                    if (channelList == null) {
                                        channelList = new ArrayList<>();
                                    }
                                    if (!channelList.isEmpty()) {
                                        channelList = new ArrayList<>();
                                    }
                                    channelList.addAll(DatabaseHelper.getInstance(activity).getArchiveChannelsWithEpg(connectionInfo.getUid(), category));
                                } else {
                                    if (channelList == null) {
                                        channelList = new ArrayList<>();
                                    }
                                    if (!channelList.isEmpty()) {
                                        channelList = new ArrayList<>();
                                    }
                                    channelList.addAll(DatabaseHelper.getInstance(activity).getArchiveChannels(connectionInfo.getUid(), category));
                                }


                            } else {

                                Log.e(TAG, "doInBackground: from db...........6:" + category);

                                if (CommonUtils.isWithEpgMode()) {
                                    if (channelList == null) {
                                        channelList = new ArrayList<>();
                                    }
                                    if (!channelList.isEmpty()) {
                                        channelList = new ArrayList<>();
                                    }
                                    channelList.addAll(DatabaseHelper.getInstance(activity).getFilteredArchiveChannelsWithEpg(connectionInfo.getUid(), category, false));
                                } else {
                                    if (channelList == null) {
                                        channelList = new ArrayList<>();
                                    }
                                    if (!channelList.isEmpty()) {
                                        channelList = new ArrayList<>();
                                    }
                                    channelList.addAll(DatabaseHelper.getInstance(activity).getFilteredArchiveChannels(connectionInfo.getUid(), category, false));
                                }


                            }
                        }
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                channelProgressBar.setVisibility(View.GONE);

                // The saved sort is applied before the first channel is picked below, so auto-play
                // starts with the top item of the order the user chose.
                sortChannels(MyApplication.getInstance().getPrefManager().getLiveSortType());

                if (channelList != null && channelList.size() > 0) {
                    // Auto-play happens only when nothing is playing yet. A locked first channel
                    // in FAVOURITES asks for the passcode and plays only on success; a cancel
                    // leaves pendingParentalCheck set. A locked channel in any other category
                    // plays at once, as does an unlocked one. currentlyPlayingModel is set before
                    // the dialog, so it names the first channel even after a cancel.
                    if (activity.currentlyPlayingModel == null) {
                        Log.e(TAG, "onPostExecute: play auto first default");
                        activity.currentlyPlayingModel = channelList.get(0);
                        if (LiveTVActivity.isEpgModel(activity.currentlyPlayingModel) ? ((LiveChannelWithEpgModel) activity.currentlyPlayingModel).getLiveTVModel().isParental_control() : ((LiveChannelModel) activity.currentlyPlayingModel).isParental_control()) {
                            if (activity.currentCategory.equalsIgnoreCase("FAVOURITES")) {
                                DialogHelper.showParentalControlDialog(activity, new DialogListeners.PasscodeListener() {
                                    @Override
                                    public void onCancel(Dialog d) {
                                        pendingParentalCheck = true;
                                    }

                                    @Override
                                    public void onSuccess(Dialog d) {
                                        pendingParentalCheck = false;
                                        activity.playChannel(LiveTVActivity.isEpgModel(activity.currentlyPlayingModel) ? ((LiveChannelWithEpgModel) activity.currentlyPlayingModel).getLiveTVModel() : ((LiveChannelModel) activity.currentlyPlayingModel));
                                    }
                                });
                            } else {
                                activity.playChannel(LiveTVActivity.isEpgModel(activity.currentlyPlayingModel) ? ((LiveChannelWithEpgModel) activity.currentlyPlayingModel).getLiveTVModel() : ((LiveChannelModel) activity.currentlyPlayingModel));
                            }
                        } else {
                            activity.playChannel(LiveTVActivity.isEpgModel(activity.currentlyPlayingModel) ? ((LiveChannelWithEpgModel) activity.currentlyPlayingModel).getLiveTVModel() : ((LiveChannelModel) activity.currentlyPlayingModel));
                        }
                    }
                }

                // This runs for empty results too, so the "no channel" view replaces the grid when
                // the category has nothing to show.
                showChannels(channelList);
            }
        }.execute();
    }

    /**
     * Follows 301, 302 and 303 responses by hand, with automatic redirects turned off, and
     * recurses on each Location value. A Location that starts with "/" is joined to the original
     * scheme and authority, so "/live/b.m3u8" received from port 8080 of a host keeps that host
     * and port. Other codes end the walk and return the current URL. Any exception, including a
     * missing Location header, returns the URL in hand. It does network I/O, so callers run it off
     * the UI thread, as playOnCast does.
     */
    public static URL resolveRedirect(URL url) {

        try {
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setInstanceFollowRedirects(false);
            con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/62.0.3202.94 Safari/537.36");
            con.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
            con.connect();
            int resCode = con.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_SEE_OTHER
                    || resCode == HttpURLConnection.HTTP_MOVED_PERM
                    || resCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                String Location = con.getHeaderField("Location");
                con.disconnect();
                if (Location.startsWith("/")) {
                    Location = url.getProtocol() + "://" + url.getAuthority() + Location;
                }
                return resolveRedirect(new URL(Location));
            }
            con.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
        return url;
    }

    /**
     * Shown only when the aspect-ratio preference is on. A tap changes the aspect of whichever
     * player the activity is using: the alternate one through changeAspectRatio, otherwise the
     * built-in video view.
     */
    private void setupAspectButton() {
        aspectButton.setVisibility(MyApplication.getInstance().getPrefManager().isAspectRatioEnabled() ? View.VISIBLE : View.GONE);
        aspectButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (activity.isAltPlayerActive()) {
                                                    activity.changeAspectRatio();
                                                } else {
                                                    activity.videoView.autochnageaspectratio();
                                                }

                                            }
                                        }

        );
    }

    /**
     * True only when the config is non-null and each of the sender address, recipient address,
     * SMTP server, port, username and password is non-null and non-empty. If any one of them is
     * missing, the report item in the menu is hidden.
     */
    public static boolean isReportEmailConfigured(RemoteConfigModel configModel) {
        return configModel != null && configModel.getReport_issue_from_email() != null && !configModel.getReport_issue_from_email().equals("") && configModel.getReport_issue_to_email() != null && !configModel.getReport_issue_to_email().equals("") && configModel.getSmtp_server() != null && !configModel.getSmtp_server().equals("") && configModel.getSmtp_port() != null && !configModel.getSmtp_port().equals("") && configModel.getSmtp_username() != null && !configModel.getSmtp_username().equals("") && configModel.getSmtp_pass() != null && !configModel.getSmtp_pass().equals("") && configModel.getSmtp_port() != null && !configModel.getSmtp_port().equals("");
    }


    /**
     * Inflates the menu from its layout on every call and replaces any open popup. The items are
     * report issue (shown only when isReportEmailConfigured holds), archive toggle, refresh, home,
     * sort, settings and close. Listeners attached before popupWindow is assigned read that field
     * at click time, when it already holds this new window.
     */
    private void showMenuPopup(View view, final DialogListeners.SortListener sortListener, final String title) {


        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the custom layout/view
        View customView = inflater.inflate(R.layout.layout_popup_header, null);

        LinearLayout linear_home = customView.findViewById(R.id.linear_home);
        LinearLayout linear_sort = customView.findViewById(R.id.linear_sorting);
        LinearLayout linear_refresh_data = customView.findViewById(R.id.linear_refresh_data);
        LinearLayout linear_refresh_epg_data = customView.findViewById(R.id.linear_refresh_epg_data);
        LinearLayout linear_setting = customView.findViewById(R.id.linear_settings);
        LinearLayout linear_logout = customView.findViewById(R.id.linear_logout);
        LinearLayout linear_close = customView.findViewById(R.id.linear_close);
        LinearLayout linear_archive = customView.findViewById(R.id.linear_archive);
        LinearLayout linear_refresh = customView.findViewById(R.id.linear_refresh);
        TextView txtrefrshwhat = customView.findViewById(R.id.txtrefrshwhat);
        LinearLayout linear_report_app = customView.findViewById(R.id.linear_report_app);

        RemoteConfigModel remoteConfigModel = MyApplication.getRemoteConfig();
        if (isReportEmailConfigured(remoteConfigModel)) {
            linear_report_app.setVisibility(View.VISIBLE);
        } else {
            linear_report_app.setVisibility(View.GONE);
        }

        // The config is captured here so that the settings listener checks the same values that
        // were read when the menu opened.
        final RemoteConfigModel rm = remoteConfigModel;

        linear_report_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                new IssueReporter().sendReport(activity, connectionInfo, "openPopup live clasic");
            }
        });


        txtrefrshwhat.setText(activity.getString(R.string.refresh_channels));

        linear_archive.setVisibility(View.VISIBLE);
        linear_refresh.setVisibility(View.VISIBLE);

        linear_archive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Flips the show-archive preference and reloads the current category, which picks
                // archive or live queries in loadChannelsAsync.
                if (MyApplication.getInstance().getPrefManager().isShowArchive()) {
                    MyApplication.getInstance().getPrefManager().setShowArchive(false);
                } else {
                    MyApplication.getInstance().getPrefManager().setShowArchive(true);
                }

                initCategoryAndLoad();
            }
        });

        linear_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                // Starts a live-only refresh of the same connection through FetchDataActivity and
                // then finishes this activity.
                Intent intent = new Intent(activity, FetchDataActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("fromMain", true);
                intent.putExtra("isrefresh", true);
                intent.putExtra("media_type", "live");
                activity.startActivity(intent);
                activity.finish();
            }
        });


        linear_sort.setVisibility(View.VISIBLE);

        // A focusable PopupWindow receives key events and closes on a touch outside it. Its width
        // comes from a dimension resource and its height wraps the content.
        popupWindow = new PopupWindow(customView,
                (int) (activity.getResources().getDimension(R.dimen.popup_dialog_width)), ViewGroup.LayoutParams.WRAP_CONTENT, true
        );

        final ConnectionInfoModel model = connectionInfo;
        linear_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Home opens the dashboard only when a connection is known, because the dashboard
                // is given that connection.
                if (model != null) {
                    Intent intent = new Intent(activity, DashBoardActivity.class);
                    intent.putExtra("connectionInfoModel", model);
                    activity.startActivity(intent);
                }
            }
        });
        linear_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                if (sortListener != null) {
                    // The sort dialog reports its choice to sortListener. From the menu button,
                    // that listener calls sortChannels, which also saves the choice.
                    DialogHelper.showSortByDialog(activity, sortListener, title);
                }
            }
        });

        if (MyApplication.getInstance().getPrefManager().isSettingsHidden()) {
            linear_setting.setVisibility(View.GONE);
        } else {
            linear_setting.setVisibility(View.VISIBLE);
        }
        linear_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                // Settings open directly when allowed by the remote config. They open behind a
                // passcode when the config marks them protected. Otherwise a no-permission toast
                // is shown.
                if (CommonUtils.isSettingsAllowed(rm)) {
                    Intent in = new Intent(activity, SettingListActivity.class);
                    in.putExtra("connectionInfoModel", model);
                    activity.startActivity(in);
                } else if (CommonUtils.isSettingsPasscodeProtected(rm)) {
                    DialogHelper.showPasscodeDialog(activity, new DialogListeners.PasscodeListener() {
                        @Override
                        public void onCancel(Dialog d) {
                        }

                        @Override
                        public void onSuccess(Dialog d) {
                            Intent in = new Intent(activity, SettingListActivity.class);
                            in.putExtra("connectionInfoModel", model);
                            activity.startActivity(in);
                        }
                    });
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
            }
        });

        linear_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });


        // The popup appears as a drop-down anchored under the view that was tapped, which is the
        // menu button in onClick.
        if (popupWindow != null && view != null) {
            popupWindow.showAsDropDown(view, 0, 0);
        }
    }


    /**
     * Ignores a null name. The header text set here is what playPrevious and playNext compare with
     * to stop their skip loop after a full wrap.
     */
    private void applyCategory(String selectedCategoryName) {
        CommonUtils.log("key123_currentlyPlayingModel",selectedCategoryName+"");
        if (selectedCategoryName != null) {
            categoryNameView.setText(selectedCategoryName);

            loadChannelsAsync(selectedCategoryName);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadEpgInfoBar() {
        Log.e(TAG, "......................setlivetvinfo............: ");

        final BaseModel model = currentModel;
        if (model != null) {
            new BackgroundTask<Void, Void>() {
                public LiveChannelWithEpgModel epgModel = null;

                @Override
                public Void doInBackground(Void... params) {

                    if (LiveTVActivity.isEpgModel(model)) {
                        epgModel = (LiveChannelWithEpgModel) model;
                    } else {
                        LiveChannelModel liveTVModel = (LiveChannelModel) model;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        epgModel = new LiveChannelWithEpgModel();
                        epgModel.setEpg_list(DatabaseHelper.getInstance(activity).getEpgList(liveTVModel.getEpg_channel_id()));
                    }

                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    // The time zone is read again on each run, so a change to the preference shows
                    // up on the next channel selection without recreating the fragment.
                    timeFormat.setTimeZone(TimeZone.getTimeZone(MyApplication.getInstance().getPrefManager().getTimeZone()));

                    if (epgModel != null && epgModel.getEpg_list() != null && epgModel.getEpg_list().size() > 0) {
                        noEpgView.setVisibility(View.GONE);
                        epgDetailsLayout.setVisibility(View.VISIBLE);

                        // Sorts the model's own list in place by start time, so programme order is
                        // ascending before the slots are filled.
                        Comparator<EPGModel> sortByAge = (first, second) -> (int) (first.getStart_time() - second.getStart_time());

                        Collections.sort(epgModel.getEpg_list(), sortByAge);

                        // A channel with fewer programmes leaves the next and second-next texts empty.
                        nextEpgNameView.setText("");
                        nextEpgTimeView.setText("");
                        secondNextEpgNameView.setText("");
                        secondNextEpgTimeView.setText("");
                        int cnt = 0;
                        boolean isShowing = false;
                        // Programmes that have already ended are skipped. The first one that has
                        // not ended fills the current slot, and the next two fill the other slots.
                        // When every programme has ended, isShowing stays false and the no-EPG
                        // view is shown instead.
                        for (int i = 0; i < epgModel.getEpg_list().size(); i++) {
                            EPGModel epgData = epgModel.getEpg_list().get(i);
                            if (epgData.getEnd_time() > System.currentTimeMillis()) {
                                if (cnt == 0) {
                                    isShowing = true;
                                    cnt++;
                                    currentEpgNameView.setText(epgData.getProgramme_title());
                                    currentEpgDescriptionView.setText(epgData.getProgramme_desc());
                                    currentEpgTimeView.setText(String.format("%s - %s", timeFormat.format(epgData.getStart_time()), timeFormat.format(epgData.getEnd_time())));
                                    long startTime = epgData.getStart_time();
                                    long endTime = epgData.getEnd_time();

                                    // The bar measures milliseconds into the programme. With a
                                    // start of 20:00, an end of 21:00 and a current time of 20:15,
                                    // the max is 3,600,000 and the progress is 900,000, so the bar
                                    // is a quarter full.
                                    long howLong = endTime - startTime;
                                    long howMuch = System.currentTimeMillis() - epgData.getStart_time();
                                    epgProgressBar.setMax((int) howLong);
                                    epgProgressBar.setProgress((int) howMuch);

                                } else if (cnt == 1) {
                                    isShowing = true;
                                    cnt++;
                                    nextEpgNameView.setText(epgData.getProgramme_title());
                                    nextEpgTimeView.setText(String.format("%s - %s", timeFormat.format(epgData.getStart_time()), timeFormat.format(epgData.getEnd_time())));
                                } else if (cnt == 2) {
                                    isShowing = true;
                                    cnt++;
                                    secondNextEpgNameView.setText(epgData.getProgramme_title());
                                    secondNextEpgTimeView.setText(String.format("%s - %s", timeFormat.format(epgData.getStart_time()), timeFormat.format(epgData.getEnd_time())));
                                }

                            }
                        }
                        if (!isShowing) {
                            currentEpgNameView.setText("");
                            currentEpgDescriptionView.setText("");
                            currentEpgTimeView.setText("");
                            nextEpgNameView.setText("");
                            nextEpgTimeView.setText("");
                            secondNextEpgNameView.setText("");
                            secondNextEpgTimeView.setText("");
                            noEpgView.setVisibility(View.VISIBLE);
                            epgDetailsLayout.setVisibility(View.GONE);
                        }

                    } else {
                        noEpgView.setVisibility(View.VISIBLE);
                        epgDetailsLayout.setVisibility(View.GONE);
                    }


                }
            }.execute();
        }
    }


    /**
     * Dispatches taps by view id. The arrows step categories. Search hides the category bar and
     * opens the search header. Back and cancel clear the query and show the full channelList, and
     * back also closes the header. A tap on the player view is ignored while casting; otherwise it
     * replays the playing channel through onChannelClickLive with the default player, which goes
     * full screen when that channel is already playing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_category:
                playPrevious();
                break;
            case R.id.iv_right_category:
                playNext();
                break;
            case R.id.live_search:
                channelTopLayout.setVisibility(View.INVISIBLE);
                searchHeader.setVisibility(View.VISIBLE);
                searchEditText.requestFocus();
                break;
            case R.id.iv_search_back:
                searchEditText.setText("");
                showChannels(channelList);
                channelTopLayout.setVisibility(View.VISIBLE);
                searchHeader.setVisibility(View.GONE);
                break;
            case R.id.btn_search_cancel:
                searchEditText.setText("");
                showChannels(channelList);
                break;
            case R.id.live_menu:
                showMenuPopup(view, new DialogListeners.SortListener() {
                    @Override
                    public void onSort(Dialog dialog, int item) {
                        sortChannels(item);
                    }
                }, activity.sortTitle);
                break;
            case R.id.player_view:
                if (castPlaying) {
                    return;
                }
                if (activity.currentlyPlayingModel != null &&
                        (LiveTVActivity.isEpgModel(activity.currentlyPlayingModel) ? ((LiveChannelWithEpgModel) activity.currentlyPlayingModel).getLiveTVModel() : ((LiveChannelModel) activity.currentlyPlayingModel)) != null) {
                    onChannelClickLive(channelList, LiveTVActivity.isEpgModel(activity.currentlyPlayingModel) ? ((LiveChannelWithEpgModel) activity.currentlyPlayingModel).getLiveTVModel() : ((LiveChannelModel) activity.currentlyPlayingModel), activity.getPlayingPosition(channelList), AppConstants.DEFAULT_PLAYER);
                }
                break;
            case R.id.btn_cast_on:
                handleCastClick();
                break;
            case R.id.btn_cast_off:
                // Subscribers go straight to the Cast handler. Others see the rewarded-video
                // dialog only when an ad is loaded, the in-app status flag is set and the ad
                // reports ready. Every other case also goes to the Cast handler.
                if (activity.subscriptionModel != null && activity.subscriptionModel.isIs_subscribed()) {
                    handleCastClick();
                } else {
                    if (activity.rewardedAd != null && activity.subscriptionModel.getSub_in_app_status() && AppUtils.isRewardedAdReady(activity.rewardedAd)) {
                        DialogHelper.showWatchRewardedVideoDialog(activity, activity.getString(R.string.str_rewarded_unlock_cast_header), activity.getString(R.string.str_rewarded_unlock_cast_text), activity.rewardedAd);
                    } else {
                        handleCastClick();
                    }
                }
                break;
        }
    }

    /**
     * Returns true after closing an open search: the header is hidden, the category bar comes
     * back, the query is cleared and the unfiltered list is shown. Returns false when there was
     * nothing to close.
     */
    public boolean hideSearchIfShown() {
        if (searchHeader != null && searchHeader.getVisibility() == View.VISIBLE) {
            searchHeader.setVisibility(View.GONE);
            channelTopLayout.setVisibility(View.VISIBLE);
            searchEditText.setText("");
            showChannels(channelList);
            return true;
        }
        return false;
    }

    /**
     * Handles only key-down events, and only while a channel row or the "no channel" view has
     * focus. Up on row 0 moves focus to the search field if the header is open, otherwise to the
     * search button. Left and right step to the previous or next category. It returns true when
     * the key was used and false so the caller can handle the rest.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        CommonUtils.log("keycode12as3_", String.valueOf(keyCode));
        CommonUtils.log("keycode12as3_getCurrentFocus", String.valueOf(activity.getCurrentFocus()));
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View focused = activity.getCurrentFocus();
            // keys are only handled while a channel item or the empty-list view has focus
            boolean channelFocused = focused != null && (focused.getId() == R.id.ll_live_channel_item
                    || focused.getId() == R.id.live_classic_no_channel);
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (channelFocused && selectedPosition == 0) {
                        if (searchHeader.getVisibility() == View.VISIBLE) {
                            searchEditText.requestFocus();
                        } else {
                            searchButton.requestFocus();
                        }
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (channelFocused) {
                        playPrevious();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (channelFocused) {
                        playNext();
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Loads castMediaInfo on the connected receiver at the given position, with or without
     * autoplay. It returns quietly when there is no session, no remote client or no prepared
     * media. The status callback removes itself on its first update, so each call leaves no
     * callback behind.
     */
    private void loadRemoteMedia(int position, boolean autoPlay) {
        Log.e(TAG, "loadRemoteMedia: called 1");
        if (castSession == null) {
            return;
        }
        Log.e(TAG, "loadRemoteMedia: called 2");
        final RemoteMediaClient remoteClient = castSession.getRemoteMediaClient();

        if (remoteClient == null) {
            return;
        }
        if (castMediaInfo == null) {
            Log.e(TAG, "loadRemoteMedia: mediaInfo is null");
            return;
        }
        Log.e(TAG, "loadRemoteMedia: called 3");
        remoteClient.registerCallback(new RemoteMediaClient.Callback() {

            @Override
            public void onStatusUpdated() {
                Log.e(TAG, "loadRemoteMedia: called 4");
                remoteClient.unregisterCallback(this);
            }
        });
        Log.e(TAG, "loadRemoteMedia: called 5");
        remoteClient.load(new MediaLoadRequestData.Builder().setMediaInfo(castMediaInfo).setAutoplay(autoPlay).setCurrentTime(position).build());
    }

    /**
     * Stores the two strings in the fragment arguments, so they survive recreation. onCreate reads
     * them back.
     */
    public static LiveClassicFragment newInstance(String param1, String param2) {
        LiveClassicFragment fragment = new LiveClassicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles a tap on a row's live area. When the remote config enables recent play and not
     * default play, the channel is first saved to recents. If the tapped stream is already
     * playing, an active target takes it; otherwise the preferred player decides between going
     * full screen, which may need a passcode in FAVOURITES, and an external app. A different
     * stream becomes currentlyPlayingModel and plays with the default player, or goes to the
     * external package named by pkg.
     */
    private void onChannelClickLive(List<BaseModel> modelList, final LiveChannelModel liveModel, int position, String pkg) {
        Log.e(TAG, "onChannelClick: package_name:" + pkg);
        Log.e(TAG, "onChannelClick: remoteConfigModel:" + remoteConfig);
        if (liveModel != null) {
            Log.e(TAG, "onChannelClick: package_name 1");

            if (remoteConfig != null) {
                Log.e(TAG, "onChannelClick: package_name 2");
                Log.e(TAG, "onChannelClick: rm is not null");
                System.out.print("onChannelClick: remoteConfigModel" + remoteConfig);


                if (remoteConfig.isRecent_play() && !remoteConfig.isDefault_play()) {
                    Log.e(TAG, "onChannelClick: set  recent");
                    saveRecentPlay(liveModel);
                } else {
                    Log.e(TAG, "onChannelClick: set not recent");
                }
            } else {
                Log.e(TAG, "onChannelClick: rm is  null");
            }

            if (activity.currentlyPlayingModel != null && liveModel.getStream_id().equals(LiveTVActivity.isEpgModel(activity.currentlyPlayingModel) ? ((LiveChannelWithEpgModel) activity.currentlyPlayingModel).getLiveTVModel().getStream_id() : ((LiveChannelModel) activity.currentlyPlayingModel).getStream_id())) {
                Log.e(TAG, "onChannelClick: package_name 3");
                String packageName = MyApplication.getInstance().getPrefManager().getLiveTvPlayer();
                if (PlaybackState.activeTarget != null) {
                    Log.e(TAG, "onChannelClick: package_name 4");
                    AppUtils.playOnActiveTarget(activity, connectionInfo, liveModel);
                } else {
                    // Because && binds tighter than ||, this holds when both the preference and
                    // pkg are the default player, or when the preference is the alternate player
                    // whatever pkg is.
                    if (packageName.equals(AppConstants.DEFAULT_PLAYER) && pkg.equals(AppConstants.DEFAULT_PLAYER)
                            || packageName.equals(AppConstants.PLAYER_ALTERNATE)) {
                        Log.e(TAG, "onChannelClick: package_name 5");
                        // A locked channel in FAVOURITES asks for the passcode on both paths here.
                        // On success it is played again and the activity switches to screen mode
                        // 1, and a cancel marks pendingParentalCheck.
                        if (pendingParentalCheck && liveModel.isParental_control() && activity.currentCategory.equalsIgnoreCase("FAVOURITES")) {
                            DialogHelper.showParentalControlDialog(activity, new DialogListeners.PasscodeListener() {
                                @Override
                                public void onCancel(Dialog d) {
                                    pendingParentalCheck = true;
                                }

                                @Override
                                public void onSuccess(Dialog d) {
                                    pendingParentalCheck = false;
                                    activity.playChannel(liveModel);
                                    activity.setScreenMode(1);
                                }
                            });
                        } else {
                            if (liveModel.isParental_control() && activity.currentCategory.equalsIgnoreCase("FAVOURITES")) {
                                DialogHelper.showParentalControlDialog(activity, new DialogListeners.PasscodeListener() {
                                    @Override
                                    public void onCancel(Dialog d) {
                                        pendingParentalCheck = true;
                                    }

                                    @Override
                                    public void onSuccess(Dialog d) {
                                        pendingParentalCheck = false;
                                        activity.playChannel(liveModel);
                                        activity.setScreenMode(1);
                                    }
                                });
                            } else {
                                // The channel is already playing, so only the screen mode changes
                                // and playback is not restarted.
                                activity.setScreenMode(1);
                            }

                        }
                    } else {
                        Log.e(TAG, "onChannelClick: package_name 6");
                        playChannelWithPackage(liveModel, packageName);
                    }
                }

            } else {
                Log.e(TAG, "onChannelClick: package_name 7");
                if (pkg.equals(AppConstants.DEFAULT_PLAYER)) {
                    Log.e(TAG, "onChannelClick: package_name 8");
                    // currentlyPlayingModel is taken from modelList at the tapped position, so
                    // position must index the same list that the adapter was built on. In
                    // FAVOURITES it is set even when the passcode dialog is later cancelled.
                    activity.currentlyPlayingModel = modelList.get(position);

                    if (!activity.currentCategory.equalsIgnoreCase("FAVOURITES")) {
                        Log.e(TAG, "onChannelClick: package_name 9");
                        // Outside FAVOURITES the activity's category follows the channel's own
                        // category. Inside FAVOURITES it stays on FAVOURITES.
                        activity.currentCategory = liveModel.getCategory_name();
                        activity.playChannel(LiveTVActivity.isEpgModel(activity.currentlyPlayingModel) ? ((LiveChannelWithEpgModel) activity.currentlyPlayingModel).getLiveTVModel() : ((LiveChannelModel) activity.currentlyPlayingModel));
                    } else {
                        // In FAVOURITES, a locked channel asks for the code before it plays.
                        // Other channels play straight away.
                        if (liveModel.isParental_control()) {
                            DialogHelper.showParentalControlDialog(activity, new DialogListeners.PasscodeListener() {
                                @Override
                                public void onCancel(Dialog d) {
                                    pendingParentalCheck = true;
                                }

                                @Override
                                public void onSuccess(Dialog d) {
                                    pendingParentalCheck = false;
                                    activity.playChannel(LiveTVActivity.isEpgModel(activity.currentlyPlayingModel) ? ((LiveChannelWithEpgModel) activity.currentlyPlayingModel).getLiveTVModel() : ((LiveChannelModel) activity.currentlyPlayingModel));
                                }
                            });
                        } else {
                            activity.playChannel(LiveTVActivity.isEpgModel(activity.currentlyPlayingModel) ? ((LiveChannelWithEpgModel) activity.currentlyPlayingModel).getLiveTVModel() : ((LiveChannelModel) activity.currentlyPlayingModel));
                        }
                    }
                } else {
                    Log.e(TAG, "onChannelClick: package_name 10");
                    playChannelWithPackage(liveModel, pkg);
                }
            }

        }

    }

    /**
     * Handles a tap on a row's grid area. isContinueWatch forces an external player even when the
     * tapped channel is already playing; that player is pkg in that case, and the preferred
     * package otherwise. A different stream plays in the app when pkg is the default or alternate
     * player, with no parental prompt on this path, and otherwise goes to the external package.
     */
    private void onChannelClickGrid(List<BaseModel> modelList, LiveChannelModel liveModel, int position, String pkg, boolean isContinueWatch) {
        Log.e(TAG, "onChannelClick: package_name:" + pkg);
        Log.e(TAG, "onChannelClick: remoteConfigModel:" + remoteConfig);
        if (liveModel != null) {
            Log.e(TAG, "onChannelClick: package_name 1");

            if (remoteConfig != null) {
                Log.e(TAG, "onChannelClick: package_name 2");
                Log.e(TAG, "onChannelClick: rm is not null");
                System.out.print("onChannelClick: remoteConfigModel" + remoteConfig);


                if (remoteConfig.isRecent_play() && !remoteConfig.isDefault_play()) {
                    Log.e(TAG, "onChannelClick: set  recent");
                    saveRecentPlay(liveModel);
                } else {
                    Log.e(TAG, "onChannelClick: set not recent");
                }
            } else {
                Log.e(TAG, "onChannelClick: rm is  null");
            }

            if (activity.currentlyPlayingModel != null && liveModel.getStream_id().equals(LiveTVActivity.isEpgModel(activity.currentlyPlayingModel) ? ((LiveChannelWithEpgModel) activity.currentlyPlayingModel).getLiveTVModel().getStream_id() : ((LiveChannelModel) activity.currentlyPlayingModel).getStream_id())) {
                Log.e(TAG, "onChannelClick: package_name 3");
                String packageName = MyApplication.getInstance().getPrefManager().getLiveTvPlayer();
                if (PlaybackState.activeTarget != null) {
                    Log.e(TAG, "onChannelClick: package_name 4");
                    AppUtils.playOnActiveTarget(activity, connectionInfo, liveModel);
                } else {
                    if ((packageName.equals(AppConstants.DEFAULT_PLAYER) || packageName.equals(AppConstants.PLAYER_ALTERNATE)) && !isContinueWatch) {
                        Log.e(TAG, "onChannelClick: package_name 5");
                        activity.setScreenMode(1);
                    } else {
                        if (!isContinueWatch) {
                            Log.e(TAG, "onChannelClick: package_name 6");
                            playChannelWithPackage(liveModel, packageName);
                        } else {
                            playChannelWithPackage(liveModel, pkg);
                        }
                    }
                }

            } else {
                Log.e(TAG, "onChannelClick: package_name 7");
                if (pkg.equals(AppConstants.DEFAULT_PLAYER) || pkg.equals(AppConstants.PLAYER_ALTERNATE)) {
                    Log.e(TAG, "onChannelClick: package_name 8");
                    activity.currentlyPlayingModel = modelList.get(position);

                    if (!activity.currentCategory.equalsIgnoreCase("FAVOURITES")) {
                        Log.e(TAG, "onChannelClick: package_name 9");
                        activity.currentCategory = liveModel.getCategory_name();
                    }
                    activity.playChannel(LiveTVActivity.isEpgModel(activity.currentlyPlayingModel) ? ((LiveChannelWithEpgModel) activity.currentlyPlayingModel).getLiveTVModel() : ((LiveChannelModel) activity.currentlyPlayingModel));
                } else {
                    Log.e(TAG, "onChannelClick: package_name 10");
                    playChannelWithPackage(liveModel, pkg);
                }
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host is a LiveTVActivity. The connection, remote config and time format are
        // all read once here, before the view is built.
        activity = (LiveTVActivity) getActivity();
        connectionInfo = activity.connectionInfoModel;
        fromFetchData = FetchDataActivity.isCodeLogin(connectionInfo);

        remoteConfig = MyApplication.getInstance().getPrefManager().getRemoteConfig();

        // Set here for first use and reset in loadEpgInfoBar, so EPG times follow the time-zone
        // preference.
        timeFormat = AppUtils.getTimeFormat(activity);
        timeFormat.setTimeZone(TimeZone.getTimeZone(MyApplication.getInstance().getPrefManager().getTimeZone()));
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_live_classic, container, false);
        // The views must be bound before the first load, because loadChannelsAsync and
        // showChannels write to them.
        bindViews(rootView);
        initCategoryAndLoad();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The monitor is stopped only here, so it keeps running between onPause and onResume while
        // just its listener is removed.
        if (networkMonitor != null) {
            networkMonitor.removeListener(networkListener);
            networkMonitor.stop();
        }

    }

    /**
     * Stops speed updates and Cast session callbacks while the fragment is not in the foreground.
     * onResume adds both back.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (networkMonitor != null) {
            networkMonitor.removeListener(networkListener);
        }
        if (castContext != null && sessionListener != null) {
            castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 1 is the one used by checkStoragePermission. The category is loaded whether
        // or not the permission was granted.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG, "onRequestPermissionsResult: permission done");
                } else {
                    Log.e(TAG, "onRequestPermissionsResult: permission not  done");
                }
                applyCategory(activity.currentCategory);
                break;
        }
    }

    @Override
    public void onResume() {
        // The Cast listener is added before super.onResume, and the network listener after it.
        // Both stay added until onPause.
        if (castContext != null && sessionListener != null) {
            castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
        }

        super.onResume();
        if (networkMonitor != null) {
            networkMonitor.addListener(networkListener);
        }
    }

    public void checkStoragePermission() {
        // Before Android M, or when the permission is already held, the category loads here.
        // Otherwise it loads in onRequestPermissionsResult once the user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && androidx.core.content.ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult under request code 1, which then
            // loads the category.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);

        } else {
            applyCategory(activity.currentCategory);
        }

    }

    @SuppressLint("StaticFieldLeak")
    public void playOnCast(final String url) {
        Log.e(TAG, "playoncast: called url is:");
        if (castSession == null || (!castSession.isConnected() && !castSession.isConnecting())) {
            Log.e(TAG, "playoncast: cast not connected");
            return;
        }
        Log.e(TAG, "playoncast: 1");

        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {

                castUrl = url.replace(".ts", ".m3u8");
                Log.e(TAG, "playoncast: 2 beforeurl");
                try {
                    castUrl = resolveRedirect(new URL(castUrl)).toString();
                    Log.e(TAG, "playoncast onCreate: after url" + castUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @SuppressLint("StaticFieldLeak")
            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Log.e(TAG, "playoncast: 3");
                LiveChannelModel liveModel = LiveTVActivity.isEpgModel(activity.currentlyPlayingModel) ? ((LiveChannelWithEpgModel) activity.currentlyPlayingModel).getLiveTVModel() : ((LiveChannelModel) activity.currentlyPlayingModel);
                // castMediaInfo is kept in a field, so onConnected can load the same item again
                // through loadRemoteMedia if the session restarts.
                castMediaInfo = CommonUtils.buildMediaInfo(liveModel.getName(), liveModel.getCategory_name(), "", 333, castUrl, "application/x-mpegurl", liveModel.getStream_icon(), liveModel.getStream_icon(), null);

                if (castMediaInfo != null) {

                    if (castSession != null && castSession.isConnected()) {
                        Log.e(TAG, "playoncast: 4");
                        if (castSession != null && !castSession.isConnected()) {
                            castSession.isConnecting();
                        }
                        MediaQueueItem[] mediaItems = new MediaQueueItem[]{new MediaQueueItem.Builder(castMediaInfo).setAutoplay(true).setPreloadTime(20.0).build()};

                        // The current session is read again from the shared CastContext, so the
                        // load goes to the session that is live at this moment rather than to the
                        // one stored earlier.
                        final CastSession currentSession = CastContext.getSharedInstance(activity).getSessionManager().getCurrentCastSession();
                        if (currentSession != null && currentSession.isConnected()) {
                            final RemoteMediaClient remoteMediaClient = currentSession.getRemoteMediaClient();

                            remoteMediaClient.queueLoad(mediaItems, 0, 0, null);

                            // castPlaying is set only after the queue load has been sent.
                            // onDisconnected clears it when the session ends.
                            castPlaying = true;

                            activity.onCastStarted();
                        } else {
                            Log.e(TAG, "playoncast: 5");
                            Log.w(TAG, "showQueuePopup(): not connected to a cast device");
                        }
                    } else {
                        Log.e(TAG, "playoncast: 6");
                    }
                } else {
                    Log.e(TAG, "playoncast onPostExecute: meadiainfo is null");
                }
            }
        }.execute();

    }

    /**
     * Shows or hides the P2P text and view. Showing applies the full background and restarts the
     * 15-second task that switches it to the faded background. Hiding does not cancel that task,
     * so a pending run can still change the background while the view is invisible.
     */
    public void setP2pIndicatorVisible(boolean show) {
        Log.e(TAG, "enabledisablep2pindicator: '" + show);
        p2pIndicator.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        p2pView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);

        if (show) {
            p2pView.setBackground(activity.getResources().getDrawable(R.drawable.bg_p2p));
            uiHandler.removeCallbacks(p2pHideTask);
            uiHandler.postDelayed(p2pHideTask, 15000);
        }
    }
}
