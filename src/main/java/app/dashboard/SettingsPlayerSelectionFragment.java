/*
 * Shows and edits which player each content category uses: live TV, movie, series, EPG,
 * ps_tv_prime_video, cloud time shift, catch-up and 24/7. onCreate captures the host activity, and
 * onCreateView binds the views, fills each label from the stored preference and hides rows
 * according to remote config and login type. Tapping a category label reads the external players
 * from the database on a background task, then opens a popup listing them. Picking an entry writes
 * that category's preference and relabels the tapped view. Reset writes the default player to
 * every category.
 */
package app.dashboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.activities.FetchDataActivity;
import com.dorvobex.iptv.player.activities.SettingsFragmentActivity;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.ExternalPlayerModel;
import com.dorvobex.iptv.player.models.RemoteConfigModel;

import java.util.ArrayList;
import java.util.List;

import app.adapters.PlayerPopupAdapter;
import app.database.DatabaseHelper;
import app.utils.AppConstants;
import app.utils.CommonUtils;
import core.tasks.BackgroundTask;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SettingsPlayerSelectionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SettingsPlayerSelectionFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag; only the movie branch of the popup click handler logs with it.
     */
    private static final String TAG = "SettingsPlayerSelection";

    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String PARAM1_KEY = "param1";
    private static final String PARAM2_KEY = "param2";

    private String param1;
    private String param2;
    /**
     * Host activity, cast in onCreate; the database, string resources, popup inflation and the
     * settings button are all reached through it.
     */
    private SettingsFragmentActivity settingsActivity;
    /**
     * Labels showing each category's current player; each one is also the click target that opens
     * the popup for its category.
     */
    private TextView ps_tv_live_tv, ps_tv_movie, ps_tv_series, ps_tv_epg, ps_tv_prime_video,
            tv_btn_reset, tv_btn_back;
    private TextView ps_tv_cloudtimeshift, ps_tv_catchup,
            ps_tv__247;
    /**
     * The popup most recently shown; showPlayerPopup dismisses it before building a new one, so at
     * most one is open at a time.
     */
    private PopupWindow popupWindow;
    /**
     * Row containers whose visibility is switched by remote config or login type, rather than the
     * labels themselves.
     */
    private LinearLayout ll_tv_prime_video, ll_tv_catchup;
    private LinearLayout ll_tv_cloudtimeshift;
    private LinearLayout ll_tv_247;
    /**
     * Taken from the host activity in updateSelectedPlayers and passed into the intent that the
     * settings button starts.
     */
    private ConnectionInfoModel connectionInfoModel;

    public SettingsPlayerSelectionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SettingsPlayerSelectionFragment.
     */
    public static SettingsPlayerSelectionFragment newInstance(String param1, String param2) {
        // Packs both strings into the arguments Bundle, so the fragment framework can restore them
        // when it recreates this fragment.
        SettingsPlayerSelectionFragment fragment = new SettingsPlayerSelectionFragment();
        Bundle args = new Bundle();
        args.putString(PARAM1_KEY, param1);
        args.putString(PARAM2_KEY, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException unless the host is a SettingsFragmentActivity; this runs
        // before onCreateView, so later steps can use the field.
        settingsActivity = (SettingsFragmentActivity) getActivity();
        if (getArguments() != null) {
            param1 = getArguments().getString(PARAM1_KEY);
            param2 = getArguments().getString(PARAM2_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings_player_selection, container, false);
        // bindViews must run first, because the next two calls and the catch-up check use the
        // fields it assigns.
        bindViews(view);
        updateSelectedPlayers();
        hideCloudTimeShiftIfDisabled();

        // Catch-up row is shown only when the remote config enables catch-up, and is removed from
        // the layout otherwise.
        if (CommonUtils.isCatchUpEnabled(MyApplication.getRemoteConfig())) {
            ll_tv_catchup.setVisibility(View.VISIBLE);
        } else {
            ll_tv_catchup.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // All eight category labels take the same path; the clicked view is passed along so the
        // popup later knows which preference to write.
        switch (view.getId()) {
            case R.id.tv_btn_back:
                settingsActivity.finish();
                break;
            case R.id.tv_btn_reset:
                resetPlayers();
                break;
            case R.id.ps_tv_live_tv:
            case R.id.ps_tv_movie:
            case R.id.ps_tv_series:
            case R.id.ps_tv_epg:
            case R.id.ps_tv_prime_video:
            case R.id.ps_tv_catchup:
            case R.id.ps_tv_cloudtimeshift:
            case R.id.ps_tv__247:
                loadPlayersAndShowPopup(view);
                break;
        }
    }

    /**
     * Runs the database read off the UI thread, then opens the popup anchored to the tapped label.
     */
    private void loadPlayersAndShowPopup(final View view) {
        @SuppressLint("StaticFieldLeak")
        BackgroundTask<Void, Void> task = new BackgroundTask<Void, Void>() {
            // Filled in doInBackground and read in onPostExecute, so it is set before the popup
            // uses it.
            public List<ExternalPlayerModel> list;

            @Override
            public Void doInBackground(Void... params) {
                // Load the installed external players off the UI thread
                list = DatabaseHelper.getInstance(settingsActivity).getExternalPlayers();
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Runs after the database read finishes; showPlayerPopup tolerates a null list and
                // then offers only the fixed entries.
                showPlayerPopup(view, list);
            }
        };
        task.execute();
    }

    /**
     * Looks up every view and attaches this fragment as the click listener for all eight labels
     * and both buttons.
     */
    private void bindViews(View view) {
        ps_tv_live_tv = view.findViewById(R.id.ps_tv_live_tv);
        ps_tv_movie = view.findViewById(R.id.ps_tv_movie);
        ps_tv_series = view.findViewById(R.id.ps_tv_series);
        ps_tv_epg = view.findViewById(R.id.ps_tv_epg);
        ps_tv_prime_video = view.findViewById(R.id.ps_tv_prime_video);
        tv_btn_reset = view.findViewById(R.id.tv_btn_reset);

        tv_btn_back = view.findViewById(R.id.tv_btn_back);
        ps_tv_cloudtimeshift = view.findViewById(R.id.ps_tv_cloudtimeshift);
        ps_tv_catchup = view.findViewById(R.id.ps_tv_catchup);
        ps_tv__247 = view.findViewById(R.id.ps_tv__247);
        ll_tv_cloudtimeshift = view.findViewById(R.id.ll_tv_cloudtimeshift);
        ll_tv_prime_video = view.findViewById(R.id.ll_tv_prime_video);
        ll_tv_247 = view.findViewById(R.id.ll_tv_247);
        ll_tv_catchup = view.findViewById(R.id.ll_tv_catchup);

        ps_tv_live_tv.setOnClickListener(this);
        ps_tv_movie.setOnClickListener(this);
        ps_tv_series.setOnClickListener(this);
        ps_tv_epg.setOnClickListener(this);
        ps_tv_prime_video.setOnClickListener(this);
        tv_btn_reset.setOnClickListener(this);
        tv_btn_back.setOnClickListener(this);
        ps_tv_cloudtimeshift.setOnClickListener(this);
        ps_tv_catchup.setOnClickListener(this);
        ps_tv__247.setOnClickListener(this);

        // This button lives in the host activity's binding, not in this fragment's layout; it
        // opens another SettingsFragmentActivity with request tag 5 and the isFromPlayerSelection
        // flag.
        settingsActivity.binding.settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent settingsIntent = new Intent(settingsActivity, SettingsFragmentActivity.class);
                settingsIntent.putExtra("req_tag", 5);
                settingsIntent.putExtra("req_name", AppConstants.PLAYER_SETTINGS_NAME);
                settingsIntent.putExtra("isFromPlayerSelection", true);
                settingsIntent.putExtra("connectionInfoModel", connectionInfoModel);
                startActivity(settingsIntent);
            }
        });
    }

    /**
     * Refreshes connectionInfoModel and labels each row with the display name of its stored
     * player.
     */
    private void updateSelectedPlayers() {
        connectionInfoModel = settingsActivity.connectionInfoModel;
        ps_tv_live_tv.setText(CommonUtils.getPlayerDisplayName(settingsActivity, MyApplication.getInstance().getPrefManager().getLiveTvPlayer()));
        ps_tv_movie.setText(CommonUtils.getPlayerDisplayName(settingsActivity, MyApplication.getInstance().getPrefManager().getMoviePlayer()));
        ps_tv_series.setText(CommonUtils.getPlayerDisplayName(settingsActivity, MyApplication.getInstance().getPrefManager().getSeriesPlayer()));
        ps_tv_epg.setText(CommonUtils.getPlayerDisplayName(settingsActivity, MyApplication.getInstance().getPrefManager().getEpgPlayer()));
        ps_tv_prime_video.setText(CommonUtils.getPlayerDisplayName(settingsActivity, MyApplication.getInstance().getPrefManager().getPrimeVideoPlayer()));
        ps_tv_cloudtimeshift.setText(CommonUtils.getPlayerDisplayName(settingsActivity, MyApplication.getInstance().getPrefManager().getCloudTimeShiftPlayer()));
        ps_tv_catchup.setText(CommonUtils.getPlayerDisplayName(settingsActivity, MyApplication.getInstance().getPrefManager().getCatchupPlayer()));
        ps_tv__247.setText(CommonUtils.getPlayerDisplayName(settingsActivity, MyApplication.getInstance().getPrefManager().get247Player()));

        // 24/7 row appears only for connections that FetchDataActivity.isCodeLogin accepts.
        if (FetchDataActivity.isCodeLogin(connectionInfoModel)) {
            ll_tv_247.setVisibility(View.VISIBLE);
        } else {
            ll_tv_247.setVisibility(View.GONE);
        }
    }

    /**
     * Only hides the row: it hides it when a config is present and cloud time shift is off, and
     * never shows it again. With a null config the layout's own visibility stays.
     */
    private void hideCloudTimeShiftIfDisabled() {
        RemoteConfigModel model = settingsActivity.remoteConfigModel;
        if (model != null) {
            boolean cloudTimeShift = model.isCloudTimeShift();
            if (!cloudTimeShift) {
                ll_tv_cloudtimeshift.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes DEFAULT_PLAYER to all eight preferences, then sets each label to that raw value
     * without passing it through getPlayerDisplayName; the player-changed flags are left
     * untouched.
     */
    private void resetPlayers() {
        MyApplication.getInstance().getPrefManager().setLiveTvPlayer(AppConstants.DEFAULT_PLAYER);
        MyApplication.getInstance().getPrefManager().setMoviePlayer(AppConstants.DEFAULT_PLAYER);
        MyApplication.getInstance().getPrefManager().setSeriesPlayer(AppConstants.DEFAULT_PLAYER);
        MyApplication.getInstance().getPrefManager().setEpgPlayer(AppConstants.DEFAULT_PLAYER);
        MyApplication.getInstance().getPrefManager().setPrimeVideoPlayer(AppConstants.DEFAULT_PLAYER);
        MyApplication.getInstance().getPrefManager().setCatchupPlayer(AppConstants.DEFAULT_PLAYER);
        MyApplication.getInstance().getPrefManager().setCloudTimeShiftPlayer(AppConstants.DEFAULT_PLAYER);
        MyApplication.getInstance().getPrefManager().set247Player(AppConstants.DEFAULT_PLAYER);

        ps_tv_live_tv.setText(AppConstants.DEFAULT_PLAYER);
        ps_tv_movie.setText(AppConstants.DEFAULT_PLAYER);
        ps_tv_series.setText(AppConstants.DEFAULT_PLAYER);
        ps_tv_epg.setText(AppConstants.DEFAULT_PLAYER);
        ps_tv_prime_video.setText(AppConstants.DEFAULT_PLAYER);
        ps_tv_catchup.setText(AppConstants.DEFAULT_PLAYER);
        ps_tv_cloudtimeshift.setText(AppConstants.DEFAULT_PLAYER);
        ps_tv__247.setText(AppConstants.DEFAULT_PLAYER);
    }

    /**
     * Builds the chooser popup fresh on each tap; response holds the external players read from
     * the database.
     */
    private void showPlayerPopup(View view, List<ExternalPlayerModel> response) {

        // Closes any popup still open from an earlier tap before replacing the field.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater layoutInflater = (LayoutInflater)
                settingsActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No parent is passed, because a PopupWindow supplies its own container.
        @SuppressLint("InflateParams") View popupView = layoutInflater.inflate(R.layout.layout_popup, null);

        RecyclerView recycler_popup = popupView.findViewById(R.id.recycler_popup);
        recycler_popup.setLayoutManager(new LinearLayoutManager(settingsActivity));

        // Fixed width from a dimension resource and height wrapped to the list; the focusable flag
        // lets the popup take key and focus input.
        popupWindow = new PopupWindow(popupView, (int) settingsActivity.getResources().getDimension(R.dimen.popup_dialog_width),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Entry order: index 0 is the default player, 1 the alternate, then one package name per
        // external player, and the close text last. With two external players the list has five
        // entries, and close is at index 4.
        final ArrayList<String> list = new ArrayList<>();
        list.add(AppConstants.DEFAULT_PLAYER);
        list.add(AppConstants.PLAYER_ALTERNATE);
        // The null check lets a failed or empty read still produce a popup with the three fixed
        // entries.
        for (int i = 0; response != null && i < response.size(); i++) {
            list.add(response.get(i).getPlayer_package_name());
        }
        list.add(settingsActivity.getString(R.string.popup_close));

        PlayerPopupAdapter playerPopupAdapter = new PlayerPopupAdapter(settingsActivity, list, new PlayerPopupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PlayerPopupAdapter.ViewHolder holder, int index) {
                // The adapter's index addresses this same list, so the order built above decides
                // what each row means.
                String selectedPlayer = list.get(index);
                if (view instanceof TextView) {
                    // Any entry except the close text is saved; choosing close saves nothing.
                    if (!selectedPlayer.equals(settingsActivity.getString(R.string.popup_close))) {
                        // The tapped label is matched by reference to pick the preference. Live,
                        // movie, series, EPG and catch-up also raise a changed flag;
                        // ps_tv_prime_video, cloud time shift and 24/7 set none.
                        if (view == ps_tv_live_tv) {
                            MyApplication.getInstance().getPrefManager().setLiveTvPlayer(selectedPlayer);
                            MyApplication.getInstance().getPrefManager().setLivePlayerChanged(true);
                        } else if (view == ps_tv_movie) {
                            Log.e(TAG, "onClick: ps_tv_movie: " + selectedPlayer);
                            MyApplication.getInstance().getPrefManager().setMoviePlayer(selectedPlayer);
                            MyApplication.getInstance().getPrefManager().setMoviePlayerChanged(true);
                        } else if (view == ps_tv_series) {
                            MyApplication.getInstance().getPrefManager().setSeriesPlayer(selectedPlayer);
                            MyApplication.getInstance().getPrefManager().setSeriesPlayerChanged(true);
                        } else if (view == ps_tv_epg) {
                            MyApplication.getInstance().getPrefManager().setEpgPlayer(selectedPlayer);
                            MyApplication.getInstance().getPrefManager().setLivePlayerChanged(true);
                        } else if (view == ps_tv_prime_video) {
                            MyApplication.getInstance().getPrefManager().setPrimeVideoPlayer(selectedPlayer);
                        } else if (view == ps_tv_cloudtimeshift) {
                            MyApplication.getInstance().getPrefManager().setCloudTimeShiftPlayer(selectedPlayer);

                        } else if (view == ps_tv_catchup) {
                            MyApplication.getInstance().getPrefManager().setCatchupPlayer(selectedPlayer);
                            MyApplication.getInstance().getPrefManager().setCatchupPlayerChanged(true);

                        } else if (view == ps_tv__247) {
                            MyApplication.getInstance().getPrefManager().set247Player(selectedPlayer);
                        }
                    }
                    // Relabels only the tapped view, and only for a real choice, so choosing close
                    // keeps the old label.
                    if (!selectedPlayer.equals(settingsActivity.getString(R.string.popup_close))) {
                        ((TextView) view).setText(CommonUtils.getPlayerDisplayName(settingsActivity, selectedPlayer));
                    }
                }
                // Dismisses the popup after every pick, close included.
                popupWindow.dismiss();
            }
        });
        recycler_popup.setAdapter(playerPopupAdapter);

        // Anchors the popup just below the tapped label with no offset.
        if (popupWindow != null && view != null) {
            popupWindow.showAsDropDown(view, 0, 0);
        }
    }
}
