/*
 * Shows entries from StorageBrowser as one name per RecyclerView row and reports taps, with the
 * position read at tap time, to one listener. The entry list is the caller's own ArrayList and is
 * indexed on every bind. Any change to its contents must be followed by a notify call before the
 * rows show it.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;

import java.util.ArrayList;

import ui.dialogs.StorageBrowser;

/**
 * Rows of the folder picker: one focusable name per storage entry.
 */
public class StorageAdapter extends RecyclerView.Adapter<StorageAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, int position);
    }

    private final Context context;
    private final ArrayList<StorageBrowser.Entry> entries;
    private final OnItemClickListener listener;

    public StorageAdapter(Context context, ArrayList<StorageBrowser.Entry> entries, OnItemClickListener listener) {
        this.context = context;
        this.entries = entries;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_storage, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.textName.setText(entries.get(position).getName());
        // Reads getAdapterPosition inside the handler, so a row that moved after binding still
        // reports its current index.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView textName;

        public ViewHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.text_storage_name);
        }
    }
}
