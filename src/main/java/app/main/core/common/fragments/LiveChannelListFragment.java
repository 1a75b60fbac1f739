/*
 * Queries the channels with EPG for one category of the connection on a background task and turns
 * each into a "number  name" label. The labels are shown in a PlayerPopupAdapter list, and a click
 * passes the matching LiveChannelWithEpgModel to ChannelSelectionListener.onChannelClick.
 * categoryId serves as both the query key and the title text.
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
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;

import java.util.ArrayList;
import java.util.List;

import app.adapters.PlayerPopupAdapter;
import app.database.DatabaseHelper;
import core.tasks.BackgroundTask;
import ui.dialogs.DialogCallbacks;

/** The live channels of one category, with their EPG; a click hands the channel on. */
public class LiveChannelListFragment extends Fragment {

    private ConnectionInfoModel connectionInfo;
    private String categoryId;
    private DialogCallbacks.ChannelSelectionListener listener;

    public static LiveChannelListFragment newInstance(ConnectionInfoModel connectionInfo, String categoryId, DialogCallbacks.ChannelSelectionListener listener) {
        LiveChannelListFragment fragment = new LiveChannelListFragment();
        fragment.connectionInfo = connectionInfo;
        fragment.categoryId = categoryId;
        fragment.listener = listener;
        return fragment;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multi_list, container, false);
        ((TextView) view.findViewById(R.id.text_title)).setText(categoryId);
        RecyclerView list = view.findViewById(R.id.recycler_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Labels are built in the same loop and order as the returned channels, so label n always
        // belongs to channels.get(n).
        List<String> names = new ArrayList<>();
        new BackgroundTask<Void, List<LiveChannelWithEpgModel>>() {
            @Override
            public List<LiveChannelWithEpgModel> doInBackground(Void... voids) {
                List<LiveChannelWithEpgModel> channels = DatabaseHelper.getInstance(view.getContext()).getChannelsWithEpg(connectionInfo.getUid(), categoryId);
                for (LiveChannelWithEpgModel channel : channels) {
                    // Two spaces separate the number and the name, e.g. channel 7 named "News"
                    // becomes "7  News".
                    names.add(channel.getLiveTVModel().getNum() + "  " + channel.getLiveTVModel().getName());
                }
                // The models themselves are returned to onPostExecute, because a click must hand
                // on the model and not its label.
                return channels;
            }

            @Override
            public void onPostExecute(List<LiveChannelWithEpgModel> channels) {
                list.setAdapter(new PlayerPopupAdapter(view.getContext(), names,
                        (holder, position) -> listener.onChannelClick(channels.get(position))));
                // Focus moves to the list once it is filled, so a remote can move through it at
                // once.
                list.requestFocus();
            }
        }.execute();
        return view;
    }
}
