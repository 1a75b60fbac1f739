/*
 * Builds a TV dashboard screen: it binds the tiles and icons of one layout, shows or hides them
 * from the remote config and the current connection, fills in the account name, expiry date and a
 * ticker, and plays a live channel preview on a TextureView. onCreate captures the hosting
 * activity and the connection, then onCreateView runs bindViews, bindData and loadRadioChannels in
 * that order, because bindData needs the views and the player that bindViews creates. bindData
 * ends by starting loadChannel, whose background lookup hands a URL to playMedia. On each player
 * error, playMedia advances channelIndex and calls loadChannel again, until resetPlaylist is set.
 * onPause and onResume toggle the shared paused flag, and onResume reloads the preview. onDestroy
 * releases the player.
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

import core.session.SessionState;
import core.tasks.BackgroundTask;
import app.utils.AppConstants;
import app.utils.CommonUtils;
import app.database.DatabaseHelper;
import ui.dialogs.AppUtils;
import ui.dialogs.DialogListeners;
import ui.dialogs.DialogHelper;
import ui.dialogs.FocusScaleListener;

/**
 * Implements View.OnClickListener so that a single onClick, dispatching on the view id, serves
 * every tile, icon and the preview frame.
 */
public class DashboardSixFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys that newInstance writes and onCreate reads back; both sides must use the same
     * two constants.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Log tag shared by every Log call in this class.
     */
    private static final String TAG = "DashboardSixFragment";
    private MastermindDashboardTextView recentButton;
    private MastermindDashboardTextView recordingButton;
    private MastermindDashboardTextView catchUpButton;
    private MastermindDashboardTextView vpnButton;
    private MastermindDashboardTextView multiScreenButton;
    private MastermindDashboardTextView epgButton;
    private MastermindDashboardTextView searchButton;
    private MastermindDashboardTextView accountButton;
    private MastermindDashboardTextView refreshButton;
    private MastermindDashboardTextView seriesButton;
    private MastermindDashboardTextView appListButton;
    private MastermindDashboardTextView favouriteButton;
    private MastermindDashboardTextView settingsButton;
    private MastermindDashboardTextView liveTvButton;
    private MastermindDashboardTextView moviesButton;
    private ImageView settingIcon;
    private ImageView wifiIcon;
    private ImageView refreshIcon;
    private ImageView searchIcon;
    private ImageView reminderIcon;
    private ImageView sportIcon;
    private ImageView logoutIcon;
    private ImageView lockAppListIcon;
    private ImageView appListIcon;
    private ImageView switchAccountIcon;
    private ImageView appLogoView;
    private TextView accountNameText;
    private TextView expireDateText;
    /**
     * Set by loadRadioChannels once the radio channel query returns: true only when it returned a
     * non-empty list.
     */
    public boolean hasRadio = false;
    /**
     * Hosting activity, cast in onCreate; used as the Context for database, resource, dialog and
     * intent calls throughout.
     */
    private DashBoardActivity dashboardActivity;
    /**
     * Filled from MyApplication.getRemoteConfig() at the start of bindData; may be null, and each
     * visibility check that reads it tests for null first.
     */
    private RemoteConfigModel remoteConfig;
    /**
     * Copy of DashBoardActivity.currentConnection taken in onCreate; loadChannel and
     * loadExpiryDate read its uid and profile ids in the background, so they need it to be
     * non-null.
     */
    private ConnectionInfoModel connectionInfo;
    private ModelNotifications notifications;
    private RelativeLayout tickerLayout;
    private TextView tickerTitleText;
    private MarqueeView tickerMarquee;
    private FrameLayout playerFrame;
    private TextureView textureView;
    private ProgressBar progressBar;


    /**
     * Created anew in bindViews for each view hierarchy and reused for every channel, since
     * playMedia resets it rather than creating a new one.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Wraps the TextureView's SurfaceTexture; it is replaced when a new texture arrives and set to
     * null when the texture is destroyed.
     */
    private Surface playerSurface;
    /**
     * Written by loadChannel's background step and read by the preview click, which opens it full
     * screen; it stays null until a channel has been found.
     */
    private LiveChannelWithEpgModel currentChannel;

    /**
     * Cleared before every channel lookup and set only after onPrepared has started playback.
     */
    private boolean playerStarted = false;
    /**
     * True between onPause and onResume; onPrepared checks it so that a stream finishing
     * preparation while the screen is paused does not start.
     */
    private boolean paused = false;
    /**
     * Position in the first live category that the preview tries; 0 means the last played channel
     * is preferred, and each player error raises it by one.
     */
    private int channelIndex = 0;
    private TextView noContentText;
    /**
     * Once set by resetLastLoginPlaylist, the player's error listener stops calling loadChannel,
     * so no further channels are tried during logout.
     */
    public boolean resetPlaylist = false;
    private ImageView radioIcon;
    /**
     * Replaced wholesale by the result of the radio channel query in loadRadioChannels, so it may
     * become null after that query.
     */
    private List<LiveChannelModel> channelList=new ArrayList<>();

    private String param1;
    private String param2;

    /**
     * Fills the dashboard from config, connection and preferences. The switch-account and logout
     * icons are set several times in a row, and the last matching rule wins: app name, then logout
     * flag, then multi-profile, then sub-profile. For example, with a non-null config where logout
     * is enabled and multi-profile is also enabled, the first sets logout visible, but the
     * multi-profile check runs later and shows switch-account instead. Ends by starting the ticker
     * and the preview load.
     */
    private void bindData() {
        AppUtils.loadImage(dashboardActivity, "app_logo", appLogoView, R.drawable.logo_wide);


        remoteConfig = MyApplication.getRemoteConfig();


        // A case-insensitive match on one fixed app name shows switch-account instead of logout; a
        // null name falls to the else branch.
        String brand = MyApplication.getInstance().getPrefManager().getAppName();
        if (brand != null && brand.equalsIgnoreCase("Purple IPTV")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }
        // A null config hides the reminder icon, the same as a config whose remind-me flag is off.
        if (remoteConfig != null && remoteConfig.getRemind_me()) {
            reminderIcon.setVisibility(View.VISIBLE);
        } else {
            reminderIcon.setVisibility(View.GONE);

        }
        // Reads the static connection at this moment rather than the field captured in onCreate;
        // the fallback label comes from the player library's string resources.
        if (DashBoardActivity.currentConnection != null) {
            accountNameText.setText(DashBoardActivity.currentConnection.getFriendly_name());
        } else {
            accountNameText.setText(dashboardActivity.getString(com.fof.android.vlcplayer.R.string.unknown));
        }
        // With a null config, the Wi-Fi, settings, app-list and lock icons keep whatever
        // visibility the layout gives them.
        if (remoteConfig != null) {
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


        // With no connection, the expiry text is left as the layout sets it.
        if (connectionInfo != null) {


            // Code-login connections carry their server info as a JSON string, which is parsed
            // here on the calling thread; any parse or number error lands in the catch below and
            // shows "N/A".
            if (FetchDataActivity.isCodeLogin(connectionInfo)) {
                try {
                    ModelServerinfo modelServerinfo = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (modelServerinfo != null) {
                        if (modelServerinfo.getUserInfo() != null && modelServerinfo.getUserInfo().getExpDate() != null) {
                            // The expiry is read as seconds and multiplied by 1000L to get
                            // milliseconds for formatting, e.g. "1700000000" becomes
                            // 1700000000000. A missing user info or expiry shows "N/A".
                            String expire_date = CommonUtils.formatDate(Long.parseLong(modelServerinfo.getUserInfo().getExpDate()) * 1000L,
                                    "dd MMM yyyy");
                            expireDateText.setText(expire_date);
                            Log.e(TAG, "bindData: exp date: " + expire_date);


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
                // Other logins read the stored user info from the database in a background task,
                // which sets the text later.
                loadExpiryDate();

            }
        }
        // Reads the activity's own config model, not the field above. When the parent profile is
        // used and the connection names a sub profile, that name replaces the account name and
        // switch-account is shown, overriding all earlier icon choices.
        if (AppUtils.useParentProfile(dashboardActivity.remoteConfigModel) && connectionInfo != null && connectionInfo.getSub_profile_name() != null) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
            accountNameText.setVisibility(View.VISIBLE);
            accountNameText.setText(connectionInfo.getSub_profile_name());
        }
        // A TextView whose layout uses marquee ellipsizing scrolls only while it is selected.
        accountNameText.setSelected(true);
        bindTicker();
        // Plays entry channelIndex; on the first creation it is 0, so the last played channel is
        // preferred.
        loadChannel(channelIndex);

    }

    /**
     * Looks up every view, sets up the player and the texture listener, labels the tiles and
     * registers this fragment as the click and focus handler. Must run before bindData, which
     * writes into these views.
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
        accountButton = view.findViewById(R.id.ll_account);
        refreshButton = view.findViewById(R.id.ll_refresh_data);
        noContentText = view.findViewById(R.id.txt_no_content);
        // The no-content text starts hidden; playMedia shows it when no URL can be played.
        noContentText.setVisibility(View.GONE);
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
        expireDateText = view.findViewById(R.id.tv_expire_date);
        appLogoView = view.findViewById(R.id.app_logo);
        reminderIcon = view.findViewById(R.id.iv_reminder_list);
        // Focused icons are scaled by 1.7 through FocusScaleListener; the same factor is used for
        // every icon below.
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7f));
        reminderIcon.setOnClickListener(this);

        tickerLayout = view.findViewById(R.id.rl_tickerinfo);
        tickerTitleText = view.findViewById(R.id.txt_tickertitle);
        tickerMarquee = view.findViewById(R.id.txttickertext);


        playerFrame = view.findViewById(R.id.fl_player);
        textureView = view.findViewById(R.id.texture_view);
        progressBar = view.findViewById(R.id.progressBar_player);


        // One player per view; the one of an earlier view is released first. The surface is
        // attached when the TextureView reports its texture, which may be after playback has been
        // requested.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        // The texture can become available before or after playMedia runs; attaching the surface
        // here covers both orders, because setSurface can be called on the player in any state.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (mediaPlayer != null) {


                    // Releases the wrapper of a previous texture so that only one Surface wraps
                    // the current one.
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


        // Each tile gets a label, a number (15 or 17), an icon, and a pixel size read from a
        // dimension resource; the three main tiles pass 0 instead. getDimension returns a float,
        // so the cast drops any fraction.
        liveTvButton.setData(dashboardActivity.getString(R.string.str_dashboard_live_tv), 15, R.drawable.new_ic_tv, 0);
        moviesButton.setData(dashboardActivity.getString(R.string.str_dashboard_movie), 15, R.drawable.new_ic_movies, 0);
        seriesButton.setData(dashboardActivity.getString(R.string.str_dashboard_series), 15, R.drawable.new_ic_series, 0);
        vpnButton.setData(dashboardActivity.getString(R.string.str_dashboard_vpn), 17, R.drawable.ic_settings_vpn_svg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        appListButton.setData(dashboardActivity.getString(R.string.str_dashboard_app_list), 17, R.drawable.ic_settings_app, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        epgButton.setData(dashboardActivity.getString(R.string.str_dashboard_epg), 17, R.drawable.new_ic_epg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recentButton.setData(dashboardActivity.getString(R.string.str_dashboard_recents), 15, R.drawable.new_ic_history, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        favouriteButton.setData(dashboardActivity.getString(R.string.str_dashboard_favourites), 15, R.drawable.new_ic_favourites, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        settingsButton.setData(dashboardActivity.getString(R.string.str_dashboard_settings), 17, R.drawable.new_ic_settings, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        catchUpButton.setData(dashboardActivity.getString(R.string.str_dashboard_catch_up), 17, R.drawable.new_ic_catch_up, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recordingButton.setData(dashboardActivity.getString(R.string.str_dashboard_recording), 17, R.drawable.new_ic_recording, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        multiScreenButton.setData(dashboardActivity.getString(R.string.str_dashboard_multi_screen), 17, R.drawable.new_ic_multi_screen, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        searchButton.setData(dashboardActivity.getString(R.string.str_search), 15, R.drawable.ic_search_svg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        accountButton.setData(dashboardActivity.getString(R.string.settings_acc), 17, R.drawable.ic_dashboard_acc_info, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        refreshButton.setData(dashboardActivity.getString(R.string.settings_refresh_data), 15, R.drawable.ic_refresh_white_svg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));


        // The radio icon gets its handlers here, but only loadRadioChannels makes it visible, and
        // only when radio channels exist.
        radioIcon = view.findViewById(R.id.iv_radio);
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7f));
        radioIcon.setOnClickListener(this);


        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7f));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7f));
        settingIcon.setOnFocusChangeListener(new FocusScaleListener(settingIcon, 1.7f));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7f));
        sportIcon.setOnFocusChangeListener(new FocusScaleListener(sportIcon, 1.7f));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7f));

        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7f));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7f));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7f));


        // Every view registered here is handled by onClick; a view id with no case there falls to
        // default and does nothing.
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
        refreshButton.setOnClickListener(this);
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
        // This registration can later be removed and restored by playMedia, depending on whether a
        // URL was found.
        playerFrame.setOnClickListener(this);


        // Gives the live TV tile the initial focus, so remote or D-pad navigation starts there.
        liveTvButton.requestFocus();


    }

    /**
     * Shows the ticker only when stored notification JSON parses to an object, the config exists
     * and its dashboard-ticker flag is on. Gson returns null for a null or empty JSON string,
     * which hides the ticker. It parses the preference on every call.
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
     * Chooses the preview channel off the main thread and plays it on completion. On the first
     * load (index 0) the last played channel wins. Otherwise, and on every retry, it takes entry
     * `index` of the category that holds the first live channel.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadChannel(int index) {
        // The anonymous task keeps the URL in its own field, so each load carries its own result
        // from the background step to onPostExecute.
        new BackgroundTask<Void, Void>() {
            // Stays null when no channel is chosen or the channel has no live model, which makes
            // playMedia show the no-content text.
            public String streamUrl;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // The spinner is shown before the lookup begins; playMedia or onPrepared hides it
                // later.
                progressBar.setVisibility(View.VISIBLE);
                playerStarted = false;

            }

            @Override
            public Void doInBackground(Void... voids) {
                // Fetches the live channel list only to take the category of its first entry; a
                // null connectionInfo would fail here, in the background step.
                List<LiveChannelModel> liveChannelList = DatabaseHelper.getInstance(dashboardActivity)
                        .getChannels(connectionInfo.getUid(), true, "live");

                // Read on every call, but it is used only on the first load (index 0).
                LiveChannelWithEpgModel lastChannel = DatabaseHelper.getInstance(dashboardActivity)
                        .getLastPlayedChannel(connectionInfo.getUid());
                // With no last played channel, or on a retry, the group comes from the category of
                // the first live channel. With an empty live list, no new channel is picked on the
                // first load, and none at all on a retry.
                if (lastChannel == null || index > 0) {
                    // Clearing first means a retry that finds nothing leaves currentChannel null.
                    // For example, with 3 channels in the group and index 3, size 3 > 3 is false,
                    // the URL stays null and playMedia shows the no-content text.
                    if (index > 0) currentChannel = null;
                    if (liveChannelList != null && !liveChannelList.isEmpty()) {
                        List<LiveChannelWithEpgModel> groupList = DatabaseHelper.getInstance(dashboardActivity)
                                .getChannelsWithEpg(connectionInfo.getUid(), liveChannelList.get(0).getCategory_name());

                        CommonUtils.log("groupList123_liveChannelList", String.valueOf(groupList));
                        // An index at or beyond the group size picks no channel on a retry, so the
                        // retries end in the no-content text.
                        if (groupList != null && groupList.size() > index) {
                            currentChannel = groupList.get(index);
                        }


                    }
                } else {
                    currentChannel = lastChannel;
                }


                // A stream id that contains "http" is taken as a full URL. Any other id, such as
                // "1234", is passed to AppUtils.buildStreamUrl with the type "live" and the
                // extension "ts". The stream id must not be null.
                if (currentChannel != null) {

                    LiveChannelModel model = currentChannel.getLiveTVModel();
                    if (model != null) {
                        if (model.getStream_id().contains("http")) {
                            streamUrl = model.getStream_id();
                        } else {
                            streamUrl = AppUtils.buildStreamUrl(dashboardActivity, connectionInfo, "live", model.getStream_id(), "ts");
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Runs after the background step; a null URL here is the signal for the no-content
                // path.
                playMedia(streamUrl);

            }
        }.execute();

    }

    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {
        new BackgroundTask<Void, Void>() {
            public XstreamUserInfoModel userInfo;
            private String expireDate;

            @Override
            public Void doInBackground(Void... voids) {
                // Passes the field remoteConfig, whereas bindData's sub-profile check passes the
                // activity's config model.
                if (AppUtils.useParentProfile(remoteConfig)) {
                    userInfo = DatabaseHelper.getInstance(dashboardActivity).getUserInfo(connectionInfo.getParent_profile_id());

                } else {
                    userInfo = DatabaseHelper.getInstance(dashboardActivity).getUserInfo(connectionInfo.getUid());

                }

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (userInfo != null) {
                    if (userInfo != null && userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("")) {
                        // Long.parseLong yields a long, so the multiplication by 1000 is done in
                        // long arithmetic. An expiry that is not a number shows "N/A".
                        try {
                            expireDate = CommonUtils.formatDate(Long.parseLong(userInfo.getExpiry_date()) * 1000,
                                    "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expireDate = "N/A";
                        }


                    } else {
                        expireDate = dashboardActivity.getString(R.string.str_unlimited);
                    }
                    CommonUtils.log("expire123_", String.valueOf(expireDate));
                    // The unlimited label is also used when formatDate returns an empty string.
                    if (!TextUtils.isEmpty(expireDate)) {
                        expireDateText.setText(expireDate);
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
            public Void doInBackground(Void... voids) {
              channelList = DatabaseHelper.getInstance(dashboardActivity).getRadioChannels();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (channelList != null) {
                    if (channelList.isEmpty()) {
                        hasRadio = false;
                        Log.e(TAG, "onPostExecute: getradiochannel is   empty:");

                    } else {
                        hasRadio = true;
                        radioIcon.setVisibility(View.VISIBLE);

                    }

                } else {
                    hasRadio = false;
                    Log.e(TAG, "onPostExecute: getradiochannel is null");
                }
            }
        }.execute();
    }

    /**
     * Packs the two parameters under ARG_PARAM1 and ARG_PARAM2. onCreate reads the same keys back from
     * getArguments().
     */
    public static DashboardSixFragment newInstance(String param1, String param2) {
        DashboardSixFragment fragment = new DashboardSixFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("StaticFieldLeak")
    private void openCategory(String tag) {
        CommonUtils.openCategory(dashboardActivity, connectionInfo,tag);

    }

    private void openRecordings() {
        if (CommonUtils.isPackageInstalled(dashboardActivity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetShareIntents = new ArrayList<>();
            PackageManager pm = dashboardActivity.getPackageManager();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            List<ResolveInfo> resInfos = pm.queryIntentActivities(shareIntent, 0);
            for (int i = 0; i < resInfos.size(); i++) {
                ResolveInfo ri = resInfos.get(i);
                String packageName = ri.activityInfo.packageName;
                Log.e("Package Name", packageName);
                // This is a substring match, so every package whose name contains the plugin
                // package string gets an intent.
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("*/*");
                    // The plugin receives this app's theme colours as JSON, so its list can match
                    // the dashboard's look.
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
                    Gson gson = new Gson();
                    String remoteconfigString = gson.toJson(remoteConfig);
                    String colorModelString = gson.toJson(colorModel);
                    // Put parameters in bundle
                    Bundle ncb = new Bundle();
                    ncb.putString("colorModelforrecording", colorModelString);
                    ncb.putString("remoteConfigModelforrecording", remoteconfigString);
                    ncb.putString("reqtype", "showrecordinglist");
                    ncb.putString("currently_selected_background_image", AppConstants.selectedBackgroundImage);
                    intent.putExtra("showrecordinglist", ncb);
                    intent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    intent.putExtra("pkgname", dashboardActivity.getPackageName());
                    intent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    intent.setPackage(packageName);
                    targetShareIntents.add(intent);
                }
            }
                // The first matching intent becomes the chooser's base and the rest are added as
                // initial intents. With two matches, the first is the base and the second appears
                // as an extra choice. With none, only a line is printed and nothing opens.
                if (targetShareIntents.isEmpty()) {
                    System.out.println("Do not Have Intent");
                } else {
                    Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Choose app to share");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                    dashboardActivity.startActivity(chooserIntent);
                }
        } else {
            // The request extras are read by SettingsFragmentActivity; req_tag 12 goes with the
            // recording-plugin request.
            Intent intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
            intent.putExtra("req_name", AppConstants.REQ_RECORDING_PLUGIN);
            intent.putExtra("req_tag", 12);
            intent.putExtra("reqfor", "Recording Plugin");
            intent.putExtra("connectionInfoModel", connectionInfo);
            dashboardActivity.startActivity(intent);

        }
    }


    /**
     * Plays the URL in the preview. An empty or null URL, a missing player, or an exception while
     * setting up shows the no-content text instead.
     */
    private void playMedia(String streamUrl) {
        CommonUtils.log("groupList123_url", String.valueOf(streamUrl));
        if (streamUrl != null && !streamUrl.equalsIgnoreCase("")) {
            if (mediaPlayer != null) {
                try {
                    // MediaPlayer accepts setDataSource only in its Idle state, and reset returns
                    // it there from any state, including a channel that is playing or has failed.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(dashboardActivity, Uri.parse(streamUrl));
                    // prepareAsync returns at once; the listeners below decide what happens once
                    // the stream is ready, fails or buffers.
                    mediaPlayer.prepareAsync();
                    progressBar.setVisibility(View.VISIBLE);
                    noContentText.setVisibility(View.GONE);
                    // Restores the preview click that the no-URL path below removes.
                    playerFrame.setOnClickListener(this);
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            // Preparation finishing while paused does not start playback; onResume
                            // later reloads the channel instead.
                            if (!paused) {
                                progressBar.setVisibility(View.GONE);
                                mediaPlayer.start();
                                playerStarted = true;
                            }

                        }
                    });
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            CommonUtils.log("groupList123_error", String.valueOf(what));
                            // try the next channel of the group
                            channelIndex++;
                            // Each error advances channelIndex and retries with the next entry of
                            // the group, until it passes the group's end. After a logout or account
                            // switch has set resetPlaylist, the retries stop.
                            if (!resetPlaylist) {
                                loadChannel(channelIndex);
                            }


                            // Returning true marks the error as handled, so MediaPlayer does not
                            // also call an OnCompletionListener.
                            return true;
                        }
                    });
                    mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                            CommonUtils.log("groupList123_onInfo", String.valueOf(what));
                            // The spinner follows buffering: it is shown on buffering start and
                            // hidden on buffering end. Returning false leaves other info events
                            // unhandled.
                            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                                progressBar.setVisibility(View.VISIBLE);

                            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                                progressBar.setVisibility(View.GONE);

                            }
                            return false;
                        }
                    });
                    // Successful setup returns here and skips the no-content handling at the end
                    // of the method.
                    return;

                } catch (Exception e) {
                    // An exception from reset, setDataSource or prepareAsync ends this attempt
                    // with the no-content text; unlike a player error, it does not advance to the
                    // next channel.
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    noContentText.setVisibility(View.VISIBLE);
                    return;
                }
            }

        }
        // Reached when the URL is null or empty, or when there is no player.
        Log.e(TAG, "playMedia: url is null");
        noContentText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // Tapping the preview does nothing while there is no channel to open.
        playerFrame.setOnClickListener(null);


    }

    @SuppressLint("StaticFieldLeak")
    private void resetLastLoginPlaylist() {
        Log.e(TAG, "resetLastLoginPlayList: called.......1");
        resetPlaylist = true;
        AppUtils.logout(dashboardActivity, connectionInfo, remoteConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dashboardActivity = ((DashBoardActivity) getActivity());
        connectionInfo = DashBoardActivity.currentConnection;
        if (connectionInfo != null) {
            Log.e(TAG, "onCreate: connectionInfoModel" + connectionInfo.toString());
        }

        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: bindViews creates the views and the player that bindData fills, and
        // the radio lookup comes last so it can show the radio icon.
        View rootView = inflater.inflate(R.layout.fragment_dashboard_six, container, false);
        bindViews(rootView);
        bindData();
        loadRadioChannels();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Releases the player that bindViews created; the fragment does not replay after this.
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is set before pausing, so an onPrepared arriving later also leaves the stream
        // stopped.
        paused = true;
        if (mediaPlayer != null) {
            mediaPlayer.pause();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the flag is cleared, the preview is loaded again at the current channelIndex. On
        // the first display this runs after the load started from onCreateView. Any exception from
        // starting the load is ignored.
        paused = false;
        try {
            loadChannel(channelIndex);
        } catch (Exception e) {

        }
    }


    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.iv_app_list:
            case R.id.ll_app_list:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_APP_LIST);
                // req_name chooses the settings screen and is passed with a numeric req_tag; other
                // cases pair other names with other tags.
                intent.putExtra("req_tag", 22);
                break;
            case R.id.iv_reminder_list:
                Log.e(TAG, "onClick: iv_reminder_list");


                intent = new Intent(dashboardActivity, RemainderListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "catch_up");
                break;
            case R.id.iv_lock_app_list:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_LOCK_APP_LIST);
                intent.putExtra("req_tag", 23);


                break;

            case R.id.iv_logout:
                // Logging out needs a confirmation; on yes, the session flag is cleared before the
                // playlist reset and logout.
                DialogHelper.showRefreshDataWarningDialog(dashboardActivity, dashboardActivity.getResources().getString(R.string.str_logout_warning), new DialogListeners.ConfirmListener() {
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
            case R.id.ll_livetv:
                openCategory("live");
                return;


            case R.id.ll_movies:
                openCategory("movie");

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
                // The rewarded-ad dialog is shown only when the config exists, the user is not
                // subscribed, the activity holds an ad, its config's in-app status is on and the
                // ad is ready. Otherwise the VPN screen opens only if the config turns VPN on, and
                // a toast refuses in every other case.
                if (remoteConfig != null && !remoteConfig.isIs_subscribed() && dashboardActivity.rewardedAd != null && dashboardActivity.remoteConfigModel.getSub_in_app_status() && (AppUtils.isRewardedAdReady(dashboardActivity.rewardedAd))) {
                    DialogHelper.showWatchRewardedVideoDialog(dashboardActivity, dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_header), dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_text), dashboardActivity.rewardedAd);
                    return;
                } else {
                    if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                        intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                        intent.putExtra("connectionInfoModel", connectionInfo);
                        intent.putExtra("req_name", AppConstants.REQ_VPN);
                        intent.putExtra("req_tag", 19);

                    } else {
                        Toast.makeText(dashboardActivity,dashboardActivity.getResources().getString(R.string.no_permission),Toast.LENGTH_LONG).show();
                        return;

                    }
                }

                break;
            case R.id.ll_epg:
                intent = new Intent(dashboardActivity, CategoryListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "epg");
                break;
            case R.id.ll_recent:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_history");
                break;
            case R.id.ll_favourite:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_favourite");
                break;
            case R.id.ll_catch_up:
                // Catch-up opens the category list in catch_up mode only when CommonUtils allows
                // it; otherwise a toast is shown and nothing opens.
                if (CommonUtils.isCatchUpEnabled(remoteConfig)) {
                    intent = new Intent(dashboardActivity, CategoryListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);

                    intent.putExtra("media_type", "catch_up");
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    return;

                }
                break;
            case R.id.ll_recording:
                openRecordings();
                return;
            case R.id.ll_search:
            case R.id.iv_search:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                break;
            case R.id.ll_account:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_ACCOUNT);
                intent.putExtra("req_tag", 1);
                break;
            case R.id.ll_refresh_data:

            case R.id.iv_refresh:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_REFRESH_DATA);
                intent.putExtra("req_tag", 17);
                break;
            case R.id.ll_multi_screen:
                intent = new Intent(dashboardActivity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                break;
            case R.id.iv_setting:

                // When the TV settings package is installed, its main settings activity is opened
                // directly in a new task; otherwise the generic system settings action is used.
                if (CommonUtils.isPackageInstalled(dashboardActivity, "com.android.tv.settings")) {
                    intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName cn = new ComponentName("com.android.tv.settings",
                            "com.android.tv.settings.MainSettings");
                    intent.setComponent(cn);

                } else {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                }
                break;
            case R.id.iv_wifi:
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                break;
            case R.id.iv_switch_account:

                // Switching account does what confirmed logout does, without the dialog.
                SessionState.loggedIn = false;
                resetLastLoginPlaylist();


                return;
            case R.id.sport:
                intent = new Intent(dashboardActivity, R3almActivity.class);
                break;
            case R.id.fl_player:
                // Does nothing until the background lookup has set currentChannel. playMedia
                // removes this listener when no URL could be built.
                if (currentChannel == null) return;
                // Opens the preview channel full screen, passing its category as the selected
                // group; the connection comes from the static field, not from the copy taken in
                // onCreate.
                Intent intent1 = new Intent(dashboardActivity, LiveTVActivity.class);
                intent1.putExtra("media_type", "live_fullscreen");
                intent1.putExtra("connectionInfoModel", DashBoardActivity.currentConnection);
                intent1.putExtra("currentPlayingChannel", currentChannel);
                intent1.putExtra("currentlySelectedGroupName", currentChannel.getLiveTVModel().getCategory_name());
                dashboardActivity.startActivity(intent1);
                return;
            case R.id.iv_radio:

                // intent1 is declared in the fl_player case; a switch body is one scope in Java,
                // so this case can use the variable but must assign it anew.
                intent1 = new Intent(dashboardActivity, LiveTVActivity.class);
                intent1.putExtra("connectionInfoModel", connectionInfo);
                intent1.putExtra("media_type", "radio_streams");
                startActivity(intent1);
                Log.e(TAG, "onClick: iv_radio");
                return;
            default:
                return;
        }
        // Shared start for every case that broke out of the switch with an intent.
        startActivity(intent);
    }


}
