/*
 * Shows movies, series and episodes as a grid of poster cards and handles the long-press menu for
 * each card. Binding fills a card from whichever model sits at its position, loads the poster with
 * Glide, and wires click, long-press and focus handlers. A long press loads external players on a
 * worker, then builds a popup that can play, cast, open info, toggle favourites or remove a recent
 * entry. A favourite toggle writes to the database on a worker, then may post the change to a
 * cloud endpoint. The request body for that post is built from adapter fields that the toggle
 * fills in.
 */
package app.adapters;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.activities.MovieSeriesActivity;
import com.dorvobex.iptv.player.activities.UniversalSearchHistoryLiveActivity;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.ExternalPlayerModel;
import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.dorvobex.iptv.player.models.SeriesInfoModel;
import com.dorvobex.iptv.player.models.SeriesModel;
import com.dorvobex.iptv.player.models.VodModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.dashboard.SeriesPlaylistDialog;
import app.database.DatabaseHelper;
import ui.dialogs.AppUtils;
import app.utils.AppConstants;
import app.utils.CommonUtils;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import network.callbacks.RequestCallback;
import network.tasks.ApiRequestTask;
import core.tasks.BackgroundTask;

public class VodSeriesListAdapter extends androidx.recyclerview.widget.ListAdapter<VodModel, VodSeriesListAdapter.VodItemViewHolder> {

    private static final float FOCUS_SCALE = 1.16f; // Scale factor for focused view
    private static final float NORMAL_SCALE = 1.0f; // Scale factor for normal view
    private static final String TAG = "VodSeriesListAdapter";
    public TextView focusedTextView;
    public LayoutInflater inflater;
    public com.bumptech.glide.request.transition.ViewPropertyTransition.Animator fadeInListener;
    public RequestOptions requestOptions;
    private final int viewTypeVod = 1, viewTypeSeries = 2;

    /**
     * List given by the caller. Binding reads from the ListAdapter's own submitted list, but the
     * info dialog and removeRecentItem index this field with the bound position. Both lists
     * therefore need the same order, or a menu action will act on a different entry than the card
     * shows.
     */
    private List<BaseModel> items;

    private View placeholderView;
    private Context context;
    /**
     * Last card scaled up for focus. The focus listener shrinks and deselects it before scaling
     * the next card, so at most one card is enlarged at a time.
     */
    private View focusedItemView;
    private OnVodItemClickListener listener;
    private ConnectionInfoModel connectionInfo;
    private Drawable placeholderDrawable;
    /**
     * Read once when the adapter is built, so a config change made later is not seen by this
     * adapter's cloud sync check.
     */
    private RemoteConfigModel remoteConfig = MyApplication.getInstance().getPrefManager().getRemoteConfig();
    private PopupWindow popupWindow;
    /**
     * vodSelected, the two favourite-action flags and the string ids below carry one favourite
     * toggle from runFavouriteTask to favouriteCallback.getRequestBody. resetState returns them to
     * false and empty strings; an empty streamType means no sync is sent.
     */
    private boolean vodSelected = false;
    private boolean vodFavouriteAction = false;
    private boolean seriesFavouriteAction = false;
    private String streamType = "", streamId = "", seriesId = "";
    private String connectionId = "";
    /**
     * Builds the fade-in animator and the Glide options once, so every card shares them. A null
     * placeholder is replaced by the default cover drawable before it is attached to the options.
     */
    public VodSeriesListAdapter(Context context, List<BaseModel> items, OnVodItemClickListener listener, ConnectionInfoModel connectionInfo, Drawable placeholderDrawable) {
        super(VodModel.DIFF_CALLBACK);
        this.context = context;
        this.items = items;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        this.connectionInfo = connectionInfo;
        this.placeholderDrawable = placeholderDrawable;
        this.fadeInListener = new com.bumptech.glide.request.transition.ViewPropertyTransition.Animator() {
            @Override
            public void animate(View view) {
                // Custom fade in animation
                view.setAlpha(0f); // Start with invisible view
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                fadeIn.setDuration(500); // Animation duration in milliseconds
                fadeIn.start();
            }
        };

        // Glide can reuse images from its disk cache but never from its memory cache. Decoding
        // uses 32-bit ARGB, and Glide's own crossfade is turned off.
        this.requestOptions = new RequestOptions()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .dontAnimate();
        if (placeholderDrawable == null) {
            Log.e(TAG, "onBindViewHolder:poster_image is null ");
            this.placeholderDrawable = context.getResources().getDrawable(R.drawable.cover_vod);
        } else {
            Log.e(TAG, "onBindViewHolder:poster_image is not null ");

        }
        // The same drawable serves as placeholder and as error image, so a failed load looks the
        // same as one still in progress.
        this.requestOptions = this.requestOptions.placeholder(this.placeholderDrawable).error(this.placeholderDrawable);


    }

    /**
     * Implemented by the host screen. onItemClick gets a plain click with the holder, model and
     * bound position. onPositionChanged is called after a favourite toggle finishes, so the host
     * can refresh that position.
     */
    public interface OnVodItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position);

        void onPositionChanged(int pos);
    }


    @SuppressLint("StaticFieldLeak")
    private void runFavouriteTask(String action, BaseModel target, VodItemViewHolder holder, int position) {
        Log.e(TAG, "favouriteTask: action" + action);
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                // Cleared here, on the worker that also builds the sync body, so an earlier sync's
                // answer cannot clear this toggle's values before they are checked and sent.
                resetState();
                // Any other model type, such as an episode, writes nothing and leaves streamType
                // empty after the reset, so onPostExecute skips the cloud sync. The heart icon is
                // still updated from action.
                if (target instanceof VodModel) {


                    vodSelected = true;
                    VodModel selectedItem = (VodModel) target;
                    streamId = selectedItem.getStream_id();
                    streamType = "movie";
                    connectionId = String.valueOf(selectedItem.getConnection_id());
                    if (action.equalsIgnoreCase("add")) {

                        vodFavouriteAction = true;
                        DatabaseHelper.getInstance(context).setMovieFavourite(selectedItem.getConnection_id(), selectedItem.getStream_id(), true);

                        selectedItem.setFavourite(true);
                    } else {

                        vodFavouriteAction = false;
                        CommonUtils.log("favo1234_eee", "elseee");
                        DatabaseHelper.getInstance(context).setMovieFavourite(selectedItem.getConnection_id(), selectedItem.getStream_id(), false);

                        selectedItem.setFavourite(false);
                    }
                } else if (target instanceof SeriesModel) {

                    // Series favourites fill seriesId and leave streamId empty, so the request
                    // body sends "favorite_" with nothing after it as stream_id.
                    vodSelected = false;
                    SeriesModel selectedItem = (SeriesModel) target;
                    streamType = "series";
                    seriesId = selectedItem.getSeries_id();
                    connectionId = String.valueOf(selectedItem.getConnection_id());
                    if (action.equalsIgnoreCase("add")) {
                        seriesFavouriteAction = true;
                        DatabaseHelper.getInstance(context).setSeriesFavourite(selectedItem.getConnection_id(), selectedItem.getSeries_id(), true);
                        selectedItem.setFavourite(true);
                    } else {
                        seriesFavouriteAction = false;
                        DatabaseHelper.getInstance(context).setSeriesFavourite(selectedItem.getConnection_id(), selectedItem.getSeries_id(), false);
                        selectedItem.setFavourite(false);
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // Visibility comes from the requested action, not from rereading the model,
                // although the model flag was set to match on the worker.
                holder.favouriteImage.setVisibility(action.equalsIgnoreCase("add") ? View.VISIBLE : View.GONE);
                if (listener != null) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    listener.onPositionChanged(position);

                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");

                }

                // Sync runs only when the remote config exists, its cloud flag is exactly the
                // string "true", a connection was given, and the worker set a stream type.
                // Otherwise the change stays local.
                if (remoteConfig != null && remoteConfig.getCloud_recent_fav() != null && remoteConfig.getCloud_recent_fav().equals("true")
                        && connectionInfo != null && !streamType.equals("")) {
                    syncCloudFavourites();
                } else Log.e(TAG, "favouriteTask: error");
            }
        }.execute();

    }

    @SuppressLint("StaticFieldLeak")
    private void loadPlayersThenShowPopup(View view, VodItemViewHolder holder, BaseModel model, int position) {
        new BackgroundTask<Void, Void>() {
            private List<ExternalPlayerModel> players;

            @Override
            public Void doInBackground(Void... voids) {
                players = DatabaseHelper.getInstance(context).getExternalPlayers();
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                buildPopupMenu(view, players, holder, model, position);
            }
        }.execute();
    }

    /**
     * Builds the popup's labels from the model type and state, then maps the tapped label back to
     * an action by comparing strings. The labels are plain strings, so two actions with the same
     * text would take the first matching branch in onItemClick.
     */
    private void buildPopupMenu(View anchorView, List<ExternalPlayerModel> players, VodItemViewHolder holder, BaseModel model, int position) {
        // Only one popup lives at a time; a popup still open from an earlier long press is closed
        // before the new one replaces the field.
        if (popupWindow != null) popupWindow.dismiss();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_popup, null);
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Width comes from a dimension resource and height wraps the list. The last argument makes
        // the window focusable, so remote or key focus moves into the menu.
        popupWindow = new PopupWindow(popupView,
                (int) context.getResources().getDimension(R.dimen.popup_dialog_width),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        List<String> popupItems = new ArrayList<>();

        // Example: a movie that is not a favourite, with no cast session, outside history search
        // gives play, movie info and add-to-favourite. External players follow, then close.
        if (model instanceof VodModel) {
            popupItems.add(context.getString(R.string.longpressed_popup_play));
            popupItems.add(context.getString(R.string.ongpressed_popup_movie_info));
            if (((VodModel) model).isFavourite()) {
                popupItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                popupItems.add(context.getString(R.string.str_add_to_favourite));
            }
            if (AppConstants.castSession != null) {
                popupItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
            if (context instanceof UniversalSearchHistoryLiveActivity) {
                if (((UniversalSearchHistoryLiveActivity) context).searchType.equals("universal_history")) {
                    popupItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
                }
            }
        } else if (model instanceof SeriesModel) {
            popupItems.add(context.getString(R.string.ongpressed_popup_series_info));
            if (((SeriesModel) model).isFavourite()) {
                popupItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                popupItems.add(context.getString(R.string.str_add_to_favourite));
            }
            if (context instanceof UniversalSearchHistoryLiveActivity) {
                if (((UniversalSearchHistoryLiveActivity) context).searchType.equals("universal_history")) {
                    popupItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
                }
            }
        } else if (model instanceof SeriesInfoModel.Episodes) {
            popupItems.add(context.getString(R.string.longpressed_popup_play));
            if (AppConstants.castSession != null) {
                popupItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
        }

        // Adds every saved external player except the one already set as default for movies or
        // episodes. The package name itself is the label, so onItemClick can pass it straight to
        // playMedia. Series rows never list players.
        if ((model instanceof VodModel || model instanceof SeriesInfoModel.Episodes) && players != null) {
            String playerPackage = "";
            if (model instanceof VodModel) {
                playerPackage = MyApplication.getInstance().getPrefManager().getMoviePlayer();
            } else if (model instanceof SeriesInfoModel.Episodes) {
                playerPackage = MyApplication.getInstance().getPrefManager().getSeriesPlayer();
            }
            for (int i = 0; i < players.size(); i++) {
                ExternalPlayerModel currentPlayer = players.get(i);
                if (!playerPackage.equals(currentPlayer.getPlayer_package_name())) {
                    popupItems.add(currentPlayer.getPlayer_package_name());
                }
            }
        }

        // Close is always last. It has no branch below and only reaches the dismiss call.
        popupItems.add(context.getString(R.string.popup_close));

        PlayerPopupAdapter adapter = new PlayerPopupAdapter(context, popupItems, new PlayerPopupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PlayerPopupAdapter.ViewHolder vh, int itemIndex) {
                String selectedItem = popupItems.get(itemIndex);
                // The default player is looked up again here so play and info use the current
                // setting. For a series it stays empty.
                String playerPackage = "";
                if (model instanceof VodModel) {
                    playerPackage = MyApplication.getInstance().getPrefManager().getMoviePlayer();
                } else if (model instanceof SeriesInfoModel.Episodes) {
                    playerPackage = MyApplication.getInstance().getPrefManager().getSeriesPlayer();
                }

                // Play and the other actions only run when the context is one of the two host
                // activities, whose connection info is used; in any other context the tap only
                // dismisses the popup.
                if (selectedItem.equals(context.getString(R.string.longpressed_popup_play))) {
                    if (context instanceof MovieSeriesActivity) {
                        AppUtils.playMedia(context, ((MovieSeriesActivity) context).connectionInfo, model, playerPackage, null, false);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        AppUtils.playMedia(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, model, playerPackage, null, false);
                    }

                } else if (selectedItem.equals(context.getString(R.string.dialog_start_recording))) {
                    // Nothing to do for recording here
                } else if (selectedItem.equals(context.getString(R.string.ongpressed_popup_movie_info)) ||
                        selectedItem.equals(context.getString(R.string.ongpressed_popup_series_info))) {
                    if (context instanceof MovieSeriesActivity) {
                        SeriesPlaylistDialog playlistDialog = new SeriesPlaylistDialog();
                        playlistDialog.showInfoDialog(context, ((MovieSeriesActivity) context).connectionInfo, items, position, playerPackage);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        SeriesPlaylistDialog playlistDialog = new SeriesPlaylistDialog();
                        playlistDialog.showInfoDialog(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, items, position, playerPackage);
                    }
                } else if (selectedItem.equals(context.getString(R.string.str_remove_from_favourite))) {
                    runFavouriteTask("remove", model, holder, position);
                } else if (selectedItem.equals(context.getString(R.string.str_add_to_favourite))) {
                    runFavouriteTask("add", model, holder, position);
                } else if (selectedItem.equals(AppConstants.defaultExternalPlayer) || selectedItem.contains(".")) {
                    if (context instanceof MovieSeriesActivity) {
                        AppUtils.playMedia(context, ((MovieSeriesActivity) context).connectionInfo, model, selectedItem, null, false);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        AppUtils.playMedia(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, model, selectedItem, null, false);
                    }
                } else if (selectedItem.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                    if (context instanceof MovieSeriesActivity) {
                        AppUtils.castMedia(context, ((MovieSeriesActivity) context).connectionInfo, model);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        AppUtils.castMedia(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, model);
                    }
                } else if (selectedItem.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                    removeRecentItem(model, position);
                }
                // Runs for every choice, including close and unmatched labels. It uses the field,
                // which at this point holds the window this menu belongs to.
                popupWindow.dismiss();
            }
        });

        recyclerView.setAdapter(adapter);

        if (popupWindow != null && anchorView != null) {
            // Drops the popup from the card's horizontal middle, lifted by half the card's height,
            // so it overlaps the card's centre. Example: a 300×450 card gives offsets 150 and
            // -225.
            popupWindow.showAsDropDown(anchorView, anchorView.getWidth() / 2, -anchorView.getHeight() / 2);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void removeRecentItem(BaseModel model, int position) {
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                // For other model types the delete gets connection 0 with empty id and type, and
                // the entry is still removed from items afterwards.
                long connectionId = 0;
                String streamId = "", streamType = "";
                if (model instanceof VodModel) {
                    connectionId = ((VodModel) model).getConnection_id();
                    streamId = ((VodModel) model).getStream_id();
                    streamType = "movie";
                } else if (model instanceof SeriesModel) {
                    connectionId = ((SeriesModel) model).getConnection_id();
                    streamId = ((SeriesModel) model).getSeries_id();
                    streamType = "series";
                }
                DatabaseHelper.getInstance(context).deleteRecentItem(connectionId, streamId, streamType);
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // position was captured when the card was bound. If items changed since then, a
                // different entry is removed, and an index past the end throws.
                items.remove(position);
                notifyDataSetChanged();
            }
        }.execute();
    }


    /**
     * Clears everything a previous toggle left behind, so a movie toggle never carries a series id
     * into the body, or the reverse.
     */
    private void resetState() {
        vodSelected = false;
        vodFavouriteAction = false;
        seriesFavouriteAction = false;
        seriesId = "";
        streamId = "";
        connectionId = "";
        streamType = "";
    }

    /**
     * Posts to the URL from the remote config, with favouriteCallback supplying the form body. The
     * call's result is only logged.
     */
    private void syncCloudFavourites() {
        // Sync favorite with cloud
        String url = remoteConfig.getCloud_recent_fav_url();
        new ApiRequestTask(context, 11111, url, null, favouriteCallback).execute();
    }

    /**
     * Callback for the cloud sync. Only getRequestBody does real work; success and error are
     * logged, and response, stream, start and headers are ignored.
     */
    private RequestCallback favouriteCallback = new RequestCallback() {
        @Override
        public void onSuccess() {

            Log.e(TAG, "onSuccess: called");
        }

        @Override
        public void onResponse(String s) {
        }

        @Override
        public void onStream(@androidx.annotation.NonNull InputStream inputStream) {

        }

        @Override
        public void onStart() {
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String s, int i) {
            Log.e(TAG, "onError: called");
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public okhttp3.RequestBody getRequestBody() {
            // The body is built from the shared fields when ApiRequestTask asks for it, not when
            // the sync starts. A later toggle's reset could therefore change what an earlier sync
            // sends. It also reads connectionInfo and remoteConfig, which the caller has already
            // checked for null.
            return new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                    .addFormDataPart("fbname", remoteConfig.getAbout_name())
                    .addFormDataPart("friendlyname", connectionInfo.getFriendly_name())
                    .addFormDataPart("url", connectionInfo.getDomain_url())
                    .addFormDataPart("user", connectionInfo.getUsername())
                    .addFormDataPart("pass", connectionInfo.getPassword())
                    .addFormDataPart("type", "favorite")
                    .addFormDataPart("fav", "true")
                    .addFormDataPart("history", "false")
                    .addFormDataPart("stream_type", streamType)
                    .addFormDataPart("connectionId", connectionId)
                    .addFormDataPart("stream_id", "favorite_" + streamId)
                    .addFormDataPart("series_id", seriesId.equals("") ? "" : "favorite_" + seriesId)
                    .addFormDataPart("operation", "")
                    .addFormDataPart("id", "")
                    .addFormDataPart("reqtype", vodSelected ? (vodFavouriteAction ? "add" : "del") : (seriesFavouriteAction ? "add" : "del"))
                    .build();
        }
    };

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull VodItemViewHolder holder, int position) {
        BaseModel model = getItem(position);

        if (holder instanceof VodItemViewHolder) {
            Log.e(TAG, "onBindViewHolder: called VodItemViewHolder");
            VodItemViewHolder vodItemViewHolder = (VodItemViewHolder) holder;
            String title = "";
            String description = "";
            String imageUrl = "";


            boolean isFavourite = false;
            boolean isParentalControl = false;

            if (model instanceof VodModel) {
                Log.e(TAG, "onBindViewHolder: called VodModel");
                VodModel vodModel = (VodModel) model;
                title = vodModel.getName();
                description = vodModel.getCategory_name();
                imageUrl = vodModel.getStream_icon();
                isFavourite = vodModel.isFavourite();
                isParentalControl = vodModel.isParental_control();
                vodItemViewHolder.posterImage.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (model instanceof SeriesModel) {
                Log.e(TAG, "onBindViewHolder: called SeriesModel ");
                SeriesModel seriesModel = (SeriesModel) model;
                title = seriesModel.getName();
                description = seriesModel.getCategory_name();
                imageUrl = seriesModel.getStream_icon();
                isFavourite = seriesModel.isFavourite();
                isParentalControl = seriesModel.isParental_control();
                vodItemViewHolder.posterImage.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (model instanceof SeriesInfoModel.Episodes) {
                Log.e(TAG, "onBindViewHolder: called SeriesModel Episodes");
                SeriesInfoModel.Episodes episodes = (SeriesInfoModel.Episodes) model;
                title = episodes.getTitle();
                // Episodes show their season as the subtitle and a cropped still. They never show
                // the heart or lock icons.
                description = "Season " + episodes.getSeason();
                imageUrl = episodes.getMovie_image();
                vodItemViewHolder.posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);


                // Only episodes set the watched frame; for other models it keeps whatever the
                // layout or an earlier bind left.
                vodItemViewHolder.watchedFrame.setVisibility(episodes.isWatched() ? View.VISIBLE : View.GONE);
            } else {
                Log.e(TAG, "onBindViewHolder: called else ");
            }


            vodItemViewHolder.titleView.setText(title);
            vodItemViewHolder.descriptionView.setText(description);
            if (isFavourite)
                vodItemViewHolder.favouriteImage.setVisibility(View.VISIBLE);
            else
                vodItemViewHolder.favouriteImage.setVisibility(View.GONE);

            if (isParentalControl)
                vodItemViewHolder.lockImage.setVisibility(View.VISIBLE);
            else
                vodItemViewHolder.lockImage.setVisibility(View.GONE);

            Log.e(TAG, "onBindViewHolder: hieght---------------" + vodItemViewHolder.itemView.getLayoutParams().height);
            Log.e(TAG, "onBindViewHolder: width---------------" + vodItemViewHolder.itemView.getLayoutParams().width);

            // A missing or empty URL starts no load, so the poster keeps whatever image the view
            // already held.
            if (imageUrl != null && !imageUrl.isEmpty()) {
                com.bumptech.glide.Glide.with(context)
                        .load(imageUrl)
                        .apply(requestOptions)
                        .into(vodItemViewHolder.posterImage);

            }

            vodItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.log("click123_", "click123");
                    if (listener != null) {
                        // The position captured at bind time is passed to the host and, on long
                        // press, to the popup's info and remove actions.
                        listener.onItemClick(holder, model, position);
                    }
                }
            });
            vodItemViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    loadPlayersThenShowPopup(view, holder, model, position);
                    return true;
                }
            });
            // Moving focus deselects the old title and shrinks the old card before marking the new
            // one. The title is selected, which lets a marquee title scroll, and the card grows to
            // FOCUS_SCALE. Losing focus with no new card in this adapter leaves every card at
            // normal scale.
            vodItemViewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Reset previous focused view properties
                    if (focusedTextView != null) {
                        focusedTextView.setSelected(false); // Unselect previous TextView
                    }
                    if (focusedItemView != null) {
                        focusedItemView.setScaleX(NORMAL_SCALE); // Reset scale for previous view
                        focusedItemView.setScaleY(NORMAL_SCALE);
                        focusedItemView.setSelected(false); // Unselect previous root view
                    }

                    if (hasFocus) {
                        // Update to newly focused view properties
                        focusedTextView = vodItemViewHolder.titleView;
                        focusedTextView.setSelected(true); // Select new TextView

                        focusedItemView = vodItemViewHolder.itemView;
                        focusedItemView.setScaleX(FOCUS_SCALE); // Apply focus scale
                        focusedItemView.setScaleY(FOCUS_SCALE);
                        focusedItemView.setSelected(true); // Select new root view
                    }
                }
            });
        }
    }

    @androidx.annotation.NonNull
    @Override
    public VodItemViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        // Every card is sized when it is created, so all cards share the width set by the current
        // column count.
        View view = inflater.inflate(R.layout.cardview_vod_item, parent, false);
        setCardSize(view, SeriesPlaylistDialog.columnCount, 50);
        return new VodItemViewHolder(view);
    }

    /**
     * Splits the screen width, minus a dp margin, evenly across itemCount columns, and makes the
     * height 231/154 of the width, using integer division. Example: 1920 px wide, 50 dp as 100 px,
     * 5 columns gives width (1920-100)/5 = 364 and height 364*231/154 = 546. An itemCount of zero
     * throws.
     */
    public void setCardSize(View view, int itemCount, int dp) {
        int screenWidth = CommonUtils.getScreenWidth(context);

        int dpInPixels = CommonUtils.dpToPx(dp); // Convert dp to pixels
        int itemWidth = (screenWidth - dpInPixels) / itemCount;
        int itemHeight = itemWidth * 231 / 154;
        view.getLayoutParams().width = itemWidth;
        view.getLayoutParams().height = itemHeight;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // ViewHolder for the grid items
    public class VodItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView descriptionView;
        public final LinearLayout bottomLayout;
        private final ImageView posterImage;
        private final FrameLayout vodFrame;
        private final ImageView favouriteImage;
        private final ImageView lockImage;
        private final FrameLayout watchedFrame;


        @TargetApi(21)
        public VodItemViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.text_name);
            descriptionView = view.findViewById(R.id.text_description);
            bottomLayout = view.findViewById(R.id.linear_bottom);
            posterImage = view.findViewById(R.id.media_image); // ImageView for poster
            vodFrame = view.findViewById(R.id.frame_vod);
            favouriteImage = view.findViewById(R.id.img_favourite);
            lockImage = view.findViewById(R.id.img_lock);
            watchedFrame = view.findViewById(R.id.flwatched);
            // Runs on every holder creation with the adapter's context.
            AppUtils.initialize(context);

        }
    }


}
