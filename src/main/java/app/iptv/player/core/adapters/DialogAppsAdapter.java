/*
 * Binds ExternalAppModel entries to rows with a name and a checkbox, and reports clicks and focus
 * gains through ItemListener with the row's adapter position. The list is held by reference and
 * the tick is recomputed from getIsadded on every bind, so a caller that changes a model's flag
 * only needs the row rebound. focusPosition is final, so giving another row the initial focus
 * needs a new adapter instance.
 */
package app.iptv.player.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.models.ExternalAppModel;

import java.util.List;

/** The "add apps" list: every launchable app with a tick when it is in the shortcut row. */
public class DialogAppsAdapter extends RecyclerView.Adapter<DialogAppsAdapter.ViewHolder> {
    private final Context context;
    private final List<ExternalAppModel> apps;
    private final ItemListener listener;
    private final int focusPosition;

    /**
     * Both callbacks receive getAdapterPosition(), which RecyclerView returns as NO_POSITION (-1)
     * while a row is being removed or laid out, so callers should check it before indexing the
     * list.
     */
    public interface ItemListener {
        void onItemClicked(ViewHolder holder, int position);

        void onItemFocused(ViewHolder holder, int position);
    }

    // focusPosition: the row that takes focus when shown (the one just toggled).
    public DialogAppsAdapter(Context context, List<ExternalAppModel> apps, ItemListener listener, int focusPosition) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
        this.focusPosition = focusPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dialog_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ExternalAppModel app = apps.get(position);
        holder.name.setText(app.getPlayer_name());
        // The flag is held as text, and only a case-insensitive "true" ticks the box, so null or
        // any other value leaves it unticked. Setting it on every bind also clears a tick left on
        // a recycled row.
        holder.added.setChecked("true".equalsIgnoreCase(app.getIsadded()));
        // Posted rather than called directly so the request runs after the row is attached and
        // laid out. It runs on every bind of that position, so scrolling the row back into view
        // pulls focus to it again.
        if (position == focusPosition) holder.itemView.post(holder.itemView::requestFocus);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final CheckBox added;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.txt_app_name);
            added = view.findViewById(R.id.cb_app_added);
            // Listeners are set once per holder, not per bind, so they read the holder's current
            // position when the event fires instead of keeping the one it was bound with.
            view.setOnClickListener(v -> listener.onItemClicked(this, getAdapterPosition()));
            view.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) listener.onItemFocused(this, getAdapterPosition());
            });
        }
    }
}
