/*
 * Shows one category's 24/7 channels in a grid with date, clock, network speed and a three-row
 * programme guide for the highlighted channel. showCategory loads channelList from the host
 * activity's channelMap or the database, applySort reorders it, and displayChannels builds a new
 * adapter whose selection feeds showChannelInfo and, 300 ms later, loadEpgInfoBar. Clicks on a
 * channel play it in the host, open full screen, use an active target or launch an external
 * player. Category, category list and playing model live on the LiveTVActivity247 host, which
 * onCreate fetches. Cast session listeners are registered in onResume and removed in onPause.
 */
package livetv.classic;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.google.android.gms.cast.MediaInfo;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.activities.DashBoardActivity;
import com.dorvobex.iptv.player.activities.FetchDataActivity;
import com.dorvobex.iptv.player.activities.LiveTVActivity247;
import com.dorvobex.iptv.player.activities.SettingListActivity;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.EPGModel;
import com.dorvobex.iptv.player.models.LiveChannel247WithEpgModel;
import com.dorvobex.iptv.player.models.LiveChannelModel247;
import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.dorvobex.iptv.player.views.LiveVerticalGridView;
import com.dorvobex.iptv.player.views.SearchEditTextView;
import com.dorvobex.iptv.player.views.WDate;
import com.dorvobex.iptv.player.views.WDigitalClock;

import androidx.annotation.NonNull;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import app.common.report.IssueReporter;
import core.tasks.BackgroundTask;
import app.iptv.player.core.adapters.live.LiveChannelAdapter;
import app.database.DatabaseHelper;
import ui.dialogs.AppUtils;
import ui.dialogs.DialogListeners;
import ui.dialogs.DialogHelper;
import app.utils.AppConstants;
import app.utils.CommonUtils;
import app.iptv.player.core.utils.ConnectionListener;
import app.iptv.player.core.utils.NetworkMonitor;
import app.iptv.player.core.utils.PlaybackState;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LiveClassicFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LiveClassicFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String LOG_TAG = "LiveClassicFragment";
    private String mParam1;
    private String mParam2;
    /**
     * Host activity, cast in onCreate; nearly every method reads or writes its shared fields, so
     * the fragment works only inside a LiveTVActivity247.
     */
    private LiveTVActivity247 liveTVActivity;
    /**
     * Channels of the shown category. loadChannelsForCategory replaces or refills it and applySort
     * reorders it in place; search results are built as separate lists, so this one keeps the full
     * category.
     */
    public List<BaseModel> channelList = new ArrayList<>();
    public ConnectionInfoModel connectionInfo;
    /**
     * Created once by startDataAndSpeed and stopped in onDestroy; speedListener is attached to it
     * in onResume and detached in onPause.
     */
    private NetworkMonitor networkSpeedMonitor;
    private PopupWindow popupWindow;
    private TextView downloadSpeedView;
    /**
     * Grid position last selected, written by the selection listener in displayChannels;
     * handleKeyDown uses position 0 to let D-pad up leave the grid for the search controls.
     */
    public int selectedPosition;

    // view
    private RelativeLayout channelLayout;
    private LinearLayout liveLayout;
    private RelativeLayout channelTopLayout;
    private TextView categoryNameView;
    private ImageView leftCategoryButton;
    private ImageView rightCategoryButton;
    private LiveVerticalGridView channelGrid;
    private ProgressBar channelProgress;
    private TextView noChannelView;
    private WDate dateView;
    private WDigitalClock clockView;
    private TextView channelNameView;
    private View p2pView;
    private TextView p2pIndicatorView;
    private LinearLayout epgDetailsLayout;
    private TextView currentEpgTimeView, currentEpgNameView, currentEpgDescView;
    private TextView nextEpgTimeView, nextEpgNameView;
    private TextView secNextEpgTimeView, secNextEpgNameView;
    private TextView noEpgView;
    private FrameLayout castFrame;
    private ImageView castOnButton, castOffButton;
    private ImageView aspectButton;
    private ImageView searchButton;
    private ImageView menuButton;
    private RelativeLayout searchHeader;
    private ImageView searchBackButton;
    private SearchEditTextView searchEditText;
    private ImageView searchCancelButton;
    private ProgressBar currentEpgProgress;
    /**
     * Rebuilt on every displayChannels call, so applySort's notifyDataSetChanged reaches only the
     * latest adapter.
     */
    private LiveChannelAdapter channelAdapter;
    private RemoteConfigModel remoteConfig;
    private View playerView;
    public ProgressDialog progressDialog;

    // Cast
    private CastContext castContext;
    /**
     * Built by playOnCast from the playing channel and reused by loadRemoteMedia when a cast
     * session starts or resumes; it stays null until playOnCast has built it.
     */
    public MediaInfo castMediaInfo;
    private SessionManagerListener<CastSession> castSessionListener;
    /**
     * Set in bindViews from the current session and replaced by the session listener's
     * onConnected; it may stay null on TV devices or after a cast setup failure.
     */
    private CastSession castSession;
    public HashMap<String, String> extraHeaders;
    public MediaRouteButton mediaRouteButton;
    /**
     * Static, so every instance shares it: playOnCast sets it after queueing, the session listener
     * clears it on disconnect, and while it is true, clicks on the player view are ignored.
     */
    public static boolean isCastPlaying = false;
    //epg
    private SimpleDateFormat dateFormat;
    /**
     * Static flag recomputed in each onCreate from the connection, so the most recently created
     * instance decides its value for all.
     */
    public static boolean isFromDashboard = false;

    public LiveClassicFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LiveClassicFragment.
     */
    public static LiveClassicFragment newInstance(String param1, String param2) {
        // The arguments are read back in onCreate under the same keys.
        LiveClassicFragment fragment = new LiveClassicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles D-pad keys for the host and returns true only when it consumed the key; every other
     * case returns false so the activity's default handling runs. Left and right change category,
     * and up on the first row moves focus to the search field or button, but only while focus is
     * on a channel row or on the no-channel message, so keys pressed elsewhere pass through.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        boolean isFocused = false;

        CommonUtils.log("keycode12as3_",String.valueOf(keyCode));
        CommonUtils.log("keycode12as3_getCurrentFocus",String.valueOf(liveTVActivity.getCurrentFocus()));
        // Ensure we process the event only when the key is pressed down.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (liveTVActivity.getCurrentFocus() != null && (liveTVActivity.getCurrentFocus().getId() == R.id.ll_live_channel_item ||
                            liveTVActivity.getCurrentFocus().getId() == R.id.live_classic_no_channel)) {
                        selectPreviousChannel();
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (liveTVActivity.getCurrentFocus() != null && (liveTVActivity.getCurrentFocus().getId() == R.id.ll_live_channel_item ||
                            liveTVActivity.getCurrentFocus().getId() == R.id.live_classic_no_channel)) {
                        selectNextChannel();
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                    // selectedPosition == 0 ties this to the top row; on any lower row, up is left
                    // to the grid's own focus movement.
                    if (liveTVActivity.getCurrentFocus() != null && selectedPosition == 0 && (liveTVActivity.getCurrentFocus().getId() == R.id.ll_live_channel_item ||
                            liveTVActivity.getCurrentFocus().getId() == R.id.live_classic_no_channel)) {
                        // While search is open the text field is the focus target; otherwise it is
                        // the search button in the top bar.
                        if (searchHeader.getVisibility() == View.VISIBLE) {
                            searchEditText.requestFocus();
                        } else {
                            searchButton.requestFocus();
                        }
                        return true;
                    }
                    break;

                default:
                    break;
            }
        }

        return isFocused;
    }

    /**
     * The cast below throws ClassCastException unless getActivity() returns a LiveTVActivity247. The
     * connection, remote config and time formatter are all taken from there before any view
     * exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveTVActivity = (LiveTVActivity247) getActivity();

        //connection info
        connectionInfo = liveTVActivity.connectionInfoModel;
        isFromDashboard = FetchDataActivity.isCodeLogin(connectionInfo);

        remoteConfig = MyApplication.getInstance().getPrefManager().getRemoteConfig();

        // date format
        dateFormat = AppUtils.getTimeFormat(liveTVActivity);
        // Programme times in the info bar are printed in the time zone chosen in preferences
        // rather than the device zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone(MyApplication.getInstance().getPrefManager().getTimeZone()));

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    /**
     * Inflates the layout, binds views and loads the current category. bindViews must come first:
     * showCategory writes the category name view and the loading task shows the progress bar, and
     * both are found in bindViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_live_classic, container, false);
        bindViews(rootView);
        startDataAndSpeed();
        return rootView;
    }

    /**
     * networkSpeedMonitor is created by startDataAndSpeed, which onCreateView calls. This stop therefore
     * expects onCreateView to have run first.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        networkSpeedMonitor.stop();
    }


    /**
     * Receives speed samples from networkSpeedMonitor. Formatting and the text update are posted
     * with runOnUiThread so the view is touched on the main thread, and the text changes only
     * while the date-and-speed preference is on, the same preference that bindViews uses for the
     * date view.
     */
    private ConnectionListener speedListener = new ConnectionListener() {
        @Override
        public void onSpeedChanged(double downloadSpeed, double uploadSpeed) {

            liveTVActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String download = CommonUtils.formatSpeed(downloadSpeed, false);
                    String upload = CommonUtils.formatSpeed(uploadSpeed, false);

                    if (MyApplication.getInstance().getPrefManager().isShowDateAndSpeed()) {
                        downloadSpeedView.setText(CommonUtils.formatSpeedText(download, upload));

                    }

                }
            });

        }
    };

    /**
     * Removes the speed and cast session listeners. onResume adds them, so the calls must stay
     * paired.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (networkSpeedMonitor != null) {
            networkSpeedMonitor.removeListener(speedListener);
        }
        if (castContext != null && castSessionListener != null) {
            castContext.getSessionManager().removeSessionManagerListener(castSessionListener, CastSession.class);
        }
    }

    /**
     * Handles the answer to the storage request made with code 1 in checkStoragePermission. The
     * result is only logged; the current category is shown whether or not access was granted, and
     * other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e(LOG_TAG, "onRequestPermissionsResult: permission done");
            } else {
                Log.e(LOG_TAG, "onRequestPermissionsResult: permission not  done");
            }
            showCategory(liveTVActivity.currentCategory);
        }
    }

    /**
     * The cast session listener is registered only if cast setup in bindViews succeeded. On TV
     * devices, or after a setup failure, castContext stays null.
     */
    @Override
    public void onResume() {
        if (castContext != null && castSessionListener != null) {
            castContext.getSessionManager().addSessionManagerListener(castSessionListener, CastSession.class);
        }
        super.onResume();
        if (networkSpeedMonitor != null) {
            networkSpeedMonitor.addListener(speedListener);
        }

    }

    /**
     * On Android 6.0 (API 23) and above, asks for write access when it is not yet held and leaves
     * showing the category to onRequestPermissionsResult. When access is already held, or on older
     * versions where it is granted at install, the current category is shown at once.
     */
    public void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(liveTVActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                showCategory(liveTVActivity.currentCategory);
            }

        } else {

            showCategory(liveTVActivity.currentCategory);
        }
    }

    /**
     * Shows or hides the p2p indicator. Showing sets the solid background and restarts a 15000 ms
     * timer after which p2pHideRunnable swaps in the faded background, so repeated calls keep
     * pushing that switch back. Hiding only changes visibility and leaves any pending background
     * switch in place.
     */
    public void setP2pIndicator(boolean show) {

        Log.e(LOG_TAG, "enabledisablep2pindicator: '" + show);

        p2pIndicatorView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        p2pView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        if (show) {
            p2pView.setBackground(androidx.core.content.ContextCompat.getDrawable(liveTVActivity, R.drawable.bg_p2p));
            mainHandler.removeCallbacks(p2pHideRunnable);
            mainHandler.postDelayed(p2pHideRunnable, 15000);
        }
    }

    /**
     * Main-looper handler used only for the p2p background timer; the separate handler further
     * down debounces the EPG load.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs on the main looper 15 s after the last setP2pIndicator(true) and fades the indicator
     * background without hiding the view.
     */
    public Runnable p2pHideRunnable = new Runnable() {
        @Override
        public void run() {
            p2pView.setBackground(androidx.core.content.ContextCompat.getDrawable(liveTVActivity, R.drawable.bg_p2p_alpha));
        }
    };

    /*
     * on Click
     * */
    @Override
    public void onClick(View v) {
        // Dispatches clicks from the views registered in bindViews; the aspect button has its own
        // listener from setupAspectButton.
        switch (v.getId()) {
            // The category arrows reuse the same walk as D-pad left and right, including archive
            // skips and parental checks.
            case R.id.iv_left_category:
                selectPreviousChannel();
                break;
            case R.id.iv_right_category:
                selectNextChannel();
                break;
            case R.id.live_menu:
                // The sort listener handed to the popup leads to applySort, which also stores the
                // choice for later category loads.
                showPopupMenu(v, new DialogListeners.SortListener() {
                    @Override
                    public void onSort(Dialog dialog, int sortType) {
                        applySort(sortType);
                    }
                }, liveTVActivity.mediaType);
                break;
            case R.id.live_search:
                // Opening search hides the category bar and shows the header in its place; the
                // back and cancel cases below undo the query.
                channelTopLayout.setVisibility(View.INVISIBLE);
                searchHeader.setVisibility(View.VISIBLE);
                searchEditText.requestFocus();
                break;
            case R.id.btn_cast_on:
                onCastClicked();
                break;
            case R.id.btn_cast_off:
                // For free version
                if (liveTVActivity.subscriptionConfig != null && !liveTVActivity.subscriptionConfig.isIs_subscribed()) {
                    // A user without a subscription gets the rewarded-video dialog instead only
                    // when the in-app option is on and an ad is loaded and ready; in every other
                    // case, subscribed or not, the code goes on to onCastClicked.
                    if (liveTVActivity.rewardedAd != null && liveTVActivity.subscriptionConfig.getSub_in_app_status() && AppUtils.isRewardedAdReady(liveTVActivity.rewardedAd)) {
                        DialogHelper.showWatchRewardedVideoDialog(liveTVActivity,
                                liveTVActivity.getString(R.string.str_rewarded_unlock_cast_header),
                                liveTVActivity.getString(R.string.str_rewarded_unlock_cast_text),
                                liveTVActivity.rewardedAd);
                        return;
                    }
                }
                onCastClicked();
                break;
            case R.id.iv_search_back:
                // Clearing the text and redrawing from channelList restores the full category,
                // since filter results were separate lists.
                searchEditText.setText("");
                displayChannels(channelList);
                channelTopLayout.setVisibility(View.VISIBLE);
                searchHeader.setVisibility(View.GONE);
                break;
            case R.id.btn_search_cancel:
                // Cancel clears the query but keeps the search header open, unlike the back
                // button.
                searchEditText.setText("");
                displayChannels(channelList);
                break;
            case R.id.player_view:
                // While casting, the local player view does not react to clicks.
                if (isCastPlaying) return;
                if (liveTVActivity.currentlyPlayingModel != null) {

                    // The playing model may be wrapped together with its EPG; the inner channel
                    // model is what handleChannelClick compares by stream id.
                    LiveChannelModel247 model = LiveTVActivity247.isWithEpgModel(liveTVActivity.currentlyPlayingModel)
                            ? ((LiveChannel247WithEpgModel) liveTVActivity.currentlyPlayingModel).getLiveTVModel()
                            : (LiveChannelModel247) liveTVActivity.currentlyPlayingModel;

                    if (model == null) {
                        return;
                    }

                    // Because model is the playing channel, handleChannelClick takes its
                    // same-channel branch (active target, full screen or the configured external
                    // player); the position from getPlayingChannelPosition is used only on the
                    // other branch.
                    handleChannelClick(channelList, model, liveTVActivity.getPlayingChannelPosition(channelList), AppConstants.DEFAULT_PLAYER);
                }

                break;
            default:
                break;
        }
    }

    /*
     * Bind all views
     * */
    private void bindViews(View rootView) {
        // Finds every view, wires clicks to this fragment, sets up cast and applies the aspect and
        // date preferences; every method that touches a view depends on this having run.
        Log.e(LOG_TAG, "bindViews: ");
        channelLayout = rootView.findViewById(R.id.ll_channel);
        liveLayout = rootView.findViewById(R.id.ll_live);
        channelTopLayout = rootView.findViewById(R.id.rl_channel_top);
        categoryNameView = rootView.findViewById(R.id.text_channel_category_name);
        leftCategoryButton = rootView.findViewById(R.id.iv_left_category);
        rightCategoryButton = rootView.findViewById(R.id.iv_right_category);
        aspectButton = rootView.findViewById(R.id.mAspect);
        channelGrid = rootView.findViewById(R.id.recycler_channels);
        channelProgress = rootView.findViewById(R.id.channel_progressBar);
        noChannelView = rootView.findViewById(R.id.live_classic_no_channel);
        dateView = rootView.findViewById(R.id.live_date);
        clockView = rootView.findViewById(R.id.live_clock);
        channelNameView = rootView.findViewById(R.id.live_classic_channel_name);
        p2pIndicatorView = rootView.findViewById(R.id.p2pindicator);
        p2pView = rootView.findViewById(R.id.view_p2p);
        epgDetailsLayout = rootView.findViewById(R.id.ll_epg_details);
        currentEpgTimeView = rootView.findViewById(R.id.live_classic_current_epg_time);
        currentEpgNameView = rootView.findViewById(R.id.live_classic_current_epg_name);
        currentEpgDescView = rootView.findViewById(R.id.live_classic_current_epg_description);
        currentEpgProgress = rootView.findViewById(R.id.live_classic_epg_progress);
        playerView = rootView.findViewById(R.id.player_view);
        downloadSpeedView = rootView.findViewById(R.id.text_downloadspeed);
        nextEpgTimeView = rootView.findViewById(R.id.live_classic_next_epg_time);
        nextEpgNameView = rootView.findViewById(R.id.live_classic_next_epg_name);
        secNextEpgTimeView = rootView.findViewById(R.id.live_classic_sec_next_epg_time);
        secNextEpgNameView = rootView.findViewById(R.id.live_classic_sec_next_epg_name);
        noEpgView = rootView.findViewById(R.id.live_classic_no_epg);

        castFrame = rootView.findViewById(R.id.frame_cast);
        castOnButton = rootView.findViewById(R.id.btn_cast_on);
        castOffButton = rootView.findViewById(R.id.btn_cast_off);
        searchButton = rootView.findViewById(R.id.live_search);
        menuButton = rootView.findViewById(R.id.live_menu);
        searchHeader = rootView.findViewById(R.id.rl_search_header);
        searchBackButton = rootView.findViewById(R.id.iv_search_back);
        searchEditText = rootView.findViewById(R.id.et_search);
        searchCancelButton = rootView.findViewById(R.id.btn_search_cancel);

        // Each of these buttons routes into onClick, whose switch on the view id decides the
        // action.
        leftCategoryButton.setOnClickListener(this);
        rightCategoryButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        castOnButton.setOnClickListener(this);
        castOffButton.setOnClickListener(this);
        searchBackButton.setOnClickListener(this);
        searchCancelButton.setOnClickListener(this);

        playerView.setOnClickListener(this);

        // Cast setup
        mediaRouteButton = rootView.findViewById(R.id.mediaRouteButton);
        // The route button is wired to cast even on TV devices, where the next step hides it.
        CastButtonFactory.setUpMediaRouteButton(liveTVActivity, mediaRouteButton);

        if (AppUtils.isTvDevice(liveTVActivity)) {
            mediaRouteButton.setVisibility(View.GONE);
        } else {
            mediaRouteButton.setVisibility(View.VISIBLE);
            // Any failure while creating the cast context hides the route button. castContext and
            // castSession may then stay null, which onResume and the cast paths check for.
            try {
                setupCastSessionListener();
                castContext = CastContext.getSharedInstance(liveTVActivity);
                castSession = castContext.getSessionManager().getCurrentCastSession();
            } catch (Exception e) {
                e.printStackTrace();
                mediaRouteButton.setVisibility(View.GONE);
            }
        }

        // on Search Text changed
        searchEditText.setSearchListener(sequence -> onSearchTextChanged(sequence));
        setupAspectButton();
        // The same preference decides whether speedListener writes the speed text.
        boolean showDate = MyApplication.getInstance().getPrefManager().isShowDateAndSpeed();
        // includeLayout is looked up by the same id as dateView, so this toggles that date view.
        View includeLayout = rootView.findViewById(R.id.live_date);
        if (showDate) {
            includeLayout.setVisibility(View.VISIBLE);
        } else {
            includeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the aspect button only when the preference allows it. A click changes the ratio of
     * whichever player is active: the secondary player through the activity, otherwise the main
     * livePlayer.
     */
    private void setupAspectButton() {
        aspectButton.setVisibility(MyApplication.getInstance().getPrefManager().isAspectRatioEnabled() ? View.VISIBLE : View.GONE);
        aspectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveTVActivity.isSecondaryPlayer()) {
                    liveTVActivity.changeSecondaryAspectRatio();
                } else {
                    liveTVActivity.livePlayer.autochnageaspectratio();
                }
            }
        });
    }

    /**
     * Called by the search field's listener on each text change; the filter runs again over the
     * full category list every time.
     */
    private void onSearchTextChanged(CharSequence sequence) {
        filterChannels(sequence.toString());
    }

    /**
     * Decides how a chosen channel plays. It first records the channel as recent when remote
     * config has recent_play on and default_play off. If the stream id matches the playing one, an
     * active target gets it; otherwise full screen opens or the external player named by the 24/7
     * preference plays it. A different channel with the DEFAULT package becomes the playing model
     * and plays in the activity; any other package plays externally.
     */
    private void handleChannelClick(List<BaseModel> channelList, LiveChannelModel247 model, int position, String packageName) {
        Log.e(LOG_TAG, "onChannelClick: package_name:" + packageName);
        Log.e(LOG_TAG, "onChannelClick: remoteConfigModel:" + remoteConfig);

        if (model != null) {

            Log.e(LOG_TAG, "onChannelClick: package_name 1");
            if (remoteConfig != null) {

                Log.e(LOG_TAG, "onChannelClick: package_name 2");

                Log.e(LOG_TAG, "onChannelClick: rm is not null");
                System.out.print("onChannelClick: remoteConfigModel" + remoteConfig);

                if (remoteConfig.isRecent_play() && !remoteConfig.isDefault_play()) {

                    Log.e(LOG_TAG, "onChannelClick: set  recent");
                    saveRecentChannel(model);
                } else {
                    Log.e(LOG_TAG, "onChannelClick: set not recent");
                }

            } else {
                Log.e(LOG_TAG, "onChannelClick: rm is  null");
            }

            // The playing model is unwrapped from its EPG wrapper before comparing stream ids, so
            // a wrapped and a plain model of the same stream count as the same channel.
            if (liveTVActivity.currentlyPlayingModel != null && model.getStream_id().equals(
                    (LiveTVActivity247.isWithEpgModel(liveTVActivity.currentlyPlayingModel)
                            ? ((LiveChannel247WithEpgModel) liveTVActivity.currentlyPlayingModel).getLiveTVModel()
                            : (LiveChannelModel247) liveTVActivity.currentlyPlayingModel).getStream_id())) {

                Log.e(LOG_TAG, "onChannelClick: package_name 3");

                String playerType = MyApplication.getInstance().getPrefManager().get247Player();

                if (PlaybackState.activeTarget != null) {

                    Log.e(LOG_TAG, "onChannelClick: package_name 4");

                    AppUtils.playOnActiveTarget(liveTVActivity, connectionInfo, model);
                } else if (playerType.equals(AppConstants.DEFAULT_PLAYER) && packageName.equals(AppConstants.DEFAULT_PLAYER)
                        || playerType.equals(AppConstants.PLAYER_ALTERNATE)) {

                    Log.e(LOG_TAG, "onChannelClick: package_name 5");

                    // && binds tighter than || in the condition above: with the ALTERNATE
                    // preference, full screen opens whatever packageName is, while with DEFAULT it
                    // also needs packageName to be DEFAULT.
                    liveTVActivity.openFullScreen(1);
                } else {

                    Log.e(LOG_TAG, "onChannelClick: package_name 6");

                    playChannel(model, playerType);
                }
            } else {
                Log.e(LOG_TAG, "onChannelClick: package_name 7");
                if (packageName.equals(AppConstants.DEFAULT_PLAYER)) {
                    Log.e(LOG_TAG, "onChannelClick: package_name 8");
                    // position must index this same channelList, since the playing model is taken
                    // from the list rather than from model.
                    liveTVActivity.currentlyPlayingModel = channelList.get(position);
                    // Inside the favourites list the category stays FAVOURITES, so the shown list
                    // does not switch; elsewhere it follows the channel's own category.
                    if (!liveTVActivity.currentCategory.equalsIgnoreCase("FAVOURITES")) {
                        Log.e(LOG_TAG, "onChannelClick: package_name 9");
                        liveTVActivity.currentCategory = model.getCategory_name();
                    }
                    liveTVActivity.playChannel(LiveTVActivity247.isWithEpgModel(liveTVActivity.currentlyPlayingModel)
                            ? ((LiveChannel247WithEpgModel) liveTVActivity.currentlyPlayingModel).getLiveTVModel()
                            : (LiveChannelModel247) liveTVActivity.currentlyPlayingModel);
                } else {
                    Log.e(LOG_TAG, "onChannelClick: package_name 10");
                    playChannel(model, packageName);
                }
            }
        }
    }

    /**
     * Variant used when the adapter reports a chosen player and a default-player flag; it records
     * recent plays like handleChannelClick. For the playing channel with no active target, a set
     * flag plays through packageName; without it, a DEFAULT or ALTERNATE preference opens full
     * screen and any other preference plays externally. For another channel, both DEFAULT and
     * ALTERNATE packages play in the activity, and other packages play externally.
     */
    private void handleChannelClickFlagged(List<BaseModel> channelList, LiveChannelModel247 model, int position, String packageName, boolean hasDefaultPlayerFlag) {
        Log.e(LOG_TAG, "onChannelClick: package_name:" + packageName);
        Log.e(LOG_TAG, "onChannelClick: remoteConfigModel:" + remoteConfig);

        if (model != null) {

            Log.e(LOG_TAG, "onChannelClick: package_name 1");
            if (remoteConfig != null) {

                Log.e(LOG_TAG, "onChannelClick: package_name 2");

                Log.e(LOG_TAG, "onChannelClick: rm is not null");
                System.out.print("onChannelClick: remoteConfigModel" + remoteConfig);

                if (remoteConfig.isRecent_play() && !remoteConfig.isDefault_play()) {

                    Log.e(LOG_TAG, "onChannelClick: set  recent");
                    saveRecentChannel(model);
                } else {
                    Log.e(LOG_TAG, "onChannelClick: set not recent");
                }

            } else {
                Log.e(LOG_TAG, "onChannelClick: rm is  null");
            }

            if (liveTVActivity.currentlyPlayingModel != null && model.getStream_id().equals(
                    (LiveTVActivity247.isWithEpgModel(liveTVActivity.currentlyPlayingModel)
                            ? ((LiveChannel247WithEpgModel) liveTVActivity.currentlyPlayingModel).getLiveTVModel()
                            : (LiveChannelModel247) liveTVActivity.currentlyPlayingModel).getStream_id())) {

                Log.e(LOG_TAG, "onChannelClick: package_name 3");

                String playerType = MyApplication.getInstance().getPrefManager().get247Player();

                if (PlaybackState.activeTarget != null) {

                    Log.e(LOG_TAG, "onChannelClick: package_name 4");
                    AppUtils.playOnActiveTarget(liveTVActivity, connectionInfo, model);
                } else if ((playerType.equals(AppConstants.DEFAULT_PLAYER)
                        || playerType.equals(AppConstants.PLAYER_ALTERNATE)) && !hasDefaultPlayerFlag) {

                    Log.e(LOG_TAG, "onChannelClick: package_name 5");

                    liveTVActivity.openFullScreen(1);
                } else if (!hasDefaultPlayerFlag) {

                    Log.e(LOG_TAG, "onChannelClick: package_name 6");

                    playChannel(model, playerType);
                } else {
                    playChannel(model, packageName);
                }
            } else {
                Log.e(LOG_TAG, "onChannelClick: package_name 7");
                if (packageName.equals(AppConstants.DEFAULT_PLAYER) || packageName.equals(AppConstants.PLAYER_ALTERNATE)) {
                    Log.e(LOG_TAG, "onChannelClick: package_name 8");
                    liveTVActivity.currentlyPlayingModel = channelList.get(position);
                    if (!liveTVActivity.currentCategory.equalsIgnoreCase("FAVOURITES")) {
                        Log.e(LOG_TAG, "onChannelClick: package_name 9");
                        liveTVActivity.currentCategory = model.getCategory_name();
                    }
                    liveTVActivity.playChannel(LiveTVActivity247.isWithEpgModel(liveTVActivity.currentlyPlayingModel)
                            ? ((LiveChannel247WithEpgModel) liveTVActivity.currentlyPlayingModel).getLiveTVModel()
                            : (LiveChannelModel247) liveTVActivity.currentlyPlayingModel);
                } else {
                    Log.e(LOG_TAG, "onChannelClick: package_name 10");
                    playChannel(model, packageName);
                }
            }
        }
    }

    /**
     * Stores the channel as recently played through DatabaseHelper, keyed by connection id and
     * stream id, inside a background task; onPostExecute adds nothing.
     */
    @SuppressLint("StaticFieldLeak")
    private void saveRecentChannel(LiveChannelModel247 model) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                DatabaseHelper.getInstance(liveTVActivity)
                        .addRecentChannel(model.getConnection_id(), model.getStream_id());
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();
    }

    /**
     * Moves to the previous category, wrapping from the first to the last: with five categories,
     * index 0 goes to 4. Archive categories are skipped by recursing in the same direction, until
     * the walk comes back round to the category shown. So is any category whose name lacks "24"
     * when ONLY_247_CATEGORIES is set. Parental-controlled categories ask for confirmation first.
     * Nothing happens while the category list is null or the current category has no position.
     */
    private void selectPreviousChannel() {


        if (liveTVActivity.categoryList != null && liveTVActivity.getCurrentCategoryPosition() != -1) {

            int currentPosition = liveTVActivity.getCurrentCategoryPosition();
            LiveChannelModel247 model;

            if (currentPosition == 0) {
                model = liveTVActivity.categoryList.get(liveTVActivity.categoryList.size() - 1);
            } else {
                // The pre-decrement gives the index to the left; the branch above covers index 0
                // by wrapping to the last entry.
                model = liveTVActivity.categoryList.get(--currentPosition);
            }

            // currentCategory is written before any skip or dialog, so a recursive step or a
            // passcode callback continues from host state that already names this category.
            liveTVActivity.currentCategory = model.getCategory_name();


            if (model.isArchive() || (!model.getCategory_name().contains("24") && AppConstants.only24HourCategories)) {
                if (!model.getCategory_name().contentEquals(categoryNameView.getText())) {
                    selectPreviousChannel();
                }
            } else if (model.isParental_control()) {
                // Cancelling the passcode continues one step further left, so a locked category is
                // passed over rather than shown.
                checkParentalAndNavigate("left", model);
            } else {
                showCategory(model.getCategory_name());
            }
        }
    }

    /**
     * Mirror of selectPreviousChannel moving right, wrapping from the last category to the first:
     * with five categories, index 4 goes to 0. The same skips for archive and non-"24" names
     * apply, recursion stops on reaching the shown category, and parental categories go through
     * checkParentalAndNavigate with "right". Nothing happens while the list is null or the
     * position is -1.
     */
    private void selectNextChannel() {
        CommonUtils.log("right123_", "onRightClick");
        CommonUtils.log("right123_", String.valueOf(liveTVActivity.categoryList));

        if (liveTVActivity.categoryList != null && liveTVActivity.getCurrentCategoryPosition() != -1) {
            int currentPosition = liveTVActivity.getCurrentCategoryPosition();

            LiveChannelModel247 model;

            if (currentPosition == liveTVActivity.categoryList.size() - 1) {
                model = liveTVActivity.categoryList.get(0);
            } else {

                model = liveTVActivity.categoryList.get(++currentPosition);
            }

            liveTVActivity.currentCategory = model.getCategory_name();


            if (model.isArchive() || (!model.getCategory_name().contains("24") && AppConstants.only24HourCategories)) {
                if (!model.getCategory_name().contentEquals(categoryNameView.getText())) {
                    selectNextChannel();
                }
            } else if (model.isParental_control()) {
                checkParentalAndNavigate("right", model);
            } else {
                showCategory(model.getCategory_name());
            }
        }
    }

    /**
     * Called by the host on back. An open search closes and the full category comes back,
     * returning true so the host does not also navigate; with search closed it returns false. The
     * null check covers calls made before onCreateView.
     */
    public boolean handleBackPressed() {
        if (searchHeader != null && searchHeader.getVisibility() == View.VISIBLE) {
            searchHeader.setVisibility(View.GONE);
            channelTopLayout.setVisibility(View.VISIBLE);
            searchEditText.setText("");
            displayChannels(channelList);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Fills the programme panel for currentModel. A model already wrapped with EPG supplies its
     * own list; a plain one gets a fresh wrapper loaded from the database by its EPG channel id in
     * doInBackground. Views change only in onPostExecute, and no task starts while currentModel is
     * null.
     */
    private void loadEpgInfoBar() {
        Log.e(LOG_TAG, "......................setlivetvinfo............: ");

        if (currentModel != null) {

            new BackgroundTask<Void, Void>() {
                // Carries the result from doInBackground to onPostExecute as a field of the task.
                public LiveChannel247WithEpgModel channelWithEpg = null;

                @Override
                public Void doInBackground(Void... voids) {

                    if (LiveTVActivity247.isWithEpgModel(currentModel)) {
                        channelWithEpg = (LiveChannel247WithEpgModel) currentModel;
                    } else {

                        LiveChannelModel247 liveTVModel = (LiveChannelModel247) currentModel;
                        Log.e(LOG_TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());

                        channelWithEpg = new LiveChannel247WithEpgModel();

                        //epg database
                        channelWithEpg.setEpg_list(DatabaseHelper.getInstance(liveTVActivity)
                                .getEpgList(
                                        liveTVModel.getEpg_channel_id()));
                    }

                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    if (channelWithEpg != null && channelWithEpg.getEpg_list() != null
                            && channelWithEpg.getEpg_list().size() > 0) {

                        noEpgView.setVisibility(View.GONE);
                        epgDetailsLayout.setVisibility(View.VISIBLE);


                        // Sorting is in place, so a wrapped model's own list ends up ordered by
                        // start time.
                        Collections.sort(channelWithEpg.getEpg_list(), (p1, p2) -> (int) (p1.getStart_time() - p2.getStart_time()));

                        // A channel with fewer programmes leaves the next and second-next texts empty.
                        nextEpgNameView.setText("");
                        nextEpgTimeView.setText("");
                        secNextEpgNameView.setText("");
                        secNextEpgTimeView.setText("");
                        boolean isShowing = false;
                        int j = 0;
                        // Walks the sorted list: entries whose end time has passed are skipped,
                        // the first still running or upcoming fills the current row, and the next
                        // two fill next and second-next. Example at 10:30 with programmes ending
                        // 10:00, 11:00, 12:00, 13:00 and 14:00: the first is skipped and the next
                        // three fill the rows.
                        for (int i = 0; i < channelWithEpg.getEpg_list().size(); ) {
                            EPGModel epgModel = channelWithEpg.getEpg_list().get(i);
                            if (epgModel.getEnd_time() > System.currentTimeMillis()) {

                                if (j == 0) {
                                    //current epg
                                    j++;
                                    currentEpgNameView.setText(epgModel.getProgramme_title());
                                    currentEpgDescView.setText(epgModel.getProgramme_desc());

                                    currentEpgTimeView.setText(String.format("%s - %s",
                                            dateFormat.format(epgModel.getStart_time()),
                                            dateFormat.format(epgModel.getEnd_time())));

                                    long start_time = epgModel.getStart_time();
                                    long end_time = epgModel.getEnd_time();
                                    // Progress values are milliseconds. Example: a 10:00–11:00
                                    // programme at 10:15 gives max 3,600,000 and progress 900,000,
                                    // a quarter full. A programme not yet started gives a negative
                                    // elapsed value, which ProgressBar clamps to 0.
                                    long duration = end_time - start_time;
                                    long elapsed = System.currentTimeMillis() - start_time;

                                    currentEpgProgress.setMax((int) duration);
                                    currentEpgProgress.setProgress((int) elapsed);
                                    isShowing = true;
                                    i++;
                                    continue;
                                } else if (j == 1) {
                                    //next epg
                                    j++;
                                    nextEpgNameView.setText(epgModel.getProgramme_title());

                                    nextEpgTimeView.setText(String.format("%s - %s",
                                            dateFormat.format(epgModel.getStart_time()),
                                            dateFormat.format(epgModel.getEnd_time())));
                                    isShowing = true;
                                    i++;
                                    continue;
                                } else if (j == 2) {
                                    //sec next epg
                                    j++;
                                    secNextEpgNameView.setText(epgModel.getProgramme_title());

                                    secNextEpgTimeView.setText(String.format("%s - %s",
                                            dateFormat.format(epgModel.getStart_time()),
                                            dateFormat.format(epgModel.getEnd_time())));
                                    isShowing = true;
                                    i++;
                                    continue;
                                }
                            } else {

                                i++;
                                continue;
                            }
                            // Reached only after all three rows are filled and one more unended
                            // programme is found, which ends the loop.
                            break;
                        }

                        // isShowing stays false when every entry has already ended. All rows are then
                        // blanked and the no-EPG message is shown.
                        if (!isShowing) {
                            // no current or upcoming programme
                            currentEpgNameView.setText("");
                            currentEpgDescView.setText("");
                            currentEpgTimeView.setText("");
                            nextEpgNameView.setText("");
                            nextEpgTimeView.setText("");
                            secNextEpgNameView.setText("");
                            secNextEpgTimeView.setText("");
                            noEpgView.setVisibility(View.VISIBLE);
                            epgDetailsLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // No list, or an empty one, shows the no-EPG text instead of the panel.
                        noEpgView.setVisibility(View.VISIBLE);
                        epgDetailsLayout.setVisibility(View.GONE);
                    }
                }
            }.execute();
        }

    }

    /**
     * Asks for the parental passcode before showing model's category. On success the category is
     * shown; on cancel the walk goes one more step in positon's direction ("left" or "right"), and
     * a model without the parental flag does the same at once. Any other positon string does
     * nothing on those paths.
     */
    private void checkParentalAndNavigate(String positon, LiveChannelModel247 model) {
        if (model != null && model.isParental_control()) {
            DialogHelper.showParentalControlDialog(liveTVActivity, new DialogListeners.PasscodeListener() {
                @Override
                public void onSuccess(Dialog dialog) {
                    showCategory(model.getCategory_name());
                }

                @Override
                public void onCancel(Dialog dialog) {
                    if (positon.equals("left")) {
                        selectPreviousChannel();
                    } else if (positon.equals("right")) {
                        selectNextChannel();
                    }
                }
            });
        } else {
            if (positon.equals("left")) {
                selectPreviousChannel();
            } else if (positon.equals("right")) {
                selectNextChannel();
            }
        }
    }

    /**
     * Case-insensitive substring search on channel names over the full channelList, shown through
     * displayChannels as a new list so channelList keeps every channel. The element type is
     * decided from the first entry alone. Null names never match, empty text matches every named
     * channel since any string contains "", and an empty channelList leaves the grid as it is.
     */
    private void filterChannels(String text) {
        if (channelList != null && !channelList.isEmpty()) {
            if (LiveTVActivity247.isWithEpgModel(this.channelList.get(0))) {
                List<BaseModel> filterList = new ArrayList<>();
                for (int i = 0; i < this.channelList.size(); i++) {
                    LiveChannel247WithEpgModel model = (LiveChannel247WithEpgModel) this.channelList.get(i);
                    String name = model.getLiveTVModel().getName();
                    if (name != null && name.toLowerCase().contains(text.toLowerCase())) {
                        filterList.add(model);
                    }
                }
                displayChannels(new ArrayList<>(filterList));
            } else {
                List<BaseModel> filterList = new ArrayList<>();
                for (int i = 0; i < this.channelList.size(); i++) {
                    LiveChannelModel247 model = (LiveChannelModel247) this.channelList.get(i);
                    String name = model.getName();
                    if (name != null && name.toLowerCase().contains(text.toLowerCase())) {
                        filterList.add(model);
                    }
                }
                displayChannels(new ArrayList<>(filterList));
            }

            // displayChannels requests focus for the grid, so focus goes back to the search field
            // while the header is open and typing can continue.
            if (searchHeader.getVisibility() == View.VISIBLE) {
                searchEditText.requestFocus();
            }
        }
    }

    /**
     * Builds a new adapter for the given list and attaches it. On TV the leanback grid gets one
     * column without looping; elsewhere a one-column GridLayoutManager is used. The playing
     * channel is selected and scrolled to when the list holds it. A null or empty list hides the
     * grid and focuses the no-channel message instead, which handleKeyDown still accepts for
     * category switching.
     */
    private void displayChannels(List<BaseModel> channelList) {
        // One-element array so the anonymous listener below can swap the highlighted row; locals
        // captured by inner classes must be effectively final.
        final View[] selectedView = new View[1];
        selectedView[0] = null;
        if (channelList != null && channelList.size() > 0) {
            channelGrid.setVisibility(View.VISIBLE);
            noChannelView.setVisibility(View.GONE);

            channelAdapter = new LiveChannelAdapter(liveTVActivity, channelList, liveTVActivity.currentlyPlayingModel, true, new LiveChannelAdapter.OnChannelListener() {
                @Override
                public void onItemFocused(int position) {

                }

                @Override
                public void onChannelClick(RecyclerView.ViewHolder holder, LiveChannelModel247 model, int position) {
                    // Plays through handleChannelClick with the DEFAULT package, then refreshes
                    // the name and programme panel for the clicked entry.
                    handleChannelClick(channelList, model, position, AppConstants.DEFAULT_PLAYER);
                    showChannelInfo(channelList.get(position));
                }

                @Override
                public void onChannelClickWithPlayer(RecyclerView.ViewHolder holder, LiveChannelModel247 model, int position, String packageName, boolean hasDefaultPlayerFlag) {
                    handleChannelClickFlagged(channelList, model, position, packageName, hasDefaultPlayerFlag);
                }
            }, connectionInfo);

            if (AppUtils.isTvDevice(liveTVActivity)) {
                channelGrid.setNumColumns(1);
                channelGrid.setLoop(false);
            } else {
                channelGrid.setLayoutManager(new GridLayoutManager(liveTVActivity, 1));
            }

            channelGrid.setPreserveFocusAfterLayout(true);
            channelGrid.setAdapter(channelAdapter);
            int selectedPosition = liveTVActivity.getPlayingChannelPosition(channelList);

            if (selectedPosition != -1) {
                channelGrid.setSelectedPosition(selectedPosition);
                channelGrid.scrollToPosition(selectedPosition);
            }

            // On each selection the previous row loses its selected state and the new one gains
            // it, the info panel follows, and selectedPosition is kept for handleKeyDown.
            // Exceptions, such as a holder of another type, are caught so later selections still
            // work.
            channelGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    super.onChildViewHolderSelected(parent, child, position, subposition);

                    try {
                        if (selectedView[0] != null) {
                            selectedView[0].setSelected(false);
                        }
                        selectedView[0] = ((LiveChannelAdapter.ChannelViewHolder) child).itemView;
                        selectedView[0].setSelected(true);

                        showChannelInfo(channelList.get(position));
                        LiveClassicFragment.this.selectedPosition = position;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            channelGrid.requestFocus();

            // The panel ends on the playing channel; since showChannelInfo debounces, this call
            // replaces any EPG load still waiting from an earlier call.
            LiveChannelModel247 model = LiveTVActivity247.isWithEpgModel(liveTVActivity.currentlyPlayingModel)
                    ? ((LiveChannel247WithEpgModel) liveTVActivity.currentlyPlayingModel).getLiveTVModel()
                    : (LiveChannelModel247) liveTVActivity.currentlyPlayingModel;
            showChannelInfo(model);

        } else {
            // A focusable no-channel message keeps D-pad focus inside the fragment when the
            // category is empty.
            channelGrid.setVisibility(View.GONE);
            noChannelView.setVisibility(View.VISIBLE);
            noChannelView.setFocusable(true);
            noChannelView.requestFocus();
        }
    }

    /**
     * Sorts channelList in place and refreshes the adapter, storing sortType first so later loads
     * reuse it. Any value other than the three handled compares every pair as equal, and since
     * Collections.sort is stable the order stays. Type 1 subtracts channel numbers: 7 against 3
     * gives 4, so 7 goes after 3. Comparator exceptions are swallowed. An empty list is left as it
     * is and the choice is not stored.
     */
    private void applySort(final int sortType) {
        if (channelList != null && channelList.size() > 0) {
            saveSortMode(sortType);
            try {
                // 1: by number, 3: by name ascending, 4: by name descending
                Collections.sort(channelList, (o1, o2) -> {
                    if (sortType == 1) {

                        return (int) ((o1 instanceof LiveChannel247WithEpgModel
                                ? ((LiveChannel247WithEpgModel) o1).getLiveTVModel().getNum()
                                : ((LiveChannelModel247) o1).getNum())
                                - ((o1 instanceof LiveChannel247WithEpgModel
                                ? ((LiveChannel247WithEpgModel) o2).getLiveTVModel().getNum()
                                : ((LiveChannelModel247) o2).getNum())));
                    } else if (sortType == 3) {

                        return (o1 instanceof LiveChannel247WithEpgModel
                                ? ((LiveChannel247WithEpgModel) o1).getLiveTVModel().getName()
                                : ((LiveChannelModel247) o1).getName())
                                .compareToIgnoreCase(o1 instanceof LiveChannel247WithEpgModel
                                        ? ((LiveChannel247WithEpgModel) o2).getLiveTVModel().getName()
                                        : ((LiveChannelModel247) o2).getName());
                    } else if (sortType == 4) {

                        // Descending order comes from swapping which operand calls
                        // compareToIgnoreCase.
                        return (o1 instanceof LiveChannel247WithEpgModel
                                ? ((LiveChannel247WithEpgModel) o2).getLiveTVModel().getName()
                                : ((LiveChannelModel247) o2).getName())
                                .compareToIgnoreCase(o1 instanceof LiveChannel247WithEpgModel
                                        ? ((LiveChannel247WithEpgModel) o1).getLiveTVModel().getName()
                                        : ((LiveChannelModel247) o1).getName());
                    }
                    return 0;

                });
            } catch (Exception ignored) {
            }
            if (channelAdapter != null) {
                channelAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Persists the sort type; loadChannelsForCategory reads it back through getChannel247SortType
     * after each load.
     */
    private void saveSortMode(int sortType) {
        MyApplication.getInstance().getPrefManager().setChannel247SortType(sortType);
    }

    /**
     * Channel whose programme guide the panel shows; written by showChannelInfo and read when
     * loadEpgInfoBar runs.
     */
    private BaseModel currentModel = null;

    /*
     * Show Channel info
     * */
    private void showChannelInfo(BaseModel baseModel) {
        // The name updates at once, and setSelected(true) starts the TextView marquee for long
        // names. The EPG panel is hidden and its load debounced: each call cancels the pending
        // runnable and posts a new one 300 ms out, so scrolling across five rows within that time
        // loads the guide once, for the last row. A null model leaves the name as it was but still
        // clears currentModel, so the later load does nothing.
        if (baseModel != null) {
            LiveChannelModel247 model = LiveTVActivity247.isWithEpgModel(baseModel)
                    ? ((LiveChannel247WithEpgModel) baseModel).getLiveTVModel()
                    : (LiveChannelModel247) baseModel;
            channelNameView.setText(model.getName());
            channelNameView.setSelected(true);
        }

        currentModel = baseModel;

        epgDetailsLayout.setVisibility(View.INVISIBLE);
        noEpgView.setVisibility(View.INVISIBLE);
        handler.removeCallbacks(updateInfoRunnable);
        handler.postDelayed(updateInfoRunnable, 300);
    }

    /**
     * Writes the name into the category bar and starts loading its channels; a null name changes
     * nothing.
     */
    private void showCategory(String categoryName) {

        CommonUtils.log("key123_currentlyPlayingModel", String.valueOf(categoryName));
        if (categoryName != null) {
            categoryNameView.setText(categoryName);

            loadChannelsForCategory(categoryName);
        }
    }

    /**
     * Loads a category's channels in a background task, then sorts and displays them. A name
     * already in the host's channelMap reuses that list as channelList, so later sorting reorders
     * the cached list itself. Otherwise the database query is chosen by three switches: archive
     * preference, channel-filter preference and EPG mode, and the filtered queries pass false.
     * With no connectionInfo, channelList is left unchanged.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadChannelsForCategory(String categoryName) {
        new BackgroundTask<Void, Void>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // The spinner shows and the empty message is hidden while the load runs.
                channelProgress.setVisibility(View.VISIBLE);
                noChannelView.setVisibility(View.GONE);
            }

            @Override
            public Void doInBackground(Void... voids) {
                if (connectionInfo != null) {
                    if (liveTVActivity.channelMap != null && liveTVActivity.channelMap.containsKey(categoryName)) {
                        Log.e(LOG_TAG, "doInBackground: from map");

                        channelList = liveTVActivity.channelMap.get(categoryName);
                    } else {
                        Log.e(LOG_TAG, "doInBackground: from db");

                        if (!MyApplication.getInstance().getPrefManager().isShowArchive()) {
                            if (!MyApplication.getInstance().getPrefManager().isChannelFilterEnabled()) {
                                if (CommonUtils.isWithEpgMode()) {

                                    // A non-empty list is replaced rather than cleared, so a list
                                    // taken from channelMap or held by the current adapter is not
                                    // appended to; an empty list is reused. The null check that
                                    // follows guards addAll.
                                    if (channelList != null && !channelList.isEmpty()) {
                                        channelList = new ArrayList<>();
                                    }

                                    if (channelList == null)
                                        return null;

                                    channelList.addAll(DatabaseHelper.getInstance(liveTVActivity)
                                            .getAltChannels
                                                    (
                                                            connectionInfo.getUid(), categoryName));
                                } else {

                                    if (channelList != null && !channelList.isEmpty()) {
                                        channelList = new ArrayList<>();
                                    }

                                    if (channelList == null)
                                        return null;

                                    channelList.addAll(DatabaseHelper.getInstance(liveTVActivity).get247Channels(
                                            connectionInfo.getUid(), categoryName));
                                }
                            } else {
                                // With the channel filter on, the filtered queries run instead,
                                // each preceded by the same replace-if-non-empty step.
                                if (CommonUtils.isWithEpgMode()) {

                                    if (channelList != null && !channelList.isEmpty()) {
                                        channelList = new ArrayList<>();
                                    }

                                    if (channelList == null)
                                        return null;

                                    channelList.addAll(DatabaseHelper.getInstance(liveTVActivity).getAltFilteredChannels(
                                            connectionInfo.getUid(), categoryName, false));
                                } else {

                                    if (channelList != null && !channelList.isEmpty()) {
                                        channelList = new ArrayList<>();
                                    }

                                    if (channelList == null)
                                        return null;

                                    channelList.addAll(DatabaseHelper.getInstance(liveTVActivity).getFiltered247Channels(
                                            connectionInfo.getUid(), categoryName, false));
                                }
                            }
                        } else {

                            // With the archive preference on, the archive variants of the same
                            // four queries run.
                            if (!MyApplication.getInstance().getPrefManager().isChannelFilterEnabled()) {
                                if (CommonUtils.isWithEpgMode()) {

                                    if (channelList != null && !channelList.isEmpty()) {
                                        channelList = new ArrayList<>();
                                    }

                                    if (channelList == null)
                                        return null;

                                    channelList.addAll(DatabaseHelper.getInstance(liveTVActivity).getAltArchiveChannels
                                            (
                                                    connectionInfo.getUid(), categoryName));
                                } else {

                                    if (channelList != null && !channelList.isEmpty()) {
                                        channelList = new ArrayList<>();
                                    }

                                    if (channelList == null)
                                        return null;

                                    channelList.addAll(DatabaseHelper.getInstance(liveTVActivity).getArchive247Channels(
                                            connectionInfo.getUid(), categoryName));
                                }
                            } else {
                                if (CommonUtils.isWithEpgMode()) {

                                    if (channelList != null && !channelList.isEmpty()) {
                                        channelList = new ArrayList<>();
                                    }

                                    if (channelList == null)
                                        return null;

                                    channelList.addAll(DatabaseHelper.getInstance(liveTVActivity).getAltFilteredArchiveChannels(
                                            connectionInfo.getUid(), categoryName, false));
                                } else {

                                    if (channelList != null && !channelList.isEmpty()) {
                                        channelList = new ArrayList<>();
                                    }

                                    if (channelList == null)
                                        return null;

                                    channelList.addAll(DatabaseHelper.getInstance(liveTVActivity).getFilteredArchive247Channels(
                                            connectionInfo.getUid(), categoryName, false));
                                }
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                channelProgress.setVisibility(View.GONE);
                // The saved sort applies before a channel is picked, so with nothing playing the
                // first channel in sorted order starts.
                applySort(MyApplication.getInstance().getPrefManager().getChannel247SortType());

                // Playback starts here only when the host has no playing model yet.
                if (channelList != null && channelList.size() > 0 && liveTVActivity.currentlyPlayingModel == null) {
                    liveTVActivity.currentlyPlayingModel = channelList.get(0);

                    LiveChannelModel247 model = LiveTVActivity247.isWithEpgModel(liveTVActivity.currentlyPlayingModel)
                            ? ((LiveChannel247WithEpgModel) liveTVActivity.currentlyPlayingModel).getLiveTVModel()
                            : (LiveChannelModel247) liveTVActivity.currentlyPlayingModel;
                    liveTVActivity.playChannel(model);
                }

                // Shows the list, or the no-channel message when it is empty or null.
                displayChannels(channelList);
            }
        }.execute();
    }

    /**
     * Main-looper handler that debounces updateInfoRunnable for showChannelInfo.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posted 300 ms after the last showChannelInfo call and loads the programme panel for
     * currentModel.
     */
    public Runnable updateInfoRunnable = () -> loadEpgInfoBar();

    /**
     * Shows the activity's current category and, the first time, starts the speed monitor.
     * The archive switch in the popup menu runs this too.
     */
    private void startDataAndSpeed() {
        showCategory(liveTVActivity.currentCategory);
        // The null check keeps a single monitor when the archive toggle calls this again;
        // onDestroy stops it.
        if (networkSpeedMonitor == null) {
            networkSpeedMonitor = new NetworkMonitor(NetworkMonitor.Mode.ALL);
            networkSpeedMonitor.start();
        }
    }

    /**
     * True only when remote config exists and both the from and to report addresses are non-null
     * and non-empty; the popup menu shows its report item on this result.
     */
    public static boolean hasReportEmails(RemoteConfigModel remoteConfigModel) {
        return remoteConfigModel != null
                && remoteConfigModel.getReport_issue_from_email() != null
                && !remoteConfigModel.getReport_issue_from_email().equals("")
                && remoteConfigModel.getReport_issue_to_email() != null
                && !remoteConfigModel.getReport_issue_to_email().equals("");
    }

    /**
     * Builds the header popup on each call, dismissing any one still open. Sort opens the sort
     * dialog, whose callback is onViewListener, and appPackageName is passed on to that dialog.
     * Settings open directly when allowed, behind a passcode when protected, and otherwise show a
     * no-permission toast.
     */
    private void showPopupMenu(View anchorView, final DialogListeners.SortListener onViewListener,
                               final String appPackageName) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater inflater = (LayoutInflater) liveTVActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.layout_popup_header, null);

        final LinearLayout homeLayout = rootView.findViewById(R.id.linear_home);
        final LinearLayout sortingLayout = rootView.findViewById(R.id.linear_sorting);
        final LinearLayout refreshDataLayout = rootView.findViewById(R.id.linear_refresh_data);
        final LinearLayout refreshEpgLayout = rootView.findViewById(R.id.linear_refresh_epg_data);
        final LinearLayout settingsLayout = rootView.findViewById(R.id.linear_settings);
        final LinearLayout logoutLayout = rootView.findViewById(R.id.linear_logout);
        final LinearLayout closeLayout = rootView.findViewById(R.id.linear_close);
        final LinearLayout linearArchive = rootView.findViewById(R.id.linear_archive);
        final LinearLayout linearRefresh = rootView.findViewById(R.id.linear_refresh);
        final TextView textRefresh = rootView.findViewById(R.id.txtrefrshwhat);
        final LinearLayout reportLayout = rootView.findViewById(R.id.linear_report_app);
        // Remote config read through MyApplication for the report and settings checks, separately
        // from the remoteConfig field.
        final RemoteConfigModel rm = MyApplication.getRemoteConfig();

        if (hasReportEmails(rm)) {
            reportLayout.setVisibility(View.VISIBLE);
        } else {
            reportLayout.setVisibility(View.GONE);
        }

        reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                (new IssueReporter()).sendReport(liveTVActivity, connectionInfo, "openPopup live clasic");
            }
        });

        textRefresh.setText(liveTVActivity.getString(R.string.refresh_channels));
        linearArchive.setVisibility(View.VISIBLE);
        linearRefresh.setVisibility(View.VISIBLE);

        linearArchive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Flips the archive preference and reloads the current category, which then takes
                // the archive or non-archive queries in loadChannelsForCategory.
                if (MyApplication.getInstance().getPrefManager().isShowArchive()) {
                    MyApplication.getInstance().getPrefManager().setShowArchive(false);
                } else {
                    MyApplication.getInstance().getPrefManager().setShowArchive(true);
                }
                startDataAndSpeed();
            }
        });
        linearRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh restarts data loading in FetchDataActivity for the 24_7 media type and
                // finishes the host, so this fragment goes with it.
                Intent intent = new Intent(liveTVActivity, FetchDataActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("fromMain", true);
                intent.putExtra("isrefresh", true);
                intent.putExtra("media_type", "24_7");
                liveTVActivity.startActivity(intent);
                liveTVActivity.finish();
            }
        });

        sortingLayout.setVisibility(View.VISIBLE);


        // The last argument makes the popup focusable, so D-pad and touch go to its items until it
        // is dismissed; width comes from a dimension resource and height wraps content.
        popupWindow = new PopupWindow(rootView, (int) liveTVActivity.getResources()
                .getDimension(R.dimen.popup_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);

        final ConnectionInfoModel mainModel = connectionInfo;

        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Home opens the dashboard only when a connection is known, and the host stays
                // open.
                if (mainModel != null) {
                    Intent intent = new Intent(liveTVActivity, DashBoardActivity.class);
                    intent.putExtra("connectionInfoModel", mainModel);
                    liveTVActivity.startActivity(intent);
                }
            }
        });

        sortingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (onViewListener != null) {
                    DialogHelper.showSortByDialog(liveTVActivity,
                            onViewListener, appPackageName);
                }

            }
        });

        if (MyApplication.getInstance().getPrefManager().isSettingsHidden()) {
            settingsLayout.setVisibility(View.GONE);
        } else {
            settingsLayout.setVisibility(View.VISIBLE);
        }

        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (CommonUtils.isSettingsAllowed(rm)) {
                    Intent intent = new Intent(liveTVActivity, SettingListActivity.class);
                    intent.putExtra("connectionInfoModel", mainModel);
                    liveTVActivity.startActivity(intent);

                } else if (CommonUtils.isSettingsPasscodeProtected(rm)) {
                    DialogHelper.showPasscodeDialog(liveTVActivity, new DialogListeners.PasscodeListener() {
                        @Override
                        public void onCancel(Dialog dialog) {

                        }

                        @Override
                        public void onSuccess(Dialog dialog) {
                            Intent intent = new Intent(liveTVActivity, SettingListActivity.class);
                            intent.putExtra("connectionInfoModel", mainModel);
                            liveTVActivity.startActivity(intent);

                        }
                    });
                } else {
                    Toast.makeText(liveTVActivity, liveTVActivity
                            .getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
            }
        });


        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });


        if (popupWindow != null && anchorView != null) {
            // Opens directly below the anchor with no offset.
            popupWindow.showAsDropDown(anchorView, 0, 0);

        }
    }

    /*
     * Play on Cast
     * */
    @SuppressLint("StaticFieldLeak")
    public void playOnCast(String url) {

        // Nothing is cast unless a session object exists and is connected or connecting.
        // Otherwise the call only logs.
        if (castSession == null || (!castSession.isConnected() && !castSession.isConnecting())) {
            Log.e(LOG_TAG, "playoncast: cast not connected");

        } else {
            Log.e(LOG_TAG, "playoncast: 1");

            // The background step rewrites the stream URL to HLS and follows redirects;
            // onPostExecute builds the media info from the playing channel and queues it on the
            // receiver.
            new BackgroundTask<Void, Void>() {
                @Override
                public Void doInBackground(Void... voids) {
                    currentStreamUrl = url.replace(".ts", ".m3u8");
                    Log.e(LOG_TAG, "playoncast: 2 beforeurl" + "");

                    try {
                        // resolveRedirects makes network calls, which is why this step runs in
                        // doInBackground; on a malformed URL the rewritten one is kept.
                        currentStreamUrl = resolveRedirects(new URL(currentStreamUrl)).toString();
                        Log.e(LOG_TAG, "playoncast onCreate: after url");
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    Log.e(LOG_TAG, "playoncast: 3");

                    LiveChannelModel247 liveStreamDBModel = LiveTVActivity247.isWithEpgModel(liveTVActivity.currentlyPlayingModel)
                            ? ((LiveChannel247WithEpgModel) liveTVActivity.currentlyPlayingModel).getLiveTVModel()
                            : (LiveChannelModel247) liveTVActivity.currentlyPlayingModel;
                    // The MIME type application/x-mpegurl matches the HLS URL built above, and the
                    // channel icon fills both image slots.
                    castMediaInfo = CommonUtils.buildMediaInfo(liveStreamDBModel.getName(),
                            liveStreamDBModel.getCategory_name(), "", 333,
                            currentStreamUrl, "application/x-mpegurl",
                            liveStreamDBModel.getStream_icon(),
                            liveStreamDBModel.getStream_icon(), null);
                    if (castMediaInfo != null) {
                        // Unlike the entry check, this step needs a connected session; one still
                        // connecting only logs.
                        if (castSession == null || !castSession.isConnected()) {
                            Log.e(LOG_TAG, "playoncast: 6");
                        } else {
                            Log.e(LOG_TAG, "playoncast: 4");
                            if (castSession != null && !castSession.isConnected()) {
                                castSession.isConnecting();
                            }
                            // A single item with autoplay and a 20 s preload time.
                            MediaQueueItem mediaItem = new MediaQueueItem.Builder(castMediaInfo)
                                    .setAutoplay(true)
                                    .setPreloadTime(20.0)
                                    .build();
                            MediaQueueItem[] mediaItems = {mediaItem};

                            // Queuing uses a session fetched again from the cast context, not the
                            // field. It proceeds only if that session is connected.
                            CastSession castSession = CastContext.getSharedInstance(liveTVActivity)
                                    .getSessionManager().getCurrentCastSession();
                            if (castSession == null || !castSession.isConnected()) {
                                Log.e(LOG_TAG, "playoncast: 5");
                                Log.w(LOG_TAG, "showQueuePopup(): not connected to a cast device");
                                return;
                            } else {
                                castSession.getRemoteMediaClient().queueLoad(mediaItems, 0, 0, null);
                                // Marks casting for the player-view click guard and lets the host
                                // react through onCastConnected.
                                isCastPlaying = true;
                                liveTVActivity.onCastConnected();
                                return;
                            }
                        }
                    } else {
                        Log.e(LOG_TAG, "playoncast onPostExecute: meadiainfo is null");
                        return;
                    }
                }
            }.execute();
        }

    }

    /**
     * Builds the URL for an external player: a stream id containing "http" is used as the URL
     * itself, otherwise AppUtils builds a live ts URL from the connection. The URL and package
     * name go to playWithExternalPlayer, and a null URL plays nothing.
     */
    private void playChannel(LiveChannelModel247 model, String appPackageName) {

        String url = "";
        if (model.getStream_id().contains("http")) {
            url = model.getStream_id();
        } else {
            url = AppUtils.buildStreamUrl(liveTVActivity,
                    connectionInfo, "live", model.getStream_id(), "ts");
        }

        if (url != null) {
            AppUtils.playWithExternalPlayer(liveTVActivity, appPackageName, url);
        }
    }

    /*
     * Setup Cast Session Listener
     * */
    private void setupCastSessionListener() {
        // Started and resumed sessions go to onConnected, ended and failed ones to onDisconnected,
        // and the other callbacks do nothing. onResume registers this listener and onPause removes
        // it.
        castSessionListener = new SessionManagerListener<CastSession>() {
            @Override
            public void onSessionEnded(CastSession session, int i) {
                onDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean b) {
                onConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int i) {
                onDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session, String s) {
                onConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int i) {
                onDisconnected();
            }

            @Override
            public void onSessionStarting(CastSession session) {

            }

            @Override
            public void onSessionEnding(CastSession session) {

            }

            @Override
            public void onSessionResuming(CastSession session, String s) {
            }

            @Override
            public void onSessionSuspended(CastSession session, int i) {

            }

            private void onConnected(CastSession session) {
                // The new session replaces the field so playOnCast and loadRemoteMedia use it, and
                // the last castMediaInfo is loaded at once with autoplay.
                castSession = session;

                Log.e(LOG_TAG, "onApplicationConnected: called");

                loadRemoteMedia(0, true);
            }

            private void onDisconnected() {

                Log.e(LOG_TAG, "onApplicationDisconnected: called");
                // Clearing the static flag re-enables clicks on the player view, and the host is
                // told through onCastDisconnected.
                isCastPlaying = false;
                liveTVActivity.onCastDisconnected();
            }
        };
    }

    /**
     * Loads castMediaInfo on the current session from position, with autoPlay. It returns quietly
     * when there is no session, no remote media client or no media info yet, as when a session
     * starts before playOnCast has run.
     */
    private void loadRemoteMedia(int position, boolean autoPlay) {
        Log.e(LOG_TAG, "loadRemoteMedia: called 1");

        if (castSession == null) {
            return;
        }

        Log.e(LOG_TAG, "loadRemoteMedia: called 2");
        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }

        // Check if mediaInfo is available
        if (castMediaInfo == null) {
            Log.e(LOG_TAG, "loadRemoteMedia: mediaInfo is null");
            return;
        }

        Log.e(LOG_TAG, "loadRemoteMedia: called 3");
        // Register player status listener
        remoteMediaClient.registerCallback(new RemoteMediaClient.Callback() {
            @Override
            public void onStatusUpdated() {
                Log.e(LOG_TAG, "loadRemoteMedia: called 4");
                remoteMediaClient.unregisterCallback(this);
            }
        });

        Log.e(LOG_TAG, "loadRemoteMedia: called 5");
        // setCurrentTime takes milliseconds; onConnected passes 0 for the start.
        remoteMediaClient.load(new MediaLoadRequestData.Builder()
                .setMediaInfo(castMediaInfo)
                .setAutoplay(autoPlay)
                .setCurrentTime(position)
                .build());
    }

    private void onCastClicked() {
    }

    /**
     * Stream URL for cast, written in playOnCast's background step and read in its onPostExecute.
     */
    public String currentStreamUrl = "";

    public static URL resolveRedirects(URL url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/62.0.3202.94 Safari/537.36");
            conn.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
            conn.connect();
            // open the conn to get info like responsecode headers etc
            int responsecode = conn.getResponseCode();
            switch (responsecode) {
                case 303:
                case 301:
                case 302:
                    // get redirect url from "location" header field
                    String newUrl = conn.getHeaderField("Location");
                    conn.disconnect();

                    if (newUrl.startsWith("/")) {
                        newUrl = url.getProtocol() + "://" + url.getAuthority() + newUrl;
                    }

                    // open the new conn again
                    return resolveRedirects(new URL(newUrl));
            }
            // A non-redirect response closes the connection, and the URL of this hop is returned
            // as the final one.
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
        return url;
    }
}
