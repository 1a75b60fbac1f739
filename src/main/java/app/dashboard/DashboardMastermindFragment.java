/*
 * Builds the dashboard screen as a grid of labelled tiles plus a row of icon buttons, and sends
 * each click to another screen or action. onCreate captures the host DashBoardActivity and the
 * static current connection. onCreateView then inflates the layout, binds and labels the views,
 * applies remote-config and account data, and starts a background load of radio channels. Many
 * controls are shown or hidden from the remote config, the connection and its sub-profile, and
 * later checks override earlier ones. The expiry date comes from login JSON stored on the
 * connection, or from a database lookup on a background task. Every click goes to onClick, which
 * either builds an Intent carrying the connection or hands off to a helper.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.dorvobex.iptv.player.views.MastermindDashboardTextView;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseHelper;
import ui.dialogs.AppUtils;
import ui.dialogs.DialogListeners;
import ui.dialogs.DialogHelper;
import ui.dialogs.FocusScaleListener;
import app.utils.AppConstants;
import app.utils.CommonUtils;
import core.session.SessionState;
import core.tasks.BackgroundTask;

/**
 * The fragment is the single click listener for every tile and icon, so all navigation is decided
 * in one switch keyed on the view id.
 */
public class DashboardMastermindFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "DashboardMastermind";
    /**
     * These keys are shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back, so both sides must use the same strings.
     */
    private static final String PARAM1_KEY = "param1";
    private static final String PARAM2_KEY = "param2";
    /**
     * Each tile is a custom text view whose label, icon and icon size are all set through setData
     * in bindViews rather than in the layout.
     */
    private MastermindDashboardTextView catchUpButton, vpnButton, epgButton, searchButton, recentButton, settingsButton, liveTvButton
            , recordingButton, multiScreenButton, moviesButton,
            seriesButton, accountButton, favouriteButton, appListButton;
    private ImageView searchIcon, settingIcon, wifiIcon, refreshIcon, sportIcon,
            logoutIcon, switchAccountIcon, lockAppListIcon, reminderIcon, radioIcon;
    /**
     * This is a snapshot of DashBoardActivity.currentConnection taken in onCreate. It is passed as
     * the "connectionInfoModel" extra to most screens opened from here.
     */
    private ConnectionInfoModel connectionInfo;
    /**
     * Stays null until bindData runs. onClick, loadExpiryDate and openRecordingPlugin all read it
     * afterwards and must cope with it being null.
     */
    private RemoteConfigModel remoteConfig;
    private TextView accountNameText;
    private TextView expireDateText;
    private ImageView appLogoIcon;
    private TextView tickerTitleText;
    private RelativeLayout tickerLayout;
    private MarqueeView tickerMarquee;
    private ModelNotifications notifications;
    private DashBoardActivity dashboardActivity;
    private ImageView appListIcon;
    /**
     * Replaced as a whole by the list the database returns in loadRadioChannels, so the starting
     * empty list only matters before that load finishes.
     */
    private List<LiveChannelModel> radioChannels = new ArrayList<>();
    /**
     * Set only in the post-execute step of loadRadioChannels. It is true only when the database
     * returned a non-empty radio list.
     */
    public boolean radioAvailable = false;
    /**
     * Filled from the fragment arguments in onCreate when any arguments were supplied.
     */
    private String param1Value;
    private String param2Value;

    public DashboardMastermindFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any other host activity makes this cast throw, so the fragment may only be attached to
        // DashBoardActivity. Every later method uses this reference for context, strings and
        // resources.
        dashboardActivity = (DashBoardActivity) getActivity();
        // Captured once, so a connection change made later in the activity is not seen by this
        // field until the fragment is created again.
        connectionInfo = DashBoardActivity.currentConnection;
        if (getArguments() != null) {
            param1Value = getArguments().getString(PARAM1_KEY);
            param2Value = getArguments().getString(PARAM2_KEY);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, as the fragment framework adds the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_dashboard_mastermind, container, false);
        // bindViews must run first because bindData and loadRadioChannels both write to the views
        // it looks up. Calling them in another order would dereference null fields.
        bindViews(view);
        bindData();
        // Started after the views are bound because its post-execute step touches radioIcon.
        loadRadioChannels();
        return view;
    }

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
        appLogoIcon = view.findViewById(R.id.app_logo);
        reminderIcon = view.findViewById(R.id.iv_reminder_list);
        // The reminder icon gets its focus listener and click handler here, before the other
        // icons. It uses the same FocusScaleListener with factor 1.7 that the other icons get
        // below.
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7f));
        reminderIcon.setOnClickListener(this);
        tickerLayout = view.findViewById(R.id.rl_tickerinfo);
        tickerTitleText = view.findViewById(R.id.txt_tickertitle);
        tickerMarquee = view.findViewById(R.id.txttickertext);

        // setData takes a label, a second number that is 17 for most tiles and 15 for favourites
        // and recordings, a drawable, and an icon size. Live TV uses the _50 dimension, the next
        // four tiles use _20 and the rest use _30. getDimension returns pixels as a float and the
        // cast truncates it, so 49.6 becomes 49.
        liveTvButton.setData(dashboardActivity.getString(R.string.str_dashboard_live_tv), 17, R.drawable.new_ic_tv, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_50));
        moviesButton.setData(dashboardActivity.getString(R.string.str_dashboard_movie), 17, R.drawable.new_ic_movies, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        seriesButton.setData(dashboardActivity.getString(R.string.str_dashboard_series), 17, R.drawable.new_ic_series, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        vpnButton.setData(dashboardActivity.getString(R.string.str_dashboard_vpn), 17, R.drawable.ic_settings_vpn_svg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        appListButton.setData(dashboardActivity.getString(R.string.str_dashboard_app_list), 17, R.drawable.ic_settings_app, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));

        epgButton.setData(dashboardActivity.getString(R.string.str_dashboard_epg), 17, R.drawable.new_ic_epg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recentButton.setData(dashboardActivity.getString(R.string.str_dashboard_recents), 17, R.drawable.new_ic_history, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        favouriteButton.setData(dashboardActivity.getString(R.string.str_dashboard_favourites), 15, R.drawable.new_ic_favourites, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        settingsButton.setData(dashboardActivity.getString(R.string.str_dashboard_settings), 17, R.drawable.new_ic_settings, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        catchUpButton.setData(dashboardActivity.getString(R.string.str_dashboard_catch_up), 17, R.drawable.new_ic_catch_up, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recordingButton.setData(dashboardActivity.getString(R.string.str_dashboard_recording), 15, R.drawable.new_ic_recording, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        multiScreenButton.setData(dashboardActivity.getString(R.string.str_dashboard_multi_screen), 17, R.drawable.new_ic_multi_screen, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        searchButton.setData(dashboardActivity.getString(R.string.str_search), 17, R.drawable.ic_search_svg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        accountButton.setData(dashboardActivity.getString(R.string.settings_acc), 17, R.drawable.ic_dashboard_acc_info, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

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


        // Every tile and icon points at this fragment, so a new control only needs an id case in
        // onClick plus a line here.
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
        sportIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        logoutIcon.setOnClickListener(this);
        appListIcon.setOnClickListener(this);
        lockAppListIcon.setOnClickListener(this);
        // Gives initial focus to the live TV tile so remote-control or D-pad navigation starts
        // from there.
        liveTvButton.requestFocus();

    }

    private void bindData() {
        // Loads the image stored under the "app_logo" key into the logo view, with the wide logo
        // drawable as the fallback.
        AppUtils.loadImage(dashboardActivity, "app_logo", appLogoIcon, R.drawable.logo_wide);
        remoteConfig = MyApplication.getRemoteConfig();
        String connectedPlayer = MyApplication.getInstance().getPrefManager().getAppName();
        // The app name is compared without regard to case, and a null name takes the else branch.
        // This first choice between the switch-account icon and the logout icon can be overridden
        // by the remote-config and sub-profile checks further down.
        if (connectedPlayer != null && connectedPlayer.equalsIgnoreCase("Purple IPTV")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);

        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }


        // Reads the static connection again at this moment instead of the captured field. When
        // there is no connection, the "unknown" string from the player library's resources is
        // shown.
        if (DashBoardActivity.currentConnection != null) {
            accountNameText.setText(DashBoardActivity.currentConnection.getFriendly_name());
        } else {
            accountNameText.setText(dashboardActivity.getString(com.fof.android.vlcplayer.R.string.unknown));
        }

        // With no remote config, the icons below keep whatever visibility the layout gives them,
        // and the app-name decision above stands.
        if (remoteConfig != null) {
            if (remoteConfig.getRemind_me()) {
                reminderIcon.setVisibility(View.VISIBLE);
            } else {
                reminderIcon.setVisibility(View.GONE);
            }


            if (remoteConfig.isShowWIFI())
                wifiIcon.setVisibility(View.VISIBLE);
            else
                wifiIcon.setVisibility(View.GONE);


            if (remoteConfig.isShowSettings())
                settingIcon.setVisibility(View.VISIBLE);
            else
                settingIcon.setVisibility(View.GONE);


            if (remoteConfig.isShowAppList())
                appListButton.setVisibility(View.VISIBLE);
            else
                appListButton.setVisibility(View.GONE);


            if (remoteConfig.isPrivate_menu())
                lockAppListIcon.setVisibility(View.VISIBLE);
            else
                lockAppListIcon.setVisibility(View.GONE);


            // Overrides the app-name decision. For example, if the app name matched but logout is
            // enabled in the config, the logout icon shows and the switch icon hides.
            if (CommonUtils.isLogoutEnabled(remoteConfig)) {
                switchAccountIcon.setVisibility(View.GONE);
                logoutIcon.setVisibility(View.VISIBLE);
            } else {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }


            // Checked last within the config block, so an enabled multi-profile setting brings
            // back the switch-account icon even when logout was just enabled.
            if (CustomLoginActivity.isMultiProfileEnabled(remoteConfig.getMulti_profile())) {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
        }


        // When there is no connection, the expiry text is never set and keeps its layout value.
        if (connectionInfo != null) {
            // For code logins the expiry is read on the main thread from JSON stored on the
            // connection. Other logins go through the database on a background task.
            if (FetchDataActivity.isCodeLogin(connectionInfo)) {

                try {
                    ModelServerinfo modelServerinfo = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (modelServerinfo != null) {
                        if (modelServerinfo.getUserInfo() != null && modelServerinfo.getUserInfo().getExpDate() != null) {
                            // The expiry is stored in seconds and is multiplied by 1000 before
                            // being formatted as day, short month name and year.
                            long expiryDateValue = Long.parseLong(modelServerinfo.getUserInfo().getExpDate()) * 1000;
                            String expiryText = CommonUtils.formatDate(expiryDateValue, "dd MMM yyyy");
                            expireDateText.setText(expiryText);
                            Log.e(TAG, "bindData: exp date: " + expiryText);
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
                // Returns at once. The text is filled in later by the task's post-execute step.
                loadExpiryDate();
            }
        }


        //for subprofile
        if (AppUtils.useParentProfile(dashboardActivity.remoteConfigModel)) {
            if (connectionInfo != null && connectionInfo.getSub_profile_name() != null) {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
                accountNameText.setVisibility(View.VISIBLE);
                accountNameText.setText(connectionInfo.getSub_profile_name());
            }
        }

        // Selecting the text view is what lets marquee ellipsizing scroll a long account name, if
        // the layout enables it.
        accountNameText.setSelected(true);

        // The ticker is bound last because it needs the remoteConfig field that was set earlier in
        // this method.
        bindTicker();
    }


    private void bindTicker() {
        // Gson returns null for a null JSON string, so having no saved notification leads to the
        // hidden branch below.
        notifications = new Gson().fromJson(MyApplication.getInstance().getPrefManager().getNotificationJson(), ModelNotifications.class);
        // The ticker shows only when all three hold: a notification was parsed, a remote config
        // exists and its dashboard-ticker flag is on. Otherwise the whole ticker layout is hidden.
        if (notifications != null && remoteConfig != null && remoteConfig.getDashbord_ticker()) {
            tickerLayout.setVisibility(View.VISIBLE);
            tickerTitleText.setText(notifications.getTitle());
            tickerMarquee.setText(notifications.getMsg());
            // Scrolling is started after both title and message are set, so the marquee runs over
            // the current message.
            tickerMarquee.startScroll();
        } else {
            tickerLayout.setVisibility(View.GONE);
        }

    }

    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {

        // The lookup runs in doInBackground and the view update in onPostExecute. The result
        // travels between the two through the anonymous class's fields, since the task's result
        // type is Void.
        new BackgroundTask<Void, Void>() {

            public XstreamUserInfoModel userInfo;
            private String expiryText;

            @Override
            public Void doInBackground(Void... params) {

                // Actual task code which is needed to be executed in background place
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
            public void onPostExecute(Void aVoid) {
                // Any UI task to be executed in main thread
                super.onPostExecute(aVoid);
                // A missing user record leaves the expiry text unchanged.
                if (userInfo != null) {

                    // A null or empty expiry means no end date, so the unlimited string is shown
                    // rather than a parsed date.
                    if (userInfo != null && userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("")) {
                        // The expiry is in seconds, so it is multiplied by 1000 to get
                        // milliseconds. For example, 1700000000 becomes 1700000000000. A value
                        // that is not a number shows "N/A".
                        try {
                            long expiryDateValue = Long.parseLong(userInfo.getExpiry_date()) * 1000;
                            expiryText = CommonUtils.formatDate(expiryDateValue, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expiryText = "N/A";
                        }
                    } else {
                        expiryText = dashboardActivity.getString(R.string.str_unlimited);
                    }

                    CommonUtils.log("expire123_", String.valueOf(expiryText));

                    // Falls back to the unlimited string if formatting produced an empty result.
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
        // Loads the radio list off the main thread and uses it only to decide whether the radio
        // icon appears and to set radioAvailable.
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                // The field is replaced by whatever the database returns, which may be null, so
                // the post-execute step checks for null first.
                radioChannels = DatabaseHelper.getInstance(dashboardActivity).getRadioChannels();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // There are three outcomes: a non-empty list sets the flag and shows the icon,
                // while an empty list or null clears the flag and only logs.
                if (radioChannels != null) {
                    if (!radioChannels.isEmpty()) {
                        radioAvailable = true;
                        // The icon is only ever made visible here and never hidden, so in the
                        // other two cases it keeps the visibility from the layout.
                        radioIcon.setVisibility(View.VISIBLE);
                    } else {
                        radioAvailable = false;
                        Log.e(TAG, "onPostExecute: getradiochannel is   empty:");
                    }
                } else {
                    radioAvailable = false;
                    Log.e(TAG, "onPostExecute: getradiochannel is null");

                }
            }
        }.execute();
    }

    /**
     * Stores both values in the argument bundle rather than in fields. The framework keeps a
     * fragment's arguments when it recreates the fragment, and onCreate reads them back.
     */
    public static DashboardMastermindFragment newInstance(String param1, String param2) {
        DashboardMastermindFragment fragment = new DashboardMastermindFragment();
        Bundle args = new Bundle();
        args.putString(PARAM1_KEY, param1);
        args.putString(PARAM2_KEY, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Cases that end with break leave an intent for the single startActivity at the bottom.
        // Cases that end with return either launch something themselves or do nothing.
        Intent intent;
        switch (v.getId()) {
            // SettingsFragmentActivity picks its screen from the req_name constant, and each use
            // pairs it with its own req_tag number.
            case R.id.ll_account:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_ACCOUNT);
                intent.putExtra("req_tag", 1);
                break;
            // The app-list tile and the app-list icon open the same screen.
            case R.id.ll_app_list:
            case R.id.iv_app_list:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_APP_LIST);
                intent.putExtra("req_tag", 22);
                break;

            // Unlike the logout icon, switching account clears the logged-in flag and logs out at
            // once, with no confirmation dialog.
            case R.id.iv_switch_account:
                SessionState.loggedIn = false;
                logout();
                return;
            case R.id.iv_setting:
                // When the TV settings package is installed, its main settings activity is opened
                // directly. Otherwise the generic system settings action is used.
                if (CommonUtils.isPackageInstalled(dashboardActivity, "com.android.tv.settings")) {
                    intent = new Intent();
                    // The explicit component belongs to another package, so it is launched as a
                    // new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(new ComponentName("com.android.tv.settings",
                            "com.android.tv.settings.MainSettings"));
                } else {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                }
                break;
            case R.id.iv_lock_app_list:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_LOCK_APP_LIST);
                intent.putExtra("req_tag", 23);
                break;

            case R.id.ll_vpn:
                // The VPN tile has three outcomes, tried in order. An unsubscribed user with
                // in-app subscription status on and a ready rewarded ad sees the rewarded-video
                // dialog. If there is no config or VPN is off, a no-permission toast shows. Only
                // otherwise does the VPN screen open.
                if (remoteConfig != null && !remoteConfig.isIs_subscribed() && dashboardActivity.rewardedAd != null && dashboardActivity.remoteConfigModel.getSub_in_app_status() && AppUtils.isRewardedAdReady(dashboardActivity.rewardedAd)) {
                    DialogHelper.showWatchRewardedVideoDialog(dashboardActivity, dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_header), dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_text), dashboardActivity.rewardedAd);
                    return;
                } else if (remoteConfig == null || !remoteConfig.isIs_vpn_on()) {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("req_name", AppConstants.REQ_VPN);
                    intent.putExtra("req_tag", 19);
                }
                break;
            case R.id.ll_catch_up:
                // Catch-up opens the category list with media type "catch_up" only when
                // CommonUtils allows it for the current config. Otherwise it shows the
                // no-permission toast.
                if (CommonUtils.isCatchUpEnabled(remoteConfig)) {
                    intent = new Intent(dashboardActivity, CategoryListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "catch_up");
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    return;
                }
                break;

            // The recording plugin takes its own launch path, so this case returns instead of
            // falling through to the shared startActivity.
            case R.id.ll_recording:
                openRecordingPlugin();
                return;
            case R.id.ll_epg:
                intent = new Intent(dashboardActivity, CategoryListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "epg");
                break;
            case R.id.ll_multi_screen:
                intent = new Intent(dashboardActivity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                break;
            // Live TV, movies and series all go through openCategory, with "live", "movie" or
            // "series" as the media kind.
            case R.id.ll_livetv:
                openCategory("live");
                return;

            case R.id.ll_movies:
                openCategory("movie");
                return;

            case R.id.ll_series:
                openCategory("series");
                return;
            // Favourites, search and recents all open the same activity and differ only in the
            // media_type extra.
            case R.id.ll_favourite:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_favourite");
                break;
            case R.id.ll_search:
            case R.id.iv_search:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                break;
            case R.id.ll_recent:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_history");
                break;

            // What the settings tile opens is left to CommonUtils, based on the config and the
            // connection.
            case R.id.ll_settings:
                CommonUtils.openSettings(remoteConfig, dashboardActivity, connectionInfo);
                return;
            // Logging out asks for confirmation first. Yes clears the logged-in flag and logs out,
            // while No only closes the dialog.
            case R.id.iv_logout:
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
            // This case only runs if a view with this id has this fragment as its click listener.
            // It opens the premium-upgrade screen with its own req_tag.
            case R.id.ll_upgrade_to_premium:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_UPGRADE_PREMIUM);
                intent.putExtra("req_tag", 20);
                break;
            // Opens the system Wi-Fi settings, with no connection extra attached.
            case R.id.iv_wifi:
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                break;
            case R.id.sport:
                intent = new Intent(dashboardActivity, R3almActivity.class);
                break;
            // Opens the reminder list, passing the connection and the media type "catch_up".
            case R.id.iv_reminder_list:
                Log.e(TAG, "onClick: iv_reminder_list");
                intent = new Intent(dashboardActivity, RemainderListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "catch_up");
                break;

            // Radio starts its own activity and then returns, so the shared startActivity below is
            // not reached a second time.
            case R.id.iv_radio:
                intent = new Intent(dashboardActivity, LiveTVActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "radio_streams");
                startActivity(intent);
                Log.e(TAG, "onClick: iv_radio");
                return;


            // Ids with no case here launch nothing.
            default:
                return;
        }
        // Reached only from cases that ended with break, each of which assigned intent.
        startActivity(intent);

    }

    /**
     * Public so callers outside the fragment can log out too. It passes the captured connection
     * and the config field, which may be null.
     */
    public void logout() {
        AppUtils.logout(dashboardActivity, connectionInfo, remoteConfig);
    }

    @SuppressLint("StaticFieldLeak")
    private void openCategory(String category) {
        // All category navigation is handed to CommonUtils along with the host activity and the
        // connection.
        CommonUtils.openCategory(dashboardActivity, connectionInfo, category);
    }

    private void openRecordingPlugin() {
        // When the plugin package is missing, the else branch opens the plugin's settings screen
        // instead.
        if (CommonUtils.isPackageInstalled(dashboardActivity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetedShareIntents = new ArrayList<>();
            PackageManager packageManager = dashboardActivity.getPackageManager();
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("*/*");
            // Lists every activity on the device that accepts a send intent with any MIME type.
            // The loop below keeps only the plugin's activities.
            List<ResolveInfo> resInfo = packageManager.queryIntentActivities(share, 0);

            for (int l = 0; l < resInfo.size(); l++) {
                ResolveInfo ri = resInfo.get(l);
                String packageName = ri.activityInfo.packageName;

                Log.e("Package Name", packageName);

                // This is a substring match, so any package whose name contains the plugin package
                // name also qualifies. Each match gets its own explicit intent.
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("*/*");


                    // Builds a palette from this app's color resources so the plugin can draw its
                    // recording list in matching colors.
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
                    String remoteConfigModelforrecording = gson.toJson(remoteConfig);
                    String colorModelforrecording = gson.toJson(colorModel);

                    // The plugin gets the colors and the config as JSON strings, a request type of
                    // "showrecordinglist" and the selected background image, all inside one bundle
                    // extra.
                    Bundle bundle = new Bundle();
                    bundle.putString("colorModelforrecording", colorModelforrecording);
                    bundle.putString("remoteConfigModelforrecording", remoteConfigModelforrecording);
                    bundle.putString("reqtype", "showrecordinglist");
                    bundle.putString("currently_selected_background_image", AppConstants.selectedBackgroundImage);
                    intent.putExtra("showrecordinglist", bundle);
                    // Also passes the OTG-path flag, this app's package name and the saved
                    // recording path, so the plugin knows where recordings live and who called it.
                    intent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    intent.putExtra("pkgname", dashboardActivity.getPackageName());
                    intent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    intent.setPackage(packageName);
                    targetedShareIntents.add(intent);
                }
            }

            // When no plugin activity matched, this only prints a message, and nothing is
            // launched.
            if (targetedShareIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                // The first matching intent becomes the chooser's target and the rest go in as
                // initial intents. For example, with two matches the first is the target and the
                // second is offered alongside it.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                dashboardActivity.startActivity(chooserIntent);
            }

        } else {
            // This path asks the settings screen to handle the recording plugin, passing
            // "Recording Plugin" as the reqfor extra.
            Intent intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
            intent.putExtra("req_name", AppConstants.REQ_RECORDING_PLUGIN);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("reqfor", "Recording Plugin");
            dashboardActivity.startActivity(intent);
        }
    }
}
