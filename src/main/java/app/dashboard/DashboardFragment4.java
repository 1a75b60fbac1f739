/*
 * Drives a dashboard screen hosted by DashBoardActivity. onCreateView takes the activity's current
 * connection, inflates the layout and wires the views in initViews. bindData then sets icon
 * visibility, the account name, the expiry date and the notification ticker, and loadRadioChannels
 * shows the radio icon when the database holds radio channels. Every tile and icon sends its
 * clicks to onClick, which mostly starts another activity with the connection model plus a
 * media_type or req_name extra. Visibility depends on two config objects: the one from
 * MyApplication, kept in remoteConfigModel, and the activity's own remoteConfigModel.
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

import java.util.ArrayList;
import java.util.List;

import ui.dialogs.AppUtils;
import ui.dialogs.DialogListeners;
import ui.dialogs.DialogHelper;
import ui.dialogs.FocusScaleListener;
import app.database.DatabaseHelper;
import app.utils.AppConstants;
import app.utils.CommonUtils;
import core.tasks.BackgroundTask;
import core.session.SessionState;

/**
 * A simple {@link Fragment} subclass.
 */
public class DashboardFragment4 extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "DashboardPurpleFragment";
    private String mParam1;
    private String mParam2;
    private LinearLayout liveTvLayout, moviesLayout, seriesLayout, epgLayout, recentLayout, favouriteLayout, settingsLayout;
    private ImageView wifiIcon;
    private TextView expireDateText;
    private LinearLayout recordingLayout,catchUpLayout;
    private ImageView refreshIcon;
    private ImageView logoutIcon;
    private LinearLayout upgradePremiumLayout, multiScreenLayout;
    /**
     * Set in onCreate from getActivity(), and used as the Context for every intent, toast,
     * database call and resource lookup below.
     */
    private DashBoardActivity dashboardActivity;
    private TextView accountNameText;
    /**
     * Copied from DashBoardActivity.currentConnection each time the view is created; it may be
     * null, and bindData checks for that before reading it.
     */
    private ConnectionInfoModel connectionInfoModel;
    private ImageView switchAccountIcon, searchIcon, settingIcon, appListIcon;
    private LinearLayout searchLayout, vpnLayout;
    private ImageView appLogoView, sportIcon;
    /**
     * Filled from MyApplication.getRemoteConfig() at the start of bindData, so it is null before
     * bindData runs; click handlers that read it run only after that.
     */
    private RemoteConfigModel remoteConfigModel;
    /**
     * Starts as an empty list and is replaced by the database result in loadRadioChannels, which
     * can also leave it null, so readers must handle both cases.
     */
    private List<LiveChannelModel> radiochannellist = new ArrayList<>();
    private ModelNotifications notificationModel;
    private RelativeLayout tickerInfoLayout;
    private TextView txttitle;
    private MarqueeView txttickertext;
    private ImageView lockAppListIcon, reminderListIcon;
    private ImageView ivRadio;
    /**
     * False until loadRadioChannels finishes with a non-empty list. It is public, so code outside
     * this class can read it.
     */
    public boolean isRadioAvailable = false;
    private TextView txtlable_search;
    private TextView txtlable_livetv;
    private TextView txtlable_epg;
    private TextView txtlable_vod;
    private TextView txtlable_series;
    private TextView txtlable_vpn;
    private TextView txtlable_fav;
    private TextView txtlable_his;
    private TextView txtlable_setting;
    private TextView txtlable_catchup;
    private TextView txtlable_recording;
    private TextView txtlable_multiscreen;

    /**
     * Fragments need a no-argument constructor so the framework can recreate them; arguments go
     * through newInstance instead.
     */
    public DashboardFragment4() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of this fragment.
     */
    public static DashboardFragment4 newInstance(String param1, String param2) {
        // The arguments go into a Bundle rather than the constructor so they survive when the
        // framework recreates the fragment.
        DashboardFragment4 fragment = new DashboardFragment4();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // DashBoardActivity, since so much of the code below relies on that type.
        dashboardActivity = (DashBoardActivity) getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must be read before bindData, which uses the field for the account name and expiry date.
        connectionInfoModel = DashBoardActivity.currentConnection;
        View view = inflater.inflate(R.layout.fragment_purple_dashboard, container, false);
        // initViews must run before bindData and loadRadioChannels, because both write to the view
        // fields it assigns.
        initViews(view);
        bindData();
        // Started last. Its completion step touches ivRadio, which initViews has already set by
        // then.
        loadRadioChannels();
        return view;
    }

    private void bindData() {

        AppUtils.loadImage(dashboardActivity, "app_logo", appLogoView, R.drawable.logo_wide);

        // Every later check in this method reads this field. The premium check at the next step
        // reads the activity's separate config instead.
        remoteConfigModel = MyApplication.getRemoteConfig();
        String providerName = MyApplication.getInstance().getPrefManager().getAppName();
        // This sets a first choice between the switch-account and logout icons, keyed on the
        // stored app name. A non-null remote config below overrides it.
        if (providerName != null && providerName.equalsIgnoreCase("Purple IPTV")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }

        // The upgrade tile shows only when all of these hold: the app name matches, the activity's
        // config is present, its in-app subscription status is on, and the user is not subscribed.
        // Any other case hides it.
        if (providerName != null && dashboardActivity.remoteConfigModel != null && dashboardActivity.remoteConfigModel.getSub_in_app_status() && providerName.equalsIgnoreCase("Purple IPTV")) {
            if (!dashboardActivity.remoteConfigModel.isIs_subscribed()) {
                upgradePremiumLayout.setVisibility(View.VISIBLE);
            } else {
                upgradePremiumLayout.setVisibility(View.GONE);
            }

        } else {
            upgradePremiumLayout.setVisibility(View.GONE);
        }

        // With no connection, the label falls back to an "unknown" string from the player
        // library's resources.
        if (connectionInfoModel != null) {
            accountNameText.setText(connectionInfoModel.getFriendly_name());
        } else {
            accountNameText.setText(dashboardActivity.getString(com.fof.android.vlcplayer.R.string.unknown));
        }

        // When the config is null, none of these icons are touched, so they keep whatever
        // visibility the layout gives them.
        if (remoteConfigModel != null) {
            if (remoteConfigModel.isIs_subscribed()) {
                // The app config's subscribed flag can still hide the upgrade tile after the
                // activity config has shown it.
                upgradePremiumLayout.setVisibility(View.GONE);
            }

            if (remoteConfigModel.isShowWIFI()) {
                wifiIcon.setVisibility(View.VISIBLE);
            } else {
                wifiIcon.setVisibility(View.GONE);
            }

            if (remoteConfigModel.isShowSettings()) {
                settingIcon.setVisibility(View.VISIBLE);
            } else {
                settingIcon.setVisibility(View.GONE);
            }

            if (remoteConfigModel.isShowAppList()) {
                appListIcon.setVisibility(View.VISIBLE);
            } else {
                appListIcon.setVisibility(View.GONE);
            }

            if (remoteConfigModel.isPrivate_menu()) {
                lockAppListIcon.setVisibility(View.VISIBLE);
            } else {
                lockAppListIcon.setVisibility(View.GONE);
            }

            if (remoteConfigModel.getRemind_me()) {
                reminderListIcon.setVisibility(View.VISIBLE);
            } else {
                reminderListIcon.setVisibility(View.GONE);
            }

            Log.e(TAG, "bindData: getmodexstreamorm3u(remoteConfigModel) "+ CommonUtils.isLogoutEnabled(remoteConfigModel) );

            // These rules run in order, so the last one wins. If logout is enabled, the logout
            // icon shows; if multi-profile is enabled, the switch-account icon shows instead, even
            // when logout is also enabled.
            if (CommonUtils.isLogoutEnabled(remoteConfigModel)){
                switchAccountIcon.setVisibility(View.GONE);
                logoutIcon.setVisibility(View.VISIBLE);
            } else {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }

            if (CustomLoginActivity.isMultiProfileEnabled(remoteConfigModel.getMulti_profile())) {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }


        }

        // With no connection, expireDateText is not set here at all and keeps its layout text.
        if (connectionInfoModel!=null){

            // A code-login connection carries its server info as a JSON string, so the expiry date
            // comes from that JSON rather than from the database.
            if (FetchDataActivity.isCodeLogin(connectionInfoModel)){
                try {
                    String datainfo = connectionInfoModel.getCodelogindata();
                    ModelServerinfo modelServerinfo = new Gson().fromJson(datainfo,ModelServerinfo.class);
                    if (modelServerinfo!=null){
                        if (modelServerinfo.getUserInfo()!=null&&modelServerinfo.getUserInfo().getExpDate()!=null){
                            // The expiry value is parsed as whole seconds and multiplied by 1000
                            // to get milliseconds, then formatted as "dd MMM yyyy". For example,
                            // "1700000000" becomes 1700000000000. A value that is not numeric
                            // throws and falls into the catch below.
                            String currentDateString = CommonUtils.formatDate(Long.parseLong(modelServerinfo.getUserInfo().getExpDate()) * 1000L,"dd MMM yyyy");
                            expireDateText.setText(currentDateString);
                            Log.e(TAG, "bindData: exp date: "+currentDateString );
                        }
                        else {
                            expireDateText.setText("N/A");
                        }
                    }else {
                        expireDateText.setText("N/A");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    expireDateText.setText("N/A");
                }
            } else {

                // Other connections read the expiry from the stored user-info record, in a task
                // that updates the label later.
                loadExpiryDate();
            }
        }

        bindNotifications();
    }

    /**
     * Finds every view by id and sets the label selection state. It then attaches a focus listener
     * to each icon, routes all clickable views to this fragment's onClick, and gives the live TV
     * tile focus first.
     */
    @SuppressLint("StaticFieldLeak")
    private void initViews(View view) {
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
        upgradePremiumLayout = view.findViewById(R.id.ll_upgrade_to_premium);
        multiScreenLayout = view.findViewById(R.id.ll_multi_screen);
        searchLayout = view.findViewById(R.id.ll_search);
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
        tickerInfoLayout = view.findViewById(R.id.rl_tickerinfo);
        txttitle = view.findViewById(R.id.txt_tickertitle);
        txttickertext = view.findViewById(R.id.txttickertext);
        lockAppListIcon = view.findViewById(R.id.iv_lock_app_list);
        reminderListIcon = view.findViewById(R.id.iv_reminder_list);
        ivRadio = view.findViewById(R.id.iv_radio);

        txtlable_search = view.findViewById(R.id.txt_lable_search);
        txtlable_epg = view.findViewById(R.id.txt_lable_epg);
        txtlable_livetv = view.findViewById(R.id.txt_lable_livetv);
        txtlable_vod = view.findViewById(R.id.txt_lable_vod);
        txtlable_series = view.findViewById(R.id.txt_lable_series);
        txtlable_vpn = view.findViewById(R.id.txt_lable_vpn);
        txtlable_fav = view.findViewById(R.id.txt_lable_fav);
        txtlable_his = view.findViewById(R.id.txt_lable_his);
        txtlable_catchup = view.findViewById(R.id.txt_lable_catchup);
        txtlable_setting = view.findViewById(R.id.txt_lable_setting);
        txtlable_recording = view.findViewById(R.id.txt_lable_recording);
        txtlable_multiscreen = view.findViewById(R.id.txt_lable_multiscreen);

        // Marks each label as selected. A TextView needs that state to scroll its text when its
        // layout sets marquee ellipsizing.
        txtlable_search.setSelected(true);
        txtlable_epg.setSelected(true);
        txtlable_livetv.setSelected(true);
        txtlable_vod.setSelected(true);
        txtlable_vpn.setSelected(true);
        txtlable_fav.setSelected(true);
        txtlable_his.setSelected(true);
        txtlable_catchup.setSelected(true);
        txtlable_setting.setSelected(true);
        txtlable_recording.setSelected(true);
        txtlable_multiscreen.setSelected(true);


        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7f));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7f));
        settingIcon.setOnFocusChangeListener(new FocusScaleListener(settingIcon, 1.7f));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7f));
        sportIcon.setOnFocusChangeListener(new FocusScaleListener(sportIcon, 1.7f));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7f));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7f));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7f));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7f));
        reminderListIcon.setOnFocusChangeListener(new FocusScaleListener(reminderListIcon, 1.7f));
        ivRadio.setOnFocusChangeListener(new FocusScaleListener(ivRadio, 1.7f));

        // Every view here shares one listener. onClick tells them apart by view id, so a new
        // clickable view needs both a line here and a case there.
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
        upgradePremiumLayout.setOnClickListener(this);
        switchAccountIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        recentLayout.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        sportIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        logoutIcon.setOnClickListener(this);
        appListIcon.setOnClickListener(this);
        lockAppListIcon.setOnClickListener(this);
        reminderListIcon.setOnClickListener(this);
        ivRadio.setOnClickListener(this);

        // The live TV tile starts with focus when the dashboard first appears.
        liveTvLayout.requestFocus();
    }

    /**
     * Shows the ticker only when all three hold: the stored notification JSON parses to a model,
     * the app config is present, and its dashboard ticker flag is on. Otherwise the ticker is
     * hidden.
     */
    private void bindNotifications() {

        // Gson returns null for null input, and that case reaches the hidden branch below. It
        // depends on bindData having set remoteConfigModel first.
        notificationModel = new Gson().fromJson(MyApplication.getInstance().getPrefManager().getNotificationJson(), ModelNotifications.class);

        if (notificationModel != null && remoteConfigModel != null && remoteConfigModel.getDashbord_ticker()) {
            tickerInfoLayout.setVisibility(View.VISIBLE);
            txttitle.setText(notificationModel.getTitle());
            txttickertext.setText(notificationModel.getMsg());
            // The scroll starts only after the message is set, so the marquee measures the new
            // text.
            txttickertext.startScroll();
        } else {
            tickerInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Lists every activity that can receive an ACTION_SEND of any MIME type and logs its package
     * and class names. It has no other effect; onClick calls it just before openRecordingPlugin.
     */
    private void checkRecordingPlugin() {
        PackageManager pm = dashboardActivity.getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("*/*");
        List<ResolveInfo> list = pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : list) {
            Log.e(TAG, "checkplugin: activities:" + resolveInfo.activityInfo.packageName);
            Log.e(TAG, "checkplugin: activityInfo:" + resolveInfo.activityInfo.name);
        }
    }

    /**
     * Hands the current connection and app config to AppUtils.logout. Both callers in onClick set
     * SessionState.loggedIn to false first.
     */
    @SuppressLint("StaticFieldLeak")
    public void logout() {
        AppUtils.logout(dashboardActivity, connectionInfoModel, remoteConfigModel);

    }


    /**
     * Reads the user-info record for the connection in the task's background step, then writes the
     * formatted expiry date to the label in onPostExecute. bindData calls it only when
     * connectionInfoModel is non-null, and the background step needs that.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {


        new BackgroundTask<Void, Void>() {
            // These fields belong to this task instance. The background step fills
            // xstreamUserInfoModel and onPostExecute reads it.
            private String expiryDateString;
            public XstreamUserInfoModel xstreamUserInfoModel;

            @Override
            public Void doInBackground(Void... voids) {
                // The config decides whether the record is keyed by the parent profile id or by
                // the connection's own uid.
                if(AppUtils.useParentProfile(remoteConfigModel)){
                  xstreamUserInfoModel = DatabaseHelper.getInstance(dashboardActivity).getUserInfo(connectionInfoModel.getParent_profile_id());
                }else{
                    xstreamUserInfoModel = DatabaseHelper.getInstance(dashboardActivity).getUserInfo(connectionInfoModel.getUid());

                }
                return null;

            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);


                // A missing record shows the unlimited label, not "N/A".
                if (xstreamUserInfoModel != null) {
                    // A null or empty expiry is taken to mean no end date, so the unlimited label
                    // is shown.
                    if (xstreamUserInfoModel.getExpiry_date() != null && !xstreamUserInfoModel.getExpiry_date().equalsIgnoreCase("")) {
                        try {
                            // As in bindData, the value is read as seconds and scaled to
                            // milliseconds. For example, "abc" throws NumberFormatException and
                            // becomes "N/A".
                            expiryDateString = CommonUtils.formatDate(Long.parseLong(xstreamUserInfoModel.getExpiry_date()) * 1000L,"dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expiryDateString = "N/A";
                        }

                    }
                    else {
                        expiryDateString = dashboardActivity.getString(R.string.str_unlimited);
                    }

                    CommonUtils.log("expire123_", String.valueOf(expiryDateString));

                    // If formatting returned an empty string, the label falls back to the
                    // unlimited text.
                    if (!TextUtils.isEmpty(expiryDateString)) {
                        expireDateText.setText(expiryDateString);
                    } else {
                        expireDateText.setText(dashboardActivity.getString(R.string.str_unlimited));
                    }
                }
                else {
                    expireDateText.setText(dashboardActivity.getString(R.string.str_unlimited));
                }

            }
        }.execute();
    }

    /**
     * Loads radio channels from the database in the task's background step and stores them in
     * radiochannellist. onPostExecute then sets isRadioAvailable and shows ivRadio for a non-empty
     * list.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadRadioChannels() {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                radiochannellist = DatabaseHelper.getInstance(dashboardActivity).getRadioChannels();

                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                // A null result and an empty one both leave the flag false. ivRadio is not changed
                // in either case, so it keeps its layout visibility.
                if (radiochannellist != null) {
                    if (!radiochannellist.isEmpty()) {
                        isRadioAvailable = true;
                        ivRadio.setVisibility(View.VISIBLE);

                    } else {
                        isRadioAvailable = false;
                        Log.e(TAG, "onPostExecute: getradiochannel is   empty:");
                    }
                } else {
                    isRadioAvailable = false;
                    Log.e(TAG, "onPostExecute: getradiochannel is null");
                }

            }
        }.execute();
    }

    /**
     * Dispatches on the clicked view's id. Most cases start an activity with connectionInfoModel
     * as an extra, plus a media_type or a req_name and req_tag pair that the target screen reads.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {

            // Live TV, movies and series differ only in the type string passed to openCategory.
            case R.id.ll_livetv:
                openCategory("live");
                break;

            case R.id.ll_movies:
                openCategory("movie");
                break;

            case R.id.ll_series:
                openCategory("series");
                break;

            case R.id.ll_epg:
                 intent = new Intent(dashboardActivity, CategoryListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("media_type", "epg");
                startActivity(intent);

                break;

            case R.id.ll_recent:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("media_type", "universal_history");
                startActivity(intent);

                break;
            // The search tile and the search icon share one case, so both open the same universal
            // search screen.
            case R.id.ll_search:
            case R.id.iv_search:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("media_type", "universal_search");
                startActivity(intent);
                break;
            case R.id.ll_settings:
                CommonUtils.openSettings(remoteConfigModel, dashboardActivity, connectionInfoModel);

                break;
            case R.id.ll_catch_up:

                // When catch-up is disabled in the app config, the user gets a no-permission toast
                // instead of the screen.
                if (CommonUtils.isCatchUpEnabled(remoteConfigModel)) {
                    intent = new Intent(dashboardActivity, CategoryListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfoModel);
                    intent.putExtra("media_type", "catch_up");

                    startActivity(intent);
                } else {

                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.ll_recording:

                // Only logs the candidate send targets; the real work is done by
                // openRecordingPlugin.
                checkRecordingPlugin();
                openRecordingPlugin();
                break;

            case R.id.ll_multi_screen:
                intent = new Intent(dashboardActivity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                startActivity(intent);
                break;
            case R.id.ll_favourite:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("media_type", "universal_favourite");
                startActivity(intent);
                break;
            case R.id.ll_vpn:
                // All of these must hold to offer a rewarded-video dialog: the user is not
                // subscribed, the activity has a rewarded ad and it is ready, and the activity
                // config's in-app subscription status is on. Otherwise the code goes on to the VPN
                // check below.
                if (remoteConfigModel != null && (!remoteConfigModel.isIs_subscribed())&&dashboardActivity.rewardedAd != null && dashboardActivity.remoteConfigModel.getSub_in_app_status() && AppUtils.isRewardedAdReady(dashboardActivity.rewardedAd)) {
                    DialogHelper.showWatchRewardedVideoDialog(dashboardActivity, dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_header), dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_text), dashboardActivity.rewardedAd);
                } else {
                    // The VPN settings screen opens only when the app config turns VPN on; a null
                    // config or VPN off gives the no-permission toast.
                    if (remoteConfigModel != null && remoteConfigModel.isIs_vpn_on()) {
                        intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                        intent.putExtra("connectionInfoModel", connectionInfoModel);
                        intent.putExtra("req_name", AppConstants.REQ_VPN);
                        intent.putExtra("req_tag", 19);
                        startActivity(intent);
                    } else {
                        Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    }

                }
                break;
            case R.id.sport:
                intent = new Intent(dashboardActivity, R3almActivity.class);

                startActivity(intent);
                break;

            case R.id.ll_upgrade_to_premium:

                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("req_name", AppConstants.REQ_UPGRADE_PREMIUM);
                intent.putExtra("req_tag", 20);
                startActivity(intent);
                break;

            case R.id.iv_logout:
                // Logout asks for confirmation first. Only onYes clears the logged-in flag and
                // logs out, while onNo just closes the dialog.
                DialogHelper.showRefreshDataWarningDialog(dashboardActivity, dashboardActivity.getResources().getString(R.string.str_logout_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onYes(Dialog dialogClass) {
                        dialogClass.dismiss();
                        SessionState.loggedIn = false;
                        logout();
                    }

                    @Override
                    public void onNo(Dialog dialogClass) {
                        dialogClass.dismiss();
                    }
                });

                break;

            case R.id.iv_setting:

                // If the package is installed, its main settings component is opened by explicit
                // name with FLAG_ACTIVITY_NEW_TASK. Otherwise the generic system settings action
                // is used.
                if (CommonUtils.isPackageInstalled(dashboardActivity, "com.android.tv.settings")) {
                     intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"));
                } else {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                }
                startActivity(intent);

                break;

            case R.id.iv_switch_account:
                // Unlike the logout icon, switching accounts clears the flag and logs out at once,
                // with no dialog.
                SessionState.loggedIn = false;
                logout();

                break;

            case R.id.iv_wifi:
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                break;
            case R.id.iv_app_list:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("req_name", AppConstants.REQ_APP_LIST);
                intent.putExtra("req_tag", 22);
                startActivity(intent);

                break;
            case R.id.iv_lock_app_list:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("req_name", AppConstants.REQ_LOCK_APP_LIST);
                intent.putExtra("req_tag", 23);
                startActivity(intent);


                break;


            case R.id.iv_reminder_list:

                Log.e(TAG, "onClick: iv_reminder_list");

                intent = new Intent(dashboardActivity, RemainderListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                // The reminder screen gets the same "catch_up" media type string as the catch-up
                // tile.
                intent.putExtra("media_type", "catch_up");
                startActivity(intent);

                break;

            // The extra asks LiveTVActivity for the "radio_streams" media type.
            case R.id.iv_radio:
                Intent radioIntent = new Intent(dashboardActivity, LiveTVActivity.class);
                radioIntent.putExtra("connectionInfoModel", connectionInfoModel);
                radioIntent.putExtra("media_type", "radio_streams");
                startActivity(radioIntent);
                Log.e(TAG, "onClick: iv_radio");
                break;
        }


    }

    /**
     * Passes the type string, for example "live", "movie" or "series", with the current connection
     * to CommonUtils.openCategory.
     */
    private void openCategory(String type) {

            CommonUtils.openCategory(dashboardActivity, connectionInfoModel, type);


    }

    // Opens the recording plugin's list through a chooser, or the plugin settings screen when it is not installed.
    private void openRecordingPlugin() {
        Log.e(TAG, "openRecordingpluginwithlist: called");
        // The installed check comes first. Only an installed plugin is searched for send targets;
        // otherwise the plugin settings screen opens.
        if (CommonUtils.isPackageInstalled(dashboardActivity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetShareIntents = new ArrayList<>();
            PackageManager pm = dashboardActivity.getPackageManager();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("*/*");
            // Finds every activity that accepts ACTION_SEND for any MIME type; the loop keeps only
            // the plugin's own.
            List<ResolveInfo> acts = pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);

            for (int i = 0; i < acts.size(); i++) {
                final ResolveInfo candidate = acts.get(i);
                String packageName = candidate.activityInfo.packageName;

                Log.e(TAG, "Package Name:" + packageName);


                // This is a substring match, so any package whose name contains the plugin package
                // name also counts as a target.
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Log.e(TAG, "openRecordingpluginwithlist: app found");

                    Intent target = new Intent();
                    target.setComponent(new ComponentName(packageName, candidate.activityInfo.name));
                    target.setAction(Intent.ACTION_SEND);
                    target.setType("*/*");

                    // Gathers this app's theme colors so the plugin can style its list to match;
                    // they travel as JSON in the bundle below.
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
                    String colorModelString = gson.toJson(colorModel);
                    String remoteModelString = gson.toJson(remoteConfigModel);

                    // Everything the plugin needs sits in one bundle under the "showrecordinglist"
                    // extra: colors, app config and request type. The package name, OTG path flag
                    // and recording path go as separate extras.
                    Bundle bundle = new Bundle();
                    bundle.putString("colorModelforrecording", colorModelString);
                    bundle.putString("remoteConfigModelforrecording", remoteModelString);
                    bundle.putString("reqtype", "showrecordinglist");
                    bundle.putString("currently_selected_background_image", AppConstants.selectedBackgroundImage);
                    target.putExtra("showrecordinglist", bundle);
                    target.putExtra("pkgname", dashboardActivity.getPackageName());
                    target.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    target.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    target.setPackage(packageName);
                    targetShareIntents.add(target);
                }


            }
                // An installed plugin with no matching send activity only prints a message, so
                // nothing opens.
                if (targetShareIntents.isEmpty()) {
                    System.out.println("Do not Have Intent");
                } else {
                    // The first target becomes the chooser's main intent and the rest go in
                    // EXTRA_INITIAL_INTENTS. remove(0) ensures the main intent is not listed
                    // twice.
                    Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Choose app to share");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                    dashboardActivity.startActivity(chooserIntent);
                }

        } else {
            // Without the plugin, the settings screen opens on the recording-plugin request so the
            // user can get it there.
            Intent intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
            intent.putExtra("req_name", AppConstants.REQ_RECORDING_PLUGIN);
            intent.putExtra("req_tag", 12);
            intent.putExtra("reqfor", "Recording Plugin");
            intent.putExtra("connectionInfoModel", connectionInfoModel);
            dashboardActivity.startActivity(intent);
        }
    }

}
