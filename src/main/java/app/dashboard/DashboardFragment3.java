/*
 * Builds a dashboard screen with a horizontal menu row, a row of movies read from the local
 * database, an account header showing the name and expiry date, an optional ticker, and a blurred
 * backdrop for the focused movie. onCreateView reads the shared current connection and binds the
 * views. bindData then fills the header, ticker, menu and movie row and draws a default backdrop,
 * while radio channels load in the background and reveal the radio icon when any exist. Focusing a
 * movie starts a one-second timer; when it fires, fetchRunnable requests that movie's info through
 * the shared mediaInfoCallback, whose reply replaces the backdrop. Menu items and header views
 * open other screens through intents, and the fragment reloads the movie row on each
 * favourite-change event while its view exists.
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
import android.graphics.Paint;
import android.graphics.Path;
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
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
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
import com.dorvobex.iptv.player.models.mode_code.Movie;
import com.dorvobex.iptv.player.models.mode_code.ServerInfo;
import com.dorvobex.iptv.player.views.MarqueeView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import network.callbacks.RequestCallback;
import core.session.SessionState;
import network.tasks.ApiRequestTask;
import core.tasks.BackgroundTask;
import app.adapters.BrowseCallbackHolder;
import app.adapters.MenuAdapter;
import app.adapters.VodSeriesAdapter;
import app.database.DatabaseHelper;
import app.player.tv.core.events.FavoriteChangedEvent;
import ui.dialogs.AppUtils;
import ui.dialogs.DialogListeners;
import ui.dialogs.DialogHelper;
import ui.dialogs.FocusScaleListener;
import app.utils.AppConstants;
import app.utils.CommonUtils;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Implements View.OnClickListener itself, so every header icon and layout is routed through one
 * onClick switch keyed by view id. The menu row takes a separate path, handleMenuClick, which is
 * keyed by the menu constants set in buildMenuItems.
 */
public class DashboardFragment3 extends Fragment implements View.OnClickListener {
    /**
     * Static, so every instance of this fragment shares it. It is true only while the GET retry
     * started in mediaInfoCallback.onError is outstanding, which makes a second failure end the
     * retry instead of starting another one.
     */
    public static boolean vodInfoLoading;
    public static BrowseCallbackHolder sBrowseCallbackHolder;
    /**
     * Keys under which newInstance stores its two strings in the arguments Bundle; onCreate reads
     * them back under the same keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "DashboardPurpleFragment";
    /**
     * Host activity, cast in onCreate. Most methods use it as the Context and read its
     * remoteConfigModel, rewardedAd and needsDataFetch fields, so it must be set before
     * onCreateView runs, which the fragment lifecycle order provides.
     */
    private DashBoardActivity dashboardActivity;
    private String argParam1;
    private String argParam2;
    /**
     * Account being shown, taken from DashBoardActivity.currentConnection in onCreateView. Nearly
     * every request, database query and intent in this class passes it on.
     */
    private ConnectionInfoModel connectionInfo;
    /**
     * Set in bindData from MyApplication.getRemoteConfig() and may be null. The icon visibility,
     * ticker and VPN checks here treat null as disabled, either hiding the control or refusing the
     * action with the no_permission toast.
     */
    private RemoteConfigModel remoteConfig;
    private ImageView wifiIcon, appListIcon, lockAppListIcon, settingsIcon, sportIcon, refreshIcon, logoutIcon, switchAccountIcon, searchIcon, reminderIcon, radioIcon;
    private TextView accountNameText, expireDateText;
    private ImageView appLogo;
    private ImageView backgroundImage;
    private RelativeLayout tickerLayout;

    private LinearLayout liveTvLayout, moviesLayout, seriesLayout, epgLayout, favouriteLayout, recentLayout, vpnLayout, settingsLayout, upgradeLayout, multiScreenLayout, searchLayout, catchUpLayout, recordingLayout;
    private TextView noDataText;
    private ModelNotifications notifications;
    private TextView tickerTitleText;
    private MarqueeView tickerMarquee;
    /**
     * mainLayout's height sizes the backdrop in loadBackgroundImage, and its message queue defers
     * background loads; menuLayout is handed to MenuAdapter and used to defer the menu setup.
     */
    private View mainLayout, menuLayout;


    /**
     * URL of the most recent info request. onError retries only when this is non-empty, and it
     * rebuilds the request as a GET on this same URL.
     */
    public String playerApiUrl = "";
    /**
     * Index into vodItems of the last selected row item, -1 until something is selected.
     * fetchRunnable ignores it when it is -1 or past the end of the list, which can happen after a
     * reload shortens the list.
     */
    public int focusedPosition = -1;
    public VodSeriesAdapter vodAdapter;
    public MenuAdapter menuAdapter;
    /**
     * Main-looper handler used only to debounce fetchRunnable in scheduleFocusUpdate, so the fetch
     * always starts on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stream id of the item fetchRunnable last requested. Both getRequestBody and the GET retry in
     * onError send it as vod_id, so a new fetch between a request and its retry makes the retry
     * ask for the newer item.
     */
    public String selectedStreamId;
    /**
     * Set by loadRadioChannels once its query returns; it is true only when at least one radio
     * channel was found.
     */
    public boolean radioLoaded = false;
    // Requests the VOD info of the focused item so its backdrop can be shown
    public Runnable fetchRunnable = new Runnable() {
        @Override
        public void run() {
            // The list and position checks guard against a row that was cleared or shortened by a
            // reload after the position was recorded, one second earlier.
            if (vodItems != null && !vodItems.isEmpty()) {
                if (focusedPosition != -1 && focusedPosition < vodItems.size()) {
                    // Default endpoint for accounts that log in with a username and password.
                    // Code-login accounts get their URL from FetchDataActivity.getServerUrl
                    // instead.
                    String player_api = connectionInfo.getDomain_url() + "/player_api.php";
                    BaseModel m = vodItems.get(focusedPosition);
                    // Only movie items trigger a request; focusing any other BaseModel type leaves
                    // the backdrop as it was.
                    if (m instanceof VodModel) {
                        selectedStreamId = ((VodModel) m).getStream_id();
                        CommonUtils.log(TAG + "url", String.valueOf(player_api + "_" + selectedStreamId));

                        // For code-login accounts, the server details come from the JSON stored in
                        // the connection, parsed with Gson on every run. The request is sent only
                        // when that JSON's movie entry has a username and a password and its type
                        // matches the literal compared below; otherwise nothing is sent.
                        if (FetchDataActivity.isCodeLogin(connectionInfo)) {
                            Log.e(TAG, "bindData: ________1");
                            Movie movie = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class).getServerInfo().getMovie();

                            if (!TextUtils.isEmpty(movie.getUsername()) && !TextUtils.isEmpty(movie.getPassowrd()) && movie.getType().equalsIgnoreCase("Xtream")) {
                                Log.e(TAG, "bindData: ________2");
                                playerApiUrl = FetchDataActivity.getServerUrl(true, connectionInfo);
                                // mediaInfoCallback builds the form body with the credentials,
                                // action and vod_id in getRequestBody, and the same instance
                                // handles the reply or the error.
                                new ApiRequestTask(dashboardActivity, 11111, FetchDataActivity.getServerUrl(true, connectionInfo), null, mediaInfoCallback).execute();

                            } else {
                                Log.e(TAG, "bindData: ________3");
                            }

                        } else {

                            // Without both a username and a password, no request is sent and the
                            // backdrop keeps its current image.
                            if (!TextUtils.isEmpty(connectionInfo.getUsername()) && !TextUtils.isEmpty(connectionInfo.getPassword())) {
                                playerApiUrl = player_api;
                                new ApiRequestTask(dashboardActivity, 11111, player_api, null, mediaInfoCallback).execute();
                            }


                        }


                    }
                }


            }
        }
    };
    private TextView searchLabel, liveTvLabel, epgLabel, vodLabel, seriesLabel, vpnLabel, favouriteLabel, historyLabel, catchUpLabel, settingsLabel, recordingLabel, multiScreenLabel;
    /**
     * Holds the menu row; setupMenuAdapter attaches menuAdapter to it with a one-row layout.
     */
    private HorizontalGridView connectionsGrid;
    /**
     * Built by loadMenu, shown by setupMenuAdapter, and indexed by handleMenuClick with the
     * adapter position of the clicked item.
     */
    private List<MenuModel> menuItems;
    /**
     * A single callback serves both the first request and its retry. Its mediaInfo and
     * errorMessage fields live as long as the fragment and are shared by every request made
     * through it.
     */
    private RequestCallback mediaInfoCallback = new RequestCallback() {
        public MediaInfoModel mediaInfo;
        public String errorMessage = null;

        // This callback is a single shared instance. Each answer replaces mediaInfo, with null when
        // it has no info, and the background is redrawn from it once the answer is parsed.
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
            // A reply without an info object leaves mediaInfo null, so updateBackground falls back
            // to the default drawable.
            updateBackground("movie", mediaInfo);
        }

        @Override
        public void onStream(@NonNull InputStream inputStream) {

        }

        @Override
        public void onResponse(String string) {
            try {
                // Any reply, even one that fails to parse, ends the retry state. mediaInfo is
                // reset first so that a failed parse cannot leave the previous item's info to be
                // drawn.
                vodInfoLoading = false;
                mediaInfo = null;
                JSONObject jsonObject = new JSONObject(string);

                if (jsonObject.has("info")) {
                    // The model is created before "info" is read. If "info" is not a JSON object,
                    // getJSONObject throws and the catch leaves this empty model in place rather
                    // than null.
                    mediaInfo = new MediaInfoModel();
                    JSONObject infoObj = jsonObject.getJSONObject("info");
                    if (infoObj.has("o_name")) {
                        mediaInfo.setName(infoObj.getString("o_name"));
                    }
                    if (infoObj.has("movie_image")) {
                        mediaInfo.setPoster_image(infoObj.getString("movie_image"));
                    }
                    // Only a backdrop_path given as an array is read, and only its first entry.
                    // All later fields are read only inside this branch, so a reply whose
                    // backdrop_path is a string or absent yields a model with at most a name and a
                    // poster.
                    if (infoObj.has("backdrop_path") && infoObj.get("backdrop_path") instanceof JSONArray) {
                        JSONArray backArr = infoObj.getJSONArray("backdrop_path");
                        if (backArr.length() > 0) {
                            mediaInfo.setBack_image((String) backArr.get(0));
                        }

                        if (infoObj.has("youtube_trailer")) {
                            mediaInfo.setYoutube_id(infoObj.getString("youtube_trailer"));
                        }
                        if (infoObj.has("genre")) {
                            mediaInfo.setGenre(infoObj.getString("genre"));
                        }
                        if (infoObj.has("plot")) {
                            mediaInfo.setPlot(infoObj.getString("plot"));
                        }
                        if (infoObj.has("cast")) {
                            mediaInfo.setCasts(infoObj.getString("cast"));
                        }
                        if (infoObj.has("rating")) {
                            // getDouble also accepts a numeric string such as "7.5". A non-numeric
                            // value throws JSONException, and the catch keeps whatever fields were
                            // already set.
                            mediaInfo.setRating(infoObj.getDouble("rating"));
                        }
                        if (infoObj.has("director")) {
                            mediaInfo.setDirector(infoObj.getString("director"));
                        }
                        if (infoObj.has("releasedate")) {
                            mediaInfo.setRelease_date(infoObj.getString("releasedate"));
                        }
                        if (infoObj.has("tmdb_id")) {
                            mediaInfo.setTmdb_id(infoObj.getString("tmdb_id"));
                        }
                        // duration_secs is stored twice, as text by getString and as a number by
                        // getLong. For example, 5400 gives "5400" and 5400L.
                        if (infoObj.has("duration_secs")) {
                            mediaInfo.setDuration(infoObj.getString("duration_secs"));
                        }
                        if (infoObj.has("duration_secs")) {
                            mediaInfo.setDuration_sec(infoObj.getLong("duration_secs"));
                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
                // The message comes from a different R class than the app's own. mediaInfo keeps
                // whatever fields were set before the exception.
                errorMessage = dashboardActivity.getString(com.fof.android.vlcplayer.R.string.unknown);
            }

        }

        @Override
        public void onError(String string, int errorType) {
            // Retries exactly once, as a GET with the credentials, action and vod_id in the query
            // string, when the first request fails with error type 5. vodInfoLoading is set before
            // the retry and cleared in onResponse, or here when the retry fails, so a failed retry
            // does not loop and later requests may retry again.
            if (vodInfoLoading) {
                vodInfoLoading = false;
                return;
            }
            // Errors of any other type are not retried, and the backdrop stays as it was.
            if (errorType == ApiRequestTask.ERROR_HTTP && !vodInfoLoading) {
                // An empty playerApiUrl means no request has been sent yet, so there is nothing to
                // retry.
                if (playerApiUrl != null && !playerApiUrl.equalsIgnoreCase("")) {
                    vodInfoLoading = true;
                    // LinkedHashMap keeps insertion order, so the parameters are iterated as
                    // username, password, action, vod_id when the query string is built.
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put("username", FetchDataActivity.getUsername(true, connectionInfo));
                    params.put("password", FetchDataActivity.getPassword(true, connectionInfo));
                    params.put("action", "get_vod_info");
                    params.put("vod_id", selectedStreamId);
                    new ApiRequestTask(dashboardActivity, ApiRequestTask.GET_REQUEST, CommonUtils.buildUrl(playerApiUrl, params), null, mediaInfoCallback).execute();
                }
            }

        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }


        @Override
        public RequestBody getRequestBody() {
            // Builds a multipart form with the same four fields the GET retry puts in its query
            // string. getUsername and getPassword are called with true here, as they are in
            // onError.
            Log.e(TAG, "setParams: username :" + FetchDataActivity.getUsername(true, connectionInfo));

            return new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("username", FetchDataActivity.getUsername(true, connectionInfo))
                    .addFormDataPart("password", FetchDataActivity.getPassword(true, connectionInfo))
                    .addFormDataPart("action", "get_vod_info")
                    .addFormDataPart("vod_id", selectedStreamId)
                    .build();
        }
    };

    /**
     * Set to "movie" by openCategory. setupVodGrid reads this field to compute the adapter's
     * episodes-or-seasons flag, which is false with that value.
     */
    private String mediaType;
    /**
     * Items shown in the movie row. LoadMoviesTask.onPostExecute replaces the whole list, and
     * fetchRunnable indexes it through focusedPosition.
     */
    private List<BaseModel> vodItems;
    /**
     * Movie row; its selection changes drive the delayed backdrop fetch through
     * scheduleFocusUpdate.
     */
    private HorizontalGridView vodSeriesGrid;
    private View vodLayout;
    /**
     * Replaced on a worker thread by loadRadioChannels and read afterwards in onPostExecute. The
     * initial empty list keeps the field non-null until the query returns.
     */
    private List<LiveChannelModel> radioChannels = new ArrayList<>();

    /**
     * Stores two strings in the arguments Bundle so they survive fragment re-creation; onCreate
     * copies them into argParam1 and argParam2.
     */
    public static DashboardFragment3 newInstance(String param1, String param2) {
        DashboardFragment3 fragment = new DashboardFragment3();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills the header and starts the content loads. It runs once per view creation, after
     * bindViews, because it writes to the views bound there. Account icon visibility is decided in
     * layers, each overriding the last: app name first, then the remote-config logout rule, then
     * multi-profile.
     */
    private void bindData() {
        AppUtils.loadImage(dashboardActivity, "app_logo", appLogo, R.drawable.logo_wide);

        remoteConfig = MyApplication.getRemoteConfig();

        // The stored app name sets the first choice of account control: switch-account for the
        // name compared here, logout for any other name. The remote-config checks below can
        // override it.
        String customerId = MyApplication.getInstance().getPrefManager().getAppName();
        if (customerId != null && customerId.equalsIgnoreCase("Sample Player")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);

        }

        // The upgrade entry shows only when all of these hold: the app name is known, the host
        // config exists with in-app subscription status on, the name matches, and the user is not
        // subscribed. For example, a matching name with is_subscribed false shows it, while any
        // other name hides it.
        if (customerId != null && dashboardActivity.remoteConfigModel != null && dashboardActivity.remoteConfigModel.getSub_in_app_status()) {
            if (customerId.equalsIgnoreCase("Sample Player")) {
                if (!dashboardActivity.remoteConfigModel.isIs_subscribed()) {
                    upgradeLayout.setVisibility(View.VISIBLE);

                } else {
                    upgradeLayout.setVisibility(View.GONE);

                }
            } else {
                upgradeLayout.setVisibility(View.GONE);

            }

        } else {
            upgradeLayout.setVisibility(View.GONE);

        }

        if (connectionInfo != null) {
            accountNameText.setText(connectionInfo.getFriendly_name());
        } else {
            accountNameText.setText(dashboardActivity.getString(com.fof.android.vlcplayer.R.string.unknown));
        }
        // A subscribed remoteConfig hides the upgrade entry again, even if the host activity's
        // config allowed it, because the two config objects are checked separately.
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
                settingsIcon.setVisibility(View.VISIBLE);
            } else {
                settingsIcon.setVisibility(View.GONE);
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


            Log.e(TAG, "bindData: getmodexstreamorm3u(remoteConfigModel) " +  CommonUtils.isLogoutEnabled(remoteConfig));


            // When remoteConfig exists, this overrides the app-name rule above. The multi-profile
            // check after it wins over both and forces switch-account.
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
            // Code-login accounts carry their expiry in the stored JSON as seconds, multiplied by
            // 1000 before formatting; for example, "86400" becomes 86400000 ms. Other accounts
            // read the expiry from the database in loadExpiryDate.
            if (FetchDataActivity.isCodeLogin(connectionInfo)) {
                try {

                    Gson gson = new Gson();
                    ModelServerinfo modelServerinfo = gson.fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (modelServerinfo != null) {
                        if (modelServerinfo.getUserInfo() != null && modelServerinfo.getUserInfo().getExpDate() != null) {
                            String expDate = modelServerinfo.getUserInfo().getExpDate();
                            String date = CommonUtils.formatDate(Long.parseLong(expDate) * 1000L, "dd MMM yyyy");
                            expireDateText.setText(date);

                            Log.e(TAG, "bindData: exp date: " + date);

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
                // Asynchronous: the expiry text is set later, in the task's onPostExecute.
                loadExpiryDate();
            }
        }
        // bindTicker reads remoteConfig, so it must follow the assignment above.
        // refreshBackground(null) draws the default image until a focused movie supplies a
        // backdrop.
        bindTicker();
        loadMenu();
        openCategory();
        refreshBackground(null);
    }

    /**
     * Looks up every view by id and wires focus and click handling. Later methods assume these
     * fields are set, so this must run before bindData. Each header icon gets a FocusScaleListener
     * with factor 1.7.
     */
    @SuppressLint("StaticFieldLeak")
    private void bindViews(View root) {
        liveTvLayout = root.findViewById(R.id.ll_livetv);
        moviesLayout = root.findViewById(R.id.ll_movies);
        seriesLayout = root.findViewById(R.id.ll_series);
        epgLayout = root.findViewById(R.id.ll_epg);
        vpnLayout = root.findViewById(R.id.ll_vpn);
        recentLayout = root.findViewById(R.id.ll_recent);
        favouriteLayout = root.findViewById(R.id.ll_favourite);
        settingsLayout = root.findViewById(R.id.ll_settings);
        catchUpLayout = root.findViewById(R.id.ll_catch_up);
        recordingLayout = root.findViewById(R.id.ll_recording);
        upgradeLayout = root.findViewById(R.id.ll_upgrade_to_premium);
        multiScreenLayout = root.findViewById(R.id.ll_multi_screen);
        searchLayout = root.findViewById(R.id.ll_search);

        appListIcon = root.findViewById(R.id.iv_app_list);
        switchAccountIcon = root.findViewById(R.id.iv_switch_account);
        logoutIcon = root.findViewById(R.id.iv_logout);
        searchIcon = root.findViewById(R.id.iv_search);
        settingsIcon = root.findViewById(R.id.iv_setting);
        refreshIcon = root.findViewById(R.id.iv_refresh);
        wifiIcon = root.findViewById(R.id.iv_wifi);
        sportIcon = root.findViewById(R.id.sport);
        accountNameText = root.findViewById(R.id.tv_account_name);
        expireDateText = root.findViewById(R.id.tv_expire_date);

        appLogo = root.findViewById(R.id.app_logo);
        backgroundImage = root.findViewById(R.id.iv_backgroundmanager);

        tickerLayout = root.findViewById(R.id.rl_tickerinfo);
        tickerTitleText = root.findViewById(R.id.txt_tickertitle);
        tickerMarquee = root.findViewById(R.id.txttickertext);


        lockAppListIcon = root.findViewById(R.id.iv_lock_app_list);
        reminderIcon = root.findViewById(R.id.iv_reminder_list);
        radioIcon = root.findViewById(R.id.iv_radio);

        searchLabel = root.findViewById(R.id.txt_lable_search);
        epgLabel = root.findViewById(R.id.txt_lable_epg);
        liveTvLabel = root.findViewById(R.id.txt_lable_livetv);
        vodLabel = root.findViewById(R.id.txt_lable_vod);
        seriesLabel = root.findViewById(R.id.txt_lable_series);
        vpnLabel = root.findViewById(R.id.txt_lable_vpn);
        favouriteLabel = root.findViewById(R.id.txt_lable_fav);
        historyLabel = root.findViewById(R.id.txt_lable_his);
        catchUpLabel = root.findViewById(R.id.txt_lable_catchup);
        settingsLabel = root.findViewById(R.id.txt_lable_setting);
        recordingLabel = root.findViewById(R.id.txt_lable_recording);
        multiScreenLabel = root.findViewById(R.id.txt_lable_multiscreen);
        connectionsGrid = root.findViewById(R.id.recycler_connections);
        vodSeriesGrid = root.findViewById(R.id.vodserieshg);
        vodLayout = root.findViewById(R.id.llvod);
        mainLayout = root.findViewById(R.id.fl_mainlayout);
        menuLayout = root.findViewById(R.id.fl_menulayout);
        noDataText = root.findViewById(R.id.text_no_data_found);

        // Marks each label selected, which a TextView needs for marquee scrolling when its layout
        // enables it.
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

        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7F));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7F));
        settingsIcon.setOnFocusChangeListener(new FocusScaleListener(settingsIcon, 1.7F));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7F));
        sportIcon.setOnFocusChangeListener(new FocusScaleListener(sportIcon, 1.7F));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7F));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7F));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7F));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7F));
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7F));
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7F));

        // Every click below is handled by onClick, which switches on the view id.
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
        settingsIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        sportIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        logoutIcon.setOnClickListener(this);
        appListIcon.setOnClickListener(this);
        lockAppListIcon.setOnClickListener(this);
        reminderIcon.setOnClickListener(this);
        radioIcon.setOnClickListener(this);

        // Gives the live TV entry the first focus, so remote-control navigation starts there.
        liveTvLayout.requestFocus();
    }

    private void bindTicker() {
        // Gson returns null for a null JSON string, so a missing notification hides the ticker, as
        // does a missing remote config.
        notifications = new Gson().fromJson(MyApplication.getInstance().getPrefManager().getNotificationJson(), ModelNotifications.class);
        if (notifications != null) {
            // The ticker needs both a stored notification and the dashboard-ticker flag. The
            // marquee starts scrolling only after its title and text are set.
            if (remoteConfig != null && remoteConfig.getDashbord_ticker()) {
                tickerLayout.setVisibility(View.VISIBLE);
                tickerTitleText.setText(notifications.getTitle());
                tickerMarquee.setText(notifications.getMsg());
                tickerMarquee.startScroll();
            } else {
                tickerLayout.setVisibility(View.GONE);
            }

        } else {
            tickerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Queries every activity that accepts ACTION_SEND with any MIME type and logs their package
     * and class names. It changes no state and is called just before openRecordingPlugin, which
     * runs the same query.
     */
    private void checkRecordingPlugin() {
        PackageManager pm = dashboardActivity.getPackageManager();
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("*/*");
        List<ResolveInfo> listApps = pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : listApps
        ) {
            Log.e(TAG, "checkplugin: activities:" + resolveInfo.activityInfo.packageName);
            Log.e(TAG, "checkplugin: activityInfo:" + resolveInfo.activityInfo.name);
        }

    }

    /**
     * Returns a new ARGB_8888 bitmap the same size as the input, masked to a rounded rectangle.
     * The white rounded shape is drawn first, then SRC_IN keeps the source pixels only where that
     * shape is opaque. The radii array gives an x and a y radius for each corner, in clockwise
     * order from top left.
     */
    private static Bitmap applyRoundedCorners(@NonNull Bitmap bitmap, float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        // Create a new bitmap with the same dimensions, using ARGB_8888 config
        Bitmap roundedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // Create a canvas to draw on
        Canvas canvas = new Canvas(roundedBitmap);

        // Create a paint object to paint with
        Paint paint = new Paint();

        // Define the rect for the entire bitmap
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        // Create a path to clip the canvas
        Path path = new Path();

        // Define the rounded corners for the clip path
        float[] radii = new float[]{
                topLeftRadius, bottomLeftRadius, // Top left corner
                topRightRadius, topRightRadius, // Top right corner
                bottomRightRadius, bottomRightRadius, // Bottom right corner
                bottomLeftRadius, bottomLeftRadius   // Bottom left corner
        };

        // Enable anti-aliasing and clear the canvas
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        // Set the paint to white
        paint.setColor(0xffffffff);

        // Add the path with rounded corners to the canvas
        path.addRoundRect(rectF, radii, Path.Direction.CW);

        // Draw the path on the canvas with the paint
        canvas.drawPath(path, paint);

        // Set the Xfermode for the paint, so only the rounded rect is drawn
        paint.setXfermode(new android.graphics.PorterDuffXfermode(
                android.graphics.PorterDuff.Mode.SRC_IN));

        // Draw the original bitmap on the rounded rect
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return roundedBitmap;
    }

    /**
     * Builds the list now and defers setupMenuAdapter through View.post, which runs it on the main
     * thread once menuLayout is attached.
     */
    private void loadMenu() {
        menuItems = buildMenuItems(menuItems);
        menuLayout.post(() -> {
            setupMenuAdapter();
        });


    }

    /**
     * Decides whether the movie row can load from the database or the data must be fetched first.
     * Code-login accounts are checked against the stored server info, portal accounts by their
     * stored movie count, and all other accounts load at once. With no movies stored and the
     * host's needsDataFetch set, FetchDataActivity opens with media_type "movie"; otherwise
     * LoadMoviesTask runs, possibly producing an empty row.
     */
    @SuppressLint("StaticFieldLeak")
    private void openCategory() {
        mediaType = "movie";
        try {
            if (FetchDataActivity.isCodeLogin(connectionInfo)) {


                Log.e(TAG, "openCategory: iscodemode:" + FetchDataActivity.isCodeLogin(connectionInfo));


                Gson gson = new Gson();
                // Parsed on the main thread before the task starts. An exception here, such as a
                // null parse result, is caught at the end and nothing loads.
                ModelServerinfo modelServerinfo = gson.fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                ServerInfo serverInfo = modelServerinfo.getServerInfo();


                new BackgroundTask<Void, Void>() {
                    public boolean isActive = true;
                    public boolean hasContent = false;

                    @Override
                    public Void doInBackground(Void... params) {
                        Movie movie = serverInfo.getMovie();
                        if (movie != null) {
                            // For an entry of the compared type, the server's status flag decides
                            // whether the account is active. Any other type counts as active when
                            // getM3url is non-null. For example, a status of false leaves isActive
                            // false and shows the inactive toast, whatever the movie count.
                            if (serverInfo.getMovie().getType().equalsIgnoreCase("Xtream")) {
                                isActive = serverInfo.getMovie().getStatus();
                                if (isActive) {
                                    long movieCount = DatabaseHelper.getInstance(dashboardActivity).getMovieCount(connectionInfo.getUid());
                                    if (movieCount > 0) {
                                        hasContent = true;
                                    }
                                }
                            } else {
                                if (serverInfo.getMovie().getM3url() != null) {
                                    isActive = true;
                                    long movieCount = DatabaseHelper.getInstance(dashboardActivity).getMovieCount(connectionInfo.getUid());
                                    if (movieCount > 0) {
                                        hasContent = true;
                                    }
                                } else {
                                    isActive = false;
                                }
                            }

                        } else {

                            isActive = false;
                        }


                        return null;
                    }

                    @Override
                    public void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        if (isActive) {
                            if (hasContent) {

                                new LoadMoviesTask(mediaType).execute();

                            } else {
                                // needsDataFetch comes from the host activity. When it is false,
                                // the load runs anyway and an empty result shows the no-data text.
                                if (dashboardActivity.needsDataFetch) {
                                    Intent intent = new Intent(dashboardActivity, FetchDataActivity.class);
                                    intent.putExtra("connectionInfoModel", connectionInfo);
                                    intent.putExtra("fromMain", true);
                                    intent.putExtra("isjumptodashboard", true);
                                    intent.putExtra("media_type", mediaType);
                                    dashboardActivity.startActivity(intent);
                                } else {
                                    new LoadMoviesTask(mediaType).execute();

                                }

                            }

                        } else {
                            Toast.makeText(dashboardActivity, "This account is no longer Active", Toast.LENGTH_SHORT).show();
                        }

                    }
                }.execute();


            } else if (connectionInfo != null && connectionInfo.getType().equals("portal")) {
                // Portal accounts only check whether any movies are stored; the task checks the
                // type again before counting.
                new BackgroundTask<Void, Void>() {
                    public boolean hasPortalAccess = false;

                    @Override
                    public Void doInBackground(Void... voids) {
                        if (connectionInfo.getType().equals("portal")) {
                            long movieCount = DatabaseHelper.getInstance(dashboardActivity).getMovieCount(connectionInfo.getUid());
                            if (movieCount > 0) {
                                hasPortalAccess = true;
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        if (hasPortalAccess) {
                            new LoadMoviesTask(mediaType).execute();

                        } else {
                            if (dashboardActivity.needsDataFetch) {
                                Intent intent = new Intent(dashboardActivity, FetchDataActivity.class);
                                intent.putExtra("connectionInfoModel", connectionInfo);
                                intent.putExtra("fromMain", true);
                                intent.putExtra("isjumptodashboard", true);
                                intent.putExtra("media_type", mediaType);
                                dashboardActivity.startActivity(intent);
                            } else {
                                new LoadMoviesTask(mediaType).execute();
                            }
                        }
                    }
                }.execute();
            } else {
                // Any other account type loads straight from the database, without checking the
                // movie count first.
                new LoadMoviesTask(mediaType).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {
        new BackgroundTask<Void, Void>() {

            public XstreamUserInfoModel userInfo;
            private String expiryText;

            @Override
            public Void doInBackground(Void... params) {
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
                if (userInfo != null) {


                    if (userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("")) {

                        // Seconds to milliseconds, as in bindData. A non-numeric value shows "N/A",
                        // as it does there.
                        try {
                            expiryText = CommonUtils.formatDate(Long.parseLong(userInfo.getExpiry_date()) * 1000L, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expiryText = "N/A";
                        }

                    } else {
                        expiryText = dashboardActivity.getString(R.string.str_unlimited);

                    }

                    CommonUtils.log("expire123_", String.valueOf(expiryText));

                    if (!TextUtils.isEmpty(expiryText)) {
                        expireDateText.setText(expiryText);

                    } else {
                        expireDateText.setText(dashboardActivity.getString(R.string.str_unlimited));

                    }

                } else {
                    expireDateText.setText(dashboardActivity.getString(R.string.str_unlimited));

                }
            }
        }.execute();
    }

    /**
     * The argument is replaced by a fresh list, built in display order. handleMenuClick switches
     * on each item's menuconstant, not its position, so the constants must stay in step with that
     * switch. For example, code login inserts the 24/7 item (constant 6) at index 1, moving Live
     * TV from index 1 to index 2 while its constant stays 2.
     */
    private List<MenuModel> buildMenuItems(List<MenuModel> menuItemsnew) {
        menuItemsnew = new ArrayList<>();

        MenuModel item1 = new MenuModel();
        item1.setMenuname(dashboardActivity.getResources().getString(R.string.str_search));
        item1.setMenuicon(ContextCompat.getDrawable(dashboardActivity, R.drawable.ic_search_svg));
        item1.setMenuconstant(1);
        menuItemsnew.add(item1);

        if (FetchDataActivity.isCodeLogin(connectionInfo)) {
            MenuModel item11 = new MenuModel();
            item11.setMenuname(dashboardActivity.getResources().getString(R.string.str_dashboard_247));
            item11.setMenuicon(ContextCompat.getDrawable(dashboardActivity, R.drawable.ic_247_video_white_24dp));
            item11.setMenuconstant(6);
            menuItemsnew.add(item11);

        }

        MenuModel item2 = new MenuModel();
        item2.setMenuname(dashboardActivity.getResources().getString(R.string.str_dashboard_live_tv));
        item2.setMenuicon(ContextCompat.getDrawable(dashboardActivity, R.drawable.new_ic_tv));
        item2.setMenuconstant(2);
        menuItemsnew.add(item2);

        MenuModel item3 = new MenuModel();
        item3.setMenuname(dashboardActivity.getResources().getString(R.string.str_dashboard_epg));
        item3.setMenuicon(ContextCompat.getDrawable(dashboardActivity, R.drawable.new_ic_epg));
        item3.setMenuconstant(3);
        menuItemsnew.add(item3);

        MenuModel item4 = new MenuModel();
        item4.setMenuname(dashboardActivity.getResources().getString(R.string.str_dashboard_movie));
        item4.setMenuicon(ContextCompat.getDrawable(dashboardActivity, R.drawable.new_ic_movies));
        item4.setMenuconstant(4);
        menuItemsnew.add(item4);

        MenuModel item5 = new MenuModel();
        item5.setMenuname(dashboardActivity.getResources().getString(R.string.str_dashboard_series));
        item5.setMenuicon(ContextCompat.getDrawable(dashboardActivity, R.drawable.new_ic_series));
        item5.setMenuconstant(5);
        menuItemsnew.add(item5);


        MenuModel item6 = new MenuModel();
        item6.setMenuname(dashboardActivity.getResources().getString(R.string.str_dashboard_vpn));
        item6.setMenuicon(ContextCompat.getDrawable(dashboardActivity, R.drawable.ic_settings_vpn_svg));
        // VPN uses constant 7, favourites 9 and recents 8, so the constants do not follow display
        // order.
        item6.setMenuconstant(7);
        menuItemsnew.add(item6);


        MenuModel item7 = new MenuModel();
        item7.setMenuname(dashboardActivity.getResources().getString(R.string.str_dashboard_favourites));
        item7.setMenuicon(ContextCompat.getDrawable(dashboardActivity, R.drawable.new_ic_favourites));
        item7.setMenuconstant(9);
        menuItemsnew.add(item7);

        MenuModel item8 = new MenuModel();
        item8.setMenuname(dashboardActivity.getResources().getString(R.string.str_dashboard_recents));
        item8.setMenuicon(ContextCompat.getDrawable(dashboardActivity, R.drawable.new_ic_history));
        item8.setMenuconstant(8);
        menuItemsnew.add(item8);

        MenuModel item12 = new MenuModel();
        item12.setMenuname(dashboardActivity.getResources().getString(R.string.str_dashboard_catch_up));
        item12.setMenuicon(ContextCompat.getDrawable(dashboardActivity, R.drawable.new_ic_catch_up));
        item12.setMenuconstant(11);
        menuItemsnew.add(item12);


        MenuModel item13 = new MenuModel();
        item13.setMenuname(dashboardActivity.getResources().getString(R.string.str_dashboard_recording));
        item13.setMenuicon(ContextCompat.getDrawable(dashboardActivity, R.drawable.new_ic_recording));
        item13.setMenuconstant(12);
        menuItemsnew.add(item13);

        MenuModel item10 = new MenuModel();
        item10.setMenuname(dashboardActivity.getResources().getString(R.string.str_dashboard_multi_screen));
        item10.setMenuicon(ContextCompat.getDrawable(dashboardActivity, R.drawable.new_ic_multi_screen));
        item10.setMenuconstant(13);
        menuItemsnew.add(item10);


        MenuModel item18 = new MenuModel();
        item18.setMenuname(dashboardActivity.getResources().getString(R.string.str_dashboard_settings));
        item18.setMenuicon(ContextCompat.getDrawable(dashboardActivity, R.drawable.new_ic_settings));
        item18.setMenuconstant(10);
        menuItemsnew.add(item18);


        return menuItemsnew;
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
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (radioChannels != null) {
                    if (!radioChannels.isEmpty()) {
                        radioLoaded = true;
                        radioIcon.setVisibility(View.VISIBLE);

                    } else {
                        radioLoaded = false;
                        Log.e(TAG, "onPostExecute: getradiochannel is   empty:");
                    }
                } else {
                    radioLoaded = false;
                    Log.e(TAG, "onPostExecute: getradiochannel is null");

                }

            }
        }.execute();
    }

    /**
     * Debounces focus changes: each call cancels the pending fetch and schedules a new one. For
     * example, moving across five items within one second sends a single request, for the last
     * item.
     */
    private void scheduleFocusUpdate(int position) {
        focusedPosition = position;
        handler.removeCallbacks(fetchRunnable);  // remove previously scheduled call
        handler.postDelayed(fetchRunnable, 1000); // wait 1 sec before executing
    }

    /**
     * Maps a menu item's constant to an action. Cases that return handle their own navigation; the
     * others build an intent that is started at the end. A null or empty list does nothing.
     * Constants 2, 4, 5 and 6 go to openMediaType, and constant 7 applies the same rewarded-ad and
     * VPN checks as onClick.
     */
    private void handleMenuClick(List<MenuModel> menuItems, int pos) {
        if (menuItems != null && !menuItems.isEmpty()) {
            Intent intent;
            switch (menuItems.get(pos).getMenuconstant()) {
                case 1: {
                    intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "universal_search");
                }
                break;
                case 2:
                    openMediaType("live");
                    return;
                case 3: {
                    intent = new Intent(dashboardActivity, CategoryListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "epg");
                    break;
                }
                case 4:

                    openMediaType("movie");
                    return;


                case 5:

                    openMediaType("series");
                    return;
                case 6:

                    openMediaType("24_7");
                    return;


                case 7: {
                    // An unsubscribed user with a ready rewarded ad and in-app subscriptions on is
                    // shown the rewarded-video dialog instead of the VPN screen. Otherwise access
                    // depends only on isIs_vpn_on; for example, a subscribed user with VPN off
                    // gets the no_permission toast.
                    if (remoteConfig != null && !remoteConfig.isIs_subscribed()) {
                        if (dashboardActivity.rewardedAd != null && dashboardActivity.remoteConfigModel.getSub_in_app_status()) {
                            if (AppUtils.isRewardedAdReady(dashboardActivity.rewardedAd)) {
                                DialogHelper.showWatchRewardedVideoDialog(dashboardActivity, dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_header), dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_text), dashboardActivity.rewardedAd);
                                return;

                            }
                        }
                    }


                    if (remoteConfig != null) {
                        if (remoteConfig.isIs_vpn_on()) {
                            intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                            intent.putExtra("connectionInfoModel", connectionInfo);
                            intent.putExtra("req_name", AppConstants.REQ_VPN);
                            intent.putExtra("req_tag", 19);
                            break;
                        } else {
                            Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Every path in the block above either breaks or returns, so this case is never
                // reached by fall-through.
                case 8:
                    intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "universal_history");
                    break;
                case 9: {
                    intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "universal_favourite");
                    break;
                }
                case 10:
                    CommonUtils.openSettings(remoteConfig, dashboardActivity, connectionInfo);
                    return;
                case 11:
                    if (CommonUtils.isCatchUpEnabled(remoteConfig)) {
                        intent = new Intent(dashboardActivity, CategoryListActivity.class);
                        intent.putExtra("connectionInfoModel", connectionInfo);
                        intent.putExtra("media_type", "catch_up");
                        break;
                    } else {
                        Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                        return;
                    }

                case 12:

                    // Logs the send targets, then opens the recording plugin or its install
                    // screen; no intent is started at the end for this case.
                    checkRecordingPlugin();
                    openRecordingPlugin();

                    return;

                case 13:
                    intent = new Intent(dashboardActivity, MultiScreenActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    break;
                default:
                    return;
            }
            startActivity(intent);
        }
    }

    private void setupMenuAdapter() {
        // Runs from the post in loadMenu. On TV devices the leanback grid is set to one row and
        // keeps focus across layouts; on other devices a one-row horizontal GridLayoutManager
        // replaces its layout manager. Each click passes the adapter position to handleMenuClick
        // along with the menuItems field.
        if (menuItems == null || menuItems.isEmpty()) return;

        MenuAdapter menuAdapter = new MenuAdapter(dashboardActivity, menuItems, new MenuAdapter.ItemListener() {

            @Override
            public void onItemFocused(MenuAdapter.ViewHolder viewHolder, int position) {
                // No additional action on focus
            }

            @Override
            public void onItemClick(MenuAdapter.ViewHolder viewHolder, int position) {
                handleMenuClick(menuItems, position);
            }
        }, true, menuLayout);
        // Keeps the new adapter in the public field, replacing any adapter from an earlier view
        // creation.
        this.menuAdapter = menuAdapter;

        if (AppUtils.isTvDevice(dashboardActivity)) {
            connectionsGrid.setNumRows(1);
            connectionsGrid.setPreserveFocusAfterLayout(true);
        } else {
            connectionsGrid.setLayoutManager(new GridLayoutManager(dashboardActivity, 1, GridLayoutManager.HORIZONTAL, false));
        }

        connectionsGrid.setAdapter(menuAdapter);
    }

    /**
     * Sets the backdrop height to half of mainLayout's current height plus 75 px on TV or 90 px on
     * other devices; for example, a 1080 px layout gives 540 + 75 = 615 on TV. A null URL loads
     * the bundled testimgvod drawable, and Glide cross-fades the result into backgroundImage.
     */
    private void loadBackgroundImage(String imageUrl) {


        ViewGroup.LayoutParams layoutParams = backgroundImage.getLayoutParams();
        layoutParams.height = mainLayout.getHeight() / 2 + (AppUtils.isTvDevice(dashboardActivity) ? 75 : 90);
        backgroundImage.setAlpha(0.5f); // 50% opacity

        com.bumptech.glide.Glide.with(dashboardActivity)
                .load(imageUrl == null ? R.drawable.testimgvod : imageUrl)
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .transform(new jp.wasabeef.glide.transformations.RoundedCornersTransformation(20, 0, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL))
                .transform(new BlurTransformation(7, 3))
                .into(backgroundImage);


    }

    /**
     * Shrinks the bitmap to 40 percent, blurs it with RenderScript's intrinsic blur at radius 5,
     * which is within the 0 to 25 range that blur accepts, then rounds every corner by 20 px. For
     * example, a 1000x500 bitmap is blurred at 400x200, and the result stays at that size. A new
     * RenderScript context and new allocations are created on every call.
     */
    public static Bitmap blurBitmap(Bitmap originalBitmap, Context context) {
        float scaleFactor = 0.4f;  // Scale down image (local variable for rescaling)
        float blurRadius = 5f; // Adjust radius for stronger blur

        // Create a scaled-down version of the bitmap
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                originalBitmap,
                Math.round(originalBitmap.getWidth() * scaleFactor),
                Math.round(originalBitmap.getHeight() * scaleFactor),
                false
        );

        Bitmap outputBitmap = Bitmap.createBitmap(scaledBitmap);
        RenderScript rs = RenderScript.create(context);

        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation inAlloc = Allocation.createFromBitmap(rs, scaledBitmap);
        Allocation outAlloc = Allocation.createFromBitmap(rs, outputBitmap);

        blurScript.setRadius(blurRadius);
        blurScript.setInput(inAlloc);
        blurScript.forEach(outAlloc);

        outAlloc.copyTo(outputBitmap);

        return applyRoundedCorners(outputBitmap, 20, 20, 20, 20);
    }

    /**
     * Casts the host to DashBoardActivity, so this fragment can only be hosted by that activity;
     * any other host throws ClassCastException here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dashboardActivity = (DashBoardActivity) getActivity();
        if (getArguments() != null) {
            argParam1 = getArguments().getString(ARG_PARAM1);
            argParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    /**
     * Reads the shared current connection on every view creation, so a connection changed
     * elsewhere shows once the view is recreated. isRegistered guards against registering twice,
     * which EventBus rejects with an exception.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        connectionInfo = DashBoardActivity.currentConnection;
        View root = inflater.inflate(R.layout.fragment_fourteen_dashboard, container, false);
        bindViews(root);
        bindData();
        loadRadioChannels();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return root;
    }

    /**
     * Unregisters together with the view, so updateFavorite is not delivered while the views are
     * gone; this pairs with the registration in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Dispatches on the clicked view's id. Cases that return act on their own; the others set an
     * intent that is started at the end. Several cases repeat the actions handleMenuClick takes
     * for the same features.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_livetv:
                openMediaType("live");
                return;
            case R.id.ll_movies:
                openMediaType("movie");
                return;


            case R.id.ll_series:
                openMediaType("series");
                return;
            case R.id.ll_epg:
                intent = new Intent(dashboardActivity, CategoryListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "epg");
                break;
            case R.id.iv_search:
            case R.id.ll_search:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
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
            case R.id.ll_settings:

                CommonUtils.openSettings(remoteConfig, dashboardActivity, connectionInfo);

                return;


            case R.id.ll_upgrade_to_premium:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_UPGRADE_PREMIUM);
                intent.putExtra("req_tag", 20);
                break;
            case R.id.ll_multi_screen:
                intent = new Intent(dashboardActivity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                break;
            case R.id.iv_wifi:
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                break;
            case R.id.iv_setting:
                // Opens the TV settings app directly, with FLAG_ACTIVITY_NEW_TASK, when its
                // package is installed; otherwise it uses the generic system settings action.
                if (CommonUtils.isPackageInstalled(dashboardActivity, "com.android.tv.settings")) {
                    // Use intent for explicit activity
                    intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"));
                } else {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                }
                break;
            case R.id.iv_logout:
                // Logout asks for confirmation first, whereas switch-account below logs out
                // without asking. Both clear SessionState.loggedIn before AppUtils.logout runs.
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

            case R.id.iv_app_list: {
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_APP_LIST);
                intent.putExtra("req_tag", 22);
                break;
            }
            case R.id.iv_lock_app_list: {
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", AppConstants.REQ_LOCK_APP_LIST);
                intent.putExtra("req_tag", 23);
                break;
            }
            case R.id.iv_reminder_list: {
                Log.e(TAG, "onClick: iv_reminder_list");

                intent = new Intent(dashboardActivity, RemainderListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "catch_up");
                break;
            }
            case R.id.iv_radio: {
                // Started directly here rather than through the shared startActivity at the end;
                // the result is the same.
                intent = new Intent(dashboardActivity, LiveTVActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "radio_streams");
                startActivity(intent);
                Log.e(TAG, "onClick: iv_radio");
                return;
            }


            case R.id.iv_switch_account:
                SessionState.loggedIn = false;
                logout();
                return;

            case R.id.ll_vpn: {
                // Uses the same rewarded-ad and VPN rules as menu constant 7 in handleMenuClick,
                // so a change to one should be matched in the other.
                if (remoteConfig != null && !remoteConfig.isIs_subscribed()) {
                    if (dashboardActivity.rewardedAd != null && dashboardActivity.remoteConfigModel.getSub_in_app_status()) {
                        if (AppUtils.isRewardedAdReady(dashboardActivity.rewardedAd)) {
                            DialogHelper.showWatchRewardedVideoDialog(dashboardActivity, dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_header), dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_text), dashboardActivity.rewardedAd);
                            return;

                        }
                    }
                }

                if (remoteConfig != null) {
                    if (remoteConfig.isIs_vpn_on()) {
                        intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                        intent.putExtra("connectionInfoModel", connectionInfo);
                        intent.putExtra("req_name", AppConstants.REQ_VPN);
                        intent.putExtra("req_tag", 19);
                        break;
                    } else {
                        Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    return;
                }

            }
            case R.id.ll_catch_up:
                if (CommonUtils.isCatchUpEnabled(remoteConfig)) {
                    intent = new Intent(dashboardActivity, CategoryListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "catch_up");
                    break;
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.ll_recording:

                checkRecordingPlugin();
                openRecordingPlugin();

                return;


            // Opens R3almActivity with no extras.
            case R.id.sport:
                intent = new Intent(dashboardActivity, R3almActivity.class);
                break;

            default:
                return;
        }
        startActivity(intent);

    }

    /**
     * When the connection has a username and a password, opens MovieSeriesDetailActivity with the
     * item and its position, first showing a passcode dialog if the item is a parental-controlled
     * movie or series. Without credentials, the item goes to AppUtils.playMedia, with the player
     * chosen by item type: the movie player for VodModel, the series player for SeriesModel,
     * DEFAULT_PLAYER for anything else.
     */
    public void openMovieDetail(Context context, ConnectionInfoModel connectionInfo, List<BaseModel> items, int position, String mediaType) {
        BaseModel model = items.get(position);

        if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getUsername()) && !TextUtils.isEmpty(connectionInfo.getPassword())) {


            CommonUtils.log("pac123_", String.valueOf(context));
            CommonUtils.log("pac123_connectionInfoModel", String.valueOf(connectionInfo));


            boolean isParentalControl = false;


            if (model instanceof VodModel) {
                isParentalControl = ((VodModel) model).isParental_control();
            } else if (model instanceof SeriesModel) {
                isParentalControl = ((SeriesModel) model).isParental_control();
            }
            if (isParentalControl) {
                // Only a successful passcode opens the detail screen; onCancel does nothing, so
                // nothing opens.
                DialogHelper.showParentalControlDialog(context, new DialogListeners.PasscodeListener() {
                    @Override
                    public void onSuccess(Dialog dialog) {


                        Intent intent = new Intent(context, MovieSeriesDetailActivity.class);
                        intent.putExtra("connectionInfoModel", connectionInfo);
                        intent.putExtra("media_model", items.get(position));
                        intent.putExtra("adapterpos", position);

                        context.startActivity(intent);

                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                    }
                });

            } else {
                Intent intent = new Intent(context, MovieSeriesDetailActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_model", items.get(position));
                intent.putExtra("adapterpos", position);

                context.startActivity(intent);

            }
        } else {

            String displayType = AppConstants.DEFAULT_PLAYER;
            if (model instanceof VodModel) {
                displayType = MyApplication.getInstance().getPrefManager().getMoviePlayer();
            } else if (model instanceof SeriesModel) {
                displayType = MyApplication.getInstance().getPrefManager().getSeriesPlayer();

            }

            AppUtils.playMedia(context, connectionInfo, model, displayType, null, false);
        }


    }

    @SuppressLint("StaticFieldLeak")
    public void logout() {
        AppUtils.logout(dashboardActivity, connectionInfo, remoteConfig);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFavorite(FavoriteChangedEvent data) {
        if (!dashboardActivity.isDestroyed()) {
            openCategory();
        }

    }

    @SuppressLint("StaticFieldLeak")
    private void openMediaType(String mediaType) {
        CommonUtils.openCategory(dashboardActivity, connectionInfo, mediaType);

    }

    /**
     * If the recording plugin package is installed, builds an explicit ACTION_SEND intent for each
     * matching send target and shows them in a chooser. Each intent carries the app's colors and
     * remote config as JSON, plus the recording path. If the plugin is not installed, opens the
     * settings screen for it with req_tag 12.
     */
    private void openRecordingPlugin() {
        Log.e(TAG, "openRecordingpluginwithlist: called");

        boolean isInstalledPlugin = CommonUtils.isPackageInstalled(dashboardActivity, AppConstants.RECORDING_PLUGIN_PACKAGE);


        if (isInstalledPlugin) {


            List<Intent> targetedShareIntents = new ArrayList<>();
            PackageManager pm = dashboardActivity.getPackageManager();
            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
            sendIntent.setType("*/*");
            List<ResolveInfo> listApps = pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);

            for (int i = 0; i < listApps.size(); i++) {
                ResolveInfo resolveInfo = listApps.get(i);
                final String packageName = resolveInfo.activityInfo.packageName;
                Log.e(TAG, "Package Name:" + packageName);
                // Uses contains rather than equals, so any package whose name includes the plugin
                // package name also matches.
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Log.e(TAG, "openRecordingpluginwithlist: app found");
                    Intent targetedShareIntent = new Intent();
                    targetedShareIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    targetedShareIntent.setAction(Intent.ACTION_SEND);
                    targetedShareIntent.setType("*/*");
                    // The colors are resolved to int values here and serialized with Gson, so the
                    // receiving app gets JSON holding color values, not resource ids.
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
                    String colorJson = gson.toJson(colorModel);
                    String remoteJson = gson.toJson(remoteConfig);

                    Bundle bundle = new Bundle();
                    bundle.putString("colorModelforrecording", colorJson);
                    bundle.putString("remoteConfigModelforrecording", remoteJson);
                    bundle.putString("reqtype", "showrecordinglist");
                    bundle.putString("currently_selected_background_image", AppConstants.selectedBackgroundImage);
                    // The bundle travels as a single extra named showrecordinglist, separate from
                    // the top-level extras set below.
                    targetedShareIntent.putExtra("showrecordinglist", bundle);
                    targetedShareIntent.putExtra("pkgname", dashboardActivity.getPackageName());
                    targetedShareIntent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    targetedShareIntent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    targetedShareIntent.setPackage(packageName);
                    targetedShareIntents.add(targetedShareIntent);
                }

            }
                if (targetedShareIntents.isEmpty()) {
                    System.out.println("Do not Have Intent");
                } else {
                    // The first matching intent becomes the chooser's main target, and the rest
                    // are passed as EXTRA_INITIAL_INTENTS; with one match, the chooser holds just
                    // that one.
                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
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


    @SuppressLint("StaticFieldLeak")
    public class LoadMoviesTask extends BackgroundTask<Void, Void> {
        private String mediaType;
        private List<BaseModel> loadedItems;

        public LoadMoviesTask(String mediaType) {
            this.mediaType = mediaType;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Clears the previous list on the main thread and tells the grid showing it. The
            // background load fills a new list, which replaces vodItems on the main thread.
            if (vodItems != null && !vodItems.isEmpty()) {
                vodItems.clear();
                if (vodAdapter != null) vodAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            loadedItems = new ArrayList<>();
            if (mediaType.equalsIgnoreCase("movie")) {
                // useMovieSort chooses getSortedMovies; both queries read the "All" category for
                // this account's uid.
                if (MyApplication.getInstance().getPrefManager().useMovieSort()) {
                    loadedItems.addAll(DatabaseHelper.getInstance(dashboardActivity).getSortedMovies(connectionInfo.getUid(), "All"));

                } else {
                    List<BaseModel> m = DatabaseHelper.getInstance(dashboardActivity).getMovies(connectionInfo.getUid(), "All");
                    Log.e(TAG, "doInBackground: total movies:" + m.size());
                    loadedItems.addAll(m);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Assigned in onPostExecute, and fetchRunnable runs on the main looper, so it sees
            // either the old list or the complete new one.
            vodItems = loadedItems;
            setupVodGrid(vodItems);
        }


    }

    /**
     * For a non-empty list, shows the grid and builds the adapter in a posted runnable. For a null
     * or empty list, hides the grid and the backdrop and moves focus to the no-data text. The
     * adapter is given lstItems, the same list object now held in vodItems.
     */
    private void setupVodGrid(List<BaseModel> lstItems) {

        // Initialize the adapter
        if (lstItems != null && lstItems.size() > 0) {
            vodSeriesGrid.setVisibility(View.VISIBLE);
            vodSeriesGrid.post(() -> {
                // Initialize the adapter with data managed by the custom adapter
                noDataText.setVisibility(View.GONE);
                vodAdapter = new VodSeriesAdapter(dashboardActivity, lstItems, new VodSeriesAdapter.ItemListener() {

                    @Override
                    public void onItemFocused(int position) {

                    }

                    @Override
                    public void onItemClick(RecyclerView.ViewHolder viewHolder, BaseModel item, int position) {
                        // A click goes through openMovieDetail with the clicked position in
                        // lstItems; openMovieDetail picks the player from the item's type.
                        String displayType = "";
                        if (item instanceof VodModel) {


                            displayType = MyApplication.getInstance().getPrefManager().getMoviePlayer();

                        } else if (item instanceof SeriesInfoModel.Episodes) {

                            displayType = MyApplication.getInstance().getPrefManager().getSeriesPlayer();

                        }

                        openMovieDetail(dashboardActivity, connectionInfo, lstItems, position, displayType);


                    }

                    @Override
                    public void onItemLongClick(int position) {

                    }
                }, connectionInfo, null, mediaType.equalsIgnoreCase("episodes") || mediaType.equalsIgnoreCase("seasons"), null, vodSeriesGrid);


                // Check if it's a TV device
                if (AppUtils.isTvDevice(dashboardActivity)) {
                    vodSeriesGrid.setNumRows(1);
                    vodSeriesGrid.setPreserveFocusAfterLayout(true);
                } else {
                    vodSeriesGrid.setLayoutManager(new GridLayoutManager(dashboardActivity, 1, GridLayoutManager.HORIZONTAL, false));
                }
                vodSeriesGrid.setPreserveFocusAfterLayout(true);
                vodSeriesGrid.setHasFixedSize(true);
                vodSeriesGrid.setAdapter(vodAdapter);


                // Every selection change restarts the one-second timer for the backdrop fetch,
                // with the selected adapter position as the index into the list.
                vodSeriesGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                    @Override
                    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                        super.onChildViewHolderSelected(parent, child, position, subposition);

                        Log.e(TAG, "onChildViewHolderSelected: called:" + position);
                        scheduleFocusUpdate(position);
                    }
                });
            });
        } else {
            vodSeriesGrid.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the backdrop's space in the layout while the
            // no-data text shows.
            backgroundImage.setVisibility(View.INVISIBLE);
            noDataText.setVisibility(View.VISIBLE);
            noDataText.requestFocus();


        }

    }

    /**
     * Takes the backdrop URL from the model; a null model gives null, which loads the default
     * drawable.
     */
    private void updateBackground(String mediaId, MediaInfoModel model) {
        String imageUrl = null;
        if (model != null && dashboardActivity != null) {
            imageUrl = model.getBack_image();
        }
        refreshBackground(imageUrl);

    }

    /**
     * Defers the load through mainLayout's queue, so loadBackgroundImage, which reads mainLayout's
     * height and changes the backdrop's layout, runs on the main thread whichever thread the
     * caller is on.
     */
    private void refreshBackground(String imageUrl) {
        mainLayout.post(() -> {
            loadBackgroundImage(imageUrl);
        });

    }


}
