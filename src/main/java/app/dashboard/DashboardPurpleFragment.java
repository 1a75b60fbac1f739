/*
 * Builds a TV dashboard screen: it shows the account name and expiry, a ticker, a menu row and a
 * horizontal row of movies, over a blurred backdrop of the focused movie. bindViews routes every
 * clickable view to onClick. bindData then sets which icons show from the app name and two remote
 * configs, and starts the menu, movie list and background loaders. Movies flow from fetchVodList
 * through LoadVodListTask into showVodList. Each grid selection is debounced by scheduleVodInfo
 * into vodInfoRunnable, whose request reaches vodInfoCallback, then onMovieInfoLoaded and
 * loadBackground. onCreate must set activity before onCreateView reads the connection and calls
 * bindData.
 */
package app.dashboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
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
import androidx.leanback.widget.HorizontalGridView;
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
import com.dorvobex.iptv.player.activities.MovieSeriesDetailActivity;
import com.dorvobex.iptv.player.activities.MultiScreenActivity;
import com.dorvobex.iptv.player.activities.R3almActivity;
import com.dorvobex.iptv.player.activities.RemainderListActivity;
import com.dorvobex.iptv.player.activities.SettingsFragmentActivity;
import com.dorvobex.iptv.player.activities.UniversalSearchHistoryLiveActivity;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.ColorModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;
import com.dorvobex.iptv.player.models.MediaInfoModel;
import com.dorvobex.iptv.player.models.MenuModel;
import com.dorvobex.iptv.player.models.ModelNotifications;
import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.dorvobex.iptv.player.models.SeriesInfoModel;
import com.dorvobex.iptv.player.models.SeriesModel;
import com.dorvobex.iptv.player.models.VodModel;
import com.dorvobex.iptv.player.models.XstreamUserInfoModel;
import com.dorvobex.iptv.player.models.mode_code.ModelServerinfo;
import com.dorvobex.iptv.player.models.mode_code.ServerInfo;
import com.dorvobex.iptv.player.views.MarqueeView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import app.adapters.BrowseCallbackHolder;
import app.adapters.VodSeriesAdapter;
import app.adapters.MenuAdapter;
import app.database.DatabaseHelper;
import ui.dialogs.AppUtils;
import ui.dialogs.DialogHelper;
import ui.dialogs.DialogListeners;
import ui.dialogs.FocusScaleListener;
import app.player.tv.core.events.FavoriteChangedEvent;
import app.utils.AppConstants;
import app.utils.CommonUtils;
import network.callbacks.RequestCallback;
import core.session.SessionState;
import core.tasks.BackgroundTask;
import network.tasks.ApiRequestTask;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.wasabeef.glide.transformations.BlurTransformation;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment is its own click listener, so every view wired in bindViews reaches the single
 * onClick switch. State is shared between the debounce runnable, the request callback and the load
 * task through instance fields: vodItems, pendingPosition, selectedStreamId and serverUrl.
 */
public class DashboardPurpleFragment extends Fragment implements View.OnClickListener {
    private static final String LOG_TAG = "DashboardPurpleFragment";

    public static BrowseCallbackHolder sharedAdapter;
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so every instance of this fragment shares it. It is true only while a retry from
     * onError is in flight, and it lets onError tell a failed retry from a failed first request.
     */
    public static boolean isVodInfoLoading = false;
    /**
     * Set on the main thread once loadRadioChannelsAsync has counted the radio channels in the
     * database; false until then.
     */
    public boolean hasRadioChannels = false;
    /**
     * Base URL of the most recent info request. onError appends the query parameters to it for the
     * retry, and skips the retry while it is still empty.
     */
    public String serverUrl = "";
    /**
     * Stream id of the movie the last request was built for. getRequestBody and the retry in
     * onError read it after the request has been started, so it must be set before the request
     * task runs.
     */
    public String selectedStreamId;
    /**
     * Replaced each time showVodList runs. LoadVodListTask.onPreExecute notifies it after clearing
     * vodItems, so the grid never shows rows for a list that has been emptied.
     */
    public VodSeriesAdapter vodAdapter;
    /**
     * Bound to the main looper, so vodInfoRunnable runs on the UI thread, and the same handler can
     * cancel it with removeCallbacks for the debounce.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Grid position waiting for its info request; written by scheduleVodInfo and read when
     * vodInfoRunnable fires.
     */
    public int pendingPosition = -1;
    /**
     * Starts the movie-info request for the item at pendingPosition, with vodInfoCallback
     * receiving the reply. Code-login connections take their base URL from
     * FetchDataActivity.getServerUrl and need a username, a password and a movie server of the
     * matching type. Other connections use the domain URL plus /player_api.php and need a stored
     * username and password. When a check fails, nothing is sent and serverUrl keeps its previous
     * value.
     */
    public Runnable vodInfoRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable fires 1000 ms after the last selection change. pendingPosition is -1
            // until the grid reports a selection, so nothing is fetched before that, nor for a
            // position past the end of a list reloaded since.
            if (vodItems == null
                    || vodItems.isEmpty()
                    || pendingPosition == -1
                    || pendingPosition >= vodItems.size()) return;

            // Built for every run but sent only in the non-code-login branch; the code-login
            // branch uses it only in the log line below.
            String url =
                    connectionInfo.getDomain_url()
                            + "/player_api.php";

            // Only VodModel items carry a stream id here; for any other BaseModel at that position
            // the run ends without a request.
            BaseModel model = vodItems.get(pendingPosition);
            if (!(model instanceof VodModel)) return;

            // Kept in a field rather than a local because the callback builds its body and its
            // retry URL from it later.
            selectedStreamId =
                    ((VodModel) model).getStream_id();
            CommonUtils.log("DashboardPurpleFragmenturl", String.valueOf(url+"_"+selectedStreamId));
            // For code login the connection holds a JSON blob, parsed with Gson into
            // ModelServerinfo to reach the movie server settings, which hold their own credentials
            // and type.
            if (FetchDataActivity.isCodeLogin(connectionInfo)) {
                Log.e("DashboardPurpleFragment", "bindData: ________1");
                com.dorvobex.iptv.player.models.mode_code.Movie serverInfo
                        = new Gson().fromJson(
                        connectionInfo.getCodelogindata(),
                        ModelServerinfo.class
                ).getServerInfo().getMovie();

                // All three must hold: a non-empty username, a non-empty password and a type
                // equal, ignoring case, to the string shown. Otherwise only a log line is written
                // and no background update follows this selection.
                if (!TextUtils.isEmpty(serverInfo.getUsername()) &&
                        !TextUtils.isEmpty(serverInfo.getPassowrd()) &&
                        serverInfo.getType().equalsIgnoreCase("Xtream")) {
                    Log.e("DashboardPurpleFragment", "bindData: ________2");
                    // Saved so that a retry from onError targets the same server as this request.
                    serverUrl = FetchDataActivity.getServerUrl(
                            true,
                            connectionInfo
                    );

                    // Request code 11111 marks the first attempt; the retry in onError uses 11011
                    // instead.
                    new ApiRequestTask(
                            activity,
                            11111,
                            FetchDataActivity.getServerUrl(true, connectionInfo),
                            null,
                            vodInfoCallback
                    ).execute();
                } else {
                    Log.e("DashboardPurpleFragment", "bindData: ________3");
                }
            } else {

                // Without both stored credentials there is no request, and the backdrop stays as
                // it was.
                if (TextUtils.isEmpty(connectionInfo.getUsername())
                        || TextUtils.isEmpty(connectionInfo.getPassword()))
                    return;

                // Recorded before the request so that onError can build the retry from the same
                // base.
                serverUrl = url;

                new ApiRequestTask(
                        activity,
                        11111,
                        url,
                        null,
                        vodInfoCallback
                ).execute();
            }
        }
    };
    /**
     * A single callback object serves every request of this fragment, so its mediaInfo field holds
     * the result of whichever response arrived last. onSuccess hands that value on, so a parse in
     * onResponse must come before it to show the right backdrop.
     */
    private RequestCallback vodInfoCallback =
            new RequestCallback() {

                // Parsed info of the latest response, or null when that response had no info
                // object.
                public MediaInfoModel mediaInfo;
                // Set to the "unknown" string when a response cannot be parsed as JSON.
                public String errorMessage = null;

                @Override
                public void onSuccess() {
                    // Content type "movie" is passed along with the parsed info; a null mediaInfo
                    // makes the background fall back to the placeholder drawable.
                    onMovieInfoLoaded("movie", mediaInfo);
                }

                @Override
                public void onResponse(String data) {
                    // Every field is optional and read only when present. All fields after the
                    // poster are read only when backdrop_path is a JSON array. A response whose
                    // backdrop_path is a plain string fills just the name and poster, and gets no
                    // back image.
                    try {
                        // Cleared first, so that any response, even one that fails to parse, ends
                        // a retry.
                        isVodInfoLoading = false;
                        // A response without info leaves no backdrop rather than the previous movie's.
                        mediaInfo = null;
                        // Throws JSONException for a body that is not a JSON object; the catch
                        // below handles it.
                        JSONObject root = new JSONObject(data);
                        if (root.has("info")) {
                            mediaInfo = new MediaInfoModel();
                            JSONObject data1 = root.getJSONObject("info");
                            if (data1.has("o_name")) {
                                mediaInfo.setName(data1.getString("o_name"));
                            }
                            if (data1.has("movie_image")) {
                                mediaInfo.setPoster_image(data1.getString("movie_image"));
                            }
                            if (data1.has("backdrop_path")) {
                                // Checked with instanceof because getJSONArray would throw for any
                                // other kind of value.
                                if (data1.get("backdrop_path") instanceof JSONArray) {
                                    JSONArray arrayBack = data1.getJSONArray("backdrop_path");
                                    // An empty array leaves back_image null. onMovieInfoLoaded
                                    // then posts null, and loadBackground shows the testimgvod
                                    // drawable instead.
                                    if (arrayBack.length() > 0) {
                                        mediaInfo.setBack_image((String) arrayBack.get(0));
                                    }
                                    if (data1.has("youtube_trailer")) {
                                        mediaInfo.setYoutube_id(data1.getString("youtube_trailer"));

                                    }
                                    if (data1.has("genre")) {
                                        mediaInfo.setGenre(data1.getString("genre"));
                                    }
                                    if (data1.has("plot")) {
                                        mediaInfo.setPlot(data1.getString("plot"));
                                    }
                                    if (data1.has("cast")) {
                                        mediaInfo.setCasts(data1.getString("cast"));

                                    }
                                    if (data1.has("rating")) {
                                        // getDouble throws JSONException when rating is not
                                        // numeric. mediaInfo has already been assigned by then, so
                                        // onSuccess still gets the fields set before this point.
                                        mediaInfo.setRating(data1.getDouble("rating"));

                                    }
                                    if (data1.has("director")) {
                                        mediaInfo.setDirector(data1.getString("director"));

                                    }
                                    if (data1.has("releasedate")) {
                                        mediaInfo.setRelease_date(data1.getString("releasedate"));
                                    }
                                    if (data1.has("tmdb_id")) {
                                        mediaInfo.setTmdb_id(data1.getString("tmdb_id"));
                                    }
                                    // duration_secs is stored twice: as text through setDuration
                                    // and as a long through setDuration_sec below.
                                    if (data1.has("duration_secs")) {
                                        mediaInfo.setDuration(data1.getString("duration_secs"));
                                    }
                                    if (data1.has("duration_secs")) {
                                        mediaInfo.setDuration_sec(data1.getLong("duration_secs"));
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The message comes from the player library's resources.
                        errorMessage = activity.getString(com.fof.android.vlcplayer.R.string.unknown);
                    }
                }

                @Override
                public HashMap<String, String> getHeaders() {
                    return null;
                }

                @Override
                public void onError(String error, int code) {
                    // The static flag allows one retry at a time. It is cleared in onResponse, or
                    // here when the retry fails, so a failed retry is not retried again and later
                    // requests may retry.
                    if (isVodInfoLoading) {
                        isVodInfoLoading = false;
                        return;
                    }
                    if (code == 5) {
                        if (serverUrl != null && !serverUrl.equalsIgnoreCase("")) {
                            isVodInfoLoading = true;
                            // LinkedHashMap keeps the parameters in insertion order when iterated:
                            // username, password, action, then vod_id.
                            HashMap<String, String> params = new LinkedHashMap<>();
                            // The same credential lookups as getRequestBody, so both attempts
                            // identify the user the same way.
                            params.put("username", FetchDataActivity.getUsername(true, connectionInfo));
                            params.put("password", FetchDataActivity.getPassword(true, connectionInfo));
                            params.put("action", "get_vod_info");
                            params.put("vod_id", selectedStreamId);
                            new ApiRequestTask(
                                    activity,
                                    11011,
                                    CommonUtils.buildUrl(serverUrl, params),
                                    null,
                                    vodInfoCallback
                            ).execute();
                        }
                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public RequestBody getRequestBody() {
                    // Logs only the username; the password is not written to the log.
                    Log.e(LOG_TAG, "setParams: username :" + FetchDataActivity.getUsername(true, connectionInfo));
                    return new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", FetchDataActivity.getUsername(true, connectionInfo))
                            .addFormDataPart("password", FetchDataActivity.getPassword(true, connectionInfo))
                            .addFormDataPart("action", "get_vod_info")
                            .addFormDataPart("vod_id", selectedStreamId)
                            .build();
                }

                @Override
                public void onStream(@NonNull InputStream inputStream) {

                }
            };
    /**
     * Set in onCreate by casting the host; nearly every method reads resources, flags or the
     * rewarded ad from it.
     */
    private DashBoardActivity activity;
    /**
     * Read from the arguments Bundle written by newInstance.
     */
    private String argParam1;
    private String argParam2;
    /**
     * Taken from DashBoardActivity.currentConnection in onCreateView, before bindData runs.
     * bindData checks it for null in places.
     */
    private ConnectionInfoModel connectionInfo;
    /**
     * Fetched from MyApplication in bindData; while it is null, the icon-visibility rules that
     * depend on it are not applied, and the VPN and rewarded-ad branches are skipped.
     */
    private RemoteConfigModel remoteConfig;
    /**
     * Set to "movie" by fetchVodList before any LoadVodListTask starts; showVodList reads it to
     * decide the adapter's episode mode.
     */
    private String mediaType;
    /**
     * Half-height blurred backdrop behind the dashboard, filled by loadBackground.
     */
    private ImageView backgroundView;
    private ImageView switchAccountIcon;
    private ImageView logoutIcon;
    private ImageView searchIcon;
    private ImageView appListIcon;
    private ImageView lockAppListIcon;
    private ImageView settingIcon;
    private ImageView wifiIcon;
    private ImageView sportIcon;
    private ImageView refreshIcon;
    private ImageView reminderIcon;
    private ImageView radioIcon;
    private ImageView appLogoView;
    private TextView accountNameText;
    private TextView expireDateText;
    /**
     * Used as the post target for building the menu adapter, and handed to MenuAdapter itself.
     */
    private View menuLayout;
    private View vodLayout;
    /**
     * Ticker container, shown only when bindNotifications finds stored notification JSON and the
     * remote config enables the ticker.
     */
    private RelativeLayout tickerLayout;
    private TextView tickerTitleText;
    private MarqueeView tickerText;
    /**
     * Parsed from the notification JSON kept in the preferences; null when nothing is stored or
     * the JSON parses to null.
     */
    private ModelNotifications notifications;
    private LinearLayout liveTvLayout;
    private LinearLayout moviesLayout;
    private LinearLayout seriesLayout;
    private LinearLayout epgLayout;
    private LinearLayout vpnLayout;
    private LinearLayout favouriteLayout;
    private LinearLayout recentLayout;
    private LinearLayout settingsLayout;
    private LinearLayout catchUpLayout;
    private LinearLayout recordingLayout;
    private LinearLayout multiScreenLayout;
    private LinearLayout upgradeLayout;
    private LinearLayout searchLayout;
    private View mainLayout;
    private TextView searchLabel;
    private TextView epgLabel;
    private TextView liveTvLabel;
    private TextView vodLabel;
    private TextView seriesLabel;
    private TextView vpnLabel;
    private TextView favouriteLabel;
    private TextView historyLabel;
    private TextView catchUpLabel;
    private TextView settingsLabel;
    private TextView recordingLabel;
    private TextView multiScreenLabel;
    private TextView noDataText;
    /**
     * Horizontal grid showing the menu entries from buildMenuItems.
     */
    private HorizontalGridView connectionsGrid;
    /**
     * Horizontal grid showing the movies loaded by LoadVodListTask.
     */
    private HorizontalGridView vodSeriesGrid;
    /**
     * Menu entries in display order; invokeMenuItem picks the action by an entry's constant, not
     * by its position.
     */
    private List<MenuModel> menuItems;
    public MenuAdapter menuAdapter;
    /**
     * Replaced wholesale on a background thread by loadRadioChannelsAsync, then checked on the
     * main thread.
     */
    private List<LiveChannelModel> radioChannels = new ArrayList<>();


    /**
     * Null until the first LoadVodListTask finishes, then replaced by each load. vodInfoRunnable
     * reads it, which is why it checks for null and for an index past the end.
     */
    private List<BaseModel> vodItems;

    /**
     * Stores both strings under ARG_PARAM1 and ARG_PARAM2, so onCreate can read them back even
     * after the fragment is recreated.
     */
    public static DashboardPurpleFragment newInstance(String param1, String param2) {
        DashboardPurpleFragment fragment = new DashboardPurpleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs once per view, from onCreateView. The order matters: icon visibility first, then the
     * account and expiry, then the ticker, menu and movie list. postBackground(null) last shows
     * the placeholder backdrop until a movie's info arrives.
     */
    private void bindData() {

        // Loads the image kept under the key "app_logo", falling back to the wide logo drawable.
        AppUtils.loadImage(activity, "app_logo", appLogoView, R.drawable.logo_wide);

        remoteConfig = MyApplication.getRemoteConfig();
        String appName = MyApplication.getInstance().getPrefManager().getAppName();
        // A fixed app name shows switch-account; any other name shows logout. The remote-config
        // rules further down override this whenever remoteConfig is not null.
        if (appName != null && appName.equalsIgnoreCase("Purple IPTV")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }

        if (appName != null && activity.remoteConfigModel != null && activity.remoteConfigModel.getSub_in_app_status() &&
                appName.equalsIgnoreCase("Purple IPTV") &&
                !activity.remoteConfigModel.isIs_subscribed()
        ) {
            upgradeLayout.setVisibility(View.VISIBLE);
        } else {
            upgradeLayout.setVisibility(View.GONE);
        }

        // A null connection shows the "unknown" string from the player library instead of a name.
        if (connectionInfo != null) {
            accountNameText.setText(connectionInfo.getFriendly_name());
        } else {
            accountNameText.setText(activity.getString(com.fof.android.vlcplayer.R.string.unknown));
        }

        // These checks run after the app-name rule and replace its choice. For example, with
        // logout enabled and multi-profile enabled, the logout rule first shows logout, then the
        // multi-profile rule shows switch-account and hides logout.
        if (remoteConfig != null) {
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
            Log.e(LOG_TAG, "bindData: getmodexstreamorm3u(remoteConfigModel) " + CommonUtils.isLogoutEnabled(remoteConfig));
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
        if (connectionInfo != null) {
            // Code-login expiry is a seconds value inside the stored JSON. It is multiplied by
            // 1000 to get milliseconds and formatted as day, short month and year. Any failure,
            // including a value that is not a number, shows "N/A".
            if (FetchDataActivity.isCodeLogin(connectionInfo)) {
                try {
                    ModelServerinfo pojo = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (pojo != null) {
                        if (pojo.getUserInfo() != null && pojo.getUserInfo().getExpDate() != null) {
                            String date = CommonUtils.formatDate(Long.parseLong(pojo.getUserInfo().getExpDate()) * 1000, "dd MMM yyyy");
                            expireDateText.setText(date);
                            Log.e(LOG_TAG, "bindData: exp date: " + date);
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
                // Other logins read the expiry from the database on a background thread.
                loadExpiryDate();
            }
        }
        bindNotifications();
        // Builds the menu entries now, but creates the adapter in a posted runnable.
        setupMenuGrid();
        // Decides between loading the stored movies and opening FetchDataActivity.
        fetchVodList();
        postBackground(null);

    }

    /**
     * Finds every view and gives the icons a 1.7x focus scale. Each clickable view is routed to
     * onClick. Labels are set selected, so any label the layout marks as marquee scrolls without
     * focus. Live TV gets the first focus.
     */
    @SuppressLint("StaticFieldLeak")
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
        refreshIcon = view.findViewById(R.id.iv_refresh);
        wifiIcon = view.findViewById(R.id.iv_wifi);
        sportIcon = view.findViewById(R.id.sport);
        accountNameText = view.findViewById(R.id.tv_account_name);
        expireDateText = view.findViewById(R.id.tv_expire_date);
        appLogoView = view.findViewById(R.id.app_logo);
        backgroundView = view.findViewById(R.id.iv_backgroundmanager);
        tickerLayout = view.findViewById(R.id.rl_tickerinfo);
        tickerTitleText = view.findViewById(R.id.txt_tickertitle);
        tickerText = view.findViewById(R.id.txttickertext);
        lockAppListIcon = view.findViewById(R.id.iv_lock_app_list);
        reminderIcon = view.findViewById(R.id.iv_reminder_list);
        radioIcon = view.findViewById(R.id.iv_radio);
        searchLabel = view.findViewById(R.id.txt_lable_search);
        epgLabel = view.findViewById(R.id.txt_lable_epg);
        liveTvLabel = view.findViewById(R.id.txt_lable_livetv);
        vodLabel = view.findViewById(R.id.txt_lable_vod);
        seriesLabel = view.findViewById(R.id.txt_lable_series);
        vpnLabel = view.findViewById(R.id.txt_lable_vpn);
        favouriteLabel = view.findViewById(R.id.txt_lable_fav);
        historyLabel = view.findViewById(R.id.txt_lable_his);
        catchUpLabel = view.findViewById(R.id.txt_lable_catchup);
        settingsLabel = view.findViewById(R.id.txt_lable_setting);
        recordingLabel = view.findViewById(R.id.txt_lable_recording);
        multiScreenLabel = view.findViewById(R.id.txt_lable_multiscreen);
        noDataText = view.findViewById(R.id.text_no_data_found);

        connectionsGrid = view.findViewById(R.id.recycler_connections);
        vodSeriesGrid = view.findViewById(R.id.vodserieshg);
        vodLayout = view.findViewById(R.id.llvod);
        mainLayout = view.findViewById(R.id.fl_mainlayout);
        menuLayout = view.findViewById(R.id.fl_menulayout);
        searchLabel.setSelected(true);
        epgLabel.setSelected(true);
        liveTvLabel.setSelected(true);
        vodLabel.setSelected(true);
        vpnLabel.setSelected(true);
        favouriteLabel.setSelected(true);
        historyLabel.setSelected(true);
        catchUpLabel.setSelected(true);
        settingsLabel.setSelected(true);
        recordingLabel.setSelected(true);
        multiScreenLabel.setSelected(true);
        // Each icon grows to 1.7 times its size while focused, which makes the D-pad target
        // visible.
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
        refreshIcon.setOnClickListener(this);
        logoutIcon.setOnClickListener(this);
        appListIcon.setOnClickListener(this);
        lockAppListIcon.setOnClickListener(this);
        reminderIcon.setOnClickListener(this);
        radioIcon.setOnClickListener(this);
        // Gives the first focus to live TV, so remote navigation starts from that tile.
        liveTvLayout.requestFocus();
    }

    /**
     * Shows the ticker only when both the stored notification JSON parses to a non-null object and
     * the remote config has the dashboard ticker flag on; in every other case the ticker is
     * hidden.
     */
    private void bindNotifications() {
        notifications = new Gson().fromJson(MyApplication.getInstance().getPrefManager().getNotificationJson(), ModelNotifications.class);
        if (notifications != null) {
            if (remoteConfig != null && remoteConfig.getDashbord_ticker()) {
                tickerLayout.setVisibility(View.VISIBLE);
                tickerTitleText.setText(notifications.getTitle());
                tickerText.setText(notifications.getMsg());
                // Starts the marquee only after its text is set, so it scrolls the current
                // message.
                tickerText.startScroll();
            } else {
                tickerLayout.setVisibility(View.GONE);
            }
        } else {
            tickerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Lists every activity that accepts a share of any MIME type and writes each package and class
     * name to the log. Nothing is returned or changed.
     */
    private void checkRecordingPlugin() {
        PackageManager pm = activity.getPackageManager();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        List<ResolveInfo> resInfos = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo info : resInfos) {
            Log.e(LOG_TAG, "checkplugin: activities:" + info.activityInfo.packageName);
            Log.e(LOG_TAG, "checkplugin: activityInfo:" + info.activityInfo.name);
        }


    }

    /**
     * Draws a rounded-rectangle mask in white on a transparent ARGB_8888 bitmap of the same size.
     * It then draws the source over it with SRC_IN, so only source pixels inside the mask are
     * kept. Pixels outside the corners stay transparent.
     */
    private static Bitmap roundCorners(@NonNull Bitmap src, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
        final RectF rectF = new RectF(rect);
        // Radii pairs in the order top-left, top-right, bottom-right, bottom-left
        final float[] rad = new float[]{topLeft, bottomLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent, so the area outside the path has zero alpha
        // for SRC_IN.
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(Color.WHITE);

        Path path = new Path();
        path.addRoundRect(rectF, rad, Path.Direction.CW);
        canvas.drawPath(path, paint);
        // SRC_IN keeps a source pixel only where the destination, the white mask, is opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, rect, rect, paint);

        return output;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read here rather than in onCreateView, and the cast below must come before
        // any view code uses activity.
        super.onCreate(savedInstanceState);
        // The host must be a DashBoardActivity, or this cast throws. Many methods read fields from
        // it, such as needsDataFetch, rewardedAd and remoteConfigModel.
        activity = (DashBoardActivity) getActivity();
        if (getArguments() != null) {
            argParam1 = getArguments().getString(ARG_PARAM1);
            argParam2 = getArguments().getString(ARG_PARAM2);

        }
    }

    /**
     * The connection must be read before bindViews and bindData, since bindData and fetchVodList
     * use it at once. EventBus registration comes last and is guarded by isRegistered, because
     * EventBus throws when the same subscriber registers twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        connectionInfo = DashBoardActivity.currentConnection;
        View view = inflater.inflate(R.layout.fragment_fourteen_dashboard, container, false);
        bindViews(view);
        bindData();
        // Runs after bindViews because its result toggles radioIcon.
        loadRadioChannelsAsync();
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * Unregisters with the view so that a FavoriteChangedEvent cannot reach a fragment without
     * views; onCreateView registers again for a new view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Entries are built at once, but the adapter and layout manager are set in a runnable posted
     * to menuLayout, which runs after the current message. On tablets the leanback grid keeps one
     * row and keeps focus across layouts; other devices get a one-row horizontal
     * GridLayoutManager.
     */
    private void setupMenuGrid() {
        menuItems = buildMenuItems(menuItems);
        menuLayout.post(new Runnable() {
            @Override
            public void run() {
                if (menuItems == null || menuItems.isEmpty()) {
                    return;
                }
                // Clicks go to invokeMenuItem with the clicked position; focus changes need no
                // action here.
                menuAdapter = new MenuAdapter(activity, menuItems, new MenuAdapter.ItemListener() {
                    @Override
                    public void onItemClick(MenuAdapter.ViewHolder holder, int position) {
                        invokeMenuItem(menuItems, position);
                    }

                    @Override
                    public void onItemFocused(MenuAdapter.ViewHolder holder, int position) {

                    }
                }, false, menuLayout);

                if (AppUtils.isTablet(activity)) {
                    connectionsGrid.setNumRows(1);
                    connectionsGrid.setPreserveFocusAfterLayout(true);
                } else {
                    connectionsGrid.setLayoutManager(new GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false));
                }
                connectionsGrid.setAdapter(menuAdapter);
            }
        });
    }

    /**
     * Sets mediaType to "movie", then takes one of three paths. Code login checks that the movie
     * server is active; portal connections check for stored movies; any other type loads at once.
     * Whenever nothing is stored and the activity's needsDataFetch flag is set, FetchDataActivity
     * opens instead of the list. Exceptions thrown synchronously are caught and logged.
     */
    @SuppressLint("StaticFieldLeak")
    private void fetchVodList() {
        Log.e(LOG_TAG, "fetchvodlist: called................1");
        mediaType = "movie";
        try {
            if (FetchDataActivity.isCodeLogin(connectionInfo)) {
                Log.e(LOG_TAG, "openCategory: iscodemode:" + FetchDataActivity.isCodeLogin(connectionInfo));
                // Parsed on the calling thread, so a malformed JSON blob throws into the catch
                // below before any task starts.
                ServerInfo serverInfo = (new Gson()).fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class).getServerInfo();
                new BackgroundTask<Void, Void>() {
                    public boolean hasVod = false;
                    public boolean isActive = true;

                    @Override
                    public Void doInBackground(Void... params) {
                        // For the matched type, the server's status flag decides if it is active.
                        // For any other type, a non-null M3U URL counts as active. In both cases
                        // hasVod also needs at least one stored movie for this connection's uid.
                        if (serverInfo.getMovie() != null) {
                            if (serverInfo.getMovie().getType().equalsIgnoreCase("Xtream")) {
                                this.isActive = serverInfo.getMovie().getStatus();
                                if (this.isActive && DatabaseHelper.getInstance(activity).getMovieCount(connectionInfo.getUid()) > 0) {
                                    this.hasVod = true;
                                }
                            } else {
                                boolean exists = false;
                                if (serverInfo.getMovie().getM3url() != null) {
                                    exists = true;
                                }
                                this.isActive = exists;
                                if (this.isActive && DatabaseHelper.getInstance(activity).getMovieCount(connectionInfo.getUid()) > 0) {
                                    this.hasVod = true;
                                }
                            }
                        } else {
                            this.isActive = false;
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void list) {
                        super.onPostExecute(list);

                        // Runs on the main thread. An inactive account only gets a toast. An
                        // active one loads its stored movies, or opens FetchDataActivity when none
                        // are stored and needsDataFetch is set. It still loads when no fetch is
                        // pending; an empty result then shows the no-data text.
                        if (isActive) {
                            if (hasVod) {
                                new LoadVodListTask(mediaType).execute();
                            } else if (activity.needsDataFetch) {
                                // The extras tell FetchDataActivity which connection to fetch,
                                // that it came from the main screen, and which media type to
                                // fetch.
                                Intent intent = new Intent(activity, FetchDataActivity.class);
                                intent.putExtra("connectionInfoModel", connectionInfo);
                                intent.putExtra("fromMain", true);
                                intent.putExtra("isjumptodashboard", true);
                                intent.putExtra("media_type", mediaType);
                                activity.startActivity(intent);
                            } else {
                                new LoadVodListTask(mediaType).execute();
                            }
                        } else {
                            Toast.makeText(activity, "This account is no longer Active", Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
            } else {
                Log.e(LOG_TAG, "fetchvodlist: called................2");
                // Only portal connections count their stored movies first. All other
                // non-code-login types skip the count and go straight to the load task.
                if (connectionInfo != null && connectionInfo.getType().equals("portal")) {
                    Log.e(LOG_TAG, "fetchvodlist: called................3");
                    new BackgroundTask<Void, Void>() {
                        public boolean hasVod = false;

                        @Override
                        public Void doInBackground(Void... voids) {
                            if (connectionInfo.getType().equals("portal")) {
                                Log.e(LOG_TAG, "fetchvodlist: called................4");
                                // The count is taken off the main thread because it queries the
                                // database.
                                long vodCount = DatabaseHelper.getInstance(activity).getMovieCount(connectionInfo.getUid());

                                if (vodCount > 0) {
                                    hasVod = true;
                                }
                            }
                            return null;
                        }

                        @Override
                        public void onPostExecute(Void result) {
                            super.onPostExecute(result);

                            if (hasVod) {
                                Log.e(LOG_TAG, "fetchvodlist: called................5");
                                new LoadVodListTask(mediaType).execute();
                            } else {
                                Log.e(LOG_TAG, "fetchvodlist: called................6" + activity.needsDataFetch);
                                if (activity.needsDataFetch) {
                                    Log.e(LOG_TAG, "fetchvodlist: called................7");
                                    Intent intent = new Intent(activity, FetchDataActivity.class);
                                    intent.putExtra("connectionInfoModel", connectionInfo);
                                    intent.putExtra("fromMain", true);
                                    intent.putExtra("isjumptodashboard", true);
                                    intent.putExtra("media_type", mediaType);
                                    activity.startActivity(intent);
                                } else {
                                    Log.e(LOG_TAG, "fetchvodlist: called................8");
                                    new LoadVodListTask(mediaType).execute();
                                }
                            }
                        }
                    }.execute();
                } else {
                    Log.e(LOG_TAG, "fetchvodlist: called................9");
                    new LoadVodListTask(mediaType).execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the stored user info off the main thread, using the parent profile's id or the
     * connection's own uid as useParentProfile says. A missing record shows the "unlimited"
     * string.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {
        new BackgroundTask<Void, Void>() {
            private String expiryText;
            public XstreamUserInfoModel userInfo;

            @Override
            public Void doInBackground(Void... params) {
                DatabaseHelper database;
                long profileId;
                if (AppUtils.useParentProfile(remoteConfig)) {
                    database = DatabaseHelper.getInstance(activity);
                    profileId = connectionInfo.getParent_profile_id();
                } else {
                    database = DatabaseHelper.getInstance(activity);
                    profileId = connectionInfo.getUid();
                }
                userInfo = database.getUserInfo(profileId);
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                String text;
                // A null record is treated the same as an unlimited account.
                if (userInfo != null) {
                    // Expiry is stored in seconds and converted to milliseconds before formatting.
                    // A null or empty value shows the "unlimited" string, one that is not a number "N/A".
                    try {
                        expiryText = userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("")
                                ? CommonUtils.formatDate(Long.parseLong(userInfo.getExpiry_date()) * 1000L, "dd MMM yyyy")
                                : activity.getString(R.string.str_unlimited);
                    } catch (NumberFormatException e) {
                        expiryText = "N/A";
                    }
                    CommonUtils.log("expire123_", String.valueOf(expiryText));
                    // An empty formatted string also falls back to "unlimited", so the label is
                    // never left blank.
                    if (!TextUtils.isEmpty(expiryText)) {
                        text = expiryText;
                    } else {
                        text = activity.getString(R.string.str_unlimited);
                    }
                } else {
                    text = activity.getString(R.string.str_unlimited);
                }
                expireDateText.setText(text);
            }
        }.execute();
    }

    // Debounces the VOD info request while the selection is moving
    private void scheduleVodInfo(int position) {
        // Each call overwrites the position and restarts the 1000 ms timer. For example,
        // selections at positions 0, 1 and 2, 300 ms apart, send one request, for position 2,
        // about 1000 ms after the last move.
        pendingPosition = position;
        handler.removeCallbacks(vodInfoRunnable);
        handler.postDelayed(vodInfoRunnable, 1000);
    }

    /**
     * Acts on the entry's menu constant set in buildMenuItems, not on its position, so the
     * optional 24/7 entry does not shift the actions. Cases that open their own screen or show a
     * message return early. The rest build an intent that is started after the switch. An unknown
     * constant does nothing. The position is not bounds-checked.
     */
    private void invokeMenuItem(List<MenuModel> menuList, int position) {
        if (menuList != null && !menuList.isEmpty()) {
            Intent intent;
            switch (menuList.get(position).getMenuconstant()) {
                case 1:
                    intent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "universal_search");
                    break;
                case 2:
                    openCategory("live");
                    return;
                case 3:
                    intent = new Intent(activity, CategoryListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "epg");
                    break;
                case 4:
                    openCategory("movie");
                    return;
                case 5:
                    openCategory("series");
                    return;
                case 6:
                    openCategory("24_7");
                    return;
                case 7:
                    // An unsubscribed user with in-app subscription on and a rewarded ad ready
                    // sees the unlock dialog instead of the VPN screen. The check reads both
                    // remoteConfig and the activity's own config.
                    if (remoteConfig != null && !remoteConfig.isIs_subscribed() && activity.rewardedAd != null && activity.remoteConfigModel.getSub_in_app_status() && AppUtils.isRewardedAdReady(activity.rewardedAd)) {
                        DialogHelper.showWatchRewardedVideoDialog(activity, activity.getString(R.string.str_rewarded_unlock_vpn_header), activity.getString(R.string.str_rewarded_unlock_vpn_text), activity.rewardedAd);
                        return;
                    }
                    // The VPN screen opens only when the remote config enables VPN; otherwise a
                    // no-permission toast appears.
                    if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                        intent = new Intent(activity, SettingsFragmentActivity.class);
                        intent.putExtra("connectionInfoModel", connectionInfo);
                        intent.putExtra("req_name", AppConstants.REQ_VPN);
                        intent.putExtra("req_tag", 19);
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                        return;
                    }
                    break;
                case 8:
                    intent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "universal_history");
                    break;
                case 9:
                    intent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "universal_favourite");
                    break;
                case 10:
                    CommonUtils.openSettings(remoteConfig, activity, connectionInfo);
                    return;
                case 11:
                    // Catch-up opens only when CommonUtils.isCatchUpEnabled allows it for this
                    // config.
                    if (CommonUtils.isCatchUpEnabled(remoteConfig)) {
                        intent = new Intent(activity, CategoryListActivity.class);
                        intent.putExtra("connectionInfoModel", connectionInfo);
                        intent.putExtra("media_type", "catch_up");
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                        return;
                    }
                    break;
                case 12:
                    // Logs the share targets first, then opens the plugin or its install screen.
                    checkRecordingPlugin();
                    openRecordingPlugin();
                    return;
                case 13:
                    intent = new Intent(activity, MultiScreenActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    break;
                default:
                    return;
            }
            startActivity(intent);
        }
    }

    /**
     * Sized from mainLayout's measured height, so it is called through postBackground after
     * layout. For example, a 1080 px layout on a non-tablet gives 540 + 90 = 630 px. A null URL
     * loads the testimgvod drawable, cross-faded in with rounded-corner and blur transformations
     * at half opacity.
     */
    private void loadBackground(String imageURL) {
        backgroundView.getLayoutParams().height = (mainLayout.getHeight() / 2) + (AppUtils.isTablet(activity) ? 75 : 90);
        backgroundView.setAlpha(0.5f);
        com.bumptech.glide.Glide
                .with(activity)
                .load(imageURL == null ? Integer.valueOf(R.drawable.testimgvod) : imageURL)
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .transform(new jp.wasabeef.glide.transformations.RoundedCornersTransformation(20, 0, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL))
                .transform(new BlurTransformation(7, 3))
                .into(backgroundView);
    }

    @SuppressLint("StaticFieldLeak")
    public void logout() {
        // Delegates to AppUtils.logout with the current connection and remote config; callers
        // clear SessionState.loggedIn first.
        AppUtils.logout(activity, connectionInfo, remoteConfig);
    }

    /**
     * Cases that break leave a non-null intent for the startActivity call at the end. Cases that
     * return either open their screen themselves or show a dialog or toast. Ids not listed do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        String type;

        switch (v.getId()) {

            case R.id.iv_search:
            case R.id.ll_search:
                intent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                break;
            case R.id.ll_livetv:
                type = "live";
                openCategory(type);
                return;
            case R.id.ll_movies:
                type = "movie";
                openCategory(type);
                return;
            case R.id.ll_series:
                type = "series";
                openCategory(type);
                return;
            case R.id.ll_epg:
                intent = new Intent(activity, CategoryListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "epg");
                break;
            case R.id.ll_vpn:
                // The same rewarded-ad gate and VPN check as menu constant 7 in invokeMenuItem.
                if (remoteConfig != null && !remoteConfig.isIs_subscribed() && activity.rewardedAd != null && activity.remoteConfigModel.getSub_in_app_status() && AppUtils.isRewardedAdReady(activity.rewardedAd)) {
                    DialogHelper.showWatchRewardedVideoDialog(activity, activity.getString(R.string.str_rewarded_unlock_vpn_header), activity.getString(R.string.str_rewarded_unlock_vpn_text), activity.rewardedAd);
                    return;
                }
                if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                    intent = new Intent(activity, SettingsFragmentActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("req_name", AppConstants.REQ_VPN);
                    intent.putExtra("req_tag", 19);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            case R.id.ll_favourite:
                intent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_favourite");
                break;
            case R.id.ll_recent:
                intent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_history");
                break;
            case R.id.ll_settings:
                CommonUtils.openSettings(remoteConfig, activity, connectionInfo);
                return;
            case R.id.ll_catch_up:
                if (CommonUtils.isCatchUpEnabled(remoteConfig)) {
                    intent = new Intent(activity, CategoryListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "catch_up");
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            case R.id.ll_recording:
                checkRecordingPlugin();
                openRecordingPlugin();
                return;
            case R.id.ll_multi_screen:
                intent = new Intent(activity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                break;
            case R.id.ll_upgrade_to_premium:
                intent = new Intent(activity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_UPGRADE_PREMIUM);
                intent.putExtra("req_tag", 20);
                break;
            // Switch-account logs out at once, with no confirmation, unlike the logout icon, which
            // asks first.
            case R.id.iv_switch_account:
                SessionState.loggedIn = false;
                logout();
                return;


            case R.id.iv_setting:
                // When the TV settings package is installed, its main settings activity is started
                // by explicit component in a new task. Otherwise the generic system settings
                // action is used.
                if (CommonUtils.isPackageInstalled(activity, "com.android.tv.settings")) {
                    intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName cn = new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings");
                    intent.setComponent(cn);
                } else {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                }
                break;
            case R.id.iv_app_list:
                intent = new Intent(activity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_APP_LIST);
                intent.putExtra("req_tag", 22);
                break;


            case R.id.iv_wifi:
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                break;
            case R.id.sport:
                intent = new Intent(activity, R3almActivity.class);
                break;
            case R.id.iv_logout:
                // Logout happens only after the user confirms; declining just closes the dialog.
                DialogHelper.showExitConfirmDialog(activity, activity.getResources().getString(R.string.str_logout_warning), new DialogListeners.ConfirmListener() {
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

            case R.id.iv_lock_app_list:
                intent = new Intent(activity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_LOCK_APP_LIST);
                intent.putExtra("req_tag", 23);
                break;
            case R.id.iv_reminder_list:
                Log.e(LOG_TAG, "onClick: iv_reminder_list");
                intent = new Intent(activity, RemainderListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "catch_up");
                break;
            case R.id.iv_radio:
                // Started here, then returns, so the shared startActivity below is not reached
                // twice.
                intent = new Intent(activity, LiveTVActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "radio_streams");
                startActivity(intent);
                Log.e(LOG_TAG, "onClick: iv_radio");
                return;
            default:
                return;

        }
        startActivity(intent);
    }

    @SuppressLint("StaticFieldLeak")
    private void openCategory(String categoryType) {
        // All category screens open through CommonUtils.openCategory, which gets this connection
        // and the category type string.
        CommonUtils.openCategory(activity, connectionInfo, categoryType);
    }

    /**
     * When the recording plugin is installed, one explicit share intent is built for each share
     * target whose package name contains the plugin's package. It carries colors and remote config
     * as JSON, the request type, the background image, this app's package, the OTG flag and the
     * recording path. When the plugin is missing, the settings screen for the plugin opens with
     * request tag 12.
     */
    private void openRecordingPlugin() {
        Log.e(LOG_TAG, "openRecordingpluginwithlist: called");
        if (CommonUtils.isPackageInstalled(activity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            PackageManager packageManager = activity.getPackageManager();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            List<ResolveInfo> resInfo = packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                Log.e(LOG_TAG, "Package Name:" + packageName);
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Log.e(LOG_TAG, "openRecordingpluginwithlist: app found");
                    Intent targetedShareIntent = new Intent();
                    targetedShareIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    targetedShareIntent.setAction(Intent.ACTION_SEND);
                    targetedShareIntent.setType("*/*");
                    // Colors are read from this app's resources and sent as JSON, so the plugin
                    // can match this app's theme.
                    ColorModel colorModelforrecording = new ColorModel();
                    colorModelforrecording.setUnselected_btn_color(activity.getResources().getColor(R.color.unselected_btn_color));
                    colorModelforrecording.setUnselected_categoryList(activity.getResources().getColor(R.color.unselected_categoryList));
                    colorModelforrecording.setSelected_color(activity.getResources().getColor(R.color.selected_color));
                    colorModelforrecording.setFocused_selected_color(activity.getResources().getColor(R.color.focused_selected_color));
                    colorModelforrecording.setSelected_categoryList(activity.getResources().getColor(R.color.selected_categoryList));
                    colorModelforrecording.setSecondary_text_color(activity.getResources().getColor(R.color.secondary_text_color));
                    colorModelforrecording.setColor_dialog_bg(activity.getResources().getColor(com.fof.android.vlcplayer.R.color.color_dialog_bg));
                    colorModelforrecording.setTab_selected(activity.getResources().getColor(R.color.tab_selected));
                    colorModelforrecording.setFocused_color(activity.getResources().getColor(com.fof.android.vlcplayer.R.color.focused_color));
                    Gson gson = new Gson();
                    String colorModeljson = gson.toJson(colorModelforrecording);
                    String remoteconfigjson = gson.toJson(remoteConfig);
                    Bundle bundle = new Bundle();
                    bundle.putString("colorModelforrecording", colorModeljson);
                    bundle.putString("remoteConfigModelforrecording", remoteconfigjson);
                    bundle.putString("reqtype", "showrecordinglist");
                    bundle.putString("currently_selected_background_image", AppConstants.selectedBackgroundImage);
                    targetedShareIntent.putExtra("showrecordinglist", bundle);
                    targetedShareIntent.putExtra("pkgname", activity.getPackageName());
                    targetedShareIntent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    targetedShareIntent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    targetedShareIntent.setPackage(packageName);
                    targetedShareIntents.add(targetedShareIntent);
                }
            }
                // When no share target matches, only a console line is printed and no screen
                // opens.
                if (targetedShareIntents.isEmpty()) {
                    System.out.println("Do not Have Intent");
                } else {
                    // The first intent becomes the chooser's main target and is removed from the
                    // list, so it is not offered twice. For example, with two matches, one is the
                    // target and the other goes into EXTRA_INITIAL_INTENTS.
                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                    activity.startActivity(chooserIntent);
                }
        } else {
            Intent intent1 = new Intent(activity, SettingsFragmentActivity.class);
            intent1.putExtra("req_name", AppConstants.REQ_RECORDING_PLUGIN);
            intent1.putExtra("req_tag", 12);
            intent1.putExtra("reqfor", "Recording Plugin");
            intent1.putExtra("connectionInfoModel", connectionInfo);
            activity.startActivity(intent1);
        }
    }

    /**
     * Returns a new list in fixed display order, with constants search 1, 24/7 6, live TV 2, EPG
     * 3, movies 4, series 5, VPN 7, favourites 9, recents 8, catch-up 11, recording 12,
     * multi-screen 13 and settings 10. The 24/7 entry appears only for code login, so the list has
     * 13 entries for code login and 12 otherwise.
     */
    private List<MenuModel> buildMenuItems(List<MenuModel> menuModels) {
        List<MenuModel> list = new ArrayList<>();
        MenuModel searchMenu = new MenuModel();
        searchMenu.setMenuname(activity.getResources().getString(R.string.str_search));
        searchMenu.setMenuicon(ContextCompat.getDrawable(activity, R.drawable.ic_search_svg));
        searchMenu.setMenuconstant(1);
        list.add(searchMenu);

        if (FetchDataActivity.isCodeLogin(connectionInfo)) {
            MenuModel ddMenu = new MenuModel();
            ddMenu.setMenuname(activity.getResources().getString(R.string.str_dashboard_247));
            ddMenu.setMenuicon(ContextCompat.getDrawable(activity, R.drawable.ic_247_video_white_24dp));
            ddMenu.setMenuconstant(6);
            list.add(ddMenu);
        }
        MenuModel icTv = new MenuModel();
        icTv.setMenuname(activity.getResources().getString(R.string.str_dashboard_live_tv));
        icTv.setMenuicon(ContextCompat.getDrawable(activity, R.drawable.new_ic_tv));
        icTv.setMenuconstant(2);
        list.add(icTv);

        MenuModel epgMenu = new MenuModel();
        epgMenu.setMenuname(activity.getResources().getString(R.string.str_dashboard_epg));
        epgMenu.setMenuicon(ContextCompat.getDrawable(activity, R.drawable.new_ic_epg));
        epgMenu.setMenuconstant(3);
        list.add(epgMenu);

        MenuModel moviesMenu = new MenuModel();
        moviesMenu.setMenuname(activity.getResources().getString(R.string.str_dashboard_movie));
        moviesMenu.setMenuicon(ContextCompat.getDrawable(activity, R.drawable.new_ic_movies));
        moviesMenu.setMenuconstant(4);
        list.add(moviesMenu);

        MenuModel seriesMenu = new MenuModel();
        seriesMenu.setMenuname(activity.getResources().getString(R.string.str_dashboard_series));
        seriesMenu.setMenuicon(ContextCompat.getDrawable(activity, R.drawable.new_ic_series));
        seriesMenu.setMenuconstant(5);
        list.add(seriesMenu);

        MenuModel vpn = new MenuModel();
        vpn.setMenuname(activity.getResources().getString(R.string.str_dashboard_vpn));
        vpn.setMenuicon(ContextCompat.getDrawable(activity, R.drawable.ic_settings_vpn_svg));
        vpn.setMenuconstant(7);
        list.add(vpn);

        MenuModel favouritesMenu = new MenuModel();
        favouritesMenu.setMenuname(activity.getResources().getString(R.string.str_dashboard_favourites));
        favouritesMenu.setMenuicon(ContextCompat.getDrawable(activity, R.drawable.new_ic_favourites));
        favouritesMenu.setMenuconstant(9);
        list.add(favouritesMenu);

        MenuModel recentMenu = new MenuModel();
        recentMenu.setMenuname(activity.getResources().getString(R.string.str_dashboard_recents));
        recentMenu.setMenuicon(ContextCompat.getDrawable(activity, R.drawable.new_ic_history));
        recentMenu.setMenuconstant(8);
        list.add(recentMenu);

        MenuModel catchUpMenu = new MenuModel();
        catchUpMenu.setMenuname(activity.getResources().getString(R.string.str_dashboard_catch_up));
        catchUpMenu.setMenuicon(ContextCompat.getDrawable(activity, R.drawable.new_ic_catch_up));
        catchUpMenu.setMenuconstant(11);
        list.add(catchUpMenu);

        MenuModel recordingMenu = new MenuModel();
        recordingMenu.setMenuname(activity.getResources().getString(R.string.str_dashboard_recording));
        recordingMenu.setMenuicon(ContextCompat.getDrawable(activity, R.drawable.new_ic_recording));
        recordingMenu.setMenuconstant(12);
        list.add(recordingMenu);

        MenuModel multiScreenMenu = new MenuModel();
        multiScreenMenu.setMenuname(activity.getResources().getString(R.string.str_dashboard_multi_screen));
        multiScreenMenu.setMenuicon(ContextCompat.getDrawable(activity, R.drawable.new_ic_multi_screen));
        multiScreenMenu.setMenuconstant(13);
        list.add(multiScreenMenu);

        MenuModel settings = new MenuModel();
        settings.setMenuname(activity.getResources().getString(R.string.str_dashboard_settings));
        settings.setMenuicon(ContextCompat.getDrawable(activity, R.drawable.new_ic_settings));
        settings.setMenuconstant(10);
        list.add(settings);
        return list;
    }

    /**
     * Reads the radio channels from the database off the main thread. A non-empty result sets
     * hasRadioChannels and shows radioIcon. A null or empty result only clears the flag and logs,
     * leaving the icon as the layout set it.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadRadioChannelsAsync() {
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... params) {
                radioChannels = DatabaseHelper.getInstance(activity).getRadioChannels();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (radioChannels != null) {
                    if (!radioChannels.isEmpty()) {
                        hasRadioChannels = true;
                        radioIcon.setVisibility(View.VISIBLE);
                    } else {
                        hasRadioChannels = false;
                        Log.e(LOG_TAG, "onPostExecute: getradiochannel is   empty:");
                    }
                } else {
                    hasRadioChannels = false;
                    Log.e(LOG_TAG, "onPostExecute: getradiochannel is null" );
                }
            }
        }.execute();
    }

    /**
     * Runs on the main thread for every FavoriteChangedEvent while registered, and reloads the
     * whole movie row through fetchVodList. It returns early once the host activity is destroyed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFavorite(FavoriteChangedEvent event) {
        if (activity.isDestroyed()) return;
        fetchVodList();
    }

    /**
     * A non-empty list builds a new adapter in a runnable posted to the grid and hooks grid
     * selection to scheduleVodInfo. Each selection then schedules an info request. A null or empty
     * list hides the grid and the backdrop, shows the no-data text and moves focus to it.
     */
    private void showVodList(List<BaseModel> itemList) {
        if (itemList != null && itemList.size() > 0) {
            vodSeriesGrid.post(new Runnable() {
                @Override
                public void run() {
                    vodSeriesGrid.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                    vodAdapter = new VodSeriesAdapter(activity, itemList, new VodSeriesAdapter.ItemListener() {
                        @Override
                        public void onItemFocused(int position) {

                        }

                        @Override
                        public void onItemClick(RecyclerView.ViewHolder holder, BaseModel item, int position) {
                            // Picks the movie or series player preference by item type; an item of
                            // any other type leaves an empty string.
                            String contentType = "";
                            if (item instanceof VodModel) {
                                contentType = MyApplication.getInstance().getPrefManager().getMoviePlayer();
                            } else if (item instanceof SeriesInfoModel.Episodes) {
                                contentType = MyApplication.getInstance().getPrefManager().getSeriesPlayer();
                            }
                            openVodDetail(activity, connectionInfo, itemList, position, contentType);
                        }

                        @Override
                        public void onItemLongClick(int position) {

                        }
                    }, connectionInfo, null, mediaType.equalsIgnoreCase("episodes") || mediaType.equalsIgnoreCase("seasons"), null, vodSeriesGrid);

                    if (AppUtils.isTablet(activity)) {
                        vodSeriesGrid.setNumRows(1);
                        vodSeriesGrid.setPreserveFocusAfterLayout(true);
                    } else {
                        vodSeriesGrid.setLayoutManager(new GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false));
                    }
                    // Set for both grid kinds so focus stays on the selected movie when the
                    // adapter refreshes.
                    vodSeriesGrid.setPreserveFocusAfterLayout(true);
                    vodSeriesGrid.setHasFixedSize(true);
                    vodSeriesGrid.setAdapter(vodAdapter);
                    // Every selection change, including the first one after the adapter is set,
                    // goes through the debounce, so the backdrop follows the focused movie.
                    vodSeriesGrid.setOnChildViewHolderSelectedListener(new androidx.leanback.widget.OnChildViewHolderSelectedListener() {
                        @Override
                        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                            super.onChildViewHolderSelected(parent, child, position, subposition);
                            Log.e(LOG_TAG, "onChildViewHolderSelected: called:" + position);
                            scheduleVodInfo(position);
                        }
                    });
                }
            });

        } else {
            vodSeriesGrid.setVisibility(View.GONE);
            backgroundView.setVisibility(View.INVISIBLE);
            noDataText.setVisibility(View.VISIBLE);
            noDataText.requestFocus();
        }
    }

    /**
     * With no connection, or one missing a username or password, the item plays at once with the
     * player preference for its type. Otherwise the detail screen opens. An item marked for
     * parental control needs a passcode first, and cancelling leaves the user where they are.
     */
    public void openVodDetail(Context context, ConnectionInfoModel connectionInfoModel, List<BaseModel> vodList, int position, String contentType) {
        BaseModel vodModel = vodList.get(position);
        if (connectionInfoModel == null ||
                TextUtils.isEmpty(connectionInfoModel.getUsername()) ||
                TextUtils.isEmpty(connectionInfoModel.getPassword())) {
            String detailContentType = AppConstants.DEFAULT_PLAYER;
            if (vodModel instanceof VodModel) {
                detailContentType = MyApplication.getInstance().getPrefManager().getMoviePlayer();
            } else if (vodModel instanceof SeriesModel) {
                detailContentType = MyApplication.getInstance().getPrefManager().getSeriesPlayer();
            }
            // A null connection is passed on as is; only the credential branch opens the detail
            // screen.
            AppUtils.playMedia(context, connectionInfoModel, vodModel, detailContentType, null, false);

        } else {
            CommonUtils.log("pac123_", String.valueOf(context));
            CommonUtils.log("pac123_connectionInfoModel", String.valueOf(connectionInfoModel));

            boolean isParental = false;
            if (vodModel instanceof VodModel) {
                isParental = ((VodModel) vodModel).isParental_control();
            } else if (vodModel instanceof SeriesModel) {
                isParental = ((SeriesModel) vodModel).isParental_control();
            }
            // Both branches start the same detail intent; parental items wait for the passcode
            // dialog's success callback.
            if (isParental) {
                DialogHelper.showParentalControlDialog(context, new DialogListeners.PasscodeListener() {
                    @Override
                    public void onCancel(Dialog dialog) {


                    }

                    @Override
                    public void onSuccess(Dialog dialog) {
                        Intent intent = new Intent(context, MovieSeriesDetailActivity.class);
                        intent.putExtra("connectionInfoModel", connectionInfoModel);
                        intent.putExtra("media_model", vodList.get(position));
                        intent.putExtra("adapterpos", position);

                        context.startActivity(intent);
                    }
                });
            } else {
                Intent intent = new Intent(context, MovieSeriesDetailActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("media_model", vodList.get(position));
                intent.putExtra("adapterpos", position);

                context.startActivity(intent);
            }
        }
    }

    /**
     * A null info object, or a missing activity, gives a null URL, so loadBackground falls back to
     * the placeholder drawable.
     */
    private void onMovieInfoLoaded(String contentType, MediaInfoModel mvi) {

        String backgroundImage = null;

        if (mvi != null && activity != null) {
            backgroundImage = mvi.getBack_image();
        } else {
            backgroundImage = null;
        }
        postBackground(backgroundImage);
    }

    /**
     * Posted to mainLayout so loadBackground runs after layout, when getHeight returns the
     * measured size rather than zero.
     */
    private void postBackground(String url) {
        mainLayout.post(() -> loadBackground(url));
    }

    /**
     * Scales the bitmap to 40 percent, blurs it with RenderScript's intrinsic blur at radius 5,
     * then rounds all four corners by 20 px. For example, 1000 x 500 becomes Math.round(400.0) x
     * Math.round(200.0), which is 400 x 200, before blurring.
     */
    public static Bitmap blurBitmap(Bitmap sentBitmap, Context context) {
        float downscaleFactor = 0.4f;

        int downscaledWidth = Math.round(sentBitmap.getWidth() * downscaleFactor);
        int downscaledHeight = Math.round(sentBitmap.getHeight() * downscaleFactor);

        Bitmap downscaledBitmap = Bitmap.createScaledBitmap(sentBitmap, downscaledWidth, downscaledHeight, false);
        Bitmap outputBitmap = Bitmap.createBitmap(downscaledBitmap);

        RenderScript rs = RenderScript.create(context);
        // U8_4 is the four-channel, 8-bit-per-channel element that matches ARGB_8888 bitmaps.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, downscaledBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);

        float blurRadius = 5f;
        theIntrinsic.setRadius(blurRadius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // The blurred pixels go from the output allocation back into outputBitmap, which is then
        // masked.
        tmpOut.copyTo(outputBitmap);

        Bitmap bitmapWithRoundedCorners = roundCorners(outputBitmap, 20f, 20f, 20f, 20f);

        return bitmapWithRoundedCorners;
    }

    /**
     * Loads the stored movies for the current connection off the main thread and hands them to
     * showVodList. Only the "movie" type loads anything; any other type ends with an empty list,
     * and showVodList shows the no-data text.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadVodListTask extends BackgroundTask<Void, Void> {
        /**
         * This task's own copy, passed in at construction, which hides the fragment's field of the
         * same name.
         */
        private String mediaType;
        /**
         * Built in doInBackground and published as vodItems only in onPostExecute.
         */
        private List<BaseModel> loadedItems;

        public LoadVodListTask(String mediaType) {
            this.mediaType = mediaType;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The old list is cleared on the main thread first and the grid showing it is told.
            // doInBackground fills a new list, which replaces vodItems on the main thread.
            if (vodItems != null && !vodItems.isEmpty()) {
                vodItems.clear();
                if (vodAdapter != null) vodAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // A fresh list per run, so a load never adds to the list the grid is showing.
            loadedItems = new ArrayList<>();
            if (mediaType.equalsIgnoreCase("movie")) {
                // Outside full-data mode, movies come from getMovies; in full-data mode
                // they come from getSortedMovies. Both use the "All" category.
                if (!MyApplication.getInstance().getPrefManager().useMovieSort()) {

                    List<BaseModel> temp = DatabaseHelper.getInstance(activity).getMovies(connectionInfo.getUid(), "All");
                    Log.e(LOG_TAG, "doInBackground: total movies:" + temp.size());
                    loadedItems.addAll(temp);

                } else {
                    loadedItems.addAll(DatabaseHelper.getInstance(activity).getSortedMovies(connectionInfo.getUid(), "All"));

                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void list) {
            super.onPostExecute(list);
            // The new list becomes the shared vodItems before showVodList, so vodInfoRunnable
            // indexes the same items the grid displays.
            vodItems = loadedItems;
            showVodList(vodItems);
        }
    }

}
