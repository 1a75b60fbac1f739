/*
 * Builds the host activity's dashboard: it inflates the layout, wires every tile and header icon,
 * then shows or hides them based on the remote config and the stored app name. It also fills in
 * the account name and expiry date, shows a notification ticker, and checks the database for radio
 * channels. The fields connectionInfo and remoteConfig are shared by all methods. onCreate must
 * run before onCreateView so dashboardActivity is set, and bindViews must run before bindData
 * because bindData writes into the bound views. Every click goes through one onClick switch, which
 * either calls a helper and returns or builds an Intent that is started at the end. Two background
 * tasks read the database and update views in onPostExecute.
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
import android.widget.LinearLayout;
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
import com.dorvobex.iptv.player.models.ModelNotifications;
import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.dorvobex.iptv.player.models.XstreamUserInfoModel;
import com.dorvobex.iptv.player.models.mode_code.ModelServerinfo;
import com.dorvobex.iptv.player.views.MarqueeView;

import app.database.DatabaseHelper;
import app.utils.AppConstants;
import app.utils.CommonUtils;
import core.session.SessionState;
import core.tasks.BackgroundTask;
import ui.dialogs.AppUtils;
import ui.dialogs.DialogListeners;
import ui.dialogs.DialogHelper;
import ui.dialogs.FocusScaleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * StaticFieldLeak covers the anonymous BackgroundTask subclasses, which keep references to this
 * fragment and its views. SetTextI18n covers literal strings such as "N/A" passed to setText.
 */
@SuppressLint({"StaticFieldLeak", "SetTextI18n"})
public class DashboardFragment extends Fragment implements View.OnClickListener {
    // Tag for every Log call in this class.
    private static final String TAG = "DashboardPurpleFragment";
    // Argument keys: newInstance writes them into the arguments bundle and onCreate reads them
    // back.
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String firstParam;

    private String secondParam;
    private ImageView appListIcon, searchIcon, settingIcon, logoutIcon, wifiIcon, switchAccountIcon, refreshButton, sportIcon, appLogo, lockAppListIcon, reminderIcon, radioIcon;
    private LinearLayout liveTvLayout, moviesLayout, seriesLayout, epgLayout, vpnLayout, recentLayout, favouriteLayout, settingsLayout, upgradeLayout, recordingLayout, catchUpLayout, searchLayout, multiScreenLayout;
    private TextView accountNameText, expireDateText, tickerTitleText;
    private MarqueeView tickerText;
    private RelativeLayout tickerLayout;
    // Set by a cast in onCreate and used as the Context for every Intent, resource lookup, toast
    // and database call in this class.
    private DashBoardActivity dashboardActivity;
    // Copied from DashBoardActivity.currentConnection each time the view is created. When it is
    // null, the account name shows the unknown string and no expiry lookup happens.
    private ConnectionInfoModel connectionInfo;
    // Assigned in bindData from MyApplication. When it is null, the whole remote-config visibility
    // block is skipped and the views keep the visibility set earlier in bindData or in the layout.
    private RemoteConfigModel remoteConfig;
    private ModelNotifications notifications;
    // False until loadRadioChannels finishes; only that task's onPostExecute changes it.
    public boolean hasRadioChannels = false;
    // Replaced by the database result on the background thread; the initial empty list only
    // matters before that task completes.
    private List<LiveChannelModel> radioChannels = new ArrayList<>();

    // Stores both values in the fragment arguments rather than fields, because the framework keeps
    // arguments when it recreates a fragment.
    public static DashboardFragment newInstance(String param1, String param2) {
        DashboardFragment fragment = new DashboardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // DashBoardActivity.
        dashboardActivity = (DashBoardActivity) getActivity();
        if (getArguments() != null) {
            firstParam = getArguments().getString(ARG_PARAM1);
            secondParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read from the static field each time a view is created, so a recreated view shows
        // whichever connection is current at that moment.
        connectionInfo = DashBoardActivity.currentConnection;
        View view = inflater.inflate(R.layout.fragment_thirteen_dashboard, container, false);
        // Views must be bound first, because bindData and the radio task both write into these
        // fields.
        bindViews(view);
        bindData();
        loadRadioChannels();
        return view;
    }

    private void bindData() {
        // Loads the image keyed "app_logo" into the header logo, passing logo_wide as the resource
        // argument.
        AppUtils.loadImage(dashboardActivity, "app_logo", appLogo, R.drawable.logo_wide);
        remoteConfig = MyApplication.getRemoteConfig();
        String providerName = MyApplication.getInstance().getPrefManager().getAppName();

        // Sets the default choice between the switch-account and logout icons from the stored app
        // name. The remote-config block further down can override this choice.
        if (providerName != null && providerName.equalsIgnoreCase("Purple IPTV")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }

        // The upgrade tile appears only when all five conditions hold: the name is present, the
        // activity's config is present, in-app subscription status is on, the name matches, and
        // the user is not subscribed. This check reads the activity's remoteConfigModel, not this
        // fragment's remoteConfig.
        if (providerName != null && dashboardActivity.remoteConfigModel != null && dashboardActivity.remoteConfigModel.getSub_in_app_status() && providerName.equalsIgnoreCase("Purple IPTV") && !dashboardActivity.remoteConfigModel.isIs_subscribed()) {
            upgradeLayout.setVisibility(View.VISIBLE);

        } else {
            upgradeLayout.setVisibility(View.GONE);
        }

        if (connectionInfo != null) {
            accountNameText.setText(connectionInfo.getFriendly_name());
        } else {
            accountNameText.setText(dashboardActivity.getString(com.fof.android.vlcplayer.R.string.unknown));
        }

        if (remoteConfig != null) {
            // A subscribed user never sees the upgrade tile, even if the check above just made it
            // visible.
            if (remoteConfig.isIs_subscribed()) {
                upgradeLayout.setVisibility(View.GONE);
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
                appListIcon.setVisibility(View.VISIBLE);
            } else {
                appListIcon.setVisibility(View.GONE);
            }
            if (remoteConfig.isPrivate_menu()) {
                lockAppListIcon.setVisibility(View.VISIBLE);
            } else {
                lockAppListIcon.setVisibility(View.GONE);
            }
            if (remoteConfig.getRemind_me()) {
                reminderIcon.setVisibility(View.VISIBLE);
            } else {
                reminderIcon.setVisibility(View.GONE);
            }

            Log.e(TAG, "bindData: getmodexstreamorm3u(remoteConfigModel) " + CommonUtils.isLogoutEnabled(remoteConfig));
            // Overrides the app-name default from above. When logout is enabled, the logout icon
            // shows; otherwise the switch-account icon shows.
            if (CommonUtils.isLogoutEnabled(remoteConfig)) {
                switchAccountIcon.setVisibility(View.GONE);
                logoutIcon.setVisibility(View.VISIBLE);
            } else {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
            // Runs last, so multi-profile wins. For example, with logout enabled and multi-profile
            // on, the logout icon ends up hidden and the switch-account icon visible.
            if (CustomLoginActivity.isMultiProfileEnabled(remoteConfig.getMulti_profile())) {

                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
        }
        if (connectionInfo != null) {

            // Code-login connections carry their server info as JSON inside the connection, so the
            // expiry date is read synchronously. Other connections load it from the database on a
            // background task.
            if (FetchDataActivity.isCodeLogin(connectionInfo)) {
                try {
                    Gson gson = new Gson();
                    ModelServerinfo serverinfo = gson.fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (serverinfo != null) {
                        if (serverinfo.getUserInfo() != null && serverinfo.getUserInfo().getExpDate() != null) {
                            // The expiry value is a string of epoch seconds, multiplied by 1000 to
                            // get milliseconds. For example, "1700000000" becomes 1700000000000
                            // before formatting as "dd MMM yyyy".
                            String expireDateString = CommonUtils.formatDate(Long.parseLong(serverinfo.getUserInfo().getExpDate()) * 1000L, "dd MMM yyyy");
                            expireDateText.setText(expireDateString);
                            Log.e(TAG, "bindData: exp date: " + expireDateString);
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
                fetchExpiryDate();
            }
        }
        // Called last, so remoteConfig is already assigned when the ticker checks its flag.
        bindNotifications();
    }

    // Every ID must exist in fragment_thirteen_dashboard. A missing view returns null and fails at
    // the first listener call on it below.
    private void bindViews(View view) {
        liveTvLayout = view.findViewById(R.id.ll_livetv);
        moviesLayout = view.findViewById(R.id.ll_movies);
        seriesLayout = view.findViewById(R.id.ll_series);
        epgLayout = view.findViewById(R.id.ll_epg);
        vpnLayout = view.findViewById(R.id.ll_vpn);
        recentLayout = view.findViewById(R.id.ll_recent);
        favouriteLayout = view.findViewById(R.id.ll_favourite);
        settingsLayout = view.findViewById(R.id.ll_settings);
        catchUpLayout = view.findViewById(R.id.ll_catch_up);
        recordingLayout = view.findViewById(R.id.ll_recording);
        upgradeLayout = view.findViewById(R.id.ll_upgrade_to_premium);
        multiScreenLayout = view.findViewById(R.id.ll_multi_screen);
        searchLayout = view.findViewById(R.id.ll_search);
        appListIcon = view.findViewById(R.id.iv_app_list);
        switchAccountIcon = view.findViewById(R.id.iv_switch_account);
        logoutIcon = view.findViewById(R.id.iv_logout);
        searchIcon = view.findViewById(R.id.iv_search);
        settingIcon = view.findViewById(R.id.iv_setting);
        refreshButton = view.findViewById(R.id.iv_refresh);
        wifiIcon = view.findViewById(R.id.iv_wifi);
        sportIcon = view.findViewById(R.id.sport);
        accountNameText = view.findViewById(R.id.tv_account_name);
        expireDateText = view.findViewById(R.id.tv_expire_date);
        appLogo = view.findViewById(R.id.app_logo);
        tickerLayout = view.findViewById(R.id.rl_tickerinfo);
        tickerTitleText = view.findViewById(R.id.txt_tickertitle);
        tickerText = view.findViewById(R.id.txttickertext);
        lockAppListIcon = view.findViewById(R.id.iv_lock_app_list);
        reminderIcon = view.findViewById(R.id.iv_reminder_list);
        radioIcon = view.findViewById(R.id.iv_radio);

        // Each header icon gets the same FocusScaleListener factor of 1.7; the large tiles get
        // none.
        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7f));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7f));
        settingIcon.setOnFocusChangeListener(new FocusScaleListener(settingIcon, 1.7f));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7f));
        sportIcon.setOnFocusChangeListener(new FocusScaleListener(sportIcon, 1.7f));
        refreshButton.setOnFocusChangeListener(new FocusScaleListener(refreshButton, 1.7f));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7f));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7f));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7f));
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7f));
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7f));

        // All of these route to onClick. A new clickable view needs both a listener here and a
        // case in that switch, or the default branch ignores it.
        searchLayout.setOnClickListener(this);
        liveTvLayout.setOnClickListener(this);
        moviesLayout.setOnClickListener(this);
        seriesLayout.setOnClickListener(this);
        epgLayout.setOnClickListener(this);
        vpnLayout.setOnClickListener(this);
        favouriteLayout.setOnClickListener(this);
        catchUpLayout.setOnClickListener(this);
        recordingLayout.setOnClickListener(this);
        multiScreenLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        upgradeLayout.setOnClickListener(this);
        switchAccountIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        recentLayout.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        sportIcon.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        logoutIcon.setOnClickListener(this);
        appListIcon.setOnClickListener(this);
        lockAppListIcon.setOnClickListener(this);
        reminderIcon.setOnClickListener(this);
        radioIcon.setOnClickListener(this);

        // Gives the Live TV tile initial focus so remote or D-pad navigation starts there.
        liveTvLayout.requestFocus();
    }

    private void bindNotifications() {
        Gson gson = new Gson();

        // Gson returns null for a null or empty JSON string, so a missing notification simply
        // hides the ticker below.
        notifications = gson.fromJson((MyApplication.getInstance().getPrefManager().getNotificationJson()), ModelNotifications.class);
        // The ticker shows only when a notification parsed, the config is present and the config's
        // dashboard ticker flag is on.
        if (notifications != null && remoteConfig != null && remoteConfig.getDashbord_ticker()) {
            tickerLayout.setVisibility(View.VISIBLE);
            tickerTitleText.setText(notifications.getTitle());
            tickerText.setText(notifications.getMsg());
            tickerText.startScroll();
        } else {
            tickerLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void fetchExpiryDate() {
        // The anonymous task's fields carry the result from doInBackground, on a worker thread, to
        // onPostExecute, where the TextView is updated. This method is only called from bindData's
        // non-null connectionInfo branch, so connectionInfo is non-null inside the task.
        new BackgroundTask<Void, Void>() {
            public XstreamUserInfoModel userInfo;
            private String expireDate;

            @Override
            public Void doInBackground(Void... params) {

                // Multi-profile accounts keep their user info under the parent profile
                if (AppUtils.useParentProfile(remoteConfig)) {
                    // Uses the parent profile ID rather than this connection's own uid.
                    userInfo = DatabaseHelper.getInstance(dashboardActivity).getUserInfo(connectionInfo.getParent_profile_id());
                } else {
                    userInfo = DatabaseHelper.getInstance(dashboardActivity).getUserInfo(connectionInfo.getUid());
                }

                return null;
            }

            @Override
            public void onPostExecute(Void args) {
                super.onPostExecute(args);
                // When no user info row exists, the expiry text is left unchanged from whatever
                // the layout set.
                if (userInfo != null) {

                    // A null or empty expiry in the stored user info means the account has no end
                    // date, so it shows the unlimited string.
                    if (userInfo == null || userInfo.getExpiry_date() == null || userInfo.getExpiry_date().equalsIgnoreCase("")) {

                        expireDate = dashboardActivity.getString(R.string.str_unlimited);
                    } else {
                        try {
                            // Epoch seconds to milliseconds, as in the code-login path; a
                            // non-numeric value shows "N/A".
                            expireDate = CommonUtils.formatDate(Long.parseLong(userInfo.getExpiry_date()) * 1000, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expireDate = "N/A";
                        }
                    }

                    CommonUtils.log("expire123_", String.valueOf(expireDate));
                    // Falls back to the unlimited string if formatting produced an empty result.
                    if (!TextUtils.isEmpty(expireDate))
                        expireDateText.setText(expireDate);
                    else
                        expireDateText.setText(dashboardActivity.getString(R.string.str_unlimited));
                }
            }
        }.execute();
    }


    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            // The three media tiles delegate to CommonUtils.openCategory with the media type
            // "live", "movie" or "series".
            case R.id.ll_livetv:
                openCategory("live");
                return;
            case R.id.ll_movies:
                openCategory("movie");

                return;
            case R.id.ll_series:
                openCategory("series");
                return;
            case R.id.ll_epg:
                intent = new Intent(dashboardActivity, CategoryListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "epg");
                break;
            case R.id.ll_vpn:

                // An unsubscribed user gets the rewarded-video dialog instead of the VPN screen,
                // but only when an ad is loaded and ready and in-app subscription status is on;
                // the method then stops. Otherwise it falls through to the VPN flag check.
                if (remoteConfig != null && !remoteConfig.isIs_subscribed()) {
                    if (dashboardActivity.rewardedAd != null && dashboardActivity.remoteConfigModel.getSub_in_app_status() && AppUtils.isRewardedAdReady(dashboardActivity.rewardedAd)) {

                        DialogHelper.showWatchRewardedVideoDialog(dashboardActivity, dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_header), dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_text), dashboardActivity.rewardedAd);
                        return;
                    }

                }

                // Without the VPN flag, or with no config at all, the user only sees a
                // no-permission toast.
                if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                    intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("req_name", AppConstants.REQ_VPN);
                    // The req_tag values passed alongside req_name in this switch are 19 for VPN,
                    // 20 for upgrade, 22 for app list and 23 for lock app list;
                    // openRecordingPlugin passes 12.
                    intent.putExtra("req_tag", 19);
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    return;
                }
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
            case R.id.ll_multi_screen:
                intent = new Intent(dashboardActivity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                break;
            case R.id.ll_settings:
                CommonUtils.openSettings(remoteConfig, dashboardActivity, connectionInfo);
                return;
            case R.id.ll_upgrade_to_premium:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_UPGRADE_PREMIUM);
                intent.putExtra("req_tag", 20);
                break;
            case R.id.iv_setting:
                // When the TV settings package is installed, its main settings activity is opened
                // explicitly in a new task. Otherwise the generic system settings action is used.
                if (CommonUtils.isPackageInstalled(dashboardActivity, "com.android.tv.settings")) {
                    intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"));

                } else {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                }
                break;
            case R.id.iv_wifi:
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);

                break;
            // Unlike the logout icon, switching accounts logs out immediately without a
            // confirmation dialog.
            case R.id.iv_switch_account:
                // The session flag is cleared before AppUtils.logout runs, in both logout paths.
                SessionState.loggedIn = false;
                logout();

                return;
            case R.id.sport:
                intent = new Intent(dashboardActivity, R3almActivity.class);
                break;
            case R.id.ll_recording:
                // checkPlugins only writes the candidate share targets to the log;
                // openRecordingPlugin does the actual launch.
                checkPlugins();
                openRecordingPlugin();
                return;
            case R.id.ll_catch_up:
                // Catch-up opens only if CommonUtils.isCatchUpEnabled accepts the config;
                // otherwise a no-permission toast is shown.
                if (CommonUtils.isCatchUpEnabled(remoteConfig)) {
                    intent = new Intent(dashboardActivity, CategoryListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "catch_up");
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            // The search tile and the search icon share one case and open the same
            // universal-search screen.
            case R.id.ll_search:
            case R.id.iv_search:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                break;
            case R.id.iv_logout:
                // Asks for confirmation first. Yes dismisses the dialog, clears the session flag
                // and logs out; No only dismisses.
                DialogHelper.showRefreshDataWarningDialog(dashboardActivity, dashboardActivity.getResources().getString(R.string.str_logout_warning), new DialogListeners.ConfirmListener() {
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
            case R.id.iv_app_list:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_APP_LIST);
                intent.putExtra("req_tag", 22);
                break;
            case R.id.iv_lock_app_list:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_LOCK_APP_LIST);
                intent.putExtra("req_tag", 23);
                break;
            case R.id.iv_reminder_list:
                Log.e(TAG, "onClick: iv_reminder_list");
                intent = new Intent(dashboardActivity, RemainderListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                // The reminder list is sent the media type "catch_up", the same value the catch-up
                // tile sends to CategoryListActivity.
                intent.putExtra("media_type", "catch_up");
                break;
            case R.id.iv_radio:
                // Starts its own activity and returns instead of breaking, which has the same
                // effect as the shared startActivity at the end.
                intent = new Intent(dashboardActivity, LiveTVActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "radio_streams");
                startActivity(intent);
                Log.e(TAG, "onClick: iv_radio");
                return;
            default:
                return;
        }
        startActivity(intent);
    }

    @SuppressLint("StaticFieldLeak")
    public void logout() {
        AppUtils.logout(dashboardActivity, connectionInfo, remoteConfig);
    }


    // Queries every activity that accepts ACTION_SEND with any MIME type and logs each one's
    // package and class name.
    private void checkPlugins() {
        PackageManager pm = dashboardActivity.getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("*/*");

        for (ResolveInfo app : pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
            String packageName = app.activityInfo.packageName;
            Log.e(TAG, "checkplugin: activities:" + packageName);
            String activityName = app.activityInfo.name;
            Log.e(TAG, "checkplugin: activityInfo:" + activityName);
        }

    }

    // Takes one of two paths. If the plugin package is installed, it builds one explicit share
    // intent per matching activity and shows a chooser. If not, it opens the settings screen for
    // the plugin.
    private void openRecordingPlugin() {

        Log.e(TAG, "openRecordingpluginwithlist: called");
        if (CommonUtils.isPackageInstalled(dashboardActivity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetShareIntents = new ArrayList<Intent>();
            PackageManager packageManager = dashboardActivity.getPackageManager();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("*/*");

            List<ResolveInfo> infos = packageManager.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);

            for (int i = 0; i < infos.size(); i++) {
                ResolveInfo ri = infos.get(i);
                String sharedPkg = ri.activityInfo.packageName;
                Log.e(TAG, "Package Name:" + sharedPkg);
                // Matching uses contains rather than equals, so any package whose name includes
                // the plugin package name also qualifies.
                if (sharedPkg.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Log.e(TAG, "openRecordingpluginwithlist: app found");
                    Intent targetShareIntent = new Intent();
                    targetShareIntent.setComponent(new ComponentName(sharedPkg, ri.activityInfo.name));

                    targetShareIntent.setAction(Intent.ACTION_SEND);
                    targetShareIntent.setType("*/*");

                    // Packs this app's theme colors so they travel to the plugin as JSON in the
                    // bundle below.
                    ColorModel cm = new ColorModel();
                    cm.setUnselected_btn_color(dashboardActivity.getResources().getColor(R.color.unselected_btn_color));
                    cm.setUnselected_categoryList(dashboardActivity.getResources().getColor(R.color.unselected_categoryList));
                    cm.setSelected_color(dashboardActivity.getResources().getColor(R.color.selected_color));
                    cm.setFocused_selected_color(dashboardActivity.getResources().getColor(R.color.focused_selected_color));
                    cm.setSelected_categoryList(dashboardActivity.getResources().getColor(R.color.selected_categoryList));
                    cm.setSecondary_text_color(dashboardActivity.getResources().getColor(R.color.secondary_text_color));
                    cm.setColor_dialog_bg(dashboardActivity.getResources().getColor(com.fof.android.vlcplayer.R.color.color_dialog_bg));
                    cm.setTab_selected(dashboardActivity.getResources().getColor(R.color.tab_selected));

                    cm.setFocused_color(dashboardActivity.getResources().getColor(com.fof.android.vlcplayer.R.color.focused_color));

                    Gson gson = new Gson();

                    String recordingcolormodel = gson.toJson(cm);
                    // Gson serialises a null config as the string "null", so the plugin always
                    // receives some value under this key.
                    String recordingremoteconfigmodel = gson.toJson(remoteConfig);
                    Bundle b = new Bundle();
                    b.putString("colorModelforrecording", recordingcolormodel);
                    b.putString("remoteConfigModelforrecording", recordingremoteconfigmodel);
                    b.putString("reqtype", "showrecordinglist");
                    b.putString("currently_selected_background_image", AppConstants.selectedBackgroundImage);

                    // The bundle sits under the key "showrecordinglist", and the same string is
                    // also its reqtype value.
                    targetShareIntent.putExtra("showrecordinglist", b);
                    targetShareIntent.putExtra("pkgname", dashboardActivity.getPackageName());
                    targetShareIntent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    targetShareIntent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());


                    // Package and component together pin the intent to this exact activity.
                    targetShareIntent.setPackage(sharedPkg);
                    targetShareIntents.add(targetShareIntent);
                }


            }
                // With no matching activity, nothing is launched; only a console message is
                // printed.
                if (targetShareIntents.isEmpty()) {
                    System.out.println("Do not Have Intent");
                } else {
                    // The first match becomes the chooser's main target and the rest are passed as
                    // initial intents, so each appears once. For example, three matches give one
                    // main target plus two extras.
                    Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Choose app to share");


                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                    dashboardActivity.startActivity(chooserIntent);
                }

        } else {
            // Plugin not installed: open the recording plugin settings screen
            Intent intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
            // The settings screen is opened with req_tag 12 and the label "Recording Plugin" under
            // reqfor.
            intent.putExtra("req_name", AppConstants.REQ_RECORDING_PLUGIN);
            intent.putExtra("req_tag", 12);
            intent.putExtra("reqfor", "Recording Plugin");
            intent.putExtra("connectionInfoModel", connectionInfo);
            dashboardActivity.startActivity(intent);
        }
    }


    @SuppressLint("StaticFieldLeak")
    private void openCategory(String category) {
        // Thin wrapper so the three media tiles share one call to CommonUtils.openCategory.
        CommonUtils.openCategory(dashboardActivity, connectionInfo, category);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadRadioChannels() {
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... params) {
                radioChannels = DatabaseHelper.getInstance(dashboardActivity).getRadioChannels();
                return null;
            }

            @Override
            public void onPostExecute(Void args) {
                super.onPostExecute(args);
                // A null list and an empty list both leave hasRadioChannels false and the icon
                // untouched; only a non-empty list shows the icon.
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
        }.execute();
    }
}
