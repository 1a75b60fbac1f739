/*
 * Shows dashboard menu entries as icon-and-name rows in a RecyclerView and reports clicks and
 * focus gains to one listener. Handlers are attached once, when a holder is created, not on each
 * bind. They read getAdapterPosition when the event fires, so a recycled holder always reports the
 * row it currently shows. Bind only sets the icon drawable and the name text.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.models.MenuModel;

import java.util.List;

/** One row of dashboard menu entries, each an icon over its name. */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
    private final Context context;
    private final List<MenuModel> items;
    private final ItemListener listener;

    public interface ItemListener {
        void onItemFocused(ViewHolder viewHolder, int position);

        void onItemClick(ViewHolder viewHolder, int position);
    }

    /**
     * The item list is held by reference and read on every bind, so changes to it need a notify
     * call to appear.
     */
    public MenuAdapter(Context context, List<MenuModel> items, ItemListener listener, boolean horizontal, View menuLayout) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dashboard_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MenuModel item = items.get(position);
        holder.icon.setImageDrawable(item.getMenuicon());
        holder.name.setText(item.getMenuname());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Non-static so its handlers can reach the adapter's listener field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_menu_icon);
            name = view.findViewById(R.id.txt_menu_name);
            view.setOnClickListener(v -> listener.onItemClick(this, getAdapterPosition()));
            view.setOnFocusChangeListener((v, hasFocus) -> {
                // Only gaining focus is reported; losing focus calls nothing.
                if (hasFocus) listener.onItemFocused(this, getAdapterPosition());
            });
        }
    }
}
