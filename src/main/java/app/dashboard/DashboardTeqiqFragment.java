/*
 * Builds a TV-style home screen inside a DashBoardActivity: it inflates a grid of labelled tiles
 * and header icons, shows the account name, the subscription expiry date and an optional news
 * ticker, and sends each click to another screen or app. onCreate keeps the host activity and the
 * current connection. onCreateView then calls bindViews to find and wire the views before bindData
 * fills them, since bindData writes into those views. The remote config read in bindData decides
 * which icons are visible, and bindTicker, onClick and the recording launch use it again. The
 * expiry date comes either from JSON stored on the connection or from a database read on a
 * background task.
 */
package app.dashboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.dorvobex.iptv.player.activities.MultiScreenActivity;
import com.dorvobex.iptv.player.activities.R3almActivity;
import com.dorvobex.iptv.player.activities.RemainderListActivity;
import com.dorvobex.iptv.player.activities.SettingsFragmentActivity;
import com.dorvobex.iptv.player.activities.UniversalSearchHistoryLiveActivity;
import com.dorvobex.iptv.player.models.ColorModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.ModelNotifications;
import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.dorvobex.iptv.player.models.XstreamUserInfoModel;
import com.dorvobex.iptv.player.models.mode_code.ModelServerinfo;
import com.dorvobex.iptv.player.views.MarqueeView;
import com.dorvobex.iptv.player.views.TeqiqDashboardTextView;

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
 * Acts as the one click listener for every tile and icon that bindViews wires, so each of those
 * view ids needs a case in onClick to do anything.
 */
public class DashboardTeqiqFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back;
     * both sides must use the same keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "DashboardTeqiqFragment";
    /**
     * Host activity cast in onCreate and used as the Context for strings, resources, dialogs, the
     * database and launches, so every method below assumes onCreate has already run.
     */
    private DashBoardActivity dashBoardActivity;
    /**
     * Copies of the factory arguments; they stay null when the fragment was created without
     * arguments.
     */
    private String param1Value;
    private String param2Value;
    private TeqiqDashboardTextView liveTvButton;
    private TeqiqDashboardTextView moviesButton;
    private TeqiqDashboardTextView seriesButton;
    private TeqiqDashboardTextView epgButton;
    private TeqiqDashboardTextView settingsButton;
    private TeqiqDashboardTextView catchUpButton;
    private TeqiqDashboardTextView recordingButton;
    private TeqiqDashboardTextView multiScreenButton;
    private TeqiqDashboardTextView searchButton;
    private TeqiqDashboardTextView appListButton;
    private TeqiqDashboardTextView wifiSettingButton;
    private TeqiqDashboardTextView androidSettingButton;
    /**
     * Copy of DashBoardActivity.currentConnection taken in onCreate; it is passed as the
     * connectionInfoModel extra to most screens and is null if no connection was set at that
     * moment.
     */
    private ConnectionInfoModel connectionInfo;
    /**
     * Assigned in bindData from MyApplication and null before then; it can still be null
     * afterwards, which is why each use either checks it or hands it to a helper.
     */
    private RemoteConfigModel remoteConfig;
    private ImageView appListIcon;
    private ImageView lockAppListIcon;
    private RelativeLayout tickerLayout;
    private TextView tickerTitleText;
    private MarqueeView tickerMarquee;
    /**
     * Notification parsed by bindTicker from the JSON kept in preferences.
     */
    private ModelNotifications notifications;
    private ImageView switchAccountIcon;
    private ImageView searchIcon;
    private ImageView settingIcon;
    private ImageView wifiIcon;
    private ImageView sportIcon;
    private ImageView refreshIcon;
    private ImageView logoutIcon;
    private TextView accountNameText;
    private TextView expireDateText;
    private ImageView appLogoIcon;
    private ImageView reminderListIcon;

    /**
     * The system needs a public no-argument constructor to recreate fragments, so values arrive
     * through the Bundle built in newInstance instead.
     */
    public DashboardTeqiqFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DashboardTeqiqFragment.
     */
    public static DashboardTeqiqFragment newInstance(String param1, String param2) {
        // Storing the values as arguments rather than fields lets them survive the system
        // recreating the fragment.
        DashboardTeqiqFragment fragment = new DashboardTeqiqFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the fragment is hosted by any other activity type.
        dashBoardActivity = (DashBoardActivity) getActivity();
        connectionInfo = DashBoardActivity.currentConnection;
        // Without arguments, both param fields stay null.
        if (getArguments() != null) {
            param1Value = getArguments().getString(ARG_PARAM1);
            param2Value = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View viewParent = inflater.inflate(R.layout.fragment_dashboard_teqiq, container, false);
        // Order matters: bindData sets text and visibility on views that bindViews looks up, so
        // swapping these calls would hit null fields.
        bindViews(viewParent);
        bindData();
        return viewParent;
    }

    private void bindData() {
        // Passes the wide logo drawable as the fallback resource for the image stored under the
        // app_logo key.
        AppUtils.loadImage(dashBoardActivity, "app_logo", appLogoIcon, R.drawable.logo_wide);
        remoteConfig = MyApplication.getRemoteConfig();
        // Initial header choice by app name: one specific configured name shows the switch-account
        // icon, and every other name shows logout. The remote config checks below can override
        // this.
        String appName = MyApplication.getInstance().getPrefManager().getAppName();
        if ("Purple IPTV".equalsIgnoreCase(appName)) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }

        // Reads the static connection again rather than the copy from onCreate, and falls back to
        // the player library's unknown string when it is null.
        if (DashBoardActivity.currentConnection != null) {
            accountNameText.setText(DashBoardActivity.currentConnection.getFriendly_name());
        } else {
            accountNameText.setText(dashBoardActivity.getString(com.fof.android.vlcplayer.R.string.unknown));
        }

        // Without a remote config, the icons keep the visibility set above or in the layout.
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
            // Later checks overwrite earlier ones. For example, a matching app name shows switch,
            // then logout enabled flips to logout, then multi-profile enabled flips back to
            // switch, so multi-profile wins over both.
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

        // With no connection, the expiry text keeps whatever the layout shows.
        if (connectionInfo != null) {

            // Code-login connections carry their server info as JSON on the connection, so the
            // date is parsed here at once; other logins read it from the database on a background
            // task.
            if (FetchDataActivity.isCodeLogin(connectionInfo)) {
                Gson gson = new Gson();
                try {
                    ModelServerinfo modelServerinfo = gson.fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (modelServerinfo != null) {
                        if (modelServerinfo.getUserInfo() != null && modelServerinfo.getUserInfo().getExpDate() != null) {
                            // The expiry is treated as seconds and multiplied by 1000 before
                            // formatting as day, short month and year; for example, "1700000000"
                            // becomes 1700000000000.
                            String expDate = CommonUtils.formatDate(Long.parseLong(modelServerinfo.getUserInfo().getExpDate()) * 1000, "dd MMM yyyy");
                            expireDateText.setText(expDate);
                            Log.e(TAG, "bindData: exp date: " + expDate);
                        } else {
                            expireDateText.setText("N/A");
                        }
                    } else {
                        expireDateText.setText("N/A");
                    }
                } catch (Exception e) {
                    // Malformed JSON and a non-numeric date both end here and show N/A instead of
                    // failing the whole bind.
                    e.printStackTrace();
                    expireDateText.setText("N/A");
                }

            } else {
                loadExpiryDate();
            }
        }

        // Runs last because it reads remoteConfig, which is assigned earlier in this method.
        bindTicker();
    }

    private void bindViews(View viewParent) {
        liveTvButton = viewParent.findViewById(R.id.ll_livetv);
        moviesButton = viewParent.findViewById(R.id.ll_movies);
        seriesButton = viewParent.findViewById(R.id.ll_series);
        epgButton = viewParent.findViewById(R.id.ll_epg);
        settingsButton = viewParent.findViewById(R.id.ll_settings);
        catchUpButton = viewParent.findViewById(R.id.ll_catch_up);
        recordingButton = viewParent.findViewById(R.id.ll_recording);
        multiScreenButton = viewParent.findViewById(R.id.ll_multi_screen);
        searchButton = viewParent.findViewById(R.id.ll_search);
        appListButton = viewParent.findViewById(R.id.ll_app_list);
        wifiSettingButton = viewParent.findViewById(R.id.ll_wifi_setting);
        androidSettingButton = viewParent.findViewById(R.id.ll_android_setting);
        tickerLayout = viewParent.findViewById(R.id.rl_tickerinfo);
        tickerTitleText = viewParent.findViewById(R.id.txt_tickertitle);
        tickerMarquee = viewParent.findViewById(R.id.txttickertext);
        lockAppListIcon = viewParent.findViewById(R.id.iv_lock_app_list);
        appListIcon = viewParent.findViewById(R.id.iv_app_list);
        switchAccountIcon = viewParent.findViewById(R.id.iv_switch_account);
        logoutIcon = viewParent.findViewById(R.id.iv_logout);
        searchIcon = viewParent.findViewById(R.id.iv_search);
        settingIcon = viewParent.findViewById(R.id.iv_setting);
        refreshIcon = viewParent.findViewById(R.id.iv_refresh);
        wifiIcon = viewParent.findViewById(R.id.iv_wifi);
        sportIcon = viewParent.findViewById(R.id.sport);
        accountNameText = viewParent.findViewById(R.id.tv_account_name);
        expireDateText = viewParent.findViewById(R.id.tv_expire_date);
        appLogoIcon = viewParent.findViewById(R.id.app_logo);
        reminderListIcon = viewParent.findViewById(R.id.iv_reminder_list);
        // The reminder icon is wired here by itself; the other header icons get the same 1.7F
        // focus listener further down.
        reminderListIcon.setOnFocusChangeListener(new FocusScaleListener(reminderListIcon, 1.7F));
        reminderListIcon.setOnClickListener(this);

        // Every tile gets the same 15 argument and the same icon dimension, converted from the
        // dimension resource to whole pixels by the int cast, which drops any fraction.
        liveTvButton.setItem(dashBoardActivity.getString(R.string.str_teqiq_live_tv), 15,
                R.drawable.new_ic_tv, (int) dashBoardActivity.getResources()
                        .getDimension(R.dimen.dashboard_image_size_mastermind_30));
        moviesButton.setItem(dashBoardActivity.getString(R.string.str_dashboard_movie), 15,
                R.drawable.new_ic_movies, (int) dashBoardActivity.getResources()
                        .getDimension(R.dimen.dashboard_image_size_mastermind_30));
        seriesButton.setItem(dashBoardActivity.getString(R.string.str_dashboard_tvshows), 15,
                R.drawable.new_ic_series, (int) dashBoardActivity.getResources()
                        .getDimension(R.dimen.dashboard_image_size_mastermind_30));
        appListButton.setItem(dashBoardActivity.getString(R.string.str_teqiq_on_demand), 15,
                R.drawable.ic_settings_app, (int) dashBoardActivity.getResources()
                        .getDimension(R.dimen.dashboard_image_size_mastermind_30));
        epgButton.setItem(dashBoardActivity.getString(R.string.str_teqiq_epg), 15,
                R.drawable.new_ic_epg, (int) dashBoardActivity.getResources()
                        .getDimension(R.dimen.dashboard_image_size_mastermind_30));
        settingsButton.setItem(dashBoardActivity.getString(R.string.str_teqiq_app_setting), 15,
                R.drawable.new_ic_settings, (int) dashBoardActivity.getResources()
                        .getDimension(R.dimen.dashboard_image_size_mastermind_30));
        catchUpButton.setItem(dashBoardActivity.getString(R.string.str_dashboard_catch_up), 15,
                R.drawable.new_ic_catch_up, (int) dashBoardActivity.getResources()
                        .getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recordingButton.setItem(dashBoardActivity.getString(R.string.str_teqiq_recording), 15,
                R.drawable.new_ic_recording, (int) dashBoardActivity.getResources()
                        .getDimension(R.dimen.dashboard_image_size_mastermind_30));
        multiScreenButton.setItem(dashBoardActivity.getString(R.string.str_dashboard_multi_screen), 15,
                R.drawable.new_ic_multi_screen, (int) dashBoardActivity.getResources()
                        .getDimension(R.dimen.dashboard_image_size_mastermind_30));
        searchButton.setItem(dashBoardActivity.getString(R.string.str_search), 15,
                R.drawable.ic_search_svg, (int) dashBoardActivity.getResources()
                        .getDimension(R.dimen.dashboard_image_size_mastermind_30));
        wifiSettingButton.setItem(dashBoardActivity.getString(R.string.str_teqiq_wifi_setting), 15,
                R.drawable.ic_search_svg, (int) dashBoardActivity.getResources()
                        .getDimension(R.dimen.dashboard_image_size_mastermind_30));
        androidSettingButton.setItem(dashBoardActivity.getString(R.string.str_teqiq_android_setting), 15,
                R.drawable.ic_search_svg, (int) dashBoardActivity.getResources()
                        .getDimension(R.dimen.dashboard_image_size_mastermind_30));

        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7F));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7F));
        settingIcon.setOnFocusChangeListener(new FocusScaleListener(settingIcon, 1.7F));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7F));
        sportIcon.setOnFocusChangeListener(new FocusScaleListener(sportIcon, 1.7F));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7F));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7F));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7F));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7F));

        // A registered view whose id has no matching case in onClick falls into the default branch
        // and does nothing.
        appListButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        liveTvButton.setOnClickListener(this);
        moviesButton.setOnClickListener(this);
        seriesButton.setOnClickListener(this);
        epgButton.setOnClickListener(this);
        catchUpButton.setOnClickListener(this);
        recordingButton.setOnClickListener(this);
        multiScreenButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        wifiSettingButton.setOnClickListener(this);
        androidSettingButton.setOnClickListener(this);
        switchAccountIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        sportIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        logoutIcon.setOnClickListener(this);
        appListIcon.setOnClickListener(this);
        lockAppListIcon.setOnClickListener(this);

        // Puts initial focus on the Live TV tile so key navigation starts there.
        liveTvButton.requestFocus();
    }

    /**
     * Shows the ticker only when a notification was stored, a remote config exists and its
     * dashboard ticker flag is set; otherwise the whole ticker row is hidden.
     */
    private void bindTicker() {
        Gson gson = new Gson();
        // Gson returns null for null or empty JSON, which leads to the hidden branch.
        notifications = gson.fromJson(MyApplication.getInstance().getPrefManager().getNotificationJson(), ModelNotifications.class);
        if (notifications != null && remoteConfig != null && remoteConfig.getDashbord_ticker()) {
            tickerLayout.setVisibility(View.VISIBLE);
            tickerTitleText.setText(notifications.getTitle());
            tickerMarquee.setText(notifications.getMsg());
            // Scrolling starts only after the message text has been set.
            tickerMarquee.startScroll();
        } else {
            tickerLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up the stored account row for the connection and writes the formatted expiry into the
     * header when the task finishes.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {
        // The database read runs in doInBackground and the view update runs in onPostExecute.
        new BackgroundTask<Void, Void>() {
            // Result fields written in doInBackground and read in onPostExecute.
            private String expiryDate;
            public XstreamUserInfoModel userInfo;

            // Touches no views; it only stores the database result in userInfo for onPostExecute.
            @Override
            public Void doInBackground(Void... voids) {
                // sub-profiles read the account info stored under their parent profile
                if (AppUtils.useParentProfile(remoteConfig)) {
                    userInfo = DatabaseHelper.getInstance(dashBoardActivity)
                            .getUserInfo(connectionInfo.getParent_profile_id());
                } else {
                    userInfo = DatabaseHelper.getInstance(dashBoardActivity)
                            .getUserInfo(connectionInfo.getUid());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);

                // With no stored user info, the expiry text keeps whatever it showed before.
                if (userInfo != null) {
                    if (userInfo != null && userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("")) {

                        // convert the expiry time in seconds to a date string; "N/A" when it is not a number
                        try {
                            // For example, "86400" becomes 86400000 before formatting.
                            expiryDate = CommonUtils.formatDate(Long.parseLong(userInfo.getExpiry_date()) * (long) 1000, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expiryDate = "N/A";
                        }

                    } else {
                        // A missing or blank expiry is shown as the unlimited label rather than
                        // N/A.
                        expiryDate = dashBoardActivity.getString(R.string.str_unlimited);
                    }
                    CommonUtils.log("expire123_", String.valueOf(expiryDate));
                    // If the computed string is empty, the unlimited label is used instead, so the
                    // header is never left blank by this path.
                    if (!TextUtils.isEmpty(expiryDate)) {
                        expireDateText.setText(expiryDate);
                    } else {
                        expireDateText.setText(dashBoardActivity.getString(R.string.str_unlimited));

                    }
                }

            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        // Cases that launch or act on their own return early. Cases that break must leave a
        // non-null intent for the single startActivity at the end, and every break path here does.
        Intent intent = null;
        switch (v.getId()) {
            // Content tiles pass their media type string to CommonUtils.openCategory through
            // openContentList.
            case R.id.ll_livetv:
                openContentList("live");
                return;
            case R.id.ll_movies:
                openContentList("movie");
                return;
            case R.id.ll_series:
                openContentList("series");
                return;
            case R.id.ll_catch_up:
                // Catch-up opens only when the remote config allows it; otherwise a long
                // no-permission toast is shown and nothing launches.
                if (CommonUtils.isCatchUpEnabled(remoteConfig)) {
                    intent = new Intent(dashBoardActivity, CategoryListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "catch_up");
                } else {
                    Toast.makeText(dashBoardActivity, dashBoardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            case R.id.ll_settings:
                // Which settings screen opens is decided inside CommonUtils from the remote
                // config.
                CommonUtils.openSettings(remoteConfig, dashBoardActivity, connectionInfo);
                return;
            case R.id.ll_epg:
                intent = new Intent(dashBoardActivity, CategoryListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "epg");
                break;
            case R.id.ll_recent:
                intent = new Intent(dashBoardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_history");
                break;
            case R.id.ll_multi_screen:
                intent = new Intent(dashBoardActivity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                break;
            case R.id.ll_account:
                intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_ACCOUNT);
                intent.putExtra("req_tag", 1);
                break;
            case R.id.ll_recording:
                openRecordingPlugin();
                return;
            case R.id.ll_upgrade_to_premium:
                intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_UPGRADE_PREMIUM);
                intent.putExtra("req_tag", 20);
                break;
            case R.id.ll_vpn:
                // A user who is not subscribed, while a rewarded ad is loaded and ready and in-app
                // subscription status is on, gets the rewarded video dialog first. Only when that
                // does not apply does the VPN flag choose between the VPN screen and a
                // no-permission toast.
                if (remoteConfig != null && !remoteConfig.isIs_subscribed() && (dashBoardActivity.rewardedAd != null && dashBoardActivity.remoteConfigModel.getSub_in_app_status()) && AppUtils.isRewardedAdReady(dashBoardActivity.rewardedAd)) {
                    DialogHelper.showWatchRewardedVideoDialog(dashBoardActivity
                            , dashBoardActivity.getString(R.string.str_rewarded_unlock_vpn_header)
                            , dashBoardActivity.getString(R.string.str_rewarded_unlock_vpn_text)
                            , dashBoardActivity.rewardedAd);
                    return;
                }
                if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                    intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("req_name", AppConstants.REQ_VPN);
                    intent.putExtra("req_tag", 19);
                } else {
                    Toast.makeText(dashBoardActivity, dashBoardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            case R.id.ll_app_list:
                // Launches another installed app by package name; if the package manager gives no
                // launch intent, nothing happens and no toast is shown.
                if (CommonUtils.isPackageInstalled(dashBoardActivity, "com.teqiq.teqiqondemand")) {
                    Intent launchIntent = dashBoardActivity.getPackageManager().getLaunchIntentForPackage("com.teqiq.teqiqondemand");
                    if (launchIntent != null) {
                        dashBoardActivity.startActivity(launchIntent);
                    }
                } else {
                    Toast.makeText(dashBoardActivity, dashBoardActivity.getString(R.string.str_error_app_not_installed), Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.iv_setting:
            case R.id.ll_android_setting:
                // Uses the TV settings app's main screen when that package exists, and falls back
                // to the generic system settings action otherwise; only the TV path sets the
                // new-task flag.
                if (CommonUtils.isPackageInstalled(dashBoardActivity, "com.android.tv.settings")) {
                    Intent launchIntent = new Intent();
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.setComponent(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"));
                    intent = launchIntent;
                } else {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                }
                break;
            case R.id.iv_wifi:
            case R.id.ll_wifi_setting:
                // The Wi-Fi tile and the Wi-Fi icon share this case and open the system Wi-Fi
                // settings.
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                break;
            case R.id.iv_search:
            case R.id.ll_search:
                intent = new Intent(dashBoardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                break;
            case R.id.sport:
                // Unlike the other in-app screens, this one is started with no extras.
                intent = new Intent(dashBoardActivity, R3almActivity.class);
                break;
            case R.id.iv_switch_account:
                // Clears the session flag and logs out without any confirmation, whereas the
                // logout icon below asks first.
                SessionState.loggedIn = false;
                logout();
                return;
            case R.id.iv_logout:
                // Only a yes answer clears the session flag and logs out; both answers dismiss the
                // dialog.
                DialogHelper.showRefreshDataWarningDialog(dashBoardActivity
                        , dashBoardActivity.getResources().getString(R.string.str_logout_warning)
                        , new DialogListeners.ConfirmListener() {
                            @Override
                            public void onYes(Dialog dialog) {
                                dialog.dismiss();
                                SessionState.loggedIn = false;
                                logout();
                            }

                            @Override
                            public void onNo(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                return;
            case R.id.iv_reminder_list:
                Log.e(TAG, "onClick: iv_reminder_list");
                intent = new Intent(dashBoardActivity, RemainderListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                // The reminder list receives the same media type value as the catch-up screen.
                intent.putExtra("media_type", "catch_up");
                break;

            case R.id.iv_app_list:
                intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_APP_LIST);
                intent.putExtra("req_tag", 22);
                break;
            case R.id.iv_lock_app_list:
                intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_LOCK_APP_LIST);
                intent.putExtra("req_tag", 23);
                break;
            default:
                return;
        }

        // Starts through the fragment's startActivity, while several other paths launch through
        // the activity.
        startActivity(intent);
    }

    /**
     * Forwards a media type such as "movie", together with the cached connection, to
     * CommonUtils.openCategory.
     */
    @SuppressLint("StaticFieldLeak")
    private void openContentList(String mediaType) {
        CommonUtils.openCategory(dashBoardActivity, connectionInfo, mediaType);
    }

    @SuppressLint("StaticFieldLeak")
    public void logout() {
        AppUtils.logout(dashBoardActivity, connectionInfo, remoteConfig);
    }

    /**
     * Opens the recording plugin's list screen when the plugin is installed, or the in-app plugin
     * page in settings when it is not.
     */
    private void openRecordingPlugin() {
        if (CommonUtils.isPackageInstalled(dashBoardActivity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetedShareIntents = new ArrayList<>();
            PackageManager packageManager = dashBoardActivity.getPackageManager();
            // Finds plugin activities by asking which activities accept a send of any type, then
            // keeps only those whose package name contains the plugin package.
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("*/*");
            List<ResolveInfo> resInfo = packageManager.queryIntentActivities(share, 0);
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo resolveInfo = resInfo.get(i);
                String packageName = resolveInfo.activityInfo.packageName;
                Log.e("Package Name", packageName);
                // This uses contains, not equals, so any package whose name includes the plugin
                // package also matches.
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    // Each match gets an explicit component and package, so the chooser can start
                    // only that plugin activity.
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("*/*");
                    // The plugin is given this app's colours, read from resources here and sent as
                    // JSON.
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

                    Gson gson = new Gson();
                    // remoteConfig may be null here, in which case Gson writes the JSON text null.
                    String rcObject = gson.toJson(remoteConfig);
                    String cmObject = gson.toJson(colorModel);
                    Bundle bundle = new Bundle();
                    bundle.putString("colorModelforrecording", cmObject);
                    bundle.putString("remoteConfigModelforrecording", rcObject);
                    bundle.putString("reqtype", "showrecordinglist");
                    bundle.putString("currently_selected_background_image", AppConstants.selectedBackgroundImage);
                    // Theme, config, request type and background image travel together in one
                    // Bundle under the showrecordinglist key; the OTG flag, caller package and
                    // recording path are separate extras.
                    intent.putExtra("showrecordinglist", bundle);
                    intent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    intent.putExtra("pkgname", dashBoardActivity.getPackageName());
                    intent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    intent.setPackage(packageName);
                    targetedShareIntents.add(intent);
                }
            }
                // With no matching activity, the method only prints a message and launches
                // nothing.
                if (targetedShareIntents.isEmpty()) {
                    System.out.println("Do not Have Intent");
                } else {
                    // The first match becomes the chooser's main intent and the rest are offered
                    // as initial intents; three matches, for example, give one main intent plus
                    // two extras. Removing it before toArray keeps the first match from appearing
                    // twice.
                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
                    dashBoardActivity.startActivity(chooserIntent);
                }
        } else {
            // When the plugin is not installed, the settings screen for the recording plugin
            // request opens instead, with the connection attached.
            Intent intent = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
            intent.putExtra("req_name", AppConstants.REQ_RECORDING_PLUGIN);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("reqfor", "Recording Plugin");
            dashBoardActivity.startActivity(intent);
        }
    }
}
