/*
 * Lists stored programme reminders in a RecyclerView, each row showing the channel logo, channel
 * name, programme title and start–end time. Taps and long presses go to one listener. One
 * date-time format is built from the context when the adapter is created and reused for every row.
 * A change to that format therefore shows only in a newly created adapter. Logos are loaded
 * through Glide into each row's image view.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.bumptech.glide.Glide;
import com.dorvobex.iptv.player.models.LiveChannelModelforsc;

import java.text.SimpleDateFormat;
import java.util.List;

import ui.dialogs.AppUtils;

/** One row per reminder: logo, channel, programme and its times. */
public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.ReminderViewHolder> {

    public interface ItemListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);

        void onItemLongClick(RecyclerView.ViewHolder holder, int position);
    }

    private final Context context;
    private final List<LiveChannelModelforsc> items;
    private final ItemListener listener;
    /**
     * Shared by every row; obtained once from AppUtils.getDateTimeFormat in the constructor.
     */
    private final SimpleDateFormat format;

    public ReminderAdapter(Context context, List<LiveChannelModelforsc> items, ItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.format = AppUtils.getDateTimeFormat(context);
    }

    @Override
    public ReminderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReminderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_reminder, parent, false));
    }

    @Override
    public void onBindViewHolder(ReminderViewHolder holder, int position) {
        LiveChannelModelforsc item = items.get(position);
        holder.channel.setText(item.getName());
        holder.programme.setText(item.getProgramme_title());
        // The start and end values are passed to format as numbers, which DateFormat reads as
        // epoch milliseconds. For example, the values 0 and 3_600_000 print one hour apart, joined
        // by " - ".
        holder.time.setText(format.format(item.getStart_time()) + " - " + format.format(item.getEnd_time()));
        // The same TV icon shows while loading and when loading fails, so a missing or broken
        // stream_icon still leaves a logo in place.
        Glide.with(context).load(item.getStream_icon()).placeholder(R.drawable.ic_smart_tv_svg)
                .error(R.drawable.ic_smart_tv_svg).into(holder.logo);
        // Position is read at tap time, so it follows the holder's current row.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder, holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(v -> {
            listener.onItemLongClick(holder, holder.getAdapterPosition());
            // Returning true consumes the long press so no click follows.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ReminderViewHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView channel, programme, time;

        public ReminderViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.iv_reminder_logo);
            channel = itemView.findViewById(R.id.tv_reminder_channel);
            programme = itemView.findViewById(R.id.tv_reminder_programme);
            time = itemView.findViewById(R.id.tv_reminder_time);
        }
    }
}
