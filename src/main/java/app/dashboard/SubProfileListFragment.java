/*
 * Shows the sub-profiles that belong to the host activity's parent connection as a horizontal row,
 * and lets the user open, add, edit, delete or mark a default profile. After the view is created,
 * loadConnections syncs and reads the profiles in a background task, builds the adapter, and may
 * pick a profile on its own: first the default profile, otherwise the last logged-in one. A picked
 * "portal" profile is first checked against the server through ApiRequestTask and the shared
 * apiCallback, whose onSuccess continues to goNext. goNext saves the parent and sub-profile, then
 * opens the dashboard or the data-fetch screen. selectedConnection is the shared state between
 * these steps: findDefaultProfile, checkLastLoggedProfile and handleConnectionClick set it, and
 * the callback and goNext read it.
 */
package app.dashboard;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.activities.CustomLoginActivity;
import com.dorvobex.iptv.player.activities.DashBoardActivity;
import com.dorvobex.iptv.player.activities.FetchDataActivity;
import com.dorvobex.iptv.player.activities.PlaylistLoginActivity;
import com.dorvobex.iptv.player.activities.SubProfileActivity;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.dorvobex.iptv.player.models.XstreamUserInfoModel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapters.ConnectionListAdapter;
import app.adapters.PlayerPopupAdapter;
import app.database.DatabaseHelper;
import app.utils.CommonUtils;
import network.callbacks.RequestCallback;
import network.tasks.ApiRequestTask;
import core.tasks.BackgroundTask;
import ui.dialogs.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

/**
 * Acts as the click listener for the add-user, no-user and switch-profile layouts registered in
 * bindViews. Every other tap reaches it through the adapter callback or the popup lambda.
 */
public class SubProfileListFragment extends Fragment implements View.OnClickListener {
    private static final String LOG_TAG = "SubProfileListFragment";
    private static final String PARAM1_KEY = "param1";
    private static final String PARAM2_KEY = "param2";

    private Object connectionArg; // first fragment argument
    private String extraString; // second fragment argument

    /**
     * Set in onCreate by casting the context, so the fragment must be hosted by a
     * SubProfileActivity or that cast throws. It supplies parentConnection, the isCodeMode,
     * autoLoginDisabled and autoLoginFailed flags, and showFragment.
     */
    private SubProfileActivity activity;
    /**
     * Only one popup exists at a time. It is dismissed before a new one is built, after any menu
     * choice, and in onDestroyView.
     */
    private PopupWindow popupWindow;
    /**
     * The profile being opened. It must be set before any ApiRequestTask runs, because
     * getRequestBody and the onError retry read its username and password.
     */
    private ConnectionInfoModel selectedConnection;
    private RemoteConfigModel remoteConfig;

    private LinearLayout noUserFoundLayout;
    private LinearLayout addNewUserLayout;
    private LinearLayout vpnLayout;
    private LinearLayout switchProfileLayout;
    private HorizontalGridView connectionsGrid;
    private ProgressBar progressBar;

    private ImageView appLogo;
    private ImageView logoutOrSwitchIcon;
    private TextView whoIsWatchingText;
    private TextView actionText;

    /**
     * Replaced on every load. It holds the stored sub-profiles plus, when allowed, a trailing "add
     * profile" placeholder, and adapter positions index straight into it.
     */
    private List<ConnectionInfoModel> connectionList;

    /**
     * domainUrl and friendlyName are copied from the chosen profile in onPopupItemSelected before
     * deleteConnection reads them as the key of the row to delete.
     */
    private String domainUrl = "";
    private String profileType = "";
    private String friendlyName = "";

    /**
     * The most recent portal URL built for verification. onError requires it to be non-empty
     * before it tries the GET fallback.
     */
    private String authUrl = "";
    /**
     * Set to true only in onError, and nothing here resets it, so the GET fallback runs at most
     * once per fragment instance.
     */
    private boolean loginInProgress = false;

    /**
     * Stores only the connection under PARAM1_KEY, so extraString is read back as null in
     * onCreate.
     */
    public static SubProfileListFragment newInstance(ConnectionInfoModel param1) {
        SubProfileListFragment fragment = new SubProfileListFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM1_KEY, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the one-argument factory, but also stores param2 under PARAM2_KEY.
     */
    public static SubProfileListFragment newInstance(ConnectionInfoModel param1, String param2) {
        SubProfileListFragment fragment = new SubProfileListFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM1_KEY, param1);
        args.putString(PARAM2_KEY, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so bindViews can already use activity for resources and
        // drawables.
        activity = (SubProfileActivity) getContext();
        remoteConfig = MyApplication.getRemoteConfig();
        if (getArguments() != null) {
            // Arguments are optional; without them both fields stay null.
            connectionArg = getArguments().getParcelable(PARAM1_KEY);
            extraString = getArguments().getString(PARAM2_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_sub_profile_list, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps an open menu from outliving the row view it is anchored to.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onClick(View v) {
        // The two "add" layouts share a branch and both open host fragment 1. Any other id does
        // nothing.
        int id = v.getId();
        if (id == R.id.ll_add_new_user_top || id == R.id.ll_no_user_found) {
            activity.showFragment(1, null);
        } else if (id == R.id.ll_switch_profile) {
            // The preference flag is set before the branch, so all three switch paths record the
            // request.
            MyApplication.getInstance().getPrefManager().setProfileSwitchRequested(true);

            // The same conditions decide the label and icon chosen in bindViews: code mode and
            // custom login show logout wording, anything else shows the change-playlist wording.
            if (activity.isCodeMode) {
                openAccountSwitch();
            } else {
                if (!CommonUtils.isCustomLoginEnabled(remoteConfig)) {
                    activity.startActivity(new Intent(activity, PlaylistLoginActivity.class).putExtra("is_logout_or_switch_p", true));
                    // The host is finished after the login screen starts, so Back does not return
                    // to this list.
                    requireActivity().finish();
                } else {
                    // The database work runs in doInBackground. The logged-in preference is
                    // cleared and the custom login screen opens only in onPostExecute, after every
                    // stored connection has been marked logged out.
                    new BackgroundTask<Void, Void>() {
                        @Override
                        public Void doInBackground(Void... voids) {
                            List<ConnectionInfoModel> list = DatabaseHelper.getInstance(activity).getAllConnections();
                            if (list != null && !list.isEmpty()) {
                                for (ConnectionInfoModel connection : list) {
                                    DatabaseHelper.getInstance(activity).updateLoginStatus(connection, false);
                                }
                            }
                            return null;
                        }

                        @Override
                        public void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            MyApplication.getInstance().getPrefManager().setUserLoggedIn(false);
                            activity.startActivity(new Intent(activity, CustomLoginActivity.class).putExtra("is_logout_or_switch_p", true));
                            requireActivity().finish();
                        }
                    }.execute();
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts here rather than in onCreateView because the load task toggles the views
        // that bindViews has just looked up.
        loadConnections();
    }

    private void bindViews(View view) {
        noUserFoundLayout = view.findViewById(R.id.ll_no_user_found);
        addNewUserLayout = view.findViewById(R.id.ll_add_new_user_top);
        vpnLayout = view.findViewById(R.id.ll_vpn_top);
        connectionsGrid = view.findViewById(R.id.recycler_connections);
        progressBar = view.findViewById(R.id.progress_playlist);
        appLogo = view.findViewById(R.id.app_logo_top);
        logoutOrSwitchIcon = view.findViewById(R.id.iv_logoutorswitchp);
        whoIsWatchingText = view.findViewById(R.id.txt_whoiswatching);
        actionText = view.findViewById(R.id.txt_0);
        // Kept invisible until a load finds at least one profile. INVISIBLE keeps its space in the
        // layout while it is hidden.
        whoIsWatchingText.setVisibility(View.INVISIBLE);
        switchProfileLayout = view.findViewById(R.id.ll_switch_profile);

        // All three layouts route to onClick, which tells them apart by view id.
        noUserFoundLayout.setOnClickListener(this);
        addNewUserLayout.setOnClickListener(this);
        switchProfileLayout.setOnClickListener(this);

        AppUtils.loadImage(activity, "app_logo", appLogo, R.drawable.logo_wide);

        // Logout wording and icon for code mode or custom login, switch-playlist wording
        // otherwise, matching the branches in onClick.
        if (activity.isCodeMode || CommonUtils.isCustomLoginEnabled(remoteConfig)) {
            actionText.setText(activity.getResources().getString(R.string.fragment_live_logout));
            logoutOrSwitchIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_logout_online_user_svg));
        } else {
            actionText.setText(activity.getResources().getString(R.string.change_playlist));
            logoutOrSwitchIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_switch_account_svg));
        }
    }

    /**
     * Checks if a profile can be added based on remote config limit.
     */
    public boolean canAddMoreProfiles(RemoteConfigModel remoteConfig, List<ConnectionInfoModel> profileList) {
        // False when the config or its limit is missing. Otherwise the limit string is parsed as
        // an int, so a non-numeric value throws NumberFormatException. Example: limit "4" with 3
        // profiles gives 3 < 4, true; with 4 profiles it gives false.
        return remoteConfig != null &&
                remoteConfig.getSub_user_profile_max_limit() != null &&
                profileList.size() < Integer.parseInt(remoteConfig.getSub_user_profile_max_limit());
    }

    /**
     * Picks the first profile flagged as the last sub-profile login, then continues like a click.
     * Code-mode profiles go straight to goNext, portal profiles are verified first, and any other
     * type goes to goNext. With no flagged profile it does nothing.
     */
    private void checkLastLoggedProfile(List<ConnectionInfoModel> profiles) {
        Log.e(LOG_TAG, "checklastloggedplaylist: called...................1");

        boolean hasActive = false;
        if (profiles != null && !profiles.isEmpty()) {
            for (ConnectionInfoModel profile : profiles) {
                if (profile.isLast_sub_profile_login()) {
                    selectedConnection = profile;
                    hasActive = true;
                    break;
                }
            }
        }

        Log.e(LOG_TAG, "checklastloggedplaylist: called...................2");

        // hasActive guards against a selectedConnection left over from findDefaultProfile or an
        // earlier click when no profile in this list is flagged.
        if (hasActive && selectedConnection != null) {
            Log.e(LOG_TAG, "checklastloggedplaylist: called...................3");

            // 12 × 60 × 60 × 1000 = 43,200,000 ms. A profile updated 3 hours ago (10,800,000 ms)
            // counts as recent, while -1 (never updated) is always treated as offline.
            long thresholdTime = 12 * 60 * 60 * 1000L; // 12 hours
            boolean isRecent = selectedConnection.getLast_live_updated_time() != -1L &&
                    (System.currentTimeMillis() - selectedConnection.getLast_live_updated_time()) < thresholdTime;

            if (isRecent) {
                Log.e(LOG_TAG, "checklastloggedplaylist: called...................4");
                // goNext reads this online flag to choose between the dashboard and the fetch
                // screen.
                selectedConnection.setOnline(true);
            } else {
                Log.e(LOG_TAG, "checklastloggedplaylist: called...................5");
                selectedConnection.setOnline(false);
            }

            Log.e(LOG_TAG, "checklastloggedplaylist: called...................6");

            // The code-mode check comes first, so getType is only called for profiles that are not
            // in code mode.
            if (selectedConnection.getIscodemode() != null &&
                    selectedConnection.getIscodemode().equalsIgnoreCase("true")) {
                Log.e(LOG_TAG, "handleConnectionClick: its code mode");
            } else if (selectedConnection.getType().equals("portal")) {
                Log.e(LOG_TAG, "checklastloggedplaylist: called...................7");
                // The domain URL with "/player_api.php" appended. It is kept in authUrl so onError
                // can build the fallback GET URL from it.
                String url = selectedConnection.getDomain_url() + "/player_api.php";
                CommonUtils.log("auth1234_", url);
                authUrl = url;
                // The method returns here, so for portal profiles goNext is reached only from
                // apiCallback.onSuccess once the account comes back Active.
                new ApiRequestTask(activity, 11111, url, null, apiCallback).execute();
                return;
            } else {
                Log.e(LOG_TAG, "checklastloggedplaylist: called...................8");
            }

            goNext(selectedConnection);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void deleteConnection(ConnectionInfoModel connectionInfoModel) {
        // The row is identified by the friendlyName and domainUrl fields together with the
        // profile's sub-profile name. Once it is deleted, onPostExecute reloads the whole list so
        // the adapter and the add-profile card reflect the new count.
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                DatabaseHelper.getInstance(activity).deleteSubProfile(friendlyName, domainUrl, connectionInfoModel.getSub_profile_name());
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadConnections();
            }
        }.execute();
    }

    /**
     * Created anew in apiCallback.onStart for each request and dismissed in onError or onSuccess.
     */
    private ProgressDialog progressDialog;
    /**
     * A single callback instance serves every verification request, including the GET retry. Its
     * errorMessage, status and isActiveUser fields therefore carry over between requests. For each
     * request it moves through onStart, then onResponse, then onSuccess or onError.
     */
    private RequestCallback apiCallback = new RequestCallback() {
        public String errorMessage = null;
        public String status = null;
        private boolean isActiveUser = false;

        @Override
        public HashMap<String, String> getHeaders() {
            // No extra headers are sent.
            return null;
        }

        @Override
        public RequestBody getRequestBody() {
            // The credentials go as multipart form fields, taken from selectedConnection at the
            // moment the request body is requested.
            return new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("username", selectedConnection.getUsername())
                    .addFormDataPart("password", selectedConnection.getPassword())
                    .build();
        }

        @Override
        public void onStream(@NonNull InputStream inputStream) {
            // Do nothing
        }

        @Override
        public void onResponse(String response) {
            // A null response leaves every field unchanged, so onSuccess decides from the values
            // already held.
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // A reply without "user_info" counts as an unknown error, which onSuccess
                    // shows as a toast.
                    if (jsonObject.has("user_info")) {
                        JSONObject userInfo = jsonObject.getJSONObject("user_info");

                        // Without "status" nothing is recorded and errorMessage stays null, so
                        // onSuccess() decides from isActiveUser alone.
                        if (!userInfo.has("status")) return;

                        XstreamUserInfoModel xstreamUserInfoModel = new XstreamUserInfoModel();

                        if (userInfo.has("username"))
                            xstreamUserInfoModel.setUser_name(userInfo.getString("username"));

                        // status is copied only when the JSON value is a string. A numeric status
                        // leaves the field unchanged, and the Active check below rejects it
                        // anyway.
                        if (userInfo.has("status") && userInfo.get("status") instanceof String) {
                            status = userInfo.getString("status");
                            xstreamUserInfoModel.setAccount_status(userInfo.getString("status"));
                        }

                        if (userInfo.has("exp_date") && userInfo.get("exp_date") instanceof String)
                            xstreamUserInfoModel.setExpiry_date(userInfo.getString("exp_date"));

                        if (userInfo.has("is_trial")) {
                            // Android's org.json coerces a number to text here, so 0 becomes "0"
                            // and maps to "No". Any other value, such as "1", maps to "Yes".
                            String is_trial = userInfo.getString("is_trial");
                            xstreamUserInfoModel.setIs_trial(is_trial != null && is_trial.equalsIgnoreCase("0") ? "No" : "Yes");
                        }

                        if (userInfo.has("active_cons"))
                            xstreamUserInfoModel.setActive_connection(userInfo.getString("active_cons"));

                        if (userInfo.has("created_at"))
                            xstreamUserInfoModel.setCreated_at(userInfo.getString("created_at"));

                        if (userInfo.has("max_connections"))
                            xstreamUserInfoModel.setMax_connection(userInfo.getString("max_connections"));

                        if (userInfo.has("allowed_output_formats") && userInfo.get("allowed_output_formats") instanceof JSONArray) {
                            ArrayList arrayList = new ArrayList();
                            JSONArray jsonArray = userInfo.getJSONArray("allowed_output_formats");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String format = String.valueOf(jsonArray.get(i));
                                if (!format.equalsIgnoreCase("rtmp")) {
                                    arrayList.add(format);
                                }
                            }
                        }

                        // Server details are optional. Each key present is copied as text onto the
                        // model that is stored when the account is Active.
                        if (jsonObject.has("server_info")) {
                            JSONObject serverInfo = jsonObject.getJSONObject("server_info");
                            if (serverInfo.has("timezone")) xstreamUserInfoModel.setTimezone(serverInfo.getString("timezone"));
                            if (serverInfo.has("url")) xstreamUserInfoModel.setUrl(serverInfo.getString("url"));
                            if (serverInfo.has("port")) xstreamUserInfoModel.setPort(serverInfo.getString("port"));
                            if (serverInfo.has("https_port"))
                                xstreamUserInfoModel.setHttps_port(serverInfo.getString("https_port"));
                            if (serverInfo.has("server_protocol"))
                                xstreamUserInfoModel.setServer_protocol(serverInfo.getString("server_protocol"));
                            if (serverInfo.has("rtmp_port"))
                                xstreamUserInfoModel.setRtmp_port(serverInfo.getString("rtmp_port"));
                            if (serverInfo.has("timestamp_now"))
                                xstreamUserInfoModel.setTimestamp_now(serverInfo.getString("timestamp_now"));
                            if (serverInfo.has("time_now"))
                                xstreamUserInfoModel.setTime_now(serverInfo.getString("time_now"));
                        }

                        // An "Active" account stores the parsed user info under the parent profile
                        // id and returns with errorMessage still null. onSuccess() then moves on
                        // through goNext. Any other status sets the "no longer active" message.
                        // Only a string status of this answer counts; any other value, null
                        // included, is not active.
                        if (userInfo.get("status") instanceof String && status.equalsIgnoreCase("Active")) {
                            isActiveUser = true;
                            xstreamUserInfoModel.setConnection_id(selectedConnection.getParent_profile_id());
                            DatabaseHelper.getInstance(activity).insertUserInfo(xstreamUserInfoModel);
                            return;
                        } else {
                            errorMessage = activity.getString(R.string.str_error_account_no_longer_active);
                        }
                    } else {
                        errorMessage = activity.getString(R.string.str_error_unknown);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorMessage = activity.getString(R.string.str_error_unknown);
                }
            }
        }

        @Override
        public void onStart() {
            // A new non-cancelable dialog is created for each request. It is dismissed in onError
            // or onSuccess(), including before the code-5 retry opens its own.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.str_checking));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public void onError(String errorMsg, int statusCode) {
            // The fallback applies only to ERROR_HTTP, only once (loginInProgress), and only after
            // a portal URL has been built. Any other error goes straight to the failure path
            // below.
            if (statusCode == ApiRequestTask.ERROR_HTTP && !loginInProgress && authUrl != null && !authUrl.equalsIgnoreCase("")) {
                loginInProgress = true;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Rebuilds the request as a GET to a URL made by CommonUtils.buildAuthUrl from
                // authUrl and the same credentials. It returns early so no failure toast appears
                // for the first attempt.
                String url = CommonUtils.buildAuthUrl(authUrl, selectedConnection.getUsername(), selectedConnection.getPassword());
                new ApiRequestTask(activity, ApiRequestTask.GET_REQUEST, url, null, apiCallback).execute();
                return;
            }

            Log.e(LOG_TAG, "onError: called:" + errorMsg);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
            // autoLoginFailed is set before the host switches fragments. Both automatic paths in
            // loadConnections test it, so a reload will not pick a profile again by itself.
            activity.autoLoginFailed = true;
            activity.showFragment(2, null);
        }

        @Override
        public void onSuccess() {
            String message;
            CommonUtils.log("test123_", String.valueOf(errorMessage));
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (errorMessage == null) {
                if (isActiveUser) {
                    goNext(selectedConnection);
                    return;
                }
                message = activity.getString(R.string.str_error_account_no_longer_active);
            } else {
                message = errorMessage;
            }
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            errorMessage = null;
            activity.autoLoginFailed = true;
            activity.showFragment(2, null);
        }
    };

    /**
     * Saves the parent and the chosen profile, then decides where to go 200 ms later on the main
     * looper. Online profiles go to the dashboard. Offline profiles that were the last login are
     * stamped with the current time and go to the dashboard. Offline profiles never loaded (-1)
     * have their data reset and go to the fetch screen. All other offline profiles go to the
     * dashboard.
     */
    private void goNext(final ConnectionInfoModel selected) {
        if (selected != null) {
            Log.e(LOG_TAG, "goNext: called............1" + selected.toString());
            Log.e(LOG_TAG, "goNext: called............3");
            // saveConnection writes the parent first and then the sub-profile, as two chained
            // background tasks.
            saveConnection(activity.parentConnection, true, selected);

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A tap through handleConnectionClick does not recompute this flag, so it
                    // reflects whatever the model already held. Only the automatic paths set it
                    // from the 12-hour window.
                    boolean isOffline = !selected.isOnline();
                    Log.e(LOG_TAG, "goNext: called............4" + isOffline);

                    Intent intent;
                    if (isOffline) {
                        Log.e(LOG_TAG, "goNext: called............5");
                        if (selected.isLast_sub_profile_login()) {
                            // Stamping both models with the current time and saving again makes
                            // the next automatic check within 12 hours treat this profile as
                            // recent, and so online.
                            selected.setLast_live_updated_time(System.currentTimeMillis());
                            activity.parentConnection.setLast_live_updated_time(System.currentTimeMillis());
                            saveConnection(activity.parentConnection, true, selected);

                            Log.e(LOG_TAG, "goNext: called............6");
                            intent = new Intent(activity, DashBoardActivity.class);
                        } else {
                            Log.e(LOG_TAG, "goNext: called............7");

                            // -1 marks a profile whose data was never loaded. In that case its
                            // stored data is cleared and the fetch screen loads it fresh, with
                            // code mode using its own variant.
                            if (selected.getLast_live_updated_time() == -1L) {
                                if (activity.isCodeMode) {
                                    goToFetchDataCodeMode(selected);
                                } else {
                                    goToFetchData(selected);
                                }
                                return;
                            }
                            intent = new Intent(activity, DashBoardActivity.class);
                        }
                    } else {
                        Log.e(LOG_TAG, "goNext: called............8:" + selected.toString());
                        intent = new Intent(activity, DashBoardActivity.class);
                    }

                    // Every dashboard path passes the selected profile under
                    // "connectionInfoModel", the same key the fetch screens receive. The host is
                    // then finished.
                    intent.putExtra("connectionInfoModel", selected);
                    startActivity(intent);
                    activity.finish();
                }
            }, 200L);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void goToFetchData(final ConnectionInfoModel connectionInfoModel) {
        // Clears the stored data of this connection in the background, logging its favourites
        // count beforehand. It then opens FetchDataActivity with the model and finishes the host,
        // so the list is not left on the back stack.
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                CommonUtils.log("previouslyFavourite123_login123_model", String.valueOf(connectionInfoModel));
                CommonUtils.log("previouslyFavourite123_login123_", String.valueOf(DatabaseHelper.getInstance(activity).getFavourites(connectionInfoModel.getUid()).size()));
                DatabaseHelper.getInstance(activity).resetConnectionData(connectionInfoModel);
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Intent intent = new Intent(activity, FetchDataActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                startActivity(intent);
                activity.finish();
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void goToFetchDataCodeMode(final ConnectionInfoModel connectionInfoModel) {
        Log.e(LOG_TAG, "goToFetchDatacodemode: goToFetchDatacodemode:" + connectionInfoModel.toString());
        // Same reset-then-fetch sequence as goToFetchData, but the intent also carries media_type
        // "live" for code-mode profiles.
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                DatabaseHelper.getInstance(activity).resetConnectionData(connectionInfoModel);
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Intent intent = new Intent(activity, FetchDataActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("media_type", "live");
                startActivity(intent);
                activity.finish();
            }
        }.execute();
    }

    /**
     * position comes straight from the adapter, so it can point at the trailing placeholder, which
     * opens host fragment 1 instead of a profile.
     */
    private void handleConnectionClick(int position) {
        selectedConnection = connectionList.get(position);

        // A null entry does nothing, the placeholder goes to the else branch, and every other
        // profile is handled like the automatic paths.
        if (selectedConnection == null || !ConnectionListAdapter.isAddProfileItem(selectedConnection, activity)) {
            if (selectedConnection != null) {
                Log.e(LOG_TAG, "handleConnectionClick: called..........1:" + selectedConnection.toString());

                // Code-mode profiles skip the server check and fall through to goNext; portal
                // profiles return and wait for apiCallback.
                if (selectedConnection.getIscodemode() != null &&
                        selectedConnection.getIscodemode().equalsIgnoreCase("true")) {
                    Log.e(LOG_TAG, "handleConnectionClick: its code mode");
                } else if (selectedConnection.getType().equals("portal")) {
                    String url = selectedConnection.getDomain_url() + "/player_api.php";
                    CommonUtils.log("auth1234_", url);
                    authUrl = url;
                    new ApiRequestTask(activity, 11111, url, null, apiCallback).execute();
                    return;
                }
                goNext(selectedConnection);
            }
        } else {
            activity.showFragment(1, null);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadConnections() {
        Log.e(LOG_TAG, "handleconnections: ...............1");
        // A fresh list is assigned before the task starts, so an adapter click that arrives before
        // onPostExecute indexes into an empty list rather than stale data.
        connectionList = new ArrayList<>();

        new BackgroundTask<Void, Void>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                connectionList = new ArrayList<>();
                // While loading, the empty state and the grid are both hidden and the progress bar
                // takes focus, which matters for D-pad navigation on TV.
                noUserFoundLayout.setVisibility(View.GONE);
                connectionsGrid.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.requestFocus();
            }

            @Override
            public Void doInBackground(Void... voids) {
                // Syncing runs before the read, so getSubProfiles returns the synced rows for the
                // parent's uid.
                DatabaseHelper.getInstance(activity).syncSubProfiles(activity.parentConnection.getUid());
                connectionList = DatabaseHelper.getInstance(activity).getSubProfiles(activity.parentConnection.getUid());
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Log.e(LOG_TAG, "handleconnections: ...............2");
                progressBar.setVisibility(View.GONE);

                if (connectionList != null && !connectionList.isEmpty()) {
                    Log.e(LOG_TAG, "handleconnections: ...............2.1:--->" + connectionList.size());

                    // The top "add" button follows the remote limit alone. Example: with limit "3"
                    // and 2 profiles, both the button and the card appear, giving 3 items.
                    if (canAddMoreProfiles(remoteConfig, connectionList)) {
                        addNewUserLayout.setVisibility(View.VISIBLE);
                    } else {
                        addNewUserLayout.setVisibility(View.GONE);
                    }

                    // Logic for adding the "Add New Profile" card
                    if (connectionList.size() < 5 &&
                            canAddMoreProfiles(remoteConfig, connectionList)) {

                        // The placeholder is appended last, so the positions of the real profiles
                        // stay unchanged. Its icon name is the string form of a drawable resource
                        // id.
                        ConnectionInfoModel addNewModel = new ConnectionInfoModel();
                        addNewModel.setFriendly_name(activity.getResources().getString(R.string.add_profiles));
                        addNewModel.setSub_profile_name(activity.getResources().getString(R.string.add_profiles));
                        addNewModel.setSub_profile_ic_name(String.valueOf(R.drawable.bg_add_new_user));
                        connectionList.add(addNewModel);
                    }

                    Log.e(LOG_TAG, "handleconnections: ...............3");
                    whoIsWatchingText.setVisibility(View.VISIBLE);
                    noUserFoundLayout.setVisibility(View.GONE);
                    connectionsGrid.setVisibility(View.VISIBLE);

                    // Setup Adapter
                    ConnectionListAdapter adapter = new ConnectionListAdapter(activity, connectionList,
                            new ConnectionListAdapter.ItemClickListener() {
                                @Override
                                public void onItemLongClick(ConnectionListAdapter.ViewHolder holder, int position) {
                                    // Long-press opens the menu for whatever model sits at that
                                    // position, the placeholder included.
                                    ConnectionInfoModel connection = connectionList.get(position);
                                    showConnectionPopup(holder.itemView, connection);
                                }

                                @Override
                                public void onItemClick(ConnectionListAdapter.ViewHolder holder, int position) {
                                    handleConnectionClick(position);
                                }
                            }, true);

                    // Single leanback row on TV, horizontal grid otherwise
                    if (AppUtils.isTvDevice(activity)) {
                        connectionsGrid.setNumRows(1);
                        connectionsGrid.setPreserveFocusAfterLayout(true);
                    } else {
                        connectionsGrid.setLayoutManager(new GridLayoutManager(activity, 1, LinearLayoutManager.HORIZONTAL, false));
                    }

                    connectionsGrid.setAdapter(adapter);

                    // Default Profile/Last Login check logic
                    boolean isNewUser = findDefaultProfile(connectionList);

                    Log.e(LOG_TAG, selectedConnection != null ? "onPostExecute: currentlySelectedSubProConnectionModel:" + selectedConnection.toString() : "onPostExecute: currentlySelectedSubProConnectionModel: is null");

                    // When the config says to skip auto login, the list stays on screen and
                    // nothing is picked.
                    if (CommonUtils.shouldSkipAutoLogin(remoteConfig)) {
                        return;
                    }

                    // The default profile opens on its own only when default profiles are enabled,
                    // a default exists, and the host has neither disabled nor failed auto login.
                    // In every other case the else branch may still fall back to the last-logged
                    // profile.
                    if (CommonUtils.isDefaultProfileEnabled(remoteConfig) && isNewUser && selectedConnection != null
                            && !activity.autoLoginDisabled && !activity.autoLoginFailed) {
                        // Same online/portal handling as checkLastLoggedProfile, for the default profile
                        Log.e(LOG_TAG, "handleconnections: ...............4");

                        // Uses the same 12-hour window as checkLastLoggedProfile: 43,200,000 ms
                        // since the last live update, with -1 never counting as recent.
                        boolean isRecent = selectedConnection.getLast_live_updated_time() != -1L &&
                                (System.currentTimeMillis() - selectedConnection.getLast_live_updated_time()) < (12 * 60 * 60 * 1000L);

                        if (isRecent) {
                            Log.e(LOG_TAG, "checklastloggedplaylist: called...................4");
                            selectedConnection.setOnline(true);
                        } else {
                            Log.e(LOG_TAG, "checklastloggedplaylist: called...................5");
                            selectedConnection.setOnline(false);
                        }

                        if (selectedConnection.getIscodemode() != null &&
                                selectedConnection.getIscodemode().equalsIgnoreCase("true")) {
                            Log.e(LOG_TAG, "handleConnectionClick: its code mode");
                        } else if (selectedConnection.getType().equals("portal")) {
                            String url = selectedConnection.getDomain_url() + "/player_api.php";
                            CommonUtils.log("auth1234_", url);
                            authUrl = url;
                            // As in the other paths, returning here leaves the next step to
                            // apiCallback.onSuccess.
                            new ApiRequestTask(activity, 11111, url, null, apiCallback).execute();
                            return;
                        } else {
                            Log.e(LOG_TAG, "handleconnections: ...............5");
                        }

                        goNext(selectedConnection);
                    } else {
                        Log.e(LOG_TAG, "handleconnections: ...............6");
                        // The last-logged fallback is skipped when the preference forces the list
                        // or a previous automatic login failed. autoLoginDisabled does not block
                        // it.
                        if (!MyApplication.getInstance().getPrefManager().isProfileListForced() && !activity.autoLoginFailed) {
                            checkLastLoggedProfile(connectionList);
                        }
                    }

                } else {
                    Log.e(LOG_TAG, "handleconnections: ...............7");

                    // An empty or null result shows the no-user layout, which opens the add flow
                    // when tapped.
                    noUserFoundLayout.setVisibility(View.VISIBLE);
                    connectionsGrid.setVisibility(View.GONE);
                    whoIsWatchingText.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * The first profile with the default flag wins and becomes selectedConnection. When no profile
     * is flagged, selectedConnection keeps its previous value and the method returns false.
     */
    private boolean findDefaultProfile(List<ConnectionInfoModel> connections) {
        if (connections != null && !connections.isEmpty()) {
            for (ConnectionInfoModel connectionModel : connections) {
                if (connectionModel.isIs_default_sub_login_profile()) {
                    selectedConnection = connectionModel;
                    return true;
                }
            }
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        event.getAction();
        // Always returns false, so no key is reported as consumed by this fragment.
        return false;
    }

    private void onPopupItemSelected(ArrayList list, ConnectionInfoModel connection, PlayerPopupAdapter.ViewHolder holder, int position) {
        // Items are matched by comparing their display text with the same string resources used to
        // build the menu.
        String selectedItem = (String) list.get(position);
        if (selectedItem.equals(activity.getString(R.string.str_delete))) {
            // profileType maps "playlist" to "m3u" and every other type to "xstream".
            profileType = connection.getType().equals("playlist") ? "m3u" : "xstream";
            friendlyName = connection.getFriendly_name();
            domainUrl = connection.getDomain_url();
            deleteConnection(connection);
        } else if (selectedItem.equals(activity.getString(R.string.set_as_default_profile))) {
            setDefaultProfile(true, connection);
        } else if (selectedItem.equals(activity.getString(R.string.remove_as_default_profile))) {
            setDefaultProfile(false, connection);
        } else if (selectedItem.equals(activity.getString(R.string.edit_profile))) {
            activity.showFragment(3, connection);
        }
        // Runs after every choice, Close included, so the popup never stays open after a
        // selection.
        popupWindow.dismiss();
    }

    /**
     * Builds a menu of an optional default toggle, then edit, delete and close, in that order. It
     * anchors the menu 100 px to the right and half the row's height up: a 200 px row gives a y
     * offset of -100.
     */
    private void showConnectionPopup(View anchorView, ConnectionInfoModel connection) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        LayoutInflater layoutInflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.layout_popup, null);
        RecyclerView recyclerPopup = popupView.findViewById(R.id.recycler_popup);
        recyclerPopup.setLayoutManager(new LinearLayoutManager(activity));

        // The height wraps the content. true makes the popup
        // focusable, so it takes key and touch input first.
        popupWindow = new PopupWindow(popupView, (int) activity.getResources().getDimension(R.dimen.popup_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // The list is captured by the click lambda, so the positions reported by the adapter map
        // back to these same labels.
        ArrayList arrayList = new ArrayList();
        // Set/Remove as Default is only offered when default profiles are enabled
        if (CommonUtils.isDefaultProfileEnabled(MyApplication.getRemoteConfig())) {
            if (connection.isIs_default_sub_login_profile()) {
                arrayList.add(activity.getString(R.string.remove_as_default_profile));
            } else {
                arrayList.add(activity.getString(R.string.set_as_default_profile));
            }
        } else {
            connection.isIs_default_sub_login_profile();
        }

        arrayList.add(activity.getString(R.string.edit_profile));
        arrayList.add(activity.getString(R.string.str_delete));
        arrayList.add(activity.getString(R.string.popup_close));

        PlayerPopupAdapter popupAdapter = new PlayerPopupAdapter(activity, arrayList,
                (holder, position) -> onPopupItemSelected(arrayList, connection, holder, position));

        recyclerPopup.setAdapter(popupAdapter);
        if (popupWindow != null && anchorView != null) {
            popupWindow.showAsDropDown(anchorView, 100, -(anchorView.getHeight() / 2));
        }
    }

    /**
     * First clears the default flag on every sub-profile of the parent, then sets it on the chosen
     * one only when isDefault is true. This leaves at most one default among the profiles read
     * here.
     */
    @SuppressLint("StaticFieldLeak")
    private void setDefaultProfile(final boolean isDefault, final ConnectionInfoModel connection) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                List<ConnectionInfoModel> list = DatabaseHelper.getInstance(activity).getSubProfiles(activity.parentConnection.getUid());
                if (list != null && !list.isEmpty()) {
                    for (ConnectionInfoModel profile : list) {
                        profile.setIs_default_sub_login_profile(false);
                        DatabaseHelper.getInstance(activity).updateConnection(profile);
                    }
                }
                if (isDefault) {
                    connection.setIs_default_sub_login_profile(true);
                    DatabaseHelper.getInstance(activity).updateConnection(connection);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                String msg = isDefault ? "Default profile set successfully" : "Default profile removed successfully";
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                // After the toast the host switches to fragment 2 rather than reloading this list
                // in place.
                activity.showFragment(2, null);
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void openAccountSwitch() {
        // Hands the parent connection and remote config to AppUtils.logout, which performs the
        // code-mode switch.
        AppUtils.logout(activity, activity.parentConnection, remoteConfig);
    }

    @SuppressLint("StaticFieldLeak")
    private void saveConnection(final ConnectionInfoModel connection, boolean flag, final ConnectionInfoModel subProfile) {
        new BackgroundTask<Void, Void>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public Void doInBackground(Void... voids) {
                DatabaseHelper.getInstance(activity).updateConnection(connection);
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                saveConnectionModel(subProfile, false);
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void saveConnectionModel(final ConnectionInfoModel connection, boolean flag) {
        new BackgroundTask<Void, Void>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public Void doInBackground(Void... voids) {
                // With default profiles turned off in the config, the flag is cleared on the model
                // in place before saving, so a stored default is not carried forward.
                if (!CommonUtils.isDefaultProfileEnabled(remoteConfig)) {
                    connection.setIs_default_sub_login_profile(false);
                }
                DatabaseHelper.getInstance(activity).updateConnection(connection);
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();
    }
}
