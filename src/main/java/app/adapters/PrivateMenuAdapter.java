/*
 * Shows private menu entries as text cards in a RecyclerView and forwards taps and long presses to
 * one listener. The listener gets the row's position read at event time. Each bind reads its model
 * from the caller's list by index and chooses one string to display, so the list must not change
 * without a notify call.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.models.PrivateMenuModel;

import java.util.List;

/**
 * Cards of the private menu: each shows its app package, or its URL when it has no package.
 */
public class PrivateMenuAdapter extends RecyclerView.Adapter<PrivateMenuAdapter.MenuHolder> {

    public interface OnMenuItemClickListener {
        void onItemClick(MenuHolder holder, int position);

        void onItemLongClick(MenuHolder holder, int position);
    }

    private final Context context;
    private final List<PrivateMenuModel> items;
    private final OnMenuItemClickListener listener;

    public PrivateMenuAdapter(Context context, List<PrivateMenuModel> items, OnMenuItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuHolder(LayoutInflater.from(context).inflate(R.layout.item_private_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        PrivateMenuModel model = items.get(position);
        // TextUtils.isEmpty treats null and an empty string alike, so either kind of missing
        // package falls back to the URL. If the URL is null as well, TextView shows no text.
        holder.textName.setText(TextUtils.isEmpty(model.getAddition_app_pkg()) ? model.getAddition_app_url() : model.getAddition_app_pkg());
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

    public static class MenuHolder extends RecyclerView.ViewHolder {
        public final TextView textName;

        public MenuHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.text_menu_name);
        }
    }
}
