/*
 * Loads the live channels for the connection's uid from DatabaseHelper on a background task and
 * collects their category names. It then shows the names in a PlayerPopupAdapter list, and a click
 * passes the chosen name to ChannelSelectionListener.onCategoryClick. connectionInfo and listener
 * are set only in newInstance and must be present before onCreateView runs.
 */
package app.main.core.common.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;

import java.util.ArrayList;
import java.util.List;

import app.adapters.PlayerPopupAdapter;
import app.database.DatabaseHelper;
import core.tasks.BackgroundTask;
import ui.dialogs.DialogCallbacks;

/** The live categories of a connection; a click hands the category on. overlayView shows while they load. */
public class LiveCategoryFragment extends Fragment {

    public View overlayView;
    private ConnectionInfoModel connectionInfo;
    private DialogCallbacks.ChannelSelectionListener listener;

    public static LiveCategoryFragment newInstance(ConnectionInfoModel connectionInfo, String from, DialogCallbacks.ChannelSelectionListener listener, boolean unused) {
        LiveCategoryFragment fragment = new LiveCategoryFragment();
        fragment.connectionInfo = connectionInfo;
        fragment.listener = listener;
        return fragment;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multi_list, container, false);
        ((TextView) view.findViewById(R.id.text_title)).setText(R.string.multi_categories);
        // Shown before the query starts and hidden in onPostExecute, so it covers the list while
        // the database is read.
        overlayView = view.findViewById(R.id.overlay_view);
        overlayView.setVisibility(View.VISIBLE);
        RecyclerView list = view.findViewById(R.id.recycler_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Filled only in doInBackground and read only after onPostExecute, so the adapter never
        // sees a list that is still being filled.
        List<String> categories = new ArrayList<>();
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // Each returned channel adds its category name, in the order the database returns
                // them, and the list reaches the adapter unchanged.
                for (LiveChannelModel first : DatabaseHelper.getInstance(view.getContext()).getChannels(connectionInfo.getUid(), true, DatabaseHelper.LIVE)) {
                    categories.add(first.getCategory_name());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                overlayView.setVisibility(View.GONE);
                list.setAdapter(new PlayerPopupAdapter(view.getContext(), categories,
                        (holder, position) -> listener.onCategoryClick(categories.get(position))));
                // Focus moves to the list once the data is in, so a remote can move through it at
                // once.
                list.requestFocus();
            }
        }.execute();
        return view;
    }
}
