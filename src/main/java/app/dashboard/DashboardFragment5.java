/*
 * Builds a dashboard screen inside DashBoardActivity: it inflates a layout, shows or hides menu
 * tiles and header icons, and sends each click through one switch in onClick to other activities,
 * system settings, dialogs or an external recording plugin. onCreateView copies the activity's
 * static current connection, then runs bindViews, bindData and loadRadioChannels in that order,
 * because bindData and the radio task change the views that bindViews looks up. bindData reads the
 * remote config and stored preferences to set icon visibility, the account name, the expiry date
 * and a scrolling ticker. Two background tasks read the database, one for the account's expiry and
 * one for radio channels, and each updates its views in onPostExecute. The fields
 * dashboardActivity, connectionInfoModel and remoteConfigModel are shared by most methods, so they
 * must be set before any click is handled.
 */
package app.dashboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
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
 * Registers itself as the click listener for every tile and icon, so each new clickable view needs
 * both a setOnClickListener call in bindViews and a case in onClick.
 */
public class DashboardFragment5 extends Fragment implements View.OnClickListener {

    private static final String TAG = "DashboardPurpleFragment";
    /**
     * Bundle keys written by newInstance and read back in onCreate; both places must use the same
     * constants.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Starts false and becomes true only when loadRadioChannels finds at least one radio channel.
     * Until that background task finishes it reads false even if channels exist.
     */
    public boolean radioAvailable = false;
    /**
     * Both argument fields stay null when the fragment is created without an arguments bundle.
     */
    private String firstArg;
    private String secondArg;
    private LinearLayout livetvLayout, moviesLayout, seriesLayout, epgLayout, recentLayout, favouriteLayout;
    private LinearLayout settingsLayout, catchUpLayout, upgradeLayout, multiScreenLayout, vpnLayout, recordingLayout, searchLayout;
    private ImageView appListImage, switchAccountImage, searchImage, settingImage, wifiImage, refreshImage, logoutImage, sportImage,appLogoImage,lockAppListImage,reminderListImage,radioImage;
    private TextView accountNameText, expireDateText,tickerTitleText;
    /**
     * Set in onCreate by casting the host activity, so the fragment can reach activity-only
     * members such as remoteConfigModel and rewardedAd; any other host throws ClassCastException.
     */
    private DashBoardActivity dashboardActivity;
    /**
     * Copied from DashBoardActivity.currentConnection each time the view is created; it may be
     * null, in which case the name shows the unknown label and no expiry lookup runs.
     */
    private ConnectionInfoModel connectionInfoModel;
    /**
     * Filled in bindData from the application-wide config and read later by the click handlers;
     * several branches check it for null before use.
     */
    private RemoteConfigModel remoteConfigModel;
    private ModelNotifications notifications;
    private MarqueeView tickerMarquee;
    private RelativeLayout tickerLayout;
    /**
     * Replaced on a background thread by loadRadioChannels; the radio icon and radioAvailable are
     * updated only after that replacement.
     */
    private List<LiveChannelModel> radioChannels = new ArrayList<>();
    public DashboardFragment5() {
        // Required empty public constructor
    }

    /**
     * Packs the two strings into an arguments bundle instead of constructor parameters, because
     * the platform re-creates fragments through the empty constructor and restores only the
     * bundle.
     */
    public static DashboardFragment5 newInstance(String param1, String param2) {
        DashboardFragment5 fragment = new DashboardFragment5();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast in onCreate, not onCreateView, so the activity reference exists before any view
        // work or background task uses it.
        dashboardActivity = (DashBoardActivity) getActivity();
        if (getArguments() != null) {
            firstArg = getArguments().getString(ARG_PARAM1);
            secondArg = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before the layout is inflated, so bindData, fetchExpiryDate and the click handlers
        // all see the same connection for this view.
        connectionInfoModel = DashBoardActivity.currentConnection;
        View view = inflater.inflate(R.layout.fragment_m3u_purple_dashboard, container, false);

        // Views must be looked up before bindData and loadRadioChannels, since both set visibility
        // or text on these fields.
        bindViews(view);
        bindData();
        loadRadioChannels();
        return view;
    }

    /**
     * Sets header visibility in layers, where later checks override earlier ones. The app-name
     * check sets defaults, the logout flag replaces them, and the multi-profile flag wins last. It
     * then fills the account name and expiry, and ends with the ticker.
     */
    private void bindData() {
        // Loads the logo image stored under this key; the wide logo drawable is the fallback.
        AppUtils.loadImage(dashboardActivity,"app_logo",appLogoImage,R.drawable.logo_wide);
        remoteConfigModel = MyApplication.getRemoteConfig();
        String appName= MyApplication.getInstance().getPrefManager().getAppName();
        // Default before the remote config is read: a matching app name shows switch-account and
        // hides logout, anything else, including a null name, does the reverse.
        if (appName!=null && appName.equalsIgnoreCase("Purple IPTV")){
            switchAccountImage.setVisibility(View.VISIBLE);
            logoutImage.setVisibility(View.GONE);
        } else {
            switchAccountImage.setVisibility(View.GONE);
            logoutImage.setVisibility(View.VISIBLE);
        }
        // The upgrade tile needs all four conditions: a matching app name, a non-null activity
        // config, in-app subscription status on, and no active subscription. This check uses the
        // activity's config, while the later subscribed check uses the application config.
        if (appName!=null && dashboardActivity.remoteConfigModel!=null && dashboardActivity.remoteConfigModel.getSub_in_app_status() && appName.equalsIgnoreCase("Purple IPTV")
                && !dashboardActivity.remoteConfigModel.isIs_subscribed() ) {
            upgradeLayout.setVisibility(View.VISIBLE);
        } else {
            upgradeLayout.setVisibility(View.GONE);
        }
        // A null connection falls back to the localized unknown string instead of leaving the
        // field empty.
        if (connectionInfoModel != null) {
            accountNameText.setText(connectionInfoModel.getFriendly_name());
        } else {
            accountNameText.setText(dashboardActivity.getString(com.fof.android.vlcplayer.R.string.unknown));
        }

        // With no remote config, the icons keep the visibility set above or in the layout, and the
        // upgrade tile keeps the result of the earlier check.
        if (remoteConfigModel!=null){
            // An active subscription hides the upgrade tile even if the earlier check showed it.
            if (remoteConfigModel.isIs_subscribed()){
                upgradeLayout.setVisibility(View.GONE);
            }
            if (remoteConfigModel.isShowWIFI()) {
                wifiImage.setVisibility(View.VISIBLE);
            } else {
                wifiImage.setVisibility(View.GONE);
            }
            if (remoteConfigModel.isShowSettings()) {
                settingImage.setVisibility(View.VISIBLE);
            } else {
                settingImage.setVisibility(View.GONE);
            }
            if (remoteConfigModel.isShowAppList()) {
                appListImage.setVisibility(View.VISIBLE);
            } else {
                appListImage.setVisibility(View.GONE);
            }
            if (remoteConfigModel.isPrivate_menu()) {
                lockAppListImage.setVisibility(View.VISIBLE);
            } else {
                lockAppListImage.setVisibility(View.GONE);
            }
            if (remoteConfigModel.getRemind_me()) {
                reminderListImage.setVisibility(View.VISIBLE);
            } else {
                reminderListImage.setVisibility(View.GONE);
            }
            Log.e(TAG, "bindData: getmodexstreamorm3u(remoteConfigModel) "+CommonUtils.isLogoutEnabled(remoteConfigModel) );
            // Replaces the app-name default: logout enabled shows the logout icon and hides
            // switch-account, otherwise the reverse.
            if (CommonUtils.isLogoutEnabled(remoteConfigModel)) {
                switchAccountImage.setVisibility(View.GONE);
                logoutImage.setVisibility(View.VISIBLE);
            } else {
                switchAccountImage.setVisibility(View.VISIBLE);
                logoutImage.setVisibility(View.GONE);
            }
            // Multi-profile takes final precedence. For example, with logout enabled and
            // multi-profile enabled, the previous block shows logout, then this block hides it
            // again and shows switch-account.
            if (CustomLoginActivity.isMultiProfileEnabled(remoteConfigModel.getMulti_profile())) {
                switchAccountImage.setVisibility(View.VISIBLE);
                logoutImage.setVisibility(View.GONE);
            }

        }
         if (connectionInfoModel!=null){
             // Code-login connections carry the server info as JSON on the connection, so their
             // expiry is parsed here on the main thread instead of read from the database.
             if(FetchDataActivity.isCodeLogin(connectionInfoModel)) {
                 try {
                     ModelServerinfo modelServerinfo = new Gson().fromJson(connectionInfoModel.getCodelogindata(), ModelServerinfo.class);
                     if (modelServerinfo != null && modelServerinfo.getUserInfo() != null && modelServerinfo.getUserInfo().getExpDate() != null) {
                         // The stored expiry is in seconds and formatDate takes milliseconds, so
                         // it is multiplied by 1000L; for example "60" becomes 60000. A
                         // non-numeric value throws NumberFormatException, which the catch below
                         // turns into "N/A".
                         String text = CommonUtils.formatDate(Long.parseLong(modelServerinfo.getUserInfo().getExpDate()) * 1000L, "dd MMM yyyy");
                         expireDateText.setText(text);
                         Log.e(TAG, "bindData: exp date: " + text);
                     } else {
                         expireDateText.setText("N/A");
                     }

                 } catch (Exception e) {
                     e.printStackTrace();
                     expireDateText.setText("N/A");

                 }
             } else {
                 // Other connections look up the expiry in the database on a background thread;
                 // the text is updated later, when that task finishes.
                 fetchExpiryDate();
             }
         }

        // Runs after remoteConfigModel is assigned, because the ticker check reads its dashboard
        // ticker flag.
        bindNotifications();

    }

    /**
     * Looks up every view, gives the header icons one shared focus-scale listener, makes this
     * fragment the click listener for all clickable views, moves focus to the live TV tile, and
     * starts a background read of live channels.
     */
    @SuppressLint("StaticFieldLeak")
    private void bindViews(View view) {

        livetvLayout = view.findViewById(R.id.ll_livetv);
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
        searchLayout= view.findViewById(R.id.ll_search);

        appListImage = view.findViewById(R.id.iv_app_list);
        switchAccountImage = view.findViewById(R.id.iv_switch_account);
        logoutImage = view.findViewById(R.id.iv_logout);
        searchImage = view.findViewById(R.id.iv_search);
        settingImage = view.findViewById(R.id.iv_setting);
        refreshImage = view.findViewById(R.id.iv_refresh);
        wifiImage = view.findViewById(R.id.iv_wifi);
        sportImage = view.findViewById(R.id.sport);

        accountNameText = view.findViewById(R.id.tv_account_name);
        expireDateText = view.findViewById(R.id.tv_expire_date);
        appLogoImage = view.findViewById(R.id.app_logo);

        tickerLayout = view.findViewById(R.id.rl_tickerinfo);
        tickerTitleText = view.findViewById(R.id.txt_tickertitle);
        tickerMarquee = view.findViewById(R.id.txttickertext);
        lockAppListImage = view.findViewById(R.id.iv_lock_app_list);
        reminderListImage = view.findViewById(R.id.iv_reminder_list);
        radioImage = view.findViewById(R.id.iv_radio);

        // All header icons use the same FocusScaleListener with the same factor, so focus looks
        // alike on each one when moving with a remote.
        appListImage.setOnFocusChangeListener(new FocusScaleListener(appListImage,1.7F));
        searchImage.setOnFocusChangeListener(new FocusScaleListener(searchImage,1.7F));
        settingImage.setOnFocusChangeListener(new FocusScaleListener(settingImage,1.7F));
        wifiImage.setOnFocusChangeListener(new FocusScaleListener(wifiImage,1.7F));
        sportImage.setOnFocusChangeListener(new FocusScaleListener(sportImage,1.7F));
        refreshImage.setOnFocusChangeListener(new FocusScaleListener(refreshImage,1.7F));
        logoutImage.setOnFocusChangeListener(new FocusScaleListener(logoutImage,1.7F));
        switchAccountImage.setOnFocusChangeListener(new FocusScaleListener(switchAccountImage,1.7F));
        lockAppListImage.setOnFocusChangeListener(new FocusScaleListener(lockAppListImage,1.7F));
        reminderListImage.setOnFocusChangeListener(new FocusScaleListener(reminderListImage,1.7F));
        radioImage.setOnFocusChangeListener(new FocusScaleListener(radioImage,1.7F));

        // Every listener points at this fragment; onClick tells the sources apart by view id.
        searchLayout.setOnClickListener(this);
        livetvLayout.setOnClickListener(this);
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

        switchAccountImage.setOnClickListener(this);
        searchImage.setOnClickListener(this);
        recentLayout.setOnClickListener(this);
        settingImage.setOnClickListener(this);
        wifiImage.setOnClickListener(this);
        sportImage.setOnClickListener(this);
        refreshImage.setOnClickListener(this);
        logoutImage.setOnClickListener(this);
        appListImage.setOnClickListener(this);

        lockAppListImage.setOnClickListener(this);
        reminderListImage.setOnClickListener(this);
        radioImage.setOnClickListener(this);

        // Gives the live TV tile focus first, so key navigation starts on a known tile.
        livetvLayout.requestFocus();
        //preloadchannels
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                List<LiveChannelModel> channelModelArrayList = DatabaseHelper.getInstance(dashboardActivity).getLiveChannels();
                for (LiveChannelModel liveChannelModel : channelModelArrayList) {
                }
                return "";
            }
        }.execute();

    }

    /**
     * Shows the ticker only when the stored JSON parses to a non-null object, the remote config
     * exists, and its dashboard ticker flag is on; otherwise the ticker row is hidden. Gson
     * returns null for a null JSON string, so a missing preference hides the ticker.
     */
    private void bindNotifications() {
        String json =MyApplication.getInstance().getPrefManager().getNotificationJson();
        notifications = new Gson().fromJson(json, ModelNotifications.class);
        if (notifications!=null && remoteConfigModel != null && remoteConfigModel.getDashbord_ticker()) {
            tickerLayout.setVisibility(View.VISIBLE);
            tickerTitleText.setText(notifications.getTitle());
            tickerMarquee.setText(notifications.getMsg());
            // Scrolling starts only after the title and message are set, so the marquee measures
            // the final text.
            tickerMarquee.startScroll();
        } else {
            tickerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the package manager for every activity that accepts a send intent of any type and logs
     * each package and activity name; it starts nothing and changes no state.
     */
    private void checkPlugins() {
        PackageManager pm = dashboardActivity.getPackageManager();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*");

        List<ResolveInfo> activities = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : activities) {
            String pkgName = resolveInfo.activityInfo.packageName;
            Log.e(TAG, "checkplugin: activities:" + pkgName);
            Log.e(TAG, "checkplugin: activityInfo:" + resolveInfo.activityInfo.name);
        }
    }

    /**
     * Looks up the stored user info on a background thread and writes the formatted expiry into
     * the header when done.
     */
    @SuppressLint("StaticFieldLeak")
    private void fetchExpiryDate() {

        new BackgroundTask<Void, Void>() {
            public XstreamUserInfoModel userInfo;
            private String expiryText;

            @Override
            public Void doInBackground(Void... params) {
                // The config decides whose record is read: the parent profile's id when parent
                // profiles are in use, otherwise this connection's own uid.
                if (AppUtils.useParentProfile(remoteConfigModel)) {
                    userInfo = DatabaseHelper.getInstance(dashboardActivity).getUserInfo(connectionInfoModel.getParent_profile_id());
                } else {
                    userInfo = DatabaseHelper.getInstance(dashboardActivity).getUserInfo(connectionInfoModel.getUid());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void param) {
                super.onPostExecute(param);
                // A missing user record leaves the expiry text untouched, so it keeps its layout
                // default.
                if (userInfo != null) {
                    // Three outcomes: a numeric seconds value is formatted as a day-month-year
                    // date, a value that fails to parse gives "N/A", and a null or empty value
                    // gives the localized unlimited string.
                    if (userInfo != null && userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("")) {
                        try {
                            expiryText = CommonUtils.formatDate(Long.parseLong(userInfo.getExpiry_date()) * 1000L, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expiryText = "N/A";
                        }
                    } else {
                        expiryText = dashboardActivity.getString(R.string.str_unlimited);
                    }
                    CommonUtils.log("expire123_", String.valueOf(expiryText));
                    // Falls back to the unlimited string if formatting produced an empty result,
                    // so the label is not left blank.
                    if (!TextUtils.isEmpty(expiryText)) {
                        expireDateText.setText(expiryText);
                    } else {
                        expireDateText.setText(dashboardActivity.getString(R.string.str_unlimited));
                    }
                }
            }
        }.execute();
    }

    /**
     * Checks in the background whether the database holds any radio channels and shows the radio
     * icon only when it does.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadRadioChannels() {


        // check if radio channels available
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                radioChannels = DatabaseHelper.getInstance(dashboardActivity).getRadioChannels();
                return null;
            }

            @Override
            public void onPostExecute(Void param) {
                super.onPostExecute(param);
                // Null and empty results both leave radioAvailable false and do not change the
                // icon, so its hidden state in those cases depends on the layout's initial
                // visibility.
                if (radioChannels != null) {
                    if (!radioChannels.isEmpty()) {
                        radioAvailable = true;
                        radioImage.setVisibility(View.VISIBLE);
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
     * Passes the media type to the shared helper together with this fragment's activity and
     * connection.
     */
    @SuppressLint("StaticFieldLeak")
    private void openCategory(String mediaType) {
        CommonUtils.openCategory(dashboardActivity, connectionInfoModel, mediaType);
    }

    /**
     * When the recording plugin is installed, builds explicit send intents for the plugin's
     * matching activities and opens a chooser; otherwise it opens the settings screen for the
     * recording plugin request.
     */
    private void openRecordingPlugin() {
        Log.e(TAG, "openRecordingpluginwithlist: called");
        if (CommonUtils.isPackageInstalled(dashboardActivity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetedShareIntents = new ArrayList<>();
            PackageManager pm = dashboardActivity.getPackageManager();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            // Lists all activities that accept a send intent of any type; the loop below keeps
            // only those from the plugin package.
            List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                String pkgName = ri.activityInfo.packageName;
                Log.e(TAG, "Package Name:" + pkgName);

                // Uses contains rather than equals, so any package whose name includes the plugin
                // package constant also matches.
                if (pkgName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Log.e(TAG, "openRecordingpluginwithlist: app found");
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(pkgName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("*/*");
                    // Copies the dashboard's theme colors from resources into a model and sends it
                    // as JSON, because the bundle carries it as a string.
                    ColorModel color = new ColorModel();
                    color.setUnselected_btn_color(dashboardActivity.getResources().getColor(R.color.unselected_btn_color));
                    color.setUnselected_categoryList(dashboardActivity.getResources().getColor(R.color.unselected_categoryList));
                    color.setSelected_color(dashboardActivity.getResources().getColor(R.color.selected_color));
                    color.setFocused_selected_color(dashboardActivity.getResources().getColor(R.color.focused_selected_color));
                    color.setSelected_categoryList(dashboardActivity.getResources().getColor(R.color.selected_categoryList));
                    color.setSecondary_text_color(dashboardActivity.getResources().getColor(R.color.secondary_text_color));
                    color.setColor_dialog_bg(dashboardActivity.getResources().getColor(com.fof.android.vlcplayer.R.color.color_dialog_bg));
                    color.setTab_selected(dashboardActivity.getResources().getColor(R.color.tab_selected));
                    color.setFocused_color(dashboardActivity.getResources().getColor(com.fof.android.vlcplayer.R.color.focused_color));
                    Gson gson = new Gson();
                    String colormodel = gson.toJson(color);
                    // The remote config is also sent as JSON; a null config serializes to Gson's
                    // null string.
                    String remoteconfig = gson.toJson(remoteConfigModel);
                    Bundle recordingbundle = new Bundle();
                    recordingbundle.putString("colorModelforrecording", colormodel);
                    recordingbundle.putString("remoteConfigModelforrecording", remoteconfig);
                    recordingbundle.putString("reqtype", "showrecordinglist");
                    recordingbundle.putString("currently_selected_background_image",AppConstants.selectedBackgroundImage);
                    intent.putExtra("showrecordinglist", recordingbundle);
                    intent.putExtra("pkgname",dashboardActivity.getPackageName());
                    intent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    intent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    // Setting both component and package pins each intent to that plugin activity.
                    intent.setPackage(pkgName);

                    targetedShareIntents.add(intent);
                }
            }

            // With no matching activity, only a console message is written and nothing is
            // launched.
            if (targetedShareIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                // The first intent becomes the chooser's main target and the rest are added as
                // initial intents; with two matches, the first is the target and the second
                // appears as an extra choice.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                dashboardActivity.startActivity(chooserIntent);
            }
        } else {
            // Plugin not installed: opens the settings screen with the recording plugin request so
            // the user can get it there.
            Intent recorder = new Intent(dashboardActivity, SettingsFragmentActivity.class);
            recorder.putExtra("req_name", AppConstants.REQ_RECORDING_PLUGIN);
            recorder.putExtra("req_tag", 12);
            recorder.putExtra("reqfor", "Recording Plugin");
            recorder.putExtra("connectionInfoModel", connectionInfoModel);
            dashboardActivity.startActivity(recorder);
        }
    }

    /**
     * Sends each click to its action by view id; the search tile and the search icon share one
     * case.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            // The search tile and icon open the same universal search screen with the current
            // connection.
            case R.id.ll_search:
            case R.id.iv_search:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("media_type", "universal_search");
                startActivity(intent);
                break;

            case R.id.sport:
                intent = new Intent(dashboardActivity, R3almActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_livetv:
                // Live TV, movies and series all go through openCategory, differing only in the
                // media type string.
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

            case R.id.iv_wifi:
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                break;

            case R.id.iv_setting:

                // On devices with the TV settings package, its main settings activity is opened
                // directly in a new task; elsewhere the generic system settings action is used.
                if (CommonUtils.isPackageInstalled(dashboardActivity, "com.android.tv.settings")) {
                    intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"));
                } else {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                }
                startActivity(intent);
                break;

            // Switch account logs out at once without the confirmation dialog that the logout icon
            // shows.
            case R.id.iv_switch_account:
                SessionState.loggedIn = false;
                logout();
                break;
            case R.id.iv_logout:

                // Logout asks for confirmation first; the session flag is cleared and logout runs
                // only on yes, and no just closes the dialog.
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
                intent.putExtra("media_type", "catch_up");
                startActivity(intent);
                break;
            case R.id.iv_radio:
                intent = new Intent(dashboardActivity, LiveTVActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("media_type", "radio_streams");
                startActivity(intent);
                Log.e(TAG, "onClick: iv_radio");
                break;


            case R.id.ll_recent:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("media_type", "universal_history");
                startActivity(intent);
                break;

            case R.id.ll_favourite:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("media_type", "universal_favourite");
                startActivity(intent);
                break;

            case R.id.ll_catch_up:
                // Catch-up is allowed only when the config enables it; otherwise a no-permission
                // toast is shown.
                if (CommonUtils.isCatchUpEnabled(remoteConfigModel)) {
                    intent = new Intent(dashboardActivity, CategoryListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfoModel);
                    intent.putExtra("media_type", "catch_up");
                    startActivity(intent);
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.ll_settings:
                // Settings handling is left to the shared helper, which receives the config, the
                // activity and the connection.
                CommonUtils.openSettings(remoteConfigModel, dashboardActivity, connectionInfoModel);
                break;


            case R.id.ll_vpn:

                // For a non-subscribed user with in-app subscriptions on and a rewarded ad loaded
                // and ready, VPN is unlocked by watching that ad. Otherwise the VPN screen opens
                // only if the config turns VPN on, else a no-permission toast appears.
                if (remoteConfigModel != null && !remoteConfigModel.isIs_subscribed() && dashboardActivity.rewardedAd != null  && dashboardActivity.remoteConfigModel.getSub_in_app_status() && AppUtils.isRewardedAdReady(dashboardActivity.rewardedAd)) {
                    DialogHelper.showWatchRewardedVideoDialog(dashboardActivity, dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_header), dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_text), dashboardActivity.rewardedAd);
                } else {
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

            case R.id.ll_recording:
                // Logs the installed send targets, then opens the plugin or its settings screen.
                checkPlugins();
                openRecordingPlugin();
                break;

            case R.id.ll_multi_screen:
                intent = new Intent(dashboardActivity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                startActivity(intent);
                break;

            // Opens the upgrade request in the settings screen; the tile is reachable only while
            // bindData leaves it visible.
            case R.id.ll_upgrade_to_premium:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("req_name", AppConstants.REQ_UPGRADE_PREMIUM);
                intent.putExtra("req_tag", 20);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Hands the activity, connection and config to the shared logout helper; callers in onClick
     * clear SessionState.loggedIn before calling it.
     */
    @SuppressLint("StaticFieldLeak")
    public void logout() {
        AppUtils.logout(dashboardActivity, connectionInfoModel, remoteConfigModel);
    }
}
