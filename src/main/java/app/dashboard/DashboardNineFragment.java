/*
 * Shows a TV dashboard made of feature buttons and icons that open other screens, an account name
 * and expiry date, an optional notification ticker, a row of user-chosen shortcut apps, and a
 * small live-channel preview that MediaPlayer plays onto a TextureView. onCreateView binds the
 * views, fills in the account data and ticker, then starts background loads of radio channels and
 * saved shortcut apps. When a connection exists, onResume starts the preview through loadChannel,
 * and player errors move on to later channel positions through errorCount. The shortcut list
 * addedApps is shared by the main row and the app picker dialog, and each of them refills it from
 * the database. handleKeyDown is public so that key events can be passed in, and a left key on the
 * first shortcut moves focus to the add-apps button.
 */
package app.dashboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.dorvobex.iptv.player.models.ExternalAppModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;
import com.dorvobex.iptv.player.models.ModelNotifications;
import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.dorvobex.iptv.player.models.XstreamUserInfoModel;
import com.dorvobex.iptv.player.models.mode_code.ModelServerinfo;
import com.dorvobex.iptv.player.views.LiveHorizontalGridView;
import com.dorvobex.iptv.player.views.MarqueeView;
import com.dorvobex.iptv.player.views.SevenDashboardTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.iptv.player.core.adapters.DialogAppsAdapter;
import app.iptv.player.core.adapters.MainAppsAdapter;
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
 * Implementing View.OnClickListener lets every button and icon share the one onClick dispatcher,
 * which tells them apart by view id. The host must be a DashBoardActivity, because onCreate casts
 * getActivity to that type and fails with ClassCastException under any other activity.
 */
public class DashboardNineFragment extends Fragment implements View.OnClickListener {

    private static final String LOG_TAG = "DashboardnineFragment";
    /**
     * These are the keys of the argument bundle, written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1Value;
    private String param2Value;
    /**
     * The host activity, set in onCreate. It is the Context for database access, resources,
     * intents and dialogs throughout, so none of the methods below may run before onCreate.
     */
    private DashBoardActivity activity;
    /**
     * Set in bindData from MyApplication and may be null. bindData, bindTicker and the VPN click
     * test it before use. Other places pass it straight on to helper methods.
     */
    private RemoteConfigModel remoteConfig;
    /**
     * Read from DashBoardActivity.currentConnection each time the view is created. It feeds
     * loadChannel, loadExpiryDate and most launched intents, and onResume plays nothing while it
     * is null.
     */
    private ConnectionInfoModel connectionInfo;
    /**
     * The channel chosen by the last loadChannel that found one. A click on the player frame opens
     * it full screen. It stays null until a lookup succeeds.
     */
    private LiveChannelWithEpgModel currentChannel;
    /**
     * Parsed in bindTicker from the notification JSON kept in preferences. It gives the ticker its
     * title and message.
     */
    private ModelNotifications notifications;

    // Views
    private TextureView playerTextureView;
    /**
     * A spinner over the preview. It is shown when a load starts or buffering begins, and hidden
     * when onPrepared starts playback or buffering ends.
     */
    private ProgressBar playerProgress;
    /**
     * Only one of mainAppsGrid and noAppsView is visible at a time. bindViews shows the empty view
     * first, and setupMainAppsRow swaps the two by whether addedApps holds anything.
     */
    public LiveHorizontalGridView mainAppsGrid;
    public SevenDashboardTextView addAppsButton;
    public View noAppsView;
    private ImageView appLogoImage, wifiIcon, sportIcon, radioIcon, refreshIcon, logoutIcon, appListIcon, lockAppListIcon, switchAccountIcon, searchIcon, settingIcon, reminderIcon;
    private TextView accountNameText, expireDateText, tickerTitleText;
    private MarqueeView tickerMarquee;
    private LinearLayout accountLayout, playlistLayout;
    private RelativeLayout tickerLayout;
    private FrameLayout playerFrame;
    private SevenDashboardTextView liveTvButton;
    private SevenDashboardTextView moviesButton;
    private SevenDashboardTextView seriesButton;
    private SevenDashboardTextView epgButton;
    private SevenDashboardTextView vpnButton, multiScreenButton,searchButton;
    private SevenDashboardTextView recentButton;
    private SevenDashboardTextView favouriteButton;
    private SevenDashboardTextView settingsButton;
    private SevenDashboardTextView appListButton;
    private SevenDashboardTextView catchUpButton;
    private SevenDashboardTextView refreshButton;
    private SevenDashboardTextView recordingButton;

    // Player
    private MediaPlayer mediaPlayer;
    /**
     * Wraps the TextureView's current SurfaceTexture for the player. It is replaced on each
     * onSurfaceTextureAvailable and is released and set to null when the texture is destroyed.
     */
    private Surface playerSurface;
    /**
     * Set to false when a channel load begins and to true once the prepared player has been
     * started.
     */
    private boolean isPlayerReady = false;
    /**
     * Follows onPause and onResume. onPrepared checks it, so a stream that finishes preparing
     * while the fragment is paused is not started.
     */
    private boolean isPaused = false;
    /**
     * The channel position for the next load. onResume passes it to loadChannel, and each player
     * error raises it by one before retrying.
     */
    private int errorCount = 0;
    /**
     * Set in loadRadioChannels' onPostExecute. It is true only when the database returned a
     * non-empty radio list.
     */
    public boolean hasRadioChannels = false;

    // Data
    private List<LiveChannelModel> radioChannels = new ArrayList<>();
    /**
     * The shortcut apps saved in the database. loadAddedApps and loadDialogApps replace the whole
     * list, setupMainAppsRow reverses it in place, and queryInstalledApps and toggleApp read it to
     * match package names.
     */
    private List<ExternalAppModel> addedApps;
    /**
     * The device's launcher apps, sorted by label, each marked with whether it is already a
     * shortcut. The dialog adapter is built on this list, and toggleApp indexes it by the clicked
     * position.
     */
    private List<ExternalAppModel> installedApps;
    /**
     * The adapter position of the selected shortcut, or -1 until one is selected. handleKeyLeft
     * treats any value below 1 as the start of the row.
     */
    public int selectedAppIndex = -1;
    private String focusedSection = null; // "apps" while the apps row has focus
    /**
     * Created by showAppListDialog. toggleApp reloads into dialogAppsGrid, so it relies on the
     * dialog having been shown first.
     */
    public Dialog appListDialog;
    public VerticalGridView dialogAppsGrid;
    public DialogAppsAdapter dialogAppsAdapter;
    public MainAppsAdapter mainAppsAdapter;
    /**
     * Set by switchProfile before logging out. Once it is true, player errors no longer start a
     * retry with the next channel.
     */
    public boolean playbackStopped = false;
    /**
     * The framework uses this empty public constructor to recreate the fragment. Arguments arrive
     * through newInstance and setArguments instead.
     */
    public DashboardNineFragment() {}

    /**
     * Both parameters go into the argument bundle, and onCreate copies them back into param1Value and
     * param2Value when the bundle is present.
     */
    public static DashboardNineFragment newInstance(String param1, String param2) {
        DashboardNineFragment fragment = new DashboardNineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is non-null here, because onCreate runs after the fragment is attached. The
        // cast ties the fragment to DashBoardActivity.
        activity = (DashBoardActivity) getActivity();
        if (getArguments() != null) {
            param1Value = getArguments().getString(ARG_PARAM1);
            param2Value = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read once per view creation. A connection changed later in DashBoardActivity is not seen
        // until the view is built again.
        connectionInfo = DashBoardActivity.currentConnection;
        View view = inflater.inflate(R.layout.fragment_dashboard_nine, container, false);
        // bindViews must come first, because bindData and both loads write into the views it looks
        // up. The two loads finish later, on the main thread, in their onPostExecute.
        bindViews(view);
        bindData();
        loadRadioChannels();
        loadAddedApps();



        return view;
    }
    @SuppressLint("StaticFieldLeak")
    private void loadAddedApps() {


        addedApps = new ArrayList<>();
        // execute first runs onPreExecute on the calling thread, then doInBackground on a worker
        // thread, then onPostExecute back on the main thread. setupMainAppsRow therefore sees
        // whatever the query returned, null included.
        new AsyncTask<ExternalAppModel, Void, Void>() {

            @Override
            public Void doInBackground(ExternalAppModel... externalAppModels) {
                // after this the addedApps variable have the value from database
                addedApps = DatabaseHelper.getInstance(activity).getExternalApps();
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // Runs on the main thread, where the grid and the empty view may be changed.
                setupMainAppsRow();



            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                if (addedApps != null) {
                    addedApps.clear();
                }
                addedApps = new ArrayList<>();

            }
        }.execute();

    }
    /**
     * With a non-empty addedApps, shows the grid and defers building the adapter to a posted
     * Runnable. By the time it runs, the grid has usually been measured, so the height and width
     * passed to the adapter are not zero. A null or empty list shows the empty view instead and
     * builds no adapter.
     */
    private void setupMainAppsRow() {
        // loads the data for the main screen row

        if (addedApps != null && !addedApps.isEmpty()) {
            mainAppsGrid.setVisibility(View.VISIBLE);
            noAppsView.setVisibility(View.GONE);
            mainAppsGrid.post(new Runnable() {
                @Override
                public void run() {
                    Log.e(LOG_TAG, "setupappliastonmainscreen: alreadyaddedlist is not null:" + addedApps.size());
                    // The row has one line and does not wrap around. Preserving focus after layout
                    // keeps the selected shortcut focused when setAdapter and notifyDataSetChanged
                    // lay the row out again.
                    mainAppsGrid.setNumRows(1);
                    mainAppsGrid.setLoop(false);
                    mainAppsGrid.setPreserveFocusAfterLayout(true);

                    // Reverses addedApps in place, so the row shows the apps in the opposite order
                    // to getExternalApps, and click positions index this reversed list. Each call
                    // follows a fresh query, so the list is reversed once per load.
                    Collections.reverse(addedApps);
                    mainAppsAdapter = new MainAppsAdapter(activity,
                            addedApps,
                            new MainAppsAdapter.ItemListener() {
                                @Override
                                public void onItemFocused(MainAppsAdapter.ViewHolder holder ,int position) {
                                    Log.e(LOG_TAG, "onFocused: position:" + position);


                                }

                                @Override
                                public void onItemClicked(MainAppsAdapter.ViewHolder holder, int position) {
                                    // position indexes the reversed addedApps, which is the same
                                    // list the adapter shows.
                                    ExternalAppModel _currentModel = addedApps.get(position);
                                    Intent mIntent;
                                    mIntent = activity.getPackageManager()
                                            .getLaunchIntentForPackage(_currentModel.getPlayer_package_name());
                                    // An app since uninstalled, or one without a launcher, has no intent.
                                    if (mIntent != null) activity.startActivity(mIntent);



                                }

                                @Override
                                public void onItemUnfocused(MainAppsAdapter.ViewHolder holder , int position) {

                                }
                            },
                            mainAppsGrid.getHeight(),
                            mainAppsGrid.getWidth());
                    mainAppsGrid.setAdapter(mainAppsAdapter);

                    // A one-element array, so the anonymous listener can replace the view it
                    // remembers. It holds the item last marked selected, which keeps only one
                    // shortcut marked at a time.
                    final View[] selectedView = {null};
                    mainAppsGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                        @Override
                        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                            super.onChildViewHolderSelected(parent, child, position, subposition);

                            if(focusedSection != null){
                                focusedSection = null;
                            }
                            // Marks the shortcut row as the focused area. handleKeyLeft requires
                            // this before it redirects focus.
                            focusedSection = "apps";
                            if (selectedView[0] != null) {
                                selectedView[0].setSelected(false);
                            }
                            selectedView[0] = ((MainAppsAdapter.ViewHolder) child).itemView;
                            selectedView[0].setSelected(true);
                            // Recorded for handleKeyLeft. At position 0, a left key sends focus to
                            // the add-apps button.
                            selectedAppIndex = position;
                            Log.e(LOG_TAG, "onChildViewHolderSelected: currentlySelectedPosition:" + selectedAppIndex);

                        }
                    });

                    mainAppsAdapter.notifyDataSetChanged();
                }
            });

        }
        else{
            // A null result from the database also lands here, and the empty view takes the place
            // of the row.
            mainAppsGrid.setVisibility(View.GONE);
            noAppsView.setVisibility(View.VISIBLE);
            Log.e(LOG_TAG, "setupappliastonmainscreen: alreadyaddedlist is null or empty");
        }


    }
    /**
     * Looks up every view, creates the MediaPlayer and connects it to the texture, labels the
     * dashboard buttons and routes all clicks to onClick. It must run before bindData and the
     * loads, which write into these views.
     */
    private void bindViews(View view) {
        liveTvButton = (SevenDashboardTextView) view.findViewById(R.id.ll_livetv);
        moviesButton = (SevenDashboardTextView) view.findViewById(R.id.ll_movies);
        seriesButton = view.findViewById(R.id.ll_series);
        epgButton = (SevenDashboardTextView) view.findViewById(R.id.ll_epg);
        vpnButton = (SevenDashboardTextView) view.findViewById(R.id.ll_vpn);
        recentButton = (SevenDashboardTextView) view.findViewById(R.id.ll_recent);
        favouriteButton = (SevenDashboardTextView) view.findViewById(R.id.ll_favourite);
        settingsButton = (SevenDashboardTextView) view.findViewById(R.id.ll_settings);
        catchUpButton = (SevenDashboardTextView) view.findViewById(R.id.ll_catch_up);
        recordingButton = (SevenDashboardTextView) view.findViewById(R.id.ll_recording);
        multiScreenButton = (SevenDashboardTextView) view.findViewById(R.id.ll_multi_screen);
        searchButton = (SevenDashboardTextView) view.findViewById(R.id.ll_search);
        appListButton = (SevenDashboardTextView) view.findViewById(R.id.ll_app_list);
        refreshButton = (SevenDashboardTextView) view.findViewById(R.id.ll_refreshdata);
        accountLayout = (LinearLayout) view.findViewById(R.id.ll_account);
        playlistLayout = (LinearLayout) view.findViewById(R.id.llplaylist);
        tickerLayout = (RelativeLayout) view.findViewById(R.id.rl_tickerinfo);

        lockAppListIcon = (ImageView) view.findViewById(R.id.iv_lock_app_list);
        appListIcon = (ImageView) view.findViewById(R.id.iv_app_list);
        switchAccountIcon = (ImageView) view.findViewById(R.id.iv_switch_account);
        logoutIcon = (ImageView) view.findViewById(R.id.iv_logout);
        searchIcon = (ImageView) view.findViewById(R.id.iv_search);
        settingIcon = (ImageView) view.findViewById(R.id.iv_setting);
        refreshIcon = (ImageView) view.findViewById(R.id.iv_refresh);
        wifiIcon = (ImageView) view.findViewById(R.id.iv_wifi);
        sportIcon = (ImageView) view.findViewById(R.id.sport);

        accountNameText = (TextView) view.findViewById(R.id.tv_account_name);
        tickerTitleText = (TextView) view.findViewById(R.id.txt_tickertitle);
        tickerMarquee = (MarqueeView) view.findViewById(R.id.txttickertext);
        expireDateText = (TextView) view.findViewById(R.id.tv_expire_date);
        appLogoImage = (ImageView) view.findViewById(R.id.app_logo);

        playerFrame = (FrameLayout) view.findViewById(R.id.fl_player);
        playerTextureView = (TextureView) view.findViewById(R.id.texture_view);
        playerProgress = (ProgressBar) view.findViewById(R.id.progressBar_player);

        mainAppsGrid = (LiveHorizontalGridView) view.findViewById(R.id.rv_apps);
        addAppsButton = (SevenDashboardTextView) view.findViewById(R.id.ll_addapps1);
        noAppsView = (View) view.findViewById(R.id.viewnotfound);
        // Starts in the empty state. setupMainAppsRow shows the grid only after the saved apps
        // have loaded and turned out non-empty.
        noAppsView.setVisibility(View.VISIBLE);
        mainAppsGrid.setVisibility(View.GONE);

        // One player per view, after releasing the one of an earlier view. playUrl reuses it through
        // reset, and onDestroy releases it.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();

        // The player has no output surface until the texture becomes available. This listener
        // supplies one whenever a texture appears and drops it when the texture goes.
        playerTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Each time the texture becomes available, it is wrapped in a new Surface and
                // handed to the player, so video continues on the new texture. The Surface of the
                // previous texture is released.
                if (mediaPlayer != null) {
                    if (playerSurface != null) playerSurface.release();
                    playerSurface = new Surface(surface);
                    mediaPlayer.setSurface(playerSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {}

            // The Surface made from the texture is released, and returning true lets TextureView
            // release the SurfaceTexture itself, as nothing else uses it.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (playerSurface != null) playerSurface.release();
                playerSurface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {}
        });

        reminderIcon = (ImageView) view.findViewById(R.id.iv_reminder_list);
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7f));
        reminderIcon.setOnClickListener(this);

        radioIcon = (ImageView) view.findViewById(R.id.iv_radio);
        // The radio icon gets its focus listener here. Only loadRadioChannels makes it visible,
        // and only when radio channels exist.
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7f));

        // Each button gets a label string, centred gravity, an icon drawable and one shared
        // dimension. getDimension returns a float in pixels, and the int cast drops its fraction.
        liveTvButton.setup(activity.getString(R.string.str_dashboard_live_tv), Gravity.CENTER, R.drawable.new_ic_tv, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        moviesButton.setup(activity.getString(R.string.str_dashboard_movie), Gravity.CENTER, R.drawable.new_ic_movies, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        seriesButton.setup(activity.getString(R.string.str_dashboard_series), Gravity.CENTER, R.drawable.new_ic_series, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        vpnButton.setup(activity.getString(R.string.str_dashboard_vpn), Gravity.CENTER, R.drawable.ic_settings_vpn_svg, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        appListButton.setup(activity.getString(R.string.str_dashboard_app_list), Gravity.CENTER, R.drawable.ic_settings_app, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        refreshButton.setup(activity.getString(R.string.str_refresh), Gravity.CENTER, R.drawable.ic_refresh_fullwhite_svg, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        addAppsButton.setup(activity.getString(R.string.appsortcut), Gravity.CENTER, R.drawable.ic_round_apps_24, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        epgButton.setup(activity.getString(R.string.str_dashboard_epg), Gravity.CENTER, R.drawable.new_ic_epg, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recentButton.setup(activity.getString(R.string.str_dashboard_recents), Gravity.CENTER, R.drawable.new_ic_history, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        favouriteButton.setup(activity.getString(R.string.str_dashboard_favourites), Gravity.CENTER, R.drawable.new_ic_favourites, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        settingsButton.setup(activity.getString(R.string.str_dashboard_settings), Gravity.CENTER, R.drawable.new_ic_settings, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        catchUpButton.setup(activity.getString(R.string.str_dashboard_catch_up), Gravity.CENTER, R.drawable.new_ic_catch_up, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recordingButton.setup(activity.getString(R.string.str_dashboard_recording), Gravity.CENTER, R.drawable.new_ic_recording, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        multiScreenButton.setup(activity.getString(R.string.str_dashboard_multi_screen), Gravity.CENTER, R.drawable.new_ic_multi_screen, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        searchButton.setup(activity.getString(R.string.str_search), Gravity.CENTER, R.drawable.ic_search_svg, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));


        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7f));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7f));
        settingIcon.setOnFocusChangeListener(new FocusScaleListener(settingIcon, 1.7f));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7f));
        sportIcon.setOnFocusChangeListener(new FocusScaleListener(sportIcon, 1.7f));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7f));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7f));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7f));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7f));

        // All click listeners point at this fragment. onClick tells the sources apart by view id,
        // so a view registered here also needs a case there, or the default branch ignores it.
        appListButton.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        playlistLayout.setOnClickListener(this);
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
        playerFrame.setOnClickListener(this);
        radioIcon.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        addAppsButton.setOnClickListener(this);

        liveTvButton.requestFocus();
    }
    /**
     * Opens a full-screen dialog that lists the device's launcher apps, where a click adds or
     * removes a shortcut. The back key and the close button both dismiss the dialog and reload
     * addedApps, so the main row shows the changes.
     */
    private void showAppListDialog() {
        appListDialog = new Dialog(activity, R.style.ThemeDialog) {
            @Override
            public void onBackPressed() {
                // Back is handled the same way as the close button: the dialog closes and the
                // shortcut row is reloaded from the database.
                super.onBackPressed();
                Log.e(LOG_TAG, "onBackPressed: called from dialog");
                appListDialog.dismiss();
                loadAddedApps();

            }
        };
        appListDialog.setContentView(R.layout.dialog_app_list);
        // The close button's id is resolved through another module's R class, not this app's.
        TextView tvClose = appListDialog.findViewById(com.fof.android.vlcplayer.R.id.btn_ok);
        dialogAppsGrid = appListDialog.findViewById(R.id.rv_appsdialog);
        // Starts the background load at position 0, so the list opens at its top.
        loadDialogApps(dialogAppsGrid, 0);

        tvClose.setOnClickListener(v -> {
            appListDialog.dismiss();
            loadAddedApps();

        });
        Window window = appListDialog.getWindow();
        // Stretches the dialog window to fill the screen in both directions before it is shown.
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        appListDialog.show();
    }
    /**
     * Fills the header: the logo, the account name, which of switch-account and logout is shown,
     * the optional top icons, the expiry date and the ticker. Several checks set the
     * switch-account and logout icons one after another, and the last one that applies decides.
     */
    private void bindData() {
        AppUtils.loadImage(activity, "app_logo", appLogoImage, R.drawable.logo_wide);

        remoteConfig = MyApplication.getRemoteConfig();
        String providerName = MyApplication.getInstance().getPrefManager().getAppName();
        // A stored app name equal to one fixed value, ignoring case, shows switch-account instead
        // of logout. When a remote config is present, the checks below override this choice.
        if (providerName != null && providerName.equalsIgnoreCase("Purple IPTV")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }
        Activity mContext = activity;
        if(DashBoardActivity.currentConnection!=null)
            accountNameText.setText(DashBoardActivity.currentConnection.getFriendly_name());
        else
            accountNameText.setText(mContext.getString(com.fof.android.vlcplayer.R.string.unknown));

        // The reminder, WiFi, settings and lock flags each turn one icon on or off. Without a
        // config, these icons keep their layout visibility.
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
            remoteConfig.isShowAppList();
            if (remoteConfig.isPrivate_menu()) {
                lockAppListIcon.setVisibility(View.VISIBLE);
            } else {
                lockAppListIcon.setVisibility(View.GONE);
            }
            // The order matters here. The logout rule sets one of the two icons, then an enabled
            // multi-profile forces switch-account visible and logout hidden. For example, with
            // logout enabled and multi-profile enabled, switch-account ends up shown.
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
        // With no connection, no expiry date is written and the view keeps its layout text.
        if (connectionInfo != null) {


            // A code login keeps the server info as a JSON string on the connection, parsed here
            // on the main thread. Other logins read the stored user info from the database in
            // loadExpiryDate.
            if (FetchDataActivity.isCodeLogin(connectionInfo)) {
                //code login
                try {
                    Gson gson = new Gson();
                    ModelServerinfo modelServerinfo =
                            gson.fromJson(connectionInfo.getCodelogindata(),
                                    ModelServerinfo.class);
                    if (modelServerinfo != null) {
                        if (modelServerinfo.getUserInfo() != null) {
                            if (modelServerinfo.getUserInfo().getExpDate() != null) {
                                // The expiry is taken as seconds and multiplied by 1000L in long
                                // arithmetic to give milliseconds, so 86400 becomes 86400000
                                // before it is formatted as day, short month and year.
                                String expiryDate =
                                        CommonUtils.formatDate(Long.parseLong(modelServerinfo.getUserInfo().getExpDate()) * 1000L, "dd MMM yyyy");

                                expireDateText.setText(expiryDate);
                                Log.e(LOG_TAG, "bindData: exp date: "+expiryDate );
                            }else
                                expireDateText.setText("N/A");
                        }else
                            expireDateText.setText("N/A");
                    }else
                        expireDateText.setText("N/A");


                } catch (Exception e) {
                    // Malformed JSON or an expiry string that is not a number ends up here and
                    // shows N/A.
                    e.printStackTrace();
                    expireDateText.setText("N/A");

                }

            }else {
                //other logins
                loadExpiryDate();
            }
        }
        // The ticker is bound last, after remoteConfig has been set above, because its visibility
        // depends on it.
        bindTicker();
    }


    /**
     * The ticker shows only when the stored notification JSON parses to a non-null object, a
     * remote config exists and its dashboard ticker flag is on. Otherwise the whole ticker layout
     * is hidden. Gson returns null for a null or empty string, which leads to the hidden branch.
     */
    private void bindTicker() {
        Gson gson = new Gson();
        notifications = gson.fromJson(MyApplication.getInstance().getPrefManager().getNotificationJson(), ModelNotifications.class);
        if (notifications != null && remoteConfig != null && remoteConfig.getDashbord_ticker()) {
            tickerLayout.setVisibility(View.VISIBLE);
            tickerTitleText.setText(notifications.getTitle());
            tickerMarquee.setText(notifications.getMsg());
            tickerMarquee.startScroll();
        } else {
            tickerLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadRadioChannels() {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                // Assigns radioChannels on the background thread; it is read back only in
                // onPostExecute.
                radioChannels = DatabaseHelper.getInstance(activity).getRadioChannels();
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (radioChannels != null) {
                    if (!radioChannels.isEmpty()) {
                        hasRadioChannels = true;
                        radioIcon.setVisibility(View.VISIBLE);
                    } else {
                        hasRadioChannels = false;
                        Log.e(LOG_TAG, "onPostExecute: getradiochannel is   empty:" );
                    }
                } else {
                    hasRadioChannels = false;
                    Log.e(LOG_TAG, "onPostExecute: getradiochannel is null" );
                }
            }
        }.execute();
    }
    @SuppressLint("StaticFieldLeak")
    private void loadDialogApps(VerticalGridView dialogAppsRecyclerview,int position) {



        addedApps = new ArrayList<>();
        new AsyncTask<ExternalAppModel, Void, Void>() {

            @Override
            public Void doInBackground(ExternalAppModel... externalAppModels) {
                // after this the addedApps variable have the value from database
                addedApps = DatabaseHelper.getInstance(activity).getExternalApps();
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);



                Log.e(LOG_TAG, "onPostExecute: alreadyaddedlist:" + addedApps.size());
                // This must follow the database read, because queryInstalledApps compares package
                // names against addedApps to mark each entry.
                installedApps = queryInstalledApps(); // get all apps installed on users tv
                dialogAppsAdapter = new DialogAppsAdapter(activity,
                        installedApps,
                        new DialogAppsAdapter.ItemListener() {
                            @Override
                            public void onItemClicked(DialogAppsAdapter.ViewHolder holder, int position) {
                                Log.e(LOG_TAG, "onClick: position"+position );
                                // position indexes installedApps, the list this adapter was given.
                                toggleApp(position);
                            }

                            @Override
                            public void onItemFocused(DialogAppsAdapter.ViewHolder holder, int position) {

                            }
                        },
                        position);

                // On a TV device the leanback grid is set to one column. Elsewhere a one-column
                // GridLayoutManager is installed instead.
                if (AppUtils.isTvDevice(activity)) {
                    dialogAppsRecyclerview.setNumColumns(1);
                } else {
                    dialogAppsRecyclerview.setLayoutManager(new GridLayoutManager(activity, 1));
                }
                dialogAppsRecyclerview.setAdapter(dialogAppsAdapter);
                dialogAppsAdapter.notifyDataSetChanged();
                // Keeps the entry just toggled in view after the rebuild. On first open the
                // position is 0.
                dialogAppsRecyclerview.scrollToPosition(position);



            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                if (addedApps != null) {
                    addedApps.clear();
                }
                addedApps = new ArrayList<>();

            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void toggleApp(int position) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                // Runs on the worker thread and reads installedApps and addedApps as the last
                // dialog load left them.
                ExternalAppModel _currentModel = installedApps.get(position);
                if (_currentModel.getIsadded().equalsIgnoreCase("true")) { // remove from added apps and unselect from installed apps
                    for (ExternalAppModel __model :addedApps) {
                        if (__model.getPlayer_package_name()
                                .equalsIgnoreCase(_currentModel.getPlayer_package_name())) {
                            DatabaseHelper.getInstance(activity).deleteExternalApp( __model.getUid());
                        }
                    }
                }else { // add to added apps and select from installed apps
                    // The installed-app model is stored as it is, with the name and package set by
                    // queryInstalledApps.
                    DatabaseHelper.getInstance(activity).addExternalApp(_currentModel);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // The reload rebuilds addedApps and installedApps, so the isadded marks reflect
                // the change just made.
                loadDialogApps(dialogAppsGrid,position);
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {
        new BackgroundTask<Void, Void>() {
            public XstreamUserInfoModel userInfo;
            private String expiryText;

            @Override
            public Void doInBackground(Void... params) {
                if (AppUtils.useParentProfile(remoteConfig)) {
                    userInfo = DatabaseHelper.getInstance(activity).getUserInfo(connectionInfo.getParent_profile_id());
                } else {
                    userInfo = DatabaseHelper.getInstance(activity).getUserInfo(connectionInfo.getUid());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (userInfo != null) {
                    // A null or empty expiry means no end date and shows the unlimited text; one
                    // that is not a number shows "N/A".
                    if (userInfo != null && userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("")) {
                        try {
                            // As in bindData, the stored value is seconds, and the multiplication
                            // by 1000L is done in long so large values do not overflow.
                            expiryText = CommonUtils.formatDate(Long.parseLong(userInfo.getExpiry_date()) * 1000L, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expiryText = "N/A";
                        }
                    } else {
                        expiryText =  activity.getString(R.string.str_unlimited);
                    }
                    CommonUtils.log("expire123_", String.valueOf(expiryText));
                    // The formatted result is checked as well, and an empty one also falls back to
                    // the unlimited text.
                    if (!TextUtils.isEmpty(expiryText)) {
                        expireDateText.setText(expiryText);
                    } else {
                        expireDateText.setText( activity.getString(R.string.str_unlimited));
                    }
                }
            }
        }.execute();
    }


    @SuppressLint("StaticFieldLeak")
    private void loadChannel(int position) {
        new BackgroundTask<Void, Void>() {
            public String streamUrl;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // Shows the spinner before the lookup starts. Only onPrepared or a buffering-end
                // event hides it again.
                playerProgress.setVisibility(View.VISIBLE);
                isPlayerReady = false;
            }

            @Override
            public Void doInBackground(Void... params) {
                // Load a channel based on position or favorites

                List<LiveChannelModel> groupList =
                        DatabaseHelper.getInstance(activity).getChannels(connectionInfo.getUid(), true, "live");
                LiveChannelWithEpgModel favItem =
                        DatabaseHelper.getInstance(activity).getFavouriteChannel(connectionInfo.getUid());
                // On the first load (position 0) a favourite channel wins over position. A retry
                // takes the channel at position of the first group instead, and none past its end.
                if (position > 0) currentChannel = null;
                // For example, with a favourite saved, onResume at errorCount 0 plays the
                // favourite. After two errors errorCount is 2, so the channel at index 2 of that
                // category is tried.
                if (favItem != null && position == 0) {
                    currentChannel = favItem;

                } else if (groupList != null && !groupList.isEmpty()) {
                    List<LiveChannelWithEpgModel> liveChannelList = DatabaseHelper.getInstance(activity)
                            .getChannelsWithEpg(connectionInfo.getUid(), groupList.get(0).getCategory_name());
                    CommonUtils.log("groupList123_liveChannelList", String.valueOf(liveChannelList));

                    if (liveChannelList != null) {
                        // A position past the end of the list picks no channel, so no URL is
                        // produced and the retries end; on the first load currentChannel is left
                        // as it was.
                        if (liveChannelList.size() > position) {
                            currentChannel = liveChannelList.get(position);
                        }
                    }
                }
                if (currentChannel != null) {
                    // Here you can set the stream URL from the channel model
                    LiveChannelModel liveModel = currentChannel.getLiveTVModel();
                    if (liveModel != null) {
                        // A stream id that contains http anywhere is used as the full URL.
                        // Otherwise AppUtils.buildStreamUrl builds a live URL with the ts
                        // extension from the connection.
                        if (liveModel.getStream_id().contains("http")) {
                            streamUrl = liveModel.getStream_id();
                        } else {
                            String finalUrl = AppUtils.buildStreamUrl(activity,
                                    connectionInfo, "live", liveModel.getStream_id(), "ts");
                            streamUrl =  finalUrl;
                        }
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Void unused) {

                super.onPostExecute(unused);
                // streamUrl is null when no channel was found, and playUrl ignores a null URL.
                playUrl(streamUrl);
            }
        }.execute();
    }


    /**
     * Reuses the single MediaPlayer. reset returns it to the idle state so a new data source can
     * be set, prepareAsync prepares without blocking, and onPrepared starts playback. The
     * listeners are set after prepareAsync, and their callbacks arrive on the main thread only
     * after this method returns. Any exception from reset, setDataSource or prepareAsync is
     * printed, and the preview stays as it was.
     */
    private void playUrl(String url) {
        CommonUtils.log("groupList123_url", String.valueOf(url));
        if (url != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(activity, Uri.parse(url));
                mediaPlayer.prepareAsync();
                playerProgress.setVisibility(View.VISIBLE);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // If the fragment paused during preparation, playback is not started and
                        // the spinner stays. The next onResume loads a channel again.
                        if (!isPaused) {
                            playerProgress.setVisibility(View.GONE);
                            mediaPlayer.start();
                            isPlayerReady = true;
                        }
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        CommonUtils.log("groupList123_error", String.valueOf(what));
                        // errorCount only grows and is read after the increment. The first error
                        // retries position 1, the second position 2, and so on through the
                        // channels of the first group, until its end.
                        errorCount++;
                        if (!playbackStopped) {
                            // retry with the next channel position
                            loadChannel(errorCount);
                        }
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call a completion listener.
                        return true;
                    }
                });
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        CommonUtils.log("groupList123_onInfo", String.valueOf(what));
                        // Buffering start and end toggle the spinner. Returning false leaves other
                        // info events unhandled.
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            playerProgress.setVisibility(View.VISIBLE);
                        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            playerProgress.setVisibility(View.GONE);
                        }
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void openCategory(String mediaType) {
        CommonUtils.openCategory(activity, connectionInfo, mediaType);
    }

    /**
     * When the recording plugin package is installed, builds an ACTION_SEND intent for each of its
     * activities that accept any type. Each carries a bundle with the remote config and current
     * colours as JSON, plus this app's package name, the OTG flag and the recording path. The
     * first intent becomes the chooser's main one and the rest are offered as initial intents.
     * Without the plugin, the settings screen for the recording-plugin request opens instead.
     */
    private void shareRecordings() {
        if (CommonUtils.isPackageInstalled(this.activity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targettedShareIntents = new ArrayList();

            PackageManager pm = activity.getPackageManager();
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("*/*");
            List<ResolveInfo> resInfo = pm.queryIntentActivities(sharingIntent, 0);
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo info = resInfo.get(i);
                String packageName = info.activityInfo.packageName;
                Log.e("Package Name" , packageName);
                // contains matches any package whose name includes the plugin package string, as
                // well as an exact match.
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent shareIntent = new Intent();
                    shareIntent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("*/*");

                    Gson gson = new Gson();
                    String remoteconfig_recording = gson.toJson(remoteConfig);

                    Bundle argusbundle = new Bundle();
                    ColorModel colorModel = new ColorModel();
                    // getColor resolves each colour resource to its ARGB int, so the JSON carries
                    // the colour values themselves rather than resource ids.
                    colorModel.setUnselected_btn_color(activity.getResources().getColor(R.color.unselected_btn_color));
                    colorModel.setUnselected_categoryList(activity.getResources().getColor(R.color.unselected_categoryList));
                    colorModel.setSelected_color(activity.getResources().getColor(R.color.selected_color));
                    colorModel.setFocused_selected_color(activity.getResources().getColor(R.color.focused_selected_color));
                    colorModel.setSelected_categoryList(activity.getResources().getColor(R.color.selected_categoryList));
                    colorModel.setSecondary_text_color(activity.getResources().getColor(R.color.secondary_text_color));
                    colorModel.setColor_dialog_bg(activity.getResources().getColor(com.fof.android.vlcplayer.R.color.color_dialog_bg));
                    colorModel.setTab_selected(activity.getResources().getColor(R.color.tab_selected));
                    colorModel.setFocused_color(activity.getResources().getColor(com.fof.android.vlcplayer.R.color.focused_color));
                    String color_focus_btn_purple_bg_model = gson.toJson(colorModel);

                    argusbundle.putString("colorModelforrecording", color_focus_btn_purple_bg_model);
                    argusbundle.putString("remoteConfigModelforrecording", remoteconfig_recording);
                    argusbundle.putString("reqtype", "showrecordinglist");
                    argusbundle.putString("currently_selected_background_image", AppConstants.selectedBackgroundImage);

                    shareIntent.putExtra("showrecordinglist", argusbundle);

                    shareIntent.putExtra("pkgname", activity.getPackageName());
                    shareIntent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    shareIntent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    shareIntent.setPackage(packageName);

                    targettedShareIntents.add(shareIntent);
                }
            }
                // Even with the plugin installed, the query may find no matching activity. Then
                // only a console line is printed and nothing opens.
                if (targettedShareIntents.isEmpty()) {
                    System.out.println("Do not Have Intent");
                } else {
                    // remove(0) takes the first target out of the list, so the initial intents do
                    // not offer it a second time.
                    Intent chooserIntent = Intent.createChooser(targettedShareIntents.remove(0),
                            "Choose app to share");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                            targettedShareIntents.toArray(new Parcelable[]{}));
                    activity.startActivity(chooserIntent);
                }
        } else {

            Intent intent = new Intent(activity, SettingsFragmentActivity.class);
            intent.putExtra("req_name", AppConstants.REQ_RECORDING_PLUGIN);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel", connectionInfo);
            activity.startActivity(intent);
        }
    }

    /**
     * Lists every activity in the launcher category, sorted by its displayed label, and returns
     * one model per activity with a name, a package and an isadded string of true or false. An app
     * with several launcher activities appears once for each. The result is also stored in
     * installedApps.
     */
    private List<ExternalAppModel> queryInstalledApps() {
        installedApps = new ArrayList<>();
        PackageManager pm = activity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> appList = pm.queryIntentActivities(intent, 0);
        Collections.sort(appList, new ResolveInfo.DisplayNameComparator(pm));
        for (int i = 0; i < appList.size(); i++) {
            ResolveInfo version = appList.get(i);
            CommonUtils.log("field1234_", String.valueOf(version.activityInfo.packageName));
            ExternalAppModel externalAppModel = new ExternalAppModel();
            externalAppModel.setPlayer_name(version.loadLabel(pm).toString());
            externalAppModel.setPlayer_package_name(version.activityInfo.packageName);

            // The loop stops at the first package match, ignoring case, with true. Earlier entries
            // that do not match set false, and the match then overwrites it. Example: with added
            // [a, b], package b gets false and then true.
            if (addedApps != null && !addedApps.isEmpty()) {
                Log.e(LOG_TAG, "loadinstalledapps: alreadyaddedlist not null");
                for (ExternalAppModel alreadyaddedmodel : addedApps) {
                    if (alreadyaddedmodel
                            .getPlayer_package_name().equalsIgnoreCase(version.activityInfo.packageName)) {
                        Log.e(LOG_TAG, "loadinstalledapps: found matched to added");
                        externalAppModel.setIsadded("true");
                        break;
                    } else {
                        externalAppModel.setIsadded("false");
                    }
                }
            }else{
                Log.e(LOG_TAG, "loadinstalledapps: alreadyaddedlist  null");
                externalAppModel.setIsadded("false");
            }
            installedApps.add(externalAppModel);
        }

        return installedApps;

    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        if (connectionInfo != null) loadChannel(errorCount);

        Log.e(LOG_TAG, "onResume: called");
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Moves focus from the first shortcut to the add-apps button. This needs the shortcut row to
     * be the focused section, the focused view to have the parent_app_list id, and
     * selectedAppIndex to be 0 or the initial -1. It returns true only when it moved focus and
     * false in every other case.
     */
    private boolean handleKeyLeft() {

        if (focusedSection != null && focusedSection.equals("apps")) {
            if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getId() == R.id.parent_app_list&& selectedAppIndex < 1) {
                Log.e(LOG_TAG, "onKeyLeft: matched ");

                addAppsButton.requestFocus();
                return true;
            }else{
                Log.e(LOG_TAG, "onKeyLeft:mContext.getCurrentFocus() is null or not matched ");
                return false;

            }
        }else{
            Log.e(LOG_TAG, "onKeyLeft: _currentfocus null or not set");
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_setting:
                // Opens the TV settings main screen when that package is installed, otherwise the
                // generic system settings action. FLAG_ACTIVITY_NEW_TASK starts the TV settings
                // screen in its own task.
                if (CommonUtils.isPackageInstalled(activity, "com.android.tv.settings")) {
                    ComponentName componentName = new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings");
                    intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(componentName);

                } else {
                    intent = new Intent(android.provider.Settings.ACTION_SETTINGS);

                }
                break;
            case R.id.fl_player:
                // Does nothing until the background lookup has set currentChannel.
                if (currentChannel == null) return;
                intent = new Intent(activity, LiveTVActivity.class);
                intent.putExtra("media_type", "live_fullscreen");
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("currentPlayingChannel", currentChannel);
                // Needs the live model of the loaded channel.
                intent.putExtra("currentlySelectedGroupName", currentChannel.getLiveTVModel().getCategory_name());
                activity.startActivity(intent);

                return;

            case R.id.sport:
                intent = new Intent(activity, R3almActivity.class);
                break;

            case R.id.iv_radio:
                intent = new Intent(activity, LiveTVActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "radio_streams");
                break;

            case R.id.iv_search:
            case R.id.ll_search:
                intent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                break;

            case R.id.ll_multi_screen:
                intent = new Intent(activity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                break;

            case R.id.ll_epg:
                intent = new Intent(activity, CategoryListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "epg");
                break;

            case R.id.ll_catch_up:
                // Catch-up needs permission from the remote config. Without it, a toast is shown
                // and nothing opens.
                if (CommonUtils.isCatchUpEnabled(remoteConfig)) {
                    intent = new Intent(activity, CategoryListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "catch_up");
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    return;
                }
                break;

            case R.id.ll_recent:
                intent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_history");
                break;

            case R.id.ll_favourite:
                intent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_favourite");
                break;

            case R.id.iv_reminder_list:
                Log.e(LOG_TAG, "onClick: iv_reminder_list");
                intent = new Intent(activity, RemainderListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "catch_up");
                break;

            case R.id.ll_recording:
                // shareRecordings either opens the chooser or the plugin settings itself, so no
                // intent is left for startActivity.
                shareRecordings();
                return;

            case R.id.ll_refreshdata:

                intent = new Intent(activity, SettingsFragmentActivity.class);
                intent.putExtra("req_name", AppConstants.REQ_REFRESH_DATA);
                intent.putExtra("req_tag", 17);
                intent.putExtra("connectionInfoModel", connectionInfo);
                // This case starts from the host activity and returns, while the cases that break
                // use the fragment's own startActivity.
                activity.startActivity(intent);
                return;

            case R.id.ll_settings:
                CommonUtils.openSettings(remoteConfig, activity, connectionInfo);
                return;

            case R.id.ll_app_list:
            case R.id.iv_app_list:
                intent = new Intent(activity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_APP_LIST);
                intent.putExtra("req_tag", 22);
                break;

            case R.id.iv_lock_app_list:
                intent = new Intent(activity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_LOCK_APP_LIST);
                intent.putExtra("req_tag", 23);
                break;

            case R.id.iv_logout:
                // Logout asks for confirmation first. Only Yes clears the logged-in flag and logs
                // out through switchProfile.
                DialogHelper.showRefreshDataWarningDialog(activity, activity.getResources().getString(R.string.str_logout_warning), new DialogListeners.ConfirmListener() {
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

            case R.id.llplaylist:
                // The confirmation text depends on whether logout is enabled, but the positive
                // answer leads to the same switchProfile call either way.
                DialogHelper.showDeleteConfirmDialog(activity, CommonUtils.isLogoutEnabled(remoteConfig) ?
                        "Are you sure want to Logout?" : "Are you sure want to switch profile?", new DialogListeners.DialogActionListener() {
                    @Override
                    public void onPositive(Dialog dialog) {
                        SessionState.loggedIn = false;
                        switchProfile();
                    }

                    @Override
                    public void onNegative(Dialog dialog) {
                        // Do nothing
                    }

                });
                return;

            case R.id.iv_switch_account:
                // Switching account acts at once, with no confirmation dialog.
                SessionState.loggedIn = false;
                switchProfile();
                return;

            case R.id.ll_account:
                intent = new Intent(activity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_ACCOUNT);
                intent.putExtra("req_tag", 1);
                break;

            case R.id.ll_vpn:

                // For an unsubscribed user, with the host activity's remoteConfigModel allowing
                // in-app subscription and a rewarded ad that is loaded and ready, the VPN screen
                // sits behind a rewarded-video dialog. In every other case the VPN flag decides:
                // on opens the VPN settings request, while off or a missing config shows the
                // no-permission toast.
                if (remoteConfig != null && !remoteConfig.isIs_subscribed() && activity.rewardedAd != null && activity.remoteConfigModel.getSub_in_app_status()) {
                    if( AppUtils.isRewardedAdReady(activity.rewardedAd)){
                        DialogHelper.showWatchRewardedVideoDialog(activity,activity.getString(R.string.str_rewarded_unlock_vpn_header),activity.getString(R.string.str_rewarded_unlock_vpn_text),activity.rewardedAd);
                        return;
                    }
                }
                if (remoteConfig != null) {
                    if (remoteConfig.isIs_vpn_on()) {
                        intent = new Intent(activity, SettingsFragmentActivity.class);
                        intent.putExtra("connectionInfoModel", connectionInfo);
                        intent.putExtra("req_name", AppConstants.REQ_VPN);
                        intent.putExtra("req_tag", 19);
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    return;
                }
                break;

            case R.id.ll_livetv:
                openCategory("live");
                return;

            case R.id.ll_movies:
                openCategory("movie");
                return;

            case R.id.ll_series:
                openCategory("series");
                return;

            case R.id.iv_wifi:
                intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                break;
            case R.id.ll_upgrade_to_premium:
                intent = new Intent(activity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_UPGRADE_PREMIUM);
                intent.putExtra("req_tag", 20);
                break;
            case R.id.ll_addapps1:
                showAppListDialog();
                return;
            default:
                return;
        }
        // Reached only by cases that break, and each of those has assigned intent before breaking.
        startActivity(intent);
    }

    @SuppressLint("StaticFieldLeak")
    private void switchProfile() {
        playbackStopped = true;
        AppUtils.logout(activity, connectionInfo, remoteConfig);
    }
    /**
     * Handles only the key-down of DPAD_LEFT, through handleKeyLeft. Any other key or action
     * returns false, which leaves the event unhandled here.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                return handleKeyLeft();

            }
            else{
                return false;
            }
        }else
            return false;
    }

}
