/*
 * Offers buttons that restart data fetching for one media type or for everything by starting
 * FetchDataActivity with refresh extras. onCreate caches the hosting activity. onCreateView reads
 * the activity's connection info, decides from it whether the 24/7 button is shown, and wires
 * every button to onClick. Each button id maps to a media type string passed to startFetch. The
 * refresh-all button instead goes through a background task whose work step is empty, and its
 * main-thread callback sets the refresh and reload preference flags before starting the fetch.
 */
package app.dashboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.activities.FetchDataActivity;
import com.dorvobex.iptv.player.activities.SettingsFragmentActivity;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.views.SplashSubBtnTextView;

import core.tasks.BackgroundTask;

public class SettingsRefreshDataFragment extends Fragment implements View.OnClickListener {

    private SettingsFragmentActivity activity;
    /**
     * Dismissed and cancelled in onDestroy when it is non-null.
     */
    public Dialog progressDialog;
    private SplashSubBtnTextView clearLive247Button, clearLiveTvButton, clearGuideButton, clearMoviesButton, clearSeriesButton, clearAllButton;
    private static final String TAG = "SettingsRefreshDataFra";
    private static final String REQ_TAG_KEY = "req_tag";
    private String reqTag;
    private ConnectionInfoModel connectionInfo;
    /**
     * Static, so it is shared by all instances; it is recomputed on every onCreateView and read by
     * initViews to show or hide the 24/7 button.
     */
    public static boolean isRefreshAllowed = false;

    /**
     * doInBackground returns at once, so all work runs on the main thread in onPostExecute. It
     * sets both preference flags, then starts FetchDataActivity with media_type "live" and the
     * refresh extras. It uses activity.connectionInfoModel as read at that moment rather than the
     * cached connectionInfo field.
     */
    @SuppressLint("StaticFieldLeak")
    private void refreshAllData() {
        new BackgroundTask<Void, Void>() {
            @Override
            @SuppressLint("StaticFieldLeak")
            public Void doInBackground(Void... params) {
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                MyApplication.getInstance().getPrefManager().setRefreshRequired(true);
                MyApplication.getInstance().getPrefManager().setReloadRequired(true);
                Intent refreshIntent = new Intent(activity, FetchDataActivity.class);
                refreshIntent.putExtra("connectionInfoModel", activity.connectionInfoModel);
                refreshIntent.putExtra("isfromsetting", true);
                refreshIntent.putExtra("fromMain", true);
                refreshIntent.putExtra("media_type", "live");
                refreshIntent.putExtra("isrefresh", true);
                activity.startActivity(refreshIntent);
            }
        }.execute();
    }

    private void initViews(View view) {
        clearLive247Button = view.findViewById(R.id.text_clearlivetv247);
        clearLiveTvButton = view.findViewById(R.id.text_clearlivetv);
        clearMoviesButton = view.findViewById(R.id.text_clearmovie);
        clearSeriesButton = view.findViewById(R.id.text_clearseries);
        clearGuideButton = view.findViewById(R.id.text_cleartvguide);
        clearAllButton = view.findViewById(R.id.text_clearall);

        // Each button gets a label, a centered icon and a size from splash_sub_btn_size. The int
        // cast truncates the dimension, for example 40.7 px becomes 40.
        clearAllButton.setTextWithIcon(activity.getString(R.string.refresh_all), Gravity.CENTER, R.drawable.ic_refresh_white_svg, (int) activity.getResources().getDimension(R.dimen.splash_sub_btn_size));

        clearGuideButton.setTextWithIcon(activity.getString(R.string.refresh_epg), Gravity.CENTER, R.drawable.new_ic_epg, (int) activity.getResources().getDimension(R.dimen.splash_sub_btn_size));

        clearSeriesButton.setTextWithIcon(activity.getString(R.string.refresh_show), Gravity.CENTER, R.drawable.new_ic_series, (int) activity.getResources().getDimension(R.dimen.splash_sub_btn_size));

        clearMoviesButton.setTextWithIcon(activity.getString(R.string.refresh_movie), Gravity.CENTER, R.drawable.new_ic_movies, (int) activity.getResources().getDimension(R.dimen.splash_sub_btn_size));


        clearLiveTvButton.setTextWithIcon(activity.getString(R.string.refresh_live_data), Gravity.CENTER, R.drawable.new_ic_tv, (int) activity.getResources().getDimension(R.dimen.splash_sub_btn_size));

        clearLive247Button.setTextWithIcon(activity.getString(R.string.refresh_live_data247), Gravity.CENTER, R.drawable.ic_247_video_white_24dp, (int) activity.getResources().getDimension(R.dimen.splash_sub_btn_size));


        clearLiveTvButton.setOnClickListener(this);
        clearMoviesButton.setOnClickListener(this);
        clearSeriesButton.setOnClickListener(this);
        clearGuideButton.setOnClickListener(this);
        clearAllButton.setOnClickListener(this);
        clearLive247Button.setOnClickListener(this);
        // Depends on isRefreshAllowed having been set in onCreateView just before initViews is
        // called.
        if (isRefreshAllowed) {
            clearLive247Button.setVisibility(View.VISIBLE);
        } else {
            clearLive247Button.setVisibility(View.GONE);
        }

    }

    public static SettingsRefreshDataFragment newInstance(String reqTag) {
        SettingsRefreshDataFragment fragment = new SettingsRefreshDataFragment();
        Bundle bundle = new Bundle();
        bundle.putString(REQ_TAG_KEY, reqTag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sends the cached connectionInfo together with fromMain, isfromsetting and isrefresh set to
     * true. Unlike refreshAllData, it does not touch the preference flags.
     */
    private void startFetch(String mediaType) {
        Intent refreshIntent = new Intent(activity, FetchDataActivity.class);
        refreshIntent.putExtra("connectionInfoModel", connectionInfo);
        refreshIntent.putExtra("fromMain", true);
        refreshIntent.putExtra("media_type", mediaType);
        refreshIntent.putExtra("isfromsetting", true);
        refreshIntent.putExtra("isrefresh", true);
        activity.startActivity(refreshIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (SettingsFragmentActivity) getActivity();
        if (getArguments() != null) {
            reqTag = getArguments().getString(REQ_TAG_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refresh_data, container, false);
        // activity must already be set here; it is assigned in onCreate from getActivity().
        connectionInfo = activity.connectionInfoModel;
        // Must run before initViews, which reads this value to decide the 24/7 button's
        // visibility.
        isRefreshAllowed = FetchDataActivity.isCodeLogin(connectionInfo);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Any exception from closing the dialog is caught and logged, so the rest of onDestroy still
        // completes.
        try {
            // Dismisses and then cancels the dialog; a null dialog is simply skipped.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.cancel();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Maps live TV and guide both to "live", movie to "movie", series to "series" and 24/7 to
        // "24_7", while refresh-all goes through refreshAllData. For example, tapping the series
        // button starts a fetch with media_type "series".
        switch (viewId) {
            case R.id.text_clearlivetv:
                startFetch("live");
                break;
            case R.id.text_clearmovie:
                startFetch("movie");
                break;
            case R.id.text_clearseries:
                startFetch("series");

                break;
            case R.id.text_cleartvguide:
                startFetch("live");

                break;

            case R.id.text_clearall:
                refreshAllData();
                break;
            case R.id.text_clearlivetv247:
                startFetch("24_7");

                break;

        }
    }
}
