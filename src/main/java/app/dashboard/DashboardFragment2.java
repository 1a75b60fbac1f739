/*
 * Builds the main dashboard screen inside DashBoardActivity and routes every tile and icon press
 * to the matching screen, dialog or helper. onCreate stores the host activity and onCreateView
 * copies the current connection, inflates the layout, then calls initViews, bindData and
 * loadRadioChannels in that order. initViews looks up the views and registers this fragment as
 * their click listener. bindData shows or hides them from two remote config sources and the
 * connection, then fills the expiry date and ticker. The fields dashboardActivity, connectionInfo
 * and remoteConfig are set in those steps and read by onClick and the loaders, so bindData must
 * run after initViews.
 */
package app.dashboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.utils.AppConstants;
import app.utils.CommonUtils;
import app.database.DatabaseHelper;
import core.session.SessionState;
import core.tasks.BackgroundTask;
import ui.dialogs.AppUtils;
import ui.dialogs.DialogListeners;
import ui.dialogs.DialogHelper;
import ui.dialogs.FocusScaleListener;

/**
 * A single onClick handler serves every clickable view, switching on the view id; views are
 * registered in initViews.
 */
public class DashboardFragment2 extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String PARAM1_KEY = "param1";
    private static final String PARAM2_KEY = "param2";
    private static final String LOG_TAG = "DashboardPurpleFragment";

    /**
     * Copied from the fragment arguments in onCreate when arguments are present, otherwise left
     * null.
     */
    private String mParam1;
    private String mParam2;
    private LinearLayout livetvLayout;
    private LinearLayout moviesLayout;
    private LinearLayout seriesLayout;
    private LinearLayout epgLayout;
    private LinearLayout recentLayout;
    private LinearLayout favouriteLayout;
    private LinearLayout settingsLayout;
    private ImageView refreshIcon;
    private ImageView wifiIcon;
    private TextView expireDateText;
    private TextView playlistNameText;
    private LinearLayout catchUpLayout;
    private ImageView logoutIcon;
    private ImageView sportIcon;
    private ImageView appLogo;
    private LinearLayout upgradeLayout;
    private LinearLayout recordingLayout;
    private LinearLayout multiScreenLayout;
    private TextView accountNameText;
    private ImageView switchAccountIcon;
    private ImageView searchIcon;
    private ImageView settingIcon;
    private LinearLayout vpnLayout;
    /**
     * Host activity, cast in onCreate; it is used as the Context for every view, intent, toast and
     * database call, so the fragment can only be hosted by a DashBoardActivity or the cast throws
     * ClassCastException.
     */
    private DashBoardActivity dashboardActivity;
    /**
     * Taken from the static DashBoardActivity.currentConnection in onCreateView before any
     * binding; it may be null, which bindData handles for the account name and the expiry date.
     */
    private ConnectionInfoModel connectionInfo;
    private LinearLayout searchLayout;
    private LinearLayout clearCacheLayout;
    /**
     * Assigned at the start of bindData from MyApplication, so it is null until bindData runs;
     * several onClick branches check it for null before use.
     */
    private RemoteConfigModel remoteConfig;
    private ImageView appListIcon;
    private ImageView lockAppListIcon;
    private ImageView reminderIcon;
    private ImageView radioIcon;
    /**
     * Set only by loadRadioChannels once its database read finishes: true when at least one radio
     * channel was found.
     */
    public boolean radioLoaded = false;
    private TextView tickerTitleText;
    private MarqueeView tickerMarquee;
    private RelativeLayout tickerLayout;
    /**
     * Parsed from the stored notification JSON each time bindTicker runs.
     */
    private ModelNotifications notifications;
    private View clearCacheDivider;
    /**
     * Replaced as a whole by the result of the database query in loadRadioChannels rather than
     * filled in place.
     */
    private List<LiveChannelModel> radioChannels = new ArrayList<>();

    /**
     * Android recreates fragments through this no-argument constructor, so arguments must go
     * through newInstance instead.
     */
    public DashboardFragment2() {
        // Required empty public constructor
    }
    /**
     * Sets visibility and text from the remote config and connection; later blocks overwrite
     * earlier ones, so the last matching rule wins. For example, if logout is enabled but
     * multi-profile is on, the switch-account icon ends visible and logout gone.
     */
    private void bindData() {
        AppUtils.loadImage(dashboardActivity, "app_logo", appLogo, R.drawable.logo_wide);
        remoteConfig = MyApplication.getRemoteConfig();
        String appName = MyApplication.getInstance().getPrefManager().getAppName();
        // Defaults that stay in force when remoteConfig is null.
        switchAccountIcon.setVisibility(View.GONE);
        logoutIcon.setVisibility(View.VISIBLE);
        // The upgrade tile is visible only when the stored app name equals a fixed name (ignoring
        // case), the activity's config has in-app subscription on and the user is not subscribed;
        // every other case hides it.
        if (appName != null && dashboardActivity.remoteConfigModel != null && dashboardActivity.remoteConfigModel.getSub_in_app_status()){
            if (appName.equalsIgnoreCase("Purple IPTV")){
                if (!dashboardActivity.remoteConfigModel.isIs_subscribed()){
                    upgradeLayout.setVisibility(View.VISIBLE);
                }else {
                    upgradeLayout.setVisibility(View.GONE);
                }
            }else {
                upgradeLayout.setVisibility(View.GONE);
            }
        }else {
            upgradeLayout.setVisibility(View.GONE);
        }

        // Without a connection the account label falls back to the localized unknown string.
        if (connectionInfo != null){
            accountNameText.setText(connectionInfo.getFriendly_name());
        }else {
            accountNameText.setText(dashboardActivity.getString(com.fof.android.vlcplayer.R.string.unknown));
        }
        if(remoteConfig != null ) {
            // This second config source can only hide the upgrade tile, never show it again.
            if (remoteConfig.isIs_subscribed()){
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
            Log.e(LOG_TAG, "bindData: getmodexstreamorm3u(remoteConfigModel) "+ CommonUtils.isLogoutEnabled(remoteConfig));
            // Logout and switch-account are mutually exclusive here; the multi-profile check below
            // can then force switch-account on regardless.
            if(CommonUtils.isLogoutEnabled(remoteConfig)){
                switchAccountIcon.setVisibility(View.GONE);
                logoutIcon.setVisibility(View.VISIBLE);
            }else {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
            if (CustomLoginActivity.isMultiProfileEnabled(remoteConfig.getMulti_profile())){
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
        }

        if (connectionInfo != null) {
            // Code-login connections carry their expiry in stored JSON and are formatted right
            // away; other connections read it from the database through loadExpiryDate.
            if (FetchDataActivity.isCodeLogin(connectionInfo)) {
                //display expire date
                Log.e(LOG_TAG, "bindData: exp date:"+connectionInfo.getExpire_date() );
                try{
                    ModelServerinfo modelServerinfo = new Gson().fromJson(connectionInfo.getCodelogindata(),ModelServerinfo.class);
                    if(modelServerinfo!=null){
                        if(modelServerinfo.getUserInfo()!=null&&modelServerinfo.getUserInfo().getExpDate()!=null){
                            // The server value is in seconds and is multiplied by 1000 to get
                            // milliseconds, e.g. "90" becomes 90000; a non-numeric value throws
                            // and the catch below blanks the label.
                            String expireDate =  CommonUtils.formatDate(Long.parseLong(modelServerinfo.getUserInfo().getExpDate()) * 1000L, "dd MMM yyyy");
                            expireDateText.setText(expireDate);
                            Log.e(LOG_TAG, "bindData: exp date: "+expireDate );

                        }else {
                            expireDateText.setText("");
                        }

                    }else {
                        expireDateText.setText("");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    expireDateText.setText("");
                }

            } else {
                loadExpiryDate();
            }
        }

        // With a parent profile and a sub-profile name, the sub-profile name replaces the account
        // name set above and the switch icon is forced on; otherwise both labels become INVISIBLE,
        // which hides them but keeps their layout space.
        if (AppUtils.useParentProfile(dashboardActivity.remoteConfigModel) && connectionInfo != null &&
                connectionInfo.getSub_profile_name() != null) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
            playlistNameText.setVisibility(View.VISIBLE);
            accountNameText.setVisibility(View.VISIBLE);
            accountNameText.setText(connectionInfo.getSub_profile_name());
        } else {
            playlistNameText.setVisibility(View.INVISIBLE);
            accountNameText.setVisibility(View.INVISIBLE);
        }
        // Runs last because it reads remoteConfig, assigned at the top of this method.
        bindTicker();
    }

    @SuppressLint("StaticFieldLeak")
    private void initViews(View view) {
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
        catchUpLayout.setVisibility(View.GONE);
        upgradeLayout = view.findViewById(R.id.ll_upgrade_to_premium);
        multiScreenLayout = view.findViewById(R.id.ll_multi_screen);
        searchLayout = view.findViewById(R.id.ll_search);
        clearCacheLayout = view.findViewById(R.id.ll_clear_cache);
        clearCacheDivider = view.findViewById(R.id.view_clearcache);
        clearCacheDivider.setVisibility(View.GONE);
        clearCacheLayout.setVisibility(View.VISIBLE);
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
        playlistNameText = view.findViewById(R.id.txt_plname);
        appLogo = view.findViewById(R.id.app_logo);
        tickerLayout = view.findViewById(R.id.rl_tickerinfo);
        tickerTitleText = view.findViewById(R.id.txt_tickertitle);
        tickerMarquee = view.findViewById(R.id.txttickertext);
        lockAppListIcon = view.findViewById(R.id.iv_lock_app_list);
        reminderIcon = view.findViewById(R.id.iv_reminder_list);
        radioIcon = view.findViewById(R.id.iv_radio);
        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7f));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7f));
        settingIcon.setOnFocusChangeListener(new FocusScaleListener(settingIcon, 1.7f));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7f));
        sportIcon.setOnFocusChangeListener(new FocusScaleListener(sportIcon, 1.7f));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7f));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7f));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7f));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7f));
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7f));
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7f));

        searchLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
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
        reminderIcon.setOnClickListener(this);
        radioIcon.setOnClickListener(this);
        // Gives the live TV tile initial focus so remote-control navigation has a starting point.
        livetvLayout.requestFocus();
    }

    /**
     * The ticker shows only when the stored notification JSON parses to a non-null object and the
     * config enables the dashboard ticker; scrolling starts right after the text is set.
     */
    private void bindTicker() {
        notifications = (new Gson()).fromJson(MyApplication.getInstance().getPrefManager().getNotificationJson(), ModelNotifications.class);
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
     * Lists every activity that can receive a share intent of any MIME type and logs its package
     * and class name; it changes no state and runs just before openRecordingPlugin.
     */
    private void checkRecordingPlugin() {
        final PackageManager pm = dashboardActivity.getPackageManager();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        // this returns a list of application which the user can select to share to.
        List<ResolveInfo> activities = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : activities) {
            Log.e(LOG_TAG, "checkplugin: activities:" + resolveInfo.activityInfo.packageName);
            Log.e(LOG_TAG, "checkplugin: activityInfo:" + resolveInfo.activityInfo.name);
        }
    }

    /**
     * Deletes the app cache directory, including the directory itself, and shows a success or
     * generic error toast from the boolean result; any exception is printed and no toast is shown.
     */
    public static void clearCache(Context context) {
        try {
            Toast toast;
            if (deleteRecursively(context.getCacheDir())) {
                toast = Toast.makeText(context, context.getResources().getString(R.string.clear_catch_clear_catch_success), Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(context, context.getResources().getString(R.string.str_error_unknown), Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Null returns false and a plain file returns its delete result. A directory has its children
     * removed depth-first and is deleted last. For a directory holding a/x and y, x goes before a
     * and both a and y go before the directory; the first failing child stops the walk and returns
     * false, leaving earlier deletions done.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.isDirectory()) {
            return (file != null && file.isFile()) && file.delete();
        }
        String[] childFiles = file.list();
        // An empty or unreadable directory skips the loop and goes straight to deleting itself.
        if (childFiles != null && childFiles.length != 0) {
            for (String childFile : childFiles) {
                if (!deleteRecursively(new File(file, childFile))) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {
        // The database lookup happens in doInBackground and the label update in onPostExecute;
        // connectionInfo is non-null here because bindData calls this only inside its
        // connectionInfo check.
        new BackgroundTask<Void, Void>() {
            private String expiryText;
            public XstreamUserInfoModel userInfo;

            @Override
            public Void doInBackground(Void... params) {
                // With a parent profile the user info is stored under the parent profile id,
                // otherwise under the connection uid.
                if (AppUtils.useParentProfile(remoteConfig)) {
                    userInfo = DatabaseHelper.getInstance(dashboardActivity).getUserInfo(connectionInfo.getParent_profile_id());
                } else {
                    userInfo = DatabaseHelper.getInstance(dashboardActivity).getUserInfo(connectionInfo.getUid());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);

                // When no user info row exists the label keeps whatever text it already had.
                if (userInfo != null) {
                    // A missing or empty expiry means no limit, shown as the unlimited string.
                    if (userInfo == null || userInfo.getExpiry_date() == null || userInfo.getExpiry_date().equalsIgnoreCase("")) {
                        expiryText = dashboardActivity.getString(R.string.str_unlimited);
                    } else {
                        try {
                            // Stored as seconds, converted to milliseconds before formatting; a
                            // non-numeric value shows "N/A".
                            expiryText = CommonUtils.formatDate(Long.parseLong(userInfo.getExpiry_date()) * 1000L, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expiryText = "N/A";
                        }
                    }
                    CommonUtils.log("expire123_", String.valueOf(expiryText));
                    // Falls back to the unlimited string if the chosen text ends up empty.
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
        // Reads radio channels from the database; a non-empty result sets radioLoaded and reveals
        // the radio icon, while an empty or null result only clears the flag and logs, leaving the
        // icon's visibility unchanged.
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... params) {

                radioChannels = DatabaseHelper.getInstance(dashboardActivity).getRadioChannels();

                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (radioChannels != null) {
                    if (!radioChannels.isEmpty()){
                        radioLoaded = true;
                        radioIcon.setVisibility(View.VISIBLE);
                    }else {
                        radioLoaded = false;
                        Log.e(LOG_TAG, "onPostExecute: getradiochannel is   empty:");
                    }
                } else {
                    radioLoaded = false;
                    Log.e(LOG_TAG, "onPostExecute: getradiochannel is null");
                }

            }
        }.execute();
    }

    /**
     * Stores both parameters in the argument bundle, which Android keeps across fragment
     * recreation and onCreate reads back.
     */
    public static DashboardFragment2 newInstance(String param1, String param2) {
        DashboardFragment2 fragment = new DashboardFragment2();
        Bundle args = new Bundle();
        args.putString(PARAM1_KEY, param1);
        args.putString(PARAM2_KEY, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("StaticFieldLeak")
    private void openCategory(String type) {
        CommonUtils.openCategory(dashboardActivity, connectionInfo, type);
    }

    /**
     * If the recording plugin is installed, every share target whose package name contains the
     * plugin package becomes an explicit send intent carrying theme colors and remote config as
     * JSON, the request type, background image, host package, OTG flag and recording path. Those
     * intents go into a chooser. If it is not installed, the settings screen opens on the plugin
     * request with tag 12.
     */
    private void openRecordingPlugin() {
        Log.e(LOG_TAG, "openRecordingpluginwithlist: called");
        String pluginPkgName = AppConstants.RECORDING_PLUGIN_PACKAGE;
        if (CommonUtils.isPackageInstalled(dashboardActivity, pluginPkgName)) {
            List<Intent> targetShareIntents = new ArrayList<Intent>();
            // One ColorModel is shared by all matches and refilled with the same resource colors
            // on each iteration.
            ColorModel colorModel = new ColorModel();

            final PackageManager pm = dashboardActivity.getPackageManager();

            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            // this returns a list of application which the user can select to share to.
            List<ResolveInfo> resInfos = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (int i = 0; i < resInfos.size(); i++) {
                ResolveInfo resolveInfo = resInfos.get(i);
                String packageName = resolveInfo.activityInfo.packageName;
                Log.e(LOG_TAG, "Package Name:" + packageName);

                // A substring match, so any package whose name includes the plugin package also
                // qualifies.
                if (packageName.contains(pluginPkgName)) {
                    Log.e(LOG_TAG, "openRecordingpluginwithlist: app found");
                    String className = resolveInfo.activityInfo.name;

                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, className));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("*/*");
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
                    String json = gson.toJson(colorModel);
                    String remoteModel = gson.toJson(remoteConfig);
                    Bundle bundle = new Bundle();
                    bundle.putString("colorModelforrecording", json);
                    bundle.putString("remoteConfigModelforrecording", remoteModel);
                    bundle.putString("reqtype", "showrecordinglist");
                    bundle.putString("currently_selected_background_image", AppConstants.selectedBackgroundImage);
                    intent.putExtra("showrecordinglist", bundle);
                    intent.putExtra("pkgname", dashboardActivity.getPackageName());
                    intent.putExtra("ispathotgselected",DashBoardActivity.isPathOtgSelected());
                    intent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    intent.setPackage(packageName);

                    targetShareIntents.add(intent);
                }
            }
                // With no matching share target only a console message is printed and nothing
                // opens.
                if (targetShareIntents.isEmpty()) {
                    System.out.println("Do not Have Intent");
                } else {
                    // The first intent becomes the chooser's main target and is removed so it is
                    // not listed again among the initial intents.
                    Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Choose app to share");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                    dashboardActivity.startActivity(chooserIntent);
                }
        } else {
            Intent intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
            intent.putExtra("req_name", AppConstants.REQ_RECORDING_PLUGIN);
            intent.putExtra("req_tag", 12);
            intent.putExtra("reqfor", "Recording Plugin");
            intent.putExtra("connectionInfoModel", connectionInfo);
            dashboardActivity.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dashboardActivity = (DashBoardActivity) getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(PARAM1_KEY);
            mParam2 = getArguments().getString(PARAM2_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        connectionInfo = DashBoardActivity.currentConnection;
        View view =  inflater.inflate(R.layout.fragment_twelve_dashboard, container, false);
        initViews(view);
        bindData();
        loadRadioChannels();
        return view;
    }

    @SuppressLint("StaticFieldLeak")
    public void logout() {
        AppUtils.logout(dashboardActivity, connectionInfo, remoteConfig);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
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
                // An unsubscribed user with in-app subscription on and a ready rewarded ad gets
                // the watch-ad dialog instead of the VPN screen.
                if (remoteConfig != null && !remoteConfig.isIs_subscribed() && dashboardActivity.rewardedAd != null &&  dashboardActivity.remoteConfigModel.getSub_in_app_status() &&  AppUtils.isRewardedAdReady(dashboardActivity.rewardedAd))
                {
                    DialogHelper.showWatchRewardedVideoDialog(dashboardActivity, dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_header),
                                                      dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_text),
                                                      dashboardActivity.rewardedAd);
                    return;
                }
                // The VPN screen opens only when the config enables VPN; otherwise, including a
                // null config, a no-permission toast is shown.
                if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                    intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("req_name", AppConstants.REQ_VPN);
                    intent.putExtra("req_tag", 19);
                    break;
                }
                Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                return;
            case R.id.ll_favourite:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_favourite");
                break;
            case R.id.ll_recent:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_history");
                break;
            case R.id.ll_catch_up:
                // Catch-up opens only when CommonUtils allows it for this config, otherwise a
                // no-permission toast appears.
                if(CommonUtils.isCatchUpEnabled(remoteConfig)){
                    intent = new Intent(dashboardActivity, CategoryListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "catch_up");
                    break;
                }
                Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                return;
            case R.id.ll_recording:
                // The plugin lookup is logged first, then the plugin or its settings screen is
                // opened.
                checkRecordingPlugin();
                openRecordingPlugin();
                return;
            case R.id.ll_multi_screen:
                intent = new Intent(dashboardActivity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                break;
            case R.id.ll_settings:
                CommonUtils.openSettings(remoteConfig,dashboardActivity,connectionInfo);
                return;
            case R.id.ll_upgrade_to_premium:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_UPGRADE_PREMIUM);
                intent.putExtra("req_tag", 20);
                break;
            case R.id.ll_search:
            // The search tile and the search icon share one path and open the "24_7" category.
            case R.id.iv_search:
                openCategory("24_7");
                return;
            case R.id.iv_switch_account:
                // Switch account clears the logged-in flag and logs out immediately, with no
                // confirmation.
                SessionState.loggedIn = false;
                logout();
                return;
            case R.id.iv_logout:
                // Logout asks for confirmation first; after Yes the dialog is dismissed and the
                // logout runs 1000 ms later through a Handler.
                DialogHelper.showRefreshDataWarningDialog(dashboardActivity, dashboardActivity.getResources().getString(R.string.str_logout_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onYes(Dialog dialog) {
                        dialog.dismiss();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SessionState.loggedIn = false;
                                logout();
                            }
                        }, 1000L);


                    }

                    @Override
                    public void onNo(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                return;
            case R.id.iv_setting:
                // When the TV settings package is installed its main settings activity is opened
                // in a new task; otherwise the generic system settings action is used.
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
            case R.id.sport:
                // Opens R3almActivity without any extras.
                intent = new Intent(dashboardActivity, R3almActivity.class);
                break;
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
                Log.e(LOG_TAG, "onClick: iv_reminder_list");
                // The reminder list receives media type "catch_up" together with the connection.
                intent = new Intent(dashboardActivity, RemainderListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "catch_up");
                break;
            case R.id.iv_radio:

                // Launched directly and returns early, skipping the shared startActivity; the
                // radio icon is only made visible by loadRadioChannels when channels were found.
                Intent radioIntent = new Intent(dashboardActivity, LiveTVActivity.class);
                radioIntent.putExtra("connectionInfoModel", connectionInfo);
                radioIntent.putExtra("media_type", "radio_streams");
                startActivity(radioIntent);
                Log.e(LOG_TAG, "onClick: iv_radio");

                return;
            case R.id.ll_clear_cache:
                // Clearing the cache needs confirmation; only the positive button calls clearCache
                // and the negative button does nothing.
                DialogHelper.showDeleteConfirmDialog(dashboardActivity, dashboardActivity.getResources().getString(R.string.clear_catch_are_you_sure_want_to_clear_catch_data),
                        new DialogListeners.DialogActionListener() {
                            @Override
                            public void onPositive(Dialog dialog) {
                                clearCache(getContext());
                            }

                            @Override
                            public void onNegative(Dialog dialog) {

                            }
                        });
                return;
            default:
                return;
        }
        // Reached only by branches that broke out of the switch, each of which has assigned
        // intent.
        startActivity(intent);
    }

}
