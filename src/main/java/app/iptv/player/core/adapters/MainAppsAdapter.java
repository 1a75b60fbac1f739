/*
 * Shows shortcut apps as tiles with an icon and a name, resolving each icon from the installed
 * package at bind time. Focus gain, focus loss and click are forwarded through ItemListener with
 * the holder's adapter position, so the host can react to each tile. When rowHeight is positive it
 * overrides the inflated layout's height for every tile. The list is held by reference and read on
 * each bind.
 */
package app.iptv.player.core.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.models.ExternalAppModel;

import java.util.List;

/** The dashboard's row of shortcut apps: each app's launcher icon and name. */
public class MainAppsAdapter extends RecyclerView.Adapter<MainAppsAdapter.ViewHolder> {
    private final Context context;
    private final List<ExternalAppModel> apps;
    private final ItemListener listener;
    private final int rowHeight;

    public interface ItemListener {
        void onItemFocused(ViewHolder holder, int position);

        void onItemClicked(ViewHolder holder, int position);

        void onItemUnfocused(ViewHolder holder, int position);
    }

    public MainAppsAdapter(Context context, List<ExternalAppModel> apps, ItemListener listener, int rowHeight, int rowWidth) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
        this.rowHeight = rowHeight;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_app, parent, false);
        // Zero or a negative value keeps the height from item_main_app. The params can be edited
        // here because inflating with the parent and attachToRoot false gives the view layout
        // params of the parent's type.
        if (rowHeight > 0) view.getLayoutParams().height = rowHeight;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ExternalAppModel app = apps.get(position);
        holder.name.setText(app.getPlayer_name());
        try {
            // getApplicationIcon throws NameNotFoundException when no installed package has that
            // name; the catch shows ic_round_apps_24, so a recycled holder never keeps the
            // previous app's icon.
            holder.icon.setImageDrawable(context.getPackageManager().getApplicationIcon(app.getPlayer_package_name()));
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageResource(R.drawable.ic_round_apps_24);
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_app_icon);
            name = view.findViewById(R.id.txt_app_name);
            view.setOnClickListener(v -> listener.onItemClicked(this, getAdapterPosition()));
            // Focus loss is reported as well as focus gain, so the host can undo whatever it did
            // when the tile gained focus. Both calls read getAdapterPosition(), which is -1 while
            // the row is being removed.
            view.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) listener.onItemFocused(this, getAdapterPosition());
                else listener.onItemUnfocused(this, getAdapterPosition());
            });
        }
    }
}
