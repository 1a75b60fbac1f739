/*
 * Binds a list of BaseModel items to poster cards in a RecyclerView and reports clicks, long
 * presses and focus gains to one listener. Only VodModel items get a name and a Glide-loaded
 * poster; any other model type is bound with no change to the card's views. Handlers are attached
 * once per holder, when it is created. The position and the clicked item are looked up at event
 * time, so they match the row the holder shows now.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.bumptech.glide.Glide;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.VodModel;

import java.util.List;

/** A row of movie posters with their names. */
public class VodSeriesAdapter extends RecyclerView.Adapter<VodSeriesAdapter.ViewHolder> {
    private final Context context;
    private final List<BaseModel> items;
    private final ItemListener listener;
    /**
     * Shown by Glide while a poster is loading.
     */
    private final Drawable placeholder;

    public interface ItemListener {
        void onItemFocused(int position);

        void onItemClick(RecyclerView.ViewHolder viewHolder, BaseModel item, int position);

        void onItemLongClick(int position);
    }

    /**
     * The item list is kept by reference; binds and clicks read it by index.
     */
    public VodSeriesAdapter(Context context, List<BaseModel> items, ItemListener listener, ConnectionInfoModel connectionInfo, Drawable placeholder, boolean isEpisodes, View focusView, HorizontalGridView grid) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.placeholder = placeholder;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dashboard_vod, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BaseModel item = items.get(position);
        // instanceof is false for null, so a null item is skipped as well.
        if (item instanceof VodModel) {
            holder.name.setText(((VodModel) item).getName());
            Glide.with(context).load(((VodModel) item).getStream_icon()).placeholder(placeholder).into(holder.poster);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView poster;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            poster = view.findViewById(R.id.iv_vod_poster);
            name = view.findViewById(R.id.txt_vod_name);
            // Both the item and its position are read from the list when the click happens, not
            // captured at bind time.
            view.setOnClickListener(v -> listener.onItemClick(this, items.get(getAdapterPosition()), getAdapterPosition()));
            view.setOnLongClickListener(v -> {
                listener.onItemLongClick(getAdapterPosition());
                // Returning true consumes the long press so no click follows.
                return true;
            });
            view.setOnFocusChangeListener((v, hasFocus) -> {
                // Only gaining focus is reported; losing it calls nothing.
                if (hasFocus) listener.onItemFocused(getAdapterPosition());
            });
        }
    }
}
