/*
 * Lists 24/7 channels from either bare LiveChannelModel247 entries or LiveChannel247WithEpgModel
 * wrappers, unwrapping each to the channel before binding. Rows use item_live_channel and a holder
 * built on ChannelAdapter.ChannelViewHolder, so the row drawing lives in that class. After a click
 * or long click the listener runs first, then playingModel is re-read from the activity's
 * currentlyPlayingModel and the whole list is redrawn so the playing mark moves. Focus gain is
 * reported with the row's layout position.
 */
package app.iptv.player.core.adapters.live;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.activities.LiveTVActivity247;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannel247WithEpgModel;
import com.dorvobex.iptv.player.models.LiveChannelModel247;

import java.util.List;

import app.tv.player.core.adapters.ChannelAdapter;

/** 24/7 channel rows, drawn like the live rows. Click plays in the app, long click with the 24/7 player of the settings. */
public class LiveChannelAdapter extends RecyclerView.Adapter<LiveChannelAdapter.ChannelViewHolder> {

    public interface OnChannelListener {
        void onItemFocused(int position);

        void onChannelClick(RecyclerView.ViewHolder holder, LiveChannelModel247 model, int position);

        void onChannelClickWithPlayer(RecyclerView.ViewHolder holder, LiveChannelModel247 model, int position, String packageName, boolean hasDefaultPlayerFlag);
    }

    /**
     * Only gives this adapter a holder type of its own; the views and bind come from
     * ChannelAdapter.ChannelViewHolder.
     */
    public static class ChannelViewHolder extends ChannelAdapter.ChannelViewHolder {
        public ChannelViewHolder(View view) {
            super(view);
        }
    }

    private final LiveTVActivity247 activity;
    private final List<BaseModel> channels;
    private BaseModel playingModel;
    private final boolean showNumber;
    private final OnChannelListener listener;

    public LiveChannelAdapter(LiveTVActivity247 activity, List<BaseModel> channels, BaseModel playingModel, boolean showNumber, OnChannelListener listener, ConnectionInfoModel connection) {
        this.activity = activity;
        this.channels = channels;
        this.playingModel = playingModel;
        this.showNumber = showNumber;
        this.listener = listener;
    }

    /**
     * Any BaseModel that is neither of these two types throws ClassCastException here, so the
     * channel list and playingModel may hold only those types.
     */
    private static LiveChannelModel247 channelOf(BaseModel model) {
        return model instanceof LiveChannel247WithEpgModel ? ((LiveChannel247WithEpgModel) model).getLiveTVModel() : (LiveChannelModel247) model;
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChannelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ChannelViewHolder holder, int position) {
        final LiveChannelModel247 model = channelOf(channels.get(position));
        // The playing stream id is derived from playingModel on every bind; when nothing is
        // playing null is passed and no row shows the mark.
        holder.bind(model, playingModel == null ? null : channelOf(playingModel).getStream_id(), showNumber);
        holder.itemView.setOnClickListener(v -> {
            // The layout position is read when the click happens, because the holder may have
            // moved since it was bound.
            listener.onChannelClick(holder, model, holder.getLayoutPosition());
            // Read only after the listener has returned, so a change the listener made to
            // currentlyPlayingModel is picked up. notifyDataSetChanged then rebinds every row,
            // clearing the old playing mark and drawing the new one.
            playingModel = activity.currentlyPlayingModel;
            notifyDataSetChanged();
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Passes the 24/7 player package stored in preferences and false as the last flag.
            // Returning true consumes the long press, so a plain click does not fire as well.
            listener.onChannelClickWithPlayer(holder, model, holder.getLayoutPosition(), MyApplication.getInstance().getPrefManager().get247Player(), false);
            playingModel = activity.currentlyPlayingModel;
            notifyDataSetChanged();
            return true;
        });
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                listener.onItemFocused(holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }
}
