/*
 * Fills a RecyclerView with one text row per string and passes each tap to a listener, with the
 * row's position read at tap time. The string list is the caller's own and is read by index on
 * every bind.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;

import java.util.List;

/**
 * Rows of a popup menu: one focusable text per item; a click reports the row's index.
 */
public class PlayerPopupAdapter extends RecyclerView.Adapter<PlayerPopupAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, int position);
    }

    private final Context context;
    private final List<String> items;
    private final OnItemClickListener listener;

    public PlayerPopupAdapter(Context context, List<String> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_popup, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.textItem.setText(items.get(position));
        // The handler is replaced on each bind. Reading getAdapterPosition inside it gives the
        // holder's current row even if items moved after binding.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView textItem;

        public ViewHolder(View itemView) {
            super(itemView);
            textItem = itemView.findViewById(R.id.text_popup_item);
        }
    }
}
