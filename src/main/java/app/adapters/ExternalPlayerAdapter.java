/*
 * Shows external player apps as a grid of square cards, each with the app's name and its installed
 * icon. onCreateViewHolder inflates a card and sizes it from the screen width so that five fit
 * across, or six on tablets. onBindViewHolder fills the card from the player list. It also
 * forwards taps and long presses, with the bound position, to the AppItemListener given to the
 * constructor. Icons are looked up through PackageManager and drawn with Glide.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.models.ExternalPlayerModel;

import app.utils.CommonUtils;
import ui.dialogs.AppUtils;

import java.util.List;

public class ExternalPlayerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public AppViewHolder footerHolder;
    public AppViewHolder headerHolder;
    public AppItemListener itemListener;

    public Context context;
    public LayoutInflater inflater;
    public List<ExternalPlayerModel> players;
    public int selectedIndex = -1;
    public boolean selectionEnabled = false;

    public interface AppItemListener {

        void onItemClick(AppViewHolder holder, int position);

        void onItemLongClick(AppViewHolder holder, int position);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView nameView;

        public AppViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.app_image);
            this.nameView = view.findViewById(R.id.app_name);
        }
    }

    /**
     * Returns null when no package with this name is installed. The lookup failure is only
     * printed, so callers must treat null as no icon.
     */
    private Drawable getAppIcon(String packageName) {
        Drawable appIcon = null;
        PackageManager pm = this.context.getPackageManager();
        try {
            appIcon = pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appIcon;
    }

    /**
     * The list is held by reference, so a caller that changes it later must call the notify
     * methods for the grid to follow.
     */
    public ExternalPlayerAdapter(Context context, List<ExternalPlayerModel> players, AppItemListener itemListener) {
        this.context = context;
        this.players = players;
        this.itemListener = itemListener;
        inflater = LayoutInflater.from(context);

    }


    @Override
    public int getItemCount() {
        return players.size();
    }

    /**
     * Makes the card square, with a side of (screen width minus offset dp in pixels) divided by
     * size, in integer pixels. For a 1080 px wide screen at density 3 with offset 140 and size 5,
     * that is (1080 - 420) / 5 = 132 px.
     */
    public void sizeItemView(View view, int size, int offset) {
        int cardSide = (CommonUtils.getScreenWidth(this.context) - CommonUtils.dpToPx(offset)) / size;
        view.getLayoutParams().width = cardSide;
        view.getLayoutParams().height = cardSide;
    }

    @Override
    @SuppressLint("CheckResult")
    public void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppViewHolder) {
            final AppViewHolder appHolder = (AppViewHolder) holder;
            final ExternalPlayerModel mModel = players.get(position);

            // set the player name
            appHolder.nameView.setText(mModel.getPlayer_name());
            appHolder.nameView.setSelected(true);
            // get the icon for that app and set as the imageview; a recycled card first drops the
            // previous player's icon
            com.bumptech.glide.Glide.with(this.context).clear(appHolder.imageView);
            // With no package name, or an icon lookup that returns null, the card keeps the empty
            // image left by the clear above.
            if(mModel.getPlayer_package_name() != null){
                Drawable icon = getAppIcon(mModel.getPlayer_package_name());
                if(icon != null){
                    com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options = new com.bumptech.glide.request.RequestOptions();
                    options.placeholder(R.drawable.default_external_player_icon);
                    options.error(R.drawable.default_external_player_icon);

                    com.bumptech.glide.Glide.with(this.context).load(icon).apply(options).into(appHolder.imageView);
                }
            }
            // Passes the position this card was bound with.
            appHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        itemListener.onItemClick(appHolder, position);
                    }

                }
            });

            appHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press so no click follows. With no listener
                    // it returns false, and the press goes on to the normal click handling.
                    if (itemListener != null) {
                        itemListener.onItemLongClick(appHolder, position);

                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    @androidx.annotation.NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the card to the parent itself.
        View appCardView = inflater.inflate(R.layout.cardview_app_list, viewGroup, false);
        // Six cards per row on tablets, five otherwise, after reserving 140 dp of the screen
        // width.
        sizeItemView(appCardView, (AppUtils.isTablet(context)) ? 6 : 5, 140);
        return new AppViewHolder(appCardView);
    }
}
