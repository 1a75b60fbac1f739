/*
 * Lists stored plugin records in a RecyclerView, showing only each package name. Taps and long
 * presses go to one listener with the row's position read at event time. The plugin list is held
 * by reference and indexed on every bind, so it must not change without a notify call.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.models.plugins.PluginsModel;

import java.util.List;

/**
 * Rows of the plugin list, one package name each.
 */
public class PluginsAdapter extends RecyclerView.Adapter<PluginsAdapter.PluginHolder> {

    public interface OnPluginClickListener {
        /**
         * Holders arrive typed as the general RecyclerView.ViewHolder, so a listener that needs
         * textName must cast to PluginHolder.
         */
        void onItemClick(RecyclerView.ViewHolder holder, int position);

        void onItemLongClick(RecyclerView.ViewHolder holder, int position);
    }

    private final Context context;
    private final List<PluginsModel> plugins;
    private final OnPluginClickListener listener;

    public PluginsAdapter(Context context, List<PluginsModel> plugins, OnPluginClickListener listener) {
        this.context = context;
        this.plugins = plugins;
        this.listener = listener;
    }

    @Override
    public PluginHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PluginHolder(LayoutInflater.from(context).inflate(R.layout.item_plugin, parent, false));
    }

    @Override
    public void onBindViewHolder(PluginHolder holder, int position) {
        holder.textName.setText(plugins.get(position).getPkg_name());
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder, holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(v -> {
            listener.onItemLongClick(holder, holder.getAdapterPosition());
            // Returning true consumes the long press so it does not also fire a click.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return plugins.size();
    }

    public static class PluginHolder extends RecyclerView.ViewHolder {
        public final TextView textName;

        public PluginHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.text_plugin_name);
        }
    }
}
