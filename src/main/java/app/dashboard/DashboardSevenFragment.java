/*
 * Runs a dashboard screen inside DashBoardActivity: a grid of tiles and icons that open other
 * screens, a ticker, the account name and expiry date, a radio shortcut, and a small live preview
 * player drawn on a TextureView. onCreate captures the host activity and the current connection,
 * onCreateView binds views and data and starts the radio lookup, and onResume starts playback
 * through loadChannel. loadChannel finds a channel and its stream URL in a BackgroundTask and
 * hands the URL to playMedia, whose error listener calls loadChannel again with a higher index.
 * The fields mediaPlayer, currentChannel, retryCount, paused and accountSwitching are shared by
 * these steps, and every registered view's click arrives in the single onClick, which dispatches
 * by view id.
 */
package app.dashboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.apks.realmpurple.sport.R;
import com.google.gson.Gson;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.activities.CategoryListActivity;
import com.dorvobex.iptv.player.activities.CustomLoginActivity;
import com.dorvobex.iptv.player.activities.DashBoardActivity;
import com.dorvobex.iptv.player.activities.FetchDataActivity;
import com.dorvobex.iptv.player.activities.LiveTVActivity;
import com.dorvobex.iptv.player.activities.MultiScreenActivity;
import com.dorvobex.iptv.player.activities.R3almActivity;
import com.dorvobex.iptv.player.activities.RemainderListActivity;
import com.dorvobex.iptv.player.activities.SettingsFragmentActivity;
import com.dorvobex.iptv.player.activities.UniversalSearchHistoryLiveActivity;
import com.dorvobex.iptv.player.models.ColorModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;
import com.dorvobex.iptv.player.models.ModelNotifications;
import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.dorvobex.iptv.player.models.XstreamUserInfoModel;
import com.dorvobex.iptv.player.models.mode_code.ModelServerinfo;
import com.dorvobex.iptv.player.views.MarqueeView;
import com.dorvobex.iptv.player.views.SevenDashboardTextView;

import java.util.ArrayList;
import java.util.List;

import core.session.SessionState;
import core.tasks.BackgroundTask;
import app.database.DatabaseHelper;
import ui.dialogs.AppUtils;
import ui.dialogs.DialogListeners;
import ui.dialogs.DialogHelper;
import ui.dialogs.FocusScaleListener;
import app.utils.AppConstants;
import app.utils.CommonUtils;

/**
 * One onClick serves every view registered in bindViews and playMedia, so a new clickable view
 * needs both a setOnClickListener call and a case in the switch on its id.
 */
public class DashboardSevenFragment extends Fragment implements View.OnClickListener {
    /**
     * Tag for the Log.e calls in bindData, loadRadioChannels, playMedia and onClick.
     */
    private static final String LOG_TAG = "DashboardFourFragment";
    /**
     * Bundle keys that newInstance writes and onCreate reads back; both must stay equal.
     */
    private static final String PARAM1_KEY = "param1";
    private static final String PARAM2_KEY = "param2";

    /**
     * Filled from the fragment arguments in onCreate, and null when the fragment was created
     * without arguments.
     */
    private String param1;
    private String param2;
    /**
     * Cast in onCreate, so the fragment must be hosted by DashBoardActivity or the cast throws
     * ClassCastException. It is the Context for every intent, database call and resource lookup
     * below.
     */
    private DashBoardActivity dashboardActivity;

    /**
     * Dashboard tiles, each given a label, gravity, icon and icon size through setup in bindViews.
     */
    private SevenDashboardTextView liveTvButton;
    private SevenDashboardTextView moviesButton;
    private SevenDashboardTextView seriesButton;
    private SevenDashboardTextView epgButton;
    private SevenDashboardTextView recentButton;
    private SevenDashboardTextView favouriteButton;
    private SevenDashboardTextView settingsButton;
    private SevenDashboardTextView catchUpButton;
    private SevenDashboardTextView recordingButton;
    private SevenDashboardTextView multiScreenButton;
    private SevenDashboardTextView searchButton;

    /**
     * Header icons; each gets a FocusScaleListener with factor 1.7f in bindViews.
     */
    private ImageView lockAppListIcon;
    private ImageView appListIcon;
    private ImageView logoutIcon;
    private ImageView switchAccountIcon;
    private ImageView searchIcon;
    private ImageView settingsIcon;
    private ImageView refreshIcon;
    private ImageView wifiIcon;
    private ImageView sportIcon;
    private ImageView reminderIcon;
    private TextView accountNameText;
    private TextView tickerTitleText;
    private TextView expireDateText;
    private ImageView appLogo;
    /**
     * Preview surface; the player renders into a Surface wrapped around this view's
     * SurfaceTexture.
     */
    private TextureView textureView;
    private FrameLayout playerLayout;
    private TextView noContentText;
    private ProgressBar playerProgress;
    private MarqueeView tickerMarquee;
    /**
     * Created in bindViews and released in onDestroy; playMedia resets and reuses this one
     * instance for every channel it tries.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Built from the TextureView's SurfaceTexture when it becomes available and released when it
     * is destroyed, so it is null whenever no texture exists.
     */
    private Surface playerSurface;
    private ImageView radioIcon;
    private LinearLayout accountLayout;
    private LinearLayout playlistLayout;
    private RelativeLayout tickerLayout;

    /**
     * Parsed from the stored notification JSON in bindTicker; null when nothing is stored.
     */
    private ModelNotifications notifications;
    /**
     * Read from MyApplication in bindData and may be null; bindData and bindTicker check it before
     * reading flags.
     */
    private RemoteConfigModel remoteConfig;
    /**
     * Copied from the static DashBoardActivity.currentConnection in onCreate; loadChannel and
     * loadExpireDate call methods on it with no null check.
     */
    private ConnectionInfoModel connectionInfo;

    /**
     * Set by loadChannel's background step and read by the fl_player click to open fullscreen
     * playback.
     */
    private LiveChannelWithEpgModel currentChannel;
    /**
     * Cleared when a channel lookup starts and set once onPrepared has started playback.
     */
    private boolean playbackReady = false;
    /**
     * Set in onPause and cleared in onResume; onPrepared reads it so a preparation that finishes
     * while the fragment is paused does not start sound or video.
     */
    private boolean paused = false;
    /**
     * Counts player errors and is also the channel index that onResume and the error listener pass
     * to loadChannel; nothing in this class sets it back to zero.
     */
    private int retryCount = 0;
    /**
     * True only after loadRadioChannels found at least one radio channel.
     */
    public boolean radioAvailable = false;
    /**
     * Set by switchProfile and never cleared here; while true, a playback error does not load
     * another channel.
     */
    public boolean accountSwitching = false;
    /**
     * Replaced with the database's radio channel list by loadRadioChannels; may become null if the
     * query returns null.
     */
    private List<LiveChannelModel> channelList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dashboardActivity = (DashBoardActivity) getActivity();
        connectionInfo = DashBoardActivity.currentConnection;
        if (getArguments() != null) {
            param1 = getArguments().getString(PARAM1_KEY);
            param2 = getArguments().getString(PARAM2_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_seven, container, false);
        bindViews(view);
        bindData();
        loadRadioChannels();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Looks up every view, builds a new MediaPlayer and hooks it to the TextureView, configures
     * the tiles and registers focus and click listeners.
     */
    private void bindViews(View view) {
        liveTvButton = view.findViewById(R.id.ll_livetv);
        moviesButton = view.findViewById(R.id.ll_movies);
        seriesButton = view.findViewById(R.id.ll_series);
        epgButton = view.findViewById(R.id.ll_epg);
        recentButton = view.findViewById(R.id.ll_recent);
        favouriteButton = view.findViewById(R.id.ll_favourite);
        settingsButton = view.findViewById(R.id.ll_settings);
        catchUpButton = view.findViewById(R.id.ll_catch_up);
        recordingButton = view.findViewById(R.id.ll_recording);
        multiScreenButton = view.findViewById(R.id.ll_multi_screen);
        searchButton = view.findViewById(R.id.ll_search);
        accountLayout = view.findViewById(R.id.ll_account);
        playlistLayout = view.findViewById(R.id.llplaylist);
        tickerLayout = view.findViewById(R.id.rl_tickerinfo);
        lockAppListIcon = view.findViewById(R.id.iv_lock_app_list);
        appListIcon = view.findViewById(R.id.iv_app_list);
        switchAccountIcon = view.findViewById(R.id.iv_switch_account);
        logoutIcon = view.findViewById(R.id.iv_logout);
        searchIcon = view.findViewById(R.id.iv_search);
        settingsIcon = view.findViewById(R.id.iv_setting);
        refreshIcon = view.findViewById(R.id.iv_refresh);
        wifiIcon = view.findViewById(R.id.iv_wifi);
        sportIcon = view.findViewById(R.id.sport);
        accountNameText = view.findViewById(R.id.tv_account_name);
        tickerTitleText = view.findViewById(R.id.txt_tickertitle);
        tickerMarquee = view.findViewById(R.id.txttickertext);
        expireDateText = view.findViewById(R.id.tv_expire_date);
        appLogo = view.findViewById(R.id.app_logo);
        playerLayout = view.findViewById(R.id.fl_player);
        textureView = view.findViewById(R.id.texture_view);
        noContentText = view.findViewById(R.id.txt_no_content);
        // Hidden at first; playMedia shows it when there is no URL or the source cannot be set.
        noContentText.setVisibility(View.GONE);
        reminderIcon = view.findViewById(R.id.iv_reminder_list);
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7f));
        reminderIcon.setOnClickListener(this);
        playerProgress = view.findViewById(R.id.progressBar_player);
        // A new player is created with each view, after releasing the one of an earlier view;
        // onDestroy releases it, and after that it must not be used.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        // The texture may become available before or after playMedia starts, so the Surface is
        // attached here whenever the texture appears rather than in playMedia.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (mediaPlayer != null) {
                    // Releases the Surface of an earlier texture before wrapping the new one, so
                    // at most one Surface is held at a time.
                    if (playerSurface != null) playerSurface.release();
                    playerSurface = new Surface(surface);
                    mediaPlayer.setSurface(playerSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The Surface made from the texture is released, and returning true lets TextureView
                // release the SurfaceTexture itself, as nothing else uses it.
                if (playerSurface != null) playerSurface.release();
                playerSurface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        radioIcon = view.findViewById(R.id.iv_radio);
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7f));
        // setup takes the label, gravity, drawable and icon size; getDimension returns pixels as a
        // float and the cast truncates it, so 45.5 px becomes 45.
        liveTvButton.setup(dashboardActivity.getString(R.string.str_dashboard_live_tv), Gravity.CENTER, R.drawable.new_ic_tv, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        moviesButton.setup(dashboardActivity.getString(R.string.str_dashboard_movie), Gravity.CENTER, R.drawable.new_ic_movies, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        seriesButton.setup(dashboardActivity.getString(R.string.str_dashboard_series), Gravity.CENTER, R.drawable.new_ic_series, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        epgButton.setup(dashboardActivity.getString(R.string.str_dashboard_epg), Gravity.CENTER, R.drawable.new_ic_epg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recentButton.setup(dashboardActivity.getString(R.string.str_dashboard_recents), Gravity.CENTER, R.drawable.new_ic_history, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        favouriteButton.setup(dashboardActivity.getString(R.string.str_dashboard_favourites), Gravity.CENTER, R.drawable.new_ic_favourites, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        settingsButton.setup(dashboardActivity.getString(R.string.str_dashboard_settings), Gravity.CENTER, R.drawable.new_ic_settings, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        catchUpButton.setup(dashboardActivity.getString(R.string.str_dashboard_catch_up), Gravity.CENTER, R.drawable.new_ic_catch_up, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recordingButton.setup(dashboardActivity.getString(R.string.str_dashboard_recording), Gravity.CENTER, R.drawable.new_ic_recording, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        multiScreenButton.setup(dashboardActivity.getString(R.string.str_dashboard_multi_screen), Gravity.CENTER, R.drawable.new_ic_multi_screen, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        searchButton.setup(dashboardActivity.getString(R.string.str_search), Gravity.CENTER, R.drawable.ic_search_svg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        // Only focus scaling is set here; the click listeners follow in one block below.
        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7f));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7f));
        settingsIcon.setOnFocusChangeListener(new FocusScaleListener(settingsIcon, 1.7f));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7f));
        sportIcon.setOnFocusChangeListener(new FocusScaleListener(sportIcon, 1.7f));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7f));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7f));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7f));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7f));
        // accountLayout and playlistLayout are containers, and their ids are handled as ll_account
        // and llplaylist in onClick.
        accountLayout.setOnClickListener(this);
        playlistLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        liveTvButton.setOnClickListener(this);
        moviesButton.setOnClickListener(this);
        seriesButton.setOnClickListener(this);
        epgButton.setOnClickListener(this);
        favouriteButton.setOnClickListener(this);
        catchUpButton.setOnClickListener(this);
        recordingButton.setOnClickListener(this);
        multiScreenButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        switchAccountIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        recentButton.setOnClickListener(this);
        settingsIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        sportIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        logoutIcon.setOnClickListener(this);
        appListIcon.setOnClickListener(this);
        lockAppListIcon.setOnClickListener(this);
        // playMedia removes this listener when no URL is found and sets it again when a source is
        // set.
        playerLayout.setOnClickListener(this);
        radioIcon.setOnClickListener(this);
        // Gives the Live TV tile initial focus so D-pad navigation starts there.
        liveTvButton.requestFocus();
    }

    /**
     * Fills the logo, account name, header icon visibility, expiry date and ticker. Visibility
     * decisions run in order and later ones overwrite earlier ones: the app-name check first, then
     * the logout setting, then the multi-profile setting. With a config that enables logout and
     * multi-profile, the switch icon ends visible and the logout icon hidden.
     */
    private void bindData() {
        AppUtils.loadImage(dashboardActivity, "app_logo", appLogo, R.drawable.logo_wide);
        remoteConfig = MyApplication.getRemoteConfig();
        String appName = MyApplication.getInstance().getPrefManager().getAppName();
        // When remoteConfig is null this app-name check alone decides between the switch-account
        // and logout icons.
        if (appName != null && appName.equalsIgnoreCase("Example Player")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }
        // Reads the static connection directly rather than the connectionInfo field; the fallback
        // label comes from the player library's resources.
        if (DashBoardActivity.currentConnection != null) {
            accountNameText.setText(DashBoardActivity.currentConnection.getFriendly_name());
        } else {
            accountNameText.setText(dashboardActivity.getString(com.fof.android.vlcplayer.R.string.unknown));
        }
        // Each remote flag maps to VISIBLE when true and GONE when false, so the layout's own
        // visibility applies only when remoteConfig is null.
        if (remoteConfig != null) {
            if (remoteConfig.getRemind_me()) {
                reminderIcon.setVisibility(View.VISIBLE);
            } else {
                reminderIcon.setVisibility(View.GONE);
            }
            if (remoteConfig.isShowWIFI()) {
                wifiIcon.setVisibility(View.VISIBLE);
            } else {
                wifiIcon.setVisibility(View.GONE);
            }
            if (remoteConfig.isShowSettings()) {
                settingsIcon.setVisibility(View.VISIBLE);
            } else {
                settingsIcon.setVisibility(View.GONE);
            }
            remoteConfig.isShowAppList();
            if (remoteConfig.isPrivate_menu()) {
                lockAppListIcon.setVisibility(View.VISIBLE);
            } else {
                lockAppListIcon.setVisibility(View.GONE);
            }
            // Overrides the choice made from the app name above.
            if (CommonUtils.isLogoutEnabled(remoteConfig)) {
                switchAccountIcon.setVisibility(View.GONE);
                logoutIcon.setVisibility(View.VISIBLE);
            } else {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
            // Applied last, so when multi-profile is on the switch icon is shown even if the
            // logout setting chose the logout icon.
            boolean isMultiProfile = CustomLoginActivity.isMultiProfileEnabled(remoteConfig.getMulti_profile());
            if (isMultiProfile) {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
        }
        // When connectionInfo is null no branch runs and the expiry view keeps its layout text.
        if (connectionInfo != null) {
            // Code-login connections carry their server info as JSON on the connection; other
            // connections read it from the database in loadExpireDate.
            if (FetchDataActivity.isCodeLogin(connectionInfo)) {
                try {
                    // Malformed JSON makes Gson throw, which the catch below turns into "N/A".
                    ModelServerinfo modelServerinfo = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (modelServerinfo != null) {
                        if (modelServerinfo.getUserInfo() != null && modelServerinfo.getUserInfo().getExpDate() != null) {
                            // The expiry is epoch seconds; multiplying by 1000L gives
                            // milliseconds, so "1700000000" becomes 1700000000000. A non-numeric
                            // value throws NumberFormatException and shows "N/A".
                            String expire = CommonUtils.formatDate(
                                    Long.parseLong(modelServerinfo.getUserInfo().getExpDate()) * 1000L, "dd MMM yyyy");
                            expireDateText.setText(expire);
                            Log.e(LOG_TAG, "bindData: exp date: " + expire);
                        } else {
                            expireDateText.setText("N/A");
                        }
                    } else {
                        expireDateText.setText("N/A");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    expireDateText.setText("N/A");
                }
            } else {
                loadExpireDate();
            }
        }
        // Runs after remoteConfig has been read above, since the ticker depends on its dashboard
        // ticker flag.
        bindTicker();
    }

    /**
     * Gson returns null for a null or empty stored string, which hides the ticker; otherwise the
     * ticker shows only when remoteConfig exists and enables the dashboard ticker.
     */
    private void bindTicker() {
        Gson gson = new Gson();
        notifications = gson.fromJson(MyApplication.getInstance().getPrefManager().getNotificationJson(), ModelNotifications.class);
        if (notifications != null) {
            if (remoteConfig != null && remoteConfig.getDashbord_ticker()) {
                tickerLayout.setVisibility(View.VISIBLE);
                tickerTitleText.setText(notifications.getTitle());
                tickerMarquee.setText(notifications.getMsg());
                // Scrolling starts after the message text is set so it scrolls the current
                // message.
                tickerMarquee.startScroll();
            } else {
                tickerLayout.setVisibility(View.GONE);
            }
        } else {
            tickerLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadChannel(final int channelIndex) {
        new BackgroundTask<Void, Void>() {
            private String channelUrl;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // Shows the spinner and marks playback as not ready before the lookup starts.
                playerProgress.setVisibility(View.VISIBLE);
                playbackReady = false;
            }

            @Override
            public Void doInBackground(Void... params) {
                // This list of live channels is used only for its first element's category, which
                // names the fallback group.
                List<LiveChannelModel> liveTVModelList = DatabaseHelper.getInstance(dashboardActivity)
                        .getChannels(connectionInfo.getUid(), true, "live");

                LiveChannelWithEpgModel livech = DatabaseHelper.getInstance(dashboardActivity).getLastPlayedChannel(connectionInfo.getUid());

                // On the first load (channelIndex 0) the last watched channel wins. Otherwise, and on
                // every retry, channelIndex indexes into the group of the first live channel
                // returned.
                if (livech == null || channelIndex > 0) {
                    // Without this clear a retry past the end of the group would keep the channel
                    // that just failed and play it again. After two errors, for example,
                    // loadChannel(2) clears it and then takes the third channel of the group if
                    // one exists.
                    if (channelIndex > 0) currentChannel = null;
                    if (liveTVModelList != null && !liveTVModelList.isEmpty()) {
                        List<LiveChannelWithEpgModel> liveTVCategoryModelList = DatabaseHelper.getInstance(dashboardActivity)
                                .getChannelsWithEpg(connectionInfo.getUid(), liveTVModelList.get(0).getCategory_name());
                        CommonUtils.log("groupList123_liveChannelList", String.valueOf(liveTVCategoryModelList));
                        // An index past the end of the group picks no channel on a retry, so no
                        // URL is built and the retries end in the no-content state. On the first
                        // load currentChannel is left as it was.
                        if (liveTVCategoryModelList != null && liveTVCategoryModelList.size() > channelIndex)  {
                            currentChannel = liveTVCategoryModelList.get(channelIndex);
                        }
                    }
                } else {
                    currentChannel = livech;
                }

                // When no channel was chosen channelUrl stays null, and playMedia shows the
                // no-content state.
                if (currentChannel != null) {
                    LiveChannelModel channel = currentChannel.getLiveTVModel();
                    if (channel != null) {
                        // A stream id that already contains "http" is played as it stands; any
                        // other id is turned into a live "ts" stream URL by
                        // AppUtils.buildStreamUrl from the connection.
                        channelUrl = channel.getStream_id().contains("http") ? channel.getStream_id()
                                : AppUtils.buildStreamUrl(dashboardActivity, connectionInfo, "live",
                                channel.getStream_id(), "ts");
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Runs after the background lookup, so playMedia always sees the channelUrl
                // computed for this call.
                playMedia(channelUrl);
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadExpireDate() {
        new BackgroundTask<Void, Void>() {
            private String expiryText;
            public XstreamUserInfoModel userInfo;


            @Override
            public Void doInBackground(Void... params) {
                // The parent profile id is used in place of the connection's own uid when the
                // config calls for it.
                if (AppUtils.useParentProfile(remoteConfig)){
                    userInfo = DatabaseHelper.getInstance(dashboardActivity)
                            .getUserInfo(connectionInfo.getParent_profile_id());
                }else {
                    userInfo = DatabaseHelper.getInstance(dashboardActivity)
                            .getUserInfo(connectionInfo.getUid());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (userInfo != null) {
                    // A missing or empty expiry is shown as unlimited, and one that is not a number
                    // as "N/A". Otherwise the value is epoch seconds converted to milliseconds, as
                    // in bindData.
                    try {
                        expiryText = userInfo != null && userInfo.getExpiry_date() != null
                                && !userInfo.getExpiry_date().equalsIgnoreCase("") ?
                                CommonUtils.formatDate(
                                        Long.parseLong(userInfo.getExpiry_date()) * 1000L, "dd MMM yyyy")
                                : dashboardActivity.getString(R.string.str_unlimited);
                    } catch (NumberFormatException e) {
                        expiryText = "N/A";
                    }
                    CommonUtils.log("expire123_", String.valueOf(expiryText));
                    // If formatting produced an empty or null string the view falls back to the
                    // unlimited label, so it is never left blank here.
                    if (!TextUtils.isEmpty(expiryText)) {
                        expireDateText.setText(expiryText);
                    } else {
                        expireDateText.setText(dashboardActivity.getString(R.string.str_unlimited));
                    }
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadRadioChannels() {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                channelList = DatabaseHelper.getInstance(dashboardActivity).getRadioChannels();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (channelList != null) {
                    if (!channelList.isEmpty()) {
                        radioAvailable = true;
                        radioIcon.setVisibility(View.VISIBLE);
                    } else {
                        radioAvailable = false;
                        Log.e(LOG_TAG, "onPostExecute: getradiochannel is   empty:");
                    }
                } else {
                    radioAvailable = false;
                    Log.e(LOG_TAG, "onPostExecute: getradiochannel is null");
                }
            }
        }.execute();
    }

    /**
     * Puts both values into the arguments Bundle, which the framework keeps when it recreates the
     * fragment, and onCreate reads them back.
     */
    public static DashboardSevenFragment newInstance(String param1, String param2) {
        DashboardSevenFragment fragment = new DashboardSevenFragment();
        Bundle args = new Bundle();
        args.putString(PARAM1_KEY, param1);
        args.putString(PARAM2_KEY, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("StaticFieldLeak")
    private void openCategory(String mediaType) {
        CommonUtils.openCategory(dashboardActivity, connectionInfo, mediaType);
    }

    /* Sends the recording list to the companion app when it is installed, otherwise opens the settings screen */
    private void shareRecordingList() {
        if (CommonUtils.isPackageInstalled(dashboardActivity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            PackageManager pacManager = dashboardActivity.getPackageManager();
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            // Lists every activity that accepts ACTION_SEND with any MIME type and keeps those
            // whose package name contains the recording plugin package.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            List<ResolveInfo> resInfos = pacManager.queryIntentActivities(shareIntent, 0);
            for (int i = 0; i < resInfos.size(); i++) {
                ResolveInfo resInfo = resInfos.get(i);
                String packageName = resInfo.activityInfo.packageName;
                Log.e("Package Name", packageName);
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent intent = new Intent();
                    // Each match gets an explicit component and package, so the send goes only to
                    // that plugin activity.
                    intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("*/*");
                    Gson gson = new Gson();
                    String json = gson.toJson(remoteConfig);
                    Bundle b = new Bundle();
                    // The color model carries this app's theme colors so the plugin can draw its
                    // list with them; it travels as JSON next to the remote config JSON in the
                    // bundle.
                    ColorModel model = new ColorModel();
                    model.setUnselected_btn_color(dashboardActivity.getResources().getColor(R.color.unselected_btn_color));
                    model.setUnselected_categoryList(dashboardActivity.getResources().getColor(R.color.unselected_categoryList));
                    model.setSelected_color(dashboardActivity.getResources().getColor(R.color.selected_color));
                    model.setFocused_selected_color(dashboardActivity.getResources().getColor(R.color.focused_selected_color));
                    model.setSelected_categoryList(dashboardActivity.getResources().getColor(R.color.selected_categoryList));
                    model.setSecondary_text_color(dashboardActivity.getResources().getColor(R.color.secondary_text_color));
                    model.setColor_dialog_bg(dashboardActivity.getResources().getColor(com.fof.android.vlcplayer.R.color.color_dialog_bg));
                    model.setTab_selected(dashboardActivity.getResources().getColor(R.color.tab_selected));
                    model.setFocused_color(dashboardActivity.getResources().getColor(com.fof.android.vlcplayer.R.color.focused_color));
                    String jsonColor = gson.toJson(model);
                    b.putString("colorModelforrecording", jsonColor);
                    b.putString("remoteConfigModelforrecording", json);
                    b.putString("reqtype", "showrecordinglist");
                    b.putString("currently_selected_background_image", AppConstants.selectedBackgroundImage);
                    // The bundle goes under the "showrecordinglist" key, together with the
                    // caller's package name, the OTG flag and the recording path from preferences.
                    intent.putExtra("showrecordinglist", b);
                    intent.putExtra("pkgname", dashboardActivity.getPackageName());
                    intent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    intent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    intent.setPackage(packageName);
                    targetedShareIntents.add(intent);
                }
            }
            if (targetedShareIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                // The first matching intent becomes the chooser's main target and the rest become
                // initial intents; with two matches there is one main target and one extra entry.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                dashboardActivity.startActivity(chooserIntent);
            }
        } else {
            // When the plugin is not installed the settings screen opens on the recording plugin
            // request with tag 12.
            Intent intent2 = new Intent(dashboardActivity, SettingsFragmentActivity.class);
            intent2.putExtra("req_name", AppConstants.REQ_RECORDING_PLUGIN);
            intent2.putExtra("req_tag", 12);
            intent2.putExtra("connectionInfoModel", connectionInfo);
            dashboardActivity.startActivity(intent2);
        }
    }

    /**
     * A null or empty URL shows the no-content text, hides the spinner and removes the player
     * click, so fullscreen cannot open without a channel. Otherwise the shared player is reset,
     * given the new source and prepared asynchronously, and the prepared, error and info listeners
     * drive the spinner, playback and fallback.
     */
    private void playMedia(String url) {
        CommonUtils.log("groupList123_url", String.valueOf(url));
        if (url == null || url.equalsIgnoreCase("")) {
            Log.e(LOG_TAG, "playMedia: url is null");
            noContentText.setVisibility(View.VISIBLE);
            playerProgress.setVisibility(View.GONE);
            playerLayout.setOnClickListener(null);
            return;
        }
        try {
            // reset returns the player to the idle state, the only state in which MediaPlayer
            // accepts setDataSource, so a second channel can be loaded into the same instance.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(dashboardActivity, Uri.parse(url));
            // prepareAsync returns at once; playback begins later in onPrepared.
            mediaPlayer.prepareAsync();
            playerProgress.setVisibility(View.VISIBLE);
            noContentText.setVisibility(View.GONE);
            playerLayout.setOnClickListener(this);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // If the fragment paused during preparation, playback does not start and the
                    // spinner stays; the next onResume loads the channel again.
                    if (!paused) {
                        playerProgress.setVisibility(View.GONE);
                        mediaPlayer.start();
                        playbackReady = true;
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    CommonUtils.log("groupList123_error", String.valueOf(what));
                    // on failure, try the next channel of the group unless the account is being switched
                    retryCount++;
                    // retryCount doubles as the channel index inside the fallback group, so each
                    // failure moves one channel further; after two errors loadChannel(2) tries the
                    // third channel, and past the group's end the chain stops with no channel.
                    // accountSwitching, set by switchProfile, stops this chain once a switch has
                    // begun.
                    if(!accountSwitching)
                    loadChannel(retryCount);
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call its completion listener.
                    return true;
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    CommonUtils.log("groupList123_onInfo", String.valueOf(what));
                    // Buffering start and end drive the spinner while a stream stalls and resumes.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        playerProgress.setVisibility(View.VISIBLE);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        playerProgress.setVisibility(View.GONE);
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            playerProgress.setVisibility(View.GONE);
            noContentText.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void switchProfile() {
        accountSwitching = true;
        AppUtils.logout(dashboardActivity, connectionInfo, remoteConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        try {
            loadChannel(retryCount);
        } catch (Exception ignored) {}
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_livetv: {
                openCategory("live");
                break;
            }
            case R.id.ll_movies: {
                openCategory("movie");
                break;
            }
            case R.id.ll_series: {
                openCategory("series");
                break;
            }
            case R.id.ll_epg: {
                // EPG, catch-up and other list screens share CategoryListActivity and differ only
                // in media_type.
                Intent intent = new Intent(dashboardActivity, CategoryListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "epg");
                startActivity(intent);
                break;
            }
            case R.id.ll_favourite: {
                Intent intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_favourite");
                startActivity(intent);
                break;
            }
            case R.id.ll_catch_up: {
                // Catch-up opens only when the remote config allows it; otherwise a no-permission
                // toast is shown.
                if (CommonUtils.isCatchUpEnabled(remoteConfig)) {
                    Intent intent = new Intent(dashboardActivity, CategoryListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "catch_up");
                    startActivity(intent);
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission),
                            Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.ll_recording: {
                shareRecordingList();
                break;
            }
            case R.id.ll_multi_screen: {
                Intent intent = new Intent(dashboardActivity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(intent);
                break;
            }
            case R.id.ll_recent: {
                Intent intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_history");
                startActivity(intent);
                break;
            }
            case R.id.ll_account: {
                Intent intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_ACCOUNT);
                intent.putExtra("req_tag", 1);
                startActivity(intent);
                break;
            }
            case R.id.iv_setting: {
                // Opens the TV settings app when it is installed and the general system settings
                // otherwise.
                if (CommonUtils.isPackageInstalled(dashboardActivity, "com.android.tv.settings")) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
                break;
            }
            case R.id.ll_upgrade_to_premium: {
                Intent intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_UPGRADE_PREMIUM);
                intent.putExtra("req_tag", 20);
                startActivity(intent);
                break;
            }
            case R.id.ll_settings: {
                CommonUtils.openSettings(remoteConfig, dashboardActivity, connectionInfo);
                break;
            }
            case R.id.iv_wifi: {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                break;
            }
            case R.id.sport: {
                Intent intent = new Intent(dashboardActivity, R3almActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.iv_reminder_list: {
                Log.e(LOG_TAG, "onClick: iv_reminder_list");
                Intent intent = new Intent(dashboardActivity, RemainderListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "catch_up");
                startActivity(intent);
                break;
            }
            case R.id.iv_switch_account: {
                // Clears the logged-in flag before switchProfile logs out the current connection.
                SessionState.loggedIn = false;
                switchProfile();
                break;
            }
            case R.id.iv_lock_app_list: {
                Intent intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_LOCK_APP_LIST);
                intent.putExtra("req_tag", 23);
                startActivity(intent);
                break;
            }
            case R.id.iv_app_list:
            case R.id.ll_app_list:{
                Intent intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_APP_LIST);
                intent.putExtra("req_tag", 22);
                startActivity(intent);
                break;
            }
            case R.id.iv_logout:
                // Logout asks for confirmation first; "yes" dismisses the dialog and then does the
                // same as switching account.
                DialogHelper.showRefreshDataWarningDialog(dashboardActivity,
                        dashboardActivity.getResources().getString(R.string.str_logout_warning), new DialogListeners.ConfirmListener() {
                            @Override
                            public void onYes(Dialog dialog) {
                                dialog.dismiss();
                                SessionState.loggedIn = false;
                                switchProfile();
                            }

                            @Override
                            public void onNo(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.ll_vpn: {
                // An unsubscribed user with an in-app subscription status and a loaded rewarded ad
                // is offered the rewarded video. Otherwise the VPN screen opens when the config
                // enables VPN, and a no-permission toast appears when it does not.
                if (remoteConfig != null && !remoteConfig.isIs_subscribed() && dashboardActivity.rewardedAd != null && dashboardActivity.remoteConfigModel.getSub_in_app_status() && AppUtils.isRewardedAdReady(dashboardActivity.rewardedAd)) {
                    DialogHelper.showWatchRewardedVideoDialog(dashboardActivity, dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_header),
                            dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_text), dashboardActivity.rewardedAd);
                } else {
                    if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                        Intent intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                        intent.putExtra("connectionInfoModel", connectionInfo);
                        intent.putExtra("req_name", AppConstants.REQ_VPN);
                        intent.putExtra("req_tag", 19);
                        startActivity(intent);
                    } else {
                        Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission),
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            case R.id.iv_search:
            case R.id.ll_search: {
                Intent intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                startActivity(intent);
                break;
            }
            case R.id.llplaylist: {
                // The prompt asks about switching profile when logout is disabled and about
                // logging out when it is enabled; either way a positive answer runs switchProfile,
                // and a negative one only closes the dialog.
                DialogHelper.showDeleteConfirmDialog(dashboardActivity, !CommonUtils.isLogoutEnabled(remoteConfig) ? "Are you sure want to switch profile?" : "Are you sure want to Logout?", new DialogListeners.DialogActionListener() {
                    @Override
                    public void onNegative(Dialog dialog) {
                    }

                    @Override
                    public void onPositive(Dialog dialog) {
                        SessionState.loggedIn = false;
                        switchProfile();
                    }
                });
                break;
            }
            case R.id.fl_player: {
                // Does nothing until the background lookup has set currentChannel.
                if (currentChannel == null) return;
                Intent intent = new Intent(dashboardActivity, LiveTVActivity.class);
                // Fullscreen live playback continues with the channel shown in the preview and its
                // group name. playMedia removes this listener when no URL was resolved.
                intent.putExtra("media_type", "live_fullscreen");
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("currentPlayingChannel", currentChannel);
                intent.putExtra("currentlySelectedGroupName", currentChannel.getLiveTVModel().getCategory_name());
                dashboardActivity.startActivity(intent);
                break;
            }
            case R.id.iv_radio: {
                // Opens the radio list in LiveTVActivity; the icon itself is made visible only
                // when loadRadioChannels found channels.
                Intent intent = new Intent(dashboardActivity, LiveTVActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "radio_streams");
                startActivity(intent);
                break;
            }
        }
    }

}
