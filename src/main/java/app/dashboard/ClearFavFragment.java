/*
 * Lets the user wipe locally stored favourites or watch history for live TV, 24/7 channels, movies
 * and series, and pull favourites and history back down from a remote cloud endpoint. bindView
 * picks favourite or history mode from the host activity and shows one clear button per non-empty
 * list; a click goes through onClick, a confirmation dialog and clearByType into one of the five
 * clear methods. Each clear method wipes the matching database rows on a background task, posts a
 * "clear" request through sendToServer, and then relaunches the host activity so its lists reload.
 * The sync button sends a "select" request whose callback parses the JSON reply into seven shared
 * lists and then writes them into the database. The static activity, isFavourite, clearType and
 * syncStreamType are shared by these paths and must be set before the requests that read them are
 * built.
 */
package app.dashboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.activities.FetchDataActivity;
import com.dorvobex.iptv.player.activities.UniversalSearchHistoryLiveActivity;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.HistoryModel;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;
import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.dorvobex.iptv.player.models.SeriesModel;
import com.dorvobex.iptv.player.models.VodModel;
import com.dorvobex.iptv.player.models.favhistorymodels.ModelfavoritefromServer;
import com.dorvobex.iptv.player.views.SplashSubBtnTextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import app.database.DatabaseHelper;
import app.utils.CommonUtils;
import network.callbacks.RequestCallback;
import network.tasks.ApiRequestTask;
import core.tasks.BackgroundTask;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

/**
 * Acts as the single click listener for all six buttons, and onClick tells them apart by view id,
 * so any new button needs its own id case there as well as a setOnClickListener call in bindView.
 */
public class ClearFavFragment extends Fragment implements View.OnClickListener {
    /**
     * Used both as the arguments-bundle key in newInstance and as the extra key on every refresh
     * intent, so the relaunched activity gets the mode under the same name.
     */
    private static final String MEDIA_TYPE_KEY = "media_type";
    private static final String LIVE_LIST_KEY = "mLiveList";
    private static final String VOD_LIST_KEY = "mVodList";
    private static final String SERIES_LIST_KEY = "mSeriesList";
    private static final String UNKNOWN_LIST_KEY = "mUnknownList";
    private static final String LOG_TAG = "ClearfavFragment";
    /**
     * Static, so every instance shares it; newInstance writes it first and bindView then
     * overwrites it with the host activity's searchType.
     */
    public static String mediaType = "";
    /**
     * Static host reference that every toast, dialog, database call, request and relaunch in this
     * class goes through. newInstance sets it and onCreate sets it again from getActivity().
     */
    public static UniversalSearchHistoryLiveActivity activity;
    /**
     * Copied from the host activity in onCreateView; its name, URL, username, password and uid
     * fill both request bodies, and the object itself is passed on in each refresh intent.
     */
    public ConnectionInfoModel connectionInfo;
    private SplashSubBtnTextView clearAllButton, clearLiveButton, clearLive247Button, clearMovieButton, clearSeriesButton, syncButton;
    private TextView noDataText;
    /**
     * False only when the mode string is exactly "universal_history". It picks favourite or
     * history tables in every clear, the "type" form field ("favorite" or "history"), and the
     * media_type extra on relaunch.
     */
    private boolean isFavourite;
    /**
     * Holds only the most recently built confirmation dialog; its yes and no listeners dismiss
     * whatever this field points to when they fire.
     */
    private Dialog dialog;
    /**
     * Created in syncCallback.onStart. It is dismissed in onSuccess, in onError, or in the parse
     * catch block of onResponse.
     */
    public ProgressDialog progressDialog;
    /**
     * These seven lists are filled by onResponse and read in syncCallback.onSuccess.
     */
    private ArrayList<ModelfavoritefromServer> liveFavorites = new ArrayList<>();
    private ArrayList<ModelfavoritefromServer> liveHistory = new ArrayList<>();
    private ArrayList<ModelfavoritefromServer> defaultPlayList = new ArrayList<>();
    private ArrayList<ModelfavoritefromServer> movieFavorites = new ArrayList<>();
    private ArrayList<ModelfavoritefromServer> movieHistory = new ArrayList<>();
    private ArrayList<ModelfavoritefromServer> seriesFavorites = new ArrayList<>();
    private ArrayList<ModelfavoritefromServer> seriesHistory = new ArrayList<>();
    /**
     * Set by clearByType just before a clear starts and sent as stream_type in the clear request.
     * It is "" for clear-all and otherwise one of "movie", "series", "live" or "24_7".
     */
    public String clearType = "";
    /**
     * Read once when the fragment object is built, so it can be null. sendToServer and
     * syncFavorites both check it before any request is made.
     */
    private RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();

    /**
     * Only mediaType goes into the arguments bundle; the activity is kept in a static field,
     * because an Activity cannot be put in a Bundle.
     */
    public static ClearFavFragment newInstance(String mediaType,
                                               ArrayList<LiveChannelWithEpgModel> mLiveList,
                                               ArrayList<VodModel> mVodList,
                                               ArrayList<SeriesModel> mSeriesList,
                                               ArrayList<LiveChannelWithEpgModel> mUnknownList,
                                               UniversalSearchHistoryLiveActivity activity) {
        ClearFavFragment fragment = new ClearFavFragment();
        Bundle bundle = new Bundle();
        // Assigning the static field here affects every instance, including ones already on
        // screen.
        ClearFavFragment.activity = activity;
        ClearFavFragment.mediaType = mediaType;
        bundle.putString(MEDIA_TYPE_KEY, mediaType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (UniversalSearchHistoryLiveActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CommonUtils.log("search123_onCreateView", "onCreateView");
        CommonUtils.log("search123_getArguments", getArguments() + "");
        // Must run before bindView, because the 24/7 visibility check inside bindView passes
        // connectionInfo to isCodeLogin.
        connectionInfo = activity.connectionInfo;
        View rootview = inflater.inflate(R.layout.fragment_fav_clear, container, false);
        bindView(rootview);
        return rootview;
    }

    /**
     * Sets the mode, finds the six buttons, queues their labels, and shows each clear button only
     * when the host activity's list for that media type has entries.
     */
    private void bindView(View view) {
        // The mode comes from the host activity's searchType, not from the arguments bundle. This
        // also overwrites the static field set in newInstance.
        mediaType = activity.searchType;
        Log.e(LOG_TAG, "bindView: media_type:" + mediaType);
        // For example, a searchType of "universal_favourite", or null, gives favourite mode; only
        // the exact string "universal_history" gives history mode.
        if (mediaType != null && mediaType.equals("universal_history"))
            isFavourite = false;
        else isFavourite = true;
        Log.e(LOG_TAG, "bindView: isfav:" + isFavourite);
        noDataText = view.findViewById(R.id.text_no_data);
        clearAllButton = view.findViewById(R.id.text_clearallfav);
        clearLiveButton = view.findViewById(R.id.text_clearlivefav);
        clearLive247Button = view.findViewById(R.id.text_clearlive247fav);
        clearMovieButton = view.findViewById(R.id.text_clearmoviefav);
        clearSeriesButton = view.findViewById(R.id.text_clearseriesfav);
        syncButton = view.findViewById(R.id.text_syncfav);
        // View.post queues each labelling call to run on the UI thread once the view is attached,
        // so setTextWithIcon runs after the layout is in place rather than during inflation.
        clearAllButton.post(() -> setClearAllText());
        clearLiveButton.post(() -> setClearLiveText());
        clearLive247Button.post(() -> setClearLive247Text());
        clearMovieButton.post(() -> setClearMovieText());
        clearSeriesButton.post(() -> setClearSeriesText());
        syncButton.post(() -> setSyncText());
        boolean live = false, movie = false, series = false, live247 = false;
        // A null or empty list hides the button. A non-empty one shows it and queues the same
        // label a second time; that second label runs after the one queued above because posts run
        // in order.
        if (activity.liveList != null && activity.liveList.size() > 0) {
            clearLiveButton.setVisibility(View.VISIBLE);
            clearLiveButton.post(() -> resetClearLiveText());
            live = true;
        } else {
            clearLiveButton.setVisibility(View.GONE);
        }
        // The 24/7 button needs both a non-empty list and isCodeLogin returning true for the
        // current connection; either one failing hides it.
        if (activity.live247List != null && activity.live247List.size() > 0 && FetchDataActivity.isCodeLogin(connectionInfo)) {
            clearLive247Button.setVisibility(View.VISIBLE);
            clearLive247Button.post(() -> resetClearLive247Text());
            live247 = true;
        } else {
            clearLive247Button.setVisibility(View.GONE);
        }
        if (activity.seriesList != null && activity.seriesList.size() > 0) {
            clearSeriesButton.setVisibility(View.VISIBLE);
            clearSeriesButton.post(() -> resetClearSeriesText());
            series = true;
        } else {
            clearSeriesButton.setVisibility(View.GONE);
        }
        if (activity.vodList != null && activity.vodList.size() > 0) {
            clearMovieButton.setVisibility(View.VISIBLE);
            clearMovieButton.post(() -> resetClearMovieText());
            movie = true;
        } else {
            clearMovieButton.setVisibility(View.GONE);
        }

        // When none of the four lists has entries, the empty-state text is shown and clear-all is
        // hidden, while the sync button stays visible so data can still be pulled from the cloud.
        if (live == false && movie == false && series == false && live247 == false) {
            noDataText.setVisibility(View.VISIBLE);
            clearAllButton.setVisibility(View.GONE);
        } else {
            noDataText.setVisibility(View.GONE);
        }
        // Listeners are attached even to hidden buttons; hidden views cannot be clicked, so this
        // is harmless.
        clearAllButton.setOnClickListener(this);
        clearMovieButton.setOnClickListener(this);
        clearSeriesButton.setOnClickListener(this);
        clearLiveButton.setOnClickListener(this);
        syncButton.setOnClickListener(this);
        clearLive247Button.setOnClickListener(this);

    }


    @SuppressLint("StaticFieldLeak")
    private void clearMovies() {
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                // The mode chosen in bindView decides the table: favourite mode clears movie
                // favourites, history mode removes history rows keyed "movie".
                if (isFavourite) {
                    DatabaseHelper.getInstance(getContext())
                            .clearMovieFavourites();
                } else
                    DatabaseHelper.getInstance(getContext()).clearHistory("movie");
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Toast.makeText(activity, "Cleared Successfully", Toast.LENGTH_SHORT).show();

                // Relaunching the host, instead of updating it in place, is how the cleared lists
                // disappear from the screen. The extra maps isFavourite back to
                // "universal_favourite" or "universal_history", so the new screen opens in the
                // same mode.
                Intent refreshIntent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                refreshIntent.putExtra("connectionInfoModel", connectionInfo);
                refreshIntent.putExtra(MEDIA_TYPE_KEY, isFavourite ? "universal_favourite" : "universal_history");
                startActivity(refreshIntent);
                // Finishing the old host leaves only the relaunched one on the back stack, so
                // pressing back does not return to the stale list.
                activity.finish();
            }
        }.execute();
        // Runs on the UI thread right after the task is queued, so the cloud clear request and the
        // local delete run at the same time and neither waits for the other; clearType was already
        // set by clearByType.
        sendToServer();
    }

    @SuppressLint("StaticFieldLeak")
    private void clearSeries() {
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                if (isFavourite) {
                    DatabaseHelper.getInstance(getContext())
                            .clearSeriesFavourites();
                } else
                    DatabaseHelper.getInstance(getContext()).clearHistory("series");
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Toast.makeText(activity, "Cleared Successfully", Toast.LENGTH_SHORT).show();
                Intent refreshIntent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                refreshIntent.putExtra("connectionInfoModel", connectionInfo);
                refreshIntent.putExtra(MEDIA_TYPE_KEY, isFavourite ? "universal_favourite" : "universal_history");
                startActivity(refreshIntent);
                activity.finish();
            }
        }.execute();
        sendToServer();
    }

    @SuppressLint("StaticFieldLeak")
    private void clearAll() {
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {

                if (isFavourite) {
                    DatabaseHelper.getInstance(getContext())
                            .clearLiveFavourites();
                    DatabaseHelper.getInstance(getContext())
                            .clearLive247Favourites();
                    DatabaseHelper.getInstance(getContext())
                            .clearSeriesFavourites();
                    DatabaseHelper.getInstance(getContext())
                            .clearMovieFavourites();
                } else {
                    // The history keys "live", "24_7", "series" and "movie" are the same strings
                    // that clearByType puts into clearType for the single-type clears.
                    DatabaseHelper.getInstance(getContext())
                            .clearHistory("live");
                    DatabaseHelper.getInstance(getContext())
                            .clearHistory("24_7");
                    DatabaseHelper.getInstance(getContext())
                            .clearHistory("series");
                    DatabaseHelper.getInstance(getContext())
                            .clearHistory("movie");
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Toast.makeText(activity, "Cleared Successfully", Toast.LENGTH_SHORT).show();
                Intent refreshIntent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                refreshIntent.putExtra("connectionInfoModel", connectionInfo);
                refreshIntent.putExtra(MEDIA_TYPE_KEY, isFavourite ? "universal_favourite" : "universal_history");
                startActivity(refreshIntent);
                activity.finish();
            }
        }.execute();
        sendToServer();
    }

    @SuppressLint("StaticFieldLeak")
    private void clearLive() {
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                if (isFavourite) {
                    DatabaseHelper.getInstance(getContext())
                            .clearLiveFavourites();
                } else
                    DatabaseHelper.getInstance(getContext()).clearHistory("live");
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Toast.makeText(activity, "Cleared Successfully", Toast.LENGTH_SHORT).show();
                Intent refreshIntent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                refreshIntent.putExtra("connectionInfoModel", connectionInfo);
                refreshIntent.putExtra(MEDIA_TYPE_KEY, isFavourite ? "universal_favourite" : "universal_history");
                startActivity(refreshIntent);
                activity.finish();
            }
        }.execute();
        sendToServer();
    }


    @SuppressLint("StaticFieldLeak")
    private void clearLive247() {
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                if (isFavourite) {
                    DatabaseHelper.getInstance(getContext())
                            .clearLive247Favourites();
                } else
                    DatabaseHelper.getInstance(getContext()).clearHistory("24_7");
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Toast.makeText(activity, "Cleared Successfully", Toast.LENGTH_SHORT).show();
                Intent refreshIntent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                refreshIntent.putExtra("connectionInfoModel", connectionInfo);
                refreshIntent.putExtra(MEDIA_TYPE_KEY, isFavourite ? "universal_favourite" : "universal_history");
                startActivity(refreshIntent);
                activity.finish();
            }
        }.execute();
        sendToServer();
    }

    /**
     * Builds a new full-screen dialog each time it is called. Yes dismisses it and then runs
     * clearByType with the code passed in; No only dismisses it, and nothing is deleted.
     */
    private void showClearConfirmDialog(int button_pressed) {
        dialog = new Dialog(activity, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_refreshdatawarning);

        TextView text = dialog.findViewById(R.id.text_msg);
        TextView no = dialog.findViewById(R.id.btn_no);
        TextView yes = dialog.findViewById(R.id.btn_yes);

        text.setText(" Are you sure want to clear data?");

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                clearByType(button_pressed);
            }
        });
        // The window exists once setContentView has run; it is stretched to MATCH_PARENT in both
        // directions so the warning covers the whole screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    // 0 = all, 1 = movies, 2 = series, 3 = live, 4 = 24/7
    private void clearByType(int button_pressed) {
        // clearType must be assigned before the clear method runs, because that method calls
        // sendToServer, whose request body reads the field. For example, code 4 sets "24_7", runs
        // clearLive247, and the request carries stream_type=24_7. A code outside 0 to 4 matches no
        // case and does nothing.
        switch (button_pressed) {
            case 0:
                clearType = "";
                clearAll();
                break;
            case 1:
                clearType = "movie";
                clearMovies();
                break;
            case 2:
                clearType = "series";
                clearSeries();
                break;
            case 3:
                clearType = "live";
                clearLive();
                break;
            case 4:
                clearType = "24_7";
                clearLive247();
                break;
        }
    }


    @Override
    public void onClick(View view) {
        // Maps each clear button to the code used by clearByType: clear-all is 0, movies 1, series
        // 2, live 3 and 24/7 4. The sync button skips the confirmation dialog and starts the cloud
        // download at once.
        switch (view.getId()) {
            case R.id.text_clearallfav:
                showClearConfirmDialog(0);
                break;
            case R.id.text_clearlivefav:
                showClearConfirmDialog(3);
                break;
            case R.id.text_clearmoviefav:
                showClearConfirmDialog(1);
                break;
            case R.id.text_clearseriesfav:
                showClearConfirmDialog(2);
                break;
            case R.id.text_clearlive247fav:
                showClearConfirmDialog(4);
                break;
            case R.id.text_syncfav:
                syncFavorites();
                break;
        }
    }


    /**
     * Handles the reply to the "clear" request. It only logs success or error and ignores the
     * response body, so nothing local depends on how that request turns out.
     */
    private RequestCallback serverCheckCallback = new RequestCallback() {
        @Override
        public void onSuccess() {
            Log.e(LOG_TAG, "onSuccess: called");
        }

        @Override
        public void onResponse(String response) {

        }

        @Override
        public void onStream(@androidx.annotation.NonNull InputStream inputStream) {

        }

        @Override
        public void onStart() {

        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String errorMessage, int responseCode) {
            Log.e(LOG_TAG, "onError: called");
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public RequestBody getRequestBody() {
            // Sends the app name from remote config, the connection's friendly name, URL, username
            // and password, the favourite or history type, the stream type taken from clearType,
            // and reqtype "clear".
            return new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("fbname", remoteConfig.getAbout_name())
                    .addFormDataPart("friendlyname", connectionInfo.getFriendly_name())
                    .addFormDataPart("url", connectionInfo.getDomain_url())
                    .addFormDataPart("user", connectionInfo.getUsername())
                    .addFormDataPart("pass", connectionInfo.getPassword())
                    .addFormDataPart("type", (isFavourite ? "favorite" : "history"))
                    .addFormDataPart("stream_type", clearType)
                    .addFormDataPart("reqtype", "clear")
                    .build();
        }

    };

    // Tells the cloud service which items were cleared locally.
    private void sendToServer() {
        // auth_url is null when remoteConfig is null. The request goes out only when the URL is
        // non-empty, the connection and both credentials are present, and the remote flag equals
        // exactly "true"; for example, a flag value of "True" sends nothing.
        String auth_url = remoteConfig != null ? remoteConfig.getCloud_recent_fav_url() : null;
        if (auth_url != null && !auth_url.equals("") && remoteConfig != null && connectionInfo != null && connectionInfo.getUsername() != null && connectionInfo.getPassword() != null) {
            if (remoteConfig.getCloud_recent_fav() != null && remoteConfig.getCloud_recent_fav().equals("true")) {
                Log.e(LOG_TAG, "sendtoserver:auth_url " + auth_url);
                // Calling getRequestBody here builds an extra body just for this log line;
                // ApiRequestTask asks the callback for its own body.
                Log.e(LOG_TAG, "sendtoserver:checkAccountStatus " + serverCheckCallback.getRequestBody());
                // Uses the same request id and the same URL field as the sync request in
                // syncFavorites; only the callback, and so the body, differs.
                new ApiRequestTask(activity, 11111, auth_url, null, serverCheckCallback).execute();
            }


        }
    }

    /**
     * syncFavorites sets both fields just before its request. syncStreamType is always "live" at
     * that call and is sent as the stream_type form field.
     */
    public String cloudFavUrl = "", syncStreamType = "";
    /**
     * Drives the sync: onStart shows the progress dialog, onResponse fills the seven shared lists,
     * and onSuccess writes them into the database. onSuccess therefore depends on onResponse
     * having run first.
     */
    private RequestCallback syncCallback = new RequestCallback() {
        @Override
        public void onSuccess() {
            // Each non-empty list gets its own AsyncTask, so the database writes for the different
            // lists are queued separately. Only the live-favourites task has an onPostExecute, and
            // it alone shows the success toast and calls onSyncFinished.
            progressDialog.dismiss();
            Log.e(LOG_TAG, "onSuccess: called");
            if (liveFavorites != null && !liveFavorites.isEmpty()) {
                    new AsyncTask<String, String, String>() {
                        @Override
                        public String doInBackground(String... strings) {
                            try {
                                Log.e(LOG_TAG, "doInBackground: 1");
                                for (ModelfavoritefromServer modelfavoritefromServer : liveFavorites) {
                                    Log.e(LOG_TAG, "doInBackground: 2");
                                    // connectionId is parsed with Long.parseLong. An entry that
                                    // had no connectionId became "" in onResponse, throws
                                    // NumberFormatException here, and the catch then skips the
                                    // rest of this list; for example, entries A, "" and C write
                                    // only A.
                                    DatabaseHelper.getInstance(activity).setLiveFavourite(Long.parseLong(modelfavoritefromServer.getConnectionId()), modelfavoritefromServer.getStreamId(), true);
                                }
                            } catch (Exception e) {
                                Log.e(LOG_TAG, "doInBackground: catch in sucess" + e.getMessage());
                            }
                            return null;
                        }

                        @Override
                        public void onPostExecute(String aVoid) {
                            super.onPostExecute(aVoid);
                            Toast.makeText(activity, "Sync Successfully", Toast.LENGTH_SHORT).show();
                            activity.onSyncFinished();
                        }
                    }.execute();
            }

            if (movieFavorites != null && !movieFavorites.isEmpty()) {
                    new AsyncTask<String, String, String>() {
                        @Override
                        public String doInBackground(String... strings) {
                            try {
                                Log.e(LOG_TAG, "doInBackground: 1");
                                for (ModelfavoritefromServer modelfavoritefromServer : movieFavorites) {
                                    Log.e(LOG_TAG, "doInBackground: 2");
                                    // Movie favourites are keyed by stream id, the same way as the
                                    // live favourites above.
                                    DatabaseHelper.getInstance(activity).setMovieFavourite(Long.parseLong(modelfavoritefromServer.getConnectionId()), modelfavoritefromServer.getStreamId(), true);
                                }
                            } catch (Exception e) {
                                Log.e(LOG_TAG, "doInBackground: catch in sucess" + e.getMessage());
                            }
                            return null;
                        }
                    }.execute();
            }

            if (seriesFavorites != null && !seriesFavorites.isEmpty()) {
                    new AsyncTask<String, String, String>() {
                        @Override
                        public String doInBackground(String... strings) {
                            try {
                                Log.e(LOG_TAG, "doInBackground: 1");
                                for (ModelfavoritefromServer modelfavoritefromServer : seriesFavorites) {
                                    Log.e(LOG_TAG, "doInBackground: 2");
                                    // Series favourites are keyed by series id rather than stream
                                    // id. onResponse fills that id only for series entries, with
                                    // its "favorite_" prefix removed.
                                    DatabaseHelper.getInstance(activity).setSeriesFavourite(Long.parseLong(modelfavoritefromServer.getConnectionId()), modelfavoritefromServer.getSeriesId(), true);
                                }
                            } catch (Exception e) {
                                Log.e(LOG_TAG, "doInBackground: catch in sucess" + e.getMessage());
                            }
                            return null;
                        }
                    }.execute();
            }

            if (liveHistory != null && !liveHistory.isEmpty()) {
                    new AsyncTask<String, String, String>() {
                        @Override
                        public String doInBackground(String... strings) {
                            try {
                                Log.e(LOG_TAG, "doInBackground: 1");
                                for (ModelfavoritefromServer modelfavoritefromServer : liveHistory) {
                                    Log.e(LOG_TAG, "doInBackground: 2");
                                    // Each history row is stamped with the device's current time
                                    // rather than the server's current_time, and is stored under
                                    // the uid of the current connection.
                                    HistoryModel historyModel = new HistoryModel();
                                    historyModel.setConnection_id(Long.parseLong(modelfavoritefromServer.getConnectionId()));
                                    historyModel.setStream_id(modelfavoritefromServer.getStreamId());
                                    historyModel.setStream_type(modelfavoritefromServer.getStreamType());
                                    // The time is stored as a millisecond string from
                                    // System.currentTimeMillis, not as the long the server sent.
                                    historyModel.setTimedate(String.valueOf(System.currentTimeMillis()));
                                    DatabaseHelper.getInstance(activity).addHistory(connectionInfo.getUid(), historyModel);

                                }
                            } catch (Exception e) {
                                Log.e(LOG_TAG, "doInBackground: catch in sucess" + e.getMessage());
                            }
                            return null;
                        }
                    }.execute();
            }

            if (movieHistory != null && !movieHistory.isEmpty()) {
                    new AsyncTask<String, String, String>() {
                        @Override
                        public String doInBackground(String... strings) {
                            try {
                                Log.e(LOG_TAG, "doInBackground: 1");
                                for (ModelfavoritefromServer modelfavoritefromServer : movieHistory) {
                                    Log.e(LOG_TAG, "doInBackground: 2");
                                    // Movie history rows are built the same way as live history:
                                    // connection id, stream id, stream type, and a fresh local
                                    // timestamp.
                                    HistoryModel historyModel = new HistoryModel();
                                    historyModel.setConnection_id(Long.parseLong(modelfavoritefromServer.getConnectionId()));
                                    historyModel.setStream_id(modelfavoritefromServer.getStreamId());
                                    historyModel.setStream_type(modelfavoritefromServer.getStreamType());
                                    historyModel.setTimedate(String.valueOf(System.currentTimeMillis()));
                                    DatabaseHelper.getInstance(activity).addHistory(connectionInfo.getUid(), historyModel);

                                }
                            } catch (Exception e) {
                                Log.e(LOG_TAG, "doInBackground: catch in sucess" + e.getMessage());
                            }
                            return null;
                        }
                    }.execute();
            }

            if (seriesHistory != null && !seriesHistory.isEmpty()) {
                    new AsyncTask<String, String, String>() {
                        @Override
                        public String doInBackground(String... strings) {
                            try {
                                Log.e(LOG_TAG, "doInBackground: 1");
                                for (ModelfavoritefromServer modelfavoritefromServer : seriesHistory) {
                                    Log.e(LOG_TAG, "doInBackground: 2");
                                    // Series history rows also use the stream id, not the series
                                    // id; so the series id that onResponse stripped for these
                                    // entries is not written here.
                                    HistoryModel historyModel = new HistoryModel();
                                    historyModel.setConnection_id(Long.parseLong(modelfavoritefromServer.getConnectionId()));
                                    historyModel.setStream_id(modelfavoritefromServer.getStreamId());
                                    historyModel.setStream_type(modelfavoritefromServer.getStreamType());
                                    historyModel.setTimedate(String.valueOf(System.currentTimeMillis()));
                                    DatabaseHelper.getInstance(activity).addHistory(connectionInfo.getUid(), historyModel);

                                }
                            } catch (Exception e) {
                                Log.e(LOG_TAG, "doInBackground: catch in sucess" + e.getMessage());
                            }
                            return null;
                        }
                    }.execute();
            }

            if (defaultPlayList != null && !defaultPlayList.isEmpty()) {
                    new AsyncTask<String, String, String>() {
                        @Override
                        public String doInBackground(String... strings) {
                            try {
                                Log.e(LOG_TAG, "doInBackground:modelsetasdefault 1");
                                for (ModelfavoritefromServer modelfavoritefromServer : defaultPlayList) {
                                    Log.e(LOG_TAG, "doInBackground: modelsetasdefault 2");
                                    // Default-play entries are written with connection id and
                                    // stream id only; the stream id had its "defaultplay_" prefix
                                    // removed in onResponse.
                                    DatabaseHelper.getInstance(activity).setDefaultPlay(Long.parseLong(modelfavoritefromServer.getConnectionId()), modelfavoritefromServer.getStreamId());
                                }
                            } catch (Exception e) {
                                Log.e(LOG_TAG, "doInBackground: catch in sucess" + e.getMessage());
                            }
                            return null;
                        }
                    }.execute();
            } else {
                Log.e(LOG_TAG, "onSuccess: doInBackground modelsetasdefault is null");
            }

            // This relaunch runs right after the tasks above are queued, not after they finish, so
            // the new screen may load before every sync write has landed.
            Intent refreshIntent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
            refreshIntent.putExtra("connectionInfoModel", connectionInfo);
            refreshIntent.putExtra(MEDIA_TYPE_KEY, isFavourite ? "universal_favourite" : "universal_history");
            startActivity(refreshIntent);
            activity.finish();
        }

        // Collects default-play, history and favourite entries per media type from the server response.
        @Override
        public void onResponse(String response) {
            try {
                // Expected shape: top-level "live", "series" and "movie" objects. "live" may hold
                // "defaultplay", "history" and "favorite" arrays, while the other two hold only
                // "history" and "favorite". Any key that is missing is skipped.
                JSONObject jsonObj = new JSONObject(response);
                if (jsonObj.has("live")) {
                    JSONObject liveObj = jsonObj.getJSONObject("live");
                    if (liveObj.has("defaultplay")) {
                        JSONArray dataObj = liveObj.getJSONArray("defaultplay");
                        for (int i = 0; i < dataObj.length(); i++) {

                            JSONObject jSONObject1 = dataObj.getJSONObject(i);
                            Log.e(LOG_TAG, "parseJson:defaultplay item " + i);
                            // A missing string field becomes "" and a missing current_time becomes
                            // 0. A field that is present but of the wrong type throws, which ends
                            // the whole parse in the catch below.
                            String _fbname = jSONObject1.has("fbname") ? jSONObject1.getString("fbname") : "";
                            String _friendlyname = jSONObject1.has("friendlyname") ? jSONObject1.getString("friendlyname") : "";
                            String _url = jSONObject1.has("url") ? jSONObject1.getString("url") : "";
                            String _user = jSONObject1.has("user") ? jSONObject1.getString("user") : "";
                            String _pass = jSONObject1.has("pass") ? jSONObject1.getString("pass") : "";
                            String _type = jSONObject1.has("type") ? jSONObject1.getString("type") : "";
                            String _fav = jSONObject1.has("fav") ? jSONObject1.getString("fav") : "";
                            String _stream_type = jSONObject1.has("stream_type") ? jSONObject1.getString("stream_type") : "";
                            String _connectionId = jSONObject1.has("connectionId") ? jSONObject1.getString("connectionId") : "";
                            // Strips the "defaultplay_" prefix from the stream id, so
                            // "defaultplay_123" becomes "123", the plain id that setDefaultPlay
                            // receives in onSuccess.
                            String _stream_id = jSONObject1.has("stream_id") ? jSONObject1.getString("stream_id").replace("defaultplay_", "") : "";
                            long _current_time = jSONObject1.has("current_time") ? jSONObject1.getLong("current_time") : 0;
                            ModelfavoritefromServer modelfavoritefromServer = new ModelfavoritefromServer.Builder()
                                    .withConnectionId(_connectionId)
                                    .withCurrentTime(_current_time)
                                    .withFav(_fav)
                                    .withFbname(_fbname)
                                    .withFriendlyname(_friendlyname)
                                    .withPass(_pass)
                                    .withStreamType(_stream_type)
                                    .withStreamId(_stream_id)
                                    .withType(_type)
                                    .withUrl(_url)
                                    .withUser(_user)
                                    .build();
                            defaultPlayList.add(modelfavoritefromServer);
                        }
                    }
                    if (liveObj.has("history")) {
                        JSONArray dataObj = liveObj.getJSONArray("history");
                        for (int i = 0; i < dataObj.length(); i++) {
                            JSONObject jSONObject1 = dataObj.getJSONObject(i);
                            String _fbname = jSONObject1.has("fbname") ? jSONObject1.getString("fbname") : "";
                            String _friendlyname = jSONObject1.has("friendlyname") ? jSONObject1.getString("friendlyname") : "";
                            String _url = jSONObject1.has("url") ? jSONObject1.getString("url") : "";
                            String _user = jSONObject1.has("user") ? jSONObject1.getString("user") : "";
                            String _pass = jSONObject1.has("pass") ? jSONObject1.getString("pass") : "";
                            String _type = jSONObject1.has("type") ? jSONObject1.getString("type") : "";
                            String _fav = jSONObject1.has("fav") ? jSONObject1.getString("fav") : "";
                            String _stream_type = jSONObject1.has("stream_type") ? jSONObject1.getString("stream_type") : "";
                            String _connectionId = jSONObject1.has("connectionId") ? jSONObject1.getString("connectionId") : "";
                            // Live history ids drop their "history_" prefix, for example
                            // "history_45" becomes "45".
                            String _stream_id = jSONObject1.has("stream_id") ? jSONObject1.getString("stream_id").replace("history_", "") : "";
                            long _current_time = jSONObject1.has("current_time") ? jSONObject1.getLong("current_time") : 0;
                            ModelfavoritefromServer modelfavoritefromServer = new ModelfavoritefromServer.Builder()
                                    .withConnectionId(_connectionId)
                                    .withCurrentTime(_current_time)
                                    .withFav(_fav)
                                    .withFbname(_fbname)
                                    .withFriendlyname(_friendlyname)
                                    .withPass(_pass)
                                    .withStreamType(_stream_type)
                                    .withStreamId(_stream_id)
                                    .withType(_type)
                                    .withUrl(_url)
                                    .withUser(_user)
                                    .build();
                            liveHistory.add(modelfavoritefromServer);
                        }
                    }
                    if (liveObj.has("favorite")) {
                        JSONArray dataObj = liveObj.getJSONArray("favorite");
                        for (int i = 0; i < dataObj.length(); i++) {
                            JSONObject jSONObject1 = dataObj.getJSONObject(i);
                            String _fbname = jSONObject1.has("fbname") ? jSONObject1.getString("fbname") : "";
                            String _friendlyname = jSONObject1.has("friendlyname") ? jSONObject1.getString("friendlyname") : "";
                            String _url = jSONObject1.has("url") ? jSONObject1.getString("url") : "";
                            String _user = jSONObject1.has("user") ? jSONObject1.getString("user") : "";
                            String _pass = jSONObject1.has("pass") ? jSONObject1.getString("pass") : "";
                            String _type = jSONObject1.has("type") ? jSONObject1.getString("type") : "";
                            String _fav = jSONObject1.has("fav") ? jSONObject1.getString("fav") : "";
                            String _stream_type = jSONObject1.has("stream_type") ? jSONObject1.getString("stream_type") : "";
                            String _connectionId = jSONObject1.has("connectionId") ? jSONObject1.getString("connectionId") : "";
                            // Live favourite ids drop their "favorite_" prefix before they reach
                            // setLiveFavourite.
                            String _stream_id = jSONObject1.has("stream_id") ? jSONObject1.getString("stream_id").replace("favorite_", "") : "";
                            long _current_time = jSONObject1.has("current_time") ? jSONObject1.getLong("current_time") : 0;
                            ModelfavoritefromServer modelfavoritefromServer = new ModelfavoritefromServer.Builder()
                                    .withConnectionId(_connectionId)
                                    .withCurrentTime(_current_time)
                                    .withFav(_fav)
                                    .withFbname(_fbname)
                                    .withFriendlyname(_friendlyname)
                                    .withPass(_pass)
                                    .withStreamType(_stream_type)
                                    .withStreamId(_stream_id)
                                    .withType(_type)
                                    .withUrl(_url)
                                    .withUser(_user)
                                    .build();
                            liveFavorites.add(modelfavoritefromServer);
                        }

                    }
                }

                if (jsonObj.has("series")) {
                    JSONObject seriesObj = jsonObj.getJSONObject("series");
                    if (seriesObj.has("history")) {
                        JSONArray dataObj = seriesObj.getJSONArray("history");
                        for (int i = 0; i < dataObj.length(); i++) {
                            JSONObject jSONObject1 = dataObj.getJSONObject(i);
                            String _fbname = jSONObject1.has("fbname") ? jSONObject1.getString("fbname") : "";
                            String _friendlyname = jSONObject1.has("friendlyname") ? jSONObject1.getString("friendlyname") : "";
                            String _url = jSONObject1.has("url") ? jSONObject1.getString("url") : "";
                            String _user = jSONObject1.has("user") ? jSONObject1.getString("user") : "";
                            String _pass = jSONObject1.has("pass") ? jSONObject1.getString("pass") : "";
                            String _type = jSONObject1.has("type") ? jSONObject1.getString("type") : "";
                            String _fav = jSONObject1.has("fav") ? jSONObject1.getString("fav") : "";
                            String _stream_type = jSONObject1.has("stream_type") ? jSONObject1.getString("stream_type") : "";
                            String _connectionId = jSONObject1.has("connectionId") ? jSONObject1.getString("connectionId") : "";
                            // Series history strips "history_" from both the series id and the
                            // stream id.
                            String _series_id = jSONObject1.has("series_id") ? jSONObject1.getString("series_id").replace("history_", "") : "";
                            String _stream_id = jSONObject1.has("stream_id") ? jSONObject1.getString("stream_id").replace("history_", "") : "";
                            long _current_time = jSONObject1.has("current_time") ? jSONObject1.getLong("current_time") : 0;
                            ModelfavoritefromServer modelfavoritefromServer = new ModelfavoritefromServer.Builder()
                                    .withSeriesId(_series_id)
                                    .withConnectionId(_connectionId)
                                    .withCurrentTime(_current_time)
                                    .withFav(_fav)
                                    .withFbname(_fbname)
                                    .withFriendlyname(_friendlyname)
                                    .withPass(_pass)
                                    .withStreamType(_stream_type)
                                    .withStreamId(_stream_id)
                                    .withType(_type)
                                    .withUrl(_url)
                                    .withUser(_user)
                                    .build();
                            seriesHistory.add(modelfavoritefromServer);
                        }
                    }
                    if (seriesObj.has("favorite")) {
                        JSONArray dataObj = seriesObj.getJSONArray("favorite");
                        for (int i = 0; i < dataObj.length(); i++) {

                            JSONObject jSONObject1 = dataObj.getJSONObject(i);
                            String _fbname = jSONObject1.has("fbname") ? jSONObject1.getString("fbname") : "";
                            String _friendlyname = jSONObject1.has("friendlyname") ? jSONObject1.getString("friendlyname") : "";
                            String _url = jSONObject1.has("url") ? jSONObject1.getString("url") : "";
                            String _user = jSONObject1.has("user") ? jSONObject1.getString("user") : "";
                            String _pass = jSONObject1.has("pass") ? jSONObject1.getString("pass") : "";
                            String _type = jSONObject1.has("type") ? jSONObject1.getString("type") : "";
                            String _fav = jSONObject1.has("fav") ? jSONObject1.getString("fav") : "";
                            // Series favourites strip "favorite_" from the series id, which is the
                            // id onSuccess writes to the database.
                            String _series_id = jSONObject1.has("series_id") ? jSONObject1.getString("series_id").replace("favorite_", "") : "";
                            String _stream_type = jSONObject1.has("stream_type") ? jSONObject1.getString("stream_type") : "";
                            String _connectionId = jSONObject1.has("connectionId") ? jSONObject1.getString("connectionId") : "";
                            // In this array the stream id is kept exactly as received, with no
                            // prefix removed.
                            String _stream_id = jSONObject1.has("stream_id") ? jSONObject1.getString("stream_id") : "";
                            long _current_time = jSONObject1.has("current_time") ? jSONObject1.getLong("current_time") : 0;

                            ModelfavoritefromServer modelfavoritefromServer = new ModelfavoritefromServer.Builder()
                                    .withSeriesId(_series_id)
                                    .withConnectionId(_connectionId)
                                    .withCurrentTime(_current_time)
                                    .withFav(_fav)
                                    .withFbname(_fbname)
                                    .withFriendlyname(_friendlyname)
                                    .withPass(_pass)
                                    .withStreamType(_stream_type)
                                    .withStreamId(_stream_id)
                                    .withType(_type)
                                    .withUrl(_url)
                                    .withUser(_user)
                                    .build();
                            seriesFavorites.add(modelfavoritefromServer);
                        }
                    }
                }

                if (jsonObj.has("movie")) {
                    JSONObject movieObj = jsonObj.getJSONObject("movie");
                    if (movieObj.has("history")) {
                        JSONArray dataObj = movieObj.getJSONArray("history");
                        for (int i = 0; i < dataObj.length(); i++) {

                            JSONObject jSONObject1 = dataObj.getJSONObject(i);
                            String _fbname = jSONObject1.has("fbname") ? jSONObject1.getString("fbname") : "";
                            String _friendlyname = jSONObject1.has("friendlyname") ? jSONObject1.getString("friendlyname") : "";
                            String _url = jSONObject1.has("url") ? jSONObject1.getString("url") : "";
                            String _user = jSONObject1.has("user") ? jSONObject1.getString("user") : "";
                            String _pass = jSONObject1.has("pass") ? jSONObject1.getString("pass") : "";
                            String _type = jSONObject1.has("type") ? jSONObject1.getString("type") : "";
                            String _fav = jSONObject1.has("fav") ? jSONObject1.getString("fav") : "";
                            String _stream_type = jSONObject1.has("stream_type") ? jSONObject1.getString("stream_type") : "";
                            String _connectionId = jSONObject1.has("connectionId") ? jSONObject1.getString("connectionId") : "";
                            // Movie history ids drop the "history_" prefix, like live history.
                            String _stream_id = jSONObject1.has("stream_id") ? jSONObject1.getString("stream_id").replace("history_", "") : "";
                            long _current_time = jSONObject1.has("current_time") ? jSONObject1.getLong("current_time") : 0;
                            ModelfavoritefromServer modelfavoritefromServer = new ModelfavoritefromServer.Builder()
                                    .withConnectionId(_connectionId)
                                    .withCurrentTime(_current_time)
                                    .withFav(_fav)
                                    .withFbname(_fbname)
                                    .withFriendlyname(_friendlyname)
                                    .withPass(_pass)
                                    .withStreamType(_stream_type)
                                    .withStreamId(_stream_id)
                                    .withType(_type)
                                    .withUrl(_url)
                                    .withUser(_user)
                                    .build();
                            movieHistory.add(modelfavoritefromServer);

                        }

                    }
                    if (movieObj.has("favorite")) {
                        JSONArray dataObj = movieObj.getJSONArray("favorite");
                        for (int i = 0; i < dataObj.length(); i++) {

                            JSONObject jSONObject1 = dataObj.getJSONObject(i);
                            String _fbname = jSONObject1.has("fbname") ? jSONObject1.getString("fbname") : "";
                            String _friendlyname = jSONObject1.has("friendlyname") ? jSONObject1.getString("friendlyname") : "";
                            String _url = jSONObject1.has("url") ? jSONObject1.getString("url") : "";
                            String _user = jSONObject1.has("user") ? jSONObject1.getString("user") : "";
                            String _pass = jSONObject1.has("pass") ? jSONObject1.getString("pass") : "";
                            String _type = jSONObject1.has("type") ? jSONObject1.getString("type") : "";
                            String _fav = jSONObject1.has("fav") ? jSONObject1.getString("fav") : "";
                            String _stream_type = jSONObject1.has("stream_type") ? jSONObject1.getString("stream_type") : "";
                            String _connectionId = jSONObject1.has("connectionId") ? jSONObject1.getString("connectionId") : "";
                            // Movie favourite ids drop the "favorite_" prefix before
                            // setMovieFavourite receives them in onSuccess.
                            String _stream_id = jSONObject1.has("stream_id") ? jSONObject1.getString("stream_id").replace("favorite_", "") : "";
                            long _current_time = jSONObject1.has("current_time") ? jSONObject1.getLong("current_time") : 0;
                            ModelfavoritefromServer modelfavoritefromServer = new ModelfavoritefromServer.Builder()
                                    .withConnectionId(_connectionId)
                                    .withCurrentTime(_current_time)
                                    .withFav(_fav)
                                    .withFbname(_fbname)
                                    .withFriendlyname(_friendlyname)
                                    .withPass(_pass)
                                    .withStreamType(_stream_type)
                                    .withStreamId(_stream_id)
                                    .withType(_type)
                                    .withUrl(_url)
                                    .withUser(_user)
                                    .build();
                            movieFavorites.add(modelfavoritefromServer);
                        }

                    }
                }
            } catch (Exception e) {
                // A parse failure closes the progress dialog here, but entries already added to
                // the lists stay there for onSuccess to write.
                progressDialog.dismiss();
                Log.e(LOG_TAG, "parseJson: catch" + e.getMessage());
            }
        }

        @Override
        public void onStream(@androidx.annotation.NonNull InputStream inputStream) {

        }

        @Override
        public void onStart() {
            // A new dialog is built for every sync and kept in the progressDialog field so that
            // onSuccess, onError and the parse catch can dismiss it. Because it is cancelable, the
            // user can close it with back while the request keeps running.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait sync in progress...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String errorMessage, int responseCode) {
            // On failure no lists are written; the user sees a toast and the host is told the sync
            // is done, without a relaunch.
            progressDialog.dismiss();
            Log.e(LOG_TAG, "onError: called");
            Toast.makeText(activity, "No content Available", Toast.LENGTH_SHORT).show();
            activity.onSyncFinished();
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public RequestBody getRequestBody() {
            // Same fields as the clear request, plus the connection uid as connectionId.
            // stream_type comes from syncStreamType and reqtype is "select", which is the request
            // whose JSON reply onResponse parses.
            return new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("fbname", remoteConfig.getAbout_name())
                    .addFormDataPart("friendlyname", connectionInfo.getFriendly_name())
                    .addFormDataPart("url", connectionInfo.getDomain_url())
                    .addFormDataPart("user", connectionInfo.getUsername())
                    .addFormDataPart("pass", connectionInfo.getPassword())
                    .addFormDataPart("type", (isFavourite ? "favorite" : "history"))
                    .addFormDataPart("stream_type", syncStreamType)
                    .addFormDataPart("connectionId", String.valueOf(connectionInfo.getUid()))
                    .addFormDataPart("reqtype", "select")
                    .build();
        }

    };

    /**
     * Does nothing unless remote config exists, its flag equals exactly "true", the URL is
     * non-empty and a connection is present; in that case no toast or dialog appears.
     */
    private void syncFavorites() {

        if (remoteConfig != null && remoteConfig.getCloud_recent_fav() != null && remoteConfig.getCloud_recent_fav().equals("true")) {
            cloudFavUrl = remoteConfig.getCloud_recent_fav_url();
            if (cloudFavUrl != null && !cloudFavUrl.equals("") && connectionInfo != null) {
                // The stream type has to be set before execute, because getRequestBody reads it
                // when the request is built.
                syncStreamType = "live";
                new ApiRequestTask(activity, 11111, cloudFavUrl, null, syncCallback).execute();

            }

        }
    }
    /**
     * getDimension returns pixels as a float and the int cast truncates, so for example 20.7
     * becomes 20. setClearAllText is posted from bindView, so it runs on the UI thread after
     * attach.
     */
    private void setClearAllText() {
        int size = (int) activity.getResources().getDimension(R.dimen.splash_sub_btn_size);
        clearAllButton.setTextWithIcon(activity.getResources().getString(R.string.clearall), Gravity.CENTER, R.drawable.ic_close_svg, size);
    }

    /**
     * The label is the word "Clear" followed by the live TV string resource, shown with the TV
     * icon; resetClearLiveText builds exactly the same label.
     */
    private void setClearLiveText() {
        String liveTv = activity.getResources().getString(R.string.str_dashboard_live_tv);
        String clearLiveTv = "Clear " + liveTv;
        int size = (int) activity.getResources().getDimension(R.dimen.splash_sub_btn_size);
        clearLiveButton.setTextWithIcon(clearLiveTv, Gravity.CENTER, R.drawable.new_ic_tv, size);
    }

    /**
     * Builds "Clear" plus the 24/7 string resource, with the 24/7 icon.
     */
    private void setClearLive247Text() {
        String tv247 = activity.getResources().getString(R.string.str_dashboard_247_channel);
        String clear247Tv = "Clear " + tv247;
        int size = (int) activity.getResources().getDimension(R.dimen.splash_sub_btn_size);
        clearLive247Button.setTextWithIcon(clear247Tv, Gravity.CENTER, R.drawable.ic_247_video_white_24dp, size);
    }

    /**
     * Builds "Clear" plus the movie string resource, with the movies icon.
     */
    private void setClearMovieText() {
        String movie = activity.getResources().getString(R.string.str_dashboard_movie);
        String clearMovie = "Clear " + movie;
        int size = (int) activity.getResources().getDimension(R.dimen.splash_sub_btn_size);
        clearMovieButton.setTextWithIcon(clearMovie, Gravity.CENTER, R.drawable.new_ic_movies, size);
    }

    /**
     * Builds "Clear" plus the series string resource, with the series icon.
     */
    private void setClearSeriesText() {
        String series = activity.getResources().getString(R.string.str_dashboard_series);
        String clearSeries = "Clear " + series;
        int size = (int) activity.getResources().getDimension(R.dimen.splash_sub_btn_size);
        clearSeriesButton.setTextWithIcon(clearSeries, Gravity.CENTER, R.drawable.new_ic_series, size);
    }

    /**
     * Reads isFavourite, which bindView sets before it queues this call, so the label reads "Sync"
     * plus either the favourites or the recents string.
     */
    private void setSyncText() {
        String tvTccText;
        if (isFavourite)
            tvTccText = "Sync " + activity.getResources().getString(R.string.str_dashboard_favourites);
        else
            tvTccText = "Sync " + activity.getResources().getString(R.string.str_dashboard_recents);
        int size = (int) activity.getResources().getDimension(R.dimen.splash_sub_btn_size);
        syncButton.setTextWithIcon(tvTccText, Gravity.CENTER, R.drawable.ic_refresh_white_svg, size);
    }

    /**
     * Posted from bindView only when the live list has entries, and it runs after
     * setClearLiveText, so the final label is the same text applied a second time.
     */
    private void resetClearLiveText() {
        String liveTv = activity.getResources().getString(R.string.str_dashboard_live_tv);
        String clearLiveTv = "Clear " + liveTv;
        int size = (int) activity.getResources().getDimension(R.dimen.splash_sub_btn_size);
        clearLiveButton.setTextWithIcon(clearLiveTv, Gravity.CENTER, R.drawable.new_ic_tv, size);
    }

    /**
     * Posted only when the 24/7 button is shown; it sets the same text and icon as
     * setClearLive247Text.
     */
    private void resetClearLive247Text() {
        String tv247 = activity.getResources().getString(R.string.str_dashboard_247_channel);
        String clear247Tv = "Clear " + tv247;
        int size = (int) activity.getResources().getDimension(R.dimen.splash_sub_btn_size);
        clearLive247Button.setTextWithIcon(clear247Tv, Gravity.CENTER, R.drawable.ic_247_video_white_24dp, size);
    }

    /**
     * Posted only when the series list has entries; it sets the same text and icon as
     * setClearSeriesText.
     */
    private void resetClearSeriesText() {
        String series = activity.getResources().getString(R.string.str_dashboard_series);
        String clearSeries = "Clear " + series;
        int size = (int) activity.getResources().getDimension(R.dimen.splash_sub_btn_size);
        clearSeriesButton.setTextWithIcon(clearSeries, Gravity.CENTER, R.drawable.new_ic_series, size);
    }

    /**
     * Posted only when the movie list has entries; it sets the same text and icon as
     * setClearMovieText.
     */
    private void resetClearMovieText() {
        String movie = activity.getResources().getString(R.string.str_dashboard_movie);
        String clearMovie = "Clear " + movie;
        int size = (int) activity.getResources().getDimension(R.dimen.splash_sub_btn_size);
        clearMovieButton.setTextWithIcon(clearMovie, Gravity.CENTER, R.drawable.new_ic_movies, size);
    }
}
