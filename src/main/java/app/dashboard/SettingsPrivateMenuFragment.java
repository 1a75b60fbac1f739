/*
 * Loads private menu entries from the database in a background task and shows them as a six-column
 * grid, or shows an error text when there are none. Tapping an entry launches the app named by its
 * package. If that throws, the entry's URL is either handed to a UrlDialog, on devices reporting
 * the FIRE_TV_FEATURE system feature, or opened with an ACTION_VIEW intent, with a toast if that
 * also fails. Permission results are forwarded to the most recently created dialog. initViews must
 * run before loadMenu, since the task's callbacks touch the grid, progress bar and error text.
 */
package app.dashboard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.GridLayoutManager;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.activities.SettingsFragmentActivity;
import com.dorvobex.iptv.player.models.PrivateMenuModel;

import java.util.List;

import app.adapters.PrivateMenuAdapter;
import app.database.DatabaseHelper;
import app.utils.CommonUtils;
import core.tasks.BackgroundTask;
import ui.dialogs.AppUtils;
import ui.dialogs.DialogCallbacks;
import ui.dialogs.UrlDialog;

public class SettingsPrivateMenuFragment extends Fragment {
    /**
     * On TV devices its column count is set directly; otherwise a GridLayoutManager is attached.
     * Both paths give six columns.
     */
    private VerticalGridView menuRecyclerView;
    private ProgressBar progressBar;
    private TextView errorText;
    private SettingsFragmentActivity activity;
    private static final String PARAM1_KEY = "param1";
    private static final String PARAM2_KEY = "param2";

    private String reqTag;
    private String param2Value;

    /**
     * Held so onRequestPermissionsResult can forward results to it; each call to openUrlDialog
     * replaces it.
     */
    private UrlDialog urlDialog;

    private static final String FIRE_TV_FEATURE = "amazon.hardware.fire_tv";

    /**
     * An inner class, so its callbacks reach the fragment's views. onPreExecute hides the grid and
     * error text and shows and focuses the progress bar. doInBackground reads the menus, and
     * onPostExecute hides the progress bar and hands the items to showMenu.
     */
    @SuppressLint("StaticFieldLeak")
    public class PrivateMenuLoadTask extends BackgroundTask<Void, Void> {
        /**
         * Written on the worker thread and read in onPostExecute after the background step
         * completes.
         */
        private List<PrivateMenuModel> menuItems;

        private PrivateMenuLoadTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            menuRecyclerView.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.requestFocus();
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public Void doInBackground(Void... params) {
            menuItems = DatabaseHelper.getInstance(activity).getPrivateMenus();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            showMenu(menuItems);
        }
    }

    private void loadMenu() {

        new PrivateMenuLoadTask().execute();

    }

    private void initViews(View view) {
        menuRecyclerView = view.findViewById(R.id.recycler_app_list);
        progressBar = view.findViewById(R.id.progressBar);
        errorText = view.findViewById(R.id.text_error);
    }

    private boolean isBrowserAvailable() {
        Uri uri = Uri.parse("https://");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return intent.resolveActivity(activity.getPackageManager()) != null;
    }

    public static SettingsPrivateMenuFragment newInstance(String param1, String param2) {
        SettingsPrivateMenuFragment fragment = new SettingsPrivateMenuFragment();
        Bundle args = new Bundle();
        args.putString(PARAM1_KEY, param1);
        args.putString(PARAM2_KEY, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void showMenu(List<PrivateMenuModel> menuItems) {

        // A null or empty list hides the grid and shows the error text instead.
        if (menuItems != null && menuItems.size() > 0) {
            menuRecyclerView.setVisibility(View.VISIBLE);
            PrivateMenuAdapter privateMenuAdapter = new PrivateMenuAdapter(activity, menuItems, new PrivateMenuAdapter.OnMenuItemClickListener() {
                @Override
                public void onItemClick(PrivateMenuAdapter.MenuHolder holder, int position) {
                    PrivateMenuModel privateMenuModel = menuItems.get(position);
                    try {
                        // Any exception from looking up or starting the launch intent falls
                        // through to the URL fallback below.
                        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(privateMenuModel.getAddition_app_pkg());
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        // Devices reporting this feature get the URL in a UrlDialog rather than a
                        // browser intent.
                        if (activity.getPackageManager().hasSystemFeature(FIRE_TV_FEATURE)) {
                            openUrlDialog(privateMenuModel.getAddition_app_url());
                        } else {
                            try {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(privateMenuModel.getAddition_app_url()));
                                activity.startActivity(browserIntent);
                            } catch (Exception ex) {
                                Toast.makeText(activity, "Something Went Wrong...", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }

                @Override
                public void onItemLongClick(PrivateMenuAdapter.MenuHolder holder, int position) {

                }
            });
            // AppUtils.isTvDevice chooses between the grid's own column count and a six-span
            // GridLayoutManager.
            if (AppUtils.isTvDevice(activity)) {
                menuRecyclerView.setNumColumns(6);
            } else {
                menuRecyclerView.setLayoutManager(new GridLayoutManager(activity, 6));

            }

            menuRecyclerView.setAdapter(privateMenuAdapter);
        } else {

            menuRecyclerView.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);

        }
    }

    private void openUrlDialog(String url) {
        // The new dialog is stored in urlDialog so permission results can be forwarded to it; its
        // cancel callback does nothing.
        urlDialog = new UrlDialog(activity, url, false, null, 0, new DialogCallbacks.OnCancelCallback() {
            @Override
            public void onCancel() {

            }
        }, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the hosting activity is of any other type.
        activity = (SettingsFragmentActivity) getActivity();

        if (getArguments() != null) {
            reqTag = getArguments().getString(PARAM1_KEY);
            param2Value = getArguments().getString(PARAM2_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings_private_menu, container, false);

        initViews(view);
        loadMenu();
        // Only logs whether a browser is available; the value does not affect the menu.
        CommonUtils.log("isBrowser_Available", String.valueOf(isBrowserAvailable()));
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // urlDialog stays null until an entry first falls back to openUrlDialog, so no results are
        // forwarded before then.
        if (urlDialog != null) {
            urlDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
