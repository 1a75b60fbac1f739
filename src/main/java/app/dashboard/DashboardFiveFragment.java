/*
 * Runs a home dashboard that shows menu buttons, account name and expiry, an optional notification
 * ticker and a small live-channel preview player. onCreate stores the host activity and the
 * current connection. onCreateView binds the views, creates the MediaPlayer and applies
 * remote-config visibility rules, then starts database lookups for the expiry date and radio
 * channels. Each onResume runs loadFirstPlayingUrl, which picks a channel and passes its URL to
 * playMedia. Each playback error raises errorCount and retries at that index of the first live
 * category. onClick routes each registered view id to an activity, dialog or helper, and logout
 * sets playbackStopped so no further retries start.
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
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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
import com.dorvobex.iptv.player.views.MastermindDashboardTextView;

import java.util.ArrayList;
import java.util.List;

import app.utils.AppConstants;
import app.utils.CommonUtils;
import app.database.DatabaseHelper;
import ui.dialogs.AppUtils;
import ui.dialogs.DialogListeners;
import ui.dialogs.DialogHelper;
import ui.dialogs.FocusScaleListener;
import core.session.SessionState;
import core.tasks.BackgroundTask;

/**
 * Registers itself as the click listener for every view wired in bindViews, so all taps go through
 * the id switch in onClick. The host must be a DashBoardActivity, because onCreate casts
 * getActivity() to that type and a different host throws ClassCastException there.
 */
public class DashboardFiveFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads back. The argument Bundle is kept
     * with the fragment, so the two strings are restored when the system recreates it.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "DashboardFiveFragment";

    private String param1Value;
    private String param2Value;
    /**
     * Host activity, set in onCreate and used as the Context for every resource, database and
     * Intent call, so none of those calls can run before onCreate.
     */
    private DashBoardActivity dashboardActivity;
    /**
     * Copy of DashBoardActivity.currentConnection taken once in onCreate. It can be null, in which
     * case no channel lookup or expiry lookup happens. Some onClick branches read the static field
     * directly instead of this copy.
     */
    private ConnectionInfoModel connectionInfo;
    private RemoteConfigModel remoteConfig;
    private ModelNotifications notifications;
    /**
     * Replaced as a whole by loadRadioChannels. Only whether it is null or empty is checked here.
     */
    private List<LiveChannelModel> radioChannels = new ArrayList<>();

    /**
     * One player per created view: bindViews releases any earlier one and builds a new one, and
     * onDestroy releases it. playMedia reuses this same instance for every channel it tries.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Set false when a channel lookup starts and true once the prepared player has been started.
     */
    private boolean isPlayerReady = false;
    /**
     * True between onPause and onResume. onPrepared checks it so a preparation that finishes while
     * the fragment is paused does not start playback.
     */
    private boolean isPaused = false;
    /**
     * Counts playback errors for the fragment's lifetime and doubles as the channel index for
     * retries. onResume passes the current count, so after any error a resume skips the history
     * channel. For example, after two errors it goes straight to the third channel of the first
     * category.
     */
    private int errorCount = 0;
    /**
     * Set once loadRadioChannels has its database result: true only when at least one radio
     * channel exists.
     */
    public boolean hasRadioChannels = false;
    /**
     * Set by resetLastLoginPlaylist before logout. The error listener checks it, so no further
     * channel retries are scheduled after that point.
     */
    public boolean playbackStopped = false;
    /**
     * Written by the lookup in loadFirstPlayingUrl and read by onClick when the preview frame is
     * tapped. It is null until a lookup finds a channel.
     */
    public LiveChannelWithEpgModel currentChannel;

    private TextureView playerTextureView;
    /**
     * Wraps the TextureView's SurfaceTexture once it is available. The player draws into it, and
     * it is released when the texture is destroyed.
     */
    private Surface surface;
    private ProgressBar playerProgress;
    private FrameLayout playerFrame;
    private TextView emptyContentText;

    private MastermindDashboardTextView liveTvButton, moviesButton, seriesButton, epgButton, vpnButton, recentButton, favouriteButton, settingsButton, catchUpButton, recordingButton,
            multiScreenButton, searchButton, appListButton, accountButton, nonstopButton, remoteSupportButton;
    private ImageView appLogoImage, sportIcon, appListIcon, searchIcon, settingIcon, refreshIcon, wifiIcon, logoutIcon, lockAppListIcon, switchAccountIcon, reminderListIcon, radioIcon;
    private TextView accountNameText, expireDateText;

    private RelativeLayout tickerLayout;
    private TextView tickerTitleText;
    private MarqueeView tickerMarquee;

    /**
     * Factory that stores both strings in the argument Bundle, not in fields, so they survive
     * recreation.
     */
    public static DashboardFiveFragment newInstance(String param1, String param2) {
        DashboardFiveFragment fragment = new DashboardFiveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dashboardActivity = (DashBoardActivity) getActivity();
        // Reads the static connection only once, so a later change to
        // DashBoardActivity.currentConnection does not reach connectionInfo for this instance.
        connectionInfo = DashBoardActivity.currentConnection;
        if (getArguments() != null) {
            param1Value = getArguments().getString(ARG_PARAM1);
            param2Value = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(com.apks.realmpurple.sport.R.layout.fragment_dashboard_five, container, false);
        // Order matters: bindData and loadRadioChannels both touch views, so bindViews must fill
        // the fields first or they throw NullPointerException.
        bindViews(view);
        bindData();
        loadRadioChannels();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // Frees the native player. The field still points to the released instance afterwards.
            mediaPlayer.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is set before pausing so that an onPrepared callback arriving later sees the
        // paused state and leaves the player stopped.
        isPaused = true;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        try {
            // Starts a fresh lookup on every resume, including the first one after onCreateView,
            // so the preview restarts each time the dashboard returns to the foreground. Any
            // exception from starting the task is dropped.
            loadFirstPlayingUrl(errorCount);
        } catch (Exception ignored) {
        }
    }

    /**
     * Looks up every dashboard view by id, creates the player with its surface hookup, fills each
     * menu button, attaches focus listeners and onClick to the clickable views, and finally
     * focuses the live TV button. A view id missing from the layout surfaces as a
     * NullPointerException at its first use here.
     */
    private void bindViews(View view) {
        liveTvButton = view.findViewById(com.apks.realmpurple.sport.R.id.ll_livetv);
        moviesButton = view.findViewById(com.apks.realmpurple.sport.R.id.ll_movies);
        seriesButton = view.findViewById(com.apks.realmpurple.sport.R.id.ll_series);
        epgButton = view.findViewById(com.apks.realmpurple.sport.R.id.ll_epg);
        vpnButton = view.findViewById(com.apks.realmpurple.sport.R.id.ll_vpn);
        recentButton = view.findViewById(com.apks.realmpurple.sport.R.id.ll_recent);
        favouriteButton = view.findViewById(com.apks.realmpurple.sport.R.id.ll_favourite);
        settingsButton = view.findViewById(com.apks.realmpurple.sport.R.id.ll_settings);
        catchUpButton = view.findViewById(com.apks.realmpurple.sport.R.id.ll_catch_up);
        recordingButton = view.findViewById(com.apks.realmpurple.sport.R.id.ll_recording);
        multiScreenButton = view.findViewById(com.apks.realmpurple.sport.R.id.ll_multi_screen);
        searchButton = view.findViewById(com.apks.realmpurple.sport.R.id.ll_search);
        appListButton = view.findViewById(com.apks.realmpurple.sport.R.id.ll_app_list);
        accountButton = view.findViewById(com.apks.realmpurple.sport.R.id.ll_account);
        nonstopButton = view.findViewById(com.apks.realmpurple.sport.R.id.ll_247);
        remoteSupportButton = view.findViewById(com.apks.realmpurple.sport.R.id.ll_remotesupport);
        radioIcon = view.findViewById(com.apks.realmpurple.sport.R.id.iv_radio);
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7f));
        lockAppListIcon = view.findViewById(com.apks.realmpurple.sport.R.id.iv_lock_app_list);
        appListIcon = view.findViewById(com.apks.realmpurple.sport.R.id.iv_app_list);
        switchAccountIcon = view.findViewById(com.apks.realmpurple.sport.R.id.iv_switch_account);
        logoutIcon = view.findViewById(com.apks.realmpurple.sport.R.id.iv_logout);
        searchIcon = view.findViewById(com.apks.realmpurple.sport.R.id.iv_search);
        settingIcon = view.findViewById(com.apks.realmpurple.sport.R.id.iv_setting);
        refreshIcon = view.findViewById(com.apks.realmpurple.sport.R.id.iv_refresh);
        wifiIcon = view.findViewById(com.apks.realmpurple.sport.R.id.iv_wifi);
        sportIcon = view.findViewById(com.apks.realmpurple.sport.R.id.sport);
        accountNameText = view.findViewById(com.apks.realmpurple.sport.R.id.tv_account_name);
        expireDateText = view.findViewById(com.apks.realmpurple.sport.R.id.tv_expire_date);
        appLogoImage = view.findViewById(com.apks.realmpurple.sport.R.id.app_logo);
        emptyContentText = view.findViewById(com.apks.realmpurple.sport.R.id.txt_no_content);
        // Hidden until playMedia finds no playable URL or fails to set the data source.
        emptyContentText.setVisibility(View.GONE);
        tickerLayout = view.findViewById(com.apks.realmpurple.sport.R.id.rl_tickerinfo);
        tickerTitleText = view.findViewById(com.apks.realmpurple.sport.R.id.txt_tickertitle);
        tickerMarquee = view.findViewById(com.apks.realmpurple.sport.R.id.txttickertext);
        playerFrame = view.findViewById(com.apks.realmpurple.sport.R.id.fl_player);
        playerTextureView = view.findViewById(com.apks.realmpurple.sport.R.id.texture_view);
        playerProgress = view.findViewById(com.apks.realmpurple.sport.R.id.progressBar_player);
        // The player is created before the surface listener is attached, so
        // onSurfaceTextureAvailable can hand the surface to it. A player from an earlier view
        // of this fragment is released first.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        playerTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                if (mediaPlayer != null) {
                    surface = new Surface(surfaceTexture);
                    mediaPlayer.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // The Surface made from the texture is released, and returning true lets
                // TextureView release the SurfaceTexture itself, since nothing else uses it.
                if (surface != null) surface.release();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
        // Each setData call passes a label string, the number 17 (15 for favourites and
        // recording), a drawable, and an icon size. getDimension returns pixels as a float and the
        // int cast truncates it, so 30.7 becomes 30. Recent, favourite and search pass 0 as the
        // size.
        liveTvButton.setData(dashboardActivity.getString(com.apks.realmpurple.sport.R.string.str_dashboard_live_tv), 17, com.apks.realmpurple.sport.R.drawable.new_ic_tv, (int) dashboardActivity.getResources().getDimension(com.apks.realmpurple.sport.R.dimen.dashboard_image_size_mastermind_30));
        moviesButton.setData(dashboardActivity.getString(com.apks.realmpurple.sport.R.string.str_dashboard_movie), 17, com.apks.realmpurple.sport.R.drawable.new_ic_movies, (int) dashboardActivity.getResources().getDimension(com.apks.realmpurple.sport.R.dimen.dashboard_image_size_mastermind_20));
        seriesButton.setData(dashboardActivity.getString(com.apks.realmpurple.sport.R.string.str_dashboard_series), 17, com.apks.realmpurple.sport.R.drawable.new_ic_series, (int) dashboardActivity.getResources().getDimension(com.apks.realmpurple.sport.R.dimen.dashboard_image_size_mastermind_20));
        vpnButton.setData(dashboardActivity.getString(com.apks.realmpurple.sport.R.string.str_dashboard_vpn), 17, com.apks.realmpurple.sport.R.drawable.ic_settings_vpn_svg, (int) dashboardActivity.getResources().getDimension(com.apks.realmpurple.sport.R.dimen.dashboard_image_size_mastermind_20));
        appListButton.setData(dashboardActivity.getString(com.apks.realmpurple.sport.R.string.str_dashboard_app_list), 17, com.apks.realmpurple.sport.R.drawable.ic_settings_app, (int) dashboardActivity.getResources().getDimension(com.apks.realmpurple.sport.R.dimen.dashboard_image_size_mastermind_20));
        epgButton.setData(dashboardActivity.getString(com.apks.realmpurple.sport.R.string.str_dashboard_epg), 17, com.apks.realmpurple.sport.R.drawable.new_ic_epg, (int) dashboardActivity.getResources().getDimension(com.apks.realmpurple.sport.R.dimen.dashboard_image_size_mastermind_30));
        recentButton.setData(dashboardActivity.getString(com.apks.realmpurple.sport.R.string.str_dashboard_recents), 17, com.apks.realmpurple.sport.R.drawable.new_ic_history, 0);
        favouriteButton.setData(dashboardActivity.getString(com.apks.realmpurple.sport.R.string.str_dashboard_favourites), 15, com.apks.realmpurple.sport.R.drawable.new_ic_favourites, 0);
        settingsButton.setData(dashboardActivity.getString(com.apks.realmpurple.sport.R.string.str_dashboard_settings), 17, com.apks.realmpurple.sport.R.drawable.new_ic_settings, (int) dashboardActivity.getResources().getDimension(com.apks.realmpurple.sport.R.dimen.dashboard_image_size_mastermind_20));
        catchUpButton.setData(dashboardActivity.getString(com.apks.realmpurple.sport.R.string.str_dashboard_catch_up), 17, com.apks.realmpurple.sport.R.drawable.new_ic_catch_up, (int) dashboardActivity.getResources().getDimension(com.apks.realmpurple.sport.R.dimen.dashboard_image_size_mastermind_30));
        recordingButton.setData(dashboardActivity.getString(com.apks.realmpurple.sport.R.string.str_dashboard_recording), 15, com.apks.realmpurple.sport.R.drawable.new_ic_recording, (int) dashboardActivity.getResources().getDimension(com.apks.realmpurple.sport.R.dimen.dashboard_image_size_mastermind_20));
        multiScreenButton.setData(dashboardActivity.getString(com.apks.realmpurple.sport.R.string.str_dashboard_multi_screen), 17, com.apks.realmpurple.sport.R.drawable.new_ic_multi_screen, (int) dashboardActivity.getResources().getDimension(com.apks.realmpurple.sport.R.dimen.dashboard_image_size_mastermind_30));
        searchButton.setData(dashboardActivity.getString(com.apks.realmpurple.sport.R.string.str_search), 17, com.apks.realmpurple.sport.R.drawable.ic_search_svg, 0);
        accountButton.setData(dashboardActivity.getString(com.apks.realmpurple.sport.R.string.settings_acc), 17, com.apks.realmpurple.sport.R.drawable.ic_dashboard_acc_info, (int) dashboardActivity.getResources().getDimension(com.apks.realmpurple.sport.R.dimen.dashboard_image_size_mastermind_30));
        nonstopButton.setData(dashboardActivity.getString(com.apks.realmpurple.sport.R.string.str_dashboard_247), 17, com.apks.realmpurple.sport.R.drawable.ic_247_video_white_24dp, (int) dashboardActivity.getResources().getDimension(com.apks.realmpurple.sport.R.dimen.dashboard_image_size_mastermind_20));
        remoteSupportButton.setData(dashboardActivity.getString(com.apks.realmpurple.sport.R.string.str_dashboard_remotesupport), 17, com.apks.realmpurple.sport.R.drawable.ic_share_screen_white_svg, (int) dashboardActivity.getResources().getDimension(com.apks.realmpurple.sport.R.dimen.dashboard_image_size_mastermind_20));

        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7f));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7f));
        settingIcon.setOnFocusChangeListener(new FocusScaleListener(settingIcon, 1.7f));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7f));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7f));
        sportIcon.setOnFocusChangeListener(new FocusScaleListener(sportIcon, 1.7f));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7f));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7f));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7f));
        // Looked up here rather than with the other icons, but still before bindData, which sets
        // its visibility from remote config.
        reminderListIcon = view.findViewById(com.apks.realmpurple.sport.R.id.iv_reminder_list);
        reminderListIcon.setOnFocusChangeListener(new FocusScaleListener(reminderListIcon, 1.7f));
        reminderListIcon.setOnClickListener(this);
        appListButton.setOnClickListener(this);
        accountButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        liveTvButton.setOnClickListener(this);
        moviesButton.setOnClickListener(this);
        seriesButton.setOnClickListener(this);
        epgButton.setOnClickListener(this);
        vpnButton.setOnClickListener(this);
        favouriteButton.setOnClickListener(this);
        catchUpButton.setOnClickListener(this);
        recordingButton.setOnClickListener(this);
        multiScreenButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        switchAccountIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        recentButton.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        sportIcon.setOnClickListener(this);
        logoutIcon.setOnClickListener(this);
        appListIcon.setOnClickListener(this);
        lockAppListIcon.setOnClickListener(this);
        // Tapping the preview frame opens full-screen live TV in onClick. playMedia detaches this
        // listener again when no URL is found.
        playerFrame.setOnClickListener(this);
        nonstopButton.setOnClickListener(this);
        remoteSupportButton.setOnClickListener(this);
        radioIcon.setOnClickListener(this);

        // Starts focus on the live TV button so remote-control navigation has a defined starting
        // point.
        liveTvButton.requestFocus();
    }

    /**
     * Loads the logo, then sets visibility from a chain of rules where each later rule overrides
     * earlier ones for the switch-account and logout icons. After that it fills the account name
     * and expiry date and shows the ticker. Example: with the special app name matched, logout
     * enabled and multi-profile off, the provider rule shows switch-account, the logout rule then
     * flips it back, and only logout stays visible.
     */
    private void bindData() {
        AppUtils.loadImage(dashboardActivity, "app_logo", appLogoImage, com.apks.realmpurple.sport.R.drawable.logo_wide);
        remoteConfig = MyApplication.getRemoteConfig();
        String provider = MyApplication.getInstance().getPrefManager().getAppName();
        // The comparison ignores case. A null app name falls to the else branch, which shows
        // logout.
        if (provider != null && provider.equalsIgnoreCase("Purple IPTV")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }
        // Reads the static connection rather than connectionInfo, so the name reflects the value
        // current at view creation time.
        if (DashBoardActivity.currentConnection != null) {
            accountNameText.setText(DashBoardActivity.currentConnection.getFriendly_name());
        } else {
            accountNameText.setText(dashboardActivity.getString(com.fof.android.vlcplayer.R.string.unknown));
        }
        // Selecting the TextView is what lets a marquee-ellipsized TextView scroll. Whether it
        // actually scrolls depends on the layout's ellipsize setting.
        accountNameText.setSelected(true);
        if (remoteConfig != null) {
            if (remoteConfig.getRemind_me()) {
                reminderListIcon.setVisibility(View.VISIBLE);
            } else {
                reminderListIcon.setVisibility(View.GONE);
            }
            if (remoteConfig.isShowWIFI()) {
                wifiIcon.setVisibility(View.VISIBLE);
            } else {
                wifiIcon.setVisibility(View.GONE);
            }
            if (remoteConfig.isShowSettings()) {
                settingIcon.setVisibility(View.VISIBLE);
            } else {
                settingIcon.setVisibility(View.GONE);
            }
            if (remoteConfig.isShowAppList()) {
                appListButton.setVisibility(View.VISIBLE);
            } else {
                appListButton.setVisibility(View.GONE);
            }
            if (remoteConfig.isPrivate_menu()) {
                lockAppListIcon.setVisibility(View.VISIBLE);
            } else {
                lockAppListIcon.setVisibility(View.GONE);
            }
            // Overrides the provider-based choice whenever remote config is present.
            if (CommonUtils.isLogoutEnabled(remoteConfig)) {
                switchAccountIcon.setVisibility(View.GONE);
                logoutIcon.setVisibility(View.VISIBLE);
            } else {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
            // Checked last, so multi-profile mode always ends with switch-account visible and
            // logout hidden, whatever the earlier rules chose.
            if (CustomLoginActivity.isMultiProfileEnabled(remoteConfig.getMulti_profile())) {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
        }
        if (connectionInfo != null) {
            // Code-login connections carry their server info as a JSON string inside the
            // connection. Every other kind of connection reads user info from the database in
            // loadExpiryDate.
            if (FetchDataActivity.isCodeLogin(connectionInfo)) {
                try {
                    Gson gson = new Gson();
                    ModelServerinfo modelServerinfo = gson.fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);

                    if (modelServerinfo != null) {
                        if (modelServerinfo.getUserInfo() != null && modelServerinfo.getUserInfo().getExpDate() != null) {
                            // The expiry is taken as seconds and multiplied by 1000 for
                            // milliseconds, so "60" becomes 60000. A non-numeric string throws
                            // NumberFormatException, which the catch turns into "N/A".
                            long expiryDate = Long.parseLong(modelServerinfo.getUserInfo().getExpDate());
                            String formattedDate = CommonUtils.formatDate((expiryDate * 1000), "dd MMM yyyy");
                            expireDateText.setText(formattedDate);
                            Log.e(TAG, "bindData: exp date: " + formattedDate);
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
                expireDateText.setSelected(true);
            } else {
                loadExpiryDate();
            }
        }
        bindTicker();
    }

    /**
     * Parses the stored notification JSON; Gson returns null for a null string. The ticker shows
     * only when the parse gives an object, remote config exists and its dashboard ticker flag is
     * on. Otherwise the whole ticker layout is hidden.
     */
    private void bindTicker() {
        Gson gson = new Gson();
        String strNotification = MyApplication.getInstance().getPrefManager().getNotificationJson();
        notifications = gson.fromJson(strNotification, ModelNotifications.class);
        if (notifications != null && remoteConfig != null && remoteConfig.getDashbord_ticker()) {
            tickerLayout.setVisibility(View.VISIBLE);
            tickerTitleText.setText(notifications.getTitle());
            tickerMarquee.setText(notifications.getMsg());
            tickerMarquee.startScroll();
        } else {
            tickerLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadFirstPlayingUrl(final int index) {
        Log.e(TAG, "getFirstPlayingUrl: called 1");
        BackgroundTask<Void, Void> task = new BackgroundTask<Void, Void>() {
            // Belongs to this task instance only. It stays null when no channel or no live model
            // is found, which playMedia handles as the empty state.
            private String playUrl;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                Log.e(TAG, "getFirstPlayingUrl: called 2");
                playerProgress.setVisibility(View.VISIBLE);
                isPlayerReady = false;
            }

            @Override
            public Void doInBackground(Void... params) {
                Log.e(TAG, "getFirstPlayingUrl: called 3");
                // Without a connection there is nothing to look up; playUrl stays null and
                // playMedia shows the empty-content state.
                if (connectionInfo == null) return null;
                // Only the category name of the first entry is used from this list, to choose
                // which group's channels to load.
                List<LiveChannelModel> categories = DatabaseHelper.getInstance(dashboardActivity)
                        .getChannels(connectionInfo.getUid(), true, "live");
                // The last-played channel takes priority on the first load (index 0) only. A retry
                // after an error takes the channel at index of the first category instead.
                LiveChannelWithEpgModel historyChannel = index > 0 ? null : DatabaseHelper.getInstance(dashboardActivity).getLastPlayedChannel(connectionInfo.getUid());
                if (historyChannel == null) {
                    Log.e(TAG, "getFirstPlayingUrl: called 4");
                    // Without history, the channel comes from the first category only. On a retry
                    // no channel is kept unless one is found at index, so an index past the end
                    // or an empty category list ends in the empty-content state and the retries
                    // stop. On the first load these leave currentChannel unchanged.
                    if (index > 0) currentChannel = null;
                    if (categories != null && !categories.isEmpty()) {
                        List<LiveChannelWithEpgModel> liveChannelModels = DatabaseHelper.getInstance(dashboardActivity)
                                .getChannelsWithEpg(connectionInfo.getUid(), categories.get(0).getCategory_name());
                        CommonUtils.log("groupList123_liveChannelList", String.valueOf(liveChannelModels));
                        // For example, a group of 3 channels with index 3 selects no channel.
                        if (liveChannelModels != null && liveChannelModels.size() > index) {
                            currentChannel = liveChannelModels.get(index);
                        }
                    }
                } else {
                    Log.e(TAG, "getFirstPlayingUrl: called 5");
                    currentChannel = historyChannel;
                }
                // Reached with the history channel, the indexed channel, or on a first load the
                // channel kept from an earlier lookup.
                if (currentChannel != null) {
                    Log.e(TAG, "getFirstPlayingUrl: called 6");
                    LiveChannelModel liveTVModel = currentChannel.getLiveTVModel();
                    if (liveTVModel != null) {
                        // A stream id containing "http" is used as a complete URL. Anything else,
                        // such as a numeric id, is turned into a live URL with the "ts" extension
                        // from the connection details.
                        if (liveTVModel.getStream_id().contains("http")) {
                            playUrl = liveTVModel.getStream_id();
                        } else {
                            playUrl = AppUtils.buildStreamUrl(dashboardActivity, connectionInfo, "live", liveTVModel.getStream_id(), "ts");
                        }
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                // playMedia runs even when playUrl is null, so the spinner is always resolved into
                // either playback or the empty-content state.
                playMedia(playUrl);
            }
        };
        task.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {
        BackgroundTask<Void, Void> task = new BackgroundTask<Void, Void>() {
            private String expireText;
            public XstreamUserInfoModel userInfo;

            @Override
            public Void doInBackground(Void... params) {
                if (AppUtils.useParentProfile(remoteConfig)) {
                    userInfo = DatabaseHelper.getInstance(dashboardActivity)
                            .getUserInfo(connectionInfo.getParent_profile_id());
                } else {
                    userInfo = DatabaseHelper.getInstance(dashboardActivity)
                            .getUserInfo(connectionInfo.getUid());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (userInfo != null) {
                    // A null or empty expiry is shown as the unlimited string. A numeric value in
                    // seconds is formatted as a date, and a non-numeric value such as "abc" gives
                    // "N/A".
                    if (userInfo != null && userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("")) {
                        try {
                            expireText = CommonUtils.formatDate(Long.parseLong(userInfo.getExpiry_date()) * 1000, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expireText = "N/A";
                        }
                    } else {
                        expireText = dashboardActivity.getString(com.apks.realmpurple.sport.R.string.str_unlimited);
                    }
                    CommonUtils.log("expire123_", String.valueOf(expireText));
                    // Falls back to the unlimited string if formatDate produced an empty result.
                    if (!TextUtils.isEmpty(expireText)) {
                        expireDateText.setText(expireText);
                    } else {
                        expireDateText.setText(dashboardActivity.getString(com.apks.realmpurple.sport.R.string.str_unlimited));
                    }
                    expireDateText.setSelected(true);
                }
            }
        };
        task.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadRadioChannels() {
        BackgroundTask<Void, Void> task = new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                radioChannels = DatabaseHelper.getInstance(dashboardActivity).getRadioChannels();
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (radioChannels != null) {
                    if (!radioChannels.isEmpty()) {
                        hasRadioChannels = true;
                        radioIcon.setVisibility(View.VISIBLE);
                    } else {
                        hasRadioChannels = false;
                        Log.e(TAG, "onPostExecute: getradiochannel is   empty:");
                    }

                } else {
                    hasRadioChannels = false;
                    Log.e(TAG, "onPostExecute: getradiochannel is null");
                }
            }
        };
        task.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void openCategory(String mediaType) {
        CommonUtils.openCategory(dashboardActivity, connectionInfo, mediaType);
    }

    /**
     * If the recording plugin is installed, finds every activity that accepts ACTION_SEND with any
     * MIME type, keeps those whose package name contains the plugin package, and sends each one an
     * explicit intent. The intent carries theme colors and remote config as JSON, the request
     * type, the background image, this app's package, the OTG flag and the recording path.
     * Otherwise it opens the settings screen at the recording-plugin request so the user can get
     * the plugin.
     */
    private void openRecordingPlugin() {
        if (CommonUtils.isPackageInstalled(dashboardActivity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            PackageManager pm = dashboardActivity.getPackageManager();
            List<ResolveInfo> resInfo;
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("*/*");
            resInfo = pm.queryIntentActivities(share, 0);
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                Log.e("Package Name", packageName);
                // contains rather than equals, so any package whose name includes the plugin
                // package name also matches.
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent targetedShare = new Intent();
                    targetedShare.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    targetedShare.setAction(Intent.ACTION_SEND);
                    targetedShare.setType("*/*");
                    ColorModel colorModel = new ColorModel();
                    colorModel.setUnselected_btn_color(dashboardActivity.getResources().getColor(com.apks.realmpurple.sport.R.color.unselected_btn_color));
                    colorModel.setUnselected_categoryList(dashboardActivity.getResources().getColor(com.apks.realmpurple.sport.R.color.unselected_categoryList));
                    colorModel.setSelected_color(dashboardActivity.getResources().getColor(com.apks.realmpurple.sport.R.color.selected_color));
                    colorModel.setFocused_selected_color(dashboardActivity.getResources().getColor(com.apks.realmpurple.sport.R.color.focused_selected_color));
                    colorModel.setSelected_categoryList(dashboardActivity.getResources().getColor(com.apks.realmpurple.sport.R.color.selected_categoryList));
                    colorModel.setSecondary_text_color(dashboardActivity.getResources().getColor(com.apks.realmpurple.sport.R.color.secondary_text_color));
                    colorModel.setColor_dialog_bg(dashboardActivity.getResources().getColor(com.fof.android.vlcplayer.R.color.color_dialog_bg));
                    colorModel.setTab_selected(dashboardActivity.getResources().getColor(com.apks.realmpurple.sport.R.color.tab_selected));
                    colorModel.setFocused_color(dashboardActivity.getResources().getColor(com.fof.android.vlcplayer.R.color.focused_color));
                    Gson gson = new Gson();
                    String colorModelforrecording = gson.toJson(colorModel);
                    // Gson writes a null remoteConfig as the JSON text "null", so the extra is
                    // still a string.
                    String remoteConfigModelforrecording = gson.toJson(remoteConfig);
                    Bundle bundle = new Bundle();
                    bundle.putString("remoteConfigModelforrecording", remoteConfigModelforrecording);
                    bundle.putString("reqtype", "showrecordinglist");
                    bundle.putString("colorModelforrecording", colorModelforrecording);
                    bundle.putString("currently_selected_background_image", AppConstants.selectedBackgroundImage);
                    targetedShare.putExtra("showrecordinglist", bundle);
                    targetedShare.putExtra("pkgname", dashboardActivity.getPackageName());
                    targetedShare.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    targetedShare.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    targetedShare.setPackage(packageName);
                    targetedShareIntents.add(targetedShare);
                }
            }
            // With the plugin installed but no matching ACTION_SEND activity, only a console
            // message is printed and nothing opens.
            if (targetedShareIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                // The first matching intent becomes the chooser's main target and the rest go in
                // as initial intents. With one match the extra array is empty, so the chooser
                // shows a single choice.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                dashboardActivity.startActivity(chooserIntent);
            }
        } else {
            Intent intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
            intent.putExtra("req_name", AppConstants.REQ_RECORDING_PLUGIN);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("reqfor", "Recording Plugin");
            dashboardActivity.startActivity(intent);
        }
    }

    /**
     * Branches either build an Intent and break to the shared startActivity at the end, or handle
     * the tap themselves and return. The default case returns, so an unhandled id never reaches
     * startActivity with a null intent.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case com.apks.realmpurple.sport.R.id.fl_player:
                // Until the background lookup has resolved a channel the tap does nothing, as in
                // the empty-content state.
                if (currentChannel == null) return;
                intent = new Intent(dashboardActivity, LiveTVActivity.class);
                intent.putExtra("media_type", "live_fullscreen");
                intent.putExtra("connectionInfoModel", DashBoardActivity.currentConnection);
                intent.putExtra("currentPlayingChannel", currentChannel);
                // currentChannel is resolved here. playMedia removes the frame's listener when no
                // URL was found.
                intent.putExtra("currentlySelectedGroupName", currentChannel.getLiveTVModel().getCategory_name());
                dashboardActivity.startActivity(intent);
                return;
            case com.apks.realmpurple.sport.R.id.iv_reminder_list:
                Log.e(TAG, "onClick: iv_reminder_list");
                intent = new Intent(dashboardActivity, RemainderListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "catch_up");
                break;
            case com.apks.realmpurple.sport.R.id.ll_upgrade_to_premium:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_UPGRADE_PREMIUM);
                intent.putExtra("req_tag", 20);
                break;
            case com.apks.realmpurple.sport.R.id.ll_vpn:
                // Unsubscribed users with a loaded rewarded ad, in-app subscriptions enabled and
                // the ad ready see the unlock dialog and stop here. All other cases fall through
                // to the VPN permission check. This check reads the activity's remoteConfigModel,
                // not the fragment's remoteConfig.
                if (remoteConfig != null && !remoteConfig.isIs_subscribed()) {
                    if (dashboardActivity.rewardedAd != null && dashboardActivity.remoteConfigModel.getSub_in_app_status()) {
                        if (AppUtils.isRewardedAdReady(dashboardActivity.rewardedAd)) {
                            DialogHelper.showWatchRewardedVideoDialog(
                                    dashboardActivity,
                                    dashboardActivity.getString(com.apks.realmpurple.sport.R.string.str_rewarded_unlock_vpn_header),
                                    dashboardActivity.getString(com.apks.realmpurple.sport.R.string.str_rewarded_unlock_vpn_text),
                                    dashboardActivity.rewardedAd);
                            return;
                        }
                    }
                }
                // A null remote config or a disabled VPN flag shows the no-permission toast and
                // returns without opening anything.
                if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                    intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("req_name", AppConstants.REQ_VPN);
                    intent.putExtra("req_tag", 19);
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(com.apks.realmpurple.sport.R.string.no_permission), Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            case com.apks.realmpurple.sport.R.id.ll_app_list:
            case com.apks.realmpurple.sport.R.id.iv_app_list:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_APP_LIST);
                intent.putExtra("req_tag", 22);
                break;
            case com.apks.realmpurple.sport.R.id.iv_lock_app_list:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_LOCK_APP_LIST);
                intent.putExtra("req_tag", 23);
                break;
            case com.apks.realmpurple.sport.R.id.iv_radio:
                intent = new Intent(dashboardActivity, LiveTVActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "radio_streams");
                // Starts the activity itself and returns, so it never reaches the shared
                // startActivity at the end.
                startActivity(intent);
                Log.e(TAG, "onClick: iv_radio");
                return;
            case com.apks.realmpurple.sport.R.id.ll_multi_screen:
                intent = new Intent(dashboardActivity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                break;
            case com.apks.realmpurple.sport.R.id.ll_livetv:
                // The static nonstopMode flag is what separates live TV from the 24/7 button; both
                // then open the same "live" category screen. Each button sets the flag explicitly
                // so a value left from the other one does not carry over.
                AppConstants.nonstopMode = false;
                openCategory("live");
                return;
            case com.apks.realmpurple.sport.R.id.ll_movies:
                openCategory("movie");
                return;
            case com.apks.realmpurple.sport.R.id.ll_247:
                AppConstants.nonstopMode = true;
                openCategory("live");
                return;
            case com.apks.realmpurple.sport.R.id.ll_series:
                openCategory("series");
                return;
            case com.apks.realmpurple.sport.R.id.ll_remotesupport:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("req_name", AppConstants.REQ_REMOTE_SUPPORT);
                intent.putExtra("req_tag", 6);
                intent.putExtra("connectionInfoModel", DashBoardActivity.currentConnection);
                break;
            case com.apks.realmpurple.sport.R.id.ll_epg:
                intent = new Intent(dashboardActivity, CategoryListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "epg");
                break;
            case com.apks.realmpurple.sport.R.id.ll_recent:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_history");
                break;
            case com.apks.realmpurple.sport.R.id.ll_settings:
                CommonUtils.openSettings(remoteConfig, dashboardActivity, connectionInfo);
                return;
            case com.apks.realmpurple.sport.R.id.ll_account:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_ACCOUNT);
                intent.putExtra("req_tag", 1);
                break;
            case com.apks.realmpurple.sport.R.id.ll_favourite:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_favourite");
                break;
            case com.apks.realmpurple.sport.R.id.ll_catch_up:
                // Same pattern as VPN: the catch-up screen opens only when the helper allows it,
                // otherwise a toast is shown and nothing starts.
                if (CommonUtils.isCatchUpEnabled(remoteConfig)) {
                    intent = new Intent(dashboardActivity, CategoryListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "catch_up");
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(com.apks.realmpurple.sport.R.string.no_permission), Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            case com.apks.realmpurple.sport.R.id.ll_recording:
                openRecordingPlugin();
                return;
            case com.apks.realmpurple.sport.R.id.ll_search:
            case com.apks.realmpurple.sport.R.id.iv_search:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                break;
            case com.apks.realmpurple.sport.R.id.iv_switch_account:
                // Switch-account logs out at once without confirmation, while the logout icon
                // below asks first. Both mark the session logged out before calling the logout
                // helper.
                SessionState.loggedIn = false;
                resetLastLoginPlaylist();
                return;
            case com.apks.realmpurple.sport.R.id.iv_logout:
                DialogHelper.showRefreshDataWarningDialog(dashboardActivity,
                        dashboardActivity.getResources().getString(com.apks.realmpurple.sport.R.string.str_logout_warning),
                        new DialogListeners.ConfirmListener() {
                            @Override
                            public void onYes(Dialog dialog) {
                                dialog.dismiss();
                                SessionState.loggedIn = false;
                                resetLastLoginPlaylist();
                            }

                            @Override
                            public void onNo(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                return;

            case com.apks.realmpurple.sport.R.id.iv_wifi:
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                break;
            case com.apks.realmpurple.sport.R.id.iv_setting:
                // Prefers the TV settings app's main screen when that package is installed, and
                // falls back to the generic system settings action otherwise.
                if (CommonUtils.isPackageInstalled(dashboardActivity, "com.android.tv.settings")) {
                    intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"));
                } else {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                }
                break;
            case com.apks.realmpurple.sport.R.id.sport:
                intent = new Intent(dashboardActivity, R3almActivity.class);
                break;
            default:
                return;
        }
        // Uses the fragment's own startActivity, so the fragment must still be attached when the
        // tap arrives.
        startActivity(intent);
    }

    /**
     * Plays a URL in the preview. A non-empty URL resets the player, sets the source, prepares
     * asynchronously and attaches the prepared, error and info listeners. A null or empty URL, or
     * a setup exception, shows the empty-content text and stops the spinner.
     */
    private void playMedia(String url) {
        CommonUtils.log("groupList123_url", String.valueOf(url));
        if (url != null && !url.equalsIgnoreCase("")) {
            try {
                // reset puts the reused player back into the idle state, which setDataSource
                // requires after an earlier source or error.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(dashboardActivity, Uri.parse(url));
                mediaPlayer.prepareAsync();
                playerProgress.setVisibility(View.VISIBLE);

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        // When preparation finishes while paused, the player stays unstarted and
                        // the spinner stays visible. The next onResume starts a new lookup that
                        // resets the player.
                        if (isPaused) return;
                        playerProgress.setVisibility(View.GONE);
                        mediaPlayer.start();
                        isPlayerReady = true;
                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        CommonUtils.log("groupList123_error", String.valueOf(what));
                        // Move on to the next channel of the group
                        errorCount++;
                        if (!playbackStopped) {
                            loadFirstPlayingUrl(errorCount);
                        }
                        return true;
                    }
                });
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        CommonUtils.log("groupList123_onInfo", String.valueOf(what));
                        // Shows the spinner while the stream buffers and hides it when buffering
                        // ends. Returning false reports the info as not consumed.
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
                // A failure while setting the source or preparing shows the empty-content text,
                // but the preview frame keeps its click listener.
                emptyContentText.setVisibility(View.VISIBLE);
                playerProgress.setVisibility(View.GONE);
            }
        } else {
            Log.e(TAG, "playMedia: url is null");
            emptyContentText.setVisibility(View.VISIBLE);
            playerProgress.setVisibility(View.GONE);
            // Detaching the listener makes taps on the empty preview do nothing.
            playerFrame.setOnClickListener(null);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void resetLastLoginPlaylist() {

        playbackStopped = true;
        Log.e(TAG, "resetLastLoginPlayList: called 1");
        AppUtils.logout(dashboardActivity, connectionInfo, remoteConfig);
    }


}
