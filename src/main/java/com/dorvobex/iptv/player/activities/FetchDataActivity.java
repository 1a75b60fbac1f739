/*
 * Downloads one connection's catalogue from its panel and replaces the stored copy. onCreate turns
 * the requested media types into a list of panel actions without duplicates, and request posts
 * those actions one at a time. Each reply is parsed into answers under its action. Only after the
 * last reply does saveData rebuild the database rows per type on a background task and open the
 * dashboard. The public static helpers give the endpoint and the account to post with, and for
 * code logins they read the account from the stored server info instead of from the connection's
 * own fields.
 */
package com.dorvobex.iptv.player.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.PrefManager;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;
import com.dorvobex.iptv.player.models.SeriesModel;
import com.dorvobex.iptv.player.models.VodModel;
import com.dorvobex.iptv.player.models.mode_code.ModelServerinfo;
import com.dorvobex.iptv.player.models.mode_code.Movie;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.database.DatabaseHelper;
import app.iptv.player.core.base.BaseActivity;
import core.tasks.BackgroundTask;
import network.callbacks.RequestCallback;
import network.tasks.ApiRequestTask;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import ui.dialogs.DialogHelper;

/**
 * Downloads the data of the extra "media_type" ("live", "movie", "series" or "24_7"; with none, or
 * with the refresh_required preference set, all of them) for the extra "connectionInfoModel" from
 * the panel's player_api.php, replaces what the database held for it and shows the dashboard. A
 * refused or unreachable panel leaves the stored data as it was.
 */
public class FetchDataActivity extends BaseActivity {
    /**
     * Used when no media type, or a forced refresh, asks for everything; "live" and "24_7" map to
     * the same actions and so share one download.
     */
    private static final String[] ALL_MEDIA_TYPES = {"live", "movie", "series", "24_7"};
    private ConnectionInfoModel connectionInfoModel;
    private List<String> mediaTypes;
    /**
     * Panel actions in request order, without duplicates; request walks this list by index, so it
     * must be filled before the first request(0).
     */
    private final List<String> actions = new ArrayList<>();
    /**
     * Parsed replies keyed by action; an entry only appears when the reply was a JSON array, and
     * saveData reads the map only after every action has an entry.
     */
    private final Map<String, JSONArray> answers = new HashMap<>();

    // A code login keeps its server info as JSON in codelogindata and is flagged "true"; only it offers 24/7.
    public static boolean isCodeLogin(ConnectionInfoModel connection) {
        return connection != null && "true".equalsIgnoreCase(connection.getIscodemode());
    }

    public static String getServerUrl(boolean movie, ConnectionInfoModel connection) {
        // Every action goes to this same endpoint under the connection's domain; the action itself
        // travels in the form body.
        return connection.getDomain_url() + "/player_api.php";
    }

    // Code logins use the movie source's account; other connections their own.
    public static String getUsername(boolean movie, ConnectionInfoModel connection) {
        // A code login whose stored JSON lacks the server info also falls back to the connection's
        // own username, because codeMovie then returns null.
        Movie source = codeMovie(connection);
        return source != null ? source.getUsername() : connection.getUsername();
    }

    public static String getPassword(boolean movie, ConnectionInfoModel connection) {
        Movie source = codeMovie(connection);
        return source != null ? source.getPassowrd() : connection.getPassword();
    }

    private static Movie codeMovie(ConnectionInfoModel connection) {
        if (!isCodeLogin(connection)) return null;
        // Parsed afresh with Gson on each call, so the username and password lookups each parse
        // the stored JSON again.
        ModelServerinfo info = new Gson().fromJson(connection.getCodelogindata(), ModelServerinfo.class);
        return info != null && info.getServerInfo() != null ? info.getServerInfo().getMovie() : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfoModel = getIntent().getParcelableExtra("connectionInfoModel");
        String mediaType = getIntent().getStringExtra("media_type");
        PrefManager prefs = MyApplication.getInstance().getPrefManager();
        // The flag is cleared as soon as it is read, so only this fetch is widened to all types; a
        // later fetch again honours its media_type extra.
        if (prefs.isRefreshRequired()) {
            prefs.setRefreshRequired(false);
            mediaType = null;
        }
        // With media_type "movie" this gives [movie] and two actions. With no media type it gives
        // all four types, whose actions collapse to six because live and 24_7 share theirs: live
        // categories, live streams, vod categories, vod streams, series categories and series.
        mediaTypes = Arrays.asList(mediaType == null ? ALL_MEDIA_TYPES : new String[]{mediaType});
        for (String type : mediaTypes) {
            for (String action : actions(type)) {
                if (!actions.contains(action)) actions.add(action);
            }
        }
        DialogHelper.showLoadingDialog(this, getString(R.string.fetch_loading));
        // Starts the chain; the list is never empty, because every type contributes two actions.
        request(0);
    }

    // The panel's categories and list actions of a media type; 24/7 channels are its live streams.
    private static String[] actions(String mediaType) {
        // Any type other than movie and series, including 24_7 and unknown values, gets the live
        // actions. pair[0] is always the categories action and pair[1] the list action, which
        // saveData relies on.
        switch (mediaType) {
            case "movie":
                return new String[]{"get_vod_categories", "get_vod_streams"};
            case "series":
                return new String[]{"get_series_categories", "get_series"};
            default:
                return new String[]{"get_live_categories", "get_live_streams"};
        }
    }

    /** Asks the panel for one action after the other; a refusal is an answer that is not a list. */
    private void request(final int index) {
        final String action = actions.get(index);
        // Each step is a new task, started only from the previous step's onSuccess, so requests
        // never overlap and answers is complete when saveData runs.
        new ApiRequestTask(this, 11111, getServerUrl(true, connectionInfoModel), null, new RequestCallback() {
            private String errorMessage;

            @Override
            public void onStart() {
            }

            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }

            @Override
            public RequestBody getRequestBody() {
                // The account goes into every form post together with the action name.
                return new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("username", getUsername(true, connectionInfoModel))
                        .addFormDataPart("password", getPassword(true, connectionInfoModel))
                        .addFormDataPart("action", action)
                        .build();
            }

            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not a JSON array, such as an error object or plain text,
                    // throws here; the message is kept so that onSuccess ends the chain instead of
                    // advancing it.
                    answers.put(action, new JSONArray(response));
                } catch (JSONException e) {
                    errorMessage = getString(R.string.fetch_refused);
                }
            }

            @Override
            public void onStream(InputStream inputStream) {
            }

            @Override
            public void onSuccess() {
                // A refusal stops the whole fetch, and nothing is deleted, because saveData only
                // runs after the last action succeeds.
                if (errorMessage != null) {
                    onError(errorMessage, 0);
                } else if (index + 1 < actions.size()) {
                    request(index + 1);
                } else {
                    saveData();
                }
            }

            @Override
            public void onError(String message, int type) {
                // Any failure closes this screen after a toast, and the stored data stays as it
                // was.
                DialogHelper.dismissLoadingDialog();
                Toast.makeText(FetchDataActivity.this, message, Toast.LENGTH_LONG).show();
                finish();
            }
        }).execute();
    }

    private void saveData() {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                DatabaseHelper db = DatabaseHelper.getInstance(FetchDataActivity.this);
                long uid = connectionInfoModel.getUid();
                for (String type : mediaTypes) {
                    String[] pair = actions(type);
                    Map<String, String> names = new HashMap<>();
                    // For 24_7 these are the live replies, so the 24/7 rows are built from the
                    // same data as the live rows.
                    JSONArray categories = answers.get(pair[0]), list = answers.get(pair[1]);
                    // Maps category_id to category_name so that each item can store the readable
                    // name; an item whose id is not in the map gets a null name.
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject category = categories.optJSONObject(i);
                        names.put(category.optString("category_id"), category.optString("category_name"));
                    }
                    // Old rows of this type are removed right before the new ones are added, so
                    // each type is replaced as a whole.
                    db.deleteMediaData(uid, type);
                    if (type.equals("movie")) {
                        db.addMovies(movies(uid, list, names));
                    } else if (type.equals("series")) {
                        db.addSeries(series(uid, list, names));
                    } else {
                        db.addChannels(type, channels(uid, list, names));
                    }
                }
                // Only a fetch that included live records the time of this update on the
                // connection.
                if (mediaTypes.contains("live")) {
                    connectionInfoModel.setLast_live_updated_time(System.currentTimeMillis());
                    db.updateConnection(connectionInfoModel);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                DialogHelper.dismissLoadingDialog();
                Intent intent = new Intent(FetchDataActivity.this, DashBoardActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                // CLEAR_TOP with SINGLE_TOP reuses a dashboard already in the task and drops the
                // activities above it, instead of stacking a second dashboard.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        }.execute();
    }

    private static List<LiveChannelModel> channels(long uid, JSONArray list, Map<String, String> categoryNames) {
        List<LiveChannelModel> channels = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            LiveChannelModel m = new LiveChannelModel();
            m.setConnection_id(uid);
            m.setNum(o.optInt("num"));
            m.setName(o.optString("name"));
            m.setStream_id(o.optString("stream_id"));
            m.setStream_icon(o.optString("stream_icon"));
            m.setEpg_channel_id(o.optString("epg_channel_id"));
            // Category names come from the map built in saveData; num falls back to 0 and archive
            // to false when the fields are missing, since optInt yields 0.
            m.setCategory_name(categoryNames.get(o.optString("category_id")));
            m.setArchive(o.optInt("tv_archive") == 1);
            channels.add(m);
        }
        return channels;
    }

    private static List<VodModel> movies(long uid, JSONArray list, Map<String, String> categoryNames) {
        List<VodModel> movies = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            VodModel m = new VodModel();
            m.setConnection_id(uid);
            m.setStream_id(o.optString("stream_id"));
            m.setName(o.optString("name"));
            m.setStream_icon(o.optString("stream_icon"));
            m.setCategory_name(categoryNames.get(o.optString("category_id")));
            movies.add(m);
        }
        return movies;
    }

    private static List<SeriesModel> series(long uid, JSONArray list, Map<String, String> categoryNames) {
        List<SeriesModel> series = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            SeriesModel m = new SeriesModel();
            m.setConnection_id(uid);
            m.setSeries_id(o.optString("series_id"));
            m.setName(o.optString("name"));
            // Series keep their cover under stream_icon, the same field that movies and channels
            // use for their image.
            m.setStream_icon(o.optString("cover"));
            m.setCategory_name(categoryNames.get(o.optString("category_id")));
            series.add(m);
        }
        return series;
    }
}
