/*
 * Runs a dashboard screen that lives inside DashBoardActivity and is built in three steps.
 * onCreateView finds the views and wires focus and click handling. It then fills the account name,
 * the expiry date, the ticker and the icon visibility from the remote configuration and stored
 * preferences, and starts a background lookup of radio channels. A small preview player shows a
 * live channel in a TextureView: onResume calls loadChannel, whose background task picks a channel
 * from the database and hands its stream URL to playMedia, and each playback error calls
 * loadChannel again with the next index. The player, currentChannel, errorCount and isPaused are
 * shared between these callbacks. onClick sends each tile and icon to an activity, a system
 * settings screen, a dialog or the logout path.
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
import com.dorvobex.iptv.player.views.MastermindDashboardTextView;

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
 * Implements OnClickListener itself, so the single switch on view id in onClick serves every tile
 * and icon that bindViews registers with this.
 */
public class DashboardFourFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "DashboardFourFragment";
    /**
     * Bundle keys used by newInstance to store its two strings and by onCreate to read them back
     * into firstArg and secondArg.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    /**
     * Read from MyApplication in bindData. bindData and the VPN branch of onClick skip their
     * config checks while it is null, so the affected views keep their layout or default state.
     */
    private RemoteConfigModel remoteConfig;
    /**
     * The host activity, cast in onCreate. It serves as the Context for database access,
     * resources, image loading and intents, so this fragment only works when hosted by
     * DashBoardActivity; any other host makes the cast throw a ClassCastException.
     */
    private DashBoardActivity dashBoardActivity;
    private MastermindDashboardTextView livetvButton;
    private MastermindDashboardTextView moviesButton;
    private MastermindDashboardTextView seriesButton;
    private MastermindDashboardTextView epgButton;
    private MastermindDashboardTextView vpnButton;
    private MastermindDashboardTextView recentButton;
    private MastermindDashboardTextView favouriteButton;
    private MastermindDashboardTextView settingsButton;
    private MastermindDashboardTextView catchUpButton;
    private MastermindDashboardTextView recordingButton;
    private MastermindDashboardTextView multiScreenButton;
    private MastermindDashboardTextView searchButton;
    private MastermindDashboardTextView appListButton;
    private MastermindDashboardTextView accountButton;
    private ImageView appLogoView;
    private RelativeLayout tickerLayout;
    private ImageView switchAccountIcon;
    private ImageView logoutIcon;
    private ImageView searchIcon;
    private ImageView settingIcon;
    private ImageView wifiIcon;
    private ImageView sportIcon;
    private ImageView refreshIcon;
    private ImageView lockAppListIcon;
    private ImageView appListIcon;
    /**
     * Copy of DashBoardActivity.currentConnection taken in onCreate. Its uid keys the database
     * queries in loadChannel and loadExpiryDate, and it is passed to most screens opened from
     * onClick.
     */
    private ConnectionInfoModel connectionInfo;
    private TextView tickerTitleText;
    private TextView accountNameText;
    private TextView noContentText;
    private TextView expireDateText;
    private MarqueeView tickerMarquee;
    private String firstArg;
    private String secondArg;
    /**
     * Replaced as a whole by the result of the query in loadRadioChannels. The initial empty list
     * only matters until that query finishes.
     */
    private List<LiveChannelModel> radioChannels = new ArrayList<>();
    private ImageView radioButton;
    /**
     * Set by the radio lookup's onPostExecute. It is true only when the query returned a non-empty
     * list, and false for both an empty and a null result.
     */
    public boolean hasRadioChannels=false;
    /**
     * Set by switchAccount and not cleared anywhere in this class. Once it is true, a playback
     * error no longer calls loadChannel, so no new channel lookup starts while logout is in
     * progress.
     */
    public boolean switchingAccount = false;

    // player
    private TextureView textureView;
    /**
     * Wraps the TextureView's SurfaceTexture. It is created in onSurfaceTextureAvailable, handed
     * to the MediaPlayer, and released in onSurfaceTextureDestroyed.
     */
    private Surface playerSurface;
    private MediaPlayer mediaPlayer;
    private ProgressBar progressBar;
    /**
     * Cleared in onPreExecute when a load begins, and set in onPrepared once playback has actually
     * started.
     */
    private boolean isPlayerStarted = false;
    private FrameLayout playerFrame;
    /**
     * The channel picked by loadChannel's background step. The fullscreen tap in onClick reads it,
     * and it keeps its value between loads unless a later load replaces or clears it.
     */
    private LiveChannelWithEpgModel currentChannel;
    /**
     * Set by onPause and cleared by onResume. onPrepared checks it, so a stream that finishes
     * preparing while the fragment is paused is never started.
     */
    private boolean isPaused = false;
    /**
     * Counts playback errors. Its value is the channel index for the next load, both in the error
     * listener and in onResume. It only ever increases, so after two errors every later resume
     * starts at index 2.
     */
    private int errorCount = 0;
    /**
     * The ticker notification parsed from preferences in bindTicker. It is null when no
     * notification JSON is stored.
     */
    private ModelNotifications notifications;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after a
     * configuration change or process death. Arguments therefore go through newInstance, not
     * through a constructor.
     */
    public DashboardFourFragment() {
    }

    /**
     * Found after the tiles are set up in bindViews. Its visibility follows
     * remoteConfig.getRemind_me in bindData.
     */
    private ImageView reminderIcon;

    /**
     * Stores both strings in the arguments Bundle rather than in fields, because arguments survive
     * the framework recreating the fragment. onCreate copies them into firstArg and secondArg.
     */
    public static DashboardFourFragment newInstance(String param1, String param2) {
        DashboardFourFragment fragment = new DashboardFourFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, because bindViews and bindData use dashBoardActivity for
        // strings, dimensions and image loading.
        dashBoardActivity = (DashBoardActivity) getActivity();
        // Taken once here. Later changes to the static connection do not reach connectionInfo,
        // although the account name and the fullscreen tap read the static field directly.
        connectionInfo = DashBoardActivity.currentConnection;
        // Arguments are absent when the fragment is built with the bare constructor, and firstArg
        // and secondArg then stay null.
        if (getArguments() != null) {
            firstArg = getArguments().getString(ARG_PARAM1);
            secondArg = getArguments().getString(ARG_PARAM2);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dashboard_four, container, false);
        // Order matters. bindViews assigns every view field that bindData and the radio lookup's
        // onPostExecute write to, so it has to run first. The radio query then starts after the
        // screen is populated.
        bindViews(view);
        bindData();
        loadRadioChannels();
        return view;
    }


    private void bindData() {
        AppUtils.loadImage(dashBoardActivity, "app_logo", appLogoView, R.drawable.logo_wide);

        remoteConfig = MyApplication.getRemoteConfig();

        // The app-name preference only gives a first choice between the switch-account and logout
        // icons. When remoteConfig is present, the checks below set both icons again and override
        // this choice.
        String playlistName = MyApplication.getInstance().getPrefManager().getAppName();
        if (playlistName != null && playlistName.equalsIgnoreCase("Sample Player")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }

        // Falls back to the "unknown" string from another module's resources when there is no
        // current connection.
        if (DashBoardActivity.currentConnection != null) {
            accountNameText.setText(DashBoardActivity.currentConnection.getFriendly_name());
        } else {
            accountNameText.setText(dashBoardActivity.getString(com.fof.android.vlcplayer.R.string.unknown));
        }

        // Without a remote config, the reminder, wifi, settings, app list and lock icons keep the
        // visibility given in the layout.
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

            // These two steps run in order and the later one wins. Logout being enabled shows the
            // logout icon, otherwise the switch-account icon shows, and multi-profile then forces
            // switch-account in either case. Each branch sets both icons, so exactly one of them
            // ends up visible.
            if (CommonUtils.isLogoutEnabled(remoteConfig)) {
                switchAccountIcon.setVisibility(View.GONE);
                logoutIcon.setVisibility(View.VISIBLE);
            } else {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }


            if (CustomLoginActivity.isMultiProfileEnabled(remoteConfig.getMulti_profile())) {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }


        }

        // With no connection, the expiry text keeps whatever the layout gives it.
        if (connectionInfo != null) {
            // A code-login connection carries the server info as JSON on the connection itself, so
            // the expiry date is parsed here on the main thread. Other logins look it up in the
            // database through loadExpiryDate.
            if (FetchDataActivity.isCodeLogin(connectionInfo)) {
                try {

                    ModelServerinfo modelServerinfo = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);

                    if (modelServerinfo != null) {

                        if (modelServerinfo.getUserInfo() != null && modelServerinfo.getUserInfo().getExpDate() != null) {
                            // The expiry is Unix time in seconds and is multiplied by 1000 to get
                            // the milliseconds formatDate expects. For example, "1000" becomes
                            // 1000000 ms before it is formatted as day, short month name and
                            // four-digit year.
                            String data = CommonUtils.formatDate(Long.parseLong(modelServerinfo.getUserInfo().getExpDate()) * 1000, "dd MMM yyyy");
                            expireDateText.setText(data);
                            Log.e(TAG, "bindData: exp date: " + data);
                        } else {
                            expireDateText.setText("N/A");
                        }
                    } else {
                        expireDateText.setText("N/A");
                    }


                } catch (Exception e) {
                    // Malformed JSON or a non-numeric expiry lands here, and the text shows N/A
                    // instead of bindData failing.
                    e.printStackTrace();
                    expireDateText.setText("N/A");
                }
            } else {
                loadExpiryDate();
            }
        }

        // Runs last because it needs remoteConfig, which is read above, for its dashboard-ticker
        // flag.
        bindTicker();
    }

    /**
     * Looks up every view and creates the preview MediaPlayer. It gives each tile its label, text
     * size, icon and icon size, then registers the focus and click listeners. It must run before
     * bindData, which changes the visibility of many of these views.
     */
    private void bindViews(View view) {
        livetvButton = view.findViewById(R.id.ll_livetv);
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
        accountButton = view.findViewById(R.id.ll_account);
        tickerLayout = view.findViewById(R.id.rl_tickerinfo);
        lockAppListIcon = view.findViewById(R.id.iv_lock_app_list);
        appListIcon = view.findViewById(R.id.iv_app_list);
        switchAccountIcon = view.findViewById(R.id.iv_switch_account);
        logoutIcon = view.findViewById(R.id.iv_logout);
        searchIcon = view.findViewById(R.id.iv_search);
        settingIcon = view.findViewById(R.id.iv_setting);
        refreshIcon = view.findViewById(R.id.iv_refresh);
        wifiIcon = view.findViewById(R.id.iv_wifi);
        sportIcon = view.findViewById(R.id.sport);
        accountNameText = view.findViewById(R.id.tv_account_name);
        tickerTitleText = view.findViewById(R.id.txt_tickertitle);
        noContentText = view.findViewById(R.id.txt_no_content);
        // Hidden at the start. Only playMedia shows it, when there is no stream to play or
        // starting playback throws.
        noContentText.setVisibility(View.GONE);
        tickerMarquee = view.findViewById(R.id.txttickertext);
        expireDateText = view.findViewById(R.id.tv_expire_date);
        appLogoView = view.findViewById(R.id.app_logo);
        playerFrame = view.findViewById(R.id.fl_player);
        textureView = view.findViewById(R.id.texture_view);
        progressBar = view.findViewById(R.id.progressBar_player);
        // One player per inflated view. It gets its output surface once the TextureView's
        // SurfaceTexture exists, and onDestroy releases it. A player from an earlier view of
        // this fragment is released first.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // When the SurfaceTexture is ready, set it as the MediaPlayer's surface.
                if (mediaPlayer != null) {
                    playerSurface = new Surface(surface);
                    mediaPlayer.setSurface(playerSurface);

                }
            }

            // Left empty: the player keeps drawing into the same Surface when the view changes
            // size.
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The Surface made from the texture is released, and returning true lets
                // TextureView release the texture, since nothing else uses it.
                if (playerSurface != null) playerSurface.release();
                return true;
            }

            // Called for every new frame. Nothing needs doing here.
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        // Its visibility is only ever set to VISIBLE, by loadRadioChannels when channels exist.
        // Otherwise it keeps the visibility from the layout.
        radioButton = view.findViewById(R.id.iv_radio);
        // Each icon gets the same 1.7F factor, while the text tiles get no focus listener here.
        radioButton.setOnFocusChangeListener(new FocusScaleListener(radioButton, 1.7F));

        // The last argument is a pixel size from getDimension, truncated by the int cast. Recents,
        // favourites and search pass 0 instead, and favourites and recording use text size 15
        // where the other tiles use 17.
        livetvButton.setData(dashBoardActivity.getString(R.string.str_dashboard_live_tv), 17, R.drawable.new_ic_tv, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        moviesButton.setData(dashBoardActivity.getString(R.string.str_dashboard_movie), 17, R.drawable.new_ic_movies, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        seriesButton.setData(dashBoardActivity.getString(R.string.str_dashboard_series), 17, R.drawable.new_ic_series, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        vpnButton.setData(dashBoardActivity.getString(R.string.str_dashboard_vpn), 17, R.drawable.ic_settings_vpn_svg, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        appListButton.setData(dashBoardActivity.getString(R.string.str_dashboard_app_list), 17, R.drawable.ic_settings_app, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        epgButton.setData(dashBoardActivity.getString(R.string.str_dashboard_epg), 17, R.drawable.new_ic_epg, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recentButton.setData(dashBoardActivity.getString(R.string.str_dashboard_recents), 17, R.drawable.new_ic_history, 0);
        favouriteButton.setData(dashBoardActivity.getString(R.string.str_dashboard_favourites), 15, R.drawable.new_ic_favourites, 0);
        settingsButton.setData(dashBoardActivity.getString(R.string.str_dashboard_settings), 17, R.drawable.new_ic_settings, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        catchUpButton.setData(dashBoardActivity.getString(R.string.str_dashboard_catch_up), 17, R.drawable.new_ic_catch_up, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recordingButton.setData(dashBoardActivity.getString(R.string.str_dashboard_recording), 15, R.drawable.new_ic_recording, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        multiScreenButton.setData(dashBoardActivity.getString(R.string.str_dashboard_multi_screen), 17, R.drawable.new_ic_multi_screen, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        searchButton.setData(dashBoardActivity.getString(R.string.str_search), 17, R.drawable.ic_search_svg, 0);
        accountButton.setData(dashBoardActivity.getString(R.string.settings_acc), 17, R.drawable.ic_dashboard_acc_info, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        // The reminder icon is registered for clicks here, apart from the others below. It is
        // handled by the iv_reminder_list case in onClick.
        reminderIcon = view.findViewById(R.id.iv_reminder_list);
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7F));
        reminderIcon.setOnClickListener(this);


        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7F));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7F));
        settingIcon.setOnFocusChangeListener(new FocusScaleListener(settingIcon, 1.7F));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7F));
        sportIcon.setOnFocusChangeListener(new FocusScaleListener(sportIcon, 1.7F));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7F));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7F));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7F));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7F));

        appListButton.setOnClickListener(this);
        accountButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        livetvButton.setOnClickListener(this);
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
        sportIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        logoutIcon.setOnClickListener(this);
        appListIcon.setOnClickListener(this);
        lockAppListIcon.setOnClickListener(this);
        // This registration is undone in playMedia when no stream can be played, so the frame
        // stops reacting to taps.
        playerFrame.setOnClickListener(this);
        radioButton.setOnClickListener(this);

        // Gives the Live TV tile the initial D-pad focus when the screen opens.
        livetvButton.requestFocus();
    }

    /**
     * Shows the ticker only when a stored notification JSON parses to an object and the remote
     * config turns on the dashboard ticker; otherwise the whole ticker layout is hidden. The title
     * and the scrolling message both come from the same notification.
     */
    private void bindTicker() {

        notifications = new Gson().fromJson(MyApplication.getInstance().getPrefManager().getNotificationJson(), ModelNotifications.class);

        if (notifications != null && remoteConfig != null && remoteConfig.getDashbord_ticker()) {
            tickerLayout.setVisibility(View.VISIBLE);
            tickerTitleText.setText(notifications.getTitle());
            tickerMarquee.setText(notifications.getMsg());
            tickerMarquee.startScroll();
        } else {
            tickerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks a channel in the background and passes its stream URL to playMedia on completion.
     * Index 0 means a first load and prefers the last-played channel; other indexes come from
     * playback errors, or from onResume after errors. For example, after two errors errorCount is
     * 2, so the next resume skips the history and loads index 2 of the first live category.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadChannel(final int channelIndex) {

        BackgroundTask<Void, Void> backgroundTask = new BackgroundTask<Void, Void>() {
            // Stays null unless a channel with a live model was found. It is written in
            // doInBackground and read in onPostExecute.
            private String url;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // The spinner stays visible until onPrepared, a buffering-end event, or the
                // no-content branch of playMedia hides it.
                progressBar.setVisibility(View.VISIBLE);
                isPlayerStarted = false;
            }

            @Override
            public Void doInBackground(Void... voids) {
                // Runs off the main thread. Its uid keys every query, so without a connection
                // the url stays null and playMedia shows the no-content state.
                if (connectionInfo == null) return null;
                // Only the first element is used, and only for its category name, which selects
                // the channel list below.
                List<LiveChannelModel> categories = DatabaseHelper.getInstance(dashBoardActivity).getChannels(connectionInfo.getUid(), true, "live");
                LiveChannelWithEpgModel historyChannel = channelIndex > 0 ? null : DatabaseHelper.getInstance(dashBoardActivity).getLastPlayedChannel(connectionInfo.getUid());
                // On the first load (index 0) the stored last-played channel has priority.
                // Otherwise, and on every retry, use the channel at channelIndex in the category
                // of the first live channel.
                if (historyChannel == null) {
                    // On a retry no channel is kept unless one is found at channelIndex, so an
                    // index past the end or no live list ends in the no-content state and the
                    // retries stop.
                    if (channelIndex > 0) currentChannel = null;
                    if (categories != null && !categories.isEmpty()) {
                        List<LiveChannelWithEpgModel> liveChannelList = DatabaseHelper.getInstance(dashBoardActivity).getChannelsWithEpg(connectionInfo.getUid(), categories.get(0).getCategory_name());
                        CommonUtils.log("groupList123_liveChannelList", String.valueOf(liveChannelList));
                        // On the first load an index past the end of the list leaves currentChannel
                        // unchanged. It is a field, so it keeps the value from the previous load.
                        if (liveChannelList != null && liveChannelList.size() > channelIndex) {
                            currentChannel = liveChannelList.get(channelIndex);
                        } else {
                            Log.e(TAG, "doInBackground: no data available liveChannelList");
                        }
                    } else {
                        Log.e(TAG, "doInBackground: no data available live_list");
                    }
                } else {
                    currentChannel = historyChannel;
                }

                if (currentChannel != null) {
                    LiveChannelModel liveTVModel = currentChannel.getLiveTVModel();
                    if (liveTVModel != null) {
                        // A stream id that contains "http" is already a full URL and is used as it
                        // is. Any other id goes to AppUtils.buildStreamUrl with this connection,
                        // the "live" type and "ts" to form the URL.
                        if (liveTVModel.getStream_id().contains("http")) {
                            url = liveTVModel.getStream_id();
                        } else {
                            url = AppUtils.buildStreamUrl(dashBoardActivity, connectionInfo, "live", liveTVModel.getStream_id(), "ts");
                        }
                    }
                } else {
                    Log.e(TAG, "doInBackground: liveChannelWithEpgModel is null");
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // Runs after doInBackground finishes. A null url is handled inside playMedia by
                // showing the no-content text.
                playMedia(url);
            }

        };
        backgroundTask.execute();
    }

    /**
     * Reads the stored user info in the background and fills expireDateText afterwards. When the
     * config says to use the parent profile, the connection's parent profile id is looked up
     * instead of its uid. If no record is found the text is left unchanged.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {
        BackgroundTask<Void, Void> backgroundTask = new BackgroundTask<Void, Void>() {
            private String accountExpireDate;
            private XstreamUserInfoModel xstreamUserInfoModel;

            @Override
            public Void doInBackground(Void... voids) {

                if (AppUtils.useParentProfile(remoteConfig)) {
                    xstreamUserInfoModel = DatabaseHelper.getInstance(dashBoardActivity).getUserInfo(connectionInfo.getParent_profile_id());
                } else {
                    xstreamUserInfoModel = DatabaseHelper.getInstance(dashBoardActivity).getUserInfo(connectionInfo.getUid());
                }

                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (xstreamUserInfoModel != null) {
                    try {
                        // A null or empty expiry counts as unlimited. Otherwise the value is taken
                        // as seconds, multiplied by 1000 and formatted as dd MMM yyyy, and a
                        // non-numeric value gives N/A through the catch.
                        accountExpireDate = (xstreamUserInfoModel != null && xstreamUserInfoModel.getExpiry_date() != null && !xstreamUserInfoModel.getExpiry_date().equalsIgnoreCase("")) ? (CommonUtils.formatDate
                                (Long.parseLong(xstreamUserInfoModel.getExpiry_date()) * 1000, "dd MMM yyyy"))
                                : dashBoardActivity.getString(R.string.str_unlimited);
                    } catch (NumberFormatException e) {
                        accountExpireDate = "N/A";
                    }

                    CommonUtils.log("expire123_", String.valueOf(accountExpireDate));

                    // An empty formatted result falls back to the unlimited string instead of
                    // leaving the field blank.
                    if (!TextUtils.isEmpty(accountExpireDate)) {
                        expireDateText.setText(accountExpireDate);
                    } else {
                        expireDateText.setText(dashBoardActivity.getString(R.string.str_unlimited));
                    }
                }
            }
        };
        backgroundTask.execute();

    }

    /**
     * Queries the radio channels in the background and keeps them in radioChannels. Here only
     * whether the list is empty matters: it sets hasRadioChannels and reveals radioButton when
     * there is at least one channel.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadRadioChannels() {
        BackgroundTask<Void, Void> backgroundTask = new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                radioChannels = DatabaseHelper.getInstance(dashBoardActivity).getRadioChannels();

                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);

                if (radioChannels != null) {
                    if (!radioChannels.isEmpty()) {
                        hasRadioChannels = true;
                        radioButton.setVisibility(View.VISIBLE);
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
        backgroundTask.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void openCategory(String mediaType) {
        CommonUtils.openCategory(dashBoardActivity, connectionInfo, mediaType);
    }

    private void openRecordingPlugin() {
        if (CommonUtils.isPackageInstalled(dashBoardActivity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            // if package found
            List<Intent> targetedShareIntents = new ArrayList<>();
            PackageManager pm = dashBoardActivity.getPackageManager();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);

            sendIntent.setType("*/*");

            // Asking for every handler of a generic send and filtering by package name finds the
            // plugin's activities without naming them in code.
            List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
            if (!resInfo.isEmpty()) {
                for (int i = 0; i < resInfo.size(); i++) {

                    ResolveInfo ri = resInfo.get(i);

                    String packageName = ri.activityInfo.packageName;
                    Log.e("Package Name", packageName);

                    // A substring test, so any package whose name contains the plugin package name
                    // also matches.
                    if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("*/*");

                        Gson gson = new Gson();
                        String json = gson.toJson(remoteConfig);
                        Bundle args = new Bundle();

                        // Colours are resolved to int values here so the plugin receives this
                        // app's theme as plain numbers inside the JSON.
                        ColorModel colorModel = new ColorModel();
                        colorModel.setUnselected_btn_color(dashBoardActivity.getResources().getColor(R.color.unselected_btn_color));
                        colorModel.setUnselected_categoryList(dashBoardActivity.getResources().getColor(R.color.unselected_categoryList));
                        colorModel.setSelected_color(dashBoardActivity.getResources().getColor(R.color.selected_color));
                        colorModel.setFocused_selected_color(dashBoardActivity.getResources().getColor(R.color.focused_selected_color));
                        colorModel.setSelected_categoryList(dashBoardActivity.getResources().getColor(R.color.selected_categoryList));
                        colorModel.setSecondary_text_color(dashBoardActivity.getResources().getColor(R.color.secondary_text_color));
                        colorModel.setColor_dialog_bg(dashBoardActivity.getResources().getColor(com.fof.android.vlcplayer.R.color.color_dialog_bg));
                        colorModel.setTab_selected(dashBoardActivity.getResources().getColor(R.color.tab_selected));
                        colorModel.setFocused_color(dashBoardActivity.getResources().getColor(com.fof.android.vlcplayer.R.color.focused_color));

                        String jsoncolorModel = gson.toJson(colorModel);
                        args.putString("colorModelforrecording", jsoncolorModel);
                        args.putString("remoteConfigModelforrecording", json);
                        args.putString("reqtype", "showrecordinglist");
                        args.putString("currently_selected_background_image", AppConstants.selectedBackgroundImage);
                        // The Bundle with the two JSON strings, the request type and the
                        // background image travels under one extra, while the OTG flag, package
                        // name and path are top-level extras.
                        intent.putExtra("showrecordinglist", args);
                        intent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                        intent.putExtra("pkgname", dashBoardActivity.getPackageName());
                        intent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                        intent.setPackage(packageName);
                        targetedShareIntents.add(intent);
                    }

                }

                // With no matching activity nothing is launched, and the message goes only to
                // standard output.
                if (targetedShareIntents.isEmpty()) {
                    System.out.println("Do not Have Intent");
                } else {
                    // The first matching intent becomes the chooser's main target and the rest are
                    // passed as EXTRA_INITIAL_INTENTS. With a single match, the extra holds an
                    // empty array.
                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
                    dashBoardActivity.startActivity(chooserIntent);
                }

            }
        } else {
            // if package not found
            Intent intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
            // The settings screen gets the plugin request name, tag 12 and the connection, as the
            // other settings requests in onClick do with their own tags.
            intent.putExtra("req_name", AppConstants.REQ_RECORDING_PLUGIN);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel", connectionInfo);
            dashBoardActivity.startActivity(intent);
        }
    }


    /**
     * With no URL, shows the no-content state and removes the preview tap. Otherwise it resets the
     * shared player, sets the new source and prepares it asynchronously. reset is needed first
     * because setDataSource is only allowed in the idle state, and the player may still hold an
     * earlier stream.
     */
    private void playMedia(String url) {
        CommonUtils.log("groupList123_url", String.valueOf(url));
        if (url == null || url.equalsIgnoreCase("")) {
            Log.e(TAG, "playMedia: url is null");
            noContentText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // Removing the listener means a tap on a frame with nothing playing opens nothing.
            playerFrame.setOnClickListener(null);
            return;
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(dashBoardActivity, Uri.parse(url));
            mediaPlayer.prepareAsync();
            progressBar.setVisibility(View.VISIBLE);
            // Only start playback when MediaPlayer is prepared.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // If the fragment is paused, the prepared player stays unstarted and the
                    // spinner stays up. The next onResume begins a new load instead of starting
                    // this one.
                    if (!isPaused) {
                        progressBar.setVisibility(View.GONE);
                        mediaPlayer.start();
                        isPlayerStarted = true;
                    }
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                // Catch errors when the MediaPlayer tries to load the video and try the next channel
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    CommonUtils.log("groupList123_error", String.valueOf(what));
                    // Each playback error moves to the next index: the first error loads index 1,
                    // the second index 2, and so on, in the first live group rather than the
                    // last-played channel. Past the group's end no channel is left and the
                    // retries stop with the no-content text.
                    errorCount++;
                    if (!switchingAccount)
                        loadChannel(errorCount);
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // an OnCompletionListener.
                    return true;
                }
            });

            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    CommonUtils.log("groupList123_onInfo", String.valueOf(what));

                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        // Buffering has started, show a loading spinner or progress bar
                        progressBar.setVisibility(View.VISIBLE);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        // Buffering has ended, hide the loading spinner or progress bar
                        progressBar.setVisibility(View.GONE);
                    }
                    // Returning false means the info event is not consumed, because this listener
                    // only toggles the spinner.
                    return false;
                }
            });
        } catch (Exception e) {
            // A bad URI or a player in the wrong state ends here, and the no-content text shows
            // as for a missing URL.
            e.printStackTrace();
            noContentText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Dispatches by view id. Most cases start an activity with the connection and either a
     * media_type or a req_name and req_tag pair. The wifi, device settings and sport icons open
     * screens without the connection, and some cases are gated by the remote config.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // The fullscreen player receives the same channel and its category name, so playback
            // continues in the same group.
            case R.id.fl_player:
                // Until the background lookup has resolved a channel the tap does nothing, as in
                // the no-content state.
                if (currentChannel == null) return;
                intent = new Intent(dashBoardActivity, LiveTVActivity.class);
                intent.putExtra("media_type", "live_fullscreen");
                intent.putExtra("connectionInfoModel", DashBoardActivity.currentConnection);
                intent.putExtra("currentPlayingChannel", currentChannel);
                intent.putExtra("currentlySelectedGroupName", currentChannel.getLiveTVModel().getCategory_name());
                dashBoardActivity.startActivity(intent);
                break;
            case R.id.iv_reminder_list:
                Log.e(TAG, "onClick: iv_reminder_list");
                intent = new Intent(dashBoardActivity, RemainderListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "catch_up");
                startActivity(intent);
                break;

            case R.id.ll_livetv:
            case R.id.ll_movies:
            case R.id.ll_series:

                String mediaType;
                // Maps the three content tiles to the media types "live", "movie" and "series" for
                // openCategory.
                if (view.getId() == R.id.ll_livetv) {
                    mediaType = "live";
                } else if (view.getId() == R.id.ll_movies) {
                    mediaType = "movie";
                } else {
                    mediaType = "series";
                }
                openCategory(mediaType);
                break;

            // Opens the live TV screen in radio mode. The hasRadioChannels flag is not checked
            // here.
            case R.id.iv_radio:
                intent = new Intent(dashBoardActivity, LiveTVActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "radio_streams");
                startActivity(intent);
                break;

            case R.id.ll_epg:
                intent = new Intent(dashBoardActivity, CategoryListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "epg");
                startActivity(intent);
                break;


            case R.id.ll_vpn:
                // The rewarded-ad dialog wins only when the user is not subscribed, an ad object
                // exists, the activity's config enables in-app subscription, and the ad reports
                // ready. Otherwise the VPN settings open if the config allows VPN, and a
                // no-permission toast shows if it does not or the config is null.
                if (remoteConfig != null && !remoteConfig.isIs_subscribed() && dashBoardActivity.rewardedAd != null && dashBoardActivity.remoteConfigModel.getSub_in_app_status() && AppUtils.isRewardedAdReady(dashBoardActivity.rewardedAd)) {
                    DialogHelper.showWatchRewardedVideoDialog(dashBoardActivity,
                            dashBoardActivity.getString(R.string.str_rewarded_unlock_vpn_header),
                            dashBoardActivity.getString(R.string.str_rewarded_unlock_vpn_text)
                            , dashBoardActivity.rewardedAd);
                } else {
                    if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                        intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                        intent.putExtra("connectionInfoModel", connectionInfo);
                        intent.putExtra("req_name", AppConstants.REQ_VPN);
                        intent.putExtra("req_tag", 19);
                        startActivity(intent);
                    } else {
                        Toast.makeText(dashBoardActivity, dashBoardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case R.id.iv_app_list:
            // The app-list tile and the app-list icon share the same target: the settings screen
            // with the app-list request and tag 22.
            case R.id.ll_app_list:
                intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_APP_LIST);
                intent.putExtra("req_tag", 22);
                startActivity(intent);
                break;
            case R.id.iv_lock_app_list:
                intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_LOCK_APP_LIST);
                intent.putExtra("req_tag", 23);
                startActivity(intent);
                break;
            case R.id.ll_account:
                intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_ACCOUNT);
                intent.putExtra("req_tag", 1);
                startActivity(intent);
                break;

            case R.id.ll_search:
            case R.id.iv_search:
                // The search tile and the search icon open the same universal search screen.
                // Recents and favourites below reuse that activity with other media types.
                intent = new Intent(dashBoardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                startActivity(intent);
                break;

            case R.id.ll_recent:
                intent = new Intent(dashBoardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_history");
                startActivity(intent);
                break;

            case R.id.ll_favourite:
                intent = new Intent(dashBoardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_favourite");
                startActivity(intent);
                break;

            case R.id.ll_settings:
                CommonUtils.openSettings(remoteConfig, dashBoardActivity, connectionInfo);
                break;

            case R.id.iv_switch_account:
                // Switching account clears the static logged-in flag and logs out at once. It ends
                // the same way as a confirmed logout below, but without the warning dialog.
                SessionState.loggedIn = false;
                switchAccount();
                break;

            case R.id.iv_logout:
                // Logout asks first. Only Yes clears the logged-in flag and runs switchAccount,
                // and No just closes the dialog.
                DialogHelper.showRefreshDataWarningDialog(dashBoardActivity, dashBoardActivity.getResources().getString(R.string.str_logout_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onYes(Dialog dialog) {
                        dialog.dismiss();
                        SessionState.loggedIn = false;
                        switchAccount();
                    }

                    @Override
                    public void onNo(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;

            case R.id.ll_catch_up:
                // Catch-up opens only when CommonUtils reports it enabled for this config.
                // Otherwise the same no-permission toast as for VPN shows.
                if (CommonUtils.isCatchUpEnabled(remoteConfig)) {
                    intent = new Intent(dashBoardActivity, CategoryListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "catch_up");
                    startActivity(intent);
                } else {
                    Toast.makeText(dashBoardActivity, dashBoardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;


            case R.id.ll_multi_screen:
                intent = new Intent(dashBoardActivity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(intent);
                break;

            case R.id.ll_recording:
                openRecordingPlugin();
                break;

            case R.id.iv_wifi:
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                break;
            case R.id.iv_setting:
                // Prefer the Android TV settings app when it is installed
                if (CommonUtils.isPackageInstalled(dashBoardActivity, "com.android.tv.settings")) {
                    intent = new Intent();
                    // Starts a component from another package with FLAG_ACTIVITY_NEW_TASK, so it
                    // runs in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"));
                } else
                    intent = new Intent(Settings.ACTION_SETTINGS);

                startActivity(intent);
                break;
            case R.id.sport:
                intent = new Intent(dashBoardActivity, R3almActivity.class);
                startActivity(intent);
                break;


            case R.id.ll_upgrade_to_premium:
                intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_UPGRADE_PREMIUM);
                intent.putExtra("req_tag", 20);
                startActivity(intent);

                break;

        }
    }

    /**
     * Sets switchingAccount before logging out, so a playback error raised during logout does not
     * start another channel load. The connection and the config then go to AppUtils.logout.
     */
    @SuppressLint("StaticFieldLeak")
    private void switchAccount() {
        switchingAccount = true;
        AppUtils.logout(dashBoardActivity, connectionInfo, remoteConfig);
    }

    /**
     * Releases the player created in bindViews when the fragment itself is destroyed. After
     * release that MediaPlayer can no longer be used.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null)
            mediaPlayer.release();
    }

    /**
     * Sets isPaused before pausing, so an onPrepared that arrives afterwards does not start
     * playback.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        if (mediaPlayer != null)
            mediaPlayer.pause();
    }

    /**
     * Each resume starts a new channel load at errorCount. On a fresh fragment that is index 0, so
     * the last-played channel is tried first. The views already exist, because onCreateView runs
     * before onResume, and any exception while starting the load is ignored so the dashboard still
     * opens.
     */
    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        try {
            loadChannel(errorCount);
        } catch (Exception e) {

        }
    }
}
