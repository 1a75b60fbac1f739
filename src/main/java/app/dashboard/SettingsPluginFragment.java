/*
 * Shows the plugin list from the database in a RecyclerView and routes a tap either to a selection
 * callback or to an install callback. newInstance stores both listeners and an optional package
 * message in static fields, so they are shared by every instance of this fragment and the latest
 * call wins. onCreate caches the hosting activity and request tag, and onCreateView binds the list
 * view and starts a background load. When the load finishes, setupRecycler shows the optional
 * install prompt and binds the adapter. A tap on an installed package goes to the select listener,
 * while a missing package goes to the install listener with a type code chosen from which URLs the
 * plugin has.
 */
package app.dashboard;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.activities.SettingsFragmentActivity;
import com.dorvobex.iptv.player.models.plugins.PluginsModel;

import java.util.ArrayList;
import java.util.List;

import app.adapters.PluginsAdapter;
import app.database.DatabaseHelper;
import core.tasks.BackgroundTask;
import app.utils.CommonUtils;

public class SettingsPluginFragment extends Fragment implements View.OnClickListener {

    /**
     * Set by casting getActivity() in onCreate and used as the context for database access, toasts
     * and package checks.
     */
    private SettingsFragmentActivity activity;
    private static final String TAG = "SettingsPluginFragment";
    private static final String REQ_TAG_KEY = "req_tag";
    private String reqTag;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    public PluginsAdapter pluginsAdapter;


    /**
     * Static, assigned by newInstance and read on item taps; a null value makes install taps
     * return without any feedback.
     */
    private static OnPluginInstallListener pluginInstallListener;
    private static OnPluginSelectedListener pluginSelectListener;

    public interface OnPluginSelectedListener {
        void onPluginSelected(String package_name);
    }

    public interface OnPluginInstallListener {
        /**
         * type is 2 when both URLs exist (the APK URL is passed), 1 for an APK URL only, and 3 for
         * a store URL only (the store URL is passed).
         */
        void onPluginInstall(int type, String package_name, String url);
    }
    /**
     * When non-null and non-empty, every run of setupRecycler shows a "Please install" toast
     * followed by this text.
     */
    private static String pendingPackageMessage;
    /**
     * Reads plugins on a worker thread and replaces the list field, then builds the adapter on the
     * main thread in onPostExecute. It must run after initViews, because setupRecycler uses
     * recyclerView and layoutManager.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadPlugins() {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                plugins = DatabaseHelper.getInstance(activity).getPlugins();
                // Calls size() on the result, so getPlugins is expected to return a non-null list.
                Log.e(TAG, "doInBackground: pluginsModelArrayList:" + plugins.size());
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                setupRecycler();
            }
        }.execute();
    }

    /**
     * Replaced wholesale by each load; the adapter and the click handler both read this same
     * reference.
     */
    private List<PluginsModel> plugins = new ArrayList<>();


    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.rv_plugin);
        // Created here but attached to the RecyclerView only in setupRecycler, once data has
        // arrived.
        layoutManager = new LinearLayoutManager(activity);

    }

    /**
     * The listeners and message go into static fields, while reqTag travels in the argument Bundle
     * and is read back in onCreate.
     */
    public static SettingsPluginFragment newInstance(String reqTag, OnPluginInstallListener installListener, OnPluginSelectedListener selectListener, String message) {
        SettingsPluginFragment fragment = new SettingsPluginFragment();
        pluginInstallListener = installListener;
        pluginSelectListener = selectListener;
        pendingPackageMessage = message;
        Bundle bundle = new Bundle();
        bundle.putString(REQ_TAG_KEY, reqTag);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupRecycler() {

        if (pendingPackageMessage != null && !pendingPackageMessage.equals("")) {
            Toast.makeText(activity, "Please install " + pendingPackageMessage, Toast.LENGTH_SHORT).show();
        }
        // A new adapter is built on every load, so the click handler always indexes the current
        // plugins list by adapter position.
        pluginsAdapter = new PluginsAdapter(getContext(), plugins, new PluginsAdapter.OnPluginClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // open the plugin if installed, otherwise ask for its installation
                PluginsModel p = plugins.get(position);
                String pkg_name = p.getPkg_name();

                // Skips all handling once the fragment is no longer attached to a context.
                if (getContext() != null) {
                    if (CommonUtils.isPackageInstalled(activity, pkg_name)) {
                        if (pluginSelectListener != null) {
                            pluginSelectListener.onPluginSelected(pkg_name);
                        }
                    } else {
                        if (!CommonUtils.isPackageInstalled(activity, pkg_name)) {
                            // Example for package "p": APK "a" with store "s" gives type 2 with
                            // "a"; APK "a" with store "" gives type 1 with "a"; APK "" with store
                            // "s" gives type 3 with "s"; both empty gives the error toast.
                            if (pkg_name != null && !pkg_name.equals("") && !p.getApk_url().equals("") && !p.getPlaystore_url().equals("")) {
                                if (pluginInstallListener == null) {
                                    return;
                                }
                                pluginInstallListener.onPluginInstall(2, pkg_name, p.getApk_url());
                            } else if (pkg_name != null && !pkg_name.equals("") && !p.getApk_url().equals("")) {
                                if (pluginInstallListener == null) {
                                    return;
                                }
                                pluginInstallListener.onPluginInstall(1, pkg_name, p.getApk_url());
                            } else if (pkg_name != null && !pkg_name.equals("") && !p.getPlaystore_url().equals("")) {
                                if (pluginInstallListener == null) {
                                    return;
                                }
                                pluginInstallListener.onPluginInstall(3, pkg_name, p.getPlaystore_url());
                            } else {
                                Toast.makeText(activity, "Something Went Wrong...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {

            }
        });
        recyclerView.setAdapter(pluginsAdapter);
        recyclerView.setLayoutManager(layoutManager);
        pluginsAdapter.notifyDataSetChanged();


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Throws ClassCastException if the fragment is hosted by any other activity type.
        activity = (SettingsFragmentActivity) getActivity();
        if (getArguments() != null) {
            reqTag = getArguments().getString(REQ_TAG_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_plugins, container, false);
        // initViews must come before loadPlugins so the views exist when onPostExecute binds the
        // adapter.
        initViews(view);
        loadPlugins();
        return view;
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // No cases are present, so every click routed here is ignored.
        switch (viewId) {


        }
    }
}
