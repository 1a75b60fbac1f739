/*
 * Binds live channels, either bare LiveChannelModel entries or LiveChannelWithEpgModel wrappers,
 * into item_live_channel rows through ChannelViewHolder.bind, which draws the playing mark by
 * comparing stream ids. A click calls onChannelLiveClick; a long click calls onChannelClick with
 * the live player package from preferences. After either, playingModel is re-read from
 * activity.currentlyPlayingModel and every row is rebound so the mark follows. Focus gain and loss
 * are reported with layout positions. The holder is public and static so other adapters can reuse
 * it.
 */
package app.tv.player.core.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.bumptech.glide.Glide;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.activities.LiveTVActivity;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;

import java.util.List;

/** Live channel rows (number, logo, name, playing mark, lock). Click plays in the app, long click with the live player of the settings. */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {

    public interface Listener {
        void onItemFocused(int position);

        void onItemUnfocused(int position);

        /**
         * type receives the player package taken from preferences and key a flag, which this
         * adapter always passes as false.
         */
        void onChannelClick(RecyclerView.ViewHolder holder, LiveChannelModel model, int position, String type, boolean key);

        void onChannelLiveClick(RecyclerView.ViewHolder holder, LiveChannelModel model, int position);
    }

    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        /**
         * Public because the click and focus listeners go on this inner layout, not on itemView.
         */
        public final View itemLayout;
        private final TextView num, name;
        private final ImageView logo, playing, lock;

        public ChannelViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.ll_live_channel_item);
            num = view.findViewById(R.id.tv_live_channel_num);
            name = view.findViewById(R.id.tv_live_channel_name);
            logo = view.findViewById(R.id.iv_live_channel_logo);
            playing = view.findViewById(R.id.iv_live_channel_playing);
            lock = view.findViewById(R.id.iv_live_channel_lock);
        }

        /** Fills the row; the playing mark shows when its stream id is the playing one. */
        public void bind(LiveChannelModel model, String playingStreamId, boolean showNumber) {
            // With numbers off, the text is set to empty so a recycled row never keeps an old
            // number.
            num.setText(showNumber ? String.valueOf(model.getNum()) : "");
            name.setText(model.getName());
            // Glide shows the default logo while the icon loads and again if the load fails.
            Glide.with(logo).load(model.getStream_icon()).placeholder(R.drawable.ic_live_channel_logo)
                    .error(R.drawable.ic_live_channel_logo).into(logo);
            // equals on the model's id returns false for a null playingStreamId, and a null model
            // id is checked first, so no mark shows when nothing is playing.
            playing.setVisibility(model.getStream_id() != null && model.getStream_id().equals(playingStreamId) ? View.VISIBLE : View.GONE);
            // Both visibilities are set on every bind, so a recycled row never keeps another
            // channel's lock.
            lock.setVisibility(model.isParental_control() ? View.VISIBLE : View.GONE);
        }
    }

    private final LiveTVActivity activity;
    private final List<BaseModel> channels;
    private BaseModel playingModel;
    private final boolean showNumber;
    private final Listener listener;

    public ChannelAdapter(LiveTVActivity activity, List<BaseModel> channels, BaseModel playingModel, boolean showNumber, Listener listener, ConnectionInfoModel connection) {
        this.activity = activity;
        this.channels = channels;
        this.playingModel = playingModel;
        this.showNumber = showNumber;
        this.listener = listener;
    }

    /**
     * Any other BaseModel throws ClassCastException, so channels and playingModel may hold only
     * these two types.
     */
    private static LiveChannelModel channelOf(BaseModel model) {
        return model instanceof LiveChannelWithEpgModel ? ((LiveChannelWithEpgModel) model).getLiveTVModel() : (LiveChannelModel) model;
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChannelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ChannelViewHolder holder, int position) {
        final LiveChannelModel model = channelOf(channels.get(position));
        // The playing id is derived on every bind from playingModel, and is null when nothing is
        // playing.
        holder.bind(model, playingModel == null ? null : channelOf(playingModel).getStream_id(), showNumber);
        holder.itemLayout.setOnClickListener(v -> {
            listener.onChannelLiveClick(holder, model, holder.getLayoutPosition());
            // Read after the listener has returned, so any change the listener made to
            // currentlyPlayingModel is seen; the full rebind then moves the playing mark.
            playingModel = activity.currentlyPlayingModel;
            notifyDataSetChanged();
        });
        holder.itemLayout.setOnLongClickListener(v -> {
            // Passes the live player package from preferences and false as key. Returning true
            // consumes the long press, so a click does not also fire.
            listener.onChannelClick(holder, model, holder.getLayoutPosition(), MyApplication.getInstance().getPrefManager().getLiveTvPlayer(), false);
            playingModel = activity.currentlyPlayingModel;
            notifyDataSetChanged();
            return true;
        });
        // Both focus gain and loss are forwarded, each with the position read when focus changes.
        holder.itemLayout.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                listener.onItemFocused(holder.getLayoutPosition());
            } else {
                listener.onItemUnfocused(holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }
}
