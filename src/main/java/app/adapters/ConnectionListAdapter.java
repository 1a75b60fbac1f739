/*
 * Binds a caller-owned list of connection models to profile cards in a RecyclerView and sends taps
 * to one listener. The list is kept by reference, so any change to it must be followed by a notify
 * call before the view shows it. Each bind reads the model at its position, picks the label by the
 * subProfiles flag, and picks the icon by whether the model is the add card. It then attaches new
 * handlers that read the holder's adapter position when the event fires. A row moved after binding
 * therefore still reports its current index.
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
import com.dorvobex.iptv.player.models.ConnectionInfoModel;

import java.util.List;

/**
 * Cards of connections: the sub-profile name (or the connection's name when subProfiles is false)
 * with an icon; the "add profile" placeholder shows its own icon. Click and long-press (not on the
 * placeholder) report the index.
 */
public class ConnectionListAdapter extends RecyclerView.Adapter<ConnectionListAdapter.ViewHolder> {

    /**
     * Both callbacks receive the holder and its position at event time. onItemLongClick is never
     * called for the add card, because that card gets no long-press handler.
     */
    public interface ItemClickListener {
        void onItemLongClick(ViewHolder holder, int position);

        void onItemClick(ViewHolder holder, int position);
    }

    private final Context context;
    private final List<ConnectionInfoModel> items;
    private final ItemClickListener listener;
    /**
     * True shows each model's sub-profile name, false its friendly name; the same flag applies to
     * every row.
     */
    private final boolean subProfiles;

    public ConnectionListAdapter(Context context, List<ConnectionInfoModel> items, ItemClickListener listener, boolean subProfiles) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.subProfiles = subProfiles;
    }

    /** The placeholder card that the list appends to open the "add profile" form. */
    public static boolean isAddProfileItem(ConnectionInfoModel model, Context context) {
        // The marker is the drawable id written as a decimal string in sub_profile_ic_name. Any
        // other value, null included, fails equals and counts as a real profile.
        return String.valueOf(R.drawable.bg_add_new_user).equals(model.getSub_profile_ic_name());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sub_profile, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ConnectionInfoModel model = items.get(position);
        holder.name.setText(subProfiles ? model.getSub_profile_name() : model.getFriendly_name());
        boolean addCard = isAddProfileItem(model, context);
        holder.icon.setImageResource(addCard ? R.drawable.bg_add_new_user : R.drawable.ic_sub_profile_user);
        // getAdapterPosition is read at tap time, so it can be NO_POSITION (-1) if the row is
        // being removed; the listener gets that value unchanged.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder, holder.getAdapterPosition()));
        // The "add" card has no profile behind it, so it gets no profile menu.
        holder.itemView.setOnLongClickListener(addCard ? null : v -> {
            listener.onItemLongClick(holder, holder.getAdapterPosition());
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_sub_profile);
            name = itemView.findViewById(R.id.txt_sub_profile_name);
        }
    }
}
