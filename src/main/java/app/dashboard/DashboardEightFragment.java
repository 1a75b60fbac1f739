/*
 * Drives a TV-style home screen: it shows navigation tiles and header icons, account and expiry
 * details, an optional ticker and a muted-size live preview player. onCreateView takes the current
 * connection, then findViews looks up every view, creates the MediaPlayer and attaches it to the
 * TextureView's surface, and bindData applies remote-config visibility, expiry text and the
 * ticker. Playback starts from onResume, which calls loadChannel; loadChannel picks a channel and
 * builds its URL off the main thread, then hands the URL to playMedia. Each playback error raises
 * retryCount and reloads at that position, until switchAccount sets switchRequested. Every
 * registered view routes its clicks to onClick, which maps the view id to an activity, dialog or
 * helper call.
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
 * One onClick serves every view registered in findViews and playMedia, and tells them apart by
 * view id.
 */
public class DashboardEightFragment extends Fragment implements View.OnClickListener {
    // fragment initialization parameters
    private static final String PARAM1_KEY = "param1";
    /**
     * Keys under which newInstance stores its two strings and onCreate reads them back into
     * param1Value and param2Value.
     */
    private static final String PARAM2_KEY = "param2";
    /**
     * Tag for the Log.e calls in this fragment.
     */
    private static final String LOG_TAG = "DashboardEightFrag";

    /**
     * Set in onCreate from the argument bundle; they stay null when the fragment has no arguments,
     * and getString returns null for a missing key.
     */
    private String param1Value;
    private String param2Value;

    private LinearLayout accountLayout, playlistLayout;
    private RelativeLayout tickerLayout;

    /**
     * Dashboard tiles; findViews gives each one a label, centered gravity, an icon and an icon
     * size taken from the same dimension resource.
     */
    private SevenDashboardTextView liveTvView, moviesView, seriesView, epgView, vpnView, appListView, favouriteView, settingsView, catchUpView, recordingView, multiScreenView, searchView, recentView, refreshDataView;

    /**
     * Header icons; findViews gives each a FocusScaleListener with factor 1.7f, and bindData shows
     * or hides several of them from the remote config.
     */
    private ImageView refreshIcon, wifiIcon, logoutIcon, appListIcon, lockAppListIcon, searchIcon, switchAccountIcon, settingsIcon, sportIcon;
    private TextView accountNameView, expireDateView, tickerTitleView, noContentView;
    private MarqueeView tickerTextView;
    private ImageView reminderIcon;

    private ImageView appLogoView;

    private ImageView radioIcon;
    /**
     * Read from MyApplication in bindData; it can be null, and bindData, bindTicker and the VPN
     * click branch check for that before using it.
     */
    private RemoteConfigModel remoteConfig;
    /**
     * Taken from DashBoardActivity.currentConnection in onCreateView; onResume starts the preview
     * only when it is non-null, and most click intents pass it as the "connectionInfoModel" extra.
     */
    private ConnectionInfoModel connectionInfo;
    /**
     * Parsed from the notification JSON in preferences each time bindTicker runs.
     */
    private ModelNotifications notifications;

    //player views
    private FrameLayout playerFrame;
    private TextureView textureView;
    private ProgressBar progressBar;
    /**
     * True only after loadRadioChannels finds at least one radio channel; it starts false and
     * every other outcome of that load sets it back to false.
     */
    public boolean hasRadioChannels = false;
    /**
     * Set by switchAccount and never cleared in this fragment, so once an account switch starts,
     * playback errors no longer start new channel loads.
     */
    public boolean switchRequested = false;
    /**
     * Cleared in loadChannel's onPreExecute and set once onPrepared actually starts playback.
     */
    private boolean playbackStarted = false;

    // Media player
    private MediaPlayer mediaPlayer;
    /**
     * Wraps the TextureView's SurfaceTexture for the MediaPlayer; the surface listener replaces it
     * when a texture arrives and releases and nulls it when the texture is destroyed.
     */
    private Surface playerSurface;
    /**
     * Raised in onPause and lowered in onResume; onPrepared checks it so a stream that finishes
     * preparing while the fragment is paused is not started.
     */
    private boolean paused = false;
    /**
     * Written on loadChannel's background thread and read on the main thread by the player-frame
     * click, which passes it to the full-screen activity.
     */
    private LiveChannelWithEpgModel currentChannel;
    /**
     * Counts playback errors and is also the channel position handed to loadChannel. It is never
     * reset here, so onResume reloads at the last position reached: after two errors, resuming
     * calls loadChannel(2).
     */
    private int retryCount = 0;
    /**
     * Replaced by the result of the database query in loadRadioChannels; the code allows that
     * result to be null.
     */
    private List<LiveChannelModel> radioChannelList = new ArrayList<>();

    /**
     * The host activity, cast in onCreate, so the fragment only works inside a DashBoardActivity;
     * a different host raises ClassCastException there. It serves as the Context for every
     * database, resource and intent call.
     */
    private DashBoardActivity dashboardActivity;

    /**
     * The framework re-creates fragments through this constructor, which is why it stays public
     * and empty; newInstance supplies arguments instead.
     */
    public DashboardEightFragment() {
        // Required empty public constructor
    }

    /**
     * Fills the header from preferences, remote config and the connection, then calls bindTicker.
     * It needs the views from findViews and the connectionInfo set in onCreateView, so it must run
     * after both.
     */
    private void bindData() {

        AppUtils.loadImage(dashboardActivity, "app_logo", appLogoView, R.drawable.logo_wide);
        remoteConfig = MyApplication.getRemoteConfig();
        String appName = MyApplication.getInstance().getPrefManager().getAppName();
        // The app-name comparison ignores case; its choice between the switch-account and logout
        // icons only lasts when remoteConfig is null, because the remote-config checks below set
        // both icons again.
        if (appName != null && appName.equalsIgnoreCase("Purple IPTV")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }
        // This is the same static connection that onCreateView copied into connectionInfo just
        // before; when it is null the account name falls back to the "unknown" string.
        if (DashBoardActivity.currentConnection != null) {
            accountNameView.setText(DashBoardActivity.currentConnection.getFriendly_name());
        } else {
            accountNameView.setText(dashboardActivity.getString(com.fof.android.vlcplayer.R.string.unknown));
        }

        if (remoteConfig != null) {
            // Each of these flags maps true to VISIBLE and false to GONE; when remoteConfig is
            // null the icons keep whatever visibility the layout gave them.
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

            // These remote-config checks run after the app-name check above, so they override
            // it. The multi-profile check comes last and wins over the logout setting.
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

        // With no connection, the expiry view keeps its layout text and no lookup runs.
        if (connectionInfo != null) {
            // For code logins the expiry comes from JSON stored on the connection and is parsed
            // here on the main thread; other logins read it from the database in bindExpiryDate.
            if (FetchDataActivity.isCodeLogin(connectionInfo)) {
                try {
                    Gson gson = new Gson();
                    ModelServerinfo info = gson.fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (info != null) {
                        if (info.getUserInfo() != null && info.getUserInfo().getExpDate() != null) {
                            // The stored expiry is in epoch seconds and formatDate gets
                            // milliseconds, so the value is multiplied by 1000: "86400" becomes
                            // 86400000.
                            String exp = CommonUtils.formatDate(Long.parseLong(info.getUserInfo().getExpDate()) * 1000, "dd MMM yyyy");
                            expireDateView.setText(exp);
                            Log.e(LOG_TAG, "bindData: exp date: " + exp);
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
                // The expiry text is set later, when the background lookup finishes, so the view
                // briefly shows its earlier text.
                bindExpiryDate();
            }
        }

        bindTicker();
    }

    /**
     * Looks up every view, creates the preview MediaPlayer, attaches the surface listener, sets up
     * the tiles and registers all listeners, then gives the live TV tile focus. bindData and
     * playMedia rely on the fields it fills.
     */
    private void findViews(View itemView) {
        liveTvView = itemView.findViewById(R.id.ll_livetv);
        moviesView = itemView.findViewById(R.id.ll_movies);
        seriesView = itemView.findViewById(R.id.ll_series);
        epgView = itemView.findViewById(R.id.ll_epg);
        vpnView = itemView.findViewById(R.id.ll_vpn);
        recentView = itemView.findViewById(R.id.ll_recent);
        favouriteView = itemView.findViewById(R.id.ll_favourite);
        settingsView = itemView.findViewById(R.id.ll_settings);
        catchUpView = itemView.findViewById(R.id.ll_catch_up);
        recordingView = itemView.findViewById(R.id.ll_recording);
        multiScreenView = itemView.findViewById(R.id.ll_multi_screen);
        searchView = itemView.findViewById(R.id.ll_search);
        appListView = itemView.findViewById(R.id.ll_app_list);
        refreshDataView = itemView.findViewById(R.id.ll_refreshdata);

        accountLayout = itemView.findViewById(R.id.ll_account);
        playlistLayout=itemView.findViewById(R.id.llplaylist);
        tickerLayout = itemView.findViewById(R.id.rl_tickerinfo);
        lockAppListIcon = itemView.findViewById(R.id.iv_lock_app_list);
        appListIcon = itemView.findViewById(R.id.iv_app_list);
        switchAccountIcon = itemView.findViewById(R.id.iv_switch_account);
        logoutIcon = itemView.findViewById(R.id.iv_logout);
        searchIcon = itemView.findViewById(R.id.iv_search);
        settingsIcon = itemView.findViewById(R.id.iv_setting);
        refreshIcon = itemView.findViewById(R.id.iv_refresh);
        wifiIcon = itemView.findViewById(R.id.iv_wifi);
        sportIcon = itemView.findViewById(R.id.sport);

        accountNameView = itemView.findViewById(R.id.tv_account_name);
        tickerTitleView = itemView.findViewById(R.id.txt_tickertitle);
        noContentView = itemView.findViewById(R.id.txt_no_content);
        // Hidden from the start; playMedia shows it when there is no URL or when starting a stream
        // throws.
        noContentView.setVisibility(View.GONE);
        tickerTextView = itemView.findViewById(R.id.txttickertext);
        expireDateView = itemView.findViewById(R.id.tv_expire_date);
        appLogoView = itemView.findViewById(R.id.app_logo);

        // preview player
        playerFrame = itemView.findViewById(R.id.fl_player);
        textureView = itemView.findViewById(R.id.texture_view);
        progressBar = itemView.findViewById(R.id.progressBar_player);

        reminderIcon = itemView.findViewById(R.id.iv_reminder_list);
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon,1.7f));
        reminderIcon.setOnClickListener(this);
        // The player of an earlier view is released before this view gets its own.
        if (mediaPlayer != null) mediaPlayer.release();
        // A new MediaPlayer starts in the Idle state; playMedia still calls reset() before each
        // new data source, so it can also be reused after an error or a finished stream.
        mediaPlayer = new MediaPlayer();

        // The texture can arrive before or after a stream is prepared; whenever it becomes
        // available the player gets a Surface for it, so video output is attached in either order.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (mediaPlayer != null) {
                    // A Surface left over from an earlier texture is released before the new one
                    // is wrapped, so only one Surface is held at a time.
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
                // Nothing else uses the texture, so the TextureView may release it.
                if (playerSurface != null) playerSurface.release();
                playerSurface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        radioIcon = itemView.findViewById(R.id.iv_radio);
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon,1.7f));
        // Every tile uses the same dimension resource; casting it to int drops any fractional
        // pixels, so 30.75px becomes 30.
        liveTvView.setup(dashboardActivity.getString(R.string.str_dashboard_live_tv), Gravity.CENTER, R.drawable.new_ic_tv, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        moviesView.setup(dashboardActivity.getString(R.string.str_dashboard_movie), Gravity.CENTER, R.drawable.new_ic_movies, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        seriesView.setup(dashboardActivity.getString(R.string.str_dashboard_series), Gravity.CENTER, R.drawable.new_ic_series, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        vpnView.setup(dashboardActivity.getString(R.string.str_dashboard_vpn), Gravity.CENTER, R.drawable.ic_settings_vpn_svg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        appListView.setup(dashboardActivity.getString(R.string.str_dashboard_app_list), Gravity.CENTER, R.drawable.ic_settings_app, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        refreshDataView.setup(dashboardActivity.getString(R.string.str_refresh), Gravity.CENTER, R.drawable.ic_refresh_fullwhite_svg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        epgView.setup(dashboardActivity.getString(R.string.str_dashboard_epg), Gravity.CENTER, R.drawable.new_ic_epg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recentView.setup(dashboardActivity.getString(R.string.str_dashboard_recents), Gravity.CENTER, R.drawable.new_ic_history, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        favouriteView.setup(dashboardActivity.getString(R.string.str_dashboard_favourites), Gravity.CENTER, R.drawable.new_ic_favourites, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        settingsView.setup(dashboardActivity.getString(R.string.str_dashboard_settings), Gravity.CENTER, R.drawable.new_ic_settings, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        catchUpView.setup(dashboardActivity.getString(R.string.str_dashboard_catch_up), Gravity.CENTER, R.drawable.new_ic_catch_up, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recordingView.setup(dashboardActivity.getString(R.string.str_dashboard_recording), Gravity.CENTER, R.drawable.new_ic_recording, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        multiScreenView.setup(dashboardActivity.getString(R.string.str_dashboard_multi_screen), Gravity.CENTER, R.drawable.new_ic_multi_screen, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        searchView.setup(dashboardActivity.getString(R.string.str_search), Gravity.CENTER, R.drawable.ic_search_svg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        // Each header icon gets its own FocusScaleListener with the same 1.7f factor.
        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon,1.7f));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon,1.7f));
        settingsIcon.setOnFocusChangeListener(new FocusScaleListener(settingsIcon,1.7f));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon,1.7f));
        sportIcon.setOnFocusChangeListener(new FocusScaleListener(sportIcon,1.7f));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon,1.7f));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon,1.7f));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon,1.7f));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon,1.7f));

        // All of these go to onClick; an id that has no case there falls to the default branch and
        // does nothing.
        appListView.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        playlistLayout.setOnClickListener(this);
        searchView.setOnClickListener(this);
        liveTvView.setOnClickListener(this);
        moviesView.setOnClickListener(this);
        seriesView.setOnClickListener(this);
        epgView.setOnClickListener(this);
        vpnView.setOnClickListener(this);
        favouriteView.setOnClickListener(this);
        catchUpView.setOnClickListener(this);
        recordingView.setOnClickListener(this);
        multiScreenView.setOnClickListener(this);
        settingsView.setOnClickListener(this);
        switchAccountIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        recentView.setOnClickListener(this);
        settingsIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        sportIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        logoutIcon.setOnClickListener(this);
        appListIcon.setOnClickListener(this);
        lockAppListIcon.setOnClickListener(this);
        // playMedia later removes this listener when there is no URL and sets it again when a
        // stream is loaded, so the frame is only clickable while a stream has been set.
        playerFrame.setOnClickListener(this);
        radioIcon.setOnClickListener(this);
        refreshDataView.setOnClickListener(this);
        // Gives D-pad navigation a starting point on the live TV tile.
        liveTvView.requestFocus();
    }

    /**
     * Looks up the stored user info on a background thread and sets the expiry text on the main
     * thread in onPostExecute; the profile whose info is used depends on
     * AppUtils.useParentProfile.
     */
    @SuppressLint("StaticFieldLeak")
    private void bindExpiryDate() {
        new BackgroundTask<Void, Void>() {
            // Written in doInBackground and read in onPostExecute, which runs after the background
            // work has finished.
            public XstreamUserInfoModel userInfo;
            private String expiryText;

            @Override
            public Void doInBackground(Void... voids) {
                if (AppUtils.useParentProfile(remoteConfig)) {
                    userInfo = DatabaseHelper.getInstance(dashboardActivity).getUserInfo(connectionInfo.getParent_profile_id());
                } else {
                    userInfo = DatabaseHelper.getInstance(dashboardActivity).getUserInfo(connectionInfo.getUid());
                }

                return null;
            }

            @Override
            public void onPostExecute(Void done) {
                super.onPostExecute(done);
                if (userInfo != null) {
                    // An empty or missing expiry is shown as unlimited, and one that is not a
                    // number as "N/A". When no user info is found the view keeps whatever text it had.
                    try {
                        expiryText = userInfo != null && userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("") ? CommonUtils.formatDate(Long.parseLong(userInfo.getExpiry_date()) * 1000, "dd MMM yyyy") : dashboardActivity.getString(R.string.str_unlimited);
                    } catch (NumberFormatException e) {
                        expiryText = "N/A";
                    }

                    CommonUtils.log("expire123_", String.valueOf(expiryText));
                    // If formatDate returned empty text, the view shows "unlimited" rather than
                    // staying blank.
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
     * Hands the media type ("live", "movie" or "series" from onClick) and the current connection
     * to CommonUtils.openCategory.
     */
    @SuppressLint("StaticFieldLeak")
    private void openCategory(final String mediaType) {

        CommonUtils.openCategory(dashboardActivity, connectionInfo, mediaType);
    }

    /**
     * Shows the ticker only when stored notification JSON parses to an object, remoteConfig exists
     * and its dashboard-ticker flag is on; Gson returns null for a null or empty string, which
     * hides the ticker.
     */
    private void bindTicker() {
        Gson gson = new Gson();

        notifications = gson.fromJson(MyApplication.getInstance().getPrefManager().getNotificationJson(), ModelNotifications.class);
        if (notifications != null && remoteConfig != null && remoteConfig.getDashbord_ticker()) {
            tickerLayout.setVisibility(View.VISIBLE);

            tickerTitleView.setText(notifications.getTitle());
            tickerTextView.setText(notifications.getMsg());
            // Scrolling starts only after the message text is set, so the marquee runs over the
            // new text.
            tickerTextView.startScroll();

        } else {
            tickerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the host activity before any view is created, because findViews and bindData use it
     * for strings, resources and the database.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.dashboardActivity = (DashBoardActivity) getActivity();
        if (getArguments() != null) {
            param1Value = getArguments().getString(PARAM1_KEY);
            param2Value = getArguments().getString(PARAM2_KEY);
        }
    }

    /**
     * The order matters: the connection is read first because bindData and loadRadioChannels use
     * it, and findViews must run before bindData. Playback is not started here; onResume does
     * that.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        connectionInfo = DashBoardActivity.currentConnection;
        View itemView = inflater.inflate(R.layout.fragment_dashboard_eight, container, false);

        findViews(itemView);
        bindData();

        loadRadioChannels();
        return itemView;
    }

    /**
     * Counts radio channels off the main thread. The radio icon is only ever made visible here, so
     * when nothing is found it keeps the visibility set in the layout.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadRadioChannels() {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                radioChannelList = DatabaseHelper.getInstance(dashboardActivity).getRadioChannels();
                return null;
            }

            @Override
            public void onPostExecute(Void done) {
                super.onPostExecute(done);
                if (radioChannelList != null) {
                    if (!radioChannelList.isEmpty()) {
                        hasRadioChannels = true;
                        radioIcon.setVisibility(View.VISIBLE);
                    } else {
                        hasRadioChannels = false;
                        Log.e(LOG_TAG, "onPostExecute: getradiochannel is   empty:");
                    }
                } else {
                    hasRadioChannels = false;
                    Log.e(LOG_TAG, "onPostExecute: getradiochannel is null");
                }
            }
        }.execute();
    }

    /**
     * Chooses a channel and builds its stream URL in the background, then plays it on the main
     * thread. Before the query starts, onPreExecute shows the spinner and clears playbackStarted.
     * If no channel is chosen, channelUrl stays null and playMedia shows the no-content view.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadChannel(final int positon) {
        new BackgroundTask<Void, Void>() {
            public String channelUrl;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
                playbackStarted=false;
            }

            @Override
            public Void doInBackground(Void... voids) {
                // Only the category of the first live channel in this list is used; it selects the
                // group that the position indexes.
                List<LiveChannelModel> channelList = DatabaseHelper.getInstance(dashboardActivity).getChannels(connectionInfo.getUid(), true, "live");
                LiveChannelWithEpgModel currentlyPlayingChannel = DatabaseHelper.getInstance(dashboardActivity).getLastPlayedChannel(connectionInfo.getUid());

                // On the first load (position 0) a stored last-played channel wins, so the position
                // is only used when nothing was played before, or on a retry.
                if (currentlyPlayingChannel == null || positon > 0) {
                    if (positon > 0) currentChannel = null;
                    if (channelList != null && !channelList.isEmpty()) {
                        // The position indexes the group of the first live channel's category. An
                        // index past the end of that group picks no channel on a retry, so the
                        // retries end in the no-content view; on the first load it leaves
                        // currentChannel as it was.
                        List<LiveChannelWithEpgModel> groupList1 = DatabaseHelper.getInstance(dashboardActivity).getChannelsWithEpg(connectionInfo.getUid(), channelList.get(0).getCategory_name());
                        CommonUtils.log("groupList123_liveChannelList", String.valueOf(groupList1));
                        if (groupList1 != null && groupList1.size() > positon) {
                            currentChannel = groupList1.get(positon);
                        }
                    }
                } else {
                    currentChannel = currentlyPlayingChannel;
                }
                if (currentChannel != null) {
                    LiveChannelModel liveTVModel = currentChannel.getLiveTVModel();
                    if (liveTVModel != null) {
                        // A stream id that contains "http" anywhere is used as a full URL. Any
                        // other id is turned into a live URL with the "ts" extension, so an id
                        // "12345" goes to buildStreamUrl as ("live", "12345", "ts").
                        if (liveTVModel.getStream_id().contains("http")) {
                            channelUrl = liveTVModel.getStream_id();
                        } else {
                            channelUrl = AppUtils.buildStreamUrl(dashboardActivity, connectionInfo, "live", liveTVModel.getStream_id(), "ts");
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void done) {
                super.onPostExecute(done);
                // Runs on the main thread with whatever URL the background step produced,
                // including null.
                playMedia(channelUrl);
            }
        }.execute();
    }

    /**
     * With no URL it shows the no-content view, hides the spinner and turns off the frame click.
     * Otherwise it resets the player, sets the source and prepares asynchronously. The listeners
     * can be attached after prepareAsync because the player was created on the main thread, so its
     * callbacks go through the main looper and cannot run until this method returns. Each call
     * replaces the listeners from the previous call.
     */
    private void playMedia(String url) {
        CommonUtils.log("groupList123_url", String.valueOf(url));
        if (url == null || url.equalsIgnoreCase("")) {
            Log.e(LOG_TAG, "playMedia: url is null");
            noContentView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            playerFrame.setOnClickListener(null);

        } else {
            try {
                // reset() returns the player to Idle from any state, including the Error state
                // left by a failed stream, so setDataSource is allowed next.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(dashboardActivity, Uri.parse(url));
                mediaPlayer.prepareAsync(); // Prepare the media player asynchronously
                progressBar.setVisibility(View.VISIBLE);
                noContentView.setVisibility(View.GONE);
                playerFrame.setOnClickListener(this);

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // When the fragment is paused, the prepared stream is not started and the
                        // spinner stays visible; the next onResume loads the channel again anyway.
                        if (!paused) {
                            progressBar.setVisibility(View.GONE);
                            mediaPlayer.start(); // Start playback
                            playbackStarted = true;
                        }
                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        CommonUtils.log("groupList123_error", String.valueOf(what));
                        // Handle MediaPlayer errors here, including retrying
                        retryCount++;
                        if (!switchRequested) {
                            // retryCount doubles as the channel position, so each playback error
                            // advances one channel within the first category's group, until it
                            // passes the group's end. Once switchRequested is set, errors stop
                            // starting new loads.
                            loadChannel(retryCount); // Try the next channel
                        }
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call an OnCompletionListener.
                        return true; // Handled
                    }
                });
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        CommonUtils.log("groupList123_onInfo", String.valueOf(what));

                        // Only the buffering start and end events change the spinner; every other
                        // info code is logged and otherwise ignored.
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            // Buffering started, show loading indicator
                            progressBar.setVisibility(View.VISIBLE);
                        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            // Buffering ended, hide loading indicator
                            progressBar.setVisibility(View.GONE);
                        }

                        return false; // Return false to allow the default handling of other events
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
                noContentView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Arguments set here are kept in the fragment's saved state, so onCreate can read them again
     * after the framework re-creates the fragment.
     */
    public static DashboardEightFragment newInstance(String param1, String param2) {
        DashboardEightFragment fragment = new DashboardEightFragment();
        Bundle args = new Bundle();
        args.putString(PARAM1_KEY, param1);
        args.putString(PARAM2_KEY, param2);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Frees the player's native resources when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release(); // Release media player resources
        }
    }

    /**
     * Setting paused first makes a prepare that completes later skip starting playback.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused=true;
        if(mediaPlayer!=null) {
            mediaPlayer.pause();
        }
    }

  /**
   * Reloads the preview each time the fragment resumes, at position retryCount. On the first
   * resume that is 0, so a stored last-played channel is used when one exists.
   */
  @Override
    public void onResume() {
        super.onResume();
      paused=false;

        try {
            if(connectionInfo!=null) {
                loadChannel(retryCount);
            }
        }catch (Exception e){}
    }

    /**
     * Cases that build an intent break to the single startActivity call at the end. Cases that
     * open a dialog, call a helper or start their own activity return instead, so that call is
     * skipped.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_reminder_list:
                Log.e(LOG_TAG, "onClick: iv_reminder_list");
                intent = new Intent(dashboardActivity, RemainderListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "catch_up");
                break;
            case R.id.iv_setting:
                // Uses the TV settings main activity when that package is installed, starting it
                // in a new task; otherwise it falls back to the generic system settings action.
                if(CommonUtils.isPackageInstalled(dashboardActivity,"com.android.tv.settings")) {
                    intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"));
                }else{
                    intent = new Intent(Settings.ACTION_SETTINGS);
                }
                break;
            case R.id.iv_wifi:
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                break;
            // The prompt text depends on whether logout is enabled; on confirm the session is
            // marked logged out before switchAccount runs.
            case R.id.llplaylist:
            DialogHelper.showDeleteConfirmDialog(dashboardActivity, CommonUtils.isLogoutEnabled(remoteConfig) ? "Are you sure want to Logout?" : "Are you sure want to switch profile?", new DialogListeners.DialogActionListener() {
                @Override
                public void onPositive(Dialog dialog) {
                    SessionState.loggedIn = false;
                    switchAccount();
                }

                @Override
                public void onNegative(Dialog dialog) {
                }
            });
            return;
            // Opens R3almActivity with no extras.
            case R.id.sport:
                intent = new Intent(dashboardActivity, R3almActivity.class);
                break;
            // Unlike the playlist and logout actions, this icon switches the account without
            // asking for confirmation.
            case R.id.iv_switch_account:
                SessionState.loggedIn = false;
                switchAccount();
                return;
            case R.id.iv_logout:
                DialogHelper.showRefreshDataWarningDialog(dashboardActivity, dashboardActivity.getResources().getString(R.string.str_logout_warning), new DialogListeners.ConfirmListener() {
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
                return;
            // The header icon and the tile open the same screen; as with the other
            // SettingsFragmentActivity requests, a req_name is paired with a numeric req_tag.
            case R.id.iv_app_list:
            case R.id.ll_app_list:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_APP_LIST);
                intent.putExtra("req_tag", 22);
                break;
            case R.id.iv_search:
            case R.id.ll_search:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                break;
            case R.id.iv_radio:
                intent = new Intent(dashboardActivity, LiveTVActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "radio_streams");
                break;
            case R.id.iv_lock_app_list:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_LOCK_APP_LIST);
                intent.putExtra("req_tag", 23);
                break;
            case R.id.ll_account:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_ACCOUNT);
                intent.putExtra("req_tag", 1);
                break;
            case R.id.ll_catch_up:
                // Catch-up opens only when CommonUtils.isCatchUpEnabled allows it; otherwise a
                // no-permission toast is shown and no activity starts.
                if (CommonUtils.isCatchUpEnabled(remoteConfig)) {
                    intent = new Intent(dashboardActivity, CategoryListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "catch_up");
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            case R.id.ll_epg:
                intent = new Intent(dashboardActivity, CategoryListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "epg");
                break;
            case R.id.ll_favourite:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_favourite");
                break;
            case R.id.ll_livetv:
                openCategory("live");
                return;
            case R.id.ll_movies:
                openCategory("movie");
                return;
            case R.id.ll_multi_screen:
                intent = new Intent(dashboardActivity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                break;
            case R.id.ll_recent:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_history");
                break;
            case R.id.ll_recording:
                shareRecordingList();
                return;
            // This case starts its activity through the host activity and returns, so it skips the
            // shared startActivity call.
            case R.id.ll_refreshdata:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("req_name", AppConstants.REQ_REFRESH_DATA);
                intent.putExtra("req_tag", 17);
                intent.putExtra("connectionInfoModel", connectionInfo);
                dashboardActivity.startActivity(intent);
                return;
            case R.id.ll_series:
                openCategory("series");
                return;
            case R.id.ll_settings:
                CommonUtils.openSettings(remoteConfig, dashboardActivity, connectionInfo);
                return;
            case R.id.ll_upgrade_to_premium:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_UPGRADE_PREMIUM);
                intent.putExtra("req_tag", 20);
                break;
            case R.id.ll_vpn:
                // A rewarded-ad prompt takes priority when the user is not subscribed, an ad
                // exists and is ready, and in-app subscription status is on. Otherwise the VPN
                // screen opens only if the remote config turns VPN on, and a no-permission toast
                // is shown when it does not.
                if (remoteConfig != null && !remoteConfig.isIs_subscribed() && dashboardActivity.rewardedAd != null && dashboardActivity.remoteConfigModel.getSub_in_app_status() && AppUtils.isRewardedAdReady(dashboardActivity.rewardedAd)) {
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
                    break;
                }
            case R.id.fl_player:
                // Does nothing until the background lookup has set currentChannel.
                if (currentChannel == null) return;
                 intent = new Intent(dashboardActivity, LiveTVActivity.class);
                intent.putExtra("media_type", "live_fullscreen");
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("currentPlayingChannel", currentChannel);
                // The channel's own category is passed as the group name, so the full-screen
                // player opens inside that group.
                intent.putExtra("currentlySelectedGroupName", currentChannel.getLiveTVModel().getCategory_name());
                dashboardActivity.startActivity(intent);
                return;
            default:
                return;
        }
        // Reached only by cases that break, so intent always holds a value here.
        startActivity(intent);
    }

    /**
     * Sets switchRequested before logging out, so a playback error that arrives during the switch
     * does not start another channel load.
     */
    @SuppressLint("StaticFieldLeak")
    private void switchAccount() {
        switchRequested = true;
        AppUtils.logout(dashboardActivity, connectionInfo, remoteConfig);
    }

    /**
     * If the recording plugin is installed, it looks for send targets from that plugin and opens
     * them through a chooser, passing remote config and theme colors as JSON. If it is not
     * installed, it opens the recording-plugin settings screen.
     */
    private void shareRecordingList() {

        if (CommonUtils.isPackageInstalled(dashboardActivity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetShareIntents = new ArrayList<>();
            PackageManager pm = dashboardActivity.getPackageManager();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("*/*");
            // Asks for every activity that accepts ACTION_SEND with any MIME type, then keeps the
            // matches below.
            List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo resolveInfo = resInfo.get(i);
                String packageName = resolveInfo.activityInfo.packageName;
                Log.e("Package Name", packageName);

                // The match uses contains, so any package whose name includes the plugin package
                // name counts as a target.
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent intent = new Intent();

                    intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("*/*");

                    Gson gson = new Gson();
                    String remoteconfig = gson.toJson(remoteConfig);
                    Bundle remoteconfigOpen = new Bundle();

                    ColorModel colorModel = new ColorModel();
                    // Theme colors are resolved to ints here and sent as JSON, so the plugin can
                    // draw its screens in this app's colors.
                    colorModel.setUnselected_btn_color(dashboardActivity.getResources().getColor(R.color.unselected_btn_color));
                    colorModel.setUnselected_categoryList(dashboardActivity.getResources().getColor(R.color.unselected_categoryList));
                    colorModel.setSelected_color(dashboardActivity.getResources().getColor(R.color.selected_color));
                    colorModel.setFocused_selected_color(dashboardActivity.getResources().getColor(R.color.focused_selected_color));
                    colorModel.setSelected_categoryList(dashboardActivity.getResources().getColor(R.color.selected_categoryList));
                    colorModel.setSecondary_text_color(dashboardActivity.getResources().getColor(R.color.secondary_text_color));
                    colorModel.setColor_dialog_bg(dashboardActivity.getResources().getColor(com.fof.android.vlcplayer.R.color.color_dialog_bg));
                    colorModel.setTab_selected(dashboardActivity.getResources().getColor(R.color.tab_selected));
                    colorModel.setFocused_color(dashboardActivity.getResources().getColor(com.fof.android.vlcplayer.R.color.focused_color));

                    String colorcode = gson.toJson(colorModel);
                    remoteconfigOpen.putString("colorModelforrecording", colorcode);
                    remoteconfigOpen.putString("remoteConfigModelforrecording", remoteconfig);
                    remoteconfigOpen.putString("reqtype", "showrecordinglist");

                    remoteconfigOpen.putString("currently_selected_background_image", AppConstants.selectedBackgroundImage);
                    intent.putExtra("showrecordinglist", remoteconfigOpen);
                    intent.putExtra("pkgname", dashboardActivity.getPackageName());
                    intent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    intent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    intent.setPackage(packageName);

                    targetShareIntents.add(intent);
                }
            }
            if (!targetShareIntents.isEmpty()) {
                // The first target becomes the chooser's main intent and the rest go in
                // EXTRA_INITIAL_INTENTS; with three matches, one is the target and two are extra,
                // and with one match the array is empty.
                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                dashboardActivity.startActivity(chooserIntent);
            } else {
                // When no installed activity matches, the message is only printed and nothing
                // opens.
                System.out.println("Do not Have Intent");
            }
        } else {
            Intent intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
            intent.putExtra("req_name", AppConstants.REQ_RECORDING_PLUGIN);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel", connectionInfo);
            dashboardActivity.startActivity(intent);
        }
    }

}
