/*
 * Builds the dashboard screen: a grid of menu tiles and icons, the account name, the expiry date,
 * a scrolling notice and a small live-channel preview. onCreate keeps the host activity, and
 * onCreateView reads the current connection, binds the views, fills them from remote config and
 * stored data, and starts the radio check. Every tile and icon routes through one onClick, which
 * opens an activity, shows a dialog or opens a system settings screen, passing the connection
 * along. The preview starts in onResume: loadChannelAt reads channels from the database on a
 * background task, builds a stream URL and hands it to playMedia on the main thread. Playback
 * errors feed back into loadChannelAt through errorCount, and switchProfile stops those retries.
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

import ui.dialogs.AppUtils;
import ui.dialogs.DialogListeners;
import ui.dialogs.DialogHelper;
import ui.dialogs.FocusScaleListener;
import app.database.DatabaseHelper;
import app.utils.AppConstants;
import app.utils.CommonUtils;
import core.session.SessionState;
import core.tasks.BackgroundTask;

/**
 * A single onClick serves every registered view, chosen by view id, so a new clickable view needs
 * both a setOnClickListener(this) call in bindViews and a matching branch in onClick.
 */
public class DashboardElevenFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "DashboardElevenFragment";
    /**
     * Bundle keys under which newInstance stores its two strings; onCreate reads them back under
     * the same keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    /**
     * Copied from the static DashBoardActivity.currentConnection in onCreateView and sent to most
     * launched screens as the "connectionInfoModel" extra. Its uid keys every database lookup
     * here. While it is null, onResume starts no preview and no expiry date is bound.
     */
    private ConnectionInfoModel connectionInfo;
    /**
     * Set in onCreate by casting getActivity(), so the host must be a DashBoardActivity or the
     * cast throws. It is used as the Context for resources, dialogs, database access and launching
     * activities.
     */
    private DashBoardActivity dashboardActivity;
    private ImageView appLogoView;

    /**
     * Menu tiles, each given a label, centre gravity, an icon and one shared icon size by setup in
     * bindViews.
     */
    private SevenDashboardTextView liveTvButton, channel247Button, moviesButton, seriesButton, epgButton, vpnButton,
            recentButton, favouriteButton, settingsButton, catchUpButton, refreshButton, recordingButton,
            multiScreenButton, searchButton, appListButton;

    /**
     * Small toolbar icons; each one grows by a factor of 1.7 when it takes focus.
     */
    private ImageView appListIcon, switchAccountIcon, logoutIcon, searchIcon, settingsIcon, refreshIcon, wifiIcon, sportIcon, lockAppListIcon, reminderIcon;
    private TextView expireDateView, accountNameView, tickerTitleView, noContentView;
    private MarqueeView tickerTextView;
    private LinearLayout accountLayout, playlistLayout;
    private RelativeLayout tickerLayout;

    private String firstParam;
    private String secondParam;
    /**
     * Fetched in bindDashboardData and may be null; every visibility toggle and permission check
     * below that reads it guards against null or hands it to a helper.
     */
    private RemoteConfigModel remoteConfig;
    private ModelNotifications notifications;

    private FrameLayout playerFrame;
    private TextureView textureView;
    private ProgressBar playerProgress;
    /**
     * One player serves the preview. playMedia resets it for each new URL, and onPause, onDestroy
     * and the surface listener act on it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Wraps the TextureView's current SurfaceTexture. The texture listener in bindViews replaces
     * it on each new texture and releases it when the texture is destroyed.
     */
    private Surface playerSurface;
    /**
     * Channel shown in the preview. loadChannelAt sets it and the player-frame click reads it to
     * open full-screen playback.
     */
    private LiveChannelWithEpgModel currentChannel;

    /**
     * Cleared when a load begins and set once the prepared stream has started.
     */
    private boolean playerReady = false;
    /**
     * True from onPause until onResume. onPrepared checks it so that a stream which finishes
     * preparing while the screen is hidden is not started.
     */
    private boolean inBackground = false;
    /**
     * Counts playback errors and is not reset anywhere in this class. Because onResume passes it
     * to loadChannelAt, a screen that returns after 2 errors resumes at the third channel, not at
     * the last played one.
     */
    private int errorCount = 0;
    private ImageView radioIcon;
    /**
     * Set by loadRadioChannels once the radio query finishes.
     */
    public boolean radioAvailable = false;
    /**
     * Set by switchProfile. While it is true, playback errors no longer trigger loadChannelAt.
     */
    public boolean playbackStopped = false;
    /**
     * Replaced wholesale by the database result in loadRadioChannels; may become null if that
     * query returns null.
     */
    private List<LiveChannelModel> radioChannels = new ArrayList<>();

    /**
     * Fragments are re-created by the framework through a public no-argument constructor, so any
     * parameters go through newInstance and the arguments bundle instead.
     */
    public DashboardElevenFragment() {

    }


    /**
     * Puts the two strings into the arguments bundle, which the framework keeps across
     * re-creation; onCreate reads them back.
     */
    public static DashboardElevenFragment newInstance(String param1, String param2) {
        DashboardElevenFragment fragment = new DashboardElevenFragment();

        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept before onCreateView runs, because bindViews and bindDashboardData use it for
        // strings, resources and sizes.
        dashboardActivity = (DashBoardActivity) getActivity();
        if (getArguments() != null) {
            firstParam = getArguments().getString(ARG_PARAM1);
            secondParam = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Read first because bindDashboardData and the background tasks started later rely on it.
        connectionInfo = DashBoardActivity.currentConnection;
        View view = inflater.inflate(R.layout.fragment_dashboard_eleven, container, false);
        // Views must be bound before bindDashboardData, which writes text and visibility into
        // them.
        bindViews(view);
        bindDashboardData();
        // Runs asynchronously; the radio icon is shown only after the query returns.
        loadRadioChannels();
        return view;
    }


    /**
     * Fills the bound views from the app logo, preferences, remote config and the connection. The
     * account icons are set in up to three passes, and the last one that applies decides which of
     * switch-account and logout is visible.
     */
    private void bindDashboardData() {

        AppUtils.loadImage(dashboardActivity, "app_logo", appLogoView, R.drawable.logo_wide);
        remoteConfig = MyApplication.getRemoteConfig();

        // App name stored in preferences; it picks only the initial account-icon choice below.
        String appBranding = MyApplication.getInstance().getPrefManager().getAppName();

        // A case-insensitive match on one fixed app name shows switch-account; any other name, or
        // null, shows logout. When remote config is present, its checks further down override this
        // choice.
        if (appBranding != null && appBranding.equalsIgnoreCase("Purple IPTV")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }

        // Reads the static connection directly; onCreateView has just copied the same value into
        // connectionInfo.
        if (DashBoardActivity.currentConnection != null) {
            accountNameView.setText(DashBoardActivity.currentConnection.getFriendly_name());
        } else {
            accountNameView.setText(dashboardActivity.getString(com.fof.android.vlcplayer.R.string.unknown));
        }


        // Each remote-config flag shows or hides one icon; when remoteConfig is null, every icon
        // keeps its layout visibility.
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


            // The logout setting replaces the app-name choice above.
            if (CommonUtils.isLogoutEnabled(remoteConfig)) {
                switchAccountIcon.setVisibility(View.GONE);
                logoutIcon.setVisibility(View.VISIBLE);
            } else {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }

            // Checked last so that it wins: with multi-profile on, switch-account shows even where
            // the logout check above had chosen logout.
            if (CustomLoginActivity.isMultiProfileEnabled(remoteConfig.getMulti_profile())) {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }

        }
        // Bind expiration date
        if (connectionInfo != null) {
            // Code-login connections carry their server info as JSON on the connection itself, so
            // the expiry is read synchronously. The expiry is in seconds and is scaled to
            // milliseconds for formatting; for example "1700000000" becomes 1700000000000.
            if (FetchDataActivity.isCodeLogin(connectionInfo)) {
                try {
                    ModelServerinfo serverinfo = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (serverinfo != null) {
                        if (serverinfo.getUserInfo() != null && serverinfo.getUserInfo().getExpDate() != null) {
                            String date = CommonUtils.formatDate(
                                    Long.parseLong(serverinfo.getUserInfo().getExpDate()) * 1000L,
                                    "dd MMM yyyy"
                            );
                            expireDateView.setText(date);
                            Log.e(TAG, "bindData: exp date: " + date);
                        } else {
                            expireDateView.setText("N/A");
                        }
                    } else {
                        expireDateView.setText("N/A");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    expireDateView.setText("N/A");
                }
            } else {
                // Other logins read the expiry from the database on a background task, so the text
                // appears a moment later.
                loadExpireDate(); // Fallback
            }
        }


        // The ticker needs remoteConfig, which is fetched above, so it is bound last.
        bindTicker();
    }

    /**
     * Looks up every view, wires the preview surface, sets up the tiles, adds focus scaling and
     * registers this fragment as the click listener. Each view must be found before any call on
     * it, and the live-TV tile takes initial focus at the end.
     */
    private void bindViews(View view) {

        liveTvButton = view.findViewById(R.id.ll_livetv);
        moviesButton = view.findViewById(R.id.ll_movies);
        seriesButton = view.findViewById(R.id.ll_series);
        epgButton = view.findViewById(R.id.ll_epg);
        vpnButton = view.findViewById(R.id.ll_vpn);
        recentButton = view.findViewById(R.id.ll_recent);
        favouriteButton = view.findViewById(R.id.ll_favourite);
        settingsButton = view.findViewById(R.id.ll_settings);
        catchUpButton = view.findViewById(R.id.ll_catch_up);
        recordingButton = view.findViewById(R.id.ll_recording);
        multiScreenButton = view.findViewById(R.id.ll_multi_screen);
        searchButton = view.findViewById(R.id.ll_search);
        appListButton = view.findViewById(R.id.ll_app_list);
        refreshButton = view.findViewById(R.id.ll_refreshdata);
        channel247Button = view.findViewById(R.id.ll_24_7channel);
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
        accountNameView = view.findViewById(R.id.tv_account_name);
        tickerTitleView = view.findViewById(R.id.txt_tickertitle);
        noContentView = view.findViewById(R.id.txt_no_content);
        // Hidden until playMedia finds no playable URL or fails to set up a stream.
        noContentView.setVisibility(View.GONE);
        tickerTextView = view.findViewById(R.id.txttickertext);
        playerFrame = view.findViewById(R.id.fl_player);
        textureView = view.findViewById(R.id.texture_view);
        playerProgress = view.findViewById(R.id.progressBar_player);
        // One MediaPlayer is created per view inflation, after releasing the one of an earlier
        // view, and onDestroy releases it.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();


        // Decouples the player from the view lifecycle: the player can exist before the texture,
        // and the surface is attached whenever a texture becomes available.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                if (mediaPlayer != null) {
                    // A new Surface wraps the texture each time it becomes available, so video
                    // attaches even if the texture appears after the player was created. The
                    // Surface of the previous texture is released.
                    if (playerSurface != null) playerSurface.release();
                    playerSurface = new Surface(surfaceTexture);
                    mediaPlayer.setSurface(playerSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // The Surface made from the texture is released, and returning true lets the
                // TextureView release the SurfaceTexture itself, as nothing else uses it.
                if (playerSurface != null) playerSurface.release();
                playerSurface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
        expireDateView = view.findViewById(R.id.tv_expire_date);
        appLogoView = view.findViewById(R.id.app_logo);
        radioIcon = view.findViewById(R.id.iv_radio);

        // Icons and the radio button grow by a factor of 1.7 on focus so the selection stays
        // visible when moving with a remote.
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7f));


        // Every tile gets the same icon dimension, converted from a dimension resource to whole
        // pixels by the int cast.
        channel247Button.setup(dashboardActivity.getString(R.string.str_dashboard_247), Gravity.CENTER, R.drawable.new_ic_tv, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        liveTvButton.setup(dashboardActivity.getString(R.string.str_dashboard_live_tv), Gravity.CENTER, R.drawable.new_ic_tv, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        moviesButton.setup(dashboardActivity.getString(R.string.str_dashboard_movie), Gravity.CENTER, R.drawable.new_ic_movies, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        seriesButton.setup(dashboardActivity.getString(R.string.str_dashboard_series), Gravity.CENTER, R.drawable.new_ic_series, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        vpnButton.setup(dashboardActivity.getString(R.string.str_dashboard_vpn), Gravity.CENTER, R.drawable.ic_settings_vpn_svg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        appListButton.setup(dashboardActivity.getString(R.string.str_dashboard_app_list), Gravity.CENTER, R.drawable.ic_settings_app, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        refreshButton.setup(dashboardActivity.getString(R.string.str_refresh), Gravity.CENTER, R.drawable.ic_refresh_fullwhite_svg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        epgButton.setup(dashboardActivity.getString(R.string.str_dashboard_epg), Gravity.CENTER, R.drawable.new_ic_epg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recentButton.setup(dashboardActivity.getString(R.string.str_dashboard_recents), Gravity.CENTER, R.drawable.new_ic_history, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        favouriteButton.setup(dashboardActivity.getString(R.string.str_dashboard_favourites), Gravity.CENTER, R.drawable.new_ic_favourites, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        settingsButton.setup(dashboardActivity.getString(R.string.str_dashboard_settings), Gravity.CENTER, R.drawable.new_ic_settings, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        catchUpButton.setup(dashboardActivity.getString(R.string.str_dashboard_catch_up), Gravity.CENTER, R.drawable.new_ic_catch_up, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recordingButton.setup(dashboardActivity.getString(R.string.str_dashboard_recording), Gravity.CENTER, R.drawable.new_ic_recording, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        multiScreenButton.setup(dashboardActivity.getString(R.string.str_dashboard_multi_screen), Gravity.CENTER, R.drawable.new_ic_multi_screen, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        searchButton.setup(dashboardActivity.getString(R.string.str_search), Gravity.CENTER, R.drawable.ic_search_svg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7f));

        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7f));

        settingsIcon.setOnFocusChangeListener(new FocusScaleListener(settingsIcon, 1.7f));

        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7f));

        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7f));

        sportIcon.setOnFocusChangeListener(new FocusScaleListener(sportIcon, 1.7f));

        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7f));

        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7f));

        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7f));

        // Looked up here rather than with the other views, but still before its listeners are set
        // and before bindDashboardData toggles its visibility.
        reminderIcon = view.findViewById(R.id.iv_reminder_list);
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7f));

        // Each registration below sends the click to onClick, where the view id picks the action.
        reminderIcon.setOnClickListener(this);

        appListButton.setOnClickListener(this);

        accountLayout.setOnClickListener(this);

        playlistLayout.setOnClickListener(this);


        searchButton.setOnClickListener(this);

        liveTvButton.setOnClickListener(this);

        channel247Button.setOnClickListener(this);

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

        settingsIcon.setOnClickListener(this);

        wifiIcon.setOnClickListener(this);

        refreshIcon.setOnClickListener(this);

        sportIcon.setOnClickListener(this);

        logoutIcon.setOnClickListener(this);

        appListIcon.setOnClickListener(this);

        lockAppListIcon.setOnClickListener(this);

        // The player frame starts clickable; playMedia removes its listener when there is no URL
        // and sets it again when a stream is loaded.
        playerFrame.setOnClickListener(this);

        radioIcon.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        // Gives remote-control navigation a starting point on the live-TV tile.
        liveTvButton.requestFocus();
    }

    /**
     * The notice is stored as JSON in preferences. It is shown only when that JSON parses to an
     * object, remoteConfig exists and its dashboard-ticker flag is on; in every other case the
     * whole ticker row is hidden.
     */
    private void bindTicker() {
        notifications = new Gson().fromJson(MyApplication.getInstance().getPrefManager().getNotificationJson(), ModelNotifications.class);
        if (notifications != null && remoteConfig != null && remoteConfig.getDashbord_ticker()) {
            tickerLayout.setVisibility(View.VISIBLE);
            tickerTitleView.setText(notifications.getTitle());
            tickerTextView.setText(notifications.getMsg());
            // Scrolling starts only after the text is set, so the marquee moves the current
            // message.
            tickerTextView.startScroll();
        } else {
            tickerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Branches that only prepare an intent fall through to the single startActivity at the end;
     * branches that launch something themselves, show a dialog or a toast return early. A click on
     * an unknown id does nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;

        int id = v.getId();

        if (id == R.id.sport) {
            intent = new Intent(dashboardActivity, R3almActivity.class);

        } else if (id == R.id.llplaylist) {
            // The confirmation text follows the same logout setting that picks the toolbar icons
            // in bindDashboardData.
            String str = "Are you sure want to switch profile?";
            if (CommonUtils.isLogoutEnabled(remoteConfig)) {
                str = "Are you sure want to Logout?";
            }

            DialogHelper.showDeleteConfirmDialog(dashboardActivity, str, new DialogListeners.DialogActionListener() {
                @Override
                public void onPositive(Dialog dialog) {
                    // The logged-in flag is cleared before switchProfile hands control to the
                    // logout helper.
                    SessionState.loggedIn = false;
                    switchProfile();
                }

                @Override
                public void onNegative(Dialog dialog) {
                }
            });
            return;

        } else if (id == R.id.ll_livetv) {
            openCategory("live");
            return;

        } else if (id == R.id.ll_24_7channel) {
            openCategory("24_7");
            return;

        } else if (id == R.id.ll_movies) {
            openCategory("movie");
            return;

        } else if (id == R.id.ll_series) {
            openCategory("series");
            return;

        } else if (id == R.id.ll_epg) {
            intent = new Intent(dashboardActivity, CategoryListActivity.class);
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("media_type", "epg");

        } else if (id == R.id.ll_vpn) {
            // An unsubscribed user is offered a rewarded video to unlock the VPN when an ad object
            // exists and is ready and the activity's own remote config has in-app subscriptions
            // on. Note that this reads dashboardActivity.remoteConfigModel as well as this
            // fragment's remoteConfig. Otherwise the VPN screen opens only if the VPN flag is on.
            if ((remoteConfig != null && !remoteConfig.isIs_subscribed() && dashboardActivity.rewardedAd != null) && dashboardActivity.remoteConfigModel.getSub_in_app_status() && AppUtils.isRewardedAdReady(dashboardActivity.rewardedAd)) {
                DialogHelper.showWatchRewardedVideoDialog(dashboardActivity, dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_header), dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_text), dashboardActivity.rewardedAd);
                return;
            } else {
                if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                    intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("req_name", AppConstants.REQ_VPN);
                    intent.putExtra("req_tag", 19);
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    return;
                }
            }

        } else if (id == R.id.ll_recording) {
            shareRecordingList();
            return;

        } else if (id == R.id.ll_app_list || id == R.id.iv_app_list) {
            intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("req_name", AppConstants.REQ_APP_LIST);
            intent.putExtra("req_tag", 22);

        } else if (id == R.id.ll_catch_up) {
            // Catch-up opens only when the remote config allows it; otherwise a toast reports
            // missing permission and nothing is launched.
            if (CommonUtils.isCatchUpEnabled(remoteConfig)) {
                intent = new Intent(dashboardActivity, CategoryListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "catch_up");
            } else {
                Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                return;
            }

        } else if (id == R.id.ll_upgrade_to_premium) {
            intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("req_name", AppConstants.REQ_UPGRADE_PREMIUM);
            intent.putExtra("req_tag", 20);

        } else if (id == R.id.ll_account) {
            intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("req_name", AppConstants.REQ_ACCOUNT);
            intent.putExtra("req_tag", 1);

        } else if (id == R.id.ll_multi_screen) {
            intent = new Intent(dashboardActivity, MultiScreenActivity.class);
            intent.putExtra("connectionInfoModel", connectionInfo);

        } else if (id == R.id.ll_recent) {
            intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("media_type", "universal_history");

        } else if (id == R.id.ll_favourite) {
            intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("media_type", "universal_favourite");

        } else if (id == R.id.ll_search || id == R.id.iv_search) {
            intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("media_type", "universal_search");

        } else if (id == R.id.ll_refreshdata) {
            intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
            intent.putExtra("req_name", AppConstants.REQ_REFRESH_DATA);
            intent.putExtra("req_tag", 17);
            intent.putExtra("connectionInfoModel", connectionInfo);
            dashboardActivity.startActivity(intent);
            return;

        } else if (id == R.id.ll_settings) {
            CommonUtils.openSettings(remoteConfig, dashboardActivity, connectionInfo);
            return;

        } else if (id == R.id.iv_logout) {
            // Unlike the switch-account icon, logout asks first, and each button dismisses the
            // dialog itself.
            DialogHelper.showRefreshDataWarningDialog(dashboardActivity, dashboardActivity.getResources().getString(R.string.str_logout_warning), new DialogListeners.ConfirmListener() {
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
            return;

        } else if (id == R.id.iv_switch_account) {
            SessionState.loggedIn = false;
            switchProfile();
            return;

        } else if (id == R.id.iv_reminder_list) {
            Log.e(TAG, "onClick: iv_reminder_list");
            intent = new Intent(dashboardActivity, RemainderListActivity.class);
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("media_type", "catch_up");

        } else if (id == R.id.iv_wifi) {
            // Opens the system Wi-Fi settings screen, a platform action outside this app.
            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);

        } else if (id == R.id.iv_setting) {
            // On devices with the TV settings package the intent names its main settings activity
            // explicitly, with the new-task flag; any other device gets the generic system
            // settings action.
            if (CommonUtils.isPackageInstalled(dashboardActivity, "com.android.tv.settings")) {
                intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings");
                intent.setComponent(cn);
            } else {
                intent = new Intent(Settings.ACTION_SETTINGS);
            }
        } else if (id == R.id.iv_lock_app_list) {
            intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("req_name", AppConstants.REQ_LOCK_APP_LIST);
            intent.putExtra("req_tag", 23);
        } else if (id == R.id.fl_player) {
            // Does nothing until loadChannelAt has set currentChannel.
            if (currentChannel == null) return;
            intent = new Intent(dashboardActivity, LiveTVActivity.class);
            intent.putExtra("media_type", "live_fullscreen");
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("currentPlayingChannel", currentChannel);
            intent.putExtra("currentlySelectedGroupName", currentChannel.getLiveTVModel().getCategory_name());
            dashboardActivity.startActivity(intent);
            return;
        } else if (id == R.id.iv_radio) {
            // Opens the live-TV screen in radio mode with no particular channel preselected.
            intent = new Intent(dashboardActivity, LiveTVActivity.class);
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("media_type", "radio_streams");
        } else {
            return;
        }
        // Fragment.startActivity needs the fragment to be attached, which holds while it is
        // receiving clicks.
        startActivity(intent);
    }

    /**
     * Thin wrapper so every content tile opens its category the same way.
     */
    @SuppressLint("StaticFieldLeak")
    private void openCategory(final String mediaType) {
        CommonUtils.openCategory(dashboardActivity, connectionInfo, mediaType);
    }

    /**
     * If the recording plugin is installed, asks the package manager for every activity that
     * accepts ACTION_SEND of any type and keeps those whose package name contains the plugin
     * package. For each match it builds an explicit intent carrying the colours, remote config and
     * recording path, then shows them in one chooser. Without the plugin it opens the settings
     * page that offers it.
     */
    private void shareRecordingList() {
        if (CommonUtils.isPackageInstalled(dashboardActivity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetShareIntents = new ArrayList<Intent>();
            PackageManager pm = dashboardActivity.getPackageManager();

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");

            // Flag 0 asks for every matching activity with no extra filtering.
            List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                Log.e("Package Name", packageName);
                // Check packagename contains your defined pkgname or not.
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent intent = new Intent();
                    // Naming the component makes each intent explicit, so the chooser lists
                    // exactly the matched activities.
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("*/*");

                    Gson gson = new Gson();
                    // Remote config is serialised to JSON because the plugin runs in another app
                    // and receives only plain extras.
                    String remoteConfigModelforrecording = gson.toJson(remoteConfig);

                    Bundle bundle = new Bundle();
                    // Theme colours are read from resources and sent as JSON so the plugin's
                    // recording list can match this app's look.
                    ColorModel colorModel = new ColorModel();
                    colorModel.setUnselected_btn_color(dashboardActivity.getResources().getColor(R.color.unselected_btn_color));
                    colorModel.setUnselected_categoryList(dashboardActivity.getResources().getColor(R.color.unselected_categoryList));
                    colorModel.setSelected_color(dashboardActivity.getResources().getColor(R.color.selected_color));
                    colorModel.setFocused_selected_color(dashboardActivity.getResources().getColor(R.color.focused_selected_color));
                    colorModel.setSelected_categoryList(dashboardActivity.getResources().getColor(R.color.selected_categoryList));
                    colorModel.setSecondary_text_color(dashboardActivity.getResources().getColor(R.color.secondary_text_color));
                    colorModel.setColor_dialog_bg(dashboardActivity.getResources().getColor(com.fof.android.vlcplayer.R.color.color_dialog_bg));
                    colorModel.setTab_selected(dashboardActivity.getResources().getColor(R.color.tab_selected));
                    colorModel.setFocused_color(dashboardActivity.getResources().getColor(com.fof.android.vlcplayer.R.color.focused_color));
                    String colorModelforrecording = gson.toJson(colorModel);

                    bundle.putString("colorModelforrecording", colorModelforrecording);
                    bundle.putString("remoteConfigModelforrecording", remoteConfigModelforrecording);
                    // The request type inside the bundle matches the extra key the bundle is
                    // stored under.
                    bundle.putString("reqtype", "showrecordinglist");
                    bundle.putString("currently_selected_background_image", AppConstants.selectedBackgroundImage);
                    intent.putExtra("showrecordinglist", bundle);

                    // Pass the package name so you can know which application it handles
                    intent.putExtra("pkgname", dashboardActivity.getPackageName());
                    // The storage choice and recording path come from shared state, so the plugin
                    // lists recordings from the same location this app writes to.
                    intent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    intent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    intent.setPackage(packageName);
                    targetShareIntents.add(intent);
                }
            }
            // With the plugin installed but no matching share target found, nothing is launched
            // and only a console line is printed.
            if (targetShareIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                // The first target becomes the chooser's main intent and is removed from the list
                // so it is not offered twice; with 3 matches, one is the main intent and 2 go in
                // EXTRA_INITIAL_INTENTS.
                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                dashboardActivity.startActivity(chooserIntent);
            }
        } else {
            // Plugin missing: opens the settings page for the recording plugin instead.
            Intent intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
            intent.putExtra("req_name", AppConstants.REQ_RECORDING_PLUGIN);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel", connectionInfo);
            dashboardActivity.startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the native player resources; the field itself keeps the released object.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Picks a channel and builds its stream URL on a background task, then plays it on the main
     * thread. Index 0 means a normal load that prefers the last played channel; a higher index
     * comes from the error retry or a resumed screen and picks that position in the first live
     * category.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadChannelAt(final int channelIndex) {
        new BackgroundTask<Void, Void>() {
            private String url;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // Runs on the main thread before the query, so the spinner shows during the
                // database work.
                playerProgress.setVisibility(View.VISIBLE);
                playerReady = false;
            }

            @Override
            public Void doInBackground(Void... param) {
                // The first entry of this live list decides which category later supplies channels
                // by index.
                List<LiveChannelModel> liveChannelList = DatabaseHelper.getInstance(dashboardActivity).getChannels(connectionInfo.getUid(),
                        true, "live");

                // The channel stored as last played for this connection, used only when the index
                // is 0.
                LiveChannelWithEpgModel lastPlayedChannel = DatabaseHelper.getInstance(dashboardActivity).getLastPlayedChannel(connectionInfo.getUid());

                // Without a stored channel, or on a retry, pick the channel at the given index of the first category
                if (lastPlayedChannel == null || channelIndex > 0) {
                    // On a retry no earlier channel is kept. With no live categories, no channel
                    // is picked here, and playMedia then gets whatever URL was built from the
                    // existing currentChannel, or null.
                    if (channelIndex > 0) currentChannel = null;
                    if (liveChannelList != null && !liveChannelList.isEmpty()) {
                        List<LiveChannelWithEpgModel> groupList = DatabaseHelper.getInstance(dashboardActivity)
                                .getChannelsWithEpg(connectionInfo.getUid(),
                                        liveChannelList.get(0).getCategory_name());
                        CommonUtils.log("groupList123_liveChannelList", String.valueOf(groupList));
                        // The index is only used when it falls inside the list. For example, index
                        // 5 with 5 channels is skipped: on a retry no channel is picked and the
                        // retries end in the "no content" message, while on the first load
                        // currentChannel keeps whatever value it already held.
                        if (groupList != null && groupList.size() > channelIndex) {
                            currentChannel = groupList.get(channelIndex);
                        }
                    }
                } else {
                    // Normal first load with a stored channel: play it directly.
                    currentChannel = lastPlayedChannel;
                }

                // A stream id that does not contain "http" is a server id, so a live URL with the
                // "ts" extension is built from the connection; one that does contain it is used as
                // the URL as it stands. With no channel or no channel model, url stays null.
                if (currentChannel != null) {
                    LiveChannelModel liveTVModel = currentChannel.getLiveTVModel();
                    if (liveTVModel != null) {
                        url = (!liveTVModel.getStream_id().contains("http"))
                                ? AppUtils.buildStreamUrl(dashboardActivity, connectionInfo, "live", liveTVModel.getStream_id(), "ts")
                                : liveTVModel.getStream_id();
                    }
                }
                return null;
            }

            // Runs on the main thread, where the player and views may be touched.
            @Override
            public void onPostExecute(Void param) {
                super.onPostExecute(param);
                playMedia(url);
            }
        }.execute();
    }


    /**
     * A null or empty URL shows the "no content" message and makes the preview frame unclickable.
     * Otherwise it resets the player to a fresh state, sets the source, starts asynchronous
     * preparation and attaches the prepared, error and info callbacks.
     */
    private void playMedia(String url) {
        CommonUtils.log("groupList123_url", String.valueOf(url));
        if (url != null && !url.equalsIgnoreCase("")) {
            try {
                // Reset is needed before setDataSource because the player may still hold an
                // earlier stream from a previous call.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(dashboardActivity, Uri.parse(url));
                // Preparation runs asynchronously, so the callbacks set below in this same
                // main-thread call are in place before any of them is delivered.
                mediaPlayer.prepareAsync();
                playerProgress.setVisibility(View.VISIBLE);
                noContentView.setVisibility(View.GONE);
                // Restores the full-screen click that an earlier call without a URL may have
                // removed.
                playerFrame.setOnClickListener(this);

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // If the screen was paused while preparing, the stream stays prepared but
                        // is not started; the next onResume loads a channel again.
                        if (!inBackground) {
                            playerProgress.setVisibility(View.GONE);
                            mediaPlayer.start();
                            playerReady = true;
                        }
                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        CommonUtils.log("groupList123_error", String.valueOf(what));
                        errorCount++;
                        if (!playbackStopped) {
                            // errorCount doubles as the channel index. Each playback error moves
                            // one channel further into the first live category, so after 2 errors
                            // loadChannelAt(2) picks the third channel, also when a last-played
                            // channel is stored. Past the category's end no channel is picked.
                            loadChannelAt(errorCount);
                        }

                        return true; // We handled the error
                    }
                });

                // Shows the spinner for mid-stream buffering as well as for the initial
                // preparation.
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        CommonUtils.log("groupList123_onInfo", String.valueOf(what));
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            // Buffering started, show the loading indicator
                            playerProgress.setVisibility(View.VISIBLE);
                        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            // Buffering ended, hide the loading indicator
                            playerProgress.setVisibility(View.GONE);
                        }
                        // Returning false reports the event as not handled, leaving the player's
                        // own handling in place.
                        return false;
                    }
                });
            } catch (Exception e) {
                // Failures while setting the source or preparing, such as an unreadable URL, show
                // the "no content" message instead of a spinner.
                e.printStackTrace();
                playerProgress.setVisibility(View.GONE);
                noContentView.setVisibility(View.VISIBLE);
            }
        } else {
            Log.e(TAG, "playMedia: url is null");
            noContentView.setVisibility(View.VISIBLE);
            playerProgress.setVisibility(View.GONE);

            // Without a stream, clicking the preview frame does nothing.
            playerFrame.setOnClickListener(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set before pausing so that a prepared callback arriving afterwards does not start
        // playback.
        inBackground = true;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }


    /**
     * Each resume, including the first one after the view is created, loads a preview channel
     * again from the current errorCount. Any exception from that is ignored so the screen still
     * resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        inBackground = false;
        try {
            if (connectionInfo != null) {
                loadChannelAt(errorCount);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Reads stored user info on a background task and shows its expiry. When the parent-profile
     * setting applies, the info comes from the parent profile instead of this connection. If no
     * user info is found, the expiry view is left unchanged.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadExpireDate() {

        new BackgroundTask<Void, Void>() {
            public XstreamUserInfoModel userInfo;
            private String expiryText;

            @Override
            public Void doInBackground(Void... params) {
                if (!AppUtils.useParentProfile(remoteConfig)) {
                    userInfo = DatabaseHelper.getInstance(dashboardActivity).getUserInfo(connectionInfo.getUid());
                } else {
                    userInfo = DatabaseHelper.getInstance(dashboardActivity).getUserInfo(connectionInfo.getParent_profile_id());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);


                if (userInfo != null) {

                    // A null or empty expiry date is shown as the "unlimited" string instead of
                    // being parsed, and one that is not a number as "N/A". The seconds value is
                    // multiplied by 1000 as a long, because parseLong already returns a long.
                    try {
                        expiryText = (userInfo != null && userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("")) ?
                                CommonUtils.formatDate(Long.parseLong(userInfo.getExpiry_date()) * 1000, "dd MMM yyyy") :
                                dashboardActivity.getString(R.string.str_unlimited);
                    } catch (NumberFormatException e) {
                        expiryText = "N/A";
                    }

                    CommonUtils.log("expire123_", String.valueOf(expiryText));

                    // An empty result still shows the "unlimited" string, so the view never ends
                    // up blank.
                    if (!TextUtils.isEmpty(expiryText)) {
                        expireDateView.setText(expiryText);
                    } else {
                        expireDateView.setText(dashboardActivity.getString(R.string.str_unlimited));
                    }
                }
            }
        }.execute();
    }

    /**
     * Sets playbackStopped before logging out so that playback errors raised during the switch do
     * not start further channel loads.
     */
    @SuppressLint("StaticFieldLeak")
    private void switchProfile() {
        playbackStopped = true;
        AppUtils.logout(dashboardActivity, connectionInfo, remoteConfig);

    }

    /**
     * Queries radio channels on a background task. Only a non-empty result shows the radio icon
     * and sets radioAvailable; an empty or null result leaves the icon as the layout set it and
     * clears the flag.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadRadioChannels() {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... param) {
                radioChannels = DatabaseHelper.getInstance(dashboardActivity).getRadioChannels();
                return null;
            }

            @Override
            public void onPostExecute(Void param) {
                super.onPostExecute(param);
                // Visibility is changed only on the main thread in onPostExecute, never from the
                // background step.
                if (radioChannels != null && !radioChannels.isEmpty()) {

                    radioAvailable = true;
                    radioIcon.setVisibility(View.VISIBLE);
                } else if (radioChannels != null) {
                    radioAvailable = false;
                    Log.e(TAG, "onPostExecute: getradiochannel is   empty:");
                } else {
                    radioAvailable = false;
                    Log.e(TAG, "onPostExecute: getradiochannel is null");

                }

            }
        }.execute();
    }


}
